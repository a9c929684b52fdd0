/*
 * Lets the user type a search keyword and hands it back to the calling activity as a result; no
 * search runs here. The search button checks the trimmed text, hides the keyboard, returns the
 * text under the "data" extra with RESULT_CODE_SEARCH_QUEST and finishes. The delete button only
 * clears the field.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.ralbebex.bxbwapp.main.util.InputUtil;

/**
 * 搜索问题需求
 */
public class SearchQuestActivity extends Activity implements View.OnClickListener{

    private EditText mSearchEdt;

    /**
     * Result code set only when a keyword is submitted; backing out sets no result.
     */
    public static final int RESULT_CODE_SEARCH_QUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature is called before this, because Android refuses window features once
        // content is set.
        setContentView(R.layout.atv_search_quest);
        ImageButton backIgb = (ImageButton) findViewById(R.id.backIgb);
        backIgb.setOnClickListener(this);
        ImageButton deleteIgb = (ImageButton) findViewById(R.id.deleteIgb);
        deleteIgb.setOnClickListener(this);
        ImageButton searchIgb = (ImageButton) findViewById(R.id.searchIgb);
        searchIgb.setOnClickListener(this);
        mSearchEdt = (EditText) findViewById(R.id.searchEdt);

    }

    @Override
    public void onClick(View v){
        Intent intent;
        switch (v.getId()){
            case R.id.backIgb:
                finish();
                break;
            case R.id.searchIgb:
                String searchKey = mSearchEdt.getText().toString().trim();
                // Input made only of spaces trims to empty, so it is rejected with a toast and the
                // screen stays open.
                if(searchKey == null || searchKey.equals("")){
                    CustomToast.showToast(this, "请输入搜索关键字!");
                    return;
                }
                //收起键盘
                InputUtil.HideKeyboard(mSearchEdt);
                intent = new Intent();
                intent.putExtra("data", searchKey);
                setResult(RESULT_CODE_SEARCH_QUEST, intent);
                finish();
                break;
            case R.id.deleteIgb:
                mSearchEdt.setText("");
                break;
        }
    }
}
