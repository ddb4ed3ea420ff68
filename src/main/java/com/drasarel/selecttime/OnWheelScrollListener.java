package com.drasarel.selecttime;

/**
 * Wheel scrolled listener interface.
 * <p>It uses to notify when wheel is scrolled with mouse or touch gestures.
 * Also it can can be used to catch a moment when scrolling is finished.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose scrolling is started
     */
    public void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose scrolling is finished
     */
    public void onScrollingFinished(WheelView wheel);
}
