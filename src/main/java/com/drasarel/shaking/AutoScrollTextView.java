package com.drasarel.shaking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line ticker: the text added with addText runs from the right edge to the left, over and
 * over, once startScroll is called. Used for the "who won what" line of the shake screen.
 */
public class AutoScrollTextView extends TextView {

    /** Pixels moved per frame. */
    private static final float STEP = 2f;
    /** Delay between frames, in milliseconds. */
    private static final long FRAME_DELAY = 30;

    private final StringBuilder mText = new StringBuilder();
    private float mOffset = 0f;
    private boolean mScrolling = false;

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mScrolling) {
                return;
            }
            mOffset += STEP;
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Stops the ticker and empties it. */
    public void clearText() {
        stopScroll();
        mText.setLength(0);
        mOffset = 0f;
        invalidate();
    }

    /** Appends text to the ticker line; null is ignored. */
    public void addText(String text) {
        if (text != null) {
            mText.append(text);
        }
        invalidate();
    }

    /** Starts running the text from the right edge. */
    public void startScroll() {
        removeCallbacks(mScrollRunnable);
        mOffset = 0f;
        mScrolling = true;
        post(mScrollRunnable);
    }

    private void stopScroll() {
        mScrolling = false;
        removeCallbacks(mScrollRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mText.length() == 0) {
            return;
        }
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        String text = mText.toString();
        float textWidth = paint.measureText(text);
        int width = getWidth();
        // One pass runs from the right edge until the text has left at the left edge.
        float pass = width + textWidth;
        if (pass > 0 && mOffset > pass) {
            mOffset = mOffset % pass;
        }
        float x = width - mOffset;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float y = (getHeight() - fm.bottom - fm.top) / 2f;
        canvas.drawText(text, x, y, paint);
    }
}
