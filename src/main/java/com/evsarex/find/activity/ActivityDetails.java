/*
 * Shows one activity's detail screen in one of two forms, chosen by the "type" extra: type 1 loads
 * and reads an ActivityDetailsBean, and any other type loads an ActivityDetailsShopBean. onCreate
 * reads the extras, starts a browse-count request, then requests the details and the comment list.
 * Every HTTP reply comes back through receive, which dispatches by bean class; plain MXBaseBean
 * replies are further told apart by the shared flag field. A details reply fills the type-specific
 * header, then setEqualDatas fills the shared views and setBottomStatus picks the bottom bar from
 * the times and status. Pull-to-refresh, RefreshEvent posts, edit results and successful actions
 * all request the details and comments again.
 */
package com.evsarex.find.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.community.CommunityImageShowUtils;
import com.drasarel.friend.NearbyPersonListBean;
import com.drasarel.friend.ReportActivity;
import com.drasarel.shopping.Merchant.MerchantActivity;
import com.drasarel.shopping.coupon.CouponDetailsActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.find.activity.bean.ActivityCommentListBean;
import com.evsarex.find.activity.bean.ActivityDetailsBean;
import com.evsarex.find.activity.bean.ActivityDetailsShopBean;
import com.evsarex.find.activity.bean.ApplyActivityBean;
import com.evsarex.find.adapter.ActivityCommentListAdapter;
import com.evsarex.find.custom.GMTDateUtil;
import com.evsarex.find.custom.ParamsUtils;
import com.evsarex.find.custom.RefreshEvent;
import com.evsarex.home.page.DynamicGeneralHelper;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.lib.volley.UserInfo;
import com.evsarex.utils.BannerUtil;
import com.evsarex.utils.MapUtil;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.ToolsUtils;
import com.evsarex.view.ActionSheet;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * One instance acts as the click, HTTP-callback, refresh, comment-adapter and scroll listener, so
 * every tap reaches the single onClick and every reply reaches the single receive below.
 */
