/*
 * Lists subjects by name, and on some rows shows a cancel icon whose click is forwarded to an
 * optional MenuSubjectLtvAdpClickListener. Rows are recycled through a tag-attached holder.
 * setMenuSubjectHolder decides on each bind whether the cancel icon is shown. It reads the login
 * state from the global BxbwApplication.userInfo.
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
import com.ralbebex.bxbwapp.main.entity.SubjectInfo;

import java.util.ArrayList;
import java.util.List;

public class MenuSubjectLtvAdp extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private List<SubjectInfo> mSubjectList = new ArrayList<SubjectInfo>();

	/**
	 * Stays null until setMenuSubjectLtvAdpClickListener is called, and cancel clicks are dropped
	 * while it is null.
	 */
	private MenuSubjectLtvAdpClickListener mClickListener = null;

	public MenuSubjectLtvAdp(Context ctx, List<SubjectInfo> subject) {
		this.mContext = ctx;
		this.mSubjectList = subject;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mSubjectList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSubjectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MenuSubjectHolder holder;
		// A missing convertView means no row can be reused, so a row is inflated and its holder is
		// kept as the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.ltv_i_main_menu_subject, null);
			holder = getMenuSubjectHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MenuSubjectHolder) convertView.getTag();
		}
		setMenuSubjectHolder(holder, position);
		return convertView;
	}

	private class MenuSubjectHolder {
		TextView nameTxt;
		ImageView cancelIgv;
	}

	private MenuSubjectHolder getMenuSubjectHolder(View v) {
		MenuSubjectHolder sMenuSubjectHolder = new MenuSubjectHolder();
		sMenuSubjectHolder.nameTxt = (TextView) v
				.findViewById(R.id.nameTxt);
		sMenuSubjectHolder.cancelIgv = (ImageView) v
				.findViewById(R.id.cancelIgv);
		return sMenuSubjectHolder;
	}

	private void setMenuSubjectHolder(MenuSubjectHolder holder, final int position) {
		final SubjectInfo subjectInfo = mSubjectList.get(position);

		holder.nameTxt.setText(subjectInfo.getName());
		// 仅在已登录、分类多于两个且不是第一项时允许取消
		if (subjectInfo.getIsAttention() == 0
				&& BxbwApplication.userInfo.isLogin()
				&& mSubjectList.size() > 2 && position > 0) {
			// getIsAttention() must also be 0. For example, a list of three subjects shows the
			// icon only on rows 1 and 2, and a list of two never shows it.
			holder.cancelIgv.setVisibility(View.VISIBLE);
			// The final position and subjectInfo are captured, so the callback gets the values
			// from the bind that set this listener.
			holder.cancelIgv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickListener != null) {
						mClickListener.cancelClick(position, subjectInfo);
					}
				}
			});
		} else {
			// The listener is cleared as well as the icon hidden, so a recycled row cannot fire a
			// cancel for an earlier item.
			holder.cancelIgv.setVisibility(View.GONE);
			holder.cancelIgv.setOnClickListener(null);
		}

	}

	public void setMenuSubjectLtvAdpClickListener(
			MenuSubjectLtvAdpClickListener menuSubjectLtvAdpClickListener) {
		this.mClickListener = menuSubjectLtvAdpClickListener;
	}

	public interface MenuSubjectLtvAdpClickListener {
		public void cancelClick(int position, SubjectInfo subjectInfo);
	}

}
