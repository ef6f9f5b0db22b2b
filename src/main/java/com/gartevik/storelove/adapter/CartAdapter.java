/*
 * Shows the cart items with row totals, and removes an item once the user confirms in a dialog.
 * getView binds each CartModel and wires the delete icon to deleteAlertDialog. On "yes" the item
 * is deleted through the delete helper and removed from the same ArrayList the caller passed in.
 * The delegate is then told to refresh the cart count, and the list redraws. The currency symbol
 * is read once at construction and does not change for the life of the adapter.
 */
package com.gartevik.storelove.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartevik.storelove.Model.CartModel;
import com.gartevik.storelove.R;
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.CartAdapterInterface;

import java.util.ArrayList;

public class CartAdapter extends BaseAdapter{

    /**
     * Called after each confirmed deletion so the caller can refresh its cart count; it has to be
     * set before the user confirms a delete.
     */
    public CartAdapterInterface delegate;
    
	private Activity activity;
	private LayoutInflater inflate;
    private ArrayList<CartModel> mCartModel;
    /**
     * Read once in the constructor, so rows keep this symbol even if the stored one changes later.
     */
    String currencySymbol = "";

    public CartAdapter(Activity activityValue, ArrayList<CartModel> cartModelArrayList) {
        activity = activityValue;
    	inflate = LayoutInflater.from(activity);
        mCartModel = cartModelArrayList;
        currencySymbol = UILApplication.getGetHelper().getCurrencySymbol();
    }

    @Override
    public int getCount() {
        return mCartModel.size();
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
    public View getView(final int position, View cView, ViewGroup group) {
        ViewHolder vh;
        if (cView == null) {
            vh = new ViewHolder();
            cView = inflate.inflate(R.layout.row_products, null);
            vh.mProductName_Textview = (TextView) cView.findViewById(R.id.productName_textview);
            vh.mProductPrice_Textview = (TextView) cView.findViewById(R.id.productPrice_textview);
            vh.mProductDetails_Textview = (TextView) cView.findViewById(R.id.productdetails_textview);
            vh.mProductImage_ImageView = (ImageView) cView.findViewById(R.id.productImage_imageView);
            vh.mDelete_Imageview = (ImageView) cView.findViewById(R.id.delete_imageview);
            cView.setTag(vh);
        } else {
            vh = (ViewHolder) cView.getTag();
        }

        UILApplication.imageLoader.displayImage(mCartModel.get(position).getProductImage(), vh.mProductImage_ImageView,UILApplication.options);
        vh.mProductName_Textview.setText(String.valueOf(mCartModel.get(position).getProductName()));
        // The row total is unit price times count, shown to two decimals: a price of 12.5 and a
        // count of 3 show the symbol followed by "37.50".
        vh.mProductPrice_Textview.setText(currencySymbol +" "+formatPrice(mCartModel.get(position).getProductPrice() * mCartModel.get(position).getProductCount()));
        // The unit price is shown with no decimals, and String.format rounds half up, so 12.5 with
        // a count of 3 reads "13 x 3".
        vh.mProductDetails_Textview.setText(currencySymbol +" "+formatPriceToZeroDecimal(mCartModel.get(position).getProductPrice()) +" x " + String.valueOf(mCartModel.get(position).getProductCount()));

        // Each bind sets a new listener that replaces the one from the row's earlier position, so
        // a recycled delete icon always acts on the position now shown.
        vh.mDelete_Imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAlertDialog(mCartModel.get(position).getProductId(),position);
            }
        });

        return cView;
    }

    /**
     * The dialog cannot be cancelled, so the user must choose yes or no; position is used as the
     * list index when yes is pressed.
     */
    public void deleteAlertDialog(final int productId, final int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(activity.getString(R.string.app_name));
        dialog.setMessage(activity.getString(R.string.deletmsg));
        dialog.setCancelable(false);
        dialog.setPositiveButton(activity.getResources().getString(R.string.alert_dialog_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // The order matters: the stored entry is deleted first, then the in-memory item,
                // then the count is refreshed, and notifyDataSetChanged runs last so the redraw
                // sees the shifted positions.
                UILApplication.getDeleteHelper().deleteCartDetails(productId);
                mCartModel.remove(position);
                delegate.updateCartCount();
                notifyDataSetChanged();
            }
        });

        dialog.setNegativeButton(activity.getResources().getString(R.string.alert_dialog_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * String.format uses the default locale, so the decimal separator follows the device settings.
     */
    private String formatPrice(double price){
        return String.format("%.2f", price);
    }

    private String formatPriceToZeroDecimal(double price){
        return String.format("%.0f", price);
    }

    private class ViewHolder{
        TextView mProductName_Textview;
        TextView mProductPrice_Textview;
        TextView mProductDetails_Textview;
        ImageView mProductImage_ImageView;
        ImageView mDelete_Imageview;
    }

}
