/*
 * A single-line TextView that cuts long text with an ellipsis at the end. Its next() plays an
 * entry animation: callers set the new text and then call next() to slide it up from below while
 * it fades in.
 */
package com.evsarex.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 单行滚动文字：setText 换上文字，next() 让当前文字从下方滚入。
 */
public class RollTextView extends TextView {

	/** 滚入动画时长（毫秒） */
	private static final long ROLL_DURATION = 400;

	public RollTextView(Context context) {
		super(context);
		init();
	}

	public RollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * Rolls the current text in from below, fading it in.
	 */
	public void next() {
		// true makes both animations share one interpolator.
		AnimationSet set = new AnimationSet(true);
		// Y moves from one full view height below the resting place up to it; X does not change.
		set.addAnimation(new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		// The duration is set on the set, so it applies to both animations.
		set.setDuration(ROLL_DURATION);
		startAnimation(set);
	}
}
