/*
 * Caches reference data, namely provinces, cities, schools, subjects and occupations, in tables of
 * the database opened through DBBxbwManager. Each change method replaces a whole table: it counts
 * the rows, deletes them all if there are any, then inserts one row per item. The get methods read
 * the rows back. getTableName picks the province, city or school table from a type, and cities and
 * schools are filtered by parent_id, which links province to city to school. Each subject row also
 * stores its parent's id and name, so parent categories are derived with a distinct query over
 * those two columns.
 */
package com.ralbebex.bxbwapp.main.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralbebex.bxbwapp.main.entity.Occupation;
import com.ralbebex.bxbwapp.main.entity.School;
import com.ralbebex.bxbwapp.main.entity.SubjectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 省/市/学校 数据库操作
 * 
 */
public class BxbwAppDb {

	// 省
	public static final int SCHOOL_TYPE_PROVINCE = 1;
	// 市
	public static final int SCHOOL_TYPE_CITY = 2;
	// 学校
	public static final int SCHOOL_TYPE_SCHOOL = 3;

	private final String TABLE_PROVINCE = "table_province";
	private final String TABLE_CITY = "table_city";
	private final String TABLE_SCHOOL = "table_school";
	
	private final String TABLE_OCCUPATION = "table_occupation";
	private final String TABLE_SUBJECT = "table_subject";

	/**
	 * These column names are shared by every table this class touches.
	 */
	private final String ID = "id";
	private final String NAME = "name";
	private final String PARENT_ID = "parent_id";
	private final String PARENT_NAME = "parent_name";

	private Context context;
	private DBBxbwManager dbManager;
	/**
	 * This is null when DBBxbwManager could not copy or open the file, and then every query below
	 * throws NullPointerException.
	 */
	private SQLiteDatabase db;

	public BxbwAppDb(Context context) {
		this.context = context;
		dbManager = new DBBxbwManager(context);
		db = dbManager.getDatabase();
	}

	/**
	 * @Title: changeProvince
	 * @Description: 替换省/市/学校数据
	 */
	public boolean changeProvince(List<School> schoolInfos, int type) {
		boolean isOK = false;
		// A type other than 1, 2 or 3 yields an empty table name, so the query below fails.
		String table = getTableName(type);
		String sql = "";
		// The query is used only for its row count, and the delete runs only when the table
		// already has rows.
		Cursor cursor = db.query(table, null, null, null, null, null, null,
				null);
		if (cursor.getCount() > 0) {
			sql = "delete from " + table;
			db.execSQL(sql);
		}
		cursor.close();
		// The inserts run without a transaction. SQLiteDatabase.insert returns -1 on a failed row
		// instead of throwing, so the loop continues and the result stays true.
		for (School school : schoolInfos) {
			ContentValues values = new ContentValues();
			values.put(ID, school.getId());
			values.put(NAME, school.getName());
			values.put(PARENT_ID, school.getParentId());
			int id = (int) db.insert(table, null, values);
		}
		isOK = true;
		return isOK;
	}
	
	/**
	 * 
	 * @Title: changeSubject
	 * @Description: 更新科目library
	 * @param subjecItemLibrarys
	 */
	public boolean changeSubject(List<SubjectInfo> subjecItemLibrarys){
		String sql = "";
		String table = TABLE_SUBJECT;
		Cursor cursor = db.query(table, null, null, null, null, null, null,
				null);
		if (cursor.getCount() > 0) {
			sql = "delete from " + table;
			db.execSQL(sql);
		}
		cursor.close();
		for (SubjectInfo subjectInfo : subjecItemLibrarys) {
			ContentValues values = new ContentValues();
			values.put(ID, subjectInfo.getId());
			values.put(NAME, subjectInfo.getName());
			values.put(PARENT_ID, subjectInfo.getParentId());
			values.put(PARENT_NAME, subjectInfo.getParentName());
			int id = (int) db.insert(table, null, values);
		}
		return true;
	}
	
	/**
	 * 
	 * @Title: changeOccupation
	 * @Description: 更新职业library
	 * @param occupationLibrarys
	 */
	public boolean changeOccupation(List<Occupation> occupationLibrarys){
		String sql = "";
		String table = TABLE_OCCUPATION;
		Cursor cursor = db.query(table, null, null, null, null, null, null,
				null);
		if (cursor.getCount() > 0) {
			sql = "delete from " + table;
			db.execSQL(sql);
		}
		cursor.close();
		for (Occupation occupationInfo : occupationLibrarys) {
			ContentValues values = new ContentValues();
			values.put(ID, occupationInfo.getId());
			values.put(NAME, occupationInfo.getName());
			
			int id = (int) db.insert(table, null, values);
		}
		return true;
	}
	
