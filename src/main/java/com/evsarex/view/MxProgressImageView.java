/*
 * Shows an image with an optional upload overlay. While progress mode is on and progress is below
 * 100, onDraw covers the top part of the image with a translucent black mask and centres the
 * percentage over it. Both setters invalidate, so every change is redrawn.
 */
package com.evsarex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 聊天图片：进度模式下在图片上盖一层半透明遮罩，遮住尚未完成的部分，中间显示百分比（上传进度）。
 */
public class MxProgressImageView extends ImageView {

	/** 上传进度回调，progress 为 0-100 */
	public interface MxImageUploadListener {
		void onProgressUpdate(int progress);
	}

	private boolean mIsProgressMode;
	private int mProgress;
	private final Paint mMaskPaint = new Paint();
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MxProgressImageView(Context context) {
		super(context);
		init();
	}

	public MxProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MxProgressImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Black with partial alpha, so the image still shows through the mask.
		mMaskPaint.setColor(0x88000000);
		mTextPaint.setColor(0xFFFFFFFF);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * Turns the progress overlay on or off.
	 */
	public void setIsProgressMode(boolean isProgressMode) {
		if (mIsProgressMode != isProgressMode) {
			mIsProgressMode = isProgressMode;
			invalidate();
		}
	}

	/**
	 * Progress in percent, kept within 0-100.
	 */
	public void updateProgress(int progress) {
		// Values outside 0-100 are clamped; for example, 150 is stored as 100, which hides the
		// overlay.
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The overlay goes away once the upload is complete.
		if (!mIsProgressMode || mProgress >= 100) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		// The mask covers the part not yet done, from the top down to (100 - progress)%.
		int maskBottom = height * (100 - mProgress) / 100;
		canvas.drawRect(0, 0, width, maskBottom, mMaskPaint);
		// Shifts the baseline so the text's ascent-to-descent box sits centred vertically.
		float baseline = height / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
		canvas.drawText(mProgress + "%", width / 2f, baseline, mTextPaint);
	}
}
