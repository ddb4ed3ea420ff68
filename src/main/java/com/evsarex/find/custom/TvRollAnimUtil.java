/*
 * Sets the in and out animations of a ViewFlipper, either as a vertical slide or as the platform
 * fade, and the flipper then plays them on each view switch.
 */
package com.evsarex.find.custom;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

public class TvRollAnimUtil {
	/**
	 * 垂直滚动切换动画
	 */
	public static void setTvRollAnim(Context mContext, ViewFlipper viewFlipper) {
		// Out animation: the leaving view moves from its place to one full parent height above, so
		// it slides off the top.
		TranslateAnimation am = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1.0f);
		// In animation: the entering view starts one parent height below and ends in place, so it
		// follows the leaving view upward.
		TranslateAnimation am1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0);
		am.setDuration(1000);
		am1.setDuration(1000);
		// Both animations wait 5000 ms before their 1000 ms move, so each switch holds for 5 s and
		// then rolls for 1 s.
		am1.setStartOffset(5 * 1000);
		am.setStartOffset(5 * 1000);
		viewFlipper.setInAnimation(am1);
		viewFlipper.setOutAnimation(am);

	}

	/**
	 * 
	 * 透明渐渐过度动画效果
	 */
	public static void setBlendTransAnim(Context mContext, ViewFlipper viewFlipper) {

		Animation fadeInAnimation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
		viewFlipper.setInAnimation(fadeInAnimation);
		Animation fadeoutAnimation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out);
		viewFlipper.setOutAnimation(fadeoutAnimation);
	}
}
