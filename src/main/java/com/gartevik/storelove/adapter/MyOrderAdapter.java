/*
 * Lists the user's orders from a JSONArray, one row per order with its ID and status, date and
 * total. Each bind clears the three fields, then reads "orderID", "status", "orderDate" and
 * "order_total" from the entry at that position. The currency symbol is read once in the
 * constructor. Views are reused through a ViewHolder kept in the row's tag.
 */
package com.gartevik.storelove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartevik.storelove.R;
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.MyOrderInterface;

import org.json.JSONArray;

public class MyOrderAdapter extends BaseAdapter {

    public MyOrderInterface delegate;

    private LayoutInflater inflate;
    private JSONArray mData;
    String currencySymbol = "";

    public MyOrderAdapter(Context context, JSONArray data) {
        inflate = LayoutInflater.from(context);
        mData = data;
        currencySymbol = UILApplication.getGetHelper().getCurrencySymbol();
    }

    @Override
    public int getCount() {
        return mData.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the order's JSON.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View cView, ViewGroup group) {
        ViewHolder vh;

        if (cView == null) {
            vh = new ViewHolder();
            cView = inflate.inflate(R.layout.row_myorder, null);
            vh.mOrderId_Textview = (TextView) cView.findViewById(R.id.orderid_textview);
            vh.mOrderDate_Textview = (TextView) cView.findViewById(R.id.orderdate_textview);
            vh.mOrderCost_Textview = (TextView) cView.findViewById(R.id.ordercost_textview);
            cView.setTag(vh);
        } else {
            vh = (ViewHolder) cView.getTag();
        }

        // Any missing field is swallowed; that row's fields stay cleared instead of keeping what a
        // recycled view last displayed.
        vh.mOrderId_Textview.setText("");
        vh.mOrderDate_Textview.setText("");
        vh.mOrderCost_Textview.setText("");
        try{
            // Order ID and status are joined: ID 1042 with status "processing" shows "#1042 -
            // processing".
            vh.mOrderId_Textview.setText("#"+mData.getJSONObject(position).getString("orderID")+" - "+mData.getJSONObject(position).getString("status"));
            vh.mOrderDate_Textview.setText(mData.getJSONObject(position).getString("orderDate"));
            // The symbol is joined to the total with no space, so a total of "250.00" shows as the
            // symbol followed directly by 250.00.
            vh.mOrderCost_Textview.setText(currencySymbol+mData.getJSONObject(position).getString("order_total"));
        } catch (Exception e) {}

        return cView;
    }

    private class ViewHolder{
        TextView mOrderId_Textview;
        TextView mOrderDate_Textview;
        TextView mOrderCost_Textview;
    }

}
