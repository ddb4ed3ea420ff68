/*
 * Screen for recovering a password by mobile number, with a button that switches to the email
 * flow. The mobile is sent as the area code, a hyphen and the typed digits. The area code defaults
 * to 86 and is replaced by whatever AreaCodeActivity returns. getVaildate asks the send-captcha
 * endpoint for a code and starts the countdown. validate checks the typed code at the
 * check-captcha endpoint and, if the server accepts it, opens ForPassword with the code and the
 * same mobile string. Both requests share one model, created on first use and cancelled in
 * onDestroy.
 */
package com.drasarel.findpwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.areacode.AreaCodeActivity;
import com.drasarel.areacode.AreaCodeBean;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ButtonUtils;
import com.evsarex.utils.EditTextUtils;
import com.evsarex.utils.HandlerUtils;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 通过手机找回密码
 */
public class ForPhoneActivity extends DrasarelBaseActivity implements
		View.OnClickListener {

	/** 手机号输入框 */
	private EditText mEtPhone;
	/** 确认验证码输入框 */
	private EditText mEtCode;
	// 下一步按钮
	public TextView mBtnNext;
	/** 返回按钮 */
	private ImageView previous;

	/** 国际区号 */
	private TextView mAreaCode;
	/** 选择国家区号按钮 */
	private RelativeLayout mAreaCodeButton;
	public AreaCodeBean mAreBean;
	/** 国家代码 */
	public AreaCodeBean mcodeBean;
	/** 获取验证码 */
	private TextView mGetCode;
	/** 标题 */
	private TextView mTitleText;
	/** 通过邮箱找回 */
	private Button getEmail;
	// 倒计时
	private HandlerUtils codeCounter;
	/** 显示国家 */
	private TextView country;
	/**
	 * Created by whichever request runs first and then shared by both.
	 */
	private MXBaseModel<MXBaseBean> model = null;
	// 请求验证码的标志 2 表示是手机 3表示是邮箱
	private static final int TYPE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginrese_phone);
		// 初始化国家代码
		mcodeBean = new AreaCodeBean();
		// Default, so that a mobile can be built before any area is picked: code "86" with typed
		// digits 12345 gives "86-12345".
		mcodeBean.setArea("中国");
		mcodeBean.setCode("86");
		codeCounter = new HandlerUtils(mGetCode);
		initEvents();
	}

	@Override
	protected void initView() {
		mBtnNext = (TextView) findViewById(R.id.next);
		mBtnNext.setText(R.string.next);
		mBtnNext.setEnabled(false);
		mTitleText = (TextView) findViewById(R.id.titleText);
		mTitleText.setText(R.string.res_findForPhone);
		previous = (ImageView) findViewById(R.id.back);
		mAreaCodeButton = (RelativeLayout) findViewById(R.id.select_AreaCode);
		mAreaCode = (TextView) findViewById(R.id.areaCode);
		country = (TextView) findViewById(R.id.country);
		mEtPhone = (EditText) findViewById(R.id.reg_phone_et_phone);
		mEtCode = (EditText) findViewById(R.id.reg_vaildata_code);
		mGetCode = (TextView) findViewById(R.id.get_code);
		getEmail = (Button) findViewById(R.id.button1);
	}

	@Override
	protected void initEvents() {
		mBtnNext.setOnClickListener(this);
		mAreaCodeButton.setOnClickListener(this);
		mGetCode.setOnClickListener(this);
		getEmail.setOnClickListener(this);
		previous.setOnClickListener(this);
		// 初始化监听事件
		EditTextUtils.setEditTextStyle2(this, mEtPhone, mEtCode, mBtnNext);
		// 设置获取验证码的字体颜色
		EditTextUtils.setEditTextStyle4(this, mEtPhone, mGetCode);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.button1:
			// Finishing here means going Back from the email screen does not return to this one.
			startActivity(new Intent(this, ForEmailActivity.class));
			finish();
			break;
		case R.id.next:
			validate();
			break;
		// 获取验证码
		case R.id.get_code:
			// A fast double tap skips the request, but the get-code text style is refreshed either
			// way.
			if (!ButtonUtils.isFastDoubleClick()) {
				getVaildate();
			}
			// 设置获取验证码的字体颜色
			EditTextUtils.setEditTextStyle4(this, mEtPhone, mGetCode);
			break;
		// 选择国家区号
		case R.id.select_AreaCode:
			// The keyboard is hidden before the picker opens. The picker is started with request
			// code 1000, and onActivityResult looks for the same value as the result code.
			EditTextUtils.hideSoftKeyboard(this,
					(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
			Intent intent = new Intent(this, AreaCodeActivity.class);
			startActivityForResult(intent, 1000);
			break;
		default:
			break;
		}
	}

	@Override
	public void dismissLoadingDialog() {
		super.dismissLoadingDialog();
	}

	public void showToast(String str) {
		// 显示一个message信息
		mToastor.showLongToast(str);
	}

	/**
	 * 处理其他页面返回的信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code, not the request code, so the picker must finish with result
		// code 1000 and an "area_code" extra.
		switch (resultCode) {
		case 1000:
			mcodeBean = (AreaCodeBean) data.getSerializableExtra("area_code");
			if (mcodeBean != null) {
				String strCode = mcodeBean.getCode();
				mAreaCode.setText(strCode);
				// Example: code "+1" and area "#Abc" are shown as "+1" and "Abc", while the bean
				// keeps "1" and "Abc", so the mobile becomes "1-" followed by the digits.
				String strArea = mcodeBean.getArea().replace("#", "");
				country.setText(strArea);
				strCode = strCode.replace("+", "");
				mcodeBean.setArea(strArea);
				mcodeBean.setCode(strCode);
			}
			break;

		default:
			break;
		}
	}
	

	/**
	 * 获取手机验证码
	 */
	public void getVaildate() {
		if (model == null) {
			model = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
		}
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("type", TYPE);
		// The phone text is used as typed, without trimming.
		String mobile = mcodeBean.getCode() + "-"
				+ mEtPhone.getText().toString();
		parameter.put("mobile", mobile);
		showLoading();
		model.httpJsonRequest(1,
				spliceURL(URLConfig.SENDCAPTCHACODE), parameter,
				new MXRequestCallBack() {

					@Override
					public void receive(int httpStatusCode, Object object) {
						dissmisLoading();
						if (object != null && object instanceof MXBaseBean) {
							MXBaseBean bBean = (MXBaseBean) object;
							if (bBean.isResult()) {
								codeCounter.startCount();
							}else {
								// A failure carrying this exact code still starts the countdown,
								// and the toast for the code is shown as well.
								if ("mx1117032".equals(bBean.getCode())) {
									codeCounter.startCount();
								}
								showResutToast(bBean.getCode());
							}
						}else {
							ShowUtil.showHttpRequestErrorResutToast(
									ForPhoneActivity.this, httpStatusCode,
									object);
						}
					}
				});
	}

	/**
	 * 点击下一步
	 */
	private void validate() {
		if (model == null) {
			model = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
		}
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("type", TYPE);
		String mobile = mcodeBean.getCode() + "-"
				+ mEtPhone.getText().toString();
		parameter.put("mobile", mobile);
		parameter.put("code", mEtCode.getText().toString());
		showLoading();
		model.httpJsonRequest(1,
				spliceURL(URLConfig.CHECKCAPTCHA), parameter,
				new MXRequestCallBack() {

					@Override
					public void receive(int httpStatusCode, Object object) {
						System.out.println(httpStatusCode+"");
						dismissLoadingDialog();
						if (object != null && object instanceof MXBaseBean) {
							MXBaseBean bBean = (MXBaseBean) object;
							if (bBean.isResult()) {
								Bundle bundle = new Bundle();
								Intent intent = new Intent(
										ForPhoneActivity.this,
										ForPassword.class);
								// The code and the mobile are read from the fields again when the
								// response arrives, so edits made while the request is in flight
								// are what ForPassword receives.
								bundle.putString("code", mEtCode.getText()
										.toString());
								String mobile = mcodeBean.getCode() + "-"
										+ mEtPhone.getText().toString();
								bundle.putString("phone", mobile);
								intent.putExtras(bundle);
								startActivity(intent);
							}else {
								showResutToast(bBean.getCode());
							}
						}else {
							ShowUtil.showHttpRequestErrorResutToast(
									ForPhoneActivity.this, httpStatusCode,
									object);
						}
					}
				});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (model != null) {
			// Cancels any request still pending on the shared model.
			model.cancelRequest();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The title is made focusable, including in touch mode, before requesting focus, so that
		// it takes focus instead of the phone or code field.
		mTitleText.setFocusable(true);
		mTitleText.setFocusableInTouchMode(true);
		mTitleText.requestFocus();
		mTitleText.requestFocusFromTouch();
	}
}
