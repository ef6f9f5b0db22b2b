package com.viewpagertransformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Depth page animation: the page moving off to the left slides normally, while the page behind
 * it stays in place, fading in and growing from MIN_SCALE as it comes forward.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View view, float position) {
		if (position <= -1 || position >= 1) {
			// Off screen.
			view.setAlpha(0);
		} else if (position <= 0) {
			// The page on the left uses the default slide.
			view.setAlpha(1);
			view.setTranslationX(0);
			view.setScaleX(1);
			view.setScaleY(1);
		} else {
			// The page on the right is held in place against the slide, fades and shrinks.
			view.setAlpha(1 - position);
			view.setTranslationX(view.getWidth() * -position);
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			view.setScaleX(scale);
			view.setScaleY(scale);
		}
	}
}
