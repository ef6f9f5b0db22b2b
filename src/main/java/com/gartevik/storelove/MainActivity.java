/*
 * Shows a swipeable help pager on first launch and skips straight to SplashScreenActivity
 * afterwards. An int "view_status" in this activity's private preferences records the choice. It
 * reads 0 until the proceed text is tapped, which stores 1 and opens the splash screen.
 */
package com.gartevik.storelove;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gartevik.storelove.adapter.ImageAdapter;
import com.viewpagertransformer.DepthPageTransformer;

public class MainActivity extends FragmentActivity {
	private ViewPager mPager; // Pager widget.
	private TextView mProceed_Textview;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a fresh install getInt falls back to 0, so the help pager shows; once 1 is stored,
		// this branch forwards and finishes without inflating any layout.
		if (getClass_ViewStatus() == 1) {
			Intent splashActivity = new Intent(MainActivity.this,
					SplashScreenActivity.class);
			startActivity(splashActivity);
			finish();
		} else {
			// requestWindowFeature must come before setContentView or the framework throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_help);
			mPager = (ViewPager) findViewById(R.id.pager);
			mProceed_Textview = (TextView) findViewById(R.id.proceed_textview);

			mPager.setAdapter(new ImageAdapter(
					getSupportFragmentManager()));
			mPager.setPageTransformer(true, new DepthPageTransformer());

			mProceed_Textview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Storing 1 before leaving makes every later launch take the forward branch
					// above.
					setClass_ViewStatus(1);
					startActivity(new Intent(MainActivity.this,
							SplashScreenActivity.class));
					finish();

				}
			});
		}
	}


	public void setClass_ViewStatus(int value) {
		// getPreferences keys the file to this activity, so "view_status" lives in a preferences
		// file named for MainActivity.
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Write int value in to the SharedPreferences
		editor.putInt("view_status", value);
		// Commit to storage
		editor.commit();
	}

	public int getClass_ViewStatus() {
		// Restore preferences
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		return settings.getInt("view_status", 0);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
