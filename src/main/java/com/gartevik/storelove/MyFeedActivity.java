package com.gartevik.storelove;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.gartevik.storelove.adapter.ProfileAdapter;
import com.gartevik.storelove.fragment.ILikedFragment;

/**
 * My feed with the tabs "Liked" (products the user liked) and "Following" (products of the stores
 * the user follows). Both are ILikedFragment pages, told apart by the argument "view".
 */
public class MyFeedActivity extends ActionBarActivity {
	private ViewPager mPager;
	private ProfileAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		mPager = (ViewPager) findViewById(R.id.pager);

		final ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		adapter = new ProfileAdapter(this, mPager);
		adapter.addTab(bar.newTab().setText(getString(R.string.myfeed_liked)), ILikedFragment.class, feedArgs(1));
		adapter.addTab(bar.newTab().setText(getString(R.string.myfeed_following)), ILikedFragment.class, feedArgs(2));

		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(getString(R.string.myfeed_title));
	}

	private Bundle feedArgs(int view) {
		Bundle args = new Bundle();
		args.putInt("view", view);
		return args;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
