/*
 * Binds AnswerInfo records to ListView rows. Each row shows the replier's avatar, nickname, time,
 * sex marker and rank, the subject, the answer text with an optional first picture, the question
 * text, an adopt button and a praise button. getView reuses rows through an AnswerHolder kept in
 * the view tag, and setAnswerHolder rewrites every field. Whether the adopt and praise controls
 * appear depends on the record's flags and on whether the replier is the user in
 * BxbwApplication.userInfo.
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
import com.ralbebex.bxbwapp.main.entity.AnswerInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * <link>回答列表Adapter</link>
 */
public class ReplyAnswerLtvAdp extends BaseAdapter{

	private Context mContext;
	/**
	 * Keeps the caller's list object itself, so the caller's changes appear after
	 * notifyDataSetChanged.
	 */
	private List<AnswerInfo> mAnswerList=new ArrayList<AnswerInfo>();
	private LayoutInflater mInflater;
	/**
	 * Null until setReplyAnswerClickListener is called; each handler checks it when tapped.
	 */
	private ReplyAnswerClickListener mClickListener;
	
	public ReplyAnswerLtvAdp(Context context,List<AnswerInfo> answerList){
		this.mContext=context;
		this.mAnswerList=answerList;
		mInflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mAnswerList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAnswerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,View convertView, ViewGroup parent) {
		AnswerHolder holder;
		if(convertView==null){
			// Inflating without a parent means the root's layout attributes from the XML are not
			// applied. The holder is built once for each newly inflated row.
			convertView=mInflater.inflate(R.layout.ltv_i_reply_answer, null);
			holder=getAnswerHolder(convertView);
			convertView.setTag(holder);                    
		}else{
			holder=(AnswerHolder) convertView.getTag();
		}
		setAnswerHolder(holder, mAnswerList.get(position),position);
		return convertView;
	}
	
	private AnswerHolder getAnswerHolder(View convertView){
		AnswerHolder holder=new AnswerHolder();
		holder.dividerIgv=(ImageView) convertView.findViewById( R.id.dividerIgv);
		holder.iconIgv=(ImageView) convertView.findViewById(R.id.iconIgv);
		holder.nicknameTxt=(TextView) convertView.findViewById(R.id.nicknameTxt);
		holder.timeTxt=(TextView) convertView.findViewById(R.id.timeTxt);
		holder.sexIgv=(ImageView) convertView.findViewById(R.id.sexIgv);
		holder.rankTxt=(TextView) convertView.findViewById(R.id.rankTxt);
		holder.questSubjectNameTxt=(TextView) convertView.findViewById(R.id.questSubjectNameTxt);
		holder.contentTxt=(TextView) convertView.findViewById(R.id.contentTxt);
		holder.adoptionIgv=(ImageView) convertView.findViewById(R.id.adoptionIgv);
		holder.picIgv=(ImageView) convertView.findViewById(R.id.picIgv);
		holder.questContentTxt=(TextView) convertView.findViewById(R.id.questContentTxt);
		holder.dividerV=convertView.findViewById(R.id.dividerV);
		holder.praiseTxt=(TextView) convertView.findViewById(R.id.praiseTxt);
		return holder;
	}
	
