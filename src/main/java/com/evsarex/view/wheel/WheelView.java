/*
 * Passes every constructor through to the base wheel; its one addition lets a listener of this
 * package's type be registered.
 */
package com.evsarex.view.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 滚轮控件（即 com.drasarel.selecttime.WheelView），另可挂本包的 OnWheelChangedListener，
 * 回调里拿到的是本包的 WheelView。
 */
public class WheelView extends com.drasarel.selecttime.WheelView {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Calls the listener with this wheel whenever the current item changes.
	 */
	public void addChangingListener(final OnWheelChangedListener listener) {
		addChangingListener(new com.drasarel.selecttime.OnWheelChangedListener() {
			@Override
			public void onChanged(com.drasarel.selecttime.WheelView wheel, int oldValue, int newValue) {
				// The base wheel reports itself as its own type; WheelView.this gives the listener
				// this subclass instance instead, with the item numbers unchanged.
				listener.onChanged(WheelView.this, oldValue, newValue);
			}
		});
	}
}
