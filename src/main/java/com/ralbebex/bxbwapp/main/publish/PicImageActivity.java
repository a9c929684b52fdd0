/*
 * Shows the images of one album, received in an intent extra, as a grid in which a tap toggles
 * each image's selection mark. The confirm button decodes the selected images, appends them to the
 * shared Bimp.picBmp list and finishes. Selections are capped so that picBmp plus the new picks
 * stay within Bimp.CHOOSE_PIC_MAX_COUNT. Thumbnails load through a BitmapCache, and each cell is
 * tagged with its image path so that a late load cannot land on a recycled cell.
 */
package com.ralbebex.bxbwapp.main.publish;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.util.CustomToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册中的图片
 * */
public class PicImageActivity extends Activity {

	GridView picGrv;
	PicImageGrvAdp picAdp;
	/**
	 * Replaced by the extra's list when one is present; otherwise it stays empty and the grid
	 * shows nothing.
	 */
	List<ImageInfo> imageList = new ArrayList<ImageInfo>();

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast is unchecked; the extra has to hold a List of ImageInfo, or iterating it fails.
		List<ImageInfo> list = (List<ImageInfo>) getIntent().getSerializableExtra(PicFolderActivity.EXTRA_IMAGE_LIST);
		if(list != null){
			imageList = list;
		}

		initView();
		initGrv();
	}

	private void initView(){
		setContentView(R.layout.atv_pic_image);
		picGrv = (GridView) findViewById(R.id.picGrv);

		ImageButton backIgb = (ImageButton) findViewById(R.id.backIgb);
		backIgb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button definiteBtn = (Button) findViewById(R.id.definiteBtn);
		definiteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only confirm copies the selection; the back button finishes without adding
				// anything.
				addSelectedPic();
				finish();
			}
		});
	}

	private void initGrv(){
		picAdp = new PicImageGrvAdp(this, imageList);
		picGrv.setAdapter(picAdp);
		picGrv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View v, int pos,
					long arg3) {
				ImageInfo imageInfo = imageList.get(pos);
				if(imageInfo.isSelected){
					imageInfo.isSelected = false;
				}else if(getSelectedCount() < Bimp.CHOOSE_PIC_MAX_COUNT - Bimp.picBmp.size()){
					imageInfo.isSelected = true;
				}else{
					CustomToast.showToast(PicImageActivity.this, "最多只能选择" + Bimp.CHOOSE_PIC_MAX_COUNT + "张图片");
				}
				// Redraws the grid so that each cell's pressedIgv selected state follows
				// isSelected.
				picAdp.notifyDataSetChanged();
			}
		});
	}

	private int getSelectedCount(){
		int count = 0;
		for(ImageInfo imageInfo : imageList){
			if(imageInfo.isSelected){
				count++;
			}
		}
		return count;
	}

	/**
	 * 将勾选的图片加入Bimp.picBmp，发布页面返回时刷新显示
	 */
	private void addSelectedPic(){
		for(ImageInfo imageInfo : imageList){
			// The limit is checked again for each picture, so picBmp never grows past the maximum;
			// selected images beyond it are dropped without notice.
			if(imageInfo.isSelected && Bimp.picBmp.size() < Bimp.CHOOSE_PIC_MAX_COUNT){
				try {
					Bimp.picBmp.add(Bimp.revitionImageSize(imageInfo.imagePath));
				} catch (IOException e) {
					// A picture that fails to load is skipped, and the remaining ones are still
					// added.
					e.printStackTrace();
				}
			}
		}
	}

	private class PicImageGrvAdp extends BaseAdapter {

		Context context;
		BitmapCache cache;
		List<ImageInfo> dataList;

		PicImageGrvAdp(Context context, List<ImageInfo> dataList) {
			this.context = context;
			this.dataList = dataList;
			// Each adapter has its own cache, so cached thumbnails last only as long as this
			// adapter.
			this.cache = new BitmapCache();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageHolder holder;
			if(convertView == null){
				convertView = View.inflate(context, R.layout.grv_i_pic_image, null);
				holder = new ImageHolder();
				holder.picIgv = (ImageView) convertView.findViewById(R.id.picIgv);
				holder.pressedIgv = (ImageView) convertView.findViewById(R.id.pressedIgv);
				convertView.setTag(holder);
			}else{
				holder = (ImageHolder) convertView.getTag();
			}

			ImageInfo imageInfo = dataList.get(position);
			holder.pressedIgv.setSelected(imageInfo.isSelected);
			// The tag has to be set before displayBmp, because a cache hit calls back
			// synchronously and the callback compares against this tag.
			holder.picIgv.setTag(imageInfo.imagePath);
			cache.displayBmp(holder.picIgv, imageInfo.thumbnailPath, imageInfo.imagePath, callback);
			return convertView;
		}

		BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap,
					Object... params) {
				// 只显示仍属于该视图的图片，避免复用的视图显示其他图片
				if(imageView != null && bitmap != null){
					// params[0] is the sourcePath passed to displayBmp, which is the same value as
					// the tag.
					String url = (String) params[0];
					if(url != null && url.equals((String) imageView.getTag())){
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		};
	}

	private class ImageHolder{
		ImageView picIgv;
		ImageView pressedIgv;
	}
}
