/*
 * Collects real name, ID card, phone and captcha for opening a wallet, and hands the network work
 * to ConfirmInfoCtrl. Intent extras supply the user id, name, icon and isBuyInWall; when no name
 * arrives, the logged-in user's nickname and first avatar are used. Each keystroke asks the
 * controller to validate the form against the next button. The get-code and next buttons start
 * requests guarded by two flags. receive handles every response: it starts the captcha countdown
 * or opens SetPaymentPsdActivity with the wallet id, then clears both flags.
 */
package com.drasarel.wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.wallet.bean.CaptchaBean;
import com.drasarel.wallet.bean.WalletMoBean;
import com.drasarel.wallet.ctrl.ConfirmInfoCtrl;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.TextUtils;
import com.evsarex.view.EditTextWithDel;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

/**
 * 我的钱包;输入真实信息页面
 */
public class ConfirmInfoActivity extends DrasarelBaseActivity implements View.OnClickListener, MXRequestCallBack,
	TextWatcher {

    public String TAG = ConfirmInfoActivity.class.getSimpleName();
    private ImageView mBackIv;
    public TextView mTitleTv;
    public TextView mNextTv;
    public EditTextWithDel mRealNameEdtTxt;
    public EditTextWithDel mIdCardEdtTxt;
    public EditTextWithDel mPhoneEdtTxt;
    private Button mGetCodeBtn;

    public EditTextWithDel mCaptchaEdtTxt;
    private String mUserId;
    private String mUserName;
    private String mIcon;
    /**
     * Passed on unchanged to SetPaymentPsdActivity. It is 0 when the extra is missing, because
     * Bundle.getInt defaults to 0.
     */
    private int isBuyInWall;//确认信息后传给设置支付密码页面
    /**
     * Created in initData. onTextChanged and both click requests use it, so none of them may run
     * before initData.
     */
    private ConfirmInfoCtrl mConfirmInfoCtrl = null;

    /** 防止多次点击获取验证码 */
    private boolean mGetCaptchaCodeFlag = true;
    /**防止多次点击下一步按钮(确认信息)*/
    private boolean hasNextUsable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Reads the extras before the layout so initData can tell whether a user name was passed.
	getIntentParams();
	setContentView(R.layout.activity_confirm_info);
	initEvents();
	initData();
    }

    /**
     * 
     * @Title getIntentParams()
     * @Description 获取上个界面传递的值
     * @return void
     */
    private void getIntentParams() {
	Bundle mBundle = getIntent().getExtras();
	if (mBundle != null) {
	    mUserId = mBundle.getString("user_id");
	    mUserName = mBundle.getString("user_name");
	    mIcon = mBundle.getString("user_logo");
	    isBuyInWall = mBundle.getInt("isBuyInWall");
	}
    }

    @Override
    protected void initView() {
	mBackIv = (ImageView) findViewById(R.id.back);
	mTitleTv = (TextView) findViewById(R.id.titleText);
	mNextTv = (TextView) findViewById(R.id.next);

	mGetCodeBtn = (Button) findViewById(R.id.btn_confiminfo_getcode);
	mRealNameEdtTxt = (EditTextWithDel) findViewById(R.id.edttxt_confiminfo_name);
	mIdCardEdtTxt = (EditTextWithDel) findViewById(R.id.edttxt_confiminfo_id_card);
	mPhoneEdtTxt = (EditTextWithDel) findViewById(R.id.edttxt_confiminfo_phone);
	mCaptchaEdtTxt = (EditTextWithDel) findViewById(R.id.edttxt_confiminfo_captcha);
	mTitleTv.setText(getString(R.string.confirminfo_title_tips));
	mNextTv.setText(getString(R.string.next));
    }

    @Override
    protected void initEvents() {
	mBackIv.setOnClickListener(this);
	mNextTv.setOnClickListener(this);
	mGetCodeBtn.setOnClickListener(this);

	mRealNameEdtTxt.addTextChangedListener(this);
	mIdCardEdtTxt.addTextChangedListener(this);
	mPhoneEdtTxt.addTextChangedListener(this);
	mCaptchaEdtTxt.addTextChangedListener(this);
	

    }

    /**
     * 
     * @Title initData()
     * @Description 未传用户名时使用当前登录用户的昵称和头像
     * @return void
     */
    private void initData() {
	mConfirmInfoCtrl = new ConfirmInfoCtrl(this);
	// Falls back only when the passed name comes back empty. The icon is replaced only if the
	// profile has at least one avatar; otherwise the passed icon stays. Any exception from the
	// profile chain is printed and ignored, so the screen still opens with the passed values.
	if (TextUtils.getString(mUserName).length()==0) {
	    try {
		if (mApplication.getmUserBean()!=null&&mApplication.getmUserBean().getData()!=null) {
		    mUserName = mApplication.getmUserBean().getData().getNickName();
		    if (mApplication.getmUserBean().getData().getUserAvatarList().size()>0) {
			mIcon = mApplication.getmUserBean().getData().getUserAvatarList().get(0).getAvatarUrl();
		}
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

    @Override
    public void onClick(View v) {
	NBSEventTrace.onClickEvent(v);
	switch (v.getId()) {
	case R.id.back:
	    finish();
	    break;
	case R.id.btn_confiminfo_getcode:// 获取验证码
	    // While a captcha request is outstanding the flag is false and taps do nothing. An empty
	    // trimmed phone shows a warning and leaves the flag true, so the user can try again.
	    if (mGetCaptchaCodeFlag) {
		String mPhone = mPhoneEdtTxt.getText().toString().trim();
		if (mPhone.length() < 1) {
		    mToastor.showSingletonToast(getString(R.string.confirminfo_phone_toast_warning));
		} else {
		    mGetCaptchaCodeFlag = false;
		    mConfirmInfoCtrl.getCaptcha(mPhone);
		}
	    }
	    break;
	case R.id.next:// 下一步
		// The flag blocks repeat taps. The loading dialog stays up until receive dismisses it
		// after the response.
		if (hasNextUsable) {

			hasNextUsable = false;
			showLoading();
			mConfirmInfoCtrl.registerWallt(mUserId, mUserName, mIcon);
		}
	    break;

	default:
	    break;
	}
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
	// Called on each change in any of the four fields, so the controller can update the next
	// button from the current input.
	mConfirmInfoCtrl.validate(mNextTv);
    }

    @Override
    public void afterTextChanged(Editable s) {
	
    }

    @Override
    public void receive(int httpStatusCode, Object data) {
	// Responses are told apart by bean type, so one callback serves both the captcha request and
	// the wallet registration request.
	if (data != null && data instanceof CaptchaBean) {// 获取验证码
	    CaptchaBean mBean = (CaptchaBean) data;
	    if (mBean.isResult()) {
		@SuppressWarnings("unused")
		String mCaptchaId = mBean.getCaptchaId();
		// 验证码按钮倒计时
		mConfirmInfoCtrl.captchBtnStatus(mGetCodeBtn, getString(R.string.public_restart_verify), 60, 1);
	    } else {
		showResutToast(mBean.getCode());
	    }
	} else if(data != null && data instanceof WalletMoBean) {// 注册钱包结果
	    WalletMoBean moBean = (WalletMoBean) data;
	    if (moBean.isResult()) {
		// On success the new wallet id goes to the password screen, and this screen closes.
		startSetPaymentPsdActivity(moBean.getData().getWalletId());
	    } else {
		showResutToast(moBean.getCode());
	    }
	} else {
	    if(data != null && data instanceof MXBaseBean) {//已经注册了钱包
		MXBaseBean mxBaseBean = (MXBaseBean) data;
		// A failed base bean carrying exactly this code still opens the password screen, with an
		// empty wallet id. The generic error toast below runs for this case as well.
		if(!mxBaseBean.isResult()&& mxBaseBean.getCode().equals("mx0057012")) {
		    startSetPaymentPsdActivity("");
		}
	    }
	    ShowUtil.showHttpRequestErrorResutToast(this, httpStatusCode, data);
	}
	// Runs after every response, success or failure, so the loading dialog closes and both buttons
	// accept taps again.
	dismissLoadingDialog();
	mGetCaptchaCodeFlag = true;
	hasNextUsable = true;
    }
    /**
     * 设置支付密码界面
     * @Title: startSetPaymentPsdActivity
     * @param walletId
     * @return void
     */
    private void startSetPaymentPsdActivity(String walletId) {
	// isBuyInWall is passed through as received. finish removes this screen, so going back does
	// not return to the form.
	Bundle mBundle = new Bundle();
	mBundle.putString("walletId", walletId);
	mBundle.putInt("isBuyInWall", isBuyInWall);
	startActivity(SetPaymentPsdActivity.class,mBundle);
	finish();
    }

}
