/*
 * Fills the navigation drawer with one row per menu label, each with an icon picked by index from
 * a fixed drawable table. The cart row, at index 4, also shows the current cart count, read from
 * the get helper on every bind. Calling notifyDataSetChanged after the cart changes therefore
 * refreshes the badge. Rows are reused through a ViewHolder kept in the tag.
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

public class MenuDrawerAdapter extends BaseAdapter{

    private LayoutInflater inflate;
    private String[] menu;
    /**
     * Matched to menu labels by index, so a menu with more than nine entries makes icons[position]
     * throw ArrayIndexOutOfBoundsException.
     */
    private int[] icons = {R.drawable.home,R.drawable.feed,R.drawable.stores,R.drawable.orders,R.drawable.cart,R.drawable.categories,R.drawable.region,R.drawable.settings,R.drawable.contactus};

    public MenuDrawerAdapter(Context context, String[] menuData) {
        inflate = LayoutInflater.from(context);
        menu = menuData;
    }

    @Override
    public int getCount() {
        return menu.length;
    }

    @Override
    public Object getItem(int position) {
        return menu[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View cView, ViewGroup group) {
        ViewHolder vh;
        if (cView == null) {
            cView = inflate.inflate(R.layout.drawer_list_item, null);
            vh = new ViewHolder();
            vh.mMenu_Textview = (TextView) cView.findViewById(R.id.menu_textview);
            vh.mCartcount_Textview = (TextView) cView.findViewById(R.id.cartcount_textview);
            cView.setTag(vh);
        } else {
            vh = (ViewHolder) cView.getTag();
        }
        vh.mMenu_Textview.setText(menu[position]);
        // The icon is drawn to the left of the label at its own size.
        vh.mMenu_Textview.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
        // The cart entry shows the number of items in the cart
        if(position == 4){
            int cartCount =  UILApplication.getGetHelper().getCartCount();
            if(cartCount > 0)
            vh.mCartcount_Textview.setText(String.valueOf(cartCount));
            else
                vh.mCartcount_Textview.setText("");
        }else
            vh.mCartcount_Textview.setText("");
        return cView;
    }

    private class ViewHolder{
        TextView mMenu_Textview;
        TextView mCartcount_Textview;
    }

}
