/*
 * Shows a paged list of stores and asks a delegate for the next page when the last row is bound.
 * The constructor and setNewData set lastPosition to the final index. Binding that index makes
 * getView call loadMoreData, which sets isLoading and calls delegate.loadMoreData. The delegate
 * answers through setNewData, which either clears isLoading and swaps in the larger model, or,
 * when no data is left, blocks all later requests. cancelLoading clears isLoading after a fetch
 * that brought nothing, so the next bind of the last row asks again.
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

public class AllStoresAdapter extends BaseAdapter {

    public LoadMoreInterface delegate;

    private LayoutInflater inflate;
    private PaggingModel storesModel;
    private int lastPosition = 0;
    private boolean moreDataToLoad = true;
    private boolean isLoading;

    public AllStoresAdapter(Context context,PaggingModel storesData) {
        inflate = LayoutInflater.from(context);
        this.storesModel = storesData;
        // The index whose binding triggers a page request: 20 stores give 19, and an empty model
        // gives -1, which no position matches, so no request is made.
        lastPosition = storesModel.getDataCount() - 1;
        moreDataToLoad = true;
    }

    public void setNewData(PaggingModel aStoresModel,boolean isDataLeft){
        // The model is kept as it is and isLoading is not cleared; moreDataToLoad being false is
        // enough to make loadMoreData ignore every later call.
        if(!isDataLeft)
            moreDataToLoad = false;
        else {
            isLoading = false;
            // The model is replaced as a whole, so it has to hold every row loaded so far, not
            // only the newest page.
            storesModel = aStoresModel;
            lastPosition = storesModel.getDataCount() - 1;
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
        return storesModel.getDataCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the store's data.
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
            cView = inflate.inflate(R.layout.row_allstores, null);
            vh.mStores_Imageview = (ImageView) cView.findViewById(R.id.stores_imageview);
            vh.mStoreName_Textview = (TextView) cView.findViewById(R.id.storename_textview);
            cView.setTag(vh);
        } else {
            vh = (ViewHolder) cView.getTag();
        }

        // A missing key leaves the row cleared, not showing what a recycled row last showed.
        vh.mStores_Imageview.setImageDrawable(null);
        vh.mStoreName_Textview.setText("");
        try{
                UILApplication.imageLoader.displayImage(storesModel.getData(position).getString("Store_ImageUrl"), vh.mStores_Imageview, UILApplication.options);
                vh.mStoreName_Textview.setText(storesModel.getData(position).getString("Store_Display_Name"));
        } catch (Exception e) {}
        // Only the final row triggers paging; binding it again while a request is pending does
        // nothing because of isLoading.
        if ( position == lastPosition ){
            loadMoreData();
        }
        return cView;
    }

    private void loadMoreData() {
        // A null delegate turns paging off, and isLoading stops repeated binds of the last row
        // from sending duplicate requests.
        if(delegate != null && !isLoading && moreDataToLoad) {
            isLoading = true;
            delegate.loadMoreData();
        }
    }

    /**
     * Stored on the row with setTag so that recycled rows skip the findViewById lookups.
     */
    private class ViewHolder{
        ImageView mStores_Imageview;
        TextView mStoreName_Textview;
    }

}
