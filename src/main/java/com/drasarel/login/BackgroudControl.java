/*
 * Rotates a view's background through a list of drawable resource ids, and each image is blurred
 * by WelcomePageImageLoader before it is set. With two or more ids, the first setBackgroudImage
 * call fades the first image in and posts a runnable to run 5000 ms later. That runnable advances
 * the index and calls setBackgroudImage again, which fades the view out. The fade-out listener
 * then fades the next image in and posts the runnable again. With a single id the blurred image is
 * set once without animation, an empty array does nothing, and clearMemory stops the cycle.
 */
package com.drasarel.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.drasarel.welcome.WelcomePageImageLoader;
import com.vellarex.evsarex.R;

@SuppressLint("NewApi")
public class BackgroudControl {

	private Context context = null;
	private View view = null;
	private int[] imgIdArray;
	private final int delayTime = 5000;
	private int curImageIndex= 0;
	private Animation animation = null;
	private Handler mHandler = null;
	private boolean firstEnter = true;
	
	public BackgroudControl(Context context, View target, int[] data) {
		this.context = context;
		this.view = target;
		this.imgIdArray = data;
		this.mHandler = new Handler();
	}

	
	public void setBackgroudImage() {
		if(this.imgIdArray.length > 1) {
			if(firstEnter) {
				firstEnter = false;
				startFadeInAnimation();
			} else {
				startFadeOutAnimation();
			} 
		} else if(this.imgIdArray.length == 1) {
			Bitmap bmp = WelcomePageImageLoader.getInstance().canvertGaussianBlur(context.getResources(), this.imgIdArray[curImageIndex]);
			if(bmp != null){
				// setBackground exists only from API 16, so older releases use
				// setBackgroundDrawable.
				if(Build.VERSION.SDK_INT >= 16) {
					this.view.setBackground(new BitmapDrawable(context.getResources(), bmp));
				} else {
					this.view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bmp));
				}
			}
		}
	}

	//开始淡出动画
	private void startFadeOutAnimation() {
		// Cancels and drops any running animation before loading a new one, so only one
		// listener-driven animation is attached to the view.
		if(animation != null){
			animation.cancel();
			animation.reset();
			animation = null;
		}
		animation = AnimationUtils.loadAnimation(context, R.anim.anim_fade_out);
		animation.setAnimationListener(animationListener);
		this.view.startAnimation(animation);
	}

	private void startFadeInAnimation() {
		// The handler is null after clearMemory, so a fade-out that ends after cleanup does not
		// restart the cycle.
		if(null != mHandler) {
			if(Build.VERSION.SDK_INT >= 16) {
				this.view.setBackground(new BitmapDrawable(context.getResources(), 
						WelcomePageImageLoader.getInstance().canvertGaussianBlur(context.getResources(), this.imgIdArray[curImageIndex])));
			} else {
				this.view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), 
						WelcomePageImageLoader.getInstance().canvertGaussianBlur(context.getResources(), this.imgIdArray[curImageIndex])));
			}
			animation = AnimationUtils.loadAnimation(context, R.anim.anim_fade_in);
			this.view.startAnimation(animation);
			mHandler.postDelayed(changeBackgroudRunnable, delayTime);
		}
	}

	

	private Runnable changeBackgroudRunnable = new Runnable() {
		@Override
		public void run() {
			curImageIndex ++;
			// Wraps back to the start: with three images, index 2 becomes 3 % 3 = 0.
			curImageIndex = curImageIndex % (imgIdArray.length);
			setBackgroudImage();
		}
	};

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Swaps in the next image only after the fade-out has finished.
			startFadeInAnimation();
		}
	};

	public void clearMemory() {

		mHandler.removeCallbacksAndMessages(null);
		if(animation != null){
			animation.cancel();
			animation.reset();
			animation = null;
		}
		mHandler = null;
		System.gc();
	}
	
}
