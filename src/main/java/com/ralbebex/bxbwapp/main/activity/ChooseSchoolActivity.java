/*
 * Lists the schools of one province from the local database and returns the tapped one to the
 * caller. The province id arrives in the "province_id" extra, and schools are chosen straight
 * under the province with no city step. A tap returns RESULT_OK with "school_id" and
 * "school_name", which ChooseProvinceActivity relays to its own caller.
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

public class ChooseSchoolActivity extends Activity {
    private String mProvinceId;
    private ProvinceLtvAdp mSchoolAdp;
    private ListView mSchoolLtv;
    private List<School> mSchoolList = new ArrayList<>();
    private boolean isProvince = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mProvinceId = getIntent().getStringExtra("province_id");
        // Data loads before the views, so the adapter made in initLtv wraps a filled list.
        initData();
        initView();
        initLtv();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atv_choose_school);
        ImageButton backIgb = (ImageButton) findViewById(R.id.backIgb);
        backIgb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.mSchoolLtv = (ListView) findViewById(R.id.schoolLtv);
    }

    private void initLtv() {
        // A false flag makes the shared adapter show these rows as non-province entries, as the
        // city list does.
        this.mSchoolAdp = new ProvinceLtvAdp(this, this.mSchoolList, this.isProvince);
        this.mSchoolLtv.setAdapter(this.mSchoolAdp);
        this.mSchoolLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                // position maps straight into mSchoolList because no header views are added.
                intent.putExtra("school_id", mSchoolList.get(position).getId());
                intent.putExtra("school_name", mSchoolList.get(position).getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {
        BxbwAppDb db = new BxbwAppDb(this);
        // Filtered by the province id; a missing extra passes null.
        List<School> schools = db.getProvinces(BxbwAppDb.SCHOOL_TYPE_SCHOOL, this.mProvinceId);
        for (School school : schools) {
            this.mSchoolList.add(school);
        }
    }
}
