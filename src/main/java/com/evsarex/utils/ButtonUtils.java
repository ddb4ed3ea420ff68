/*
 * Debounces taps with one shared static timestamp; all three checks read and update lastClick, so
 * each call affects the others.
 */
package com.evsarex.utils;

public class ButtonUtils {
	
	static long lastClick = 0;
	
	/**
	 * 是否快速双击, 当前设置为1秒
	 * @return
	 */
	public static boolean isFastDoubleClick() {
		// lastClick changes only when a tap is accepted, so all taps within 1000 ms of the last
		// accepted one are rejected.
		if (System.currentTimeMillis() - lastClick <= 1000) {
            return true;
		} else {
			lastClick = System.currentTimeMillis();
			return false;
		}
	}
	
	/**
	 * 是否快速双击,  间隔不能小于200ms
	 * @param timeSpan: 设置间隔时间
	 * @return
	 */
	public static boolean isFastDoubleClick(int timeSpan) {
		
		// Spans below 200 ms are raised to 200; 50 becomes 200.
		int time = timeSpan <= 200 ? 200:timeSpan;
		
		if (System.currentTimeMillis() - lastClick <= time) {
            return true;
		} else {
			lastClick = System.currentTimeMillis();
			return false;
		}
	}
	
	/**
	 * 实现连击验证, 1s范围内有多次点击,并且执行代码, 可用于调试界面，查询调试信息等，记得跳转界面后将lastClick清零
	 * @return true, 可以继续向下操作
	 */
	public static boolean isComboClick() {
		// lastClick is refreshed on both branches, so taps under 1000 ms apart keep returning
		// true.
		if (System.currentTimeMillis() - lastClick <= 1000) {
			lastClick = System.currentTimeMillis();
            return true;
		} else {
			lastClick = System.currentTimeMillis();
			return false;
		}
	}

}
