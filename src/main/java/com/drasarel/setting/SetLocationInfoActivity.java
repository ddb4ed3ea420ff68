/*
 * Shows one checkbox that switches whether the user's location is visible, and syncs each change
 * with the server in two requests. After onCreate builds the settings helper, initView finds the
 * views and calls initEvents, which calls initData to load the cached visibility from the
 * application's user bean into the checkbox. A checkbox change maps checked to 0 and unchecked to
 * 1 and sends it through requestSetLocationInfo. On a successful reply, receive writes the value
 * into the user bean and the settings helper, then postMyLocation posts the current coordinates
 * with the new visibility. The field locationVisibility carries the pending value from the change
 * handler to receive.
 */
package com.drasarel.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.HashMap;
import java.util.Map;

public class SetLocationInfoActivity extends DrasarelBaseActivity implements
		View.OnClickListener, MXRequestCallBack, CompoundButton.OnCheckedChangeListener {

	private ImageView mBack;
	/**
	 * Request type code sent as "type" with every location visibility update.
	 */
	private static final int TYPE_LOCATION=11;
	private TextView title;
	private CheckBox mOnOff;
	private Map<String,Object> parameter;
	private MXBaseBean mBean;
	/**
	 * 0 means visible, which is the checked state, and 1 means hidden; receive persists this value
	 * once the server accepts it.
	 */
	private int locationVisibility = 0;
	private UserSettingHelper mSettingHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_location_info);
		// The login bean and its data are dereferenced without null checks, so a logged-in user is
		// required here.
		mSettingHelper = new UserSettingHelper(this,
				BaseApplication.getInstance().getmLoginBean().getData()
						.getUserId());
	}
	@Override
	protected void initView() {
		mBack = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.titleText);
		mOnOff=(CheckBox)findViewById(R.id.set_location_onoff_cb);
		title.setText(R.string.set_location_title);
		// initEvents, and through it initData, run only after the views are found, because both
		// use them.
		initEvents();
	}

	@Override
	protected void initEvents() {
		mBack.setOnClickListener(this);
		initData();
	}
	/***初始化值**/
	private void initData() {
		/**初始化原始值**/
		locationVisibility = BaseApplication.getInstance().getmUserBean().getData().getLocationVisibility();
		System.out.println("SetLocationInfoActivity------------locationVisibility="+locationVisibility);
		// Only a stored 0 checks the box; any other value leaves it unchecked.
		if(locationVisibility == 0){
			mOnOff.setChecked(true);
		}else{
			mOnOff.setChecked(false);
		}
		// The listener is attached after the initial setChecked, so loading the stored value does
		// not fire a server request.
		mOnOff.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			Intent intent = new Intent(SetLocationInfoActivity.this,
					SettingActivity.class);
			// Back from the title bar returns RESULT_OK to the caller, the same as the system back
			// key in onBackPressed.
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			locationVisibility = 0;
		}else{
			locationVisibility = 1;
		}
		// Each toggle sends its own request; the field keeps the value so receive can store it.
		requestSetLocationInfo(locationVisibility);
	}

	/**位置可见设置的请求结果*/
	@Override
	public void receive(int httpStatusCode, Object data) {
		// Closes the loading dialog opened in requestSetLocationInfo, whatever the reply.
		dissmisLoading();
		if(data!=null&&data instanceof MXBaseBean){
			mBean=(MXBaseBean)data;
			if(mBean.isResult()){
				// Only a successful result updates the in-memory user bean and the stored
				// "locationStatus" entry.
				BaseApplication.getInstance().getmUserBean().getData()
						.setLocationVisibility(locationVisibility);
				mSettingHelper.getmHelper().put(
						"locationStatus",
						locationVisibility);
				// The coordinate post only follows a change the server confirmed.
				postMyLocation();
			}
		}
	}
	/** 通知服务器，更新可见状态*/
	private void postMyLocation(){
		System.out.println("--------------------postMyLocation-------------");
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("x", BaseApplication.getInstance().getLongitude());
		hm.put("y", BaseApplication.getInstance().getLatitude());
		int sex = 0;
		// This local shadows the field and starts at 0, so the check below holds whenever the user
		// bean exists, and the value is reread from the bean that receive has just updated.
		int locationVisibility=0;
		if (BaseApplication.getInstance().getmUserBean() != null
				&& BaseApplication.getInstance().getmUserBean().getData() != null) {
			sex = BaseApplication.getInstance().getmUserBean().getData()
					.getSex();
			if (locationVisibility == 0) { // 公开位置
				locationVisibility = BaseApplication.getInstance()
						.getmUserBean().getData().getLocationVisibility();
			}
		}
		// sex defaults to 0, so the post is sent unless the bean holds a negative value.
		if (sex >= 0) {
			hm.put("gender", sex);
			// The server receives a boolean: true when visibility is 0.
			hm.put("visibility", locationVisibility==0);
			MXBaseModel<MXBaseBean> m = new MXBaseModel<MXBaseBean>(
					getApplicationContext(), MXBaseBean.class);
			m.httpJsonRequest(1, URLConfig.FANS_LOCATION, hm,
					new MXRequestCallBack() {

						@Override
						public void receive(int httpStatusCode, Object data) {
							// The reply to the coordinate post is not acted on.
							if (data != null) {
								if (data instanceof MXBaseBean) {
								}
							}
						}
					});
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(SetLocationInfoActivity.this,
				SettingActivity.class);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
	/*** 简单设置 */
	private void requestSetLocationInfo(int locationVisibility) {
		showLoading(getString(R.string.setting_dialog_msg));
		MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(
				SetLocationInfoActivity.this, MXBaseBean.class);
		parameter = new HashMap<String, Object>();
		parameter.put("userId", BaseApplication.getInstance()
				.getmLoginBean().getData().getUserId());
		parameter.put("type", TYPE_LOCATION);
		parameter.put("locationVisibility", locationVisibility);
		// The reply is delivered to this activity's receive.
		model.httpJsonRequest(2, URLConfig.LOCATION_INFO,
				parameter, this);
	}
}
