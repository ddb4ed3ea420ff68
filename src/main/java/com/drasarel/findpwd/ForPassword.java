/*
 * Final step of password recovery. It reads the "code" and "phone" extras passed by the previous
 * screen, checks the two password fields, and posts the recipient, the code and the RSA-encrypted
 * new password to the reset endpoint. On success it shows a toast, opens LoginActivity and
 * finishes itself. On failure it shows a toast for the server's result code or an HTTP error
 * toast.
 */
package com.drasarel.findpwd;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.login.LoginActivity;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.common.secure.RSAUtil;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.EditTextUtils;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.HashMap;
import java.util.Map;

public class ForPassword extends DrasarelBaseActivity implements
		View.OnClickListener {
	private ImageView back;
	private boolean isChange;
	private TextView next;
	private EditText pwd;
	private EditText pwd_true;
	private String password;
	/**
	 * code and phone come from the launching intent's extras and stay null if it carried none.
	 */
	private String code;
	private String phone;
	private MXBaseModel<MXBaseBean> model = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpws_3);
		initEvents();
	}

	@Override
	protected void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			code = bundle.getString("code");
			phone = bundle.getString("phone");
		}
		next = (TextView) findViewById(R.id.next);
		next.setText(R.string.submit);
		next.setOnClickListener(this);
		((TextView) findViewById(R.id.titleText)).setText(R.string.res_resterPwd);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		pwd = (EditText) findViewById(R.id.ed_pwd);
		pwd_true = (EditText) findViewById(R.id.ed_pwd2);
	}

	@Override
	protected void initEvents() {
		next.setOnClickListener(this);
		back.setOnClickListener(this);
		EditTextUtils.setEditTextStyle2(this, pwd, pwd_true, next);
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
		default:
			break;
		}

	}

	public boolean validate() {
		isChange = false;
		// Both checks run first. A length error is reported in preference to a mismatch, and only
		// the confirmation field's length is checked.
		boolean mSameEdit = EditTextUtils.checkSameEdit(pwd, pwd_true);
		boolean mCheckLength = EditTextUtils.checkLength(pwd_true);
		if (!mCheckLength) {
			showToast(getResources().getString(R.string.findpwd_toast_lengtherror_1));
		} else if (!mSameEdit) {
			showToast(getResources().getString(R.string.findpwd_toast_nosame_1));
		} else {
			// Taken from the confirmation field, and only after both checks have passed.
			password = pwd_true.getText().toString().trim();

			if (model == null) {
				model = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
			}
			Map<String, Object> parameter = new HashMap<String, Object>();
			// The server receives whatever the previous screen passed as "phone": the email
			// address, or the area-code-prefixed mobile such as "86-12345".
			parameter.put("param", phone);
			parameter.put("code", code);
			// Only the encrypted form of the password goes into the request.
			parameter.put("newpassword", RSAUtil.encrypt(password));
			// Loading starts only once validation passes, so a rejected form shows just a toast.
			showLoading();
			model.httpJsonRequest(1,
					spliceURL(URLConfig.RESETPWD), parameter,
					new MXRequestCallBack() {

						@Override
						public void receive(int httpStatusCode, Object object) {
							dissmisLoading();
							if (object != null && object instanceof MXBaseBean) {
								MXBaseBean bBean = (MXBaseBean) object;
								if (bBean.isResult()) {
									showToast(getString(R.string.modify_the_success));
									startActivity(LoginActivity.class);
									// Finishing removes the reset form, so going Back from the
									// login screen does not return to it.
									finish();
									System.gc();
								}else {
									showResutToast(bBean.getCode());
								}
							}else{
								ShowUtil.showHttpRequestErrorResutToast(
										ForPassword.this, httpStatusCode,
										object);
							}
						}
					});
		}
		return isChange;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (model != null) {
			model.cancelRequest();
		}
	}

	public void showToast(String str) {
		// 显示一个message信息
		mToastor.showLongToast(str);
	}
}
