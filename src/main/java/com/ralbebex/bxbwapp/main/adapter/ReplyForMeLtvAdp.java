/*
 * Binds ReplyForMeInfo records to ListView rows. Each row shows the replier's avatar, nickname,
 * time, sex marker and rank, the reply text and the text it replies to. getView reuses rows
 * through a ReplyForMeHolder kept in the view tag, and setAnswerHolder fills it for each position.
 * Only the avatar takes taps; a tap passes the replier's user id to an optional
 * ReplyForMeClickListener.
 */
package com.ralbebex.bxbwapp.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.ReplyForMeInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * <link>收到的评论</link>
 */
public class ReplyForMeLtvAdp extends BaseAdapter{

	private Context context;
	/**
	 * Keeps the caller's list object itself rather than a copy, so the caller's changes appear
	 * after notifyDataSetChanged.
	 */
	private List<ReplyForMeInfo> mReplyForMeList=new ArrayList<ReplyForMeInfo>();
	private LayoutInflater mInflater;
	/**
	 * Null until setReplyForMeClickListener is called; the avatar handler checks it when tapped.
	 */
	private ReplyForMeClickListener mClickListener;
	
	public ReplyForMeLtvAdp(Context context,List<ReplyForMeInfo> replyForMeList){
		this.context=context;
		this.mReplyForMeList=replyForMeList;
		mInflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mReplyForMeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mReplyForMeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,View convertView, ViewGroup parent) {
		ReplyForMeHolder holder;
		if(convertView==null){
			// Views are looked up once per inflated row. Recycled rows take their holder back from
			// the tag set here.
			convertView=mInflater.inflate(R.layout.ltv_i_reply_for_me, null);
			holder=getAnswerHolder(convertView);
			convertView.setTag(holder);                    
		}else{
			holder=(ReplyForMeHolder) convertView.getTag();
		}
		setAnswerHolder(holder, mReplyForMeList.get(position),position);
		return convertView;
	}
	
	private ReplyForMeHolder getAnswerHolder(View convertView){
		ReplyForMeHolder holder=new ReplyForMeHolder();
		holder.dividerIgv=(ImageView) convertView.findViewById( R.id.dividerIgv);
		holder.iconIgv=(ImageView) convertView.findViewById(R.id.iconIgv);
		holder.nicknameTxt=(TextView) convertView.findViewById(R.id.nicknameTxt);
		holder.timeTxt=(TextView) convertView.findViewById(R.id.timeTxt);
		holder.sexIgv=(ImageView) convertView.findViewById(R.id.sexIgv);
		holder.rankTxt=(TextView) convertView.findViewById(R.id.rankTxt);
		holder.contentTxt=(TextView) convertView.findViewById(R.id.contentTxt);
		holder.questContentTxt=(TextView) convertView.findViewById(R.id.questContentTxt);
		holder.praiseLayout=(LinearLayout) convertView.findViewById(R.id.praiseLayout);
		holder.praiseIgv=(ImageView) convertView.findViewById(R.id.praiseIgv);
		holder.praiseTxt=(TextView) convertView.findViewById(R.id.praiseTxt);
		holder.replyLayout=(LinearLayout) convertView.findViewById(R.id.replyLayout);
		return holder;
	}
	
	private void setAnswerHolder(ReplyForMeHolder holder,final ReplyForMeInfo answerInfo,final int position){
		// The first row hides its divider. Both branches set visibility because rows are recycled.
		if(position==0){
			holder.dividerIgv.setVisibility(View.GONE);
		}else{
			holder.dividerIgv.setVisibility(View.VISIBLE);
		}
		
		// Unlike the other reply lists, an icon path of 0 hands the icon field to ImageLoader
		// directly as the URL, with no code conversion. Any other value sets a bitmap looked up by
		// name.
		if(answerInfo.getIconPath()==0){
			ImageLoader.getInstance().displayImage(answerInfo.getIconUrl(),holder.iconIgv, BxbwApplication.iconLoaderImageOption);
		}else{
		 	holder.iconIgv.setImageBitmap(UserInfo.getBitmapByName(context, answerInfo.getIconUrl()));
		}
		holder.iconIgv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mClickListener!=null){
					mClickListener.iconClick(answerInfo.getReplyUserId());
				}
			}
		});
		holder.nicknameTxt.setText(answerInfo.getNickname());
		holder.timeTxt.setText(answerInfo.getTime());
		// "F" shows the sex marker selected, "W" shows it unselected, and any other value hides
		// it.
		if(answerInfo.getSex().equals("F")){
			holder.sexIgv.setVisibility(View.VISIBLE);
			holder.sexIgv.setSelected(true);
		}else if(answerInfo.getSex().equals("W")){
			holder.sexIgv.setVisibility(View.VISIBLE);
			holder.sexIgv.setSelected(false);
		}else{
			holder.sexIgv.setVisibility(View.GONE);
		}
		// An empty rank string hides the label; any other string is shown as given.
		if(answerInfo.getRankTxt().equals("")){
			holder.rankTxt.setVisibility(View.GONE);
		}else{
			holder.rankTxt.setVisibility(View.VISIBLE);
			holder.rankTxt.setText(answerInfo.getRankTxt());
		}
		// The reply goes into contentTxt and the content it answers into questContentTxt, both
		// without the leading spaces the other lists add.
		holder.contentTxt.setText(answerInfo.getContent());
		holder.questContentTxt.setText(answerInfo.getToReplyContent());
	}
	
	private class ReplyForMeHolder{
		ImageView dividerIgv;
		ImageView iconIgv;
		TextView nicknameTxt;
		TextView timeTxt;
		ImageView sexIgv;
		TextView rankTxt;
		TextView contentTxt;
		TextView questContentTxt;
		LinearLayout praiseLayout;
		ImageView praiseIgv;
		TextView praiseTxt;
		LinearLayout replyLayout;
	}
	
	public void setReplyForMeClickListener(ReplyForMeClickListener listener){
		this.mClickListener=listener;
	}
	
	/**
	 * The only callback, iconClick, receives the replier's user id.
	 */
	public interface ReplyForMeClickListener{
		public void iconClick(int authorId);
	}

}
