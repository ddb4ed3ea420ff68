/*
 * onCreate runs in a fixed order: content view, chat service start, an optional profile load,
 * receiver registration, push start, then the notification jump. That jump calls mTabAdapter, so
 * initView must have built the tabs by then. Because openPushed runs after initEvents, a chat
 * notification overrides the tab picked by messageType. The cid receiver lives from onCreate to
 * onDestroy, and the wallet counts are fetched again on each resume.
 */
package com.drasarel.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.drasarel.chat.FragmentChat;
import com.drasarel.chat.service.XmppServerManager;
import com.drasarel.personal.MeFragment;
import com.drasarel.shopping.FragmentStroll;
import com.drasarel.wallet.IntegralListActivity;
import com.drasarel.wallet.MyBillActivity;
import com.evsarex.broadcast.PushClientReceiver;
import com.evsarex.find.activity.ActivityDetails;
import com.evsarex.adapter.FragmentTabAdapter;
import com.evsarex.find.FindViewPagerFragment;
import com.evsarex.find.custom.MorePopWindow;
import com.evsarex.home.page.AttentionFragment;
import com.evsarex.home.page.RecommendFragment;

import com.drasarel.personal.bean.PocketInfoBean;
import com.drasarel.personal.bean.UserBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.Constant;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.igexin.sdk.PushManager;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen: a bottom bar of tabs (home page, chat, discover, market, me) over one content
 * frame, switched by FragmentTabAdapter; extra messageType picks the first tab shown. It loads the user's profile when the screen before it did not (extra whetherGetUserInfo),
 * keeps the card-bag and wallet counts (GET_POCKET_INFO) for the "me" tab, and hands activity
 * results on to the tab that asked for them. It starts push, binds the client id the push receiver
 * hands on to the user (SET_CID) and keeps it once bound (setting Constant.CID, which logging out
 * unbinds), and opens the screen a tapped notification is about (extras pushType, activityId, type).
 */
public class HomeActivity extends DrasarelBaseActivity {

	/** A tab that starts screens for a result gets their results through this. */
	public interface ActivityResultListener {
		/**
		 * Called after the base class has handled the result, and only for the listener set last.
		 */
		void activityResultCalled(int requestCode, int resultCode, Intent data);
	}

