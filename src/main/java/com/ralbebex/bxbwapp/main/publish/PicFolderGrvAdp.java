/*
 * Adapter that shows each PicFolder as a grid cell with its name, picture count and a cover taken
 * from its first image. getView reuses recycled cells through a holder stored in the view's tag,
 * then fills them. Each cover is requested from a BitmapCache, which hands the result to one
 * shared callback. Because cells are recycled, the ImageView is tagged with the requested image
 * path before loading. The callback only applies a bitmap whose path still equals that tag, so a
 * late result cannot overwrite a cell that now shows another folder.
 */
package com.ralbebex.bxbwapp.main.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;

import java.util.List;

/**
 * 图片文件夹列表的适配器
 * */
public class PicFolderGrvAdp extends BaseAdapter {
	
	final String TAG = getClass().getSimpleName();
	
	Context context;
	BitmapCache cache;
	List<PicFolder> folderList;

	public PicFolderGrvAdp(Context context,List<PicFolder> folderList) {
		this.context = context;
		this.folderList = folderList;
		this.cache = new BitmapCache();
	}

	@Override
	public int getCount() {
		return folderList.size();
	}

	@Override
	public Object getItem(int position) {
		return folderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		FolderHolder holder;

		if(v == null){
			v = View.inflate(context, R.layout.grv_i_pic_folder, null);
			holder = getFolderHolder(v);
			v.setTag(holder);
		}else{
			holder = (FolderHolder) v.getTag();
		}

		PicFolder folder = folderList.get(position);
		setFolderHolder(holder,folder);

		return v;
	}

	private FolderHolder getFolderHolder(View v){
		FolderHolder holder = new FolderHolder();
		
		holder.picIgv = (ImageView) v.findViewById(R.id.picIgv);
		holder.pressedIgv = (ImageView) v.findViewById(R.id.pressedIgv);
		holder.folderName = (TextView) v.findViewById(R.id.folderName);
		holder.picCount = (TextView) v.findViewById(R.id.picCount);
		
		return holder;
	}

	private void setFolderHolder(FolderHolder holder, PicFolder folder){
		// Concatenating with an empty string turns the int into text; passing the bare int to
		// setText would make it look up a string resource id instead.
		holder.picCount.setText(folder.count+"");
		holder.folderName.setText(folder.folderName);
		holder.pressedIgv.setVisibility(View.GONE);
		
		// A null or empty image list clears both the bitmap and the tag, so a pending callback
		// from this cell's previous folder no longer matches.
		if(folder.imageInfos == null || folder.imageInfos.size() <= 0){
			holder.picIgv.setImageBitmap(null);
			holder.picIgv.setTag(null);
		}else{
			
			String data = folder.imageInfos.get(0).thumbnailPath;
			String imagePath = folder.imageInfos.get(0).imagePath;

			holder.picIgv.setTag(imagePath);
			cache.displayBmp(holder.picIgv, data, imagePath, callback);
		}
	}

	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if(imageView != null && bitmap != null){
				// The first extra param is compared with the path that setFolderHolder stored as
				// the tag.
				String url = (String) params[0];
				if(url != null && url.equals((String) imageView.getTag())){
					imageView.setImageBitmap(bitmap);
				}else{
					Log.e(TAG, "callback, bmp not match");
				}
			}else{
				Log.e(TAG, "callback, bmp null");
			}
		}
	};

	private class FolderHolder{
		private ImageView picIgv;
		private ImageView pressedIgv;
		private TextView folderName;
		private TextView picCount;
	}
}
