/*
 * Shows subject parent categories as list rows. Each row view is inflated once and its TextView is
 * cached in a SubjectParentHolder kept as the view's tag, so a recycled row skips the lookup. On
 * every bind the row's text becomes the trimmed subject name, and its selected state is set from
 * getIsAttention(). The list given to the constructor is held by reference, so the adapter shows
 * that list's current contents.
 */
package com.ralbebex.bxbwapp.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.entity.SubjectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: SubjectParentLtvAdp
 * @Description: 选择科目父类
 */
public class SubjectParentLtvAdp extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<SubjectInfo> mSubjectInfoList = new ArrayList<SubjectInfo>();;

	public SubjectParentLtvAdp(Context context,List<SubjectInfo> subjecItemtLists) {
		this.mContext = context;
		this.mSubjectInfoList = subjecItemtLists;
		this.mInflater = LayoutInflater.from(context);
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
		// The row position doubles as the item id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		SubjectParentHolder holder = null;
		if (convertView == null) {
			// The layout is inflated with a null root and no parent, and the tag is set right away
			// so a later recycle of this view can read the holder back.
			view = mInflater.inflate(R.layout.ltv_i_subject_parent, null);
			holder = getSubjectParentHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (SubjectParentHolder) convertView.getTag();
		}
		setSubjectParentHolder(holder, position);
		return view;
	}

	private SubjectParentHolder getSubjectParentHolder(View view) {
		SubjectParentHolder holder = new SubjectParentHolder();
		holder.parentTxt = (TextView) view.findViewById(R.id.parentTxt);
		return holder;
	}

	private void setSubjectParentHolder(SubjectParentHolder holder, int position) {
		SubjectInfo subjectInfo = mSubjectInfoList.get(position);
		// A null name would throw NullPointerException here, because trim is called on it.
		holder.parentTxt.setText(subjectInfo.getName().trim());
		// An attention value of 0 selects the row, and any other value, for example 1, leaves it
		// unselected.
		boolean isFollow = subjectInfo.getIsAttention() == 0 ? true : false ;
		// Both branches set the selected state, because a recycled row still carries the state of
		// the item it last showed.
		if(isFollow){
			holder.parentTxt.setSelected(true);
		}else {
			holder.parentTxt.setSelected(false);
		}
	}

	private class SubjectParentHolder {
		TextView parentTxt;
	}
}