	/**
	 * Only one listener is kept, so a tab that sets it replaces the previous one.
	 */
	private ActivityResultListener mActivityResultListener;
	/**
	 * Null until the first successful pocket-info reply; a failed reply keeps the previous value.
	 */
	private PocketInfoBean.PocketInfoData mPocketInfoData;
	private RadioGroup mTabs;
	private FragmentTabAdapter mTabAdapter;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only hears cids while this
	 * screen exists.
	 */
	private final BroadcastReceiver mCidReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String cid = intent.getStringExtra("cid");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", BaseApplication.getInstance().getSSOUserId());
			params.put("cid", cid);
			new MXBaseModel<MXBaseBean>(HomeActivity.this, MXBaseBean.class).httpJsonRequest(1, spliceURL(URLConfig.SET_CID), params,
					new MXRequestCallBack() {
						@Override
						public void receive(int httpStatusCode, Object data) {
							// The cid is kept only after the server confirms the binding, so a
							// failed request leaves Constant.CID unchanged and a later broadcast
							// runs the request again.
							if (data instanceof MXBaseBean && ((MXBaseBean) data).isResult()) {
								mHelper.put(Constant.CID, cid);
							}
						}
					});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		XmppServerManager.start();
		// The extra defaults to false, so a launch that does not set it loads the profile here.
		if (!getIntent().getBooleanExtra("whetherGetUserInfo", false)) {
			requestUserInfo();
		}
		IntentFilter cid = new IntentFilter("android.intent.action.sendcid");
		// On API 33 and up the receiver is registered as not exported, so only broadcasts from
		// within the app reach it; older versions take no flag.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mCidReceiver, cid, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mCidReceiver, cid);
		}
		PushManager.getInstance().initialize(this);
		// Runs last because it may switch tabs through mTabAdapter or start another screen on top
		// of this one.
		openPushed();
	}

	/** Opens what a tapped notification is about (see NotifyUtils): a chat opens the chat tab. */
	private void openPushed() {
		Intent pushed = getIntent();
		switch (pushed.getIntExtra("pushType", 0)) {
		case PushClientReceiver.PUSH_CHAT_TYPE:
			// Index 1 is FragmentChat in the list built by initView.
			mTabAdapter.setCurrentItem(1);
			break;
		case PushClientReceiver.PUSH_ACTIVITY_MESSAGE:
			Intent details = new Intent(this, ActivityDetails.class);
			details.putExtra("activityId", pushed.getIntExtra("activityId", 0));
			details.putExtra("type", pushed.getIntExtra("type", 1));
			// The type extra defaults to 1 here and in the line above, so a missing type never
			// adds shopId.
			if (pushed.getIntExtra("type", 1) == 2) {
				details.putExtra("shopId", -1);
			}
			startActivity(details);
			break;
		case PushClientReceiver.PUSH_TRANSFER_TYPE:
			startActivity(MyBillActivity.class);
			break;
		case PushClientReceiver.PUSH_INTEGRAL_PAST_DUE_MESSAGE:
			startActivity(IntegralListActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(mCidReceiver);
		super.onDestroy();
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
		// The tab order fixes the indices that messageType and openPushed use: 0 HomePageFragment,
		// 1 FragmentChat, 2 FindViewPagerFragment, 3 FragmentStroll, 4 MeFragment.
		mTabAdapter = new FragmentTabAdapter(this, tabs, R.id.home_content, mTabs);
		initEvents();
	}

	@Override
	protected void initEvents() {
		// messageType defaults to 0, the home page tab.
		mTabAdapter.setCurrentItem(getIntent().getIntExtra("messageType", 0));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The reply arrives later, so getPocketInfoData may still return the older value, or null,
		// right after a resume.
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
		// With no listener set, the result goes only to the base class.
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

	/** The home-page tab: the recommend page and the feed of followed users, one at a time; its top-right button shows the publish menu. */
	public static class HomePageFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

		/**
		 * New instances are made each time this fragment is created; onCreateView swaps them for
		 * restored ones when the child manager already holds them.
		 */
		private Fragment mRecommend = new RecommendFragment();
		private Fragment mAttention = new AttentionFragment();

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.home_page, container, false);
			((RadioGroup) view.findViewById(R.id.home_page_tabs)).setOnCheckedChangeListener(this);
			final MorePopWindow more = new MorePopWindow(getActivity());
			view.findViewById(R.id.home_page_more).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					more.showPopupWindow(v);
				}
			});
			FragmentManager children = getChildFragmentManager();
			// When the view is rebuilt while these children are still added, nothing is added
			// again.
			if (!mRecommend.isAdded()) {
				Fragment restoredRecommend = children.findFragmentByTag("recommend");
				Fragment restoredAttention = children.findFragmentByTag("attention");
				// After a state restore the child manager brings back the tagged children itself;
				// adding the new instances as well would put two copies of each into the frame.
				if (restoredRecommend != null && restoredAttention != null) {
					mRecommend = restoredRecommend;
					mAttention = restoredAttention;
				} else {
					// Both children are added at once with the followed feed hidden, so the
					// recommend page shows first and switching is only show and hide.
					children.beginTransaction().add(R.id.home_page_content, mRecommend, "recommend")
							.add(R.id.home_page_content, mAttention, "attention").hide(mAttention).commit();
				}
			}
			return view;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any checked id other than the recommend button shows the followed feed.
			boolean recommend = checkedId == R.id.home_page_recommend;
			getChildFragmentManager().beginTransaction().show(recommend ? mRecommend : mAttention)
					.hide(recommend ? mAttention : mRecommend).commit();
		}
	}
}
