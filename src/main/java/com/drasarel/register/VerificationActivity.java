/*
 * Runs the registration step where a verification code is requested for the user's phone and then
 * checked. initView reads the registration data from the "user" extra, fills the views and at once
 * calls GetCode. Its reply arrives in receive, which starts a one-second handler countdown; while
 * that countdown runs, showDolog refuses to offer a resend. The finish button calls CheckCode,
 * whose own callback stores the entered code in the registration data and forwards it to
 * InformationActivity. Touches outside the input area, or the keyboard's done action, hide the
 * keyboard and move focus off the code field.
 */
package com.drasarel.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.login.BackgroudControl;
import com.drasarel.login.ClearEditText;
import com.drasarel.login.ShowGetCodeDialog;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.evsarex.view.ActionSheet;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证码页面
 * 
 * @ClassName: VerificationActivity
 * 
 */
@SuppressLint("HandlerLeak")
public class VerificationActivity extends DrasarelBaseActivity implements
		View.OnClickListener,MXRequestCallBack,ActionSheet.MenuItemClickListener{

	/** 验证码页面 */
	private LinearLayout linearLayout;
	/** 页面跳转 */
	private LinearLayout breakim;
	/** 拨打电话 */
	private LinearLayout acbout_moble;
	/** 电话提示 */
	private TextView verif_phone_tv;
	/** 间隔时间 */
	private TextView get_verification;
	/** 计时 */
	private TextView verif_codetime;
	/** 编辑 */
	private ClearEditText verif_code_ed;
	/** 按钮 */
	private Button verif_button_bt;
	/** focus */
	private LinearLayout login_view;
	/** 按时间获取 */
	private Map<String, Object> parameter = null;
	/** model */
	private MXBaseModel<MXBaseBean> entity;
	/** 输入 */
	private CharSequence temp;
	/** 输入管理 */
	private InputMethodManager inputManager;
	/** 等待时间 */
	private int recLen = 60;
	/** 页面 */
	private BackgroudControl backgroudControl = null;
	/** 注册用户数据 */
	private RegistEntity registEntity;
	/** dialog */
	private BaseDialog backDialog;

	/**
	 * Hooks the keyboard's done action on the code field so that confirming input closes the
	 * keyboard the same way a touch outside the input area does.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification);
		// 验证码 点击手机上的（√）输入
		verif_code_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the done action is consumed; returning false for other actions lets the
				// field handle them normally.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏软键盘
					verif_code_ed.setClearIconVisible(false);
					// Making the hint view focusable in touch mode lets it take focus away from
					// the code field, so the field stops showing as active once the keyboard is
					// gone.
					get_verification.setFocusableInTouchMode(true);
					get_verification.requestFocus();
					return true;
				}
				return false;
			}
		});
	}

	protected void initView() {
		linearLayout = (LinearLayout) findViewById(R.id.text);
		verif_phone_tv = (TextView) findViewById(R.id.verif_phone);
		breakim = (LinearLayout) findViewById(R.id.breakim);
		acbout_moble = (LinearLayout) findViewById(R.id.acbout_moble);
		get_verification = (TextView) findViewById(R.id.get_verification);
		verif_codetime = (TextView) findViewById(R.id.verif_codetime);
		verif_code_ed = (ClearEditText) findViewById(R.id.verif_code);
		verif_button_bt = (Button) findViewById(R.id.verif_button);
		login_view = (LinearLayout) findViewById(R.id.login_view);

		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The registration data is dereferenced just below, so this screen has to be started with
		// a "user" extra holding a RegistEntity.
		registEntity = (RegistEntity) getIntent().getSerializableExtra("user");

		initEvents();
		// 控制控件
		int[] imgIdArray = new int[] { R.drawable.welom_01 };
		verif_phone_tv.setText("+" + registEntity.getCountryCode()
				+ registEntity.getPhoneNumber());
		backgroudControl = new BackgroudControl(this, linearLayout, imgIdArray);
		// 顺序加载背景图片
		backgroudControl.setBackgroudImage();
		
		// The code request goes out as soon as the page is built, without waiting for a tap.
		GetCode(this, registEntity.getPhoneNumber());
	}

	protected void onDestroy() {
		super.onDestroy();
		if (backgroudControl != null)
			backgroudControl.clearMemory();
		backgroudControl = null;
		// Drops any pending countdown tick so the handler does not update views after the activity
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	/** 获得手机区域 */
	public Rect getViewRect() {
		// Builds the input area's bounds in window coordinates, which dispatchTouchEvent compares
		// against the touch position.
		Rect rect = new Rect();
		int[] location = new int[2];
		login_view.getLocationInWindow(location);
		rect.set(location[0], location[1],
				location[0] + login_view.getWidth(), location[1] + login_view.getHeight());
		return rect;
	}

	/** 进行拦截 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a finger-down outside the input area hides the keyboard; the event is still
		// dispatched normally afterwards.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (!getViewRect().contains((int) ev.getX(), (int) ev.getY())) {
				hiddenSoftInput(login_view);
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other events go to the window's views first and reach the activity's own onTouchEvent
		// only when none of them consumed the event.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/** 隐藏软键盘 */
	public void hiddenSoftInput(View view) {
		// Does nothing until initView has set inputManager.
		if (inputManager != null) {
			verif_code_ed.setClearIconVisible(false);
			get_verification.setFocusableInTouchMode(true);
			get_verification.requestFocus();
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 获取验证码 */
	private void GetCode(VerificationActivity mActivity, String phone) {
		mActivity.showLoading();
		entity = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
		parameter = new HashMap<String, Object>();
		parameter.put("countryCode", registEntity.getCountryCode());// 国家区号
		// The phone number is sent with the country code in front, e.g. code "60" and phone
		// "12345" give "6012345".
		parameter.put("phoneNo", registEntity.getCountryCode() + phone);// 手机号
		// Passing this sends the reply to receive below, which starts the resend countdown.
		entity.httpJsonRequest(1,
				mActivity.spliceURL(URLConfig.GETCODE_URL), parameter, this);
	}
	
	/** 验证验证码 */
	private void CheckCode(VerificationActivity mActivity, String code) {
		mActivity.showLoading();
		entity = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
		parameter = new HashMap<String, Object>();
		// Built the same way as in GetCode, so both requests name the phone identically.
		String mob=registEntity.getCountryCode()+ registEntity.getPhoneNumber();
		parameter.put("phoneNo", mob);// 手机号
		parameter.put("captcha", code);// 验证码
		parameter.put("countryCode", registEntity.getCountryCode());// 国家区号
		// Uses its own callback instead of receive, so a check result never starts the resend
		// countdown.
		entity.httpJsonRequest(1,
				mActivity.spliceURL(URLConfig.CHECKCODE_URL), parameter, new MXRequestCallBack() {

					@Override
					public void receive(int httpStatusCode, Object data) {
						if (data != null && data instanceof MXBaseBean) {
							MXBaseBean mxBaseBean = (MXBaseBean) data;
							if (mxBaseBean.isResult()) {
								Bundle bundle=new Bundle();
								Intent intetn=new Intent();
								// The code stored for the next screen is re-read from the field,
								// trimmed the same way as the value that was just checked.
								registEntity.setCode(verif_code_ed.getText().toString().trim());
								bundle.putSerializable("user", registEntity);
								intetn.putExtras(bundle);
								intetn.setClass(VerificationActivity.this, InformationActivity.class);
								startActivity(intetn);
								dissmisLoading();
								// Finishing removes this screen from the back stack, so going back
								// from the next step skips the code page.
								finish();
							}else {
								showResutToast(mxBaseBean.getCode());
								dissmisLoading();
							}
						}else {
							dissmisLoading();
							ShowUtil.showToast(VerificationActivity.this,
									getResources().getString(R.string.mx_server_error));
						}
					}
				});
	}

	protected void initEvents() {
		verif_button_bt.setOnClickListener(this);
		breakim.setOnClickListener(this);
		acbout_moble.setOnClickListener(this);
		verif_codetime.setOnClickListener(this);
		verif_code_ed.addTextChangedListener(new EditChangedListener());
	}

	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.breakim:// 返回
			finish();
			break;
		case R.id.verif_codetime:// 获取验证码
			// Opens the resend prompt, which is blocked while a countdown is running.
			showDolog();
			break;
		case R.id.verif_button:// 完成
			CheckCode(this, verif_code_ed.getText().toString().trim());
			break;
		case R.id.acbout_moble:// 联系我们
			showSelectPhoneNumMenu();
			break;
		}
	}

	private void showSelectPhoneNumMenu() {
		// Applied before the sheet is constructed so that it is the theme in effect when the sheet
		// is built.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle(getString(com.evsarex.lib.R.string.cancel));// 取消按钮
		menuView.addItems(getString(R.string.service_number_china_with_name));

		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	// 获取验证码
	@Override
	public void receive(int httpStatusCode, Object data) {
		// Handles the reply to GetCode: on success the first countdown tick is queued one second
		// later and the hint is shown; a failed result or a missing or unexpected reply shows a
		// message instead.
		dissmisLoading();
		if (data != null && data instanceof MXBaseBean) {
			MXBaseBean mxBaseBean = (MXBaseBean) data;
			if (mxBaseBean.isResult()) {
				Message message=handler.obtainMessage(1);
				handler.sendMessageDelayed(message, 1000);
				get_verification.setVisibility(View.VISIBLE);
			}else {
				dissmisLoading();
				showResutToast(mxBaseBean.getCode());
			}
		}else {
			ShowUtil.showToast(VerificationActivity.this,
					getResources().getString(R.string.mx_server_error));
		}
	}
	
	/** 60秒后可重发 */
	final Handler handler=new Handler(){
		// Each tick lowers recLen by one and shows it. Starting from 60, the first tick shows
		// "59s", and after 60 ticks recLen reaches 0, the label returns to the get-code text, the
		// hint is hidden and recLen is reset to 60 for the next request.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				recLen--;
				verif_codetime.setText(recLen+"s");
				if (recLen>0) {
					Message message=handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
				}else {
					verif_codetime.setText(getResources().getString(R.string.getcode_code));
					get_verification.setVisibility(View.GONE);
					recLen=60;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onActionSheetItemClick(int itemPosition) {
		switch (itemPosition) {
		case 0: // 打电话给系统
			showDialog(getString(R.string.service_number_china));
			break;
		case 1:
			showDialog(getString(R.string.service_number_malaysia));
			break;
		}
	}
	
	public void showDolog() {
		// A pending tick means a countdown is running, so no resend prompt is shown until it has
		// ended.
		if (handler.hasMessages(1)) {
			return;
		}
		// 获取Dialog布局
		View view = LayoutInflater.from(this).inflate(R.layout.getcode, null);
		// 定义Dialog布局和参数
		ShowGetCodeDialog showExitDialog = new ShowGetCodeDialog(this,
				R.style.mystyle, view, "+" + registEntity.getCountryCode()
						+ registEntity.getPhoneNumber());
		showExitDialog.setTimeClick(new ShowGetCodeDialog.onSelectTime() {

			@Override
			public void SelectTime() {
				// Confirming the prompt requests a new code; the countdown restarts only when that
				// request succeeds.
				GetCode(VerificationActivity.this, registEntity.getPhoneNumber());
			}
		});
		showExitDialog.show();
	}


	/**
	 * description:弹出对话框来提示用户是否要打电话
	 */
	public void showDialog(final String phoneNum) {
		// Cancel only closes the dialog; the call button closes it and then dials the number.
		backDialog = BaseDialog.getDialog(VerificationActivity.this,
				getString(R.string.about_mobile_sure) + phoneNum,
				getString(com.evsarex.lib.R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}, getString(R.string.about_mobile_call),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callMobile(phoneNum);
					}
				});
		backDialog.setButton1Background(R.drawable.bg_button_dialog_1);
		backDialog.setButton2Background(R.drawable.bg_button_dialog_2);
		backDialog.show();
	}

	/**
	 * description:打电话
	 * 
	 * @return void
	 */
	private void callMobile(final String number) {
		String n;
		if (number != null) {
			n = number.trim();
		} else {
			n = number;
		}
		// ACTION_CALL places the call directly rather than opening the dialer, which needs the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + n));
		startActivity(intent);
	}
	
	/** 判断* */
	class EditChangedListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The finish button is enabled only while the trimmed input is non-empty, so input of
			// spaces alone keeps it disabled.
			if (!verif_code_ed.getText().toString().trim().equals("")) {
				verif_button_bt.setEnabled(true);
				verif_button_bt.setBackgroundResource(R.drawable.button_bg);
				verif_button_bt.setTextColor(getResources().getColor(
						com.evsarex.lib.R.color.white));
			} else {
				verif_button_bt.setEnabled(false);
				verif_button_bt.setBackgroundResource(R.drawable.layout_bg);
				verif_button_bt.setTextColor(getResources().getColor(
						R.color.sh));
			}
		}

		public void afterTextChanged(Editable s) {
		}
	}
}
