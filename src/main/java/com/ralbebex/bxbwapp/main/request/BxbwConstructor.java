/*
 * Turns the server's startup response into province, city, university, subject and occupation
 * records and, when the server reports success, writes them into the local database through
 * BxbwAppDb. The response is expected as a JSON array whose first element carries returnCode,
 * returnMsg and a result object holding the five lists. Every list is parsed fully before any
 * database call, so a malformed entry anywhere stops all writes rather than leaving a partly
 * updated set of tables.
 */
package com.ralbebex.bxbwapp.main.request;

import android.content.Context;
import android.util.Log;

import com.ralbebex.bxbwapp.main.db.BxbwAppDb;
import com.ralbebex.bxbwapp.main.entity.Occupation;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.entity.School;
import com.ralbebex.bxbwapp.main.entity.SubjectInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据拼接类
 */

public class BxbwConstructor {
    //解析服务端返回的初始数据并导入数据库
    public RequestInfo parseGetSchool(String result,Context context) {
        // Parses the server's startup data and, on return code "0001" only, overwrites the local
        // province, city, university, subject and occupation tables. A null, empty or "ERROR"
        // response, or any parse error, gives return code "0000" and leaves the tables as they are.
        RequestInfo requestInfo = new RequestInfo();
        List<List<Object>> list=new ArrayList<>();
        //school  1.省份2.城市 3.大学
        List<SubjectInfo> allSubjectInfos=new ArrayList<>();
        // Provinces, cities and universities all use School and are told apart only by the type
        // constant passed to changeProvince below.
        List<School> provinces=new ArrayList<>();
        List<School> citys=new ArrayList<>();
        List<School> schools=new ArrayList<>();
        List<Occupation> occupations=new ArrayList<>();
        if (result != null && !result.equals("") && !result.equals("ERROR")) {
            try {
                JSONArray array = new JSONArray(result);
                // Only the first element of the outer array is read; an empty array throws and
                // ends in the catch with code 0000.
                JSONObject obj = array.getJSONObject(0);
                // The server's code is stored before any list is read, so if a later entry fails
                // the catch must replace it with 0000, which is what keeps the write block below
                // from running on half-parsed lists.
                requestInfo.setReturnCode(obj.getString("returnCode"));
                requestInfo.setReturnMsg(obj.getString("returnMsg"));
                // Android's getString coerces a nested object to its JSON text, so result is
                // accepted either as an object or as a string holding JSON.
                JSONObject resultObj = new JSONObject(obj.getString("result"));
                //解析所有科目
                JSONArray subjectList = resultObj.getJSONArray("subjectList");
                for (int i=0;i<subjectList.length();i++){
                    JSONObject object=subjectList.getJSONObject(i);
                    // Only level-2 subjects are kept, each with its parent's code and name; a
                    // level-1 entry is dropped, and a level-2 entry with subjectCode " M01 " is
                    // stored with id "M01".
                    int level=object.getInt("level");
                    if (level==2){
                        SubjectInfo info=new SubjectInfo();
                        info.setId(object.getString("subjectCode").trim());
                        info.setName(object.getString("subjectDesc").trim());
                        info.setParentId(object.getString("parentSubjectCode").trim());
                        info.setParentName(object.getString("parentSubjectDesc").trim());
                        allSubjectInfos.add(info);
                        Log.d("test","解析全部科目:"+info.toString());
                    }
                }
                //解析省份
                JSONArray provinceList = resultObj.getJSONArray("provinceList");
                Log.d("test","服务端返回的省份List长度："+provinceList.length());
                for (int i = 0; i < provinceList.length(); i++) {
                    JSONObject proObj = provinceList.getJSONObject(i);
                    School s = new School();
                    s.setId(proObj.getString("provinceCode").trim());
                    s.setName(proObj.getString("provinceDesc").trim());
                    // Provinces carry no parent in the data, so every province gets the same fixed
                    // parent id.
                    s.setParentId("China");
                    provinces.add(s);
                }
                //解析城市
                JSONArray cityList = resultObj.getJSONArray("cityList");
                Log.d("test","服务端返回的城市List长度："+cityList.length());
                for (int i = 0; i < cityList.length(); i++) {
                    JSONObject cityObj = cityList.getJSONObject(i);
                    School s = new School();
                    s.setId(cityObj.getString("cityCode").trim());
                    s.setName(cityObj.getString("cityDesc").trim());
                    // Each city points at its province through provinceCode; cityCode C1 with
                    // provinceCode P1 is stored as id C1, parent P1.
                    s.setParentId(cityObj.getString("provinceCode").trim());
                    citys.add(s);
                }
                //解析学校
                JSONArray universityList = resultObj.getJSONArray("universityList");
                Log.d("test","服务端返回的学校List长度："+universityList.length());
                for (int i = 0; i < universityList.length(); i++) {
                    JSONObject cityObj = universityList.getJSONObject(i);
                    School s = new School();
                    s.setId(cityObj.getString("universityCode").trim());
                    s.setName(cityObj.getString("universityDesc").trim());
                    // Universities are linked to a province code, not to a city.
                    s.setParentId(cityObj.getString("provinceCode").trim());
                    schools.add(s);
                }
                //解析职业
                JSONArray occupationListArray = resultObj.getJSONArray("occupationList");
                Log.d("test","服务端返回的职业List长度："+occupationListArray.length());
                for (int i = 0; i < occupationListArray.length(); i++) {
                    JSONObject cityObj = occupationListArray.getJSONObject(i);
                    Occupation s = new Occupation();
                    // Occupation codes and names are stored without trim, unlike the other lists.
                    s.setId(cityObj.getString("occupationCode"));
                    s.setName(cityObj.getString("occupationDesc"));
                    occupations.add(s);
                }
            } catch (Exception e) {
                Log.e("test", "解析服务端返回的初始数据时数据异常："+e.toString());
                requestInfo.setReturnCode("0000");
                requestInfo.setReturnMsg("数据错误");
            }
        } else {
            requestInfo.setReturnCode("0000");
            requestInfo.setReturnMsg("获取数据失败");
        }
        //导入到数据库，失败时保留本地数据
        if (requestInfo.getReturnCode().equals("0001")) {
            BxbwAppDb bxbwAppDb=new BxbwAppDb(context);
            // Tables are written in the order provinces, cities, universities, subjects,
            // occupations; an empty server array passes an empty list through.
            bxbwAppDb.changeProvince(provinces,BxbwAppDb.SCHOOL_TYPE_PROVINCE);
            bxbwAppDb.changeProvince(citys,BxbwAppDb.SCHOOL_TYPE_CITY);
            bxbwAppDb.changeProvince(schools,BxbwAppDb.SCHOOL_TYPE_SCHOOL);
            bxbwAppDb.changeSubject(allSubjectInfos);
            bxbwAppDb.changeOccupation(occupations);
            Log.d("test","初始数据导入完成");
        }
        requestInfo.setResult(list);
        return requestInfo;
    }
}
