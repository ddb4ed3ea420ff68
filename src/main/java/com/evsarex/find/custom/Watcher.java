/*
 * Measures edited text against a limit and reports the result to a TextView counter and to a
 * callback. Length is the GBK byte count, so an ASCII letter counts 1 and a Chinese character
 * counts 2. The counter shows count/limit and turns red once the count is over the limit.
 */
package com.evsarex.find.custom;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.evsarex.utils.TextUtils;
import com.vellarex.evsarex.R;

import java.io.UnsupportedEncodingException;

public class Watcher implements TextWatcher {

	private TextView tvCurCount;
	private int mCurCount;
	private int defaultLimitNums;
	private TextChandedCallBack callBack;
	private boolean isExc;
	private Activity mActivity;

	public Watcher(Activity activity , TextView tvCurCount, int curCount, int defaultLimitNums, TextChandedCallBack textChandedCallBack) {
		isExc = true;
		this.mActivity = activity;
		this.tvCurCount = tvCurCount;
		this.mCurCount = curCount;
		this.defaultLimitNums = defaultLimitNums;
		this.callBack = textChandedCallBack;
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		try {
			// Example: "ab中" gives 1+1+2 = 4 bytes, so with a limit of 3 the counter reads 4/3 and
			// is colored red from index 0 up to the "/".
			mCurCount = text.toString().getBytes("GBK").length;
			tvCurCount.setText(mCurCount + "/" + defaultLimitNums);
			if (mCurCount > defaultLimitNums) {
				TextUtils.setTextColor(tvCurCount, 0, tvCurCount.getText().toString().indexOf("/"), mActivity.getResources().getColor(R.color.color_red));
				isExc = false;
			} else {
				tvCurCount.setTextColor(mActivity.getResources().getColor(R.color.text_color_no_click));
				isExc = true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// textExceed is called only for non-empty text and receives isExc, which is true while the
		// text is within the limit. If GBK encoding fails, the previous count and flag are reused.
		if (mCurCount > 0) {
			callBack.textIsNone(true);
			callBack.textExceed(isExc);
		} else {
			callBack.textIsNone(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		tvCurCount.setText(mCurCount + "/" + defaultLimitNums);
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	public static interface TextChandedCallBack {
		public void textExceed(boolean isExce);

		public void textIsNone(boolean isNone);
	}
}
