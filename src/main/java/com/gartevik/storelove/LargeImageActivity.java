/*
 * Opens a title-less, full-screen window. It then parses the product JSON extra into a pager
 * adapter, ties the circle indicator to the pager and jumps to the requested page.
 */
package com.gartevik.storelove;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.gartevik.storelove.adapter.LargeImageAdapter;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagertransformer.DepthPageTransformer;

import org.json.JSONObject;

/**
 * Full-screen pager of a product's images, one zoomable page each. Extras: "productImage" is the
 * product JSON and "position" the page to open on. Back closes it.
 */
public class LargeImageActivity extends FragmentActivity {
	private ViewPager mPager;
	private CirclePageIndicator mIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView, as the platform requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_largeimage);
		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.circle_pageindicater);

		// If the extra cannot be parsed as JSON, the exception is swallowed and the pager is left
		// without an adapter.
		try {
			mPager.setAdapter(new LargeImageAdapter(getSupportFragmentManager(), new JSONObject(getIntent().getStringExtra("productImage"))));
			mPager.setPageTransformer(true, new DepthPageTransformer());
			// The adapter is set first because the indicator takes its pages from the pager.
			mIndicator.setViewPager(mPager);
			mIndicator.setFillColor(Color.WHITE);
			mIndicator.setStrokeColor(Color.GRAY);
			mIndicator.setPageColor(Color.GRAY);
			// Without a "position" extra the pager opens on page 0.
			mPager.setCurrentItem(getIntent().getIntExtra("position", 0));
		} catch (Exception e) {
		}
	}
}
