/*
 * Adapter for the grid of pictures chosen for a post or reply, backed by the shared static list
 * Bimp.picBmp rather than by its own data. While fewer than Bimp.CHOOSE_PIC_MAX_COUNT pictures are
 * chosen, one extra trailing cell shows an add icon. Each picture cell has a delete button that
 * removes its picture from the list. Every notifyDataSetChanged also tells the registered
 * listener, so the caller can adjust its add button.
 */
package com.ralbebex.bxbwapp.main.publish;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralbebex.bxbwapp.R;

public class PublishPicGrvAdp extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Selects the reply or publish cell layout and add icon.
	 */
	private boolean isReply = false;

	/**
	 * 选择图片的数量发生变化时 -> 调整"添加"按钮
	 * */
	public interface PicGrvClickListener{
		void changeClick();
	}

	private PicGrvClickListener clickListener;
	
	public void setPicGrvClickListener(PicGrvClickListener clickListener){
		this.clickListener = clickListener;
	}

	public PublishPicGrvAdp(Context context, boolean isReply) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.isReply = isReply;
	}

	@Override
	public int getCount() {
		// Example: with 3 pictures, still below the max, there are 4 cells, and index 3 is the add
		// cell; once the list reaches the max, no add cell is appended.
		return (Bimp.picBmp.size() < Bimp.CHOOSE_PIC_MAX_COUNT) ? Bimp.picBmp.size() + 1 : Bimp.picBmp.size();
	}

	@Override
	public Object getItem(int position) {
		return Bimp.picBmp.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			if(isReply){
				convertView = mInflater.inflate(R.layout.grv_i_reply_pic, parent,false);
			}else{
				convertView = mInflater.inflate(R.layout.grv_i_publish_pic, parent,false);
			}
			holder = new ViewHolder();
			holder.picIgv = (ImageView) convertView.findViewById(R.id.picIgv);
			holder.deleteIgv = (ImageView) convertView.findViewById(R.id.deleteIgv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Uses the same test as getCount, so the add cell is exactly at index size.
		if(position == Bimp.picBmp.size() && Bimp.picBmp.size() < Bimp.CHOOSE_PIC_MAX_COUNT){
			if(isReply){
				holder.picIgv.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.reply_add_pic_normal));
			}else{
				holder.picIgv.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.quest_publish_igv_icon));
			}
			if(position == Bimp.CHOOSE_PIC_MAX_COUNT){
				holder.picIgv.setVisibility(View.GONE);
			}

			// A recycled view may come from a picture cell, so its delete button has to be hidden
			// again here.
			holder.deleteIgv.setVisibility(View.GONE);
		}
		else {
			holder.picIgv.setImageBitmap(Bimp.picBmp.get(position));

			holder.deleteIgv.setVisibility(View.VISIBLE);
			holder.deleteIgv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bimp.picBmp.remove(position);
					notifyDataSetChanged();
				}
			});
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
		// The listener is optional; nothing is notified until setPicGrvClickListener has been
		// called.
		if(clickListener != null){
			clickListener.changeClick();
		}
	}

	public class ViewHolder {
		ImageView picIgv;
		ImageView deleteIgv;
	}
}
