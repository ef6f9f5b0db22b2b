package com.gartevik.storelove;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

import com.gartevik.storelove.adapter.ProfileAdapter;
import com.gartevik.storelove.fragment.stores.AllStoresFragment;
import com.gartevik.storelove.fragment.stores.StoresFollowedFragment;
import com.gartevik.storelove.fragment.stores.StoresNearByFragment;

/**
 * Stores with the tabs "All Stores" (tab 0), "Followed" and "Nearby". The map of the nearby tab is
 * part of this screen's layout and shows only while that tab is selected.
 */
public class StoresActivity extends ActionBarActivity {
	private ViewPager mPager;
	private ProfileAdapter adapter;
	private View mMap_Layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stores);

		mPager = (ViewPager) findViewById(R.id.pager);
		mMap_Layout = findViewById(R.id.map_layout);

		final ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// All three pages stay created, so the nearby page has read the region by the time its
		// tab is first shown (its setMenuVisibility asks for a region then).
		mPager.setOffscreenPageLimit(2);

		adapter = new ProfileAdapter(this, mPager);
		adapter.addTab(bar.newTab().setText(getString(R.string.stores_tab_all)), AllStoresFragment.class, null);
		adapter.addTab(bar.newTab().setText(getString(R.string.stores_tab_followed)), StoresFollowedFragment.class, null);
		adapter.addTab(bar.newTab().setText(getString(R.string.stores_tab_nearby)), StoresNearByFragment.class, null);

		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mMap_Layout.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
			}
		});

		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(getString(R.string.stores_title));
	}

	public void displayTab(int tab) {
		mPager.setCurrentItem(tab);
	}

	/**
	 * Results of screens started from this activity go on to the nearby page (its map library).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment instanceof StoresNearByFragment) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
