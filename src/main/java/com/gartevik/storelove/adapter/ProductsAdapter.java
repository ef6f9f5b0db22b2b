/*
 * Shows products as rows with an image, a like count, a title and a price, lets a signed-in user
 * like or unlike a product, and pages in more products through its LoadMoreInterface delegate.
 * getView fills each row from the product's JSON and from the local like store reached through the
 * UILApplication helpers. A tap on the like count updates that store, reports the new count to
 * productDelegate and redraws the list. Drawing the last row sends one load request, and
 * setNewData with data clears the flag and moves the trigger to the new last row. A user without
 * an id is offered login through a two-button dialog whose answer comes back to this adapter.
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
import com.gartevik.storelove.dilog.DialogFragment_DoubleButton;
import com.gartevik.storelove.dilog.DialogFragment_SingleButton;
import com.gartevik.storelove.interfaces.DoubleDialogFragmentInterface;
import com.gartevik.storelove.interfaces.LoadMoreInterface;
import com.gartevik.storelove.interfaces.ProductAdapterInterface;
import com.gartevik.storelove.utils.Networking;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductsAdapter extends BaseAdapter implements DoubleDialogFragmentInterface {

    // Array holds the products data
    private JSONArray mData;
    private Context context;
    public ProductAdapterInterface productDelegate;

    private LayoutInflater inflate;

    public LoadMoreInterface delegate;

    // Load more
    private int lastPosition = 0;
    private boolean isLoading;
    /**
     * Read once in the constructor, so a later currency change shows only in a new adapter.
     */
    private String currencySymbol = "";
    private ViewHolder vh = null;
    private boolean moreDataToLoad = true;

    public ProductsAdapter(Context context, JSONArray data) {
        this.context = context;
        inflate = LayoutInflater.from(context);
        mData = data;
        currencySymbol = UILApplication.getGetHelper().getCurrencySymbol();
        lastPosition = mData.length() - 1;
        moreDataToLoad = true;
    }

    /**
     * Replaces the array without touching lastPosition or the loading flags, so the load trigger
     * stays at the old last index.
     */
    public void updateData(JSONArray data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * isDataLeft false stops all further requests. True resets moreDataToLoad and clears
     * isLoading, even when data is null.
     */
    public void setNewData(JSONArray data, boolean isDataLeft) {
        if(!isDataLeft) {
            moreDataToLoad = false;
        } else {
            isLoading = false;
            if (data != null) {
                mData = data;
                lastPosition = mData.length() - 1;
                notifyDataSetChanged();
            }
            moreDataToLoad = true;
        }
    }

    @Override
    public int getCount() {
        return mData.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the title under "general", or null when the object or key is missing.
        String productTitle = null;
        try {
            productTitle = mData.getJSONObject(position).getJSONObject("general").getString("title");
        } catch (JSONException e) {
        }
        return productTitle;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflate.inflate(R.layout.row_product, null);
            vh.mDashbord_imageview = (ImageView) convertView.findViewById(R.id.dashbord_imageview);
            vh.mLikecount_Textview = (TextView) convertView.findViewById(R.id.likecount_textview);
            vh.mItemname_Textview = (TextView) convertView.findViewById(R.id.itemname_textview);
            vh.mCost_Textview = (TextView) convertView.findViewById(R.id.cost_textview);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }

        // A missing key stops the block at that field; the fields after it stay cleared instead of
        // keeping what a recycled row last showed.
        UILApplication.imageLoader.cancelDisplayTask(vh.mDashbord_imageview);
        vh.mDashbord_imageview.setImageDrawable(null);
        vh.mLikecount_Textview.setText("");
        vh.mItemname_Textview.setText("");
        vh.mCost_Textview.setText("");
        try {
            // The image is handled first, so a missing image key skips every text field after it.
            UILApplication.imageLoader.displayImage(mData.getJSONObject(position).getJSONObject("product_gallery").getString("featured_images"), vh.mDashbord_imageview, UILApplication.options);
            int productId = mData.getJSONObject(position).getInt("product_ID");
            // The icon and the count come from the local like store, not from the product JSON.
            if(UILApplication.getGetHelper().isProductLiked(productId)){
                vh.mLikecount_Textview.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.like_oc, 0, 0);
            } else {
                vh.mLikecount_Textview.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.like, 0, 0);
            }
            vh.mLikecount_Textview.setText(String.valueOf(UILApplication.getGetHelper().getProductLikeCount(productId)));
            vh.mItemname_Textview.setText(mData.getJSONObject(position).getJSONObject("general").getString("title"));
            // Setting the cost
            if(mData.getJSONObject(position).getJSONObject("general").getString("product_type").equals("variable")) {
                vh.mCost_Textview.setText("From " + currencySymbol + " " + mData.getJSONObject(position).getJSONObject("if_variants").getJSONObject("min_price").getString("price"));
            } else {
                vh.mCost_Textview.setText(currencySymbol + " " + mData.getJSONObject(position).getJSONObject("general").getJSONObject("pricing").getString("regular_price"));
            }
        } catch (Exception e){}

        // A new listener is set on every bind, so a click acts on the position this row was last
        // bound to.
        vh.mLikecount_Textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    String userId  = String.valueOf(UILApplication.getGetHelper().getUserId());
                    // An id of "0" or "" counts as not signed in and opens the login dialog
                    // instead.
                    if(!userId.equals("0") && !userId.equals("")) {
                        if(Networking.isNetworkAvailable(context)) {
                            int productId = mData.getJSONObject(position).getInt("product_ID");

                            int likeCount = UILApplication.getGetHelper().getProductLikeCount(productId);

                            if(UILApplication.getGetHelper().isProductLiked(productId)) {
                                // Toggles the local like: a liked product at 4 likes drops to 3
                                // and its like is deleted, while an unliked one at 4 rises to 5
                                // and a like is inserted.
                                likeCount = --likeCount;
                                UILApplication.getDeleteHelper().deleteProductLikes(productId);
                            } else {
                                likeCount = ++likeCount;
                                UILApplication.getInsertHelper().insertProductLike(productId);
                            }

                            // The delegate gets the updated count; notifyDataSetChanged then
                            // redraws the rows so the icon and count are read again from the
                            // changed store.
                            productDelegate.onProductLiked(position, productId, userId, likeCount);
                            notifyDataSetChanged();
                        } else {
                            showDialog_singlebutton(context.getResources().getString(R.string.no_connection));
                        }
                    } else {
                        showDialog_doublebutton(context.getResources().getString(R.string.pleaselogin), context.getResources().getString(R.string.alert_dialog_ok), context.getResources().getString(R.string.alert_dialog_notnow));
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Calling Load more method
        if(position == lastPosition) loadMoreData();

        return convertView;
    }

    /* If user reaches the last position, it asks the delegate to load more data */
    private void loadMoreData() {
        if (!isLoading && moreDataToLoad) {
            isLoading = true;
            delegate.loadMoreData();
        }
    }

    private class ViewHolder {
        ImageView mDashbord_imageview;
        TextView mLikecount_Textview;
        TextView mItemname_Textview, mCost_Textview;
    }

    private void showDialog_singlebutton(String error_message){
        DialogFragment_SingleButton alertDialogFragment = new DialogFragment_SingleButton();
        alertDialogFragment.showDialog(context, error_message);
    }

    private void showDialog_doublebutton(String message, String postive_message, String negative_message){
        DialogFragment_DoubleButton alertDialogFragment = new DialogFragment_DoubleButton();
        // The dialog reports its buttons back to onViewPressed and onClosePressed on this adapter.
        alertDialogFragment.delegate = ProductsAdapter.this;
        alertDialogFragment.showDialog(context, message, postive_message, negative_message);
    }

    @Override
    public void onViewPressed() {
        productDelegate.onLoginPressed();
    }

    @Override
    public void onClosePressed() {
    }
}
