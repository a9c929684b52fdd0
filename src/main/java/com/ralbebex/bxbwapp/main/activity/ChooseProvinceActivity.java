/*
 * First step of a two-level picker. It shows provinces from the local database and, depending on
 * the "type" extra, opens ChooseCityActivity or ChooseSchoolActivity for the tapped province. Both
 * children are started for a result. onActivityResult forwards the chosen item to this activity's
 * own caller and finishes, so the caller gets one result after two screens. The tapped province's
 * id and name are kept in fields between the tap and the child's result, and are added to the
 * result only on the city path.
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
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.adapter.ProvinceLtvAdp;
import com.ralbebex.bxbwapp.main.db.BxbwAppDb;
import com.ralbebex.bxbwapp.main.entity.School;

import java.util.ArrayList;
import java.util.List;

public class ChooseProvinceActivity extends Activity {
    /**
     * Callers pass these values in the "type" extra; any value other than
     * CHOOSE_PROVINCE_FOR_CITY, e.g. 2 or 7, takes the school path.
     */
    public static final int CHOOSE_PROVINCE_FOR_CITY = 1;
    public static final int CHOOSE_PROVINCE_FOR_SCHOOL = 2;
    private ListView mProvinceLtv;
    private ProvinceLtvAdp mProvinceLtvAdp;
    /**
     * Request codes tell onActivityResult which child returned; they equal the type constants in
     * value but are matched separately.
     */
    private final int REQUEST_CODE_CITY = 1;
    private final int REQUEST_CODE_SCHOOL = 2;
    private List<School> mProvinceList = new ArrayList<>();
    /**
     * The city path is used when the caller supplies no "type" extra.
     */
    private int mProvinceType = CHOOSE_PROVINCE_FOR_CITY;
    private String mProvinceId = "";
    private String mProvinceName = "";
    private boolean isProvince = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mProvinceType = getIntent().getIntExtra("type", CHOOSE_PROVINCE_FOR_CITY);
        initData();
        initView();
        initLtv();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atv_choose_province);
        ImageButton backIgb = (ImageButton) findViewById(R.id.backIgb);
        backIgb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.mProvinceLtv = (ListView) findViewById(R.id.provinceLtv);
        TextView funcTxt = (TextView) findViewById(R.id.funcTxt);
        // The heading reflects the same two-way choice made later in the item click.
        if (this.mProvinceType == CHOOSE_PROVINCE_FOR_CITY) {
            funcTxt.setText("按省份选择城市");
        } else {
            funcTxt.setText("按省份选择学校");
        }
    }

    private void initLtv() {
        this.mProvinceLtvAdp = new ProvinceLtvAdp(this, this.mProvinceList, this.isProvince);
        this.mProvinceLtv.setAdapter(this.mProvinceLtvAdp);
        this.mProvinceLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Saved before the child starts so the city result can report the province too.
                mProvinceId = mProvinceList.get(position).getId();
                mProvinceName = mProvinceList.get(position).getName();
                if (mProvinceType == CHOOSE_PROVINCE_FOR_CITY) {
                    Intent intent = new Intent();
                    intent.setClass(ChooseProvinceActivity.this, ChooseCityActivity.class);
                    intent.putExtra("province_id", mProvinceList.get(position).getId());
                    startActivityForResult(intent, REQUEST_CODE_CITY);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(ChooseProvinceActivity.this, ChooseSchoolActivity.class);
                intent.putExtra("province_id", mProvinceList.get(position).getId());
                startActivityForResult(intent, REQUEST_CODE_SCHOOL);
            }
        });
    }

    private void initData() {
        BxbwAppDb db = new BxbwAppDb(this);
        // Provinces are the top level, so an empty parent id is passed.
        List<School> provinces = db.getProvinces(BxbwAppDb.SCHOOL_TYPE_PROVINCE, "");
        for (School school : provinces) {
            this.mProvinceList.add(school);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child, e.g. Back, matches neither branch, so this screen stays open for
        // another pick.
        if (requestCode == REQUEST_CODE_SCHOOL && resultCode == RESULT_OK) {
            // The school result is forwarded without province fields, unlike the city branch.
            String id = data.getStringExtra("school_id");
            String name = data.getStringExtra("school_name");
            Intent intent = new Intent();
            intent.putExtra("school_id", id);
            intent.putExtra("school_name", name);
            setResult(RESULT_OK, intent);
            finish();
        } else if (requestCode == REQUEST_CODE_CITY && resultCode == RESULT_OK) {
            String id = data.getStringExtra("city_id");
            String name = data.getStringExtra("city_name");
            Intent intent = new Intent();
            // The combined result carries four extras: province id and name from the tap, city id
            // and name from the child.
            intent.putExtra("province_id", this.mProvinceId);
            intent.putExtra("province_name", this.mProvinceName);
            intent.putExtra("city_id", id);
            intent.putExtra("city_name", name);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