@SuppressLint("NewApi")
public class ActivityDetails extends DrasarelBaseActivity implements
		View.OnClickListener, MXRequestCallBack, PullToRefreshLayout.OnRefreshListener,
		ActivityCommentListAdapter.AdapterOnClickLinsteren, AbsListView.OnScrollListener {
	private PullToRefreshLayout mRefreshScrollview;
	private PullableListView mListView;
	/**
	 * Static handle to the most recently created screen; onDestroy clears it only while it still
	 * points at the instance being destroyed.
	 */
	public static ActivityDetails instance = null;
	/**
	 * Read from the "activityId" extra (default 0) and used in every request; setAdapterOnClick
	 * can overwrite it with the id the comment adapter reports.
	 */
	private int activityId = 0;
	private View viewHeader;
	private BannerUtil bannerUtil;
	private Intent intent;
	/**
	 * Assigned by receive for every ActivityDetailsBean reply, before its isResult check. onClick
	 * tests this bean before the shop bean, so once it is set the join button acts on it.
	 */
	private ActivityDetailsBean activityDetailsBean = null;// 莫友详情bean
	/**
	 * Stays 0 until a comment row is tapped through setAdapterOnClick; it is sent with the reply
	 * request.
	 */
	private long commenterId = 0;
	private MXBaseModel<ActivityDetailsBean> activityDetailsModel = null;
	private MXBaseModel<ActivityCommentListBean> activityDetailsCommentModel = null;
	private MXBaseModel<MXBaseBean> replyCommentModel = null;
	private ActivityCommentListAdapter activityCommentListAdapter;
	/**
	 * Decides which model and URL requestActivityDetails uses, which header section initDatas
	 * shows, and which bean setEqualDatas reads, so it must match the bean class that arrives.
	 */
	private int type = 1;// 1：莫友活动2：商家活动
	private boolean isMe = false;
	/**
	 * Set by onClick just before requestApplyOrCancelApplyDatas. It picks that request's code and
	 * decides whether a successful reply refreshes the page (1) or opens the success screen (2).
	 */
	private int isJoin = 2;// 1代表取消活动2代表参加活动
	private MXBaseModel<MXBaseBean> finishActivityModel = null;
	/**
	 * Shared by three requests: requestReplyDatas sets 1, requestFinishActivityData sets 2 and
	 * requestBrowseCount sets 3. receive reads it only for MXBaseBean replies, so it reflects
	 * whichever of these was started last.
	 */
	private int flag = 1;// 用于区分发表评论2代表完成活动

	/***** 商家 *******/
	private ActivityDetailsShopBean activityDetailsShopBean;

	// 商家 or二维码扫描共用bean
	private MXBaseModel<ActivityDetailsShopBean> activityDetailsShopModel;
	private RelativeLayout moBizActivityDetailsShopRl;
	private RelativeLayout activityShopLy;
	private ImageView ivShopIcon;
	private TextView tvShopName;
	private TextView tvShopAdder;
	private TextView tvShopDistance;
	private TextView tvShopMore;
	private TextView tvShopNumber;
	private ImageView ivShark;
	/**
	 * Passed in the details parameters in both branches; the value -1 also switches
	 * requestActivityDetails to the QR-code URL.
	 */
	private int shopId = 0;// 如果是-1则为二维码扫描过来的活动，反之正常掉接口
	private TextView tvDiscountCouponName;
	private TextView tvDiscountCouponDeadline;
	private TextView tvDiscountCouponNumber;
	private ImageView ivDiscountCouponIcon;
	/**
	 * Copied from each successful shop reply; a value above 0 makes receive attach the shop data
	 * as "coupon" to the success screen.
	 */
	private int couponCount = 0;
	/****** 莫友活动 **********/
	private RelativeLayout titlebar_bg;// 标题背景框
	private ImageView ivNewBack;
	private TextView tvMore;
	private TextView tvNoUser;
	private ImageView ivNewMore;
	private LinearLayout ApplyPeopleAvatarContainer;
	private TextView tvApplyPeople;
	private LinearLayout moBizDiscountCouponLy;// 商品优惠券

	// 报名按钮；我的创建；地点; 活动名称；活动类型; 报名人数; 已报名人数(6);返回按钮
	private TextView tvMyCreat;
	private Button btnApplyOrCancelApply;
	private Button btnGoGroup;
	private TextView tvEvsaRexActivityDetailsLoaction;

	private TextView tvActivityName;
	private TextView tvActivityType;
	private TextView tvEvsaRexManNumber;
	private TextView tvEvsaRexWomanNumber;
	private LinearLayout isMeApplyLL;
	private TextView tvMoreComment;
	private TextView tvCommentNumber;
	// 评论输入框；评论按钮
	private LinearLayout replyLL;
	private EditText etReply;
	private Button btnSubmit;

	private TextView tvIntro;
	private LinearLayout evsaRexActivityDetailsLy;// 莫先位置活动信息
	private TextView tvEvsaRexGroupName;// 莫先活动中的群组名称
	private ImageView ivEvsaRexGroupIcon;// 莫先活动中的群组Icon
	private RelativeLayout evsaRexActivityDetailsGroupRl;
	private List<ActivityCommentListBean.ActivityCommentList> commentList = new ArrayList<ActivityCommentListBean.ActivityCommentList>();
	private TextView tvMyComment;
	private RelativeLayout applyRl;
	private CommunityImageShowUtils imageUtils;
	/**
	 * Set to true by succeedConduct and never cleared here. It turns the creator menu into a
	 * single "publish again" item that passes only the activity id.
	 */
	private boolean isAgainPublish = false;

	private RelativeLayout couponRl;// 优惠券模块
	private TextView tvInformActivity;// 举报
	private TextView tvSurplus;
	private TextView tvSurplusTime;

	/**
	 * Starts at 500. Only a shop reply overwrites it (in setEqualDatas), so for type 1 the join
	 * limit stays 500.
	 */
	private int personNumber = 500;// 截至人数
	/**
	 * Taken from each details reply in setEqualDatas and compared with personNumber by
	 * isReachLimit.
	 */
	private int activityJoinNumber = 0;// 当前活动参与人数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_activity_details);
		instance = this;
		// Registered before any request, so RefreshEvent posts are received for the whole life of
		// the screen until onDestroy unregisters.
		EventBus.getDefault().register(this);
		// initDatas changes the visibility of header views and buttons, so those fields must
		// already be bound by initView before this call.
		initDatas();
		initEvents();
		// The details and comment requests run independently, and replies may arrive in either
		// order; receive handles each by its bean class.
		requestActivityDetails();
		rquestActivityDetailsComment();
	}

	// 请求详情评论
	private void rquestActivityDetailsComment() {
		// A fresh adapter is built and set on every call, so each refresh starts with an empty
		// comment list until the comment reply arrives.
		activityCommentListAdapter = new ActivityCommentListAdapter(this, this);// 适配器
		mListView.setAdapter(activityCommentListAdapter);
		// Created once and then reused, whereas the browse, finish and reply models are rebuilt on
		// every request.
		if (activityDetailsCommentModel == null) {
			activityDetailsCommentModel = new MXBaseModel<ActivityCommentListBean>(
					this, ActivityCommentListBean.class);
		}
		Map<String, Object> mParams = ParamsUtils.setActivityDetailsCommentParams(
				activityId, 0, 3, 1);

		activityDetailsCommentModel.httpJsonRequest(0,
				URLConfig.ACTIVITY_DETAILS_COMMENT_LIST_URL, mParams, this);
	}

	// 获取活动详情
	private void requestActivityDetails() {
		// The current location from the application singleton goes out with the request, alongside
		// shopId.
		double longitude = BaseApplication.getInstance().getLongitude();
		double latitude = BaseApplication.getInstance().getLatitude();
		Map<String, Object> mParams = ParamsUtils.setActivityDetailsParams(shopId,
				latitude, longitude);
		// The bean class given to the model decides which branch of receive gets the reply:
		// ActivityDetailsBean for type 1, ActivityDetailsShopBean otherwise.
		if (type == 1) {
			if (activityDetailsModel == null) {
				activityDetailsModel = new MXBaseModel<ActivityDetailsBean>(
						this, ActivityDetailsBean.class);
			}
			activityDetailsModel.httpJsonRequest(
					0,
					URLConfig.ACTIVITY_DETAILS_URL + String.valueOf(activityId),
					mParams, this);
		} else {
			if (activityDetailsShopModel == null) {
				activityDetailsShopModel = new MXBaseModel<ActivityDetailsShopBean>(
						this, ActivityDetailsShopBean.class);
			}
			String url = null;
			// Both URLs get the id appended as text; for example, activityId 57 gives the chosen
			// base URL followed by "57".
			if (shopId == -1) {
				url = URLConfig.QR_CODE_ACTIVITY_DETAILS_URL;
			} else {
				url = URLConfig.ACTIVITY_DETAILS_URL;
			}
			activityDetailsShopModel.httpJsonRequest(0,
					url + String.valueOf(activityId), mParams, this);
		}
	}

	private void initDatas() {
		// Missing extras default to activityId 0, type 1 and shopId 0.
		activityId = getIntent().getIntExtra("activityId", 0);
		type = getIntent().getIntExtra("type", 1);
		shopId = getIntent().getIntExtra("shopId", 0);
		requestBrowseCount(activityId);
		// Both branches show the apply button; only the header section differs between the two
		// types.
		if (type == 1) {
			evsaRexActivityDetailsLy.setVisibility(View.VISIBLE);
			moBizActivityDetailsShopRl.setVisibility(View.GONE);
			btnApplyOrCancelApply.setVisibility(View.VISIBLE);
		} else {
			evsaRexActivityDetailsLy.setVisibility(View.GONE);
			moBizActivityDetailsShopRl.setVisibility(View.VISIBLE);
			btnApplyOrCancelApply.setVisibility(View.VISIBLE);
		}
		// Created here because setFriendAvatar uses it once a details reply with joined users
		// arrives.
		imageUtils = new CommunityImageShowUtils(this, true);
	}

	private MXBaseModel<MXBaseBean> browseCountModel;

	private void requestBrowseCount(int activityId) {
		// The value 3 matches neither case in receive, so a successful count reply only stops the
		// refresh indicator.
		flag = 3;
		browseCountModel = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
		Map<String, Object> mParams = ParamsUtils
				.setStatisticsActivityInfoParams(activityId, 2);
		browseCountModel.httpJsonRequest(2,
				URLConfig.ACTIVITY_BROWSE_COUNT_URL, mParams, this);
	}

	/**
	 * 弹出二次确认框
	 * 
	 * @param index
	 */
	private void initBackDialog(final int index) {
		String title = null;
		String first = null;
		String second = null;
		if (index == 0) {// 代表取消活动
			title = getString(R.string.join_title);
			first = getString(R.string.no_cancel);
			second = getString(R.string.join_cancel);
		} else if (index == 1) {// 代表完成活动
			title = getString(R.string.activity_finish_dialog_title);
			first = getString(R.string.dialog_password_btn_cancle);
			second = getString(R.string.search_confirm);
		}

		BaseDialog mCancelDialog = BaseDialog.getDialog(this, title, first,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}, second, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (index == 0) {
							requestApplyOrCancelApplyDatas();
						} else if (index == 1) {
							requestFinishActivityData();
						}
					}
				});
		mCancelDialog.show();
	}

	@Override
	protected void initView() {
		titlebar_bg = (RelativeLayout) findViewById(R.id.titlebar_bg);
		// The title bar starts fully transparent; onScroll raises its alpha as the banner moves
		// under the status bar.
		titlebar_bg.setAlpha(0);
		ivNewBack = (ImageView) findViewById(R.id.ivNewBack);
		ivNewMore = (ImageView) findViewById(R.id.ivNewMore);
		ivShark = (ImageView) findViewById(R.id.ivShark);
		// The shake icon stays hidden until a shop reply reports hasShake 1.
		ivShark.setVisibility(View.GONE);
		tvMyCreat = (TextView) findViewById(R.id.tvMyCreat);
		isMeApplyLL = (LinearLayout) findViewById(R.id.isMeApplyLL);
		btnApplyOrCancelApply = (Button) findViewById(R.id.btnApplyOrCancelApply);
		btnGoGroup = (Button) findViewById(R.id.btnGoGroup);
		applyRl = (RelativeLayout) findViewById(R.id.applyRl);
		replyLL = (LinearLayout) findViewById(R.id.replyLL);
		etReply = (EditText) findViewById(R.id.etReply);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		viewHeader = LayoutInflater.from(this).inflate(
				R.layout.find_activity_details_list_head, null);
		banner_view = viewHeader.findViewById(R.id.walk_loop_image);
		evsaRexActivityDetailsLy = (LinearLayout) viewHeader
				.findViewById(R.id.evsaRexActivityDetailsLoactionLy);
		evsaRexActivityDetailsGroupRl = (RelativeLayout) viewHeader
				.findViewById(R.id.evsaRexActivityDetailsGroupRl);
		moBizDiscountCouponLy = (LinearLayout) viewHeader
				.findViewById(R.id.moBizDiscountCouponLy);
		moBizActivityDetailsShopRl = (RelativeLayout) viewHeader
				.findViewById(R.id.moBizActivityDetailsShopRl);
		tvSurplus = (TextView) viewHeader.findViewById(R.id.tvSurplus);
		tvEvsaRexActivityDetailsLoaction = (TextView) viewHeader
				.findViewById(R.id.tvEvsaRexActivityDetailsLoaction);
		ivEvsaRexGroupIcon = (ImageView) viewHeader
				.findViewById(R.id.ivEvsaRexGroupIcon);
		tvEvsaRexGroupName = (TextView) viewHeader
				.findViewById(R.id.tvEvsaRexGroupName);
		tvEvsaRexManNumber = (TextView) viewHeader
				.findViewById(R.id.tvEvsaRexManNumber);
		tvEvsaRexWomanNumber = (TextView) viewHeader
				.findViewById(R.id.tvEvsaRexWomanNumber);
		tvActivityName = (TextView) viewHeader.findViewById(R.id.tvActivityName);
		tvActivityType = (TextView) viewHeader.findViewById(R.id.tvActivityType);
		tvSurplusTime = (TextView) viewHeader.findViewById(R.id.tvSurplusTime);
		couponRl = (RelativeLayout) viewHeader.findViewById(R.id.couponRl);
		ivDiscountCouponIcon = (ImageView) viewHeader
				.findViewById(R.id.ivDiscountCouponIcon);
		tvDiscountCouponName = (TextView) viewHeader
				.findViewById(R.id.tvDiscountCouponName);
		tvDiscountCouponNumber = (TextView) viewHeader
				.findViewById(R.id.tvDiscountCouponNumber);
		tvDiscountCouponDeadline = (TextView) viewHeader
				.findViewById(R.id.tvDiscountCouponDeadline);
		tvApplyPeople = (TextView) viewHeader.findViewById(R.id.tvApplyPeople);
		tvMore = (TextView) viewHeader.findViewById(R.id.tvMore);
		ApplyPeopleAvatarContainer = (LinearLayout) viewHeader
				.findViewById(R.id.ApplyPeopleAvatarContainer);
		tvNoUser = (TextView) viewHeader.findViewById(R.id.tvNoUser);
		tvIntro = (TextView) viewHeader.findViewById(R.id.tvIntro);
		tvInformActivity = (TextView) viewHeader
				.findViewById(R.id.tvInformActivity);
		// 商家 or二维码扫描共用控件
		activityShopLy = (RelativeLayout) viewHeader
				.findViewById(R.id.activityShopLy);
		tvShopNumber = (TextView) viewHeader.findViewById(R.id.tvShopNumber);
		tvShopMore = (TextView) viewHeader.findViewById(R.id.tvShopMore);
		ivShopIcon = (ImageView) viewHeader.findViewById(R.id.ivShopIcon);
		tvShopName = (TextView) viewHeader.findViewById(R.id.tvShopName);
		tvShopAdder = (TextView) viewHeader.findViewById(R.id.tvShopAdder);
		tvShopDistance = (TextView) viewHeader.findViewById(R.id.tvShopDistance);
		tvCommentNumber = (TextView) viewHeader
				.findViewById(R.id.tvCommentNumber);
		tvMoreComment = (TextView) viewHeader.findViewById(R.id.tvMoreComment);
		// Hidden until setEqualDatas sees more than 3 comments.
		tvMoreComment.setVisibility(View.GONE);
		View viewFooter = LayoutInflater.from(this).inflate(
				R.layout.find_activity_details_list_foot, null);
		tvMyComment = (TextView) viewFooter.findViewById(R.id.tvMyComment);
		mRefreshScrollview = (PullToRefreshLayout) findViewById(R.id.activity_details_refresh_layout);
		mListView = (PullableListView) findViewById(R.id.activityDetailsListView);
		// Header and footer are added here, before rquestActivityDetailsComment sets the adapter;
		// ListView on older platform versions accepts header views only before setAdapter.
		mListView.addHeaderView(viewHeader);
		mListView.addFooterView(viewFooter);
		mListView.setPullToRefreshMode(1);
		mRefreshScrollview.setHeight(this, 230);
	}

	@Override
	protected void initEvents() {
		// Every view routes its taps to onClick. tvMoreComment and ivShark get listeners even
		// though they start hidden.
		ivNewBack.setOnClickListener(this);
		evsaRexActivityDetailsLy.setOnClickListener(this);
		ivNewMore.setOnClickListener(this);
		couponRl.setOnClickListener(this);
		activityShopLy.setOnClickListener(this);
		tvMyComment.setOnClickListener(this);
		tvMore.setOnClickListener(this);
		tvShopMore.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnApplyOrCancelApply.setOnClickListener(this);
		btnGoGroup.setOnClickListener(this);
		tvMoreComment.setOnClickListener(this);
		ivShark.setOnClickListener(this);
		tvInformActivity.setOnClickListener(this);
		mRefreshScrollview.setOnRefreshListener(this);
		mListView.setOnScrollListener(this);
	}

	private void requestFinishActivityData() {
		// flag is set before the request so that a successful MXBaseBean reply is handled as
		// "finished": a toast, two refresh events, then the screen closes.
		flag = 2;
		finishActivityModel = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
		Map<String, Object> mParams = ParamsUtils.setFinishActivityParams(
				activityId, 1);
		finishActivityModel.httpJsonRequest(2, URLConfig.FINISH_ACTIVITY_URL, mParams, this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btnSubmit:// 评论
			// The text is trimmed first, so input made only of whitespace counts as empty and
			// shakes the reply bar instead of sending.
			if (!TextUtils.isEmpty(etReply.getText().toString().trim())) {
				requestReplyDatas();
			} else {
				// 提醒填入内容
				Animation shake = AnimationUtils.loadAnimation(this,R.anim.shake);
				replyLL.startAnimation(shake);
				return;
			}
			break;
		case R.id.ivNewBack:
			finish();
			break;
		case R.id.ivNewMore:
			// isMe is set only by setMoFriendDatas, so shop activities never show the creator
			// menu.
			if (isMe) {
				// The theme is applied before the ActionSheet is built, so the sheet is created
				// under that style.
				setTheme(R.style.ActionSheetStyleIOS7);
				ActionSheet menuView = new ActionSheet(this);
				menuView.setCancelButtonTitle(getString(com.evsarex.lib.R.string.cancel));
				if (isAgainPublish) {
					menuView.addItems(getString(R.string.again_publish_activity));
				} else {
					menuView.addItems(getString(R.string.activities_edit),
							getString(R.string.finish_activity));
				}
				menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
					@Override
					public void onActionSheetItemClick(int itemPosition) {
						switch (itemPosition) {
						case 0:// 编辑、再次发起
								// 跳转到编辑发布页面,并告知来源（来自编辑）
							Intent intent = new Intent(ActivityDetails.this,
									PublishActivityActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putInt("from", 2);
							// 如果是再次发起，则传入找莫友的活动id即可，编辑直接传入活动详情数据
							if (isAgainPublish) {
								mBundle.putInt("activityId", activityId);
								mBundle.putSerializable("detailsDatas", null);
								intent.putExtras(mBundle);
								startActivity(intent);
							} else {
								// activityDetailsBean is non-null here, because isMe only becomes
								// true after one of its replies has been handled.
								mBundle.putSerializable("detailsDatas",
										activityDetailsBean.getData());
								intent.putExtras(mBundle);
								startActivityForResult(intent, 1);
							}
							break;
						case 1:
							// 二次确认
							initBackDialog(1);
							break;
						default:
							break;
						}
					}
				});
				menuView.setCancelableOnTouchMenuOutside(true);
				menuView.showMenu();
			} else {
				Toast.makeText(this, "分享", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.ivShark:
			startActivity(new Intent(this, ShakeActivity.class));
			break;
		case R.id.btnApplyOrCancelApply:
			// The mo-friend bean is checked first and the shop bean only when it is null; if both
			// are null, the tap does nothing.
			if (activityDetailsBean != null) {
				// A join value of 1 means the user has already joined, so the tap asks for
				// confirmation before cancelling.
				if (activityDetailsBean.getData().getIsJoin() == 1) {// 取消活动
					isJoin = 1;
					initBackDialog(0);
				} else {// 参加活动
					// When the activity requires a phone number (isNeedPhone 1), no request is
					// sent from here; the ApplyActivity screen receives the details instead.
					if (!isReachLimit()) {
						if (activityDetailsBean.getData().getIsNeedPhone() == 1) {// 进入申请状态
							Intent intent = new Intent(this, ApplyActivity.class);
							Bundle bundler = new Bundle();
							bundler.putSerializable("actInfo",
									activityDetailsBean.getData());
							intent.putExtras(bundler);
							startActivity(intent);
						} else {// 进入申请成功击掌界面
							isJoin = 2;
							requestApplyOrCancelApplyDatas();
						}
					} else {
						ShowUtil.showToast(this, getString(R.string.join_limit));
					}
				}
			} else if (activityDetailsShopBean != null) {
				if (activityDetailsShopBean.getData().getIsJoin() == 1) {// 取消活动
					isJoin = 1;
					initBackDialog(0);
				} else {
					// 判断是否达到限制，如果达到限制人数，则不能申请
					if (!isReachLimit()) {
						isJoin = 2;
						requestApplyOrCancelApplyDatas();
					} else {
						ShowUtil.showToast(this, getString(R.string.join_limit));
					}
				}
			}
			break;
		case R.id.tvMyComment:// 点评
			intent = new Intent(this, CommentActivity.class);
			intent.putExtra("activityId", activityId);
			startActivity(intent);
			break;
		case R.id.evsaRexActivityDetailsLoactionLy:// 莫友活动地图
			if (activityDetailsBean != null
					&& activityDetailsBean.getData() != null) {
				Bundle bundler = new Bundle();
				bundler.putDouble("LOC_LAT", activityDetailsBean.getData()
						.getLatitude());
				bundler.putDouble("LOC_LON", activityDetailsBean.getData()
						.getLongitude());
				bundler.putString("LOC_ADDR", activityDetailsBean.getData()
						.getAddress());
				MapUtil.gotoMap(this, bundler);
			}
			break;
		case R.id.tvMore:// 莫友活动申请详情
			intent = new Intent(this, ApplyedMoFriend.class);
			intent.putExtra("activityId", activityId);
			startActivity(intent);
			break;
		case R.id.tvInformActivity:// 举报

			Intent intentReport = new Intent(this, ReportActivity.class);
			// The id is widened to long for the "postid" extra; the result for request code 2 is
			// handled in onActivityResult.
			intentReport.putExtra("postid", (long) activityId);
			// 2代表活动举报
			intentReport.putExtra("report_type", 2);
			startActivityForResult(intentReport, 2);
			break;
		case R.id.tvShopMore:// 商家更多
			intent = new Intent(this, ActivityShop.class);
			intent.putExtra("activityId", activityId);
			startActivity(intent);
			break;
		case R.id.activityShopLy:// 商家商铺
			if (activityDetailsShopBean != null
					&& activityDetailsShopBean.getData() != null) {
				intent = new Intent(this, MerchantActivity.class);
				intent.putExtra(
						"shopId",
						Long.valueOf(activityDetailsShopBean.getData()
								.getShopId()));
				startActivity(intent);
			}
			break;
		case R.id.tvMoreComment:// 更多评论
			intent = new Intent(this, ActivityCommentListActivity.class);
			intent.putExtra("activityId", activityId);
			startActivity(intent);
			break;
		case R.id.couponRl:// 优惠券详情
			if (activityDetailsShopBean != null
					&& activityDetailsShopBean.getData() != null) {
				intent = new Intent(this, CouponDetailsActivity.class);
				intent.putExtra(
						"goodsId",
						String.valueOf(activityDetailsShopBean.getData()
								.getCouponId()));
				intent.putExtra(
						"shopId",
						String.valueOf(activityDetailsShopBean.getData()
								.getShopId()));
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 判断是否达到限制
	 * 
	 * @return
	 */
	private boolean isReachLimit() {
		// Equality already counts as reached; for example, 500 joined out of 500 blocks joining.
		return activityJoinNumber >= personNumber;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 详情页面进入编辑页面，返回状态码
		switch (resultCode) {
		case 1:
			boolean isResult = data.getExtras().getBoolean("isResult");
			if (isResult) {// 是否修改过值，如果为true，则刷新界面，false则不刷新
				requestActivityDetails();
				rquestActivityDetailsComment();
			}
			break;
		case 2:// 举报返回
			requestActivityDetails();
			break;
		default:
			break;
		}
	}

	// 申请活动/取消活动数据
	private void requestApplyOrCancelApplyDatas() {
		MXBaseModel<ApplyActivityBean> model = new MXBaseModel<ApplyActivityBean>(
				this, ApplyActivityBean.class);
		Map<String, Object> mParams = ParamsUtils.setApplyActivityParams(
				activityId, null, null);
		int method = -1;
		// A join value of 1 (cancelling) sends request code 2 and any other value sends 1; both go
		// to the same URL.
		if (isJoin == 1) {
			method = 2;
		} else {
			method = 1;
		}
		model.httpJsonRequest(method, URLConfig.CANCEL_JOIN_ACTIVITY_URL, mParams, this);
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		// This runs first for every reply, failed ones included, so the pull indicator always
		// stops.
		mRefreshScrollview.refreshFinish(PullToRefreshLayout.SUCCEED);
		// A status of -1 or null data skips all handling except stopping the indicator.
		if (httpStatusCode != -1 && data != null) {
			if (data instanceof ApplyActivityBean) {
				ApplyActivityBean bean = (ApplyActivityBean) data;
				if (bean.isResult()) {
					// After a cancel the page refetches its data; after a join the success screen
					// opens. The RefreshEvent below is posted in both cases.
					if (isJoin == 1) {
						requestActivityDetails();
						rquestActivityDetailsComment();
					} else {
						Intent intent = new Intent(this,
								ApplyActivitySuccess.class);
						Bundle bundler;
						// The shop bean is tested before the mo-friend bean here, the reverse of
						// the order used in onClick.
						if (activityDetailsShopBean != null) {
							intent.putExtra("isType", 2);
							intent.putExtra("isGetCoupon", bean.isData());
							// The shop data is attached as "coupon" only when the last shop reply
							// reported a count above 0; "isGetCoupon" comes from the reply's data
							// flag.
							if (couponCount > 0) {
								bundler = new Bundle();
								bundler.putSerializable("coupon",
										activityDetailsShopBean.getData());
								intent.putExtras(bundler);
							}
						} else if (activityDetailsBean != null) {
							bundler = new Bundle();
							bundler.putSerializable("actInfo",
									activityDetailsBean.getData());
							intent.putExtras(bundler);
						}
						startActivity(intent);
					}
					EventBus.getDefault().post(new RefreshEvent(true, true, false));
				} else {
					ShowUtil.showHttpRequestErrorResutToast(this,
							httpStatusCode, data);
				}
			} else if (data instanceof ActivityDetailsBean) {
				// The field is replaced even when isResult is false; the views are filled only on
				// success.
				activityDetailsBean = (ActivityDetailsBean) data;
				if (activityDetailsBean.isResult()) {
					setMoFriendDatas(activityDetailsBean);
					setEqualDatas();
				}
			} else if (data instanceof ActivityDetailsShopBean) {
				activityDetailsShopBean = (ActivityDetailsShopBean) data;
				if (activityDetailsShopBean.isResult()) {
					// couponCount is captured before the views are filled, so the success screen
					// later sees the latest count.
					couponCount = activityDetailsShopBean.getData()
							.getCouponCount();
					setShopDatas(activityDetailsShopBean);
					setEqualDatas();
				}
			} else if (data instanceof ActivityCommentListBean) {
				ActivityCommentListBean activityCommentListBean = (ActivityCommentListBean) data;
				if (activityCommentListBean.isResult()) {
					// The previous list, which the last adapter was given, is emptied before the
					// reply's list replaces the reference and is handed to the current adapter.
					if (commentList.size() > 0) {
						commentList.clear();
					}
					commentList = activityCommentListBean.getData();
					activityCommentListAdapter.setDatas(commentList);
				}
			} else if (data instanceof MXBaseBean) {
				MXBaseBean mxBaseBean = (MXBaseBean) data;
				if (mxBaseBean.isResult()) {
					// After a posted comment: refetch the details and comments, swap the reply bar
					// back to the apply bar, clear the text and hide the keyboard.
					if (flag == 1) {
						ShowUtil.showToast(this,
								getString(R.string.activity_comment_1));
						requestActivityDetails();
						rquestActivityDetailsComment();
						replyLL.setVisibility(View.GONE);
						applyRl.setVisibility(View.VISIBLE);
						etReply.setText("");
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(
								etReply.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					} else if (flag == 2) {
						ShowUtil.showToast(this,
								getString(R.string.activity_edit_1));
						EventBus.getDefault().post(new RefreshEvent(true, true, false));
						// 通知上一个界面刷新
						EventBus.getDefault().post(new RefreshEvent(true, true));
						finish();
					}
				}
			}
		}
	}

	/**
	 * 给底部信息赋值
	 * 
	 * @param activityStartTime
	 *            活动开始时间
	 * @param activityEndTime
	 *            活动结束时间
	 * @param mStatus
	 *            活动状态
	 */
	private void setBottomStatus(long activityStartTime, long activityEndTime,
			int mStatus) {
		// status（0：已发布，或审核通过2：活动完成）
		if (mStatus == 0) {

			// Times are in seconds, since they are compared with currentTimeMillis divided by
			// 1000. For example, with start 1000 and end 2000: now 900 gives "about to start",
			// 1500 gives "underway" and 2500 gives "ended". A time exactly equal to the start or
			// end matches no branch and leaves the bar unchanged.
			if (activityStartTime < activityEndTime) {
				if (System.currentTimeMillis() / 1000 < activityStartTime) {
					tvMyCreat.setText(getString(R.string.immediately_start));
					tvSurplus.setText(getString(R.string.immediately_start));
					upcomingAndUnderway();
				} else if (System.currentTimeMillis() / 1000 > activityEndTime) {
					succeedConduct(mStatus);
				} else if (System.currentTimeMillis() / 1000 > activityStartTime
						&& System.currentTimeMillis() / 1000 < activityEndTime) {
					tvMyCreat.setText(getString(R.string.underway));
					tvSurplus.setText(getString(R.string.underway));
					upcomingAndUnderway();
				}
			} else {// 异常情况
				// A start not earlier than the end is treated as ended.
				succeedConduct(mStatus);
				return;
			}
		} else if (mStatus == 2) {// 活动结束
			succeedConduct(mStatus);
		}
	}

	// 即将开始&&进行中
	private void upcomingAndUnderway() {
		// When the activity is full, the join and cancel buttons give way to the "booked out"
		// text. Otherwise the buttons show and any open reply bar is hidden.
		if (isReachLimit()) {// 到达上限
			applyRl.setVisibility(View.VISIBLE);
			isMeApplyLL.setVisibility(View.GONE);
			tvMyCreat.setVisibility(View.VISIBLE);
			tvMyCreat.setText(getString(R.string.join_ausgebucht));
		} else {// 没到达上限的情况
			applyRl.setVisibility(View.VISIBLE);
			replyLL.setVisibility(View.GONE);
			tvMyCreat.setVisibility(View.GONE);
			isMeApplyLL.setVisibility(View.VISIBLE);
		}
	}

	// 成功举行或活动结束
	private void succeedConduct(int status) {
		// The ended state hides the buttons and the report link and enables "publish again"; the
		// text depends on whether the status was 0 or 2.
		applyRl.setVisibility(View.VISIBLE);
		isMeApplyLL.setVisibility(View.GONE);
		tvMyCreat.setVisibility(View.VISIBLE);
		if (status == 0) {
			tvMyCreat.setText(getString(R.string.succeed_report));
		} else if (status == 2) {
			tvMyCreat.setText(getString(R.string.activity_stauts_1));
		}
		tvSurplus.setText(getString(R.string.act_end));
		tvInformActivity.setVisibility(View.GONE);
		isAgainPublish = true;
		if (type == 2) {
			ivShark.setVisibility(View.GONE);
		}
	}

	/**
	 * 给相同属性赋值（两个Bean的相同属性）
	 */
	private void setEqualDatas() {
		String theme = null;// 标题
		String activityTypeName = null;// 活动类型
		String startTime = null;// 开始时间
		String stopTime = null;// 结束时间
		int commentNumber = 0;// 已评论条数
		String detail = null;// 活动简述
		String pictureUrls = null;// 图片
		int viewCount = 0;// 浏览次数
		int shareCount = 0;// 分享次数
		List<ActivityDetailsBean.UserListBean> userList = null;// 已报名好友列表
		int mIsReport = 0;// 是否举报1代表已举报0代表未举报
		int status = 0;// 当前状态0：已发布1：待审核2：活动结束
		// Copies the same fields from whichever bean the type selects. activityJoinNumber, and for
		// shops personNumber, are written to fields because isReachLimit reads them later in
		// setBottomStatus.
		if (type == 1) {
			ActivityDetailsBean.DataListBean moFriendDatas = activityDetailsBean.getData();
			theme = moFriendDatas.getTheme();
			activityTypeName = moFriendDatas.getActivityTypeName();
			startTime = moFriendDatas.getStartTime();
			stopTime = moFriendDatas.getEndTime();
			activityJoinNumber = moFriendDatas.getJoinNumber();
			commentNumber = moFriendDatas.getCommentNumber();
			detail = moFriendDatas.getDetail();
			pictureUrls = moFriendDatas.getPictureUrls();
			viewCount = moFriendDatas.getViewCount();
			shareCount = moFriendDatas.getShareCount();
			userList = moFriendDatas.getUserList();
			mIsReport = moFriendDatas.getIsReport();
			status = moFriendDatas.getStatus();
		} else {
			ActivityDetailsShopBean.ShopDataListBean shopDatas = activityDetailsShopBean.getData();
			theme = shopDatas.getTheme();
			activityTypeName = shopDatas.getActivityTypeName();
			startTime = shopDatas.getStartTime();
			stopTime = shopDatas.getEndTime();
			activityJoinNumber = shopDatas.getJoinNumber();
			commentNumber = shopDatas.getCommentNumber();
			detail = shopDatas.getDetail();
			pictureUrls = shopDatas.getPictureUrls();
			viewCount = shopDatas.getViewCount();
			shareCount = shopDatas.getShareCount();
			userList = shopDatas.getUserList();
			mIsReport = shopDatas.getIsReport();
			personNumber = shopDatas.getPersonNumber();// 当前人数上限
			status = shopDatas.getStatus();
		}
		// An activity already reported (1) shows the "reported" text and disables the link.
		if (mIsReport == 1) {
			tvInformActivity.setText(getString(R.string.find_informed));
			tvInformActivity.setEnabled(false);
		} else {
			tvInformActivity.setText(getString(R.string.find_inform_activity));
			tvInformActivity.setEnabled(true);
		}
		tvActivityName.setText(theme);
		tvActivityType.setText(activityTypeName);
		tvSurplusTime.setText(GMTDateUtil
				.getGMTDateSection(startTime, stopTime));
		// For example, 12 joined with a limit of 500 shows the join label, a tab, then "12/500".
		if (activityJoinNumber > 0) {
			tvMore.setVisibility(View.VISIBLE);
			ApplyPeopleAvatarContainer.setVisibility(View.VISIBLE);
			tvNoUser.setVisibility(View.GONE);
			tvApplyPeople.setText(getString(R.string.join_number)
					+ "\t" + activityJoinNumber + "/" + personNumber);
		} else {
			//暂时没有人报名
			tvMore.setVisibility(View.GONE);
			ApplyPeopleAvatarContainer.setVisibility(View.GONE);
			tvNoUser.setVisibility(View.VISIBLE);
			tvApplyPeople.setText(getString(R.string.join_number));
		}
		// The "more comments" link is shown above 3 comments and is not hidden again here.
		if (commentNumber > 3) {
			tvMoreComment.setVisibility(View.VISIBLE);
			tvCommentNumber.setText(getString(R.string.mo_comment) + "\t"
					+ "(" + commentNumber + ")");
		} else {
			tvCommentNumber.setText(getString(R.string.mo_comment));
		}
		tvIntro.setText(detail);
		// A new BannerUtil is built on the header view for every details reply, using that reply's
		// picture URLs.
		bannerUtil = new BannerUtil(this, viewHeader, true, false, pictureUrls);
		bannerUtil.setLeftTitle(getString(R.string.browse_count)
				+ viewCount);
		bannerUtil.setRightTitle(getString(R.string.share_count) + ":"
				+ shareCount);
		// Avatars are drawn only for a non-empty user list.
		if (userList != null && userList.size() > 0) {
			setFriendAvatar(userList);
		}
		// 底部UI样式
		setBottomStatus(GMTDateUtil.getGMTToLong(startTime),
				GMTDateUtil.getGMTToLong(stopTime), status);
	}

	/**
	 * 给商家活动赋值
	 * 
	 * @param shopBean
	 */
	private void setShopDatas(ActivityDetailsShopBean shopBean) {
		ActivityDetailsShopBean.ShopDataListBean shopHeaderDatas = shopBean.getData();

		// A coupon id of 0 hides the whole coupon section.
		if (shopHeaderDatas.getCouponId() != 0) {
			moBizDiscountCouponLy.setVisibility(View.VISIBLE);
			BaseApplication.sImageLoader.displayImage(
					shopHeaderDatas.getCouponPicture(), ivDiscountCouponIcon);
			tvDiscountCouponName.setText(shopHeaderDatas.getCouponDesc());
			tvDiscountCouponDeadline
					.setText(getString(R.string.coupon_deadline)
							+ GMTDateUtil.getGMTDateSection(
									shopHeaderDatas.getCouponStartTime(),
									shopHeaderDatas.getCouponEndTime()));
			// For example, a coupon count of 3 shows "x3".
			tvDiscountCouponNumber.setText("x"
					+ (shopHeaderDatas.getCouponCount()));
		} else {
			moBizDiscountCouponLy.setVisibility(View.GONE);
		}

		if (shopBean.getData().getIsJoin() == 1) {// 是否参加活动，1代表是的，取消活动
			btnApplyOrCancelApply.setText(getString(R.string.cancel_apply));
		} else {
			btnApplyOrCancelApply.setText(getString(R.string.join_apply));
		}
		BaseApplication.sImageLoader.displayImage(shopHeaderDatas.getShopLogo(),
				ivShopIcon);
		tvShopName.setText(shopHeaderDatas.getShopName());
		tvShopAdder.setText(shopHeaderDatas.getAddress());
		// The distance string is parsed as kilometres and truncated to whole metres; for example,
		// "1.2345" becomes 1234.5 and shows "1234m". Double.valueOf throws on null or non-numeric
		// text.
		tvShopDistance.setText((int) (Double.valueOf(shopHeaderDatas
				.getDistance()) * 1000) + "m");
		// Hidden when there is at most one shop; nothing here shows it again.
		if (shopHeaderDatas.getShopCount() <= 1) {
			tvShopMore.setVisibility(View.GONE);
		}
		tvShopNumber.setText("(" + shopHeaderDatas.getShopCount() + ")");
		if (shopHeaderDatas.getHasShake() == 1) {// 是否有击掌。1:有；0:没有
			ivShark.setVisibility(View.VISIBLE);
		} else {
			ivShark.setVisibility(View.GONE);
		}
		// Shop activities hide the More button, and isMe keeps its false default.
		ivNewMore.setVisibility(View.GONE);
	}

	/**
	 * 给莫先活动赋值
	 * 
	 * @param moFriendbean
	 */
	private void setMoFriendDatas(ActivityDetailsBean moFriendbean) {
		ActivityDetailsBean.DataListBean moFriendHeaderDatas = moFriendbean.getData();
		// The creator id is compared with the logged-in user's id parsed as a long; a match shows
		// the creator menu icon and sets isMe.
		if (moFriendbean.getData().getCreater() == Long.parseLong(UserInfo
				.getInstance(this).getUserId())) {
			ivNewMore.setVisibility(View.VISIBLE);
			ivNewMore.setImageDrawable(getResources().getDrawable(
					R.drawable.activity_more));
			isMe = true;
		} else {
			ivNewMore.setVisibility(View.GONE);
			ivNewMore.setImageDrawable(getResources().getDrawable(
					R.drawable.act_share));
			isMe = false;
		}
		if (moFriendbean.getData().getIsJoin() == 1) {// 是否参加活动，1代表是的，取消活动
			btnApplyOrCancelApply.setText(getString(R.string.cancel_apply));
		} else {
			btnApplyOrCancelApply.setText(getString(R.string.join_apply));
		}
		tvEvsaRexActivityDetailsLoaction
				.setText(moFriendHeaderDatas.getAddress());
	}

	/**
	 * Converts each joined user into a PersonBean (id, avatar, sex as gender) so the shared avatar
	 * row can draw it.
	 */
	private void setFriendAvatar(List<ActivityDetailsBean.UserListBean> userList) {
		List<NearbyPersonListBean.PersonBean> listPersonBeans = new ArrayList<NearbyPersonListBean.PersonBean>();
		NearbyPersonListBean.PersonBean bean = null;
		for (int i = 0; i < userList.size(); i++) {
			bean = new NearbyPersonListBean.PersonBean();
			bean.setId(userList.get(i).getUserId());
			bean.setAvatar(userList.get(i).getAvatar());
			bean.setGender(userList.get(i).getSex());
			listPersonBeans.add(bean);
		}
		imageUtils.showNearbyAvatar(ApplyPeopleAvatarContainer,
				listPersonBeans, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						// Expects each avatar view's tag to hold the PersonBean it was drawn from,
						// and opens that user's profile by id.
						NearbyPersonListBean.PersonBean bean = (NearbyPersonListBean.PersonBean) v.getTag();
						DynamicGeneralHelper helper = new DynamicGeneralHelper(
								ActivityDetails.this);
						helper.goToPersonCenter(bean.getId());
					}
				});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Refetches both the details and the comments; receive stops the indicator when a reply
		// arrives.
		requestActivityDetails();
		rquestActivityDetailsComment();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Load-more finishes at once; the page never loads additional comments.
		mRefreshScrollview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Clears the static handle only when it still refers to this screen, so a newer instance
		// keeps its reference.
		if (instance == this) {
			instance = null;
		}
		// Cancels each request model kept in a field; the apply or cancel model is local to its
		// method and is not held here.
		if (activityDetailsModel != null) {
			activityDetailsModel.cancelRequest();
		}
		if (activityDetailsCommentModel != null) {
			activityDetailsCommentModel.cancelRequest();
		}
		if (activityDetailsShopModel != null) {
			activityDetailsShopModel.cancelRequest();
		}
		if (replyCommentModel != null) {
			replyCommentModel.cancelRequest();
		}
		if (browseCountModel != null) {
			browseCountModel.cancelRequest();
		}
		if (finishActivityModel != null) {
			finishActivityModel.cancelRequest();
		}
		BaseApplication.sImageLoader.clearMemoryCache();
		System.gc();
	}

	// 点击评论输入框逻辑处理
	@Override
	public void setAdapterOnClick(int backActivityId, long backCommenterId,
			String backCommenterName) {
		// Replaces activityId with the id the adapter reports; every later request uses the new
		// value.
		activityId = backActivityId;
		commenterId = backCommenterId;
		// The hint is the reply prefix followed by the commenter's name; the apply bar is then
		// swapped for the reply bar.
		etReply.setHint(getString(R.string.rep_text) + backCommenterName);
		applyRl.setVisibility(View.GONE);
		replyLL.setVisibility(View.VISIBLE);
		// The field is made focusable and given focus before showSoftInput, because the keyboard
		// is shown for the focused view.
		etReply.setFocusable(true);
		etReply.setFocusableInTouchMode(true);
		etReply.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) etReply
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(etReply, 0);
	}

	// 回复接口
	private void requestReplyDatas() {
		// flag 1 makes a successful MXBaseBean reply count as a posted comment. The parameters
		// carry activityId, commenterId, the trimmed text and the logged-in user's id parsed as a
		// long.
		flag = 1;
		replyCommentModel = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
		Map<String, Object> mParams = ParamsUtils.setCommentActivityParams(
				activityId, commenterId, etReply.getText().toString().trim(), 2,
				null, Long.parseLong(UserInfo.getInstance(this).getUserId()), 1);
		replyCommentModel.httpJsonRequest(1, URLConfig.COMMENT_ACTIVITY_URL, mParams, this);

	}

	private View banner_view;
	/**
	 * True once the title bar is at least half opaque; it selects the dark icon set.
	 */
	private boolean changeIcon;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Fade example with banner height 600 and status bar 60: a banner top at y=-60 gives a
		// difference of -120 and s=0.2, so icons show at 0.6; y=-240 gives s=0.5 and icons at 0;
		// y=-600 gives s=1 and icons at 1 with swapped drawables.
		int[] location = new int[2];
		banner_view.getLocationOnScreen(location);
		int iH = banner_view.getHeight();
		int barH = ToolsUtils.getStatusBarHeight(this);
		int y = location[1];
		// A height of 0 before layout would divide by zero, so the method returns.
		if (iH == 0)
			return;
		float different = y - barH;
		float a = Math.abs(different) / iH;
		// While the banner top is still below the status bar the difference is positive and the
		// bar stays transparent; otherwise the ratio is clamped to 1.
		float s = different > 0 ? 0 : (a > 1 ? 1 : a);
		titlebar_bg.setAlpha(s);
		// Icons fade out as s approaches 0.5 and fade back in above it, so the drawable swap below
		// happens while they are invisible.
		if (s < 0.5) {// 恢复背景
			changeIcon = false;
			ivNewBack.setAlpha(1 - 2 * s);
			ivNewMore.setAlpha(1 - 2 * s);
		}
		if (s >= 0.5) {// 固定背景
			changeIcon = true;
			ivNewBack.setAlpha(2 * s - 1);
			ivNewMore.setAlpha(2 * s - 1);
		}
		// The icon images are reset on every scroll callback to the set matching changeIcon and
		// isMe.
		if (changeIcon) {// 固定背景
			ivNewBack.setImageResource(R.drawable.btn_back_on);
			if (isMe) {
				ivNewMore.setImageResource(R.drawable.ic_circle_more);
			} else {
				ivNewMore.setImageResource(R.drawable.ic_share_black);
			}

		} else {// 恢复背景
			ivNewBack.setImageResource(R.drawable.activity_back);
			if (isMe) {
				ivNewMore.setImageResource(R.drawable.activity_more);
			} else {
				ivNewMore.setImageResource(R.drawable.activity_share);
			}

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any change of scroll state closes an open reply bar, restores the apply bar and hides
		// the keyboard.
		if (replyLL.getVisibility() == View.VISIBLE) {
			applyRl.setVisibility(View.VISIBLE);
			replyLL.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etReply.getWindowToken(), 0);
		}

	}

	/** 事件触发 **/
	@Subcriber
	private void refreshData(RefreshEvent event) {
		// Refetches the details and comments only when the event has both its flag and its
		// detail-refresh field set.
		if (event.isFlag()) {// 自我控制
			if (event.isActDetailsRef()) {// 刷新活动详情
				requestActivityDetails();
				rquestActivityDetailsComment();
			}
		}
	}
}
