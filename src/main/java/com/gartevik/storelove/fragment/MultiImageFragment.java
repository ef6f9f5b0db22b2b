/*
 * Shows one image from a product's gallery in its own page, choosing it from the "jsonData" JSON
 * by the "position" argument. Position 0 shows the featured image, and position n shows entry n-1
 * of other_images. Tapping the image opens LargeImageActivity with the same JSON and position.
 */
package com.gartevik.storelove.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartevik.storelove.LargeImageActivity;
import com.gartevik.storelove.R;
import com.gartevik.storelove.UILApplication;

import org.json.JSONObject;

public class MultiImageFragment extends Fragment{
	private ImageView mIntro_Imageview;
	private JSONObject imageData; 
	/**
	 * 0 selects the featured image; higher values are 1-based positions in other_images.
	 */
	int currentPosition = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_image, container, false);
    	mIntro_Imageview = (ImageView) view.findViewById(R.id.intro_imageview);
    	currentPosition = getArguments().getInt("position");
    	try{
    		// A parse failure is ignored and leaves imageData null, so no image is loaded.
    		imageData = new JSONObject(getArguments().getString("jsonData"));
    	}catch(Exception e){}
    	mIntro_Imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent largeImage = new Intent(getActivity(), LargeImageActivity.class);
				largeImage.putExtra("productImage", imageData.toString());
				largeImage.putExtra("position", currentPosition);
				startActivity(largeImage);
			}
		});
        return view;
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try{
			if(currentPosition == 0){
				UILApplication.imageLoader.displayImage(imageData.getJSONObject("product_gallery").getString("featured_images"), mIntro_Imageview, UILApplication.options);
			}else{
				// The index is shifted by one because position 0 is the featured image; position
				// 2, for example, reads other_images index 1.
				UILApplication.imageLoader.displayImage(imageData.getJSONObject("product_gallery").getJSONArray("other_images").get(currentPosition-1).toString(), mIntro_Imageview, UILApplication.options);
			}
		}catch(Exception e){}
	}
}
