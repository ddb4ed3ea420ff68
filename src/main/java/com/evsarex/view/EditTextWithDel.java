/*
 * An EditText that shows a clear icon on the right while it has focus and holds text, and empties
 * its text when a tap is lifted near its right edge. It registers itself as its own text and focus
 * listener, and hasFoucs records focus so that typing shows the icon only while focused. The right
 * drawable slot is shared with an optional arrow. The overridden setter makes imgDelete track any
 * other right drawable, and detaching drops the icon until reattach reloads it.
 */
package com.evsarex.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.vellarex.evsarex.R;

public class EditTextWithDel extends EditText implements TextWatcher,View.OnFocusChangeListener{
	
	/**
	 * This context is kept to load drawables both in initView and again when the view is
	 * reattached.
	 */
	private Context mContext;
	/* 删除按钮的引用 */
	private Drawable imgDelete;
	private Drawable mArrow;
	/* 控件是否有焦点 */
	private boolean hasFoucs = false;
	/**
	 * Holds the bounds of the delete icon from the latest lifted tap; only their width is used.
	 */
	private Rect rBounds;
	public EditTextWithDel(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}
	
	public void setEditEnble(){
	}
	/**
	 * 是否显示箭头
	 * @param isShowArrow
	 */
	public void setArrowImgVisible(boolean isShowArrow){
		// Passing false does not remove an arrow already shown. The arrow also shares the right
		// slot, so the next focus change or focused edit replaces it with the delete icon or with
		// nothing.
		if(isShowArrow){
			setArrowDrawable();
		}
	}
	
	

	/**
	 * The drawables are loaded before the first setDeleteDrawable(false). That call passes a null
	 * right drawable through the override, so imgDelete keeps the cancel image.
	 */
	private void initView() {

		// 获取快速删除按钮图片的引用
		imgDelete = mContext.getResources().getDrawable(R.drawable.btn_cancel);
		mArrow = mContext.getResources().getDrawable(R.drawable.arrows_right);
		
		// 监听文本变化
		addTextChangedListener(this);
		setOnFocusChangeListener(this);
		// 默认隐藏删除按钮
		setDeleteDrawable(false);
	}
	
	@Override
	public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		// This single signature serves both TextView's protected hook and the TextWatcher
		// callback, so both paths end here.
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 如果控件没有焦点则不显示删除按钮
		if (hasFoucs)
			setDeleteDrawable(text.length() > 0);
	}
	

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	// 根据显示图标的状态判断是否显示删除图标
	private void setDeleteDrawable(boolean isVisible) {
		setCompoundDrawablesWithIntrinsicBounds(null, null, isVisible ? imgDelete : null, null);
	}
	
	// 设置右边显示箭头
	private void setArrowDrawable() {
		setCompoundDrawablesWithIntrinsicBounds(null, null,mArrow, null);
	}
	
	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// The arrow is excluded so that showing it never makes the tap-to-clear check in
		// onTouchEvent match.
		if (right != null && right != mArrow) {
			// Any non-null right drawable other than the arrow becomes imgDelete.
			imgDelete = right;
		}
		super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The identity check means the event reaches super untouched whenever the arrow or nothing
		// fills the right slot.
		if (imgDelete != null && getCompoundDrawables()[2] == imgDelete) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The tap area only clears text while the delete icon is shown.
				// Example: icon width 40 and getWidth() 1000 clear on x > 880.
				rBounds = imgDelete.getBounds();
				// x坐标
				int x = (int) event.getX();
				// 点击位置落在右侧三倍图标宽度的区域内，则认为删除按钮被按下
				if (x > getWidth() - rBounds.width() * 3) {
					setText("");
					// The lifted event is turned into a cancel so super does not also handle it as
					// an ordinary tap.
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// After detach, touches skip clearing. setDeleteDrawable(true) shows nothing until the
		// view is attached again.
		imgDelete = null;
		rBounds = null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (imgDelete == null) {
			imgDelete = mContext.getResources().getDrawable(R.drawable.btn_cancel);
			// The icon shows only when the view is focused and non-empty, the same rule
			// onFocusChange applies.
			setDeleteDrawable(hasFoucs && getText().length() > 0);
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		 // Focus is stored before the icon update, so later onTextChanged calls see the current
		 // state.
		 hasFoucs = hasFocus;
		 if (hasFocus) {
			 setDeleteDrawable(getText().length() > 0);
         } else {
        	 setDeleteDrawable(false);
         }
	}
	
	
	
	
	
}
