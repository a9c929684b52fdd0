/*
 * Lists School entries by name in one row layout and shows or hides the right_img image on all
 * rows according to the isProvince flag given to the constructor. Rows reuse views through a
 * holder stored in the view tag, and the name is the only value bound for each position.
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
import com.ralbebex.bxbwapp.main.entity.School;

import java.util.ArrayList;
import java.util.List;

public class ProvinceLtvAdp extends BaseAdapter
{
    private List<School> mSchoolList = new ArrayList<School>();

    /**
     * Read only when a row is first inflated; it is fixed for the adapter's life, so recycled rows
     * already have the right visibility for right_img.
     */
    private boolean isProvince=false;

    private Context mContext;

    private LayoutInflater mInflater;

    public ProvinceLtvAdp(Context context, List<School> schools ,boolean isProvince)
    {
        super();
        mContext = context;
        // The caller's list is kept by reference and replaces the initial empty list.
        mSchoolList = schools;
        mInflater = LayoutInflater.from(context);
        this.isProvince=isProvince;
    }

    @Override
    public int getCount()
    {
        return mSchoolList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mSchoolList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ProvinceHolder holder = null;
        if (convertView == null)
        {
            holder = new ProvinceHolder();
            convertView = mInflater.inflate(R.layout.ltv_i_province_city_school, null);
            holder.nameTxt = (TextView)convertView.findViewById(R.id.nameTxt);
            holder.right_img=(ImageView)convertView.findViewById(R.id.right_img);
            // Visibility is set once per inflated view rather than per bind, which works only
            // because isProvince never changes.
            if(isProvince)
            {
                holder.right_img.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.right_img.setVisibility(View.GONE);
            }

            convertView.setTag(holder);
        }
        else
        {
            holder = (ProvinceHolder)convertView.getTag();
        }

        // getName of the School at this position is the only per-row binding, so recycled views
        // need nothing else reset.
        holder.nameTxt.setText(mSchoolList.get(position).getName());

        return convertView;
    }


    private class ProvinceHolder
    {
        public TextView nameTxt;

        public ImageView right_img;
    }
}
