/*
 * Builds a title bar in code: a back icon at the left, a centred title and a text button at the
 * right. The back icon finishes the hosting Activity unless setLeftListener replaces that action.
 * The right button stays hidden unless the layout attribute gives it text.
 */
package com.evsarex.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.evsarex.R;

/**
 * 标题栏：左边返回键，中间标题，右边一个文字按钮（布局里给出 titleViewRightText 时显示）。
 * 返回键默认关闭所在的 Activity。
 */
public class TitleView extends RelativeLayout {

	private ImageView mLeftIv;
	private TextView mTitleTv;
	private TextView mRightTv;

	public TitleView(Context context) {
		this(context, null);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(final Context context, AttributeSet attrs) {
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (12 * density);
		// A background set in the layout is kept; otherwise the bar gets the app's main colour.
		if (getBackground() == null) {
			setBackgroundColor(getResources().getColor(R.color.main_color));
		}
		// Set before the side views are built, because their height is read from it below.
		if (getMinimumHeight() == 0) {
			setMinimumHeight((int) (48 * density));
		}

		mLeftIv = new ImageView(context);
		mLeftIv.setImageResource(R.drawable.title_view_back);
		mLeftIv.setPadding(padding, padding, padding, padding);
		// The back icon is as tall as the bar's minimum height, 48dp by default, which gives it a
		// full-height touch area.
		LayoutParams leftLp = new LayoutParams(LayoutParams.WRAP_CONTENT, getMinimumHeight());
		leftLp.addRule(ALIGN_PARENT_LEFT);
		leftLp.addRule(CENTER_VERTICAL);
		addView(mLeftIv, leftLp);
		mLeftIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing when the view was created with a context that is not an Activity.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});

		mTitleTv = new TextView(context);
		mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitleTv.setTextColor(0xFFFFFFFF);
		mTitleTv.setSingleLine(true);
		LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centred in the whole bar, not in the space between the two side views.
		titleLp.addRule(CENTER_IN_PARENT);
		addView(mTitleTv, titleLp);

		mRightTv = new TextView(context);
		mRightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mRightTv.setTextColor(0xFFFFFFFF);
		mRightTv.setGravity(Gravity.CENTER);
		mRightTv.setPadding(padding, 0, padding, 0);
		mRightTv.setVisibility(GONE);
		LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, getMinimumHeight());
		rightLp.addRule(ALIGN_PARENT_RIGHT);
		rightLp.addRule(CENTER_VERTICAL);
		addView(mRightTv, rightLp);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
			String title = a.getString(R.styleable.TitleView_titleViewText);
			if (title != null) {
				setTitleText(title);
			}
			String right = a.getString(R.styleable.TitleView_titleViewRightText);
			if (right != null) {
				mRightTv.setText(right);
				// This is the only place the right button is made visible; setRightListener alone
				// does not show it.
				mRightTv.setVisibility(VISIBLE);
			}
			a.recycle();
		}
	}

	public void setTitleText(String title) {
		mTitleTv.setText(title);
	}

	/**
	 * Replaces the default back action (finishing the activity).
	 */
	public void setLeftListener(OnClickListener listener) {
		mLeftIv.setOnClickListener(listener);
	}

	public void setRightListener(OnClickListener listener) {
		mRightTv.setOnClickListener(listener);
	}
}
