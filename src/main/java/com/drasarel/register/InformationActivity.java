/*
 * Collects the second page of sign-up details (nickname, sex, birthday, occupation, hometown and
 * whether the birthday is shown) into the RegistEntity passed in under "user", posts it to the
 * registration URL and, on success, stores the login and opens HomeActivity. initView prefills the
 * nickname from a third-party account JSON, and four text watchers enable the submit button only
 * when all four text fields are non-empty. Occupation and hometown come back from picker screens
 * through onActivityResult (codes 500 and 1000). On submit, ClickVeluse copies the fields into
 * registEntity and GetCode sends them. receive either finishes a phone sign-up directly or runs
 * ThreeLoginTools.Authorization, whose AuthorizationData callback ends the same way, by posting
 * LOGIN_SUCC to handleMessage.
 */
package com.drasarel.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.areacity.ChoiceAreaCityActivity;
import com.drasarel.areacode.AreaCodeBean;
import com.drasarel.home.HomeActivity;
import com.drasarel.login.BackgroudControl;
import com.drasarel.login.ClearEditText;
import com.drasarel.login.LoginEntity;
import com.drasarel.login.LoginInterface;
import com.drasarel.login.LoginTools;
import com.drasarel.login.ThreeLoginTools;
import com.drasarel.professional.ProfesSionalActivity;
import com.drasarel.selecttime.CustomShowExitDialog;
import com.drasarel.selecttime.ScreenInfo;
import com.drasarel.selecttime.WheelMain;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.db.DBHelper;
import com.evsarex.interfaces.HandleCallBack;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 注册页面二
 */
