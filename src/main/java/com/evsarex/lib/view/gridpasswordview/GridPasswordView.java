package com.evsarex.lib.view.gridpasswordview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsarex.lib.R;

/**
 * Payment-password box: a row of six cells, one per digit, each showing a dot once its digit is
 * typed. The digits go into one see-through EditText laid over the cells, so tapping anywhere
 * on the grid opens the number keyboard. Listeners hear every change and the moment all cells
 * are filled.
 */
public class GridPasswordView extends FrameLayout {

	/** Told the password as it is typed. */
	public interface OnPasswordChangedListener {
		/** Any change of the typed password. */
		void onChanged(GridPasswordView gridPasswordView, String psw);

		/** All cells are filled. */
		void onMaxLength(GridPasswordView gridPasswordView, String psw);
	}

	/** Number of digits (cells). */
	public static final int PASSWORD_LENGTH = 6;
	/** Shown in a filled cell instead of the digit. */
	private static final String PASSWORD_DOT = "\u25CF";
	private static final int GRID_COLOR = 0xFFCCCCCC;

	private LinearLayout mCells;
	private TextView[] mCellViews;
	private EditText mInputView;
	private OnPasswordChangedListener mListener;

	public GridPasswordView(Context context) {
		super(context);
		init(context);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GridPasswordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.gridpasswordview, this);
		mCells = (LinearLayout) getChildAt(0);
		mInputView = (EditText) findViewById(R.id.inputView);
		mCellViews = new TextView[PASSWORD_LENGTH];
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			if (i > 0) {
				inflater.inflate(R.layout.grid_psw_divider, mCells);
			}
			mCellViews[i] = (TextView) inflater.inflate(R.layout.grid_psw_textview, mCells, false);
			mCells.addView(mCellViews[i]);
		}
		GradientDrawable border = new GradientDrawable();
		border.setColor(0xFFFFFFFF);
		border.setStroke(Math.max(1, (int) context.getResources().getDisplayMetrics().density), GRID_COLOR);
		mCells.setBackgroundDrawable(border);

		mInputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		mInputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onPasswordTyped(s.toString());
			}
		});
	}

	private void onPasswordTyped(String psw) {
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			mCellViews[i].setText(i < psw.length() ? PASSWORD_DOT : "");
		}
		if (mListener != null) {
			mListener.onChanged(this, psw);
			if (psw.length() == PASSWORD_LENGTH) {
				mListener.onMaxLength(this, psw);
			}
		}
	}

	/** The digits typed so far (empty string when none). */
	public String getPassWord() {
		return mInputView.getText().toString();
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		mListener = listener;
	}
}
