/*
 * Asks for the user's current password before changing the bound phone number or email. onCreate
 * sets the layout. initView finds the views and calls initEvents, which wires the clicks and then
 * calls initData to read the bind type from the launching intent. Tapping Next runs
 * requestVerifyPsw, which posts the country-code-prefixed account and the RSA-encrypted password
 * to the password check endpoint. On success it opens the phone screen (type 1) or the email
 * screen (type 2) and closes itself. onDestroy cancels any request still pending.
 */
package com.drasarel.setting.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.common.secure.RSAUtil;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.EditTextUtils;
import com.evsarex.utils.ShowUtil;
import com.evsarex.view.EditTextWithDel;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改手机(修改邮箱)验证原密码界面
 * 
 * 
 */
public class SetVerifyPasswordActivity extends DrasarelBaseActivity implements OnClickListener {

	private static final int TYPE_LOCATION = 11;
	private Bundle mBundle;
	private ImageView mBack;
	private TextView mBtnNext;
	private TextView title;
	private EditTextWithDel set_verify_password_et;// 输入输入验证原密码
	/**
	 * Bind target read from the "bind_type" extra: 1 leads to the phone binding screen, 2 to the
	 * email one; it stays 0 when the intent carries no extras.
	 */
	private int type;
	/**
	 * Holds the current verification request so onDestroy can cancel it; a new model replaces it
	 * on every Next tap.
	 */
	private MXBaseModel<MXBaseBean> pswModel;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_password);
	}

	@Override
	protected  void initView() {
		mBack = (ImageView) findViewById(R.id.back);
		mBtnNext = (TextView) findViewById(R.id.next);
		mBtnNext.setText(R.string.next);
		// Next starts disabled; the same button is handed to setEditTextStyle3 below, together
		// with the password field.
		mBtnNext.setEnabled(false);
		title = (TextView) findViewById(R.id.titleText);
		title.setText(R.string.set_verification_password);
		set_verify_password_et = (EditTextWithDel) findViewById(R.id.set_verify_password_et);
		EditTextUtils.setEditTextStyle3(SetVerifyPasswordActivity.this, set_verify_password_et, mBtnNext);
		// initEvents is chained from here and in turn calls initData, so the bind type is read
		// only after the views exist.
		initEvents();
	}

	@Override
	 protected void initEvents() {
		mBack.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		initData();
	}

	private void initData() {
		mBundle = getIntent().getExtras();
		if (null != mBundle) {
			type = mBundle.getInt("bind_type");
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			// The keyboard is hidden before finish so it does not stay open over the previous
			// screen.
			hideSoftKeyboard();
			finish();
			break;
		case R.id.next:
			requestVerifyPsw();
			break;
		}
	}
	private void requestVerifyPsw(){
		pswModel = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
		Map<String, Object> mParams = new HashMap<String, Object>();
		String account =  BaseApplication.getInstance().getmLoginBean().getUserAccount();
		// The stored country code loses its plus sign and is put before the account, e.g. "+44"
		// and account "7000" give "447000".
		String areaCode =  mHelper.getString("loginer_country_code").replace("+", "");
		String password =  set_verify_password_et.getText().toString().trim();
		mParams.put("useraccount", areaCode + account);
		// Only the RSA-encrypted form of the trimmed password is sent.
		mParams.put("userpass", RSAUtil.encrypt(password));
		mParams.put("loginAppType", "evsarex");
	
		// The result comes back in receive; a null payload or one that is not an MXBaseBean falls
		// through to the generic error toast.
		pswModel.httpJsonRequest(1, URLConfig.PASSWORD_VALID, mParams, new MXRequestCallBack() {
			
			@Override
			public void receive(int httpStatusCode, Object data) {
				if(data!=null&&data instanceof MXBaseBean){
					MXBaseBean bean = (MXBaseBean) data;
					String code = bean.getCode();
					// The wrong-password code is matched ignoring case and gets its own message.
					// Any other code moves on only when the result flag is true; otherwise the
					// generic error toast is shown.
					if("mx1412011".equalsIgnoreCase(code)){//密码错误
						Toast.makeText(SetVerifyPasswordActivity.this, getString(R.string.wrong_login_psw), Toast.LENGTH_SHORT).show();
						
					}else{
						if(bean.isResult()){
							Intent mIntent = null;
							// The next screen depends on the type read in initData.
							if (type == 1) {
								mIntent = new Intent(SetVerifyPasswordActivity.this,SetBindPhoneActivity.class);
							} else if (type == 2) {
								mIntent = new Intent(SetVerifyPasswordActivity.this,SetBindEmailActivity.class);
							}
							startActivity(mIntent);
							// The next screen is started first, then the keyboard is hidden and
							// this screen is finished, so Back does not return to the password
							// step.
							hideSoftKeyboard();
							finish();
						}else{
							ShowUtil.showHttpRequestErrorResutToast(SetVerifyPasswordActivity.this, httpStatusCode,data);
						}
					}
				}else{
					ShowUtil.showHttpRequestErrorResutToast(SetVerifyPasswordActivity.this, httpStatusCode,data);
				}
				
			}
		});
	}
	/**
	 * 隐藏键盘
	 */
	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		EditTextUtils.hideSoftKeyboard(SetVerifyPasswordActivity.this, imm);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any pending verification request is cancelled and the reference dropped when the screen
		// is destroyed.
		if (pswModel != null) {
			pswModel.cancelRequest();
			pswModel = null;
		}
	}
	
	/**
	 * 跳转到绑定手机或绑定邮箱界面
	 */
	private void verifyPassword() {
		// Runs the same type-based navigation as the success branch of requestVerifyPsw, but sends
		// no request.
		String verify_password = set_verify_password_et.getText().toString().trim();
		Intent mIntent = null;
		if (type == 1) {
			mIntent = new Intent(SetVerifyPasswordActivity.this,SetBindPhoneActivity.class);
		} else if (type == 2) {
			mIntent = new Intent(SetVerifyPasswordActivity.this,SetBindEmailActivity.class);
		}
		startActivity(mIntent);
		hideSoftKeyboard();
		finish();
	}
}
