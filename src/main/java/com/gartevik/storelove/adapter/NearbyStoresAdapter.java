/*
 * Shows a JSON array of nearby stores as list rows, each with a nickname, a distance and an
 * address. The list view asks getCount for the number of rows and getView for each row. getView
 * reuses a recycled row through the holder kept in its tag, then reads the row's fields from the
 * array object at that position.
 */
package com.gartevik.storelove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartevik.storelove.R;
import com.gartevik.storelove.interfaces.CategoriesInterface;

import org.json.JSONArray;

public class NearbyStoresAdapter extends BaseAdapter {

    public CategoriesInterface delegate;

    // Array holds the nearby stores data
    private JSONArray jsonArray;

    private LayoutInflater inflate;

    private class ViewHolder {
        TextView mStoreName_Textview, mDistance_Textview, mAddress_Textview;
    }

    public NearbyStoresAdapter(Context context, JSONArray data) {
        inflate = LayoutInflater.from(context);
        jsonArray = data;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the store object, so callers read store data from the
        // array they passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;

        // A null convertView means there is no recycled row, so the three text views are looked up
        // once and kept in the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflate.inflate(R.layout.row_nearbystores, null);
            vh.mStoreName_Textview = (TextView) convertView.findViewById(R.id.storename_textview);
            vh.mDistance_Textview = (TextView) convertView.findViewById(R.id.distance_textview);
            vh.mAddress_Textview = (TextView) convertView.findViewById(R.id.address_textview);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }

        try {
            vh.mStoreName_Textview.setText(jsonArray.getJSONObject(position).getString("store_nickname"));
            // The distance string is shown as it is with " km" appended, so "2.5" shows as "2.5
            // km".
            vh.mDistance_Textview.setText(jsonArray.getJSONObject(position).getString("Distance") + " km");
            vh.mAddress_Textview.setText(jsonArray.getJSONObject(position).getString("store_address"));
        } catch (Exception e){}

        return convertView;
    }
}
