/*
 * Binds a list of AdoptionInfo records to ListView rows. Each row shows the author's avatar,
 * nickname, sex marker and rank, then the question's time, subject, text and first picture, then
 * the answer's time and text. getView reuses recycled rows through an AdoptionHolder kept in the
 * view tag, and setAdoptionHolder refills every field for the current position. Taps on the
 * avatar, nickname and picture go to an optional AdoptionClickListener.
 */
package com.ralbebex.bxbwapp.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.AdoptionInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * <link>采纳列表Adapter</link>
 */
public class ReplyAdoptionLtvAdp extends BaseAdapter{
	private Context mContext;
	/**
	 * Holds the caller's own list rather than a copy, so changes the caller makes appear after
	 * notifyDataSetChanged; the constructor replaces this initial empty list.
	 */
	private List<AdoptionInfo> mAdoptionList=new ArrayList<AdoptionInfo>();
	private LayoutInflater mInflater;
	/**
	 * Stays null until setAdoptionClickListener is called. Each click handler checks it at click
	 * time, so a listener set later still gets clicks from rows already on screen.
	 */
	private AdoptionClickListener mClickListener;
	
	public ReplyAdoptionLtvAdp(Context context,List<AdoptionInfo> adoptionList){
		this.mContext=context;
		this.mAdoptionList=adoptionList;
		mInflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mAdoptionList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAdoptionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position,View convertView, ViewGroup parent) {
		AdoptionHolder holder;
		// A new row is inflated and its child views are looked up only once. Recycled rows get
		// their holder back from the tag, so the tag must be set as soon as the row is created.
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.ltv_i_reply_adoption, null);
			holder=getAdoptionHolder(convertView);
			convertView.setTag(holder);                    
		}else{
			holder=(AdoptionHolder) convertView.getTag();
		}
		setAdoptionHolder(holder, mAdoptionList.get(position),position);
		return convertView;
	}
	
	private AdoptionHolder getAdoptionHolder(View convertView){
		AdoptionHolder holder=new AdoptionHolder();
		holder.dividerIgv=(ImageView) convertView.findViewById( R.id.dividerIgv);
		holder.iconIgv=(ImageView) convertView.findViewById(R.id.iconIgv);
		holder.nicknameTxt=(TextView) convertView.findViewById(R.id.nicknameTxt);
		holder.sexIgv=(ImageView) convertView.findViewById(R.id.sexIgv);
		holder.rankTxt=(TextView) convertView.findViewById(R.id.rankTxt);
		holder.questTimeTxt=(TextView) convertView.findViewById(R.id.questTimeTxt);
		holder.questSubjectNameTxt=(TextView) convertView.findViewById(R.id.questSubjectNameTxt);
		holder.contentTxt=(TextView) convertView.findViewById(R.id.contentTxt);
		holder.picIgv=(ImageView) convertView.findViewById(R.id.picIgv);
		holder.answerTimeTxt=(TextView) convertView.findViewById(R.id.answerTimeTxt);
		holder.answerContentTxt=(TextView) convertView.findViewById(R.id.answerContentTxt);
		return holder;
	}
	
	private void setAdoptionHolder(AdoptionHolder holder,final AdoptionInfo adoptionInfo,final int position){
		// Rows are recycled, so every visual state below is set in both branches. The first row
		// has no divider above it.
		if(position==0){
			holder.dividerIgv.setVisibility(View.GONE);
		}else{
			holder.dividerIgv.setVisibility(View.VISIBLE);
		}
		
		// With an icon path of 0, the icon field is passed through UserInfo.getIconUrlByCode and
		// loaded asynchronously by ImageLoader; any other value sets a bitmap looked up by name
		// straight away.
		if(adoptionInfo.getIconPath()==0){
			ImageLoader.getInstance().displayImage(UserInfo.getIconUrlByCode(adoptionInfo.getIconUrl()),holder.iconIgv, BxbwApplication.iconLoaderImageOption);
		}else{
	     	holder.iconIgv.setImageBitmap(UserInfo.getBitmapByName(mContext, adoptionInfo.getIconUrl()));
		}
		holder.iconIgv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mClickListener!=null){
					mClickListener.iconClick(adoptionInfo.getAuthorId());
				}
			}
		});
		holder.nicknameTxt.setText(adoptionInfo.getNickname());
		holder.nicknameTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mClickListener!=null){
					mClickListener.iconClick(adoptionInfo.getAuthorId());
				}
			}
		});
		// A sex value of "F" shows the marker selected, "W" shows it unselected, and any other
		// value hides it.
		if(adoptionInfo.getSex().equals("F")){
			holder.sexIgv.setVisibility(View.VISIBLE);
			holder.sexIgv.setSelected(true);
		}else if(adoptionInfo.getSex().equals("W")){
			holder.sexIgv.setVisibility(View.VISIBLE);
			holder.sexIgv.setSelected(false);
		}else{
			holder.sexIgv.setVisibility(View.GONE);
		}
		
		if(adoptionInfo.getRankId()==null||adoptionInfo.getRankId().equals("")){
			holder.rankTxt.setVisibility(View.GONE);
		}else{
			holder.rankTxt.setVisibility(View.VISIBLE);
			holder.rankTxt.setText(adoptionInfo.getRankId());
		}

		holder.questTimeTxt.setText(adoptionInfo.getQuestTime());
		holder.questSubjectNameTxt.setText(adoptionInfo.getSubjectName());
		holder.contentTxt.setText("     "+adoptionInfo.getQuestContent());
		final int picCount=adoptionInfo.getPicCount();
		// The thumbnail shows only picture 0. A tap collects all picCount entries from
		// getPicByPosition (for example three entries at 0, 1 and 2) and opens them at index 0.
		// The listener gets the raw entries, while the thumbnail converts entry 0 through
		// getSmallPicUrlByCode.
		if(picCount>0){
			holder.picIgv.setVisibility(View.VISIBLE);
			holder.picIgv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mClickListener!=null){
						List<String> picUrlList=new ArrayList<String>();
						for(int i=0;i<picCount;i++){
							picUrlList.add(adoptionInfo.getPicByPosition(i));
						}
						mClickListener.picClick(picUrlList, 0);
					}
				}
			});
			ImageLoader.getInstance().displayImage(UserInfo.getSmallPicUrlByCode(adoptionInfo.getPicByPosition(0)), holder.picIgv, BxbwApplication.picLoaderImageOption);
		}else{
			holder.picIgv.setVisibility(View.GONE);
			// Clearing the listener stops a recycled row from opening the pictures of the record
			// it showed before.
			holder.picIgv.setOnClickListener(null);
		}
		holder.answerTimeTxt.setText(adoptionInfo.getAnswerTime());
		holder.answerContentTxt.setText("     "+adoptionInfo.getAnswerContent());
	}
	
	private class AdoptionHolder{
		ImageView dividerIgv;
		ImageView iconIgv;
		TextView nicknameTxt;
		ImageView sexIgv;
		TextView rankTxt;
		TextView questTimeTxt;
		TextView questSubjectNameTxt;
		TextView contentTxt;
		ImageView picIgv;
		TextView answerTimeTxt;
		TextView answerContentTxt;
	}
	
	public void setAdoptionClickListener(AdoptionClickListener listener){
		this.mClickListener=listener;
	}
	
	/**
	 * iconClick receives the author id from both the avatar and the nickname. picClick receives
	 * the picture list and the index to start from.
	 */
	public interface AdoptionClickListener{
		public void iconClick(int authorId);
		public void picClick(List<String> picUrlLaotList,int position);
	}

}
