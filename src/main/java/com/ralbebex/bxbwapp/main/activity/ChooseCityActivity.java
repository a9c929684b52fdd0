/*
 * Lists the cities of one province, read from the local database, and returns the tapped city to
 * the caller. The province id arrives in the "province_id" extra. A tap returns RESULT_OK with
 * "city_id" and "city_name". Leaving with Back sets no result, so the caller sees RESULT_CANCELED.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.adapter.ProvinceLtvAdp;
import com.ralbebex.bxbwapp.main.db.BxbwAppDb;
import com.ralbebex.bxbwapp.main.entity.School;

import java.util.ArrayList;
import java.util.List;

public class ChooseCityActivity extends Activity {
    private ProvinceLtvAdp mCityAdp;
    private ListView mCityLtv;
    private String mProvinceId;
    private List<School> mCityList = new ArrayList<>();
    private boolean isProvince = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mProvinceId = getIntent().getStringExtra("province_id");
        // initData runs first and fills mCityList in place, so the adapter built in initLtv wraps
        // the already loaded list.
        initData();
        initView();
        initLtv();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atv_choose_city);
        ImageButton backIgb = (ImageButton) findViewById(R.id.backIgb);
        backIgb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.mCityLtv = (ListView) findViewById(R.id.cityLtv);
    }

    private void initLtv() {
        // The same adapter class serves provinces, cities and schools; the flag is false here and
        // true only in ChooseProvinceActivity.
        this.mCityAdp = new ProvinceLtvAdp(this, this.mCityList, this.isProvince);
        this.mCityLtv.setAdapter(this.mCityAdp);
        this.mCityLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes mCityList directly, which holds because the list has no header
                // views.
                intent.putExtra("city_id", mCityList.get(position).getId());
                intent.putExtra("city_name", mCityList.get(position).getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {
        BxbwAppDb db = new BxbwAppDb(this);
        // The city type query is filtered by the given province id; a missing extra passes null.
        List<School> citys = db.getProvinces(BxbwAppDb.SCHOOL_TYPE_CITY, this.mProvinceId);
        for (School school : citys) {
            this.mCityList.add(school);
        }
    }
}
