package com.drasarel.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.drasarel.chat.FragmentChat;
import com.drasarel.chat.service.XmppServerManager;
import com.drasarel.personal.MeFragment;
import com.drasarel.shopping.FragmentStroll;
import com.evsarex.adapter.FragmentTabAdapter;
import com.evsarex.find.FindViewPagerFragment;
import com.evsarex.home.page.AttentionFragment;
import com.evsarex.home.page.RecommendFragment;

import com.drasarel.personal.bean.PocketInfoBean;
import com.drasarel.personal.bean.UserBean;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a bottom bar of tabs (home page, chat, discover, market, me) over one content
 * frame, switched by FragmentTabAdapter; extra messageType picks the first tab shown. It loads the user's profile when the screen before it did not (extra whetherGetUserInfo),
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
	private FragmentTabAdapter mTabAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		XmppServerManager.start();
		if (!getIntent().getBooleanExtra("whetherGetUserInfo", false)) {
			requestUserInfo();
		}
	}

	@Override
	protected void initView() {
		mTabs = (RadioGroup) findViewById(R.id.home_tabs);
		List<Fragment> tabs = new ArrayList<Fragment>();
		tabs.add(new HomePageFragment());
		tabs.add(new FragmentChat());
		tabs.add(new FindViewPagerFragment());
		tabs.add(new FragmentStroll());
		tabs.add(new MeFragment());
		mTabAdapter = new FragmentTabAdapter(this, tabs, R.id.home_content, mTabs);
		initEvents();
	}

	@Override
	protected void initEvents() {
		mTabAdapter.setCurrentItem(getIntent().getIntExtra("messageType", 0));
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

	/** The home-page tab: the recommend page and the feed of followed users, one at a time. */
	public static class HomePageFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

		private final Fragment mRecommend = new RecommendFragment();
		private final Fragment mAttention = new AttentionFragment();

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.home_page, container, false);
			((RadioGroup) view.findViewById(R.id.home_page_tabs)).setOnCheckedChangeListener(this);
			getChildFragmentManager().beginTransaction().add(R.id.home_page_content, mRecommend)
					.add(R.id.home_page_content, mAttention).hide(mAttention).commit();
			return view;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			boolean recommend = checkedId == R.id.home_page_recommend;
			getChildFragmentManager().beginTransaction().show(recommend ? mRecommend : mAttention)
					.hide(recommend ? mAttention : mRecommend).commit();
		}
	}
}
