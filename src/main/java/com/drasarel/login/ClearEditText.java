package com.drasarel.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.vellarex.evsarex.R;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点按图标清空输入内容。
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	/* 清除按钮图标 */
	private Drawable mClearDrawable;
	/* 控件是否有焦点 */
	private boolean hasFoucs;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		// 使用EditText的默认样式，保持可编辑、可获得焦点
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// A right drawable given in the layout is used as the clear icon; otherwise the default.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.clear_edit_text_clear);
		}
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		// 默认隐藏清除图标
		setClearIconVisible(false);
		// The view listens to its own focus. A later setOnFocusChangeListener call replaces this
		// listener, and the icon then no longer follows focus.
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	/**
	 * 设置清除图标的显示与隐藏，只改变图标本身，不改变输入内容。
	 */
	public void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
	}

	/** 清除图标当前是否显示 */
	private boolean isClearIconShown() {
		return getCompoundDrawables()[2] != null;
	}

	/**
	 * A tap released on the shown icon (between the icon's left edge and the right padding)
	 * empties the field. The released event still goes to EditText so focus and the keyboard
	 * behave as usual.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && isClearIconShown()) {
			float x = event.getX();
			boolean touchable = x > (getWidth() - getTotalPaddingRight())
					&& x < (getWidth() - getPaddingRight());
			if (touchable) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 获得焦点时，有内容才显示清除图标；失去焦点时隐藏。
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * 输入内容变化时，只有在有焦点的情况下才根据内容显示清除图标。
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// This is both TextView's hook and the TextWatcher callback, so it may run twice per edit;
		// setting the icon twice gives the same result.
		super.onTextChanged(s, start, count, after);
		if (hasFoucs) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
