/*
 * Builds the home recommendation screen. It is a list whose header holds an auto-scrolling banner
 * and hot-topic fragments, and whose footer holds a coin summary, hot activities, friends and
 * shortcut entries. On view creation it shows cached topics and activities read from files, then
 * fires four network requests that all report to receive. receive dispatches on the class of the
 * returned bean and refills the matching section. The isRef flag tells receive to tear down
 * already-built views before adding new ones. Requests, the event bus registration and banner
 * scrolling are released in onDestroyView.
 */
package com.evsarex.home.page;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.shaking.ShakingActivity;
import com.drasarel.topic.TopicActivity;
import com.drasarel.topic.TopicHomeItemFragment;
import com.drasarel.wallet.bean.WalletBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseFragment;
import com.evsarex.config.Constant;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.config.URLConfig;
import com.evsarex.db.DBProfessionManager;
import com.evsarex.find.activity.ActivityDetails;
import com.evsarex.find.activity.ApplyedMoFriend;
import com.evsarex.find.activity.bean.HomeActBean;
import com.evsarex.find.activity.bean.HomeActBean.HotActivityListBean;
import com.evsarex.find.activity.bean.HomeFriendBean;
import com.evsarex.find.activity.bean.HomeFriendBean.ListBean;
import com.evsarex.find.activity.bean.HomeTopicBean;
import com.evsarex.find.activity.bean.HomeTopicBean.DynamicListBean;
import com.evsarex.find.custom.AutoScrollViewPager;
import com.evsarex.find.custom.CustomBannerBean;
import com.evsarex.find.custom.CustomBannerUtils;
import com.evsarex.find.custom.ParamsUtils;
import com.evsarex.find.custom.RefreshEvent;
import com.evsarex.home.page.adapter.RecommendAdapter;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout.OnRefreshListener;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.lib.volley.UserInfo;
import com.evsarex.utils.FileOpreation;
import com.evsarex.utils.ToolsUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.uns.pay.example.CallUnsPay;
import com.vellarex.evsarex.R;
import com.vellarex.evsarex.ShoppingSelectActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * @desc主界面
 */
