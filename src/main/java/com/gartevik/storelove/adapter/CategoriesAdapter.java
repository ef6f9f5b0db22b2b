/*
 * Shows categories from a CategoriesModel, one row per entry with a name and a thumbnail. getCount
 * and getItem go to the model's product accessors. getView reads each entry's "name" and "thumb"
 * keys, renders the name as HTML and loads the thumbnail through the shared image loader. Views
 * are reused through a ViewHolder kept in the row's tag.
 */
package com.gartevik.storelove.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartevik.storelove.Model.CategoriesModel;
import com.gartevik.storelove.R;
import com.gartevik.storelove.UILApplication;
import com.gartevik.storelove.interfaces.CategoriesInterface;

public class CategoriesAdapter extends BaseAdapter {

    public CategoriesInterface delegate;

    private LayoutInflater inflate;
    private CategoriesModel categoriesModel;

    public CategoriesAdapter(Context context, CategoriesModel data) {
        inflate = LayoutInflater.from(context);
        categoriesModel = data;
    }

    @Override
    public int getCount() {
        return categoriesModel.getProductsLength();
    }

    @Override
    public Object getItem(int position) {
        // Returns the model's entry for the row, the same object whose keys getView reads, while
        // getItemId returns only the index.
        return categoriesModel.getProducts(position);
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
            cView = inflate.inflate(R.layout.row_categories, null);
            vh.mBrowseProduct_Textview = (TextView) cView.findViewById(R.id.browseproduct_textview);
            vh.mBrowseproduct_Imageview = (ImageView) cView.findViewById(R.id.browseproduct_imageview);
            cView.setTag(vh);
        } else {
            vh = (ViewHolder) cView.getTag();
        }

        // Any missing key is swallowed. That row's views then stay cleared instead of keeping
        // whatever a recycled row last showed.
        vh.mBrowseProduct_Textview.setText("");
        vh.mBrowseproduct_Imageview.setImageDrawable(null);
        try{
            // Html.fromHtml turns tags and entities in the name into styled text, so "&amp;" shows
            // as "&". If "name" is missing, the thumbnail line is skipped as well, because both
            // sit in the same try.
            vh.mBrowseProduct_Textview.setText(Html.fromHtml(categoriesModel.getProducts(position).getString("name")));
            UILApplication.imageLoader.displayImage(categoriesModel.getProducts(position).getString("thumb"), vh.mBrowseproduct_Imageview, UILApplication.options);
        } catch (Exception e) {}

        return cView;
    }

    private class ViewHolder{
        TextView mBrowseProduct_Textview;
        ImageView mBrowseproduct_Imageview;
    }

}
