/*
 * Runs paired animations that swap emphasis between two layouts: one shrinks to half size while
 * sliding down 30 px, the other grows back to full size and rises, each set lasting 1000 ms and
 * both started at once. anin and anin2 are mirror moves whose end values are each other's start
 * values, while aninOne and anin2One start from zero translation and only slide the other view,
 * leaving the views where anin2 or anin begins.
 */
package com.drasarel.register;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.widget.LinearLayout;

public class AnimationPerform {


	/**
	 * Example: the women layout goes from translationX -80 to 100 and scale 1 to 0.5, the men
	 * layout from -100 to 80 and 0.5 to 1, so the two trade places and end where anin2 starts.
	 */
	public static void anin(final LinearLayout inform_women_im,final LinearLayout inform_men_im){ 
		// 女人的（从左往右）
		ObjectAnimator w_scaleX = ObjectAnimator.ofFloat(inform_women_im, "scaleX", 1f,0.5f);  
		ObjectAnimator w_scaleY = ObjectAnimator.ofFloat(inform_women_im, "scaleY", 1f,0.5f);  
		ObjectAnimator w_translationX = ObjectAnimator.ofFloat(inform_women_im, "translationX", -80,100); 
		ObjectAnimator w_translationy = ObjectAnimator.ofFloat(inform_women_im, "translationY", 0,30);
		
		final AnimatorSet wset = new AnimatorSet();  
		// setDuration on the set applies to every child animator, overriding their own durations.
		wset.setDuration(1000);
		wset.playTogether(w_scaleX,w_scaleY,w_translationX,w_translationy);

		//男人的（从左往右）
		ObjectAnimator m_scaleX = ObjectAnimator.ofFloat(inform_men_im, "scaleX", .5f,1f); 	
		ObjectAnimator m_scaleY = ObjectAnimator.ofFloat(inform_men_im, "scaleY", .5f,1f); 
		
		ObjectAnimator m_translationY = ObjectAnimator.ofFloat(inform_men_im, "translationY", 30,0);
		ObjectAnimator m_translationX = ObjectAnimator.ofFloat(inform_men_im, "translationX", -100,80);
		
		final AnimatorSet mset = new AnimatorSet();  
		mset.setDuration(1000);
		mset.playTogether(m_translationX,m_scaleX,m_scaleY,m_translationY);
		wset.start();
		mset.start();
		
	}
	/**
	 * Inverse of anin: every end value there is the start value here, so calling them alternately
	 * moves the views back and forth without jumps.
	 */
	public static void anin2(final LinearLayout inform_women_im,final LinearLayout inform_men_im){ 
		
		//男人的（从右往左）
		ObjectAnimator m_scaleX = ObjectAnimator.ofFloat(inform_men_im, "scaleX", 1f,0.5f);  
		ObjectAnimator m_scaleY = ObjectAnimator.ofFloat(inform_men_im, "scaleY", 1f,0.5f);  
		ObjectAnimator m_translationX = ObjectAnimator.ofFloat(inform_men_im, "translationX", 80,-100); 
		ObjectAnimator m_translationy = ObjectAnimator.ofFloat(inform_men_im, "translationY", 0,30);
		
		final AnimatorSet mset = new AnimatorSet();  
		mset.setDuration(1000);
		mset.playTogether(m_scaleX,m_scaleY,m_translationX,m_translationy);

		// 女人的（从右往左）
		ObjectAnimator w_translationX = ObjectAnimator.ofFloat(inform_women_im, "translationX", 100,-80); 
		ObjectAnimator w_scaleX = ObjectAnimator.ofFloat(inform_women_im, "scaleX", 0.5f,1f); 	
		ObjectAnimator w_scaleY = ObjectAnimator.ofFloat(inform_women_im, "scaleY", .5f,1f); 
		ObjectAnimator w_translationY = ObjectAnimator.ofFloat(inform_women_im, "translationY", 30,0);
		
		final AnimatorSet wset = new AnimatorSet();  
		wset.setDuration(1000);
		wset.playTogether(w_translationX,w_scaleX,w_scaleY,w_translationY);
		
		mset.start();
		wset.start();
		
	}
	
	/**
	 * Each ofFloat gives an explicit start value, so a view jumps to it when the set starts; here
	 * both views start at translation 0, their untranslated position.
	 */
	public static void aninOne(final LinearLayout inform_women_im,final LinearLayout inform_men_im){ 
		// 女人的（从左往右）
		ObjectAnimator w_scaleX = ObjectAnimator.ofFloat(inform_women_im, "scaleX", 1f,0.5f);  
		ObjectAnimator w_scaleY = ObjectAnimator.ofFloat(inform_women_im, "scaleY", 1f,0.5f);  
		ObjectAnimator w_translationX = ObjectAnimator.ofFloat(inform_women_im, "translationX", 0,100); 
		ObjectAnimator w_translationy = ObjectAnimator.ofFloat(inform_women_im, "translationY", 0,30);
		
		final AnimatorSet wset = new AnimatorSet();  
		wset.setDuration(1000);
		wset.playTogether(w_scaleX,w_scaleY,w_translationX,w_translationy);

		//男人的（从左往右）
		ObjectAnimator m_translationX = ObjectAnimator.ofFloat(inform_men_im, "translationX", 0,80);
		
		final AnimatorSet mset = new AnimatorSet();  
		mset.setDuration(1000);
		mset.playTogether(m_translationX);
		wset.start();
		mset.start();
		
	}
	
	public static void anin2One(final LinearLayout inform_women_im,final LinearLayout inform_men_im){ 
		
		//男人的（从右往左）
		ObjectAnimator m_scaleX = ObjectAnimator.ofFloat(inform_men_im, "scaleX", 1f,0.5f);  
		ObjectAnimator m_scaleY = ObjectAnimator.ofFloat(inform_men_im, "scaleY", 1f,0.5f);  
		ObjectAnimator m_translationX = ObjectAnimator.ofFloat(inform_men_im, "translationX", 0,-100); 
		ObjectAnimator m_translationy = ObjectAnimator.ofFloat(inform_men_im, "translationY", 0,30);
		
		final AnimatorSet mset = new AnimatorSet();  
		mset.setDuration(1000);
		mset.playTogether(m_scaleX,m_scaleY,m_translationX,m_translationy);

		// 女人的（从右往左）
		ObjectAnimator w_translationX = ObjectAnimator.ofFloat(inform_women_im, "translationX", 0,-80); 
		
		final AnimatorSet wset = new AnimatorSet();  
		wset.setDuration(1000);
		wset.playTogether(w_translationX);
		
		mset.start();
		wset.start();
		
	}
}