public class RecommendFragment extends DrasarelBaseFragment implements MXRequestCallBack, OnClickListener,
		OnRefreshListener {

	/**
	 * Used by setHomeFri, once per friend row, to turn a job id into a profession name.
	 */
	private DBProfessionManager dbManager;
	private RelativeLayout nearbyLy, sharkLy;
	private RelativeLayout rlZmo, rlHmo;
	private PullToRefreshLayout recommendPRL;
	private PullableListView recommendPLV;
	private RecommendAdapter mAdapter;
	private ImageView ivDef;
	private AutoScrollViewPager mViewPager;
	private LinearLayout dotLy;
	private TextView tvHContent;
	private LinearLayout home_hot_topic;
	private TextView tvCount;
	private RelativeLayout topMoreRl;
	private LinearLayout addFriLy, addActLy;
	private TextView tvMoreHotAct, tvMoreFri;
	// model
	private MXBaseModel<HomeTopicBean> homeTopicModel;
	/**
	 * Each model is created lazily on its first request and reused after that; the same instances
	 * are cancelled in onDestroyView.
	 */
	private MXBaseModel<HomeActBean> homeActModel = null;
	private MXBaseModel<HomeFriendBean> homeFriendModel = null;
	private MXBaseModel<WalletBean> hMoCoinModel = null;
	// Bean
	private List<HotActivityListBean> actList = new ArrayList<HotActivityListBean>();
	private List<ListBean> friendList = new ArrayList<ListBean>();
	// 是否刷新
	private int isRef = 0;
	public int currentItem = 0;
	// 活动城市代码
	private int cityId = 0;
	private List<DynamicListBean> topicList = new ArrayList<DynamicListBean>();
	/**
	 * Records exactly the fragments added to home_hot_topic, so a refresh can remove them all in
	 * one transaction.
	 */
	private List<TopicHomeItemFragment> topicFragments = new ArrayList<TopicHomeItemFragment>();
	// 活动请求使用的城市代码
	private int actCityId = 0;
	private String countryCode;
	/**
	 * Set by the cache readers and reused by receive, so fresh results are written to the same
	 * files that are read at startup.
	 */
	private String cacheHotActivity;
	private String cacheHotTopic;

	/**
	 * Order matters here. Views are found first, then the adapter attaches and the cache readers
	 * fill header and footer views, then the banner and requests start, and listeners are bound
	 * last. The bus registration is undone in onDestroyView.
	 */
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.home_recommend);
		EventBus.getDefault().register(this);
		dbManager = new DBProfessionManager(getActivity());
		cityId = BaseApplication.getInstance().getCityCode();
		countryCode = "CN";
		initView();
		initAdapter();
		setBannerDatas();
		reqDatas();
		initEvent();
	}

	/** 集中请求所有数据 **/
	private void reqDatas() {
		// 请求H_MoCoim
		reqH_MoCoim();
		// 话题网络请求
		reqHomeTopic();
		// 活动网络请求
		actCityId = cityId;
		// Resetting here makes every full reload start from the user's city again, not from a
		// default chosen by an earlier empty result.
		reqHomeAct();
		// 朋友网络请求
		reqHomeFriend();

	}

	/**
	 * Runs when a RefreshEvent is posted on the bus. Only an event with both flags set reloads
	 * activities, starting from the user's city and replacing what is shown.
	 */
	@Subcriber
	private void refreshData(RefreshEvent event) {
		if (event.isFlag()) {
			if (event.isActHomeRef()) {
				isRef = 1;
				actCityId = cityId;
				reqHomeAct();
			}
		}
	}

	/** 朋友集合 **/
	private void reqHomeFriend() {
		if (homeFriendModel == null) {
			homeFriendModel = new MXBaseModel<HomeFriendBean>(getActivity(), HomeFriendBean.class);
		}
		Map<String, Object> mParams = ParamsUtils.setHomeFriendParams(countryCode, cityId);
		// All four requests share this callback; receive tells their responses apart by the bean
		// class alone.
		homeFriendModel.httpJsonRequest(0, URLConfig.HOME_FRIEND, mParams, this);
	}

	/** 请求活动列表 **/
	private void reqHomeAct() {
		if (homeActModel == null) {
			homeActModel = new MXBaseModel<HomeActBean>(getActivity(), HomeActBean.class);
		}
		Map<String, Object> mParams = ParamsUtils.setHomeActParams(actCityId, 0, 7);
		// Reads actCityId rather than cityId, so the fallback in receive can re-request the same
		// list for the default city.
		homeActModel.httpJsonRequest(0, URLConfig.HOME_ACTIVITY, mParams, this);
	}

	/** 获取H_MoCoim **/
	private void reqH_MoCoim() {
		if (hMoCoinModel == null) {
			hMoCoinModel = new MXBaseModel<WalletBean>(getActivity(), WalletBean.class);
		}
		// The user id from the application is formatted into the wallet URL, and no parameter map
		// is sent.
		hMoCoinModel.httpJsonRequest(0,
				String.format(URLConfig.WALLET_GET_WALLETMAIN, BaseApplication.getInstance().getSSOUserId(), this),
				null, this);
	}

	/** 话题网络请求 **/
	private void reqHomeTopic() {
		if (homeTopicModel == null) {
			homeTopicModel = new MXBaseModel<HomeTopicBean>(getActivity(), HomeTopicBean.class);
		}
		Map<String, Object> mParams = ParamsUtils.setHomeTopicParams(cityId, countryCode, 1);
		homeTopicModel.httpJsonRequest(0, URLConfig.HOME_HOT_TOPIC, mParams, this);
	}

	/**
	 * The topic cache is read before the activity cache. Either reader sets isRef to 1 when it
	 * finds a cached bean.
	 */
	private void initAdapter() {
		mAdapter = new RecommendAdapter(getActivity());
		recommendPLV.setAdapter(mAdapter);
		recommendPLV.setDrawingCacheEnabled(false);
		readHotTopicCache();
		readHotActCache();
	}

	/** 读缓存 热门活动 **/
	private void readHotActCache() {
		cacheHotActivity = Constant.CACHE_COMMON_PATH + "_home_hot_activity" + ".txt";
		Object obj = FileOpreation.readObjectFromFile(cacheHotActivity);
		// The instanceof test also fails for a null result, so a missing or unreadable file leaves
		// the section empty until the network answers.
		if (obj instanceof HomeActBean) {
			HomeActBean hotActivityBean = (HomeActBean) obj;
			// Marks that activity views now exist, so the first network response clears them
			// before adding its own.
			isRef = 1;
			actList = hotActivityBean.getData().getHotActivityList();
			setHomeHotAct(actList);
		}
	}

	/** 读缓存 热门话题 **/
	private void readHotTopicCache() {
		cacheHotTopic = Constant.CACHE_COMMON_PATH + "_home_hot_topic" + ".txt";
		Object obj = FileOpreation.readObjectFromFile(cacheHotTopic);
		if (obj instanceof HomeTopicBean) {
			HomeTopicBean hotTopicBean = (HomeTopicBean) obj;
			// Same reason as for activities: the first topic response will remove these cached
			// fragments instead of adding a second set.
			isRef = 1;
			setHomeHotTopic(hotTopicBean);
		}

	}

	private void initView() {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		recommendPRL = (PullToRefreshLayout) findViewById(R.id.recommendPRL);
		recommendPLV = (PullableListView) findViewById(R.id.recommendPLV);
		recommendPRL.setHeight(getActivity(), 100);
		// ListView头布局
		View viewHeader = layoutInflater.inflate(R.layout.home_recommend_header, null);
		// ListView脚布局
		View viewFooter = layoutInflater.inflate(R.layout.home_recommend_footer, null);
		// Banner and topic widgets belong to the inflated header, so they are looked up through it
		// rather than through the fragment layout.
		dotLy = (LinearLayout) viewHeader.findViewById(R.id.dotLy);
		ivDef = (ImageView) viewHeader.findViewById(R.id.ivDef);
		mViewPager = (AutoScrollViewPager) viewHeader.findViewById(R.id.vp);
		mViewPager.setDrawingCacheEnabled(false);
		// Scrolling started here is stopped in onDestroyView.
		mViewPager.startAutoScroll();
		// 热门话题
		home_hot_topic = (LinearLayout) viewHeader.findViewById(R.id.home_hot_topic);
		topMoreRl = (RelativeLayout) viewFooter.findViewById(R.id.topMoreRl);
		rlZmo = (RelativeLayout) viewFooter.findViewById(R.id.rlZmo);
		rlHmo = (RelativeLayout) viewFooter.findViewById(R.id.rlHmo);
		tvHContent = (TextView) viewFooter.findViewById(R.id.tvHContent);
		tvCount = (TextView) viewFooter.findViewById(R.id.tvCount);
		addActLy = (LinearLayout) viewFooter.findViewById(R.id.addActLy);
		tvMoreHotAct = (TextView) viewFooter.findViewById(R.id.tvMoreHotAct);
		addFriLy = (LinearLayout) viewFooter.findViewById(R.id.addFriLy);
		tvMoreFri = (TextView) viewFooter.findViewById(R.id.tvMoreFri);
		sharkLy = (RelativeLayout) viewFooter.findViewById(R.id.sharkLy);
		nearbyLy = (RelativeLayout) viewFooter.findViewById(R.id.nearbyLy);
		// Header and footer are attached here, before initAdapter sets the adapter on the list.
		recommendPLV.addHeaderView(viewHeader);
		recommendPLV.addFooterView(viewFooter);
		recommendPLV.setPullToRefreshMode(1);
	}

	private void initEvent() {
		// Pull-to-refresh is routed to onRefresh, and every footer entry is routed to this
		// fragment's onClick.
		recommendPRL.setOnRefreshListener(this);
		nearbyLy.setOnClickListener(this);
		sharkLy.setOnClickListener(this);
		rlZmo.setOnClickListener(this);
		rlHmo.setOnClickListener(this);
		tvMoreHotAct.setOnClickListener(this);
		topMoreRl.setOnClickListener(this);
		tvMoreFri.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View view) {
		// Records the click through the tracing library before dispatching on the view id.
		NBSEventTrace.onClickEvent(view);
		
		Intent intent;
		switch (view.getId()) {
		case R.id.tvMoreFri:
			// 朋友
			startActivity(new Intent(getActivity(), ApplyedMoFriend.class));
			break;
		case R.id.topMoreRl:
			// 全部话题
			startActivity(new Intent(getActivity(), TopicActivity.class));
			break;
		case R.id.rlZmo:
			startGame();
			break;
		case R.id.rlHmo:
			intent = new Intent(getActivity(), ShoppingSelectActivity.class);
			intent.putExtra("homeIntent", 1);
			startActivity(intent);
			break;
		case R.id.tvMoreHotAct:
			// 全部活动
			startActivity(new Intent(getActivity(), HomeActivityMore.class));
			break;
		case R.id.sharkLy:
			// 摇一摇
			getActivity().startService(new Intent(getActivity(), com.drasarel.shaking.ShakingDomainService.class));
			startActivity(new Intent(getActivity(), ShakingActivity.class));
			break;
		case R.id.nearbyLy:
			// 最新动态
			startActivity(new Intent(getActivity(), NearbyDynamicActivity.class));
			break;
		}
	}

	/**
	 * Launches the game app when it is installed and its version code equals the fixed string.
	 * Otherwise the APK is copied out of the app's assets and installed; if the copy fails, a
	 * toast is shown and nothing is launched.
	 */
	private void startGame() {
		CallUnsPay mcCallUnsPay = new CallUnsPay(getActivity(), "com.ionicframework.myapp327631", "game.apk");
		String curCode = ToolsUtils.getVersionCode(getApplicationContext(), "com.ionicframework.myapp327631");
		String newCode = "9072";
		// The versions are compared with equals, so any installed version other than exactly this
		// code, lower or higher, goes the install path.
		if (!mcCallUnsPay.isApkInstalled() || !curCode.equals(newCode)) {// 没安装或者需要更新
			boolean isdunp = mcCallUnsPay.dumpApkFromAssets();
			if (isdunp) {
				// 安装APK
				mcCallUnsPay.InstallAPK();
			} else {
				Toast.makeText(getApplicationContext(), "挖矿游戏安装包不存在", Toast.LENGTH_SHORT).show();
			}
		} else {
			// The intent names the other app's main activity by its full class name and passes the
			// user's token and id as extras.
			Intent intent = new Intent();
			intent.setClassName("com.ionicframework.myapp327631", "com.ionicframework.myapp327631.MainActivity");
			intent.putExtra("token", UserInfo.getInstance(getApplicationContext()).getToken());
			intent.putExtra("userid", UserInfo.getInstance(getApplicationContext()).getUserId());
			startActivity(intent);
		}
	}

	@SuppressWarnings({ "rawtypes" })
	@Override
	public void receive(int httpStatusCode, Object data) {
		// Every response finishes the refresh indicator, including failures and first-load
		// responses, so the first answer of a refresh ends the spinner while others may still be
		// pending.
		recommendPRL.refreshFinish(PullToRefreshLayout.SUCCEED);
		// A status of -1 or null data is treated as failure, and the section keeps whatever it
		// already shows.
		if (httpStatusCode != -1 && data != null) {
			if (data instanceof WalletBean) {
				WalletBean bean = (WalletBean) data;
				if (bean.isResult()) {
					if (bean != null) {
						// The coin count is parsed as a double. A positive value shows the count
						// followed by a suffix string; zero or less shows a second message.
						if (Double.valueOf(bean.getData().getValidMoCoinCount()) > 0) {
							tvHContent.setText(bean.getData().getValidMoCoinCount() + getString(R.string.home_h_mocoin_1));
						} else {
							tvHContent.setText(getString(R.string.home_h_mocoin_2));
						}
					}
				} else {
					// A wallet response whose result is false shows a third message.
					tvHContent.setText(getString(R.string.home_h_mocoin_3));
				}
			} else if (data instanceof HomeTopicBean) {
				HomeTopicBean bean = (HomeTopicBean) data;
				if (bean.isResult()) {
					// Old topic fragments are removed in one transaction, then the container and
					// list are emptied; without this a refresh would stack a second set of topics.
					if (isRef == 1) {
						if (topicList != null && topicList.size() > 0) {
							FragmentTransaction removeTransaction = getFragmentManager().beginTransaction();
							for (TopicHomeItemFragment oldFragment : topicFragments) {
								removeTransaction.remove(oldFragment);
							}
							removeTransaction.commitAllowingStateLoss();
							topicFragments.clear();
							home_hot_topic.removeAllViews();
							topicList.clear();
						}
					}
					// The topic cache is overwritten whenever the result is true, even when the
					// list is empty; setHomeHotTopic then adds nothing.
					FileOpreation.writeObjectToFile(bean, cacheHotTopic);
					setHomeHotTopic(bean);
				}
			} else if (data instanceof HomeActBean) {
				HomeActBean bean = (HomeActBean) data;
				if (bean.isResult() && bean.getData() != null) {
					if (isRef == 1) {
						if (actList.size() > 0) {
							addActLy.removeAllViews();
							// removeAllViews also drops the "more" link, so it is put back as the
							// only child before new rows are inserted in front of it.
							addActLy.addView(tvMoreHotAct);
							actList.clear();
						}
					}
					// The count goes after the first character of the resource text; for example,
					// a count of 12 and a text beginning "x" give "x12" followed by the rest.
					tvCount.setText(new StringBuffer(getString(R.string.home_acting)).insert(1, bean.getData().getCount()));
					actList = bean.getData().getHotActivityList();
					// A null list becomes empty, so the empty check below chooses the fallback
					// instead of failing.
					if (actList == null) {
						actList = new ArrayList<HotActivityListBean>();
					}
					if (actList == null || actList.size() <= 0) {
						// The guard stops repeated requests: once actCityId holds the default code,
						// an empty result is left as is instead of asking again.
						if (actCityId != 440300) {
							// 当前城市没有活动时 切换到默认城市
							actCityId = 440300;
							// 活动网络请求
							reqHomeAct();
						}
					} else {
						// Only non-empty activity results are cached, so the file keeps the last
						// list that had entries.
						FileOpreation.writeObjectToFile(bean, cacheHotActivity);
						setHomeHotAct(actList);
					}
				}
			} else if (data instanceof HomeFriendBean) {
				HomeFriendBean bean = (HomeFriendBean) data;
				if (bean.isResult() && bean.getData() != null) {
					if (isRef == 1) {
						if (friendList.size() > 0) {
							addFriLy.removeAllViews();
							// As with activities, the "more" link is re-added after clearing so
							// new rows end up ahead of it.
							addFriLy.addView(tvMoreFri);
							friendList.clear();
						}
					}
					// Unlike topics and activities, friends are never written to a cache file.
					friendList = bean.getData().getList();
					if (friendList == null) {
						friendList = new ArrayList<ListBean>();
					}
					setHomeFri(friendList);
				}
			}
		}
	}

	/** banner **/
	@SuppressWarnings("deprecation")
	private void setBannerDatas() {
		// Hands the default image view, the pager and the dot layout to the banner helper, which
		// fills them according to the bean's settings.
		CustomBannerBean cBean = new CustomBannerBean();
		cBean.setKey("HOME_BANNER");
		cBean.setType(2);
		cBean.setClick(true);
		cBean.setIntentLink(true);
		CustomBannerUtils banner = new CustomBannerUtils(getActivity());
		banner.setOf(ivDef);
		banner.setBannerDatas(cBean, mViewPager, dotLy);
	}

	/** 热门话题 **/
	private void setHomeHotTopic(HomeTopicBean bean) {
		// A detached fragment or an empty list returns before any transaction starts.
		if (isDetached() || bean.getData().getList() == null || bean.getData().getList().size() <= 0) {// 热门话题为空则直接退出
			return;
		}
		topicList = bean.getData().getList();
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (int i = 0; i < topicList.size(); i++) {
			TopicHomeItemFragment mTopicHomeItemFragment = new TopicHomeItemFragment();
			// The first topic gets 0 and every later one gets 1; for example, three topics receive
			// 0, 1, 1.
			mTopicHomeItemFragment.setDatas(topicList.get(i), i == 0 ? 0 : 1);
			transaction.add(R.id.home_hot_topic, mTopicHomeItemFragment);
			topicFragments.add(mTopicHomeItemFragment);
		}
		// commitAllowingStateLoss lets a late response commit even after the activity's state has
		// been saved.
		transaction.commitAllowingStateLoss();
	}

	/** 热门活动 **/
	private void setHomeHotAct(final List<HotActivityListBean> actList) {
		if ((actList == null) || (actList.size() <= 0)) {
			return;
		}
		for (int i = 0; i < actList.size(); i++) {
			final int pos = i;
			// Each activity reuses the shared item layout, with its friend part hidden.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_recommend_cou_re_nao_item, null);
			view.findViewById(R.id.friRl).setVisibility(View.GONE);
			ImageView ivPic = (ImageView) view.findViewById(R.id.ivCRNPic);
			TextView tvCRNTitle = (TextView) view.findViewById(R.id.tvCRNTitle);
			TextView tvJoinNum = (TextView) view.findViewById(R.id.tvJoinNum);
			TextView tvLocation = (TextView) view.findViewById(R.id.tvLocation);
			// The join count is inserted after the first character of the resource text, as with
			// the activity total.
			tvJoinNum.setText(new StringBuffer(getString(R.string.home_act_join_number)).insert(1, actList.get(i).getJoinNumber()));
			tvLocation.setText(actList.get(i).getAddress());
			BaseApplication.sImageLoader.displayThumbnailImage(actList.get(i).getPictureUrl(), ivPic, 640, 480);
			tvCRNTitle.setText(actList.get(i).getTheme());
			// Inserting at index 0 reverses the order on screen. Items A, B, C show as C, B, A,
			// all ahead of the "more" link already in the layout.
			addActLy.addView(view, 0);
			ivPic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					NBSEventTrace.onClickEvent(arg0);
					
					// 详情
					Intent intent = new Intent(getActivity(), ActivityDetails.class);
					// pos is captured per row, so each click opens its own activity from the list
					// passed in.
					intent.putExtra("activityId", actList.get(pos).getActivityId());
					intent.putExtra("type", actList.get(pos).getType());
					// Type 2 activities also carry a shopId of -1 to the details screen.
					if (actList.get(pos).getType() == 2) {
						intent.putExtra("shopId", -1);
					}
					startActivity(intent);
				}
			});
		}
	}

	/** 朋友 **/
	private void setHomeFri(final List<ListBean> friendList) {
		if ((friendList == null) || (friendList.size() <= 0)) {
			return;
		}
		for (int i = 0; i < friendList.size(); i++) {
			final int pos = i;
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_recommend_cou_re_nao_item, null);
			// The same item layout is used with the friend part shown and the activity part
			// hidden.
			RelativeLayout friRl = (RelativeLayout) view.findViewById(R.id.friRl);
			friRl.setVisibility(View.VISIBLE);
			ImageView ivFriAvatar = (ImageView) view.findViewById(R.id.ivFriPic);
			TextView tvNickName = (TextView) view.findViewById(R.id.tvNickName);
			TextView tvProfession = (TextView) view.findViewById(R.id.tvProfession);
			view.findViewById(R.id.actLy).setVisibility(View.GONE);
			tvNickName.setText(friendList.get(i).getName());
			// A database is opened and closed around each row's job-name lookup.
			SQLiteDatabase database = dbManager.openDatabase();
			String jobName = dbManager.SelectJobName(database, 1, (int) friendList.get(i).getJobId());
			tvProfession.setText(jobName);
			database.close();
			BaseApplication.sImageLoader.displayThumbnailImage(friendList.get(i).getHeadUrl(), ivFriAvatar,
					DisplayImageConfig.userLoginItemImageOptions, DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
			// Insertion at index 0 again shows friends in reverse list order, ahead of the "more"
			// link.
			addFriLy.addView(view, 0);
			friRl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					NBSEventTrace.onClickEvent(arg0);
					DynamicGeneralHelper helper = new DynamicGeneralHelper(getActivity());
					// Opens the personal page of the clicked friend's user id.
					helper.goToPersonCenter(friendList.get(pos).getUserId());
				}
			});
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Marks existing views for replacement, then repeats all four requests.
		isRef = 1;
		reqDatas();
	}

	/**
	 * Loading more is not supported here, so this callback does nothing.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	}

	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Each model that was created has its request cancelled, so no response reaches receive
		// after the views are gone.
		if (homeActModel != null) {
			homeActModel.cancelRequest();
		}
		if (hMoCoinModel != null) {
			hMoCoinModel.cancelRequest();
		}
		if (homeTopicModel != null) {
			homeTopicModel.cancelRequest();
		}
		if (homeFriendModel != null) {
			homeFriendModel.cancelRequest();
		}
		BaseApplication.sImageLoader.clearMemoryCache();
		actList.clear();
		friendList.clear();
		topicList.clear();
		// Undoes the registration made in onCreateView, which also stops further RefreshEvent
		// delivery.
		EventBus.getDefault().unregister(this);
		// Stops the scrolling started in initView.
		mViewPager.stopAutoScroll();
		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The lists are dropped only here, after onDestroyView has already emptied them.
		actList = null;
		friendList = null;
		topicList = null;
		System.gc();
	}

}
