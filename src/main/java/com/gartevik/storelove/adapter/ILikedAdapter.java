/*
 * Shows liked products from a PaggingModel with image, price and title, and loads more when the
 * last row is bound. lastPosition marks the final index. Binding it makes loadMoreData set
 * isLoading and call the delegate, and the delegate answers with setNewData. In this class the
 * flag passed to setNewData is true when paging has ended. true blocks all later requests, while
 * false swaps in the model, clears isLoading and redraws.
 */
package com.gartevik.storelove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartevik.storelove.Model.PaggingModel;
import com.gartevik.storelove.R;
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.LoadMoreInterface;

public class ILikedAdapter extends BaseAdapter {

    public LoadMoreInterface delegate;

    private LayoutInflater inflate;
    private PaggingModel paggingModel;
    /**
     * Read once in the constructor and put in front of every price.
     */
    private String currencySymbol = "";
    private int lastPosition = 0;
    private boolean moreDataToLoad = true;
    private boolean isLoading;

    public ILikedAdapter(Context context,PaggingModel data) {
        inflate = LayoutInflater.from(context);
        paggingModel = data;
        currencySymbol = UILApplication.getGetHelper().getCurrencySymbol();
        lastPosition = paggingModel.getDataCount() - 1;
        moreDataToLoad = true;
    }

    /**
     * When endOfPagging is true, only moreDataToLoad changes and isLoading stays set; when it is
     * false, the new model has to hold every liked item loaded so far, since it replaces the old
     * one whole.
     */
    public void setNewData(PaggingModel data,boolean endOfPagging){
        if(endOfPagging)
            moreDataToLoad = false;
        else {
            isLoading = false;
            paggingModel = data;
            // With 15 items the last index is 14; an empty model gives -1, so no row triggers
            // paging.
            lastPosition = paggingModel.getDataCount() - 1;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return paggingModel.getDataCount();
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
    public View getView(int position, View cView, ViewGroup group) {
        ViewHolder vh;
        if (cView == null) {
            vh = new ViewHolder();
            cView = inflate.inflate(R.layout.row_categoryitems, null);
            vh.mLikedProductItem_Imageview = (ImageView) cView.findViewById(R.id.browseproductitem_imageview);
            vh.mLikedProductCost_Textview = (TextView) cView.findViewById(R.id.browseproductcost_textview);
            vh.mLikedProductName_Textview = (TextView) cView.findViewById(R.id.browseproductname_textview);
            cView.setTag(vh);
        } else {
            vh = (ViewHolder) cView.getTag();
        }

        try{
                // The price is always general.pricing.regular_price, whatever the product type; a
                // missing key skips the fields after it in this try.
                UILApplication.imageLoader.displayImage(paggingModel.getData(position).getJSONObject("product_gallery").getString("featured_images"), vh.mLikedProductItem_Imageview, UILApplication.options);
                vh.mLikedProductCost_Textview.setText(currencySymbol + " " + paggingModel.getData(position).getJSONObject("general").getJSONObject("pricing").getString("regular_price"));
                vh.mLikedProductName_Textview.setText(paggingModel.getData(position).getJSONObject("general").getString("title"));
        } catch (Exception e) {}
        // Only the last row triggers paging; isLoading blocks a second request until setNewData
        // answers.
        if ( position == lastPosition ){
            loadMoreData();
        }
        return cView;
    }

    private void loadMoreData() {
        // A null delegate turns paging off.
        if(delegate != null && !isLoading && moreDataToLoad) {
            isLoading = true;
            delegate.loadMoreData();
        }
    }

    private class ViewHolder{
        ImageView mLikedProductItem_Imageview;
        TextView mLikedProductCost_Textview;
        TextView mLikedProductName_Textview;
    }

}
