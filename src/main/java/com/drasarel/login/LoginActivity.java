/*
 * Runs the sign-in screen: it restores saved accounts and a country calling code from the local
 * database or the SIM, lets the user pick a saved account, a calling code or a display language,
 * and signs in with account and password or through a third-party provider. Every successful path
 * stores the login bean and SSO token on the application and posts LOGIN_SUCC to the handler.
 * handleMessage then saves the user and opens HomeActivity, or first fetches user details through
 * getUserBean, which may open PerfectActivity instead. mAreaCodeBean holds the calling code shared
 * by every path.
 */
package com.drasarel.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.drasarel.areacode.AreaCodeActivity;
import com.drasarel.areacode.AreaCodeBean;
import com.drasarel.chat.manager.IMResourceManager;
import com.drasarel.findpwd.ForPhoneActivity;
import com.drasarel.home.HomeActivity;
import com.drasarel.personal.bean.AvatarBean;
import com.drasarel.personal.bean.UserBean;
import com.drasarel.register.PerfectActivity;
import com.drasarel.register.RegistEntity;
import com.drasarel.register.RegisterActivity;
import com.drasarel.shaking.bean.ShakingDomainBean;
import com.drasarel.shaking.bean.ShakingTokenBean;
import com.drasarel.welcome.WelcomePageImageLoader;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.common.secure.RSAUtil;
import com.evsarex.config.Constant;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.config.URLConfig;
import com.evsarex.db.DBHelper;
import com.evsarex.interfaces.HandleCallBack;
import com.evsarex.lib.utils.TelephoneUtil;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.lib.volley.UserInfo;
import com.evsarex.popupwindow.listOfUserPopupWindow;
import com.evsarex.utils.CommonUtils;
import com.evsarex.utils.EditTextUtils;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.ToolsUtils;
import com.evsarex.view.ActionSheet;
import com.evsarex.view.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends DrasarelBaseActivity implements View.OnClickListener, MXRequestCallBack, HandleCallBack,
		ActionSheet.MenuItemClickListener, CompoundButton.OnCheckedChangeListener,
		listOfUserPopupWindow.onListOfUserPopupItemDelClickListner, View.OnFocusChangeListener, LoginInterface {

	/**
	 * Provider chosen by the last third-party button press: 1 for WEIXIN, 2 for SINA. It is
	 * static, so it outlives this instance, and LoginThree copies it into the RegistEntity when an
	 * unbound third-party account is sent to registration.
	 */
	private static int LoginIndex = 0;
	/**
	 * Tag given to the language ActionSheet so its click callback can be told apart.
	 */
	public final static int LOGIN = 100;
	private ImageView sina_login;
	private ImageView wechat_login;
	private TextView login_choose;
	private TextView area_code_tv;
	private Button login_button;
	private ClearEditText login_account_et;
	private ClearEditText login_pawwWord_et;
	private TextView fag_pass;
	private CharSequence nametemp;
	private CharSequence passtemp;;
	private TextView login_change_language;
	private InputMethodManager inputManager;
	private String password;
	private String accout;
	private LinearLayout login_view;
	private LinearLayout linearLayout;
	/**
	 * Last code returned by AreaCodeActivity; onActivityResult also copies it into mAreaCodeBean.
	 */
	public AreaCodeBean mcodeBean;
	private CircleImageView mHeadImg;
	private CheckBox mAcclistBox;
	private TextView regis_click;
	private DBHelper dbHelper;
	private List<LoginEntity> mUserInfo;

	/**
	 * Handler message codes: LOGIN_SUCC is sent by every successful login path; LOGIN_FAIL only
	 * shows a service error toast.
	 */
	private static final int LOGIN_SUCC = 10010;
	private static final int LOGIN_FAIL = 10011;

	private int messageType;
	/**
	 * Id of the user who just logged in, set by receive, LoginThree or AuthorizationData before
	 * LOGIN_SUCC is posted, and read again in handleMessage and getUserBean.
	 */
	private String userid;

	private ThreeLoginTools threeLoginTools;

	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	/**
	 * Calling code picked in AreaCodeActivity. Login and saveLoginerCountryCode fall back to it
	 * when mAreaCodeBean has no code, and receive strips it from the front of the stored account.
	 */
	private String city = "";
	/**
	 * Kept as a field so onDestroy can cancel a login request that is still in flight.
	 */
	private MXBaseModel<LoginEntity> entity;
	private Map<String, Object> parameter = null;
	/**
	 * Calling code used for login and for chat. Its source, in order: the saved current login, the
	 * most recent saved user, the SIM, or a background lookup in initAreaCodeBean.
	 */
	private AreaCodeBean mAreaCodeBean = null;
	private listOfUserPopupWindow mlistPWindow = null;
	private boolean isAotoLogin = false;
	private LoginEntity mInfo = null;
	/**
	 * Code chosen before the current pick; onActivityResult compares the account text's prefix
	 * against it before replacing it.
	 */
	private String cityCode = "";
	private BackgroudControl backgroudControl = null;

	@Override
	public void handleMessage(Message msg) {
		// Runs on the handler thread that onCreate sets up with getHandler(this), so the
		// navigation below happens off the network callback.
		switch (msg.what) {
			case LOGIN_SUCC:
				LoginTools.saveUserInfo(mApplication, dbHelper);
				IMResourceManager.initDataForGroupsAndFriends(this);
				// A flag of 1 means this user has been through profile completion before
				// (getUserBean saves it), so the detail request is skipped and Home opens at once.
				int flag = BaseApplication.getInstance().getPerfectInfoFlag(userid);
				if (flag == 1) {
					// Extras are present when the screen was opened from a push message; pushType
					// (default 0) and messageType are passed on so Home can act on it.
					Bundle bundle = getIntent().getExtras();
					if (bundle != null) {
						int pushType = bundle.getInt("pushType", 0);
						Bundle mBundle = new Bundle();
						mBundle.putInt("messageType", messageType);
						mBundle.putInt("pushType", pushType);
						mBundle.putBoolean("whetherGetUserInfo", true);
						startActivity(HomeActivity.class, mBundle);
					} else {
						startActivity(HomeActivity.class);
					}
					finish();
				} else {
					getUserBean(userid);
				}
				break;
			case LOGIN_FAIL:
				mToastor.showSingletonToast(R.string.warning_service_error);
				break;
			default:
				break;
		}
	}

	/**
	 * 获取用户信息
	 */
	public void getUserBean(final String id) {
		// Fetches the signed-in user's details with request method 0 and no parameters. On success
		// it saves the bean and chat info, stores the first avatar on the login bean, and opens
		// PerfectActivity when guide is 1, otherwise Home.
		MXBaseModel<UserBean> model = new MXBaseModel<>(this, UserBean.class);
		model.httpJsonRequest(0, URLConfig.USERDETAIL, null, new MXRequestCallBack() {
			@Override
			public void receive(int httpStatusCode, Object data) {
				dissmisLoading();
				// A status of -1 or null data is treated as a server failure and only shows a
				// toast; the loading dialog is dismissed in both cases.
				if (httpStatusCode != -1 && data != null) {
					if (data instanceof UserBean) {
						UserBean bean = (UserBean) data;
						if (bean.isResult()) {
							BaseApplication.getInstance().setmUserBean(bean);
							saveInfoForChat(bean);
							// The first list entry's URL is saved here, while saveInfoForChat
							// above looks for the entry flagged isAvatar 1; both write the login
							// bean's avatar, and this one runs last.
							if (bean.getData().getUserAvatarList() != null && bean.getData().getUserAvatarList().size() > 0) {
								mApplication.getmLoginBean().setAvatarUrl(bean.getData().getUserAvatarList().get(0).getAvatarUrl());
								LoginTools.saveUserInfo(mApplication, dbHelper);
							}
							if (bean.getData().getGuide() == 1) {// 进入完善引导
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("id", id);
								bundle.putSerializable("bean", bean);
								intent.setClass(LoginActivity.this, PerfectActivity.class);
								intent.putExtras(bundle);
								startActivity(intent);
							} else {
								//动作，通知，推送
								Bundle bundle = getIntent().getExtras();
								if (bundle != null) {
									int pushType = bundle.getInt("pushType", 0);
									Bundle mBundle = new Bundle();
									mBundle.putInt("messageType", messageType);
									mBundle.putInt("pushType", pushType);
									mBundle.putBoolean("whetherGetUserInfo", true);
									startActivity(HomeActivity.class, mBundle);
								} else {
									startActivity(HomeActivity.class);
								}
								// Records the user as completed so the next login takes the
								// flag==1 shortcut in handleMessage; the guide branch does not
								// record it.
								BaseApplication.getInstance().savePerfectInfo(userid, true);
							}
							finish();
						} else {
							showResutToast(bean.getCode());
						}
					}
				} else {
					ShowUtil.showToast(LoginActivity.this, getResources().getString(R.string.mx_server_error));
				}
			}
		});
	}

	/**
	 * Copies nickname, sex, avatar and area code into UserInfo for chat. The avatar is the first
	 * one flagged with isAvatar 1, or "" if none is flagged or the list is null. mAreaCodeBean
	 * must be non-null here. The area code defaults to "86" and is stored without
	 * "+".
	 */
	protected void saveInfoForChat(UserBean bean) {
		List<AvatarBean> avatarBeans;
		String avatarUrl = "";
		avatarBeans = bean.getData().getUserAvatarList();
		for (int i = 0; avatarBeans != null && i < avatarBeans.size(); i++) {
			if (avatarBeans.get(i).getIsAvatar() == 1) {
				avatarUrl = avatarBeans.get(i).getAvatarUrl();
				break;
			}
		}
		BaseApplication.getInstance().getmLoginBean().setAvatarUrl(avatarUrl);
		UserInfo userInfo = UserInfo.getInstance(BaseApplication.getInstance());
		userInfo.setAvarar(avatarUrl);
		userInfo.setNickname(bean.getData().getNickName());
		userInfo.setAvarar(avatarUrl);
		userInfo.setSex(bean.getData().getSex());
		// Example: code "+852" is stored as "852"; an empty code becomes "86".
		String areaCode = mAreaCodeBean.getCode();
		if (TextUtils.isEmpty(areaCode))
			areaCode = "86";
		if (areaCode.contains("+")) {
			areaCode = areaCode.replace("+", "");
		}
		userInfo.setAreaCode(areaCode);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_home);
		getHandler(this);
		ShareSDK.initSDK(this);
		// The database helper must exist before initData, which reads the saved logins from it.
		dbHelper = DBHelper.getInstance(mApplication);
		mUserInfo = new ArrayList<LoginEntity>();
		initData();
		// Only one background image is used; onResume builds the same control again.
		int[] imgIdArray = new int[] { R.drawable.welom_01 };
		backgroudControl = new BackgroudControl(this, linearLayout, imgIdArray);
		backgroudControl.setBackgroudImage();

		// 软键盘完成键回调
		login_pawwWord_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// On the keyboard's Done action in the password field: hide the keyboard and clear
				// icons, then move focus to the language text so neither field keeps focus. Other
				// actions return false and keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					login_account_et.setClearIconVisible(false);
					login_pawwWord_et.setClearIconVisible(false);
					login_change_language.setFocusableInTouchMode(true);
					login_change_language.requestFocus();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 弹出语言切换框
	 */
	public void showActionSheet() {
		// Builds the language menu. The preselected row is the stored language minus one, so
		// language 1 selects row 0 and language 2 selects row 1.
		ActionSheet menuView = new ActionSheet(this, getResources().getColor(R.color.main_color), Color.BLACK);
		menuView.setmTag(LOGIN);
		menuView.setCurrentPosition(BaseApplication.getInstance().getmLanguage() - 1);
		menuView.setCancelButtonTitle(getString(com.evsarex.lib.R.string.cancel));
		menuView.setCurrentItems("简体中文");
		menuView.addItems("简体中文", "繁体中文");
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {

			case R.id.login_change_language:
				// The theme is set just before the menu is built, so the ActionSheet is created
				// under the ActionSheetStyleIOS7 style.
				setTheme(R.style.ActionSheetStyleIOS7);
				showActionSheet();
				break;

			case R.id.area_code_tv:
			// Both the code label and the overseas link open the code picker. Request code 1000 is
			// paired with result code 1000 in onActivityResult.
			case R.id.login_choose_overseas_customers:
				EditTextUtils.hideSoftKeyboard(this, (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
				Intent intent2 = new Intent(this, AreaCodeActivity.class);
				startActivityForResult(intent2, 1000);
				break;

			case R.id.fag_pass:
				startActivity(ForPhoneActivity.class);
				break;

			case R.id.login_button:
				// Loading is shown before the input check in ClickLogin, and ClickLogin does
				// nothing when either field is blank.
				showLoading();
				ClickLogin();
				break;

			case R.id.regis_click:
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				RegistEntity registEntity = new RegistEntity();
				// Threelogin false marks a plain registration; LoginThree sets it to true for
				// third-party sign-ups.
				registEntity.setThreelogin(false);
				bundle.putSerializable("user", registEntity);
				intent.putExtras(bundle);
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
				break;

			case R.id.wechat_login:
				showLoading();
				if (threeLoginTools == null)
					threeLoginTools = new ThreeLoginTools(this);
				// The index is set before login so LoginThree can record which provider produced
				// the result.
				LoginIndex = 1;
				threeLoginTools.login(this, SHARE_MEDIA.WEIXIN, mController, LoginIndex);
				break;
			case R.id.sin_login:
				showLoading();
				LoginIndex = 2;
				if (threeLoginTools == null)
					threeLoginTools = new ThreeLoginTools(this);
				threeLoginTools.login(this, SHARE_MEDIA.SINA, mController, LoginIndex);
				break;
			default:
				break;

		}
	}

	public void ClickLogin() {
		// Clears stored SSO credentials before a password login, so a failed attempt leaves no
		// earlier session behind.
		mApplication.saveSSOLoginInfo("", ""); // 清空之前的第三方SSO登录信息
		// The account has all spaces removed, not just outer ones; the password is only trimmed.
		accout = login_account_et.getText().toString().trim().replace(" ", "");
		password = login_pawwWord_et.getText().toString().trim();
		if (!accout.equals("") && !password.equals("")) {
			Login(this, accout, password, "evsarex");
		}
	}

	/**
	 * Sends the password login as request method 1 with receive as the callback. The code falls
	 * back to city, then "+86". Phone accounts get the code prefixed and the leading "+" dropped.
	 * Example: code "+86", account "13800000000" becomes "+8613800000000", sent as
	 * "8613800000000". An account containing "@" is not prefixed.
	 */
	private void Login(final LoginActivity mActivity, String accout, String pass, String loginType) {
		mActivity.showLoading();
		entity = new MXBaseModel<>(this, LoginEntity.class);
		parameter = new HashMap<String, Object>();
		String code = mAreaCodeBean.getCode();
		if (TextUtils.isEmpty(code)){
			if (city.length() > 0){
				code = city;
			}else {
				code = "+86";
			}
		}
		String acc = accout;
		if (!acc.startsWith(code)){
			if (acc.indexOf("@") == -1){
				acc = code + accout;
			}
		}
		if (acc.indexOf("+") > -1) {
			// substring(1) drops the first character, which is the code's "+" once the prefix
			// above has been added.
			parameter.put("useraccount", acc.substring(1, acc.length()));
		} else {
			parameter.put("useraccount", acc);
		}
		// With encryption enabled, only the password is RSA-encrypted; the account is sent in
		// plain text.
		if (Constant.enableEncryption) {
			parameter.put("userpass", RSAUtil.encrypt(pass));
		} else {
			parameter.put("userpass", pass);
		}
		parameter.put("loginAppType", "evsarex");
		entity.httpJsonRequest(1, mActivity.spliceURL(URLConfig.LOGIN_URL), parameter, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks resultCode 1000, not RESULT_OK, so the picker must finish with 1000 and put an
		// AreaCodeBean under "area_code".
		if ((data != null) && (resultCode == 1000)) {
			mcodeBean = (AreaCodeBean) data.getSerializableExtra("area_code");
			mAreaCodeBean = mcodeBean;
			city = mcodeBean.getCode();
			String account = login_account_et.getText().toString();
			if (account.startsWith(cityCode) && account.length() >= cityCode.length()) {
				account = account.substring(cityCode.length(), account.length());
			}
			area_code_tv.setText(city);
			cityCode = mcodeBean.getCode();
			// Moves the cursor to the end of the current account text.
			login_account_et.setSelection(login_account_et.getText().toString().length());
		}
	}

	@Override
	protected void initView() {
		UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		wxHandler.setRefreshTokenAvailable(false);
		wxHandler.addToSocialSDK();
		area_code_tv = (TextView) findViewById(R.id.area_code_tv);
		sina_login = (ImageView) findViewById(R.id.sin_login);
		linearLayout = (LinearLayout) findViewById(R.id.text);
		fag_pass = (TextView) findViewById(R.id.fag_pass);
		login_button = (Button) findViewById(R.id.login_button);
		wechat_login = (ImageView) findViewById(R.id.wechat_login);
		login_view = (LinearLayout) findViewById(R.id.login_view);
		login_account_et = (ClearEditText) findViewById(R.id.login_account_et);
		login_pawwWord_et = (ClearEditText) findViewById(R.id.login_pawwWord_et);
		login_change_language = (TextView) findViewById(R.id.login_change_language);
		mHeadImg = (CircleImageView) findViewById(R.id.login_head_img);
		mAcclistBox = (CheckBox) findViewById(R.id.login_acclist_cbox);
		regis_click = (TextView) findViewById(R.id.regis_click);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		login_choose = (TextView) findViewById(R.id.login_choose_overseas_customers);
		// Gives GetCountryCode a bean to fill in when no saved login exists and the SIM is absent.
		mAreaCodeBean = new AreaCodeBean();
		initEvents();
		// The WEIXIN button is only shown when the package named here is installed on the device.
		if (CommonUtils.checkAppIsInstall(this, "com.tencent.mm")) {
			wechat_login.setVisibility(View.VISIBLE);
		} else {
			wechat_login.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		int[] imgIdArray = new int[] { R.drawable.welom_01 };
		backgroudControl = new BackgroudControl(this, linearLayout, imgIdArray);
		backgroudControl.setBackgroudImage();
	}

	/**
	 * Fills the account field and avatar from the saved current login. Setting the text also
	 * triggers NameEditChangedListener. mUserInfo is not read here.
	 */
	public void readName(LoginEntity mInfo, List<LoginEntity> mUserInfo) {
		if (mInfo != null) {
			if (mInfo.getUserAccount() != null) {
				login_account_et.setText(mInfo.getUserAccount());
				BaseApplication.sImageLoader.displayThumbnailImage(mInfo.getAvatarUrl(), mHeadImg,
						DisplayImageConfig.userLoginItemImageOptions, DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
			}
		}
	}

	// 根据用户名来找出对应的头像
	public void setIconHaeadImage(String account) {
		// Looks up a saved user by exact trimmed account, first match wins. With no match, or a
		// null list or account, the default head image is shown.
		int index = -1;
		if (mUserInfo != null && account != null) {
			account = account.trim();
			for (int i = 0; i < mUserInfo.size(); i++) {
				if (mUserInfo.get(i) != null) {
					if (mUserInfo.get(i).getUserAccount() != null) {
						String act = mUserInfo.get(i).getUserAccount().trim();
						if (account.equals(act)) {
							index = i;
							break;
						}
					}
				}
			}
		}
		if (index >= 0) {
			SetImageHead(index);
		} else {
			mHeadImg.setImageResource(R.drawable.nouser_head);
		}
	}

	/**
	 * i must be a valid index into mUserInfo; setIconHaeadImage only passes a found index.
	 */
	public void SetImageHead(int i) {
		BaseApplication.sImageLoader.displayThumbnailImage(mUserInfo.get(i).getAvatarUrl(), mHeadImg,
				DisplayImageConfig.userLoginItemImageOptions, DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
	}

	@Override
	protected void initEvents() {
		area_code_tv.setOnClickListener(this);
		wechat_login.setOnClickListener(this);
		sina_login.setOnClickListener(this);
		login_button.setOnClickListener(this);
		login_change_language.setOnClickListener(this);
		mAcclistBox.setOnCheckedChangeListener(this);
		regis_click.setOnClickListener(this);
		login_choose.setOnClickListener(this);
		fag_pass.setOnClickListener(this);
		login_pawwWord_et.addTextChangedListener(new PassEditChangedListener());
		login_account_et.addTextChangedListener(new NameEditChangedListener());
		// 限制密码可输入的字符
		login_pawwWord_et.setKeyListener(new DigitsKeyListener() {
			@Override
			public int getInputType() {
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
			@Override
			protected char[] getAcceptedChars() {
				char[] data = getResources().getString(R.string.login_only_can_input).toCharArray();
				return data;
			}
		});
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		// Callback for the password-login request from Login. A non-LoginEntity or null reply
		// counts as a server error.
		if (data != null && data instanceof LoginEntity) {
			LoginEntity info = (LoginEntity) data;
			if (info.isResult()) {
				// A pending third-party sign-up (registEntity with threelogin set) means this
				// login belongs to the account just registered. Its stored provider JSON is sent
				// to ThreeLoginTools.Authorization to bind it, with index 2 using uid/access_token
				// and type 1, and index 1 using unionid/openid and type 4. LOGIN_SUCC is sent
				// later from AuthorizationData.
				if (mApplication.registEntity != null && mApplication.registEntity.isThreelogin()) {
					userid = info.getData().getUserId();
					String token = info.getData().getToken();
					mApplication.saveSSOLoginInfo(userid, token);
					try {
						JSONObject s = NBSJSONObjectInstrumentation.init(mApplication.registEntity.getAccount());
						if (mApplication.registEntity.getThreeloginindex() == 2) {
							if (threeLoginTools == null)
								threeLoginTools = new ThreeLoginTools(this);
							threeLoginTools.Authorization(this, s.getString("uid"), "SinaWeibo",
									s.getString("access_token"), mApplication.registEntity.getAccount(), info, 1);
						} else if (mApplication.registEntity.getThreeloginindex() == 1) {
							if (threeLoginTools == null)
								threeLoginTools = new ThreeLoginTools(this);
							threeLoginTools.Authorization(this, s.getString("unionid"), "WeiXin", s.getString("openid"),
									mApplication.registEntity.getAccount(), info, 4);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Plain login. The area code is attached and the city prefix is removed from
					// the stored account. Example: city "+86" and text "+8613800000000" stores
					// "13800000000".
					info.setAreaCodeBean(mAreaCodeBean);
					String account = login_account_et.getText().toString().trim();
					if (account.startsWith(city)) {
						info.setUserAccount(account.substring(city.length(), account.length()));
					} else {
						info.setUserAccount(account);
					}
					mApplication.setmLoginBean(info);
					userid = info.getData().getUserId();
					String token = info.getData().getToken();
					mApplication.saveSSOLoginInfo(userid, token);
					// The handler is nulled in onDestroy, so a reply arriving after destruction
					// skips navigation.
					if (mHandler != null) {
						mHandler.sendEmptyMessage(LOGIN_SUCC);
					}
				}
				// Runs for both the plain and the third-party branch, before any later callback.
				saveLoginerCountryCode();
			} else {
				dissmisLoading();
				showResutToast(info.getCode());
			}
		} else {
			dissmisLoading();
			ShowUtil.showToast(this, getResources().getString(R.string.mx_server_error));
		}
	}

	private void saveLoginerCountryCode(){
		// Same fallback order as Login, but the default is "86" and any "+" is removed before it
		// is saved under loginer_country_code in the helper store.
		String code = mAreaCodeBean.getCode();
		if (TextUtils.isEmpty(code)) {
			if (city.length() > 0) {
				code = city;
			} else {
				code = "86";
			}
		}
		code = code.replace("+", "");
		mHelper.put("loginer_country_code", code);
	}

	// 读取本地信息
	private void initData() {
		// Loads the current login and all saved logins first, because GetCountryCode and readName
		// both read them. The saved-account dropdown box is only visible when at least one saved
		// user exists.
		mInfo = LoginTools.getLoginBean(dbHelper);
		mUserInfo = LoginTools.getAllUserInfo(mInfo, dbHelper);
		GetCountryCode();
		readName(mInfo, mUserInfo);
		login_account_et.setClearIconVisible(false);
		if (mUserInfo == null || mUserInfo.size() < 1) {
			mAcclistBox.setVisibility(View.INVISIBLE);
		} else {
			mAcclistBox.setVisibility(View.VISIBLE);
		}
		initAreaCodeBean();
	}
	// 获得当前的国家码
	public void GetCountryCode() {
		// A saved current login wins and marks auto-login. Otherwise the last saved user's code is
		// used. With neither, an absent SIM gives "+86", and any other SIM state asks ToolsUtils.
		// The label shows "+86" when the resulting code is empty.
		if (mInfo != null && mInfo.getUserAccount() != null) {
			isAotoLogin = true;
			mAreaCodeBean = mInfo.getAreaCodeBean();
		} else if (mUserInfo != null && mUserInfo.size() != 0) {
			mAreaCodeBean = mUserInfo.get(mUserInfo.size() - 1).getAreaCodeBean();
		} else {
			TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			switch (manager.getSimState()) {
				case TelephonyManager.SIM_STATE_ABSENT:
					mAreaCodeBean.setCode("+86");
					break;
				default:
					mAreaCodeBean = ToolsUtils.getCountryZipCode(this);
					break;
			}
		}
		if (mAreaCodeBean != null) {
			String code = mAreaCodeBean.getCode();
			if (TextUtils.isEmpty(code)) {
				code = "+86";
			}
			area_code_tv.setText(code);
		}
	}

	private void initAreaCodeBean() {
		// With no bean yet, the lookup runs on a new thread and writes mAreaCodeBean from it. It
		// also fills the application's login bean when that has no area code.
		if (mAreaCodeBean == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (mAreaCodeBean == null && LoginActivity.this != null) {
						mAreaCodeBean = ToolsUtils.getCountryZipCode(LoginActivity.this);
						if(mApplication.getmLoginBean().getAreaCodeBean() == null) {
							mApplication.getmLoginBean().setAreaCodeBean(mAreaCodeBean);
						}
					}
				}
			}).start();

		} else if (mAreaCodeBean.getIn_code() == null) {
			// When a bean exists without an in_code, the device country id is used, with "CN" when
			// none is available.
			String CountryID = TelephoneUtil.GetCountryID(this);
			if (CountryID == null || CountryID.length() < 1) {
				CountryID = "CN";
			}
			mAreaCodeBean.setIn_code(CountryID);
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean re;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (!getViewRect().contains((int) ev.getX(), (int) ev.getY())) {
				hiddenSoftInput(login_view);
			}
			re = super.dispatchTouchEvent(ev);
		} else {
			if (getWindow().superDispatchTouchEvent(ev)) {
				re = true;
			} else {
				re = onTouchEvent(ev);
			}

		}
		return re;
	}

	// 某一区域隐藏输入法
	@Override
	public void hiddenSoftInput(View view) {
		if (inputManager != null) {
			login_account_et.setClearIconVisible(false);
			login_change_language.setFocusableInTouchMode(true);
			login_change_language.requestFocus(); // 让页面获取到焦点后才能监听到按键的输入事件。
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// 获得一个View所占的范围
	public Rect getViewRect() {
		// Bounds of login_view in window coordinates, from its window location plus its current
		// width and height, compared against the raw touch x and y.
		Rect rect = new Rect();
		int[] location = new int[2];
		login_view.getLocationInWindow(location);
		rect.set(location[0], location[1], location[0] + login_view.getWidth(), location[1] + login_view.getHeight());
		return rect;
	}

	@Override
	public void onActionSheetItemClick(int itemPosition) {
		// Row 0 stores language 1 and row 1 stores language 2; row 2 (language 3) cannot be
		// reached, since the menu has only two items.
		switch (itemPosition) {
			case 0:
				mApplication.setmLanguage(1);
				UpdateViewLanguage();
				break;
			case 1:
				mApplication.setmLanguage(2);
				UpdateViewLanguage();
				break;
			case 2:
				mApplication.setmLanguage(3);
				UpdateViewLanguage();
				break;
			default:
				break;
		}    
	}

	// 根据语言更新界面控件文本
	private void UpdateViewLanguage() {
		// Re-reads every visible string so a language change shows at once, without recreating the
		// activity.
		login_change_language.setText(getString(R.string.language_change));
		login_account_et.setHint(getString(R.string.email_phone));
		login_pawwWord_et.setHint(getString(R.string.password));
		login_choose.setText(getString(R.string.overseas_customers));
		login_button.setText(getString(R.string.login));
		regis_click.setText(getString(R.string.register));
		fag_pass.setText(getString(R.string.forgot_password));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.login_acclist_cbox:
				// Checking the box opens the saved-account list under the account field, as wide
				// as the field. Dismissing the popup by any route unchecks the box, which sends
				// this branch back through the else path.
				if (isChecked) {
					mlistPWindow = new listOfUserPopupWindow(this, mUserInfo, login_account_et.getWidth(),
							LayoutParams.WRAP_CONTENT);
					mlistPWindow.setListOfUserPopupItemDelClickListner(this);
					mlistPWindow.setBackgroundDrawable(new ColorDrawable());
					mlistPWindow.setOutsideTouchable(true);
					mlistPWindow.showAsDropDown(login_account_et);

					mlistPWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							mAcclistBox.setChecked(false);
						}
					});

				} else {
					if (mlistPWindow.isShowing()) {
						mlistPWindow.dismiss();
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {

	}

	@Override
	public void delete(LoginEntity aMLoginEntity) {
		// Only changes the list and screen if the database delete succeeds. If the deleted account
		// is the one typed in, the last remaining account takes its place. When none remain, the
		// popup closes and the box is hidden.
		if (LoginTools.deleteLoginUser(dbHelper, aMLoginEntity)) {
			mUserInfo.remove(aMLoginEntity);
			mlistPWindow.getmAdapter().notifyDataSetChanged();
			if (mUserInfo.size() >= 1) {
				if (aMLoginEntity.getUserAccount().equals(login_account_et.getText().toString().trim())) {
					login_account_et.setText(mUserInfo.get(mUserInfo.size() - 1).getUserAccount());
				}
			}
			if (mUserInfo.size() <= 0) {
				mlistPWindow.dismiss();
				mAcclistBox.setVisibility(View.INVISIBLE);
			}

		}
	}
	private void setAccountText(String mString){

		login_account_et.setText(mString);
		// Moves the cursor to the end after setText, which otherwise leaves it at the start.
		CharSequence text = login_account_et.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}
	@Override
	public void select(LoginEntity loginBean) {
		// Selecting a saved account switches the calling code, label and avatar to that account's.
		// A null selection clears the field, unchecks the box and shows the default head.
		String account = "";
		if (loginBean != null){
			account = loginBean.getUserAccount();
			mAreaCodeBean = loginBean.getAreaCodeBean();
			mApplication.getmLoginBean().setAreaCodeBean(mAreaCodeBean);
			area_code_tv.setText(mAreaCodeBean.getCode());
		}else {
			mAcclistBox.setChecked(false);
		}
		setAccountText(account);
		isAotoLogin = true;
		if (loginBean == null) {
			mHeadImg.setImageResource(R.drawable.nouser_head);
		} else {
			BaseApplication.sImageLoader.displayThumbnailImage(loginBean.getAvatarUrl(), mHeadImg,
					DisplayImageConfig.userLoginItemImageOptions, DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
		}
	}

	class NameEditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			nametemp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The login button is enabled, with its active style, only while both fields hold
			// non-blank text. PassEditChangedListener repeats this check so either field can
			// toggle it.
			if (!(login_account_et.getText().toString().trim().equals(""))
					&& !(login_pawwWord_et.getText().toString().trim().equals(""))) {
				login_button.setEnabled(true);
				login_button.setBackgroundResource(R.drawable.button_bg);
				login_button.setTextColor(Color.WHITE);
			} else {
				login_button.setEnabled(false);
				login_button.setBackgroundResource(R.drawable.layout_bg);
				login_button.setTextColor(getResources().getColor(R.color.sh));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the account also clears the password, which also disables the login button
			// through the password watcher.
			if (s.toString().length() == 0) {

				login_pawwWord_et.setText("");
			}
			// 根据输入的用户名来为用户显示对应的头像
			setIconHaeadImage(s.toString());

		}
	};

	class PassEditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			passtemp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!(login_account_et.getText().toString().trim().equals(""))
					&& !(login_pawwWord_et.getText().toString().trim().equals(""))) {
				login_button.setEnabled(true);
				login_button.setBackgroundResource(R.drawable.button_bg);
				login_button.setTextColor(Color.WHITE);
			} else {
				login_button.setEnabled(false);
				login_button.setBackgroundResource(R.drawable.layout_bg);
				login_button.setTextColor(getResources().getColor(R.color.sh));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every in-flight request and releases the database helper and image caches.
		// Messages are removed and the handler is nulled, so pending LOGIN_SUCC messages are
		// dropped.
		if(domainModel != null){
			domainModel.cancelRequest();
			domainModel = null;
		}
		dissmisLoading();
		if (tokenModel != null){
			tokenModel.cancelRequest();
			tokenModel = null;
		}
		if (backgroudControl != null) {
			backgroudControl.clearMemory();
		}
		if (entity != null){
			entity.cancelRequest();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
		WelcomePageImageLoader.getInstance().clearMemory();
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		System.gc();
	}

	private MXBaseModel<ShakingDomainBean> domainModel;
	private MXBaseModel<ShakingTokenBean> tokenModel;

	@Override
	public void LoginThree(LoginEntity info, JSONObject jsonObject) {
		if (info != null) {
			if (info.getData() == null) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				mApplication.registEntity = new RegistEntity();
				mApplication.registEntity.setThreelogin(true);
				mApplication.registEntity.setThreeloginindex(LoginIndex);
				mApplication.registEntity.setIndex(2);
				mApplication.registEntity.setAccount(jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(
						jsonObject) : jsonObject.toString());
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				bundle.putSerializable("user", mApplication.registEntity);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				info.setAreaCodeBean(mAreaCodeBean);
				userid = info.getData().getUserId();
				String token = info.getData().getToken();
				mApplication.setmLoginBean(info);
				mApplication.saveSSOLoginInfo(userid, token);
				mHandler.sendEmptyMessage(LOGIN_SUCC);
			}
		}

	}
	@Override
	public void AuthorizationData(MXBaseBean mxBaseBean, LoginEntity info) {
		info.setAreaCodeBean(mAreaCodeBean);
		mApplication.setmLoginBean(info);
		userid = info.getData().getUserId();
		String token = info.getData().getToken();
		mApplication.saveSSOLoginInfo(userid, token);
		mHandler.sendEmptyMessage(LOGIN_SUCC);
		mApplication.registEntity = null;
	}

}
