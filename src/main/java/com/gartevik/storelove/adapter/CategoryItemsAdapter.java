/*
 * Shows products from a JSONArray with image, title and price, and asks a delegate for more when
 * the last row is bound. lastPosition holds the final index. Binding it makes loadMoreData set
 * isLoading and call delegate.loadMoreData, and the delegate answers with setNewData. That call
 * either takes the larger array and clears isLoading, or stops all paging when no data is left.
 * cancelLoading clears isLoading after an empty fetch so the request can be made again. Each entry
 * is read through its "general", "product_gallery", "pricing" and "if_variants" objects.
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
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.LoadMoreInterface;

import org.json.JSONArray;
import org.json.JSONException;

public class CategoryItemsAdapter extends BaseAdapter {

    public LoadMoreInterface delegate;

    private LayoutInflater inflate;
    private JSONArray mData;
    private int lastPosition = 0;
    private boolean moreDataToLoad = true;
    private boolean isLoading;
    /**
     * Read once in the constructor and put in front of every price.
     */
    private String currencySymbol = "";

    public CategoryItemsAdapter(Context context, JSONArray data) {
        inflate = LayoutInflater.from(context);
        mData = data;
        currencySymbol = UILApplication.getGetHelper().getCurrencySymbol();
        // With 10 products this is 9; an empty array gives -1, which no row matches, so no request
        // is made.
        lastPosition = mData.length() - 1;
        moreDataToLoad = true;
    }

    /**
     * When isDataLeft is false the array is not replaced and isLoading stays set; only
     * moreDataToLoad changes, and that stops loadMoreData for good.
     */
    public void setNewData(JSONArray data,boolean isDataLeft){
        if(!isDataLeft)
            moreDataToLoad = false;
        else {
            isLoading = false;
            // The array replaces the old one whole, so it has to hold every product loaded so far.
            mData = data;
            lastPosition = mData.length() - 1;
            notifyDataSetChanged();
        }
    }

    /**
     * Ends a load that fetched nothing (offline), so the next bind of the last row asks again.
     */
    public void cancelLoading(){
        isLoading = false;
    }

    @Override
    public int getCount() {
        return mData.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the number of keys in the entry's "general" object, or null when the entry or
        // that object is missing.
        Integer count = null;
        try {
            count = mData.getJSONObject(position).getJSONObject("general").length();
        } catch (JSONException e) {}
        return count;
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
            cView = inflate.inflate(R.layout.row_categoryitems, null);
            vh.mBrowseProductItem_Imageview = (ImageView) cView.findViewById(R.id.browseproductitem_imageview);
            vh.mBrowseProductCost_Textview = (TextView) cView.findViewById(R.id.browseproductcost_textview);
            vh.mBrowseProductName_Textview = (TextView) cView.findViewById(R.id.browseproductname_textview);
            cView.setTag(vh);
        } else {
            vh = (ViewHolder) cView.getTag();
        }
        try{
            UILApplication.imageLoader.displayImage(mData.getJSONObject(position).getJSONObject("product_gallery").getString("featured_images"), vh.mBrowseProductItem_Imageview, UILApplication.options);
            vh.mBrowseProductName_Textview.setText(mData.getJSONObject(position).getJSONObject("general").getString("title"));
            // Products whose product_type is "variable" show "From", the symbol and
            // if_variants.min_price.price; all others show the symbol and
            // general.pricing.regular_price, for example the symbol then "9".
            if(mData.getJSONObject(position).getJSONObject("general").getString("product_type").equals("variable"))
                vh.mBrowseProductCost_Textview.setText("From "+currencySymbol + " " + mData.getJSONObject(position).getJSONObject("if_variants").getJSONObject("min_price").getString("price"));
            else
                vh.mBrowseProductCost_Textview.setText(currencySymbol + " " + mData.getJSONObject(position).getJSONObject("general").getJSONObject("pricing").getString("regular_price"));
        } catch (Exception e) {}
        // Only the final row triggers paging, and a pending request blocks repeats through
        // isLoading.
        if ( position == lastPosition ){
            loadMoreData();
        }
        return cView;
    }

    private void loadMoreData() {
        // A null delegate turns paging off; isLoading is cleared only by setNewData with data
        // left, or by cancelLoading.
        if(delegate != null && !isLoading && moreDataToLoad) {
            isLoading = true;
            delegate.loadMoreData();
        }
    }

    private class ViewHolder{
        ImageView mBrowseProductItem_Imageview;
        TextView mBrowseProductCost_Textview;
        TextView mBrowseProductName_Textview;
    }

}
