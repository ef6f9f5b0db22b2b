/*
 * Backs a ViewPager of product images with one LargeImageFragment per page. getItem passes each
 * fragment its page index and the whole product JSON as a string. getCount sizes the pager from
 * the gallery's other_images array plus one page.
 */
package com.gartevik.storelove.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gartevik.storelove.fragment.LargeImageFragment;

import org.json.JSONObject;

public class LargeImageAdapter extends FragmentPagerAdapter {

    private JSONObject mData ;

    public LargeImageAdapter(FragmentManager fm,JSONObject data) {
        super(fm);
        mData = data;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        try {
            fragment = new LargeImageFragment();
            Bundle args = new Bundle();
            args.putInt("position", i);
            // Every page's arguments hold the full product JSON as text, so each fragment rebuilds
            // it from that string.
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
            // One page more than the number of other images: 3 other images give 4 pages. A
            // missing gallery or array gives 0 pages.
            count = mData.getJSONObject("product_gallery").getJSONArray("other_images").length()+1;
        } catch (Exception e) {}
        return count;
    }

}