@SuppressLint("SimpleDateFormat")
public class InformationActivity extends DrasarelBaseActivity  implements
		OnClickListener, MXRequestCallBack, HandleCallBack, LoginInterface {

	// 返回登录成功与失败
	private static final int LOGIN_SUCC = 10010;
	/**
	 * Message codes that receive and AuthorizationData post to mHandler and that handleMessage
	 * dispatches on.
	 */
	private static final int LOGIN_FAIL = 10011;

	private EditText inform_birthday;
	private ClearEditText inform_nickname;
	private EditText inform_professi, inform_hometown;
	private Button inform_button;
	private LinearLayout breakim, inform_men_im, inform_women_im;
	private TextView nikname_number;
	/**
	 * -1 means no sex chosen yet; submit refuses to send until it holds SEX_MAN or SEX_WOMAN, and
	 * onClick uses it to choose the switch animation.
	 */
	private int sex = -1;
	/**
	 * Birthday visibility flag sent as birthdayViableType; starts at 1 and flips between 1 and 0
	 * each time the ishidden row is tapped.
	 */
	private int ishih = 1;
	/**
	 * Defaults only; onCreate overwrites both sex codes from URLConfig.conditionFlag.
	 */
	private short SEX_MAN = 1;

	private short SEX_WOMAN = 0;
	/**
	 * Ids returned by the hometown and occupation pickers; they stay null until a pick comes back.
	 */
	private String Homeowid, Proid;
	private LinearLayout linearLayout;
	private BackgroudControl backgroudControl;
	// 判断是否匿名
	private LinearLayout ishidden;

	private TextView youis;
	private ImageView ishidden_image;

	/**
	 * Trimmed snapshots of the four fields, taken in ClickVeluse just before the request is built.
	 */
	private String nickname, birthday, professi, hometown;
	private MXBaseModel<LoginEntity> entity;
	/**
	 * Replaced in initView by the "user" intent extra, which already carries the phone number,
	 * country code, password and captcha used by GetCode.
	 */
	private RegistEntity registEntity = new RegistEntity();
	private Map<String, Object> parameter = null;
	private int messageType;
	private WheelMain wheelMain;
	private AreaCodeBean mAreaCodeBean = null;
	private DBHelper dbHelper;
	private ThreeLoginTools sinaThreeLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		getHandler(this);

		// Used in handleMessage when the user info is saved after a successful sign-up.
		dbHelper = DBHelper.getInstance(mApplication);
		// The woman code depends on conditionFlag: with flag 0 a woman is sent as "2", with any
		// other value as "0". A man is always "1".
		if (URLConfig.conditionFlag == 0) {
			SEX_MAN = 1;
			SEX_WOMAN = 2;
		} else {
			SEX_MAN = 1;
			SEX_WOMAN = 0;
		}
	}

	@Override
	protected void initView() {
		inform_men_im = (LinearLayout) findViewById(R.id.inform_men);
		linearLayout = (LinearLayout) findViewById(R.id.text);
		youis = (TextView) findViewById(R.id.youis);
		ishidden_image = (ImageView) findViewById(R.id.ishidden_image);
		ishidden = (LinearLayout) findViewById(R.id.ishidden);
		nikname_number = (TextView) findViewById(R.id.nikname_number);

		inform_women_im = (LinearLayout) findViewById(R.id.inform_women);
		inform_nickname = (ClearEditText) findViewById(R.id.inform_nickname);

		inform_birthday = (EditText) findViewById(R.id.inform_birthday);
		inform_professi = (EditText) findViewById(R.id.inform_professi);
		inform_hometown = (EditText) findViewById(R.id.inform_hometown);
		inform_button = (Button) findViewById(R.id.inform_button);
		breakim = (LinearLayout) findViewById(R.id.breakim);
		// The extra must be present, because getAccount is called on it at once.
		registEntity = (RegistEntity) getIntent()
				.getSerializableExtra("user");

		// For third-party sign-up the account holds a JSON string. Index 1 reads "nickname" and
		// any other index reads "screen_name", and the cursor is placed after the text. On a
		// JSONException the field is left as it was.
		if (registEntity.getAccount() != null) {
			if (registEntity.isThreelogin()) {
				try {
					JSONObject j = new JSONObject(registEntity.getAccount());
					if (registEntity.getThreeloginindex() == 1) {
						inform_nickname.setText(j.getString("nickname"));
						inform_nickname.setSelection(inform_nickname.getText()
								.toString().length());
					} else {
						inform_nickname.setText(j.getString("screen_name"));
						inform_nickname.setSelection(inform_nickname.getText()
								.toString().length());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		// Runs only after every view above has been looked up, since it attaches listeners to
		// them.
		initEvents();

		int[] imgIdArray;
		// One background drawable is handed to BackgroudControl, and onDestroy frees it.
		imgIdArray = new int[] { R.drawable.welom_01 };
		backgroudControl = new BackgroudControl(this, linearLayout, imgIdArray);
		backgroudControl.setBackgroudImage();
	}

	@Override
	protected void initEvents() {
		inform_button.setOnClickListener(this);
		inform_men_im.setOnClickListener(this);
		inform_women_im.setOnClickListener(this);
		inform_professi.setOnClickListener(this);
		breakim.setOnClickListener(this);
		ishidden.setOnClickListener(this);
		inform_hometown.setOnClickListener(this);
		inform_birthday.setOnClickListener(this);
		// Each field gets its own watcher, and every watcher re-checks all four fields, so editing
		// any one of them can enable or disable the button.
		inform_nickname.addTextChangedListener(new EditChangedListener());
		inform_birthday.addTextChangedListener(new EditChangedListener());
		inform_professi.addTextChangedListener(new EditChangedListener());
		inform_hometown.addTextChangedListener(new EditChangedListener());
	}

	/**
	 * Runs on every click in onClick: it makes the nickname editable by touch and hides its clear
	 * icon.
	 */
	public void setattribute() {
		inform_nickname.setFocusable(true);
		inform_nickname.setFocusableInTouchMode(true);
		inform_nickname.setClearIconVisible(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the background images and then drops the reference, so a repeated call does
		// nothing.
		if (backgroudControl != null) {
			backgroudControl.clearMemory();
		}
		backgroudControl = null;
	}

	/**
	 * @Description:注册请求
	 */
	private void GetCode(InformationActivity mActivity, RegistEntity registEntity) {
		// The loading indicator shown here is dismissed at the end of receive, whatever the
		// result.
		mActivity.showLoading();
		entity = new MXBaseModel<LoginEntity>(this, LoginEntity.class);
		parameter = new HashMap<String, Object>();
		// The nickname, birthday, occupation, hometown and visibility values come from
		// ClickVeluse. The sex comes from onClick, and the password, captcha and phone come from
		// the intent entity.
		parameter.put("nickName", registEntity.getUserName());
		parameter.put("password", registEntity.getLoginPass());
		parameter.put("sexType", registEntity.getUserSex());
		parameter.put("captcha", registEntity.getCode());
		// The country code is prefixed to the number with no separator, e.g. "44" and "7000" give
		// "447000". The code is also sent on its own as countryCode.
		String phoneNumber = registEntity.getCountryCode()
				+ registEntity.getPhoneNumber();
		parameter.put("phoneNo", phoneNumber);
		parameter.put("birthday", registEntity.getBirthday());
		parameter.put("birthdayViableType", registEntity.getbVType());
		parameter.put("countryCode", registEntity.getCountryCode());
		// The hometown picker id is sent twice, as both city and homeTownCode.
		parameter.put("city", registEntity.getHometown());
		parameter.put("occupation", registEntity.getProfessional());

		parameter.put("homeTownCode", registEntity.getHometown());
		// The reply arrives in receive, because this activity is passed as the MXRequestCallBack.
		entity.httpJsonRequest(1, mActivity.spliceURL(URLConfig.REGIS_URL),
				parameter, this);
	}

	public void setThreeLoginIndex(String str1) {
		SharedPreferences settings = getSharedPreferences(
				"login_sinaMessage", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Stores the string in a preferences file and under a key with the same name. commit
		// writes synchronously.
		editor.putString("login_sinaMessage", str1);
		editor.commit();
	}

	@Override
	public void onClick(View view) {
		// Reports the click to the NBS instrumentation before handling it.
		NBSEventTrace.onClickEvent(view);
		setattribute();
		switch (view.getId()) {

		case R.id.breakim:
			finish();
			break;
		case R.id.inform_birthday:
			ShowDialogSelsetTime();
			break;
		case R.id.inform_men:
			youis.setVisibility(View.GONE);
			// Going from no choice to man plays aninOne, and from woman to man plays anin. Tapping
			// man again plays nothing but still stores the code.
			if (sex == -1) {
				AnimationPerform.aninOne(inform_women_im, inform_men_im);
			} else if (sex == SEX_WOMAN) {
				AnimationPerform.anin(inform_women_im, inform_men_im);
			}
			// Sex is kept as a string, e.g. SEX_MAN 1 becomes "1".
			registEntity.setUserSex(SEX_MAN + "");
			sex = SEX_MAN;
			break;

		case R.id.inform_women:
			youis.setVisibility(View.GONE);
			// Mirrors the man branch, with anin2One for a first choice and anin2 when switching
			// from man.
			if (sex == -1) {
				AnimationPerform.anin2One(inform_women_im, inform_men_im);
			} else if (sex == SEX_MAN) {
				AnimationPerform.anin2(inform_women_im, inform_men_im);
			}
			registEntity.setUserSex(SEX_WOMAN + "");
			sex = SEX_WOMAN;
			break;
		case R.id.ishidden:
			// Toggles between checkthe2 with ishih 0 and checkthe1 with ishih 1.
			if (ishih == 1) {
				ishidden_image.setBackgroundResource(R.drawable.checkthe2);
				ishih = 0;
			} else {
				ishidden_image.setBackgroundResource(R.drawable.checkthe1);
				ishih = 1;

			}
			break;
		case R.id.inform_professi:
			Intent in = new Intent();
			in.setClass(this, ProfesSionalActivity.class);
			// Request code 500 marks the occupation result in onActivityResult.
			startActivityForResult(in, 500);
			break;
		case R.id.inform_hometown:
			Intent option_home = new Intent(this, ChoiceAreaCityActivity.class);
			// The "register_select_home" flag is passed to the city picker, and request code 1000
			// marks the hometown result.
			option_home.putExtra("register_select_home", true);
			this.startActivityForResult(option_home, 1000);
			break;
		case R.id.inform_button:

			if (sex == -1) {
				ShowUtil.showToast(this,
						getResources().getString(R.string.sex_select));

			} else {
				try {
					// The limit is 40 bytes in GBK, where ASCII takes 1 byte and common Chinese
					// characters take 2. So 20 Chinese characters (40 bytes) pass, but 41 Latin
					// letters are rejected.
					byte[] bytes = inform_nickname.getText().toString()
							.getBytes("GBK");
					if (bytes.length > 40) {
						ShowUtil.showToast(this, getResources().getString(R.string.ceiling));
					} else {
						// ClickVeluse must run first so that registEntity holds the current field
						// values when GetCode reads it.
						ClickVeluse();
						GetCode(this, registEntity);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent, as when a picker is closed without returning data, leaves the fields
		// unchanged.
		if (data != null) {
			if (requestCode == 1000) {
				// The city picker returns its choice through the shared application field areaCity
				// rather than the intent. It is cleared to null after reading so it is not picked
				// up again.
				if (!BaseApplication.getInstance().areaCity.equals("")) {
					// Language 3 shows the city's en_name, and every other language shows cs_name.
					// The id is taken the same way in both branches.
					if (getmApplication().getmLanguage() != 3) {
						inform_hometown
								.setText(BaseApplication.getInstance().areaCity
										.getCs_name());
						Homeowid = BaseApplication.getInstance().areaCity
								.getCity_apend_id();
						BaseApplication.getInstance().areaCity = null;
					} else {
						inform_hometown
								.setText(BaseApplication.getInstance().areaCity
										.getEn_name());
						Homeowid = BaseApplication.getInstance().areaCity
								.getCity_apend_id();
						BaseApplication.getInstance().areaCity = null;
					}
				}

			} else if (requestCode == 500) {
				// "pro" is the text shown in the field, and "proid" is the id later sent as
				// occupation.
				String pro = data.getStringExtra("pro");
				Proid = data.getStringExtra("proid");
				inform_professi.setText(pro);
			}

		}
	}

	/**
	 * 加载选择时间对话框
	 */
	public void ShowDialogSelsetTime() {
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.selecttime, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		// The wheel opens on today's month and day, 18 years back.
		int year = calendar.get(Calendar.YEAR) - 18;
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
		CustomShowExitDialog dialog = new CustomShowExitDialog(
				this, R.style.mystyle, timepickerview);
		dialog.setTimeClick(new CustomShowExitDialog.onSelectTime() {

			@Override
			public void SelectTime() {
				// Fires when the dialog confirms a time: it fills the birthday and reveals the
				// visibility toggle.
				inform_birthday.setText(wheelMain.getTime());
				ishidden.setVisibility(View.VISIBLE);
			}
		});
		dialog.show();
	}

	public void ClickVeluse() {
		nickname = inform_nickname.getText().toString().trim();
		birthday = inform_birthday.getText().toString().trim();
		professi = inform_professi.getText().toString().trim();
		hometown = inform_hometown.getText().toString().trim();
		registEntity.setUserName(nickname);
		// The "yyyy-MM-dd" text is sent as epoch seconds through getTimeSecond.
		registEntity.setBirthday(getTimeSecond(birthday) + "");
		registEntity.setProfessional(Proid);
		registEntity.setHometown(Homeowid + "");
		registEntity.setbVType(ishih + "");
	}

	/**
	 * Parses the date as midnight in the device's default time zone and divides the milliseconds
	 * by 1000. Text that does not parse, including an empty birthday, gives 0.
	 */
	static public long getTimeSecond(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long Minutus = 0;
		try {
			Date dt2 = sdf.parse(time);
			Minutus = dt2.getTime();

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return Minutus / 1000;
	}

	class EditChangedListener implements TextWatcher {

		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The button is enabled only when all four trimmed fields are non-empty. Any empty
			// field disables it and switches it to the grey layout_bg style.
			if (!inform_nickname.getText().toString().trim().equals("")
					&& !inform_birthday.getText().toString().trim().equals("")
					&& !inform_professi.getText().toString().trim().equals("")
					&& !inform_hometown.getText().toString().trim().equals("")) {
				inform_button.setEnabled(true);
				inform_button.setBackgroundResource(R.drawable.button_bg);
				inform_button.setTextColor(getResources().getColor(com.evsarex.lib.R.color.white));
			} else {
				inform_button.setEnabled(false);
				inform_button.setBackgroundResource(R.drawable.layout_bg);
				inform_button.setTextColor(getResources().getColor(R.color.sh));
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Shows the nickname length in GBK bytes against 40, e.g. "ab中" shows "4/40". If GBK
			// is unsupported it counts characters instead.
			nikname_number.setVisibility(View.VISIBLE);
			int number = 40;
			int currentLength = 0;
			try {
				String editable = inform_nickname.getText().toString();
				currentLength = editable.getBytes("GBK").length;// 当前再途输入字数
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				currentLength = inform_nickname.getText().length();
			} finally {
				if (currentLength > number) {
					nikname_number.setText(currentLength + "/" + number);
				} else {
					nikname_number.setText(currentLength + "/" + number);
				}
			}
		}

	}

	@Override
	public void handleMessage(Message msg) {
		int code = msg.what;
		switch (code) {
		case LOGIN_SUCC:
			// Saves the user, clears the application's pending registEntity, opens HomeActivity
			// and finishes, so Back does not return to this form.
			LoginTools.saveUserInfo(mApplication,dbHelper);
			Bundle mBundle = new Bundle();
			mApplication.registEntity = null;
			mBundle.putInt("messageType", messageType);
			startActivity(HomeActivity.class, mBundle);
			this.finish();

			break;
		case LOGIN_FAIL:
			// Shows a generic service-error toast for a response that is neither a LoginEntity nor
			// an MXBaseBean.
			mToastor.showSingletonToast(R.string.warning_service_error);
			break;
		default:
			break;
		}
	}

	@Override
	public void receive(int httpStatusCode, Object data) {

		if (data != null && data instanceof LoginEntity) {
			LoginEntity info = (LoginEntity) data;

			// A LoginEntity whose result is false matches neither branch and only reaches the
			// dismiss below.
			if (info.isResult()) {
				// For third-party sign-up the SSO token is saved first. Index 2 authorizes with
				// uid and access_token as "SinaWeibo" type 1, and any other index with unionid and
				// openid as "WeiXin" type 4. Completion comes back through AuthorizationData.
				if (registEntity.isThreelogin()) {
					String userid = info.getData().getUserId();
					String token = info.getData().getToken();
					mApplication.saveSSOLoginInfo(userid, token);
					try {
						if (registEntity.getThreeloginindex() == 2) {
							JSONObject jsonObject = new JSONObject(
									registEntity.getAccount());
							sinaThreeLogin = new ThreeLoginTools(this);
							sinaThreeLogin.Authorization(this,
									jsonObject.getString("uid"), "SinaWeibo",
									jsonObject.getString("access_token"),
									registEntity.getAccount(),
									info, 1);
						} else {
							JSONObject jsonObject = new JSONObject(
									registEntity.getAccount());
							sinaThreeLogin = new ThreeLoginTools(this);
							sinaThreeLogin.Authorization(this,
									jsonObject.getString("unionid"), "WeiXin",
									jsonObject.getString("openid"),
									registEntity.getAccount(),
									info, 4);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// For phone sign-up the area code and phone number are attached to the login
					// bean, which is stored app-wide before LOGIN_SUCC is posted.
					mAreaCodeBean = new AreaCodeBean();
					mAreaCodeBean.setCode(registEntity.getCountryCode());
					info.setAreaCodeBean(mAreaCodeBean);
					info.setUserAccount(registEntity.getPhoneNumber());
					mApplication.setmLoginBean(info);
					String userid = info.getData().getUserId();
					String token = info.getData().getToken();
					mApplication.saveSSOLoginInfo(userid, token);
					mHandler.sendEmptyMessage(LOGIN_SUCC);
				}

			}

		} else {
			// An error bean shows the toast that matches its code. Any other reply, including
			// null, posts LOGIN_FAIL.
			if (data != null && data instanceof MXBaseBean) {
				MXBaseBean info = (MXBaseBean) data;
				this.showResutToast(info.getCode());
				this.dissmisLoading();
			} else {
				mHandler.sendEmptyMessage(LOGIN_FAIL);
			}

		}
		// Reached on every path, so the loading from GetCode is always dismissed.
		this.dissmisLoading();
	}

	/**
	 * Required by LoginInterface, but it does nothing here.
	 */
	@Override
	public void LoginThree(LoginEntity info, JSONObject jsonObject) {

	}

	/**
	 * Called by ThreeLoginTools after Authorization. It finishes the same way as the phone path in
	 * receive: it stores the bean with area code and account, saves the SSO token and posts
	 * LOGIN_SUCC.
	 */
	@Override
	public void AuthorizationData(MXBaseBean mxBaseBean, LoginEntity info) {
		mAreaCodeBean = new AreaCodeBean();
		mAreaCodeBean.setCode(registEntity.getCountryCode());
		info.setAreaCodeBean(mAreaCodeBean);
		info.setUserAccount(registEntity.getPhoneNumber());
		mApplication.setmLoginBean(info);
		String userid = info.getData().getUserId();
		String token = info.getData().getToken();
		mApplication.saveSSOLoginInfo(userid, token);
		mHandler.sendEmptyMessage(LOGIN_SUCC);
	}

}
