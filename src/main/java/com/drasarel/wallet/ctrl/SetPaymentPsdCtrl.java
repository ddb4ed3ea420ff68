/*
 * Enables or greys out the next button of the payment-password screen based on the lengths of the
 * two password inputs in SetPaymentPsdActivity, reading them afresh on each call to validate.
 */
package com.drasarel.wallet.ctrl;

import android.widget.TextView;

import com.drasarel.wallet.SetPaymentPsdActivity;
import com.vellarex.evsarex.R;

public class SetPaymentPsdCtrl {

	private SetPaymentPsdActivity mActivity = null;

	public SetPaymentPsdCtrl(SetPaymentPsdActivity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * 当输入框有改变时，验证是否满足下一步的条件 
	 * @param mNextTv 下一步按钮 
	 */
	public void validate(TextView mNextTv){
		if(mNextTv == null || mActivity == null){
			return;
		}
		String mFirstPsw = mActivity.mFirstGpsdv.getPassWord();
		String mConfirmPsw = mActivity.mConfirmGpsdv.getPassWord();
		
		// mPageFlag 为 1 时不校验第一个密码框
		if(mActivity.mPageFlag != 1 && mFirstPsw.length() < 6 )
		{
			nextUsability(mNextTv, false);
		}
		else if(mConfirmPsw.length() < 6)
		{
			nextUsability(mNextTv, false);
		}
		else {
			nextUsability(mNextTv, true);
		}
		
	}

	/**
	 * 设置下一步的可用性
	 * @param mNextTv 下一步
	 * @param Usability 可用性
	 */
	public void nextUsability(TextView mNextTv, boolean Usability){
		// The colour and enabled state change together, as on the sign-up screen; nothing changes
		// without an activity.
		if(mActivity != null){
			if(Usability){
				mNextTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_title));
			}
			else{
				mNextTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_no_click));
			}
			mNextTv.setEnabled(Usability);
		}
	}
	
}
