package com.drasarel.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.drasarel.personal.bean.PocketInfoBean;
import com.drasarel.personal.bean.UserBean;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.vellarex.evsarex.R;

/**
 * The main screen: a bottom bar of tabs (home page, market, discover, chat, me) over one content
 * frame. It loads the user's profile when the screen before it did not (extra whetherGetUserInfo),
 * keeps the card-bag and wallet counts (GET_POCKET_INFO) for the "me" tab, and hands activity
 * results on to the tab that asked for them.
 */
public class HomeActivity extends DrasarelBaseActivity {

	/** A tab that starts screens for a result gets their results through this. */
	public interface ActivityResultListener {
		void activityResultCalled(int requestCode, int resultCode, Intent data);
	}

	private ActivityResultListener mActivityResultListener;
	private PocketInfoBean.PocketInfoData mPocketInfoData;
	private RadioGroup mTabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		if (!getIntent().getBooleanExtra("whetherGetUserInfo", false)) {
			requestUserInfo();
		}
	}

	@Override
	protected void initView() {
		mTabs = (RadioGroup) findViewById(R.id.home_tabs);
		initEvents();
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestPocketInfo();
	}

	public void setActivityResultListener(ActivityResultListener listener) {
		mActivityResultListener = listener;
	}

	public PocketInfoBean.PocketInfoData getPocketInfoData() {
		return mPocketInfoData;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mActivityResultListener != null) {
			mActivityResultListener.activityResultCalled(requestCode, resultCode, data);
		}
	}

	private void requestUserInfo() {
		new MXBaseModel<UserBean>(this, UserBean.class).httpJsonRequest(0, URLConfig.USERDETAIL, null,
				new MXRequestCallBack() {
					@Override
					public void receive(int httpStatusCode, Object data) {
						if (data instanceof UserBean && ((UserBean) data).isResult()) {
							mApplication.setmUserBean((UserBean) data);
						}
					}
				});
	}

	private void requestPocketInfo() {
		new MXBaseModel<PocketInfoBean>(this, PocketInfoBean.class).httpJsonRequest(0, URLConfig.GET_POCKET_INFO, null,
				new MXRequestCallBack() {
					@Override
					public void receive(int httpStatusCode, Object data) {
						if (data instanceof PocketInfoBean && ((PocketInfoBean) data).isResult()) {
							mPocketInfoData = ((PocketInfoBean) data).getData();
						}
					}
				});
	}
}
