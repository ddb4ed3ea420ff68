/*
 * Binds a phone number to the signed-in user: it picks an area code, requests an SMS code, then
 * submits the number with that code. mcodeBean holds the area code and is shared state. initData
 * fills it from ToolsUtils.getCountryZipCode, onActivityResult replaces it with the
 * AreaCodeActivity choice, and getCodeData and validate both read it. Each request sends the phone
 * as country-code digits followed by the trimmed number. On success validate stores that combined
 * number in the user bean and finishes. Back and system back both go through a confirm dialog.
 */
package com.drasarel.setting.bind;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.areacode.AreaCodeActivity;
import com.drasarel.areacode.AreaCodeBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.EditTextUtils;
import com.evsarex.utils.HandlerUtils;
import com.evsarex.utils.ToolsUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.HashMap;
import java.util.Map;

public class SetBindPhoneActivity extends DrasarelBaseActivity implements
		View.OnClickListener, MXRequestCallBack {
	/**
	 * Request code used to launch AreaCodeActivity; onActivityResult acts only on this value, and
	 * only when it arrives with AreaCodeActivity.RESULT_AREA_CODE.
	 */
	private static final int GET_COUNTRY_CODE = 10000;
	private static final int TYPE_LOCATION = 11;
	private TextView  get_code, mBtnNext;
	private ImageView mBack;
	private TextView title;
	private TextView country;
	private TextView areaCode;
	private TextView notVarifyImg;
	private EditText reg_phone_et_phone, reg_vaildata_code;
	private RelativeLayout select_AreaCode;
	/**
	 * The code may carry a leading "+" when it comes from getCountryZipCode, but the picker result
	 * stores it without one. getCodeData and validate strip "+" themselves, so they accept either
	 * form.
	 */
	private AreaCodeBean mcodeBean;
	private BaseDialog mBackDialog;
	private Map<String, Object> parameter;
	/**
	 * Stays null until the first send-code response that has usable data; each such response
	 * replaces it with a new HandlerUtils on get_code.
	 */
	private HandlerUtils codeCountdown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_bind_phone);
	}

	protected void initView() {
		mBack = (ImageView) this.findViewById(R.id.back);
		title = (TextView) this.findViewById(R.id.titleText);
		title.setText(R.string.set_verification_phone);
		select_AreaCode = (RelativeLayout) this
				.findViewById(R.id.select_AreaCode);
		areaCode = (TextView) this.findViewById(R.id.areaCode);
		country = (TextView) this.findViewById(R.id.country);
		reg_phone_et_phone = (EditText) this
				.findViewById(R.id.reg_phone_et_phone);
		
		reg_vaildata_code = (EditText) this.findViewById(R.id.reg_vaildata_code);
		reg_vaildata_code.setEnabled(false);
		get_code = (TextView) this.findViewById(R.id.get_code);
		mBtnNext = (TextView) this.findViewById(R.id.next);
		notVarifyImg=(TextView) findViewById(R.id.img_not_varify_phone);
		
		String userPhone = BaseApplication.getInstance().getmUserBean().getData().getPhoneNo();
			// TextUtils.isEmpty also treats a null number as empty. In that case, and for an empty
			// number, the not-verified hint keeps the visibility set in the layout.
			if (!TextUtils.isEmpty(userPhone)) {
				notVarifyImg.setVisibility(View.INVISIBLE);
			}
		mBtnNext.setText(R.string.regist_textview_submit_1);
		mBtnNext.setTextColor(getResources().getColor(R.color.text_color_mark));
		EditTextUtils.setEditTextStyle4(SetBindPhoneActivity.this,
				reg_phone_et_phone, get_code);
		EditTextUtils.setEditTextStyle2(SetBindPhoneActivity.this,
				reg_phone_et_phone, reg_vaildata_code, mBtnNext);
		EditTextUtils.letAnotherCanEdit(reg_phone_et_phone, reg_vaildata_code);
		initEvents();
	}

	@Override
	protected void initEvents() {
		mBack.setOnClickListener(this);
		select_AreaCode.setOnClickListener(this);
		get_code.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		initData();
	}

	private void initData() {
		// The default area code must be in place before the get-code or submit click runs, because
		// both dereference mcodeBean. initView ensures this by reaching initData through
		// initEvents.
		mcodeBean = ToolsUtils.getCountryZipCode(this);
		initBackDialog();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			mBackDialog.show();
			break;
		case R.id.next:
			// Unlike the email screen, submit has no client-side emptiness check; empty trimmed
			// fields are sent to the server as empty strings.
			validate();
			break;
		case R.id.get_code:
			getCodeData();
			break;
		case R.id.select_AreaCode:
			// The keyboard is hidden before the picker opens. The choice returns through
			// onActivityResult under GET_COUNTRY_CODE.
			EditTextUtils.hideSoftKeyboard(SetBindPhoneActivity.this,
					(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
			startActivityForResult(
					new Intent().setClass(this, AreaCodeActivity.class),
					GET_COUNTRY_CODE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		mBackDialog.show();
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		
	}

	private void validate() {
		String phone = reg_phone_et_phone.getText().toString().trim();
		String validateCode = reg_vaildata_code.getText().toString().trim();
		MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("userId", BaseApplication.getInstance().getmLoginBean().getData().getUserId());
		// Example: code "+44" and phone " 123456 " give countryCode "44" and phoneNo "44123456".
		// The country code is sent on its own and also as the prefix of the number.
		String countryCode = mcodeBean.getCode().replace("+", "");
		parameter.put("countryCode", countryCode);
		parameter.put("phoneNo", countryCode + phone);
		parameter.put("email", "");
		parameter.put("validateCode", validateCode);
		showLoading();
		model.httpJsonRequest(1,
				spliceURL(URLConfig.BIND_PHONE_VERIFICATION_CODE), parameter,
				new MXRequestCallBack() {

					@Override
					public void receive(int httpStatusCode, Object data) {
						System.out.println(httpStatusCode + "");
						SetBindPhoneActivity.this.dismissLoadingDialog();
						if (httpStatusCode != -1 && data != null) {
							if (data instanceof MXBaseBean) {
								MXBaseBean bean = (MXBaseBean) data;
								if (bean.isResult()) {
									// The stored number is rebuilt from mcodeBean and the field
									// when the response arrives, not taken from the values sent.
									// It uses the same digits-only form that
									// SetBindingPhoneEmailActivity displays after a "+".
									BaseApplication
											.getInstance()
											.getmUserBean()
											.getData()
											.setPhoneNo(
													mcodeBean.getCode()
															.replace("+", "")
															+ reg_phone_et_phone
																	.getText()
																	.toString()
																	.trim());
									SetBindPhoneActivity.this.finish();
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
	 * The area code here is read from mcodeBean, as validate also reads it.
	 * Both are set together in onActivityResult, so any change to one must keep them matching.
	 */
	public void getCodeData() {
		// Unlike validate, this request shows no loading indicator and sends only userId,
		// countryCode and phoneNo; email and validateCode are left out.
		String phone = reg_phone_et_phone.getText().toString().trim();
			MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
			Map<String, Object> parameter = new HashMap<String, Object>();
			String cField = BaseApplication.getInstance().getmLoginBean().getAreaCodeBean().getCode()
					+ "";
			String countryCode = mcodeBean.getCode().replace("+", "");
			parameter.put("userId", BaseApplication.getInstance()
					.getmLoginBean().getData().getUserId());
			parameter.put("countryCode", countryCode);
			parameter.put("phoneNo", countryCode + phone);
			model.httpJsonRequest(1,
					spliceURL(URLConfig.BIND_PHONE_REQUEST_VERIFICATION_CODE), parameter,
					new MXRequestCallBack() {
						@Override
						public void receive(int httpStatusCode, Object data) {
							if (httpStatusCode != -1 && data != null) {
								codeCountdown = new HandlerUtils(
										get_code);
								if (data instanceof MXBaseBean) {
									MXBaseBean bean = (MXBaseBean) data;
									// "mx1117074" is checked before the result flag, so it wins
									// even when result is true: it shows the change-bound-number
									// toast and starts no countdown.
									if("mx1117074".equals(bean.getCode())){
										mToastor.showToast(getString(R.string.set_change_binded_phone_number));
									}else{
										if (bean.isResult()) {
											codeCountdown.startCount();
										} else {
											//服务端返回 mx1117032 时也直接让其走倒计时
											if("mx1117032".equals(bean.getCode())){
												codeCountdown.startCount();
											}
											showResutToast(bean.getCode());
										}
									}
								}
							} else {
								mToastor.showToast(R.string.mx_server_error);
							}
						}
					});
	}

	/**
	 * Only the picker's result code (AreaCodeActivity.RESULT_AREA_CODE) is handled. The label shows the code with "+", and the country text has "#"
	 * removed. The stored bean keeps the code without "+", so "+44" is shown but "44" is kept.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as a cancelled picker, leaves mcodeBean and both labels
		// unchanged. super.onActivityResult still runs in every case.
		if (resultCode == AreaCodeActivity.RESULT_AREA_CODE) {
			switch (requestCode) {
			case GET_COUNTRY_CODE:
				mcodeBean = (AreaCodeBean) data
						.getSerializableExtra("area_code");
				// When the extra is missing, mcodeBean becomes null and the labels keep their old
				// text.
				if (mcodeBean != null) {
					String strCode = mcodeBean.getCode();
					areaCode.setText(strCode);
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
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Cancel only closes the dialog. Confirm closes it and finishes the activity, which drops the
	 * typed number and code.
	 */
	private void initBackDialog(){
		mBackDialog =BaseDialog.getDialog(this, getString(R.string.abandon_modified_bind_mobile),
				getString(com.evsarex.lib.R.string.cancel), new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}, getString(R.string.rig_sure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SetBindPhoneActivity.this.finish();
					}
				});
		mBackDialog.setButton1Background(R.drawable.bg_button_dialog_1);
		mBackDialog.setButton2Background(R.drawable.bg_button_dialog_2);
	}
}
