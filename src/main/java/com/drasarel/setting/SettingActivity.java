/*
 * Shows the settings menu and routes each row to its own screen, refreshing row labels when a
 * screen returns. Stored values drive the right-hand labels: language from mHelper, and location
 * and message reminders from UserSettingHelper, which initView creates through initData before the
 * first refresh. The language, new-message and location screens are started with request codes 1,
 * 0 and 2, and a successful result rereads only the matching value. The exit button asks for
 * confirmation, then unbinds the push client id on the server and, in that request's callback,
 * turns push off, deletes the saved password and opens LoginActivity.
 */
package com.drasarel.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.drasarel.login.LoginActivity;
import com.drasarel.loginout.LoginOutCtrl;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.view.SettingItemView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends DrasarelBaseActivity implements View.OnClickListener{
	
	private ImageView back;
	private TextView title;
	private SettingItemView laguage;
	private SettingItemView safe;
	private SettingItemView newMsg;
	
	private Button exit;
	private SettingItemView locationInfo;
	private SettingItemView authorized;
	private SettingItemView about;
	private SettingItemView blacklist;
	private MXBaseModel<MXBaseBean> model = null;

	//处理定位，新消息
	private UserSettingHelper mSettingHelper = null;

	/** 返回新消息状态 */
	public static final int RESULT_CODE_NEW_MESSAGE = 0;
	/**
	 * These values, with RESULT_CODE_NEW_MESSAGE, serve as request codes for
	 * startActivityForResult and are matched again in onActivityResult.
	 */
	public static final int RESULT_CODE_SET_LANGUAGE = 1;
	public static final int RESULT_CODE_LOCATION=2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Only listeners are attached here; the views and labels come from initView, which must
		// have run because initEvents uses those fields.
		initEvents();
		
	}

	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);

		title = (TextView) findViewById(R.id.titleText);
		title.setText(R.string.setting_title);

		laguage = (SettingItemView) findViewById(R.id.setting_language_siv);
		
		safe = (SettingItemView) findViewById(R.id.setting_safeinfo_siv);
		newMsg = (SettingItemView) findViewById(R.id.setting_newmsg_siv);
		locationInfo = (SettingItemView) findViewById(R.id.setting_location_siv);
		authorized = (SettingItemView) findViewById(R.id.setting_authorized_siv);
		about = (SettingItemView) findViewById(R.id.setting_about_siv);
		blacklist=(SettingItemView)findViewById(R.id.setting_blacklist_siv);
		exit = (Button) findViewById(R.id.setting_exit_bt);

		//处理新消息，定位
		initData();
	}

	/** 处理定位，新消息 */
	private void initData() {
		// mSettingHelper is created before the label setters, whose null checks would otherwise
		// leave the location and message labels unchanged.
		mSettingHelper = new UserSettingHelper(this, BaseApplication.getInstance().getmLoginBean().getData().getUserId() );
		setNewMessage();//设置 新消息
		setLocation();
		setLanguage();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 有返回处理处理
		if (resultCode == RESULT_OK) {
			// Only successful results refresh labels, and super.onActivityResult is likewise
			// reached only for them.
			switch (requestCode) {
			case RESULT_CODE_NEW_MESSAGE:
				setNewMessage();
				break;
			case RESULT_CODE_SET_LANGUAGE:
				setLanguage();
				break;
			case RESULT_CODE_LOCATION:
				setLocation();
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void setLanguage(){
		// Stored language type defaults to 1; 1, 2 and 3 select the laguage_zh, laguage_zh_hant
		// and laguage_en strings, and any other value leaves the label unchanged.
		int languageType = mHelper.getInt("mlanguage", 1);
		switch (languageType) {
		case 1:
			laguage.setRight(getString(R.string.laguage_zh));
			break;
		case 2:
			laguage.setRight(getString(R.string.laguage_zh_hant));
			break;
		case 3:
			laguage.setRight(getString(R.string.laguage_en));
			break;
		default:
			break;
		}
		// Rereads every title after the language label is set, so the screen shows strings from
		// the current resources.
		upDataTextView();
	}
	
	/**
	 * Reloads the title bar, all row titles and the exit text from resources, then refreshes the
	 * location and message labels, so initData ends up setting those two labels twice.
	 */
	private void upDataTextView(){
		title.setText(R.string.setting_title);
		safe.setTitle(getString(R.string.setting_account_protect));
		newMsg.setTitle(getString(R.string.setting_newmsg));
		laguage.setTitle(getString(R.string.setting_language));
		exit.setText(getString(R.string.setting_exit));
		locationInfo.setTitle(getString(R.string.setting_location));
		authorized.setTitle(getString(R.string.setting_share_setting));
		about.setTitle(getString(R.string.setting_about));
		blacklist.setTitle(getString(R.string.setting_blacklist));
		//处理定位，新消息
		setNewMessage();//设置 新消息
		setLocation();
	}

	/** 设置 定位 */
	private void setLocation() {
		if (mSettingHelper != null) {
			// Location reads as open when locationStatus is 0 and as closed for any other value.
			String s = mSettingHelper.getmHelper().getInt("locationStatus")==0?
					getString(R.string.open):getString(R.string.close);
			locationInfo.setRight(s);
		}

	}

	/** 设置消息 */
	private void setNewMessage() {
		if (mSettingHelper != null) {
			// Reminders read as open only when isRemindOpen is 1, the reverse sense of
			// locationStatus.
			String s = mSettingHelper.getmHelper().getInt("isRemindOpen")==1?
					getString(R.string.open):getString(R.string.close);
			newMsg.setRight(s);
		}

	}

	@Override
	protected void initEvents() {
		back.setOnClickListener(this);
		safe.setOnClickListener(this);
		laguage.setOnClickListener(this);
		newMsg.setOnClickListener(this);
		exit.setOnClickListener(this);
		locationInfo.setOnClickListener(this);
		authorized.setOnClickListener(this);
		about.setOnClickListener(this);
		blacklist.setOnClickListener(this);

	}
	
	
	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.setting_safeinfo_siv:
			Intent safe = new Intent(SettingActivity.this, SafeInfoActivity.class);
			startActivity(safe);
			break;
		case R.id.setting_newmsg_siv:
			Intent newmsg = new Intent(SettingActivity.this, SetMessageRemindActivity.class);
			// Started for a result so that returning refreshes the message label; the safe info,
			// authorized, about and blacklist screens are plain starts with no refresh.
			startActivityForResult(newmsg, RESULT_CODE_NEW_MESSAGE);
			break;
		case R.id.setting_language_siv:
			Intent laguage = new Intent(SettingActivity.this, SetLaguageActivity.class);
			startActivityForResult(laguage, RESULT_CODE_SET_LANGUAGE);
			break;
		case R.id.setting_location_siv:
			Intent locationInfo = new Intent(SettingActivity.this, SetLocationInfoActivity.class);
			startActivityForResult(locationInfo, RESULT_CODE_LOCATION);
			break;
		case R.id.setting_authorized_siv:
			Intent authorized = new Intent(SettingActivity.this, SetAuthorizedActivity.class);
			startActivity(authorized);
			break;
			
		case R.id.setting_about_siv:
			Intent about = new Intent(SettingActivity.this, SetAboutActivity.class);
			startActivity(about);
			break;

		case R.id.setting_blacklist_siv:
			Intent blacklist = new Intent(SettingActivity.this, BlackListActivity.class);
			startActivity(blacklist);
			break;
			
		case R.id.setting_exit_bt:
			exitDialog();
			break;
		default:
			break;
		}
	}
	public void exitDialog() {
		// The message is two strings joined by a newline.
		BaseDialog dialog = BaseDialog.getDialog(
				this,
				new StringBuilder()
						.append(getString(R.string.setting_exit_tip1))
						.append("\n")
						.append(getString(R.string.setting_exit_tip2))
						.toString(), getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}, getString(R.string.setting_textview_sureexit),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The dialog closes before the request; logoutClientid runs the whole
						// logout in its callback, and the loading indicator stays until onDestroy.
						dialog.dismiss();
						// 解除得到的cliendid，之后的step又默认调用loginOut（）
						logoutClientid(mHelper.getString("client_id"));

						showLoading();
					}
				});
		dialog.setButton1Background(R.drawable.bg_button_dialog_1);
		dialog.setButton2Background(R.drawable.bg_button_dialog_2);
		dialog.show();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the loading indicator that the exit confirmation showed.
		dissmisLoading();
	}

	@Override
	public void onBackPressed() {
		// finish runs before the default back handling.
		this.finish();
		super.onBackPressed();
	}
	/**
	 * 后台解绑推送clientid，然后退出登录
	 * 
	 * @param cid
	 */
	private void logoutClientid(String cid) {
		model = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
		Map<String, Object> mParams = new HashMap<String, Object>();
		// The user id here comes from getSSOUserId, not from the login bean used in initData.
		mParams.put("userId", BaseApplication.getInstance().getSSOUserId());
		mParams.put("cid", cid);
		model.httpJsonRequest(3,
				spliceURL(URLConfig.UNBINGD_CID), mParams, new MXRequestCallBack() {

					@Override
					public void receive(int httpStatusCode, Object data) {
						// 对于退出不做提示
						if (httpStatusCode != -1) {
							if (data != null && data instanceof MXBaseBean) {
								MXBaseBean bean = (MXBaseBean) data;
								bean.isResult();
							}
						}
						/** 注销个推联系方式 */
						PushManager.getInstance().turnOffPush(SettingActivity.this);
						/** 注销网络登录 */
						LoginOutCtrl mCtrl = new LoginOutCtrl(getApplication());
						mCtrl.deleteUserPassword();
						// Closes the safe info screen if it is still open, so it is not left
						// behind the login screen.
						if (SafeInfoActivity.getInstance() != null) {
							SafeInfoActivity.getInstance().finish();
						}
						// Removes this activity from the application's list before loginOut, then
						// opens LoginActivity and finishes.
						BaseApplication.getInstance().removeActivity(SettingActivity.this);
						BaseApplication.getInstance().loginOut();
						startActivity(LoginActivity.class);
						finish();
					}
				});

	}
	
	
}
