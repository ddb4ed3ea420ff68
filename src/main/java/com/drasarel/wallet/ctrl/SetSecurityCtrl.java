/*
 * Drives the set-security-question screen. It reads the activity's custom-question and answer
 * fields to decide whether the next button is enabled. It also fetches the list of security
 * questions through a lazily created MXBaseModel bound to the activity and reused afterwards.
 */
package com.drasarel.wallet.ctrl;

import android.view.View;
import android.widget.TextView;

import com.drasarel.wallet.SetSecurityActivity;
import com.drasarel.wallet.bean.SecurityQuestionBean;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.vellarex.evsarex.R;

public class SetSecurityCtrl {
	private SetSecurityActivity mActivity = null;
	private MXBaseModel<SecurityQuestionBean> mBaseModel = null;
	public SetSecurityCtrl(SetSecurityActivity activity) {
		mActivity = activity;
	}
	/***是否可点击**/
	public void validate(TextView mNextTv) {
		if (mNextTv != null && mActivity != null) {
			String mDiyQuestion = mActivity.mDiyQuestionEdtTxt.getText()
					.toString().trim();
			String mAnswer = mActivity.mAnswerEdtTxt.getText().toString().trim();
			// The custom question only counts while its field is visible; with it hidden, a
			// non-blank answer alone enables the button, and because input is trimmed,
			// whitespace-only text counts as empty.
			if (mActivity.mDiyQuestionEdtTxt.getVisibility() == View.VISIBLE
					&& mDiyQuestion.length() < 1) {
				nextUsability(mNextTv, false);
			} else if (mAnswer.length() < 1) {
				nextUsability(mNextTv, false);
			} else {
				nextUsability(mNextTv, true);
			}
		}
	}
	// next 是否可点击
	public void nextUsability(TextView mNextTv, boolean Usability) {
		// mNextTv must be non-null here; with no activity nothing changes, and colour and enabled
		// state are set together so the look matches the state.
		if (mActivity != null) {
			if (Usability) {
				mNextTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_click));
			} else {
				mNextTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_no_click));
			}
			mNextTv.setEnabled(Usability);
		}
	}
	/*** 安全问题接口对接**/
	public void requestSecutityQuestions(MXRequestCallBack response) {
		if(response != null){
			if(mBaseModel == null){
				mBaseModel = new MXBaseModel<SecurityQuestionBean>(mActivity, SecurityQuestionBean.class);
			}
			mBaseModel.httpJsonRequest(0, URLConfig.WALLET_GET_SECURITYQUESTIONS, null, response);
		}
	}
}