	private void setAnswerHolder(AnswerHolder holder,final AnswerInfo answerInfo,final int position){
		// Recycled rows keep their old state, so each visibility below is set in both branches.
		// The first row hides its divider.
		if(position==0){
			holder.dividerIgv.setVisibility(View.GONE);
		}else{
			holder.dividerIgv.setVisibility(View.VISIBLE);
		}
		
		// With an icon path of 0, the icon field goes through UserInfo.getIconUrlByCode to
		// ImageLoader; any other value sets a bitmap looked up by name.
		if(answerInfo.getIconPath()==0){
			ImageLoader.getInstance().displayImage(UserInfo.getIconUrlByCode(answerInfo.getIconUrl()),holder.iconIgv, BxbwApplication.iconLoaderImageOption);
		}else{
		 	holder.iconIgv.setImageBitmap(UserInfo.getBitmapByName(mContext, answerInfo.getIconUrl()));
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
		holder.nicknameTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mClickListener!=null){
					mClickListener.iconClick(answerInfo.getReplyUserId());
				}
			}
		});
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
		// An empty rank string hides the rank label; otherwise the text is shown as given.
		if(answerInfo.getRankTxt().equals("")){
			holder.rankTxt.setVisibility(View.GONE);
		}else{
			holder.rankTxt.setVisibility(View.VISIBLE);
			holder.rankTxt.setText(answerInfo.getRankTxt());
		}
		holder.questSubjectNameTxt.setText(answerInfo.getSubjectName());
		holder.contentTxt.setText("     "+answerInfo.getContent());
		// The adopt button is hidden for a resolved question and for the user's own answer.
		// Otherwise it is shown unselected and reports adoptionClick with this record and
		// position.
		if(answerInfo.isResolved()){
			holder.adoptionIgv.setVisibility(View.GONE);
			holder.adoptionIgv.setOnClickListener(null);
		}else{
			if(answerInfo.getReplyUserId()==BxbwApplication.userInfo.getUserId()){
				holder.adoptionIgv.setVisibility(View.GONE);
			}else{
				holder.adoptionIgv.setVisibility(View.VISIBLE);
				holder.adoptionIgv.setSelected(false);
				holder.adoptionIgv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mClickListener!=null){
							mClickListener.adoptionClick(answerInfo,position);
						}
					}
				});
			}
		}
		// Runs after the branches above, so an adopted answer is always shown selected. For
		// example, a resolved question's adopted answer ends up visible and selected, with no
		// click handler.
		if(answerInfo.isAdoption()){
			holder.adoptionIgv.setVisibility(View.VISIBLE);
			holder.adoptionIgv.setSelected(true);
		}
		final int picCount=answerInfo.getPicCount();
		// The thumbnail loads picture 0 through getSmallPicUrlByCode. A tap passes all picCount
		// raw entries, opened at index 0. With no pictures, clearing the listener stops a recycled
		// row from opening old pictures.
		if(picCount>0){
			holder.picIgv.setVisibility(View.VISIBLE);
			holder.picIgv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mClickListener!=null){
						List<String> picUrlList=new ArrayList<String>();
						for(int i=0;i<picCount;i++){
							picUrlList.add(answerInfo.getPicByPosition(i));
						}
						mClickListener.picClick(picUrlList, 0);
					}
				}
			});
			ImageLoader.getInstance().displayImage(UserInfo.getSmallPicUrlByCode(answerInfo.getPicByPosition(0)),holder.picIgv, BxbwApplication.picLoaderImageOption);
		}else{
			holder.picIgv.setVisibility(View.GONE);
			holder.picIgv.setOnClickListener(null);
		}
		holder.questContentTxt.setText("     "+answerInfo.getQuestContent());
		// The praise label and the divider view are hidden on the user's own answer. Otherwise the
		// label is selected when already praised and shows the count with two spaces on each side,
		// for example "  12  ", or else the 点赞 text.
		if(answerInfo.getReplyUserId()==BxbwApplication.userInfo.getUserId()){
			holder.praiseTxt.setVisibility(View.GONE);
			holder.dividerV.setVisibility(View.GONE);
		}else{
			holder.praiseTxt.setVisibility(View.VISIBLE);
			holder.dividerV.setVisibility(View.VISIBLE);
			holder.praiseTxt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mClickListener!=null){
						mClickListener.praiseClick(answerInfo, position);
					}
				}
			});
			holder.praiseTxt.setSelected(answerInfo.isPraise());
			if(answerInfo.isPraise()){
				holder.praiseTxt.setText("  "+answerInfo.getPraiseCount()+"  ");
			}else{
				holder.praiseTxt.setText("  点赞");
			}
		}
	}
	
	private class AnswerHolder{
		ImageView dividerIgv;
		ImageView iconIgv;
		TextView nicknameTxt;
		TextView timeTxt;
		ImageView sexIgv;
		TextView rankTxt;
		TextView questSubjectNameTxt;
		TextView contentTxt;
		ImageView adoptionIgv;
		ImageView picIgv;
		TextView questContentTxt;
		TextView praiseTxt;
		View dividerV;
	}
	
	public void setReplyAnswerClickListener(ReplyAnswerClickListener listener){
		this.mClickListener=listener;
	}
	
	/**
	 * Taps on the avatar and nickname both report the replier id through iconClick. The adopt and
	 * praise callbacks get the record and its row position.
	 */
	public interface ReplyAnswerClickListener{
		public void iconClick(int authorId);
		/**
		 * 点击采纳
		 * @param answerInfo
		 */
		public void adoptionClick(AnswerInfo answerInfo,int position);
		public void picClick(List<String> picUrlLaotList,int position);
		/**
		 * 点赞
		 * @param answerInfo
		 */
		public void praiseClick(AnswerInfo answerInfo,int position);
	}

}
