/*
 * Binds a list of fans to list rows, one inflated row view per visible item, reusing recycled
 * views through a tag-attached holder. getView either inflates the row and builds a holder of its
 * child views, or takes the holder back from the recycled view. In both cases it then calls
 * setFansHolder to fill the row from the FansInfo at that position. When the list belongs to the
 * current user (isSelf), the follow and mutual icons are shown and their clicks are forwarded to
 * an optional FansAdpClickListener with the fan and position.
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
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.FansInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class FansLtvAdp extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Replaced by the constructor's list reference, so the adapter reads the caller's list
	 * directly and shows its later changes once the list view redraws.
	 */
	private List<FansInfo> mFanslist = new ArrayList<FansInfo>();

	private FansAdpClickListener mClickListener;

	/**
	 * Decides whether the follow and mutual icons appear and react to clicks.
	 */
	private boolean isSelf;

	public FansLtvAdp(Context ctx, List<FansInfo> fans, boolean isSelf) {
		this.mContext = ctx;
		this.mFanslist = fans;
		this.isSelf = isSelf;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mFanslist.size();
	}

	@Override
	public Object getItem(int position) {
		return mFanslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FansHolder holder;
		// A null convertView means there is no recycled row, so one is inflated and its holder is
		// stored as the tag for later reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ltv_i_fans, null);
			holder = getmyFansHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (FansHolder) convertView.getTag();
		}
		setFansHolder(holder, position);
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	private class FansHolder {
		ImageView iconIgv;
		// 用户Vip标志
		ImageView vipTypeIgv;
		TextView nicknameTxt;
		ImageView sexIgv;
		TextView levelTxt;
		TextView schoolTxt;
		ImageView followIgv;
		ImageView mutualIgv;
	}

	private FansHolder getmyFansHolder(View v) {
		FansHolder myFansHolder = new FansHolder();
		myFansHolder.iconIgv = (ImageView) v.findViewById(R.id.iconIgv);
		myFansHolder.vipTypeIgv = (ImageView) v.findViewById(R.id.vipTypeIgv);
		myFansHolder.nicknameTxt = (TextView) v.findViewById(R.id.nicknameTxt);
		myFansHolder.sexIgv = (ImageView) v.findViewById(R.id.sexIgv);
		myFansHolder.levelTxt = (TextView) v.findViewById(R.id.levelTxt);
		myFansHolder.schoolTxt = (TextView) v.findViewById(R.id.schoolTxt);
		myFansHolder.followIgv = (ImageView) v.findViewById(R.id.followIgv);
		myFansHolder.mutualIgv = (ImageView) v.findViewById(R.id.mutualIgv);
		return myFansHolder;
	}

	private void setFansHolder(FansHolder holder, final int position) {
		final FansInfo fansInfo = mFanslist.get(position);
		UserInfo.setUserIconByIconPathAndIconUrl(mContext, holder.iconIgv,
				fansInfo.getIconPath(), fansInfo.getIconUrl());
		// The badge shows only for the exact string "Y"; calling equals on the constant sends a
		// null flag to the hidden branch.
		if ("Y".equals(fansInfo.getIsVerified())) {
			holder.vipTypeIgv.setVisibility(View.VISIBLE);
			holder.vipTypeIgv.setSelected(true);
		} else {
			holder.vipTypeIgv.setVisibility(View.GONE);
		}
		holder.nicknameTxt.setText(fansInfo.getNickname());
		// "F" shows the icon in its selected state and "W" in its unselected state; any other
		// value hides the icon.
		if (fansInfo.getSex().equals("F")) {
			holder.sexIgv.setVisibility(View.VISIBLE);
			holder.sexIgv.setSelected(true);
		} else if (fansInfo.getSex().equals("W")) {
			holder.sexIgv.setVisibility(View.VISIBLE);
			holder.sexIgv.setSelected(false);
		} else {
			holder.sexIgv.setVisibility(View.GONE);
		}
		// A null or empty level hides the text instead of showing a blank label.
		if (fansInfo.getLevelId() == null || fansInfo.getLevelId().equals("")) {
			holder.levelTxt.setVisibility(View.GONE);
		} else {
			holder.levelTxt.setVisibility(View.VISIBLE);
			holder.levelTxt.setText(fansInfo.getLevelId());
		}
		holder.schoolTxt.setText(fansInfo.getSchoolName());

		// The selected state follows isFollow on every bind, even when the icon is then hidden.
		holder.followIgv.setSelected(fansInfo.isFollow());
		// A new listener is set on each bind so it captures this row's fansInfo and position; the
		// else branch clears it so a recycled row does not keep an earlier row's listener.
		if (isSelf) {
			holder.followIgv.setVisibility(View.VISIBLE);
			holder.followIgv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickListener != null) {
						mClickListener.followClick(fansInfo, position);
					}
				}
			});
		} else {
			holder.followIgv.setVisibility(View.GONE);
			holder.followIgv.setOnClickListener(null);
		}
		// Shown only when both follow flags are true and isSelf holds; its click goes to the same
		// followClick callback as the follow icon.
		if (fansInfo.isFollow() && fansInfo.isBeFollow() && isSelf) {
			holder.mutualIgv.setVisibility(View.VISIBLE);
			holder.mutualIgv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickListener != null) {
						mClickListener.followClick(fansInfo, position);
					}
				}
			});
		} else {
			holder.mutualIgv.setVisibility(View.GONE);
			holder.mutualIgv.setOnClickListener(null);
		}
	}

	public void setFansAdpClickListener(
			FansAdpClickListener fansAdpClickListener) {
		this.mClickListener = fansAdpClickListener;
	}

	public interface FansAdpClickListener {
		// 关注或取消关注
		public void followClick(FansInfo fans, int position);
	}

}
