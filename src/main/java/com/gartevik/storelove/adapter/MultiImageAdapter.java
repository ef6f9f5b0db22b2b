/*
 * Backs a ViewPager of product images with one MultiImageFragment per page. getItem passes each
 * fragment its page index and the full product JSON as a string. getCount adds one page to the
 * length of the gallery's other_images array.
 */
package com.gartevik.storelove.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gartevik.storelove.fragment.MultiImageFragment;

import org.json.JSONObject;

public class MultiImageAdapter extends FragmentPagerAdapter  {

    /**
     * The product object whose JSON text is copied into every page's arguments.
     */
    JSONObject mData ;

    public MultiImageAdapter(FragmentManager fm,JSONObject data) {
        super(fm);
        mData = data;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        try {
            fragment = new MultiImageFragment();
            Bundle args = new Bundle();
            args.putInt("position", i);
            args.putString("jsonData", mData.toString());
            fragment.setArguments(args);
        } catch (Exception e) {
            fragment = null;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            // 2 other images give 3 pages; if "product_gallery" or "other_images" is missing, the
            // pager shows no pages.
            count = mData.getJSONObject("product_gallery").getJSONArray("other_images").length()+1;
        } catch (Exception e) {}
        return count;
    }
}
