/*
 * Shows system notification rows from a list of SysNotifyInfo. getView inflates a row on first
 * use, finds its five child views once and keeps them in a SysHolder tag, then binds the item at
 * the position through setSysHolder. Recycled rows reuse the tagged holder, so only the text is
 * rewritten on each call.
 */
package com.ralbebex.bxbwapp.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.entity.SysNotifyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: SysNotifyLtvAdp
 * @Description: 系统消息滚动适配器
 */
public class SysNotifyLtvAdp extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ReplyAnswerLtvAdp.ReplyAnswerClickListener mClickListener;
	
	private List<SysNotifyInfo> mSysList = new ArrayList<SysNotifyInfo>();
	
	public SysNotifyLtvAdp(Context context,List<SysNotifyInfo> sysNotifyInfos) {
		this.mContext = context;
		this.mSysList = sysNotifyInfos;
		this.mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mSysList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSysList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		SysHolder sysHolder = null;
		if(convertView == null){
			// The holder must be attached as the tag right after inflation, since the else branch
			// casts the tag of a recycled view back to SysHolder.
			view = mInflater.inflate(R.layout.ltv_i_sys_notify, null);
			sysHolder = getSysHolder(view);
			view.setTag(sysHolder);
		}else {
			view = convertView;
			sysHolder = (SysHolder)view.getTag();
		}
		// The item is fetched by position here and passed in, so the binding method does not look
		// it up again.
		setSysHolder(sysHolder, mSysList.get(position), position);
		return view;
	}
	
	
	/**
	 * 
	 * @Title: getSysHolder
	 * @Description: 从视图获取系统消息Holder
	 * @param view
	 */
	private SysHolder getSysHolder(View view){
		// Each findViewById runs once per inflated row, and the results are reused for every later
		// bind of that view.
		SysHolder sysHolder = new SysHolder();
		sysHolder.iconIgv = (ImageView)view.findViewById(R.id.iconIgv);
		sysHolder.nicknameTxt = (TextView)view.findViewById(R.id.nicknameTxt);
		sysHolder.timeTxt = (TextView)view.findViewById(R.id.timeTxt);
		sysHolder.actionTxt = (TextView)view.findViewById(R.id.actionTxt);
		sysHolder.contentTxt = (TextView)view.findViewById(R.id.contentTxt);
		return sysHolder;
	}
	
	/**
	 * 
	 * @Title: setSysHolder
	 * @Description: 设置系统消息Holder数据
	 * @param sysHolder
	 * @param sysInfo
	 * @param position
	 */
	private void setSysHolder(SysHolder sysHolder, SysNotifyInfo sysInfo, int position){
		// Time, action and content are overwritten on every bind, so a recycled row never keeps
		// the previous item's values in these three fields.
		sysHolder.timeTxt.setText(sysInfo.getTime());
		sysHolder.actionTxt.setText(sysInfo.getAction());
		sysHolder.contentTxt.setText(sysInfo.getContent());
	}
	
	private class SysHolder{
		ImageView iconIgv;
		TextView nicknameTxt;
		TextView timeTxt;
		TextView actionTxt;
		TextView contentTxt;
	}
	
}
