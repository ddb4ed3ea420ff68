/*
 * Builds a settings row in code: a title on the left, a text that fills the remaining width, and
 * an icon at the end that stays hidden until a drawable is given. The three children are created
 * before the layout attributes are read, because the attribute values go through the same setters
 * that callers use.
 */
package com.evsarex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellarex.evsarex.R;

/**
 * 设置页的一行：左边标题，右边说明文字和一个小图标（箭头、选中标记等）。
 * 布局里可用 sivTitle、sivRight、sivDrawableRight 给出初始内容。
 */
public class SettingItemView extends LinearLayout {

	private TextView mTitleTv;
	private TextView mRightTv;
	private ImageView mRightIv;

	public SettingItemView(Context context) {
		this(context, null);
	}

	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Clickable, so the row itself takes clicks.
		setClickable(true);
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (12 * density);
		// Padding set in the layout is kept; only a row with neither side padded gets 12dp on both
		// sides.
		if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
			setPadding(padding, 0, padding, 0);
		}
		// Default height of 48dp unless the layout already set a minimum height.
		if (getMinimumHeight() == 0) {
			setMinimumHeight((int) (48 * density));
		}

		mTitleTv = new TextView(context);
		mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTitleTv.setTextColor(0xFF333333);
		mTitleTv.setSingleLine(true);
		addView(mTitleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// The right text takes the rest of the row, so its gravity decides where it sits.
		mRightTv = new TextView(context);
		mRightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mRightTv.setTextColor(0xFF999999);
		mRightTv.setSingleLine(true);
		mRightTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// Width 0 with weight 1 makes this text take all the space the title and icon leave.
		LayoutParams rightLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		rightLp.leftMargin = padding;
		addView(mRightTv, rightLp);

		mRightIv = new ImageView(context);
		LayoutParams ivLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivLp.leftMargin = (int) (8 * density);
		// GONE rather than invisible, so the hidden icon takes no space and its margin is not
		// applied.
		mRightIv.setVisibility(GONE);
		addView(mRightIv, ivLp);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
			String title = a.getString(R.styleable.SettingItemView_sivTitle);
			if (title != null) {
				setTitle(title);
			}
			String right = a.getString(R.styleable.SettingItemView_sivRight);
			if (right != null) {
				setRight(right);
			}
			// 0 means the attribute is not set, and setDrawableRight would treat 0 as hide anyway.
			int drawableRight = a.getResourceId(R.styleable.SettingItemView_sivDrawableRight, 0);
			if (drawableRight != 0) {
				setDrawableRight(drawableRight);
			}
			// The TypedArray goes back to the pool once it has been read.
			a.recycle();
		}
	}

	public void setTitle(String title) {
		mTitleTv.setText(title);
	}

	public void setRight(String right) {
		mRightTv.setText(right);
	}

	/**
	 * Shows the given image at the right end of the row; 0 hides it.
	 */
	public void setDrawableRight(int resId) {
		if (resId == 0) {
			// The image is cleared as well, so no drawable is held while the icon is hidden.
			mRightIv.setImageDrawable(null);
			mRightIv.setVisibility(GONE);
		} else {
			mRightIv.setImageResource(resId);
			mRightIv.setVisibility(VISIBLE);
		}
	}

	/**
	 * Gravity of the right text. Without a vertical part it stays centred vertically.
	 */
	public void setItemTextGravity(int gravity) {
		// Example: Gravity.LEFT alone becomes LEFT | CENTER_VERTICAL, while a gravity that already
		// has Gravity.TOP keeps it.
		if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
			gravity |= Gravity.CENTER_VERTICAL;
		}
		mRightTv.setGravity(gravity);
	}
}
