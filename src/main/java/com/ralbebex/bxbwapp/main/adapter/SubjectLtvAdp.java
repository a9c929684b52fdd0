/*
 * Lists SubjectInfo entries by name. Each row has an add button whose selected state follows the
 * entry's attention flag. In publish mode the button is hidden; otherwise a tap reports the row
 * position and entry to an optional SubjectLtvAdpClickListener. Rows are recycled through a
 * SubjectHolder kept in the view tag.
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
import com.ralbebex.bxbwapp.main.entity.SubjectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <link>科目列表Adapter</link>
 */
public class SubjectLtvAdp extends BaseAdapter{
	private List<SubjectInfo> mSubjectInfoList=new ArrayList<SubjectInfo>();//菜单的科目集合
	private LayoutInflater mInflater;
	/**
	 * Fixed at construction; decides for every row whether the add button is shown and clickable.
	 */
	private boolean isPublish=false;
	private SubjectLtvAdpClickListener mClickListener=null;
	private Context mContext;
	
	public SubjectLtvAdp(Context context,List<SubjectInfo> subjectInfoList,boolean isPublish){	
		this.mContext=context;
		this.mSubjectInfoList=subjectInfoList;
		this.isPublish=isPublish;
		mInflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mSubjectInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSubjectInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,View convertView, ViewGroup parent) {
		SubjectHolder holder;
		if(convertView==null){
			// The holder is created only for a newly inflated row. Recycled rows read it back from
			// the tag.
			convertView=mInflater.inflate(R.layout.ltv_i_subject, null);
			holder=getMenuSubjectHolder(convertView);
			convertView.setTag(holder);                    
		}else{
			holder=(SubjectHolder) convertView.getTag();
		}
		setMenuSubjectHolder(holder, position);
		return convertView;
	}
	
	private SubjectHolder getMenuSubjectHolder(View convertView){
		SubjectHolder holder=new SubjectHolder();
		holder.nameTxt=(TextView) convertView.findViewById(R.id.nameTxt);
		holder.addIgv=(ImageView) convertView.findViewById(R.id.addIgv);
		return holder;
	}
	
	private void setMenuSubjectHolder(SubjectHolder holder,final int position){
		// Reads the entry by position, so the list must still hold that index when getView runs.
		final SubjectInfo subjectInfo=mSubjectInfoList.get(position);
		holder.nameTxt.setText(subjectInfo.getName());
		if(subjectInfo.getIsAttention()==0){//isAttention为0时addIgv置为选中状态，否则置为未选中
			holder.addIgv.setSelected(true);
		}else{
			holder.addIgv.setSelected(false);
		}
		
		// The listener is replaced on every bind. A recycled row therefore reports its current
		// position and entry, not those of the row it showed before.
		if(isPublish){//发布
			holder.addIgv.setOnClickListener(null);
			holder.addIgv.setVisibility(View.GONE);
		}else{//添加
			holder.addIgv.setVisibility(View.VISIBLE);
			holder.addIgv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mClickListener!=null){
						mClickListener.addClick(position,subjectInfo);
					}
				}
			});
		}
	}

	private class SubjectHolder{
		TextView nameTxt;
		ImageView addIgv;
	}
	
	public void setSubjectLtvAdpClickListener(SubjectLtvAdpClickListener listener){
		this.mClickListener=listener;
	}
	
	/**
	 * addClick receives the row position and the entry bound to it.
	 */
	public interface SubjectLtvAdpClickListener{
		/**
		 * 点击添加按钮
		 * @param position
		 */
		public void addClick(int position,SubjectInfo subjectInfo);
	}
	
}
