/*
 * Screen for recovering a password by email in two steps. First, getValidate sends the typed
 * address to the send-captcha endpoint and, on success, starts the countdown on the get-code view.
 * Then validate posts the address and the typed code to the check-captcha endpoint and, if the
 * server accepts them, opens ForPassword with both. The two steps share the model instance and the
 * mEmail field, so the check uses the address captured at the last send, not what the field holds
 * now. On failure it shows either a toast for the server's result code or a generic HTTP error
 * toast.
 */
package com.drasarel.findpwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.areacode.AreaCodeBean;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.EditTextUtils;
import com.evsarex.utils.HandlerUtils;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 通过邮箱找回密码
 */
public class ForEmailActivity extends DrasarelBaseActivity implements
		View.OnClickListener {
	private boolean isChange;
	/** 邮箱输入框 */
	private EditText mEd_email;
	/** 下一步按钮 */
	public TextView mBtnNext;
	/** 返回 */
	private ImageView mBtnPrevious;
	/** 国家代码 */
	public AreaCodeBean mcodeBean;
	/** 标题 */
	private TextView mTitleText;
	/**
	 * Countdown helper bound to the get-code view; startCount runs only when the send request
	 * reports success.
	 */
	public HandlerUtils u;
	private MXBaseModel<MXBaseBean> model = null;
	/**
	 * Set only in getValidate from the trimmed email field; validate reads this copy rather than
	 * the field.
	 */
	private String mEmail = "";
	private String mCode = "";
	private EditText mEd_code;
	private TextView mGetCode;
	// 请求验证码的标志 2 表示是手机 3表示是邮箱
	private static final int TYPE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginreste_email);
		mcodeBean = new AreaCodeBean();

		mcodeBean.setArea("中国");
		mcodeBean.setCode("86");
		u = new HandlerUtils(mGetCode);
		initEvents();
	}

	@Override
	protected void initView() {
		mTitleText = (TextView) findViewById(R.id.titleText);
		mTitleText.setText(R.string.findForEmail);
		mBtnPrevious = (ImageView) findViewById(R.id.back);
		mBtnNext = (TextView) findViewById(R.id.next);
		mBtnNext.setText(R.string.next);
		mEd_email = (EditText) findViewById(R.id.res_email);
		mEd_code = (EditText) findViewById(R.id.reg_vaildata_code);
		mGetCode = (TextView) findViewById(R.id.get_code);
		// 设置获取验证码的字体颜色
		EditTextUtils.setEditTextStyle4(this, mEd_email, mGetCode);
	}

	@Override
	protected void initEvents() {
		mBtnPrevious.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mGetCode.setOnClickListener(this);
		EditTextUtils.setEditTextStyle2(this, mEd_email, mEd_code, mBtnNext);
		EditTextUtils.letAnotherCanEdit(mEd_email, mEd_code);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.next:
			validate();
			break;
		case R.id.get_code:
			getValidate();
			break;
		default:
			break;
		}
	}

	/**
	 * 校验验证码
	 */
	public boolean validate() {
		// The loading dialog is shown before the request and dismissed first thing in the
		// callback, whatever the outcome.
		showLoading();
		mCode = mEd_code.getText().toString().trim();
		if (model == null) {
			model = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
		}
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("type", String.valueOf(TYPE));
		// Spaces are stripped here and again when building the bundle, so ForPassword receives the
		// same address the server checked.
		parameter.put("email", mEmail.replace(" ", ""));
		parameter.put("code", mCode);
		model.httpJsonRequest(1,
				spliceURL(URLConfig.CHECKCAPTCHA), parameter,
				new MXRequestCallBack() {

					@Override
					public void receive(int httpStatusCode, Object object) {
						dismissLoadingDialog();
						if (object != null && object instanceof MXBaseBean) {
							MXBaseBean bBean = (MXBaseBean) object;
							if (bBean.isResult()) {
								Intent intent = new Intent(
										ForEmailActivity.this,
										ForPassword.class);

								Bundle bundle = new Bundle();
								// ForPassword reads the recipient under the "phone" key, the same
								// key the phone flow uses for the mobile string.
								bundle.putString("code", mCode);
								bundle.putString("phone",
										mEmail.replace(" ", ""));
								intent.putExtras(bundle);
								startActivity(intent);
							}else {
								showResutToast(bBean.getCode());
							}
						}else {
							ShowUtil.showHttpRequestErrorResutToast(
									ForEmailActivity.this, httpStatusCode,
									object);
						}
					}
				});
		return isChange;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (model != null) {
			// Cancels any request still pending on the shared model when the screen goes away.
			model.cancelRequest();
		}
	}

	/**
	 * 获取验证码
	 */
	public boolean getValidate() {
		showLoading();
		// Only trimmed; an empty address is still sent to the server.
		mEmail = mEd_email.getText().toString().trim();
		if (model == null) {
			model = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
		}
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("type", String.valueOf(TYPE));
		parameter.put("email", mEmail);
		model.httpJsonRequest(1,
				spliceURL(URLConfig.SENDCAPTCHACODE), parameter,
				new MXRequestCallBack() {

					@Override
					public void receive(int httpStatusCode, Object object) {
						dismissLoadingDialog();
						if (object != null && object instanceof MXBaseBean) {
							MXBaseBean bBean = (MXBaseBean) object;
							if (bBean.isResult()) {
								if (bBean.isResult()) {
									u.startCount();
								}else {
									showResutToast(bBean.getCode());
								}
							}else {
								showResutToast(bBean.getCode());
							}
							
						}else{
							ShowUtil.showHttpRequestErrorResutToast(
									ForEmailActivity.this, httpStatusCode,
									object);
						}
					}
				});

		// Returns true whatever happens, because the outcome arrives later in the callback.
		return true;
	}

	@Override
	public void dismissLoadingDialog() {
		super.dismissLoadingDialog();
	}

	public void showToast(String str) {
		// 显示一个message信息
		mToastor.showLongToast(str);
	}
	//把焦点移到标题上
	@Override
	protected void onResume() {
		// The title is made focusable, including in touch mode, before requestFocus and
		// requestFocusFromTouch, so that it takes focus instead of an edit field.
		super.onResume();
		mTitleText.setFocusable(true);
		mTitleText.setFocusableInTouchMode(true);
		mTitleText.requestFocus();
		mTitleText.requestFocusFromTouch();
	}
}
