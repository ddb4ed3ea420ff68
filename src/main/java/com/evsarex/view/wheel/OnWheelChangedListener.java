/*
 * Callback type for this package's WheelView, which adapts it to the base wheel's listener.
 */
package com.evsarex.view.wheel;

/**
 * 滚轮当前项改变的回调，oldValue/newValue 为改变前后的项序号。
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
