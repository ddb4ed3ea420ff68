/*
 * Reads the pixel height of the activity's default display once, at construction, and getHeight
 * returns that value, so a later rotation is not reflected.
 */
package com.drasarel.selecttime;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕信息：读取当前Activity所在屏幕的像素高度。
 */
public class ScreenInfo {
    /** 屏幕高度（像素） */
    private int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        height = metric.heightPixels;
    }

    public int getHeight() {
        return height;
    }
}
