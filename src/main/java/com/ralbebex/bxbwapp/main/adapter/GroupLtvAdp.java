/*
 * Binds a list of groups to list rows, recycling row views through a tag-attached holder.
 * setGroupHolder loads the group icon through the shared ImageLoader and fills the name and count
 * texts. Large counts are shortened by change.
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
import com.ralbebex.bxbwapp.main.entity.GroupInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.List;

public class GroupLtvAdp extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private List<GroupInfo> mData;

	public GroupLtvAdp(Context ctx, List<GroupInfo> data) {
		this.mContext = ctx;
		this.mData = data;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupHolder mygroupHolder;
		if (convertView == null) {
			// The row is inflated without a parent, so the layout's root layout parameters are not
			// applied from a parent.
			convertView = mInflater.inflate(R.layout.ltv_i_group, null);
			mygroupHolder = getGroupHolder(convertView);
			convertView.setTag(mygroupHolder);
		} else {
			mygroupHolder = (GroupHolder) convertView.getTag();
		}
		setGroupHolder(mygroupHolder, position);
		return convertView;
	}

	private class GroupHolder {
		ImageView groupIcon;
		TextView groupNameTxt;
		TextView groupInfoTxt;
		TextView updataTxt;
	}

	public GroupHolder getGroupHolder(View v) {
		GroupHolder groupHolder = new GroupHolder();
		groupHolder.groupIcon = (ImageView) v.findViewById(R.id.groupIcon);
		groupHolder.groupNameTxt = (TextView) v
				.findViewById(R.id.groupNameTxt);
		groupHolder.groupInfoTxt = (TextView) v
				.findViewById(R.id.groupInfoTxt);
		groupHolder.updataTxt = (TextView) v.findViewById(R.id.updataTxt);
		return groupHolder;
	}

	public void setGroupHolder(GroupHolder groupHolder, int postion) {
		GroupInfo group = mData.get(postion);
		// ImageLoader loads the icon asynchronously, using the options object shared from the
		// application class.
		ImageLoader.getInstance().displayImage(group.getIcon(),
				groupHolder.groupIcon,
				BxbwApplication.iconLoaderImageOption);
		// The member count is shortened here but the post count is shown raw, while updataTxt
		// shows the shortened post count.
		groupHolder.groupInfoTxt.setText("圈友：" + change(group.getGroupPeople())
				+ "/帖子:" + group.getPostNum());
		groupHolder.updataTxt.setText("" + change(group.getPostNum()));
		groupHolder.groupNameTxt.setText(group.getGroupName());
	}

	/**
	 * 当数字达到五位数时，显示为x.xw
	 */
	public String change(int x) {
		String str = "";
		// The digit count is taken from the decimal string. For example, 12345 gives 1.2345, which
		// is formatted as "1.2w", while 9999 stays "9999".
		if (("" + x).length() >= 5) {
			double y = (x * 1.0) / 10000;
			// The formatter follows the default locale, so the separators can vary by device.
			// Exactly one fraction digit is kept with half-up rounding, so 10000 becomes "1.0w"
			// and 15550 becomes "1.6w".
			NumberFormat nf = NumberFormat.getInstance();
			nf.setRoundingMode(RoundingMode.HALF_UP);
			nf.setMinimumFractionDigits(1);
			nf.setMaximumFractionDigits(1);
			str = nf.format(y) + "w";
		} else {
			str = "" + x;
		}
		return str;
	}

}
