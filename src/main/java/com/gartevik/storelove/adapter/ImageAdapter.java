/*
 * Feeds the help pager one fragment per entry of two parallel resource arrays. getItem creates a
 * page whose only argument is its index. The page looks up its image and caption by that index
 * when its view is built, so both arrays must be the same length.
 */
package com.gartevik.storelove.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartevik.storelove.R;

/**
 * Pager of the fixed help pages shown by MainActivity: one placeholder image with a word per page.
 */
public class ImageAdapter extends FragmentPagerAdapter {

	/**
	 * The page count comes from this array, so HELP_WORDS needs an entry at every index of it.
	 */
	private static final int[] HELP_IMAGES = {R.drawable.help_browse, R.drawable.help_like, R.drawable.help_follow, R.drawable.help_shop};
	private static final int[] HELP_WORDS = {R.string.help_browse, R.string.help_like, R.string.help_follow, R.string.help_shop};

	public ImageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		// A new fragment is created on each call. The index travels in the arguments bundle, so
		// the page still works if the pager recreates it from those arguments.
		Fragment fragment = new HelpPageFragment();
		Bundle args = new Bundle();
		args.putInt("position", i);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return HELP_IMAGES.length;
	}

	/**
	 * One help page: the page's image in fragment_image with its word over it.
	 */
	public static class HelpPageFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			FrameLayout view = (FrameLayout) inflater.inflate(R.layout.fragment_image, container, false);
			// This index selects from both arrays, so it must be within their length.
			int position = getArguments().getInt("position");
			ImageView intro_Imageview = (ImageView) view.findViewById(R.id.intro_imageview);
			intro_Imageview.setImageResource(HELP_IMAGES[position]);

			// The caption is added in code on top of the inflated frame and centred. Its text size
			// of 36 is in scaled pixels.
			TextView word_Textview = new TextView(getActivity());
			word_Textview.setText(HELP_WORDS[position]);
			word_Textview.setTextColor(Color.WHITE);
			word_Textview.setTextSize(36);
			view.addView(word_Textview, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			return view;
		}
	}
}
