package com.evsarex.find.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text is drawn turned by a fixed angle about its centre, for the corner status
 * ribbon of an activity row. The background is drawn unturned.
 */
public class RotateableTextView extends TextView {

	/** Degrees, clockwise; the ribbon runs from bottom-left to top-right. */
	private static final float DEGREES = -45f;

	public RotateableTextView(Context context) {
		super(context);
	}

	public RotateableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotateableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(DEGREES, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
