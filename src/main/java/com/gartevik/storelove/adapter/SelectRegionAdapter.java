/*
 * Shows region names as rows and shows a tick only beside names equal to the selected region. The
 * selection comes from the constructor or from selectedRegionName and is compared with each row's
 * name on every bind.
 */
package com.gartevik.storelove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartevik.storelove.R;

import java.util.ArrayList;

public class SelectRegionAdapter extends BaseAdapter {

    // List holds the region names
    ArrayList<String> mData;

    private LayoutInflater inflate;
    private String selectedRegion = "";

    private class ViewHolder {
        TextView mRegionName_Textview;
        ImageView mTickImage_Imageview;
    }

    public SelectRegionAdapter(Context context, ArrayList<String> data, String regionName) {
        inflate = LayoutInflater.from(context);
        mData = data;
        selectedRegion = regionName;
    }

    /**
     * Only stores the name; the tick moves when the list next redraws, for example after
     * notifyDataSetChanged.
     */
    public void selectedRegionName(String regionName) {
        selectedRegion = regionName;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflate.inflate(R.layout.row_selectregion, null);
            vh.mRegionName_Textview = (TextView) convertView.findViewById(R.id.regionname_textview);
            vh.mTickImage_Imageview = (ImageView) convertView.findViewById(R.id.tickimage_imageview);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        try {
            vh.mRegionName_Textview.setText(mData.get(position));
            // The names are compared with equals, so every row with the same text gets a tick, and
            // a null selection ticks none.
            if(mData.get(position).equals(selectedRegion)) {
                vh.mTickImage_Imageview.setVisibility(View.VISIBLE);
            } else {
                // GONE also clears the tick from a recycled row that showed it before.
                vh.mTickImage_Imageview.setVisibility(View.GONE);
            }
        } catch (Exception e){}

        return convertView;
    }
}
