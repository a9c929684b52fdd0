/*
 * Screen listing picture folders in a grid. Tapping a folder opens PicImageActivity with that
 * folder's image list and closes this screen. onCreate sets up the album helper and loads folders
 * only when the SD card flag is set. It then inflates the layout before binding the adapter,
 * because the grid view must exist before an adapter can be attached to it.
 */
package com.ralbebex.bxbwapp.main.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片的文件夹
 * */
public class PicFolderActivity extends Activity {

	public static final String EXTRA_IMAGE_LIST = "imagelist";

	public static Bitmap bimap;

	AlbumHelper albumHelper;

	GridView folderGrv;
	PicFolderGrvAdp folderAdp;
	List<PicFolder> folderList = new ArrayList<PicFolder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		albumHelper = AlbumHelper.getHelper();
		albumHelper.init(getApplicationContext());

		// Without an SD card, folderList stays the empty list from its initializer, so the grid
		// shows no folders.
		if(BxbwApplication.isSDCardExistBoolean){
			initData();
		}

		initView();
		initGrv();
	}


	private void initData(){
		folderList = albumHelper.getImagesBucketList(false);
	}

	private void initView(){
		setContentView(R.layout.atv_pic_folder);
		folderGrv = (GridView) findViewById(R.id.picGrv);

		ImageButton backIgb = (ImageButton) findViewById(R.id.backIgb);
		backIgb.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button cancelBtn = (Button) findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initGrv(){
		folderAdp = new PicFolderGrvAdp(this,folderList);
		folderGrv.setAdapter(folderAdp);
		folderGrv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View v, int pos,
					long arg3) {
				Intent intent = new Intent(PicFolderActivity.this, PicImageActivity.class);
				// The cast only succeeds if the folder's concrete list type is Serializable; its
				// ImageInfo elements already are.
				intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) folderList.get(pos).imageInfos);
				startActivity(intent);
				finish();
			}
		});
	}
}
