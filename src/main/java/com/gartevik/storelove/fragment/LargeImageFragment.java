/*
 * Shows one gallery image in a zoomable view. Each time the view is created, it parses the product
 * JSON from the arguments, picks the URL for its page index, and hands it to the shared image
 * loader with the app's display options. Missing keys, an index past the end of other_images, or
 * bad JSON all fall into the empty catch, and then no image is requested.
 */
package com.gartevik.storelove.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartetro.library.imagezoom.ImageViewTouch;
import com.gartevik.storelove.R;
import com.gartevik.storelove.UILApplication;

import org.json.JSONObject;

/**
 * One zoomable page of LargeImageActivity. Arguments "position" and "jsonData" (the product
 * JSON): page 0 shows featured_images, page n shows other_images[n-1].
 */
public class LargeImageFragment extends Fragment {
	private ImageViewTouch mLargeImage_Imageview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_largeimage, container, false);
		mLargeImage_Imageview = (ImageViewTouch) view.findViewById(R.id.largeimage_imageview);
		int position = getArguments().getInt("position");
		try {
			// The whole product JSON is parsed again for each page, and only product_gallery is
			// used.
			JSONObject gallery = new JSONObject(getArguments().getString("jsonData")).getJSONObject("product_gallery");
			String imageUrl = position == 0 ? gallery.getString("featured_images") : gallery.getJSONArray("other_images").getString(position - 1);
			// The image is loaded asynchronously, so the view is returned before it appears.
			UILApplication.imageLoader.displayImage(imageUrl, mLargeImage_Imageview, UILApplication.options);
		} catch (Exception e) {
		}
		return view;
	}
}
