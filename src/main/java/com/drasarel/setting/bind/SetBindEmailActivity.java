/*
 * Lets the signed-in user bind an email address in two steps: ask for a verification code, then
 * submit the address with that code. getVaildate posts the address to the send-code endpoint and,
 * on success or on server code "mx1117032", starts the countdown on the get-code label through
 * codeCountdown. validate posts the address and code to the bind endpoint; on success it writes
 * the address into the application's user bean and finishes. Both the back arrow and system back
 * open a confirm dialog. initView builds that dialog through initEvents and then initData, so
 * every click handler depends on initView having run.
 */
package com.drasarel.setting.bind;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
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

public class SetBindEmailActivity extends DrasarelBaseActivity implements
		View.OnClickListener, MXRequestCallBack {
	private static final int TYPE_LOCATION = 11;
	private TextView mNext;
	private ImageView mBack;
	private TextView title;
	private TextView getCode;
	private CheckBox mOnOff;
	private Map<String, Object> parameter;
	private EditText email;
	private EditText vaildataCode;
	/**
	 * Built in initView around the get-code label; only the send-code callback calls startCount on
	 * it, so initView must have run before any send-code response arrives.
	 */
	private HandlerUtils codeCountdown;
	/**
	 * Assigned only in initBackDialog. onClick and onBackPressed call show() on it without a null
	 * check.
	 */
	private BaseDialog mBackDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_bind_email);
	}

	protected void initView() {
		mNext = (TextView) this.findViewById(R.id.next);
		mNext.setText(R.string.about_reback_submit);
		mBack = (ImageView) this.findViewById(R.id.back);
		title = (TextView) this.findViewById(R.id.titleText);
		mOnOff = (CheckBox) this.findViewById(R.id.set_location_onoff_cb);
		email = (EditText) findViewById(R.id.res_email);
		vaildataCode = (EditText) findViewById(R.id.reg_vaildata_code);
		getCode = (TextView) findViewById(R.id.get_code);
		title.setText(R.string.set_verification_email);
		EditTextUtils.setEditTextStyle3(this, vaildataCode, mNext);
		EditTextUtils.setEditTextStyle4(this, email, getCode);
		codeCountdown = new HandlerUtils(getCode);		
		// The chain is initEvents then initData then initBackDialog, so the click listeners and
		// the back dialog both exist once initView returns.
		initEvents();
	}

	@Override
	protected void initEvents() {
		mBack.setOnClickListener(this);
		mNext.setOnClickListener(this);
		getCode.setOnClickListener(this);
		initData();
	}

	private void initData() {
		initBackDialog();
	}
	@Override
	public void onClick(View v) {
		// Reports the click to the instrumentation agent before it is dispatched by view id.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
				mBackDialog.show();
			break;
		case R.id.next:
			  // Emptiness is tested on the untrimmed text, so an address or code made only of
			  // spaces passes and goes to the server. The email check runs first, so with both
			  // fields empty only the email toast appears.
			  if(email.getText().toString().length()==0){
				  ShowUtil.showToast(this, R.string.safe_email_empty);
				  break;
			  }
			  if(vaildataCode.getText().toString().length()==0){
				  ShowUtil.showToast(this, R.string.safe_email_code_empty);
				  break;
			  }
				validate();
			break;
		case R.id.get_code:
			// A rapid repeat tap skips the request, but the get-code styling on the next line
			// still runs for every tap.
			if (!ButtonUtils.isFastDoubleClick()) {
				getVaildate();
			}
			EditTextUtils.setEditTextStyle4(this, email, getCode);
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
			// System back never closes the screen directly; only the confirm button of mBackDialog
			// finishes it.
			mBackDialog.show();
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
	}

	/**
	 * Fills every parameter key, even the unused validateCode, countryCode and phoneNo, which are
	 * sent as empty strings. userId comes from the login bean held by the base activity.
	 */
	public void getVaildate() {
		MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(this,
				MXBaseBean.class);
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("userId", mApplication.getmLoginBean().getData()
				.getUserId());
		parameter.put("email", email.getText().toString());
		parameter.put("validateCode", "");
		parameter.put("countryCode", "");
		parameter.put("phoneNo", "");
		showLoading();
		model.httpJsonRequest(1,
				spliceURL(URLConfig.SEND_EMAIL_CODE), parameter,
				new MXRequestCallBack() {
					@Override
					public void receive(int httpStatusCode, Object data) {
						dissmisLoading();
						// A status of -1 or null data gives the server-error toast. Data that is
						// not an MXBaseBean gives no feedback at all, but the loading indicator
						// has already been dismissed.
						if (httpStatusCode != -1&& data != null) {
							if (data instanceof MXBaseBean) {
								MXBaseBean bean = (MXBaseBean) data;
								// The server code is replaced before the result check: "mx1118072"
								// becomes "this_email_has_been_bound" and every other code but
								// "mx1117032" (a code was sent recently) becomes
								// "email_address_is_invalid". That key is what showResutToast receives.
								if (bean.getCode().equals("mx1118072")) {
									bean.setCode("this_email_has_been_bound");
								} else if (!"mx1117032".equals(bean.getCode())) {
									bean.setCode("email_address_is_invalid");
								}

								// Example: result false with code "mx1118072" becomes
								// "this_email_has_been_bound", so no countdown starts and that key
								// is toasted. Result false with "mx1117032" starts the countdown
								// and still shows a toast.
								if (bean.isResult()) {
									codeCountdown.startCount();
								} else {
									if("mx1117032".equals(bean.getCode())){
										codeCountdown.startCount();
									}
									showResutToast(bean.getCode());
								}
							}
						} else {
							mToastor.showToast(R.string.mx_server_error);
						}
					}
				});
	}

	/**
	 * Sends the address and code untrimmed, exactly as they appear in the fields.
	 */
	private void validate() {
		MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(this,
				MXBaseBean.class);
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("userId", mApplication.getmLoginBean().getData()
				.getUserId());
		parameter.put("email", email.getText().toString());
		parameter.put("validateCode", vaildataCode.getText().toString());
		parameter.put("countryCode", "");
		parameter.put("phoneNo", "");
		showLoading();
		model.httpJsonRequest(1,
				spliceURL(URLConfig.BIND_EMAIL), parameter,
				new MXRequestCallBack() {

					@Override
					public void receive(int httpStatusCode, Object data) {
						System.out.println(httpStatusCode + "");
						SetBindEmailActivity.this.dismissLoadingDialog();
						if (httpStatusCode != -1 && data != null) {
							if (data instanceof MXBaseBean) {
								MXBaseBean bean = (MXBaseBean) data;
								// Because the code is overwritten before the result check, any
								// failure reaches showResutToast as "verification_code_error",
								// whatever code the server returned.
								bean.setCode("verification_code_error");
								if (bean.isResult()) {
									// Updates the cached user bean in place.
									// SetBindingPhoneEmailActivity rereads this bean in
									// refreshData on every resume, so it shows the new address as
									// soon as the user returns to it.
									BaseApplication.getInstance()
											.getmUserBean().getData()
											.setEmail(email.getText().toString());
									SetBindEmailActivity.this.finish();
								} else {
									showResutToast(bean.getCode());
								}
							}
						} else {
							mToastor.showToast(R.string.mx_server_error);
						}
					}
				});
	}
	/**
	 * Cancel only closes the dialog and keeps the user on the form. Confirm closes it and finishes
	 * the activity, which drops whatever was typed.
	 */
	private void initBackDialog(){
		mBackDialog =BaseDialog.getDialog(this, getString(R.string.abandon_modified_bind_email),
				getString(com.evsarex.lib.R.string.cancel), new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}, getString(R.string.rig_sure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SetBindEmailActivity.this.finish();
					}
				});
		mBackDialog.setButton1Background(R.drawable.bg_button_dialog_1);
		mBackDialog.setButton2Background(R.drawable.bg_button_dialog_2);
	}


}