	/**
	 * @Title: getProvinces
	 * @Description: 获取省/市/学校
	 * @param type 类型 省/市/学校
	 * @param provinceId 上级ID
	 * @return List<School>
	 */
	public List<School> getProvinces(int type,String provinceId) {
		List<School> schoolInfos = new ArrayList<School>();

		Cursor cursor = null;
		String table = getTableName(type);
		// Provinces are the top level, so the whole table is read and provinceId is ignored.
		if(type == SCHOOL_TYPE_PROVINCE){
			cursor = db.query(table, null, null, null, null,
					null, null, null);
		}else {
			// Concatenating with "" turns a null provinceId into the text "null", which matches
			// only a parent_id stored as that text.
			cursor = db
					.query(table, null, PARENT_ID + " = ?",
							new String[] { "" + provinceId }, null, null,
							null, null);
		}
		// No ORDER BY is given, so rows come back in SQLite's own order.
		while (cursor.moveToNext()) {
			School schoolInfo = new School();
			schoolInfo.setId(cursor.getString(cursor.getColumnIndex(ID)));
			schoolInfo.setName(cursor.getString(cursor.getColumnIndex(NAME)));
			schoolInfo.setParentId(cursor.getString(cursor.getColumnIndex(PARENT_ID)));
			schoolInfos.add(schoolInfo);
		}
		cursor.close();
		return schoolInfos;
	}

	/**
	 * 
	 * @Title: getSubjectParents
	 * @Description: 获取科目父类
	 */
	public List<SubjectInfo> getSubjectParents(){
		String table = TABLE_SUBJECT;
		List<SubjectInfo> subjecItemtLibrarys = new ArrayList<SubjectInfo>();
		// The distinct flag collapses repeated parent pairs. For example, rows with parent (1,
		// Math), (1, Math) and (2, Physics) give two parents. A null parent column would throw
		// NullPointerException on trim.
		Cursor cursor = db.query(true,//去除重复值
				table, new String[]{PARENT_ID,PARENT_NAME}, null, null, null, null, null, null);
		
		while (cursor.moveToNext()) {
			SubjectInfo subjectItemLibrary = new SubjectInfo();
			subjectItemLibrary.setId(cursor.getString(cursor.getColumnIndex(PARENT_ID)).trim());
			subjectItemLibrary.setName(cursor.getString(cursor.getColumnIndex(PARENT_NAME)).trim());
			subjecItemtLibrarys.add(subjectItemLibrary);
		}
		cursor.close();
		return subjecItemtLibrarys;
	}
	
	/**
	 * 
	 * @Title: getSubjectInfos
	 * @Description: 获取科目信息
	 * @param parentId
	 */
	public List<SubjectInfo> getSubjectInfos(String parentId){
		String table = TABLE_SUBJECT;
		List<SubjectInfo> subjecItemtLibrarys = new ArrayList<SubjectInfo>();
		// Returns every subject whose parent_id equals parentId exactly, with all four text fields
		// trimmed.
		Cursor cursor = db.query(table, null,PARENT_ID+"=?", new String[]{parentId}, null, null, null, null);
		while (cursor.moveToNext()) {
			SubjectInfo subjectItemLibrary = new SubjectInfo();
			subjectItemLibrary.setId(cursor.getString(cursor.getColumnIndex(ID)).trim());
			subjectItemLibrary.setName(cursor.getString(cursor.getColumnIndex(NAME)).trim());
			subjectItemLibrary.setParentId(cursor.getString(cursor.getColumnIndex(PARENT_ID)).trim());
			subjectItemLibrary.setParentName(cursor.getString(cursor.getColumnIndex(PARENT_NAME)).trim());
			subjecItemtLibrarys.add(subjectItemLibrary);
		}
		cursor.close();
		return subjecItemtLibrarys;
	}
	
	/**
	 * 
	 * @Title: getOccupations
	 * @Description: 获取职业信息
	 */
	public List<Occupation> getOccupations(){
		String table = TABLE_OCCUPATION;
		List<Occupation> occupationLibrarys = new ArrayList<Occupation>();
		Cursor cursor = db.query(table, null,null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			Occupation occupationLibrary = new Occupation();
			occupationLibrary.setId(cursor.getString(cursor.getColumnIndex(ID)));
			occupationLibrary.setName(cursor.getString(cursor.getColumnIndex(NAME)));
			occupationLibrarys.add(occupationLibrary);
		}
		cursor.close();
		return occupationLibrarys;
	}
	
	

	/**
	 * @Title: getTableName
	 * @Description: 获取表名
	 */
	public String getTableName(int type) {
		// An unrecognised type falls through and returns the empty string.
		String tableName = "";
		if (type == SCHOOL_TYPE_PROVINCE) {
			tableName = TABLE_PROVINCE;
		} else if (type == SCHOOL_TYPE_CITY) {
			tableName = TABLE_CITY;
		} else if (type == SCHOOL_TYPE_SCHOOL) {
			tableName = TABLE_SCHOOL;
		}
		return tableName;
	}
}
