/*
 * Shows another user's profile page. A header holds the avatar, badges, age and sex, mood, follow
 * counts, tags and profile rows, and sits above a paged list of that user's posts, with bottom
 * buttons to chat, follow or edit a remark. onCreate checks the "SSO_userid" extra, builds the
 * adapters and listeners, and asks for the first page of posts; every onResume asks for the
 * profile again. Both requests answer through receive, which tells them apart by bean type; the
 * profile goes into setFrinedInfos, which sets relationType, remark and nickName for the menus,
 * the chat entry and the title bar to read later. Relation changes come back through
 * onRelationChanged, and post-menu actions come back through the do*Success callbacks, which index
 * dynamicDatas by curPosition.
 */
package com.drasarel.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.areacity.AreaCity;
import com.drasarel.chat.single.bean.ImUserBean;
import com.drasarel.chat.single.bean.StatusBean;
import com.drasarel.chat.util.ChatUtil;
import com.drasarel.community.bean.MoxinDynamicBean;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData;
import com.drasarel.friend.FollowingFollowerListActivity;
import com.drasarel.friend.FriendsRelationCtrl;
import com.drasarel.friend.RelationType;
import com.drasarel.friend.ReportActivity;
import com.drasarel.login.ImageUtils;
import com.drasarel.personal.adapter.AvatarListAdapter;
import com.drasarel.personal.adapter.PersonalDynamicAdapter;
import com.drasarel.personal.bean.AvatarBean;
import com.drasarel.personal.bean.UserBean;
import com.drasarel.selectpic.ShowPhotosActivity;
import com.drasarel.selectpic.UploadAvatarActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.db.DBCityMobileManager;
import com.evsarex.db.DBProfessionManager;
import com.evsarex.home.page.DynamicDetailActivity;
import com.evsarex.home.page.DynamicGeneralHelper;
import com.evsarex.home.page.MoreCommentActivity;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.DateUtils;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.ToolsUtils;
import com.evsarex.view.ActionSheet;
import com.evsarex.view.CircleImageView;
import com.evsarex.view.InviteFrientView;
import com.evsarex.view.DrasaRelDisableScrollGridView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is itself the listener for relation results, profile responses, view clicks, avatar
 * grid clicks, post row callbacks, helper success events and the profile action sheet; the post
 * action sheet uses its own anonymous listener instead.
 */
@SuppressLint("NewApi")
public class FriendsCenterActivity extends DrasarelBaseActivity implements FriendsRelationCtrl.onRelationChangeListener,
		MXRequestCallBack, View.OnClickListener, AdapterView.OnItemClickListener,
		PersonalDynamicAdapter.OnDynamicItemViewClickListener, DynamicGeneralHelper.OnGeneralActionSuccessListener,
		ActionSheet.MenuItemClickListener, FriendsRelationCtrl.OnRelationChagedListener {
	private PullableListView personal_refresh_listview;
	private View header_view;
	private PullToRefreshLayout personal_refresh_layout;
	private CircleImageView avatar_civ;
	private ImageView big_v_iv;
	private ImageView more_operation_iv;
	private TextView title_tv;
	private TextView name_tv;
	private TextView age_tv;
	private TextView constellation_tv;
	private TextView mood_tv;
	private TextView focus_tv;
	private TextView fans_tv;
	private TextView certification_desc_tv;
	private ImageView certification_iv;
	private ImageView sex_img;
	private TextView mxid_tv;
	private TextView occupation_tv;
	private TextView hometown_tv;
	private TextView loaction_tv;
	private TextView infested_place_tv;
	private TextView school_major_tv;
	private TextView friend_dynamic_tv;

	private LinearLayout sex_age_ll;
	private LinearLayout header_container_ll;
	private LinearLayout mood_container_ll;
	private LinearLayout talk_focus_ll;
	private LinearLayout talk_container_ll;
	private LinearLayout certification_container_ll;
	private LinearLayout no_dynamic_ll;

	private TextView talk_tv;
	private TextView focus_friends_tv;
	private TextView modify_remark_tv;
	private TextView long_talk_tv;

	private RelativeLayout tag_container_rl;
	private RelativeLayout qrcode_container_rl;
	private RelativeLayout occupation_container_rl;
	private RelativeLayout hometown_container_rl;
	private RelativeLayout loaction_container_rl;
	private RelativeLayout infested_place_conatiner_rl;
	private RelativeLayout school_major_conatiner_rl;
	private RelativeLayout title_container_rl;

	private CheckBox show_more_tags_cb;

	private View shadow_view;
	private ImageView back_iv;
	private InviteFrientView tags_ifv;
	private InviteFrientView tags_ifv_all;
	private RelationType relationType;
	/**
	 * Backing list handed to avatarAdapter in setAdapters; setAvatarImages clears and refills this
	 * same instance, so the adapter always sees the current avatars.
	 */
	private List<AvatarBean> avatarDatas = new ArrayList<AvatarBean>();
	/**
	 * Backing list handed to dynamicAdapter; page 0 replaces its contents, later pages append, and
	 * curPosition indexes into it.
	 */
	private List<MoxinDynamicData> dynamicDatas = new ArrayList<MoxinDynamicData>();
	/**
	 * Both options use the same stub, empty-URI and failure image and ARGB_8888, and differ only
	 * in the corner radius passed to RoundedBitmapDisplayer, 20 versus 150.
	 */
	private DisplayImageOptions mOptions, mCicleOptions;
	private AvatarListAdapter avatarAdapter;
	private DrasaRelDisableScrollGridView avatar_gridview;
	private Drawable maleDrawable;
	private Drawable femaleDrawable;
	private GradientDrawable shadowDrawable;
	private DynamicGeneralHelper dynamicHelper;
	private PersonalDynamicAdapter dynamicAdapter;
	/**
	 * Profession lookups go through manager with the single database opened in
	 * initOccupationDatas, while cityDbManager opens its database again on each city lookup.
	 */
	private DBProfessionManager manager;
	private DBCityMobileManager cityDbManager;
	/**
	 * Filled only by setCountryCode, with a clone of the cities it looked up for AREA_TYPE or
	 * HOME_TYPE respectively.
	 */
	public ArrayList<AreaCity> mOriginalAreaDataTemp = new ArrayList<AreaCity>();
	public ArrayList<AreaCity> mOriginalHomeDataTemp = new ArrayList<AreaCity>();

	private SQLiteDatabase database;
	/**
	 * Logged-in user's id, parsed in initEvents; it stays 0 if that id is not numeric, and
	 * showMoreMenu compares it with a post's author id to pick the own-post menu.
	 */
	private long myId;
	private BaseDialog mDeleteDialog;
	/**
	 * Latest remark, from the profile in setFrinedInfos or from the remark editor's result;
	 * grouping prefers it over the nickname when it is non-empty.
	 */
	private String remark = "";
	private String friendId;
	private String friendAvatar = "";
	/**
	 * Name on display (remark if set, else nickname), written by setMoreDatas; the title bar shows
	 * it and the remark editor receives it as "nickname".
	 */
	private String nickName;
	/**
	 * Sent as "begin"; onLoadMore raises it before the request, and failed or empty pages step it
	 * back, never below 0.
	 */
	private int pageIndex = 0;
	private int curPosition;
	// 删除请求所对应的动态，成功的回调按此对象移除
	private MoxinDynamicData curData;
	private FriendsRelationCtrl relationCtrl;

	private MXBaseModel<UserBean> friendInfoModel;
	private MXBaseModel<MoxinDynamicBean> dynamicModel;
	/**
	 * Copied from the tapped post in onShowMoreClickListener so the menu offers collect or
	 * uncollect, and its first item acts to match.
	 */
	private boolean isCollection;
	/**
	 * Set false after a remark change or REMARK result and true after any other relation change;
	 * setType reads it to lay out the buttons for following and friend.
	 */
	private boolean hasFocus;
	private UserBean mUserBean;
	/**
	 * AREA_TYPE and HOME_TYPE only choose which temp list setCountryCode fills; the other two are
	 * request codes matched in onActivityResult.
	 */
	private static final int AREA_TYPE = 1;
	private static final int HOME_TYPE = 2;
	private static final int REQUEST_CODE_DYNAMIC_DETAIL = 3;
	private static final int REMARK = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_center);
		getIntentPamams();
		// Long.parseLong throws NumberFormatException for null as well as for non-numeric text, so
		// a missing extra also closes the screen before anything is built; later
		// Long.parseLong(friendId) calls in click handlers and reportUser rely on this check.
		try {
			Long.parseLong(friendId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			finish();
			return;
		}
		// relationCtrl must exist before initEvents, which registers the second relation listener
		// on it.
		relationCtrl = new FriendsRelationCtrl(this, friendId, this);
		initImageOptions();
		initOccupationDatas();
		// setAdapters and initEvents use views found in initView, so those fields must already be
		// bound at this point.
		setAdapters();
		initEvents();
		// Only the first post page is requested here; the profile is fetched in onResume, which
		// also follows onCreate, so coming back from the remark editor, chat or photo screens
		// reloads it.
		getDynamicInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume sends a new profile request, and its response re-runs the whole header
		// setup through setFrinedInfos.
		getFriendsInfo();
	}

	private void getIntentPamams() {
		Intent intent = getIntent();
		if (intent != null) {
			// friendId stays null when the extra is absent, and onCreate then closes the screen.
			friendId = getIntent().getStringExtra("SSO_userid");
		}
	}

	private void initOccupationDatas() {
		cityDbManager = new DBCityMobileManager(this);
		manager = new DBProfessionManager(this);
		database = manager.openDatabase();
	}

	@Override
	protected void initView() {
		back_iv = (ImageView) findViewById(R.id.back);
		title_tv = (TextView) findViewById(R.id.titleText);
		title_container_rl = (RelativeLayout) findViewById(R.id.title_area);
		more_operation_iv = (ImageView) findViewById(R.id.more_operation);
		shadow_view = findViewById(R.id.shadow_view);
		personal_refresh_layout = (PullToRefreshLayout) findViewById(R.id.personal_refresh_layout);
		personal_refresh_listview = (PullableListView) findViewById(R.id.personal_refresh_listview);

		talk_focus_ll = (LinearLayout) findViewById(R.id.talk_focus_container);
		talk_tv = (TextView) findViewById(R.id.friends_talk);
		focus_friends_tv = (TextView) findViewById(R.id.friends_focus);
		modify_remark_tv = (TextView) findViewById(R.id.friends_modify_remark);
		talk_container_ll = (LinearLayout) findViewById(R.id.talk_container);
		long_talk_tv = (TextView) findViewById(R.id.friends_long_talk);

		// The header is inflated with no parent and added as a list header, so it scrolls away
		// with the posts while the title area stays fixed.
		header_view = LayoutInflater.from(this).inflate(R.layout.personal_center_header, null);
		header_container_ll = (LinearLayout) header_view.findViewById(R.id.header_area);
		avatar_civ = (CircleImageView) header_view.findViewById(R.id.personal_avatar);
		big_v_iv = (ImageView) header_view.findViewById(R.id.personal_big_v);
		name_tv = (TextView) header_view.findViewById(R.id.personal_name);
		certification_container_ll = (LinearLayout) header_view.findViewById(R.id.certification_container);
		certification_iv = (ImageView) header_view.findViewById(R.id.personal_certification);
		certification_desc_tv = (TextView) header_view.findViewById(R.id.personal_certification_desc);
		sex_age_ll = (LinearLayout) header_view.findViewById(R.id.sex_age_container);
		sex_img = (ImageView) header_view.findViewById(R.id.personal_sex_image);
		age_tv = (TextView) header_view.findViewById(R.id.personal_age_text);
		constellation_tv = (TextView) header_view.findViewById(R.id.personal_constellation);
		mood_container_ll = (LinearLayout) header_view.findViewById(R.id.personal_mood_container);
		mood_tv = (TextView) header_view.findViewById(R.id.personal_mood);
		focus_tv = (TextView) header_view.findViewById(R.id.personal_focus);
		fans_tv = (TextView) header_view.findViewById(R.id.personal_fans);
		avatar_gridview = (DrasaRelDisableScrollGridView) header_view.findViewById(R.id.personal_avatar_gridview);

		tag_container_rl = (RelativeLayout) header_view.findViewById(R.id.personal_tag_container);
		tags_ifv = (InviteFrientView) header_view.findViewById(R.id.tags_container_ifv);
		tags_ifv_all = (InviteFrientView) header_view.findViewById(R.id.tags_container_ifv_all);
		show_more_tags_cb = (CheckBox) header_view.findViewById(R.id.show_more_tag_cb);

		mxid_tv = (TextView) header_view.findViewById(R.id.personal_mxid);
		qrcode_container_rl = (RelativeLayout) header_view.findViewById(R.id.personal_qrcode_container);
		occupation_container_rl = (RelativeLayout) header_view.findViewById(R.id.personal_occupation_container);
		occupation_tv = (TextView) header_view.findViewById(R.id.personal_occupation);
		hometown_container_rl = (RelativeLayout) header_view.findViewById(R.id.personal_hometown_container);
		hometown_tv = (TextView) header_view.findViewById(R.id.personal_hometown);
		loaction_container_rl = (RelativeLayout) header_view.findViewById(R.id.personal_location_container);
		loaction_tv = (TextView) header_view.findViewById(R.id.personal_location);
		infested_place_conatiner_rl = (RelativeLayout) header_view
				.findViewById(R.id.personal_infested_place_conatiner);
		infested_place_tv = (TextView) header_view.findViewById(R.id.personal_infested_place);
		school_major_conatiner_rl = (RelativeLayout) header_view.findViewById(R.id.personal_school_major_container);
		school_major_tv = (TextView) header_view.findViewById(R.id.personal_school_major);
		friend_dynamic_tv = (TextView) header_view.findViewById(R.id.friend_dynamic);
		friend_dynamic_tv.setText(getString(R.string.dynamic_friends_dynamic));
		no_dynamic_ll = (LinearLayout) header_view.findViewById(R.id.no_dynamic_container);

		personal_refresh_listview.addHeaderView(header_view);
		personal_refresh_listview.setPullToRefreshMode(2);
		initSexDrawable();
	}

	/**
	 * Lazy, so a second initView call reuses the loaded drawables; each one gets bounds at its
	 * minimum width and height so it can be drawn without a layout pass.
	 */
	private void initSexDrawable() {
		if (maleDrawable == null) {
			maleDrawable = getResources().getDrawable(R.drawable.ic_friend_man);
			maleDrawable.setBounds(0, 0, maleDrawable.getMinimumWidth(),
					maleDrawable.getMinimumHeight());
		}
		if (femaleDrawable == null) {
			femaleDrawable = getResources().getDrawable(R.drawable.ic_friend_female);
			femaleDrawable.setBounds(0, 0, femaleDrawable.getMinimumWidth(),
					femaleDrawable.getMinimumHeight());
		}
	}

	/**
	 * Built only while null, so the options survive repeated calls; both cache in memory and on
	 * disc and scale to EXACTLY.
	 */
	private void initImageOptions() {
		if (mOptions == null) {
			mOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.ic_default)
					.showImageForEmptyUri(R.drawable.ic_default)
					.showImageOnFail(R.drawable.ic_default).cacheInMemory()
					.cacheOnDisc().bitmapConfig(Bitmap.Config.ARGB_8888)
					.displayer(new RoundedBitmapDisplayer(20))
					.imageScaleType(ImageScaleType.EXACTLY).build();
		}

		if (mCicleOptions == null) {
			mCicleOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.ic_default)
					.showImageForEmptyUri(R.drawable.ic_default)
					.showImageOnFail(R.drawable.ic_default).cacheInMemory()
					.cacheOnDisc().bitmapConfig(Bitmap.Config.ARGB_8888)
					.displayer(new RoundedBitmapDisplayer(150))
					.imageScaleType(ImageScaleType.EXACTLY).build();
		}

	}

	/**
	 * The adapters receive the list fields themselves, so later clear and addAll on those lists
	 * followed by notifyDataSetChanged update the views; the helper reports back through this
	 * activity's OnGeneralActionSuccessListener methods.
	 */
	private void setAdapters() {
		avatarAdapter = new AvatarListAdapter(this, avatarDatas, false);
		avatar_gridview.setAdapter(avatarAdapter);
		avatar_gridview.setOnItemClickListener(this);
		dynamicHelper = new DynamicGeneralHelper(this);
		dynamicHelper.setOnActionSuccessListeiner(this);
		dynamicAdapter = new PersonalDynamicAdapter(this, dynamicDatas);
		dynamicAdapter.setOnDynamicItemClickListener(this);
		personal_refresh_listview.setAdapter(dynamicAdapter);
	}

	@Override
	protected void initEvents() {
		// Three colour stops fade the same grey from opaque at the top, through partial, to fully
		// transparent at the bottom.
		shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { Color.parseColor("#ffa0a0a0"),
						Color.parseColor("#50a0a0a0"),
						Color.parseColor("#00a0a0a0") });
		shadow_view.setBackground(shadowDrawable);
		// The loading indicator stays until the first receive call closes it, whichever of the two
		// requests answers first.
		showLoading();
		String userId = BaseApplication.getInstance().getmLoginBean().getData()
				.getUserId();
		try {
			myId = Long.parseLong(userId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		relationCtrl.setOnRelationChangedListener(this);
		back_iv.setOnClickListener(this);
		more_operation_iv.setOnClickListener(this);
		qrcode_container_rl.setOnClickListener(this);

		// The account id "100001" gets no following and followers row; setType and setAvatarImages
		// also give it its own layout.
		if ("100001".equals(friendId)) {
			findViewById(R.id.focus_fans_container).setVisibility(View.GONE);
		}
		
		focus_tv.setOnClickListener(this);
		fans_tv.setOnClickListener(this);
		talk_tv.setOnClickListener(this);
		focus_friends_tv.setOnClickListener(this);
		modify_remark_tv.setOnClickListener(this);
		long_talk_tv.setOnClickListener(this);

		// onRefresh is empty, so only pulling up fetches data; onLoadMore raises pageIndex before
		// the request, so after page 0 one pull-up sends begin=1.
		personal_refresh_layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				pageIndex++;
				getDynamicInfo();
			}

		});

		personal_refresh_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The adapter is told to refresh on every scroll callback, not only when the
				// visible range changes.
				if (dynamicAdapter != null) {
					dynamicAdapter.setRefreshFlag(true);
				}
				// The avatar grid's top on screen decides the title style: with a status bar
				// height of 60 px and the grid top at 40 px, 40 < 60 shows the white title with
				// the name; at 200 px the transparent style returns.
				int[] location = new int[2];
				avatar_gridview.getLocationOnScreen(location);
				if (location[1] < ToolsUtils
						.getStatusBarHeight(FriendsCenterActivity.this)) {
					showTitleBar(true);
				} else {
					showTitleBar(false);
				}
			}
		});
	}

	/**
	 * true gives a white bar with nickName, dark icons and the divider; false gives a transparent
	 * bar, an empty hidden title, white icons and no divider.
	 */
	private void showTitleBar(boolean show) {
		if (show) {
			title_container_rl.setBackgroundColor(getResources().getColor(
					com.evsarex.lib.R.color.white));
			title_tv.setText(nickName);
			title_tv.setVisibility(View.VISIBLE);
			back_iv.setImageResource(R.drawable.btn_back_black);
			more_operation_iv.setImageResource(R.drawable.ic_more_black);
			findViewById(R.id.line_container).setVisibility(View.VISIBLE);
		} else {
			title_container_rl.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			title_tv.setText("");
			title_tv.setVisibility(View.GONE);
			back_iv.setImageResource(R.drawable.btn_back_white);
			more_operation_iv.setImageResource(R.drawable.ic_more_white);
			findViewById(R.id.line_container).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each click goes to NBSEventTrace before the switch acts on it.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			doBack();
			break;
		case R.id.more_operation:
			showMoreOperationMenu();
			break;
		case R.id.friends_talk:
		// Both talk buttons open the same chat; setType shows only one of their two containers at
		// a time.
		case R.id.friends_long_talk:
			goToChat();
			break;
		case R.id.friends_focus:
			relationCtrl.onFollow();
			break;
		case R.id.friends_modify_remark:
			Intent intent = new Intent(this, SetNicknameActivity.class);
			intent.putExtra("nickname", nickName);
			intent.putExtra("isRemark", true);
			startActivityForResult(intent, REMARK);
			break;
		// The type value 1 or 2 selects which list FollowingFollowerListActivity shows for this
		// uid; friendId was proven numeric in onCreate.
		case R.id.personal_focus:
			Bundle extras = new Bundle();
			extras.putInt("type", 1);
			extras.putLong("uid", Long.parseLong(friendId));
			startActivity(FollowingFollowerListActivity.class, extras);
			break;
		case R.id.personal_fans:
			Bundle b = new Bundle();
			b.putInt("type", 2);
			b.putLong("uid", Long.parseLong(friendId));
			startActivity(FollowingFollowerListActivity.class, b);
			break;

		// 查看二维码
		case R.id.personal_qrcode_container:
			Intent quickmark = new Intent(this,  SeeQuickmarkActivity.class);
			// The QR code URL stays empty until a profile with data has arrived.
			String qrCodeUrl = "";
			if(mUserBean != null && mUserBean.getData() != null) {
				qrCodeUrl = mUserBean.getData().getQrcodeUrl();
			}
			quickmark.putExtra("com.drasarel.personal.quickmack", qrCodeUrl);
			startActivity(quickmark);
			 break;
		default:
			break;
		}
	}

	/**
	 * The caller always gets RESULT_OK, and the "name" extra is added only while name_tv shows
	 * text.
	 */
	private void doBack() {
		Intent data = new Intent();
		if (!TextUtils.isEmpty(name_tv.getText())) {
			data.putExtra("name", name_tv.getText().toString());
		}
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		// doBack sets the result before finishing, so a back press also hands the shown name to
		// the caller.
		doBack();
		super.onBackPressed();
	}

	/**
	 * The chat name prefers the remark over the nickname; the avatar is first the first list entry
	 * and then friendAvatar, the head photo found in setAvatarImages, if set. Before any profile
	 * arrives only the id is filled in.
	 */
	private void goToChat() {
		ImUserBean imUser = new ImUserBean();
		imUser.setMxId(friendId);
		if (mUserBean != null && mUserBean.getData() != null) {
			String name = mUserBean.getData().getNickName();
			String remark = mUserBean.getData().getRemark();
			if (!TextUtils.isEmpty(remark)) {
				name = remark;
			}
			imUser.setName(name);
			imUser.setGender(mUserBean.getData().getSex());
			if (mUserBean.getData().getUserAvatarList() != null
					&& mUserBean.getData().getUserAvatarList().size() > 0) {
				imUser.setAvatar(mUserBean.getData().getUserAvatarList()
						.get(0).getAvatarUrl());
			}
			if (!TextUtils.isEmpty(friendAvatar)) {
				imUser.setAvatar(friendAvatar);
			}
		}
		ChatUtil.gotoChatRoom(this, imUser);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each grid cell's tag must hold an Integer: 1 opens the photo viewer at the tapped
		// position with editing off, and any other value opens the upload screen with avatarId 0.
		int type = (Integer) view.getTag();
		if (type == 1) {
			Intent checkAvatarIntent = new Intent(this,
					ShowPhotosActivity.class);
			checkAvatarIntent.putExtra("canEditAvatar", false);
			checkAvatarIntent.putExtra("mBean", mUserBean);
			checkAvatarIntent.putExtra("currentItem", position);
			startActivity(checkAvatarIntent);
		} else {
			Intent upload_photo = new Intent(this, UploadAvatarActivity.class);
			upload_photo.putExtra("avatarId", 0);
			startActivity(upload_photo);
		}
	}

	private void showMoreOperationMenu() {
		// The theme is set before the ActionSheet is built so the sheet is created under that
		// style.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle(getString(com.evsarex.lib.R.string.cancel));
		String modifyRemark = getString(R.string.friends_text_onremark);
		String modifyGroup = getString(R.string.friends_text_grouped);
		String report = getString(R.string.friends_text_denounce);
		String blackList = getString(R.string.friends_text_blacklist);
		String unFocus = getString(R.string.friends_text_unfollow);
		String oubBlackList = getString(R.string.friends_text_outfrom_blacklist);

		// The order of items here fixes the positions that onActionSheetItemClick maps back:
		// FOLLOWING is remark 0, report 1, unfollow 2; FRIEND is remark 0, group 1, report 2,
		// unfollow 3; NONE, FOLLOWER and BLACKLIST have report at 0. A change here must be
		// mirrored there. While relationType is still null only cancel shows.
		if (relationType == RelationType.NONE
				|| relationType == RelationType.FOLLOWER) {
			menuView.addItems(report);
		}
		if (relationType == RelationType.FOLLOWING) {
			menuView.addItems(modifyRemark, report, unFocus);
		}
		if (relationType == RelationType.FRIEND) {
			menuView.addItems(modifyRemark, modifyGroup, report, unFocus);
		}
		if (relationType == RelationType.BLACKLIST) {
			menuView.addItems(report);
		}
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	@Override
	public void onActionSheetItemClick(int itemPosition) {
		// relationType is read again at tap time, so it must not change between showing the sheet
		// and the tap, or positions map to the wrong action.
		if (relationType == RelationType.NONE
				|| relationType == RelationType.FOLLOWER) {
			switch (itemPosition) {
			case 0:
				reportUser();
				break;
			}
		}
		if (relationType == RelationType.FOLLOWING) {
			switch (itemPosition) {
			case 0:
				Intent intent = new Intent(this, SetNicknameActivity.class);
				intent.putExtra("isRemark", true);
				intent.putExtra("nickname", nickName);
				startActivityForResult(intent, REMARK);
				break;
			case 1:
				reportUser();
				break;
			case 2:
				relationCtrl.showUnFollowDialog();
				break;
			}
		}
		if (relationType == RelationType.BLACKLIST) {
			switch (itemPosition) {
			case 0:
				reportUser();
				break;
			}
		}
		if (relationType == RelationType.FRIEND) {
			switch (itemPosition) {
			case 0:
				Intent intent = new Intent(this, SetNicknameActivity.class);
				intent.putExtra("isRemark", true);
				intent.putExtra("nickname", nickName);
				startActivityForResult(intent, REMARK);
				break;
			case 1:
				// Grouping uses the remark when set, else mUserBean's nickname; FRIEND is only set
				// inside setFrinedInfos after mUserBean, so mUserBean is present here.
				if (!TextUtils.isEmpty(remark)) {
					relationCtrl.onGrouped(remark, friendId);
				} else {
					relationCtrl.onGrouped(mUserBean.getData().getNickName(),
							friendId);
				}
				break;
			case 2:
				reportUser();
				break;
			case 3:
				relationCtrl.showUnFollowDialog();
				break;
			}
		}
	}

	private void reportUser() {
		Intent intent = new Intent(FriendsCenterActivity.this,
				ReportActivity.class);
		// The report screen gets report_type 0 and the friend's id as a long.
		intent.putExtra("report_type", 0);
		intent.putExtra("userid", Long.parseLong(friendId));
		startActivity(intent);
	}

	/**
	 * 设置好友状况.
	 */
	private void setFrinedInfos(UserBean userBean) {
		// A response with data shows the bottom tab and redraws the header; one without data hides
		// the tab and leaves the earlier values on screen.
		if (userBean != null && userBean.getData() != null) {
			findViewById(R.id.bottom_tab).setVisibility(View.VISIBLE);
			UserBean.User userData = userBean.getData();
			// The job name comes from the profession database by occupation id and the current
			// language, and is stored on the bean so setProfiles can read it.
			int job_id = userBean.getData().getOccupation();
			String jobName = manager.SelectJobName(database,
					mApplication.getmLanguage(), job_id);
			userBean.getData().setJobName(jobName);
			// mUserBean must be assigned before setMoreDatas runs, because setAgeAndConstellation
			// reads sex and birthday type from it.
			mUserBean = userBean;
			// setType must come before setTalkTips, which decides from relationType whether to
			// show the tip dialog.
			setType(userData.getRelationship());
			setTalkTips();
			remark = userData.getRemark();
			setAvatarImages(userData);
			setTagView(userData.getTags());
			setMoreDatas(userData);
			setProfiles(userData);
		}else {
			findViewById(R.id.bottom_tab).setVisibility(View.GONE);
		}
	}

	private void setTalkTips() {
		// Only for NONE, BLACKLIST and FOLLOWER; the "firstIn" flag is stored through mHelper
		// before the dialog shows, so it appears only while that flag is unset, and its talk
		// button opens the chat and then dismisses it.
		if (relationType == RelationType.NONE
				|| relationType == RelationType.BLACKLIST
				|| relationType == RelationType.FOLLOWER) {
			boolean isFirstIn = mHelper.getBoolean("firstIn");
			if (!isFirstIn) {
				mHelper.put("firstIn", true);
				final TalkTipsDialog dialog = new TalkTipsDialog(
						FriendsCenterActivity.this);
				dialog.show();
				dialog.setOnTalkButtonListener(new TalkTipsDialog.OnTalkButtonClickListener() {

					@Override
					public void onTalkButtonClicked() {
						goToChat();
						dialog.dismiss();
					}
				});
			}
		}
	}

	private void setMoreDatas(UserBean.User userData) {
		// 设置昵称
		String remark = userData.getRemark();
		String nickName = userData.getNickName();
		String name = "";
		if (!TextUtils.isEmpty(remark)) {
			name = remark;
		} else {
			name = nickName;
		}
		this.nickName = name;
		name_tv.setText(name);

		// 设置个人认证
		String showUserMsg = userData.getShowUserMsg();
		if (!TextUtils.isEmpty(showUserMsg)) {
			big_v_iv.setVisibility(View.VISIBLE);
			certification_container_ll.setVisibility(View.VISIBLE);
			// Language value 3 selects the _en certification image, and every other value the _cn
			// one.
			if (mApplication.getmLanguage() == 3) {
				certification_iv
						.setImageResource(R.drawable.ic_certification_en);
			} else {
				certification_iv
						.setImageResource(R.drawable.ic_certification_cn);
			}

			certification_desc_tv.setText(showUserMsg);
		} else {
			big_v_iv.setVisibility(View.GONE);
			certification_container_ll.setVisibility(View.GONE);
		}

		// 设置年龄,星座
		setAgeAndConstellation(userData.getBirthday());

		// 设置心情
		String mood = userData.getLastDailyMood();// 签名
		if (!TextUtils.isEmpty(mood)) {
			mood_container_ll.setVisibility(View.VISIBLE);
			findViewById(R.id.focus_fans_container).setVisibility(View.GONE);
			mood_tv.setText(mood);
		} else {
			findViewById(R.id.focus_fans_container).setVisibility(View.INVISIBLE);
			mood_container_ll.setVisibility(View.GONE);
		}

		// 设置关注,粉丝
		long followingCnt = userData.getFollowingCnt();// 关注数
		String str_following;
		// A count of 0 is formatted as 0 and makes the label unclickable, so tapping it no longer
		// opens the list; 12 followings would be formatted into personal_focus as 12.
		if (followingCnt > 0) {
			str_following = String.format(
					getString(R.string.personal_focus), followingCnt);
		} else {
			str_following = String.format(
					getString(R.string.personal_focus), 0);
			focus_tv.setClickable(false);
		}
		focus_tv.setText(str_following);

		long followersCnt = userData.getFollowersCnt();// 粉丝数
		String str_followers;
		// Same rule as followings, tested with != 0 instead of > 0.
		if (followersCnt != 0) {
			str_followers = String.format(getString(R.string.personal_fans),
					followersCnt);
		} else {
			str_followers = String.format(getString(R.string.personal_fans), 0);
			fans_tv.setClickable(false);
		}
		fans_tv.setText(str_followers);
	}

	/**
	 * Each empty row hides its own divider, and when no school row is shown it also hides the
	 * divider of the row above; for example, an empty hometown with no school hides
	 * line_occupation and line_hometown.
	 */
	private void setProfiles(UserBean.User userData) {
		// 设置mxId
		long mxId = userData.getMxId();
		mxid_tv.setText(String.valueOf(mxId));

		boolean isShowSchool = false;
		// 学校学历
		String school = userData.getSchool();
		String expertise = userData.getExpertise();
		// Both parts are needed; school "A" with expertise "B" shows "A&B", and if either is empty
		// the row is hidden.
		if (!TextUtils.isEmpty(school) && !TextUtils.isEmpty(expertise)) {
			String schoolMajor = school + "&" + expertise;
			school_major_tv.setText(schoolMajor);
			school_major_conatiner_rl.setVisibility(View.VISIBLE);
			isShowSchool = true;
		} else {
			school_major_conatiner_rl.setVisibility(View.GONE);
		}

		// 设置职业

		String jobName = userData.getJobName();
		if (!TextUtils.isEmpty(jobName)) {
			occupation_tv.setText(jobName);
			occupation_container_rl.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.line_occupation).setVisibility(View.GONE);
			occupation_container_rl.setVisibility(View.GONE);
		}

		// 设置家乡
		String homeTownCode = userData.getHomeTown();
		String homeTown = getHomeTownString(homeTownCode);
		if (!TextUtils.isEmpty(homeTown)) {
			hometown_tv.setText(homeTown);
			hometown_container_rl.setVisibility(View.VISIBLE);
		} else {
			if (!isShowSchool) {
				findViewById(R.id.line_occupation).setVisibility(View.GONE);
			}
			findViewById(R.id.line_hometown).setVisibility(View.GONE);
			hometown_container_rl.setVisibility(View.GONE);
		}

		// 设置定位地址
		String areaCode = userData.getAreaCode();
		// The location code goes through the same city lookup as the hometown, so the same
		// pipe-separated id format applies.
		String area = getHomeTownString(areaCode);
		if (!TextUtils.isEmpty(area)) {
			loaction_tv.setText(area);
			loaction_container_rl.setVisibility(View.VISIBLE);
		} else {
			if (!isShowSchool) {
				findViewById(R.id.line_hometown).setVisibility(View.GONE);
			}
			findViewById(R.id.line_location).setVisibility(View.GONE);
			loaction_container_rl.setVisibility(View.GONE);
		}

		// 常驻地
		String favoritePlace = userData.getFavoritePlace();
		if (!TextUtils.isEmpty(favoritePlace)) {
			infested_place_tv.setText(favoritePlace);
			infested_place_conatiner_rl.setVisibility(View.VISIBLE);
		} else {
			if (!isShowSchool) {
				findViewById(R.id.line_location).setVisibility(View.GONE);
			}
			findViewById(R.id.line_infested_place).setVisibility(View.GONE);
			infested_place_conatiner_rl.setVisibility(View.GONE);
		}
	}

	public void setType(String relation) {
		// A null or empty relation changes nothing. Account "100001" always gets the talk-only
		// container, no more-menu and no relationType, so it stays null. Any other string not
		// matched below also leaves the views and relationType as they were.
		if ((relation != null) && (relation.length() != 0)) {
			if ("100001".equals(friendId)) {
				talk_focus_ll.setVisibility(View.GONE);
				talk_container_ll.setVisibility(View.VISIBLE);
				more_operation_iv.setVisibility(View.GONE);
			} else {
				if ("follower".equals(relation)) {
					talk_focus_ll.setVisibility(View.VISIBLE);
					focus_friends_tv.setVisibility(View.VISIBLE);
					modify_remark_tv.setVisibility(View.GONE);
					talk_container_ll.setVisibility(View.GONE);
					relationType = RelationType.FOLLOWER;
				}
				if ("following".equals(relation)) {
					// For following and friend, hasFocus false shows the single talk container,
					// and true shows talk plus the remark button with follow hidden.
					if (!hasFocus) {
						talk_focus_ll.setVisibility(View.GONE);
						talk_container_ll.setVisibility(View.VISIBLE);
					} else {
						talk_focus_ll.setVisibility(View.VISIBLE);
						focus_friends_tv.setVisibility(View.GONE);
						modify_remark_tv.setVisibility(View.VISIBLE);
						talk_container_ll.setVisibility(View.GONE);
					}
					relationType = RelationType.FOLLOWING;
				}
				if ("friend".equals(relation)) {
					if (!hasFocus) {
						talk_focus_ll.setVisibility(View.GONE);
						talk_container_ll.setVisibility(View.VISIBLE);
					} else {
						talk_focus_ll.setVisibility(View.VISIBLE);
						focus_friends_tv.setVisibility(View.GONE);
						modify_remark_tv.setVisibility(View.VISIBLE);
						talk_container_ll.setVisibility(View.GONE);
					}
					relationType = RelationType.FRIEND;
				}
				if ("blacklist".equals(relation)) {
					talk_focus_ll.setVisibility(View.VISIBLE);
					focus_friends_tv.setVisibility(View.VISIBLE);
					modify_remark_tv.setVisibility(View.GONE);
					talk_container_ll.setVisibility(View.GONE);
					relationType = RelationType.BLACKLIST;
				}
				if ("none".equals(relation)) {
					talk_focus_ll.setVisibility(View.VISIBLE);
					focus_friends_tv.setVisibility(View.VISIBLE);
					talk_container_ll.setVisibility(View.GONE);
					modify_remark_tv.setVisibility(View.GONE);
					relationType = RelationType.NONE;
				}
			}
		}
	}

	/**
	 * The birthday is in seconds, so it is multiplied by 1000 for milliseconds; Calendar.MONTH
	 * counts from 0, so January is passed as 1. Sex 1 gets the male icon and background and any
	 * other value the female one; birthday type 0 hides the age. mUserBean must already be set.
	 */
	protected void setAgeAndConstellation(long time) {
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(new Date(time * 1000l));
		int age = DateUtils.getCurrentAge(time*1000l);
		int sex = mUserBean.getData().getSex();
		int hiddenAge = mUserBean.getData().getBirthdayItype();
		Drawable sexDrawable;
		if (sex == 1) {
			sexDrawable = getResources().getDrawable(
					R.drawable.ic_friend_man);
			sex_age_ll.setBackgroundResource(R.drawable.shape_male_bg);
		} else {
			sexDrawable = getResources().getDrawable(
					R.drawable.ic_friend_female);
			sex_age_ll.setBackgroundResource(R.drawable.shape_famale_bg);
		}
		if(hiddenAge == 0){
			age_tv.setVisibility(View.GONE);
		}else {
			age_tv.setVisibility(View.VISIBLE);
		}
		sex_img.setImageDrawable(sexDrawable);
		age_tv.setText(age + "");
		constellation_tv.setText(DateUtils.getConstellation(this,
				cal2.get(Calendar.MONTH) + 1, cal2.get(Calendar.DAY_OF_MONTH)));
	}

	/**
	 * The tags are split on "|", escaped because split takes a regex; "a||b" gives "a", "" and
	 * "b", and the empty one is skipped, leaving two chips in each view. Each tag is inflated
	 * twice since a view can have only one parent, and the checkbox swaps the short and full
	 * views. Empty input hides the tag row and line_tag.
	 */
	private void setTagView(String tagStrings) {
		if (!TextUtils.isEmpty(tagStrings)) {
			tags_ifv.removeAllViews();
			tags_ifv_all.removeAllViews();
			String[] tags = tagStrings.split("\\|");
			for (String tag : tags) {
				if (tag.length() != 0) {
					View view = LayoutInflater.from(this).inflate(
							R.layout.button_nocheck_item, null);
					TextView tv = (TextView) view
							.findViewById(R.id.tagTextView);
					tv.setText(tag);
					tags_ifv.addView(view);

					View view2 = LayoutInflater.from(this).inflate(
							R.layout.button_nocheck_item, null);
					TextView tv2 = (TextView) view2
							.findViewById(R.id.tagTextView);
					tv2.setText(tag);
					tags_ifv_all.addView(view2);
				}
			}
			show_more_tags_cb.setVisibility(View.VISIBLE);
			show_more_tags_cb
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								tags_ifv_all.setVisibility(View.VISIBLE);
								tags_ifv.setVisibility(View.GONE);
							} else {
								tags_ifv.setVisibility(View.VISIBLE);
								tags_ifv_all.setVisibility(View.GONE);
							}
						}
					});
		} else {
			tag_container_rl.setVisibility(View.GONE);
			findViewById(R.id.line_tag).setVisibility(View.GONE);
		}
	}

	/**
	 * The first isAvatar==1 entry becomes the circle avatar and friendAvatar. The "100001" account
	 * gets the bg_service header and a bottom-right badge with 10 dp and 5 dp margins; other users
	 * get the load listener, which blurs the photo into the header. No list, or no head photo,
	 * gives the default avatar. The grid is refilled only when the list is non-null.
	 */
	private void setAvatarImages(UserBean.User userData) {
		int sex = userData.getSex();
		List<AvatarBean> avatarLists = userData.getUserAvatarList();
		String avatarUrl = "";
		if (avatarLists != null && avatarLists.size() > 0) {
			sortAvatarList(avatarLists);
			for (int i = 0; i < avatarLists.size(); i++) {
				AvatarBean bean = avatarLists.get(i);
				if (bean.getIsAvatar() == 1) {
					avatarUrl = bean.getAvatarUrl();
					friendAvatar = avatarUrl;
					break;
				}
			}

			if (!TextUtils.isEmpty(avatarUrl)) {
				if ("100001".equals(friendId)) {// 系统号
					BaseApplication.sImageLoader.displayImage(avatarUrl,
							avatar_civ, mCicleOptions);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					header_container_ll
							.setBackgroundResource(R.drawable.bg_service);
					header_container_ll.setLayoutParams(params);

					RelativeLayout.LayoutParams bigvParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					bigvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					bigvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					bigvParams.alignWithParent = true;
					bigvParams.rightMargin = ToolsUtils.dip2px(this, 10);
					bigvParams.bottomMargin = ToolsUtils.dip2px(this, 5);
					big_v_iv.setLayoutParams(bigvParams);
				} else {
					BaseApplication.sImageLoader.displayImage(avatarUrl,
							avatar_civ, mCicleOptions, headImageLoadingListener);
				}

				avatar_civ.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						// The tap re-reads the list from mUserBean and opens the viewer at item 0,
						// which sortAvatarList made the head photo.
						if (mUserBean.getData().getUserAvatarList() != null && mUserBean.getData().getUserAvatarList().size() > 0) {
							Intent head_photo = new Intent(FriendsCenterActivity.this, ShowPhotosActivity.class);
							head_photo.putExtra("canEditAvatar", false);
							head_photo.putExtra("mBean", mUserBean);
							head_photo.putExtra("currentItem", 0);
							startActivity(head_photo);
						}
					}
				});
			} else {
				setEmptyAvatar(sex);
			}
		} else {
			setEmptyAvatar(sex);
		}
		if (avatarLists != null) {// 加载头像
			avatarDatas.clear();
			avatarDatas.addAll(avatarLists);
			avatarAdapter.notifyDataSetChanged();
		}
	}

	private void setEmptyAvatar(int sex) {
		if (sex == 0) {
			avatar_civ.setImageResource(R.drawable.default_head);
		} else {
			avatar_civ.setImageResource(R.drawable.default_head);
		}
	}

	/**
	 * Holds the last blurred header background so onDestroy can recycle it.
	 */
	private Bitmap backgroudBmp = null;
	/**
	 * Only onLoadingComplete acts: a non-null bitmap is logged with its width and passed to
	 * setBackGroud.
	 */
	private ImageLoadingListener headImageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String arg0, View arg1) {
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
			if (bitmap != null) {
				System.out.println("---------HeadImage--w=" + bitmap.getWidth());
				setBackGroud(bitmap);
			}
		}

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		}
	};

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setBackGroud(Bitmap bitmap) {
		// Returns early while the activity is finishing, so no blur is computed for a closing
		// screen.
		if ((bitmap == null) || (isFinishing())) {
			return;
		}
		// The header's current pixel size is the target size, and doBlurAndBlackApha receives the
		// bitmap, that width and height, and 5.
		int width = header_container_ll.getWidth();
		int height = header_container_ll.getHeight();
		backgroudBmp = ImageUtils.doBlurAndBlackApha(bitmap, width, height, 5);
		System.gc();
		if (backgroudBmp != null) {
			// setBackground exists from API 16 (JELLY_BEAN); older devices use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				header_container_ll.setBackground(new BitmapDrawable(
						getResources(), backgroudBmp));
			} else {
				header_container_ll.setBackgroundDrawable(new BitmapDrawable(
						getResources(), backgroudBmp));
			}
		}
	}

	/**
	 * Moves the first isAvatar==1 entry to the front and keeps the others in their order: [a, b*,
	 * c] becomes [b*, a, c]. A headIndex of 0 or -1 leaves the list as it is. The passed list
	 * itself is changed.
	 */
	private void sortAvatarList(List<AvatarBean> userAvatarList) {
		int size = userAvatarList.size();
		if (size > 0) {
			int headIndex = -1;
			for (int i = 0; i < size; i++) {
				AvatarBean bean = userAvatarList.get(i);
				if (bean.getIsAvatar() == 1) {
					headIndex = i;
					break;
				}
			}
			if (headIndex > 0) {
				AvatarBean bean = userAvatarList.remove(headIndex);
				userAvatarList.add(0, bean);
			}
		}
	}

	/** 监听关注结果 */
	@Override
	public void onRelationChangeListener(StatusBean data) {

	}

	@Override
	public void onRelationChanged(RelationType type) {
		// A REMARK change clears hasFocus and any other type sets it, which changes how setType
		// lays out following and friend.
		if (type == RelationType.REMARK) {
			hasFocus = false;
		} else {
			hasFocus = true;
		}
		// The logged-in user's stored following count moves with the change: FOLLOWER adds 1 (5
		// becomes 6) and shows a toast, the mutual-follow message if this profile was FOLLOWER and
		// the follow-success message otherwise; FOLLOWING subtracts 1. A profile fetch then
		// redraws the buttons.
		long followingCnt = BaseApplication.getInstance().getmUserBean()
				.getData().getFollowingCnt();
		if (type == RelationType.FOLLOWER) {
			if (relationType == RelationType.FOLLOWER) {
				ShowUtil.showToast(this, R.string.personal_focus_eachother);
			} else {
				ShowUtil.showToast(this, R.string.friend_home_follow_sucess);
			}
			BaseApplication.getInstance().getmUserBean().getData()
					.setFollowingCnt(followingCnt + 1);
		}
		if (type == RelationType.FOLLOWING) {
			BaseApplication.getInstance().getmUserBean().getData()
					.setFollowingCnt(followingCnt - 1);
		}
		getFriendsInfo();
	}

	/**
	 * 根据城市代码显示城市名称
	 */
	public void setCountryCode(int type, TextView mTextView, String mCountryCode) {
		ArrayList<AreaCity> mCities;
		String[] countryCode = mCountryCode.split("\\|");
		ArrayList<AreaCity> mCitiess = new ArrayList<AreaCity>();
		for (String code : countryCode) {
			AreaCity mAreaCity = new AreaCity();
			mAreaCity.setId(Integer.valueOf(code));
			mCitiess.add(mAreaCity);
		}
		SQLiteDatabase database = cityDbManager.openDatabase();
		mCities = cityDbManager.queryAddressCityNameByID(database, mCitiess);
		if (null != mCities && mCities.size() > 0) {
			switch (type) {
			case AREA_TYPE:
				mOriginalAreaDataTemp.clear();
				mOriginalAreaDataTemp = (ArrayList<AreaCity>) mCities.clone();
				break;
			case HOME_TYPE:
				mOriginalHomeDataTemp.clear();
				mOriginalHomeDataTemp = (ArrayList<AreaCity>) mCities.clone();
				break;
			default:
				break;
			}
			String area = "";
			for (int i = 0; i < mCities.size(); i++) {
				if (BaseApplication.getInstance().getmLanguage() == 1) {
					area += mCities.get(i).getCs_name() + "-";
				} else {
					area += mCities.get(i).getEn_name() + "-";
				}
			}
			mTextView.setText(area.substring(0, area.length() - 1));
		}
	}

	/**
	 * Null or empty input returns "". Parts that are not integers are skipped, so "12|x|34" looks
	 * up 12 and 34. Names are joined with "-" and none after the last, and the result is "" when
	 * the lookup finds nothing.
	 */
	private String getHomeTownString(String homeTownCode) {
		if (!TextUtils.isEmpty(homeTownCode)) {
			ArrayList<AreaCity> mCities;
			String area = "";
			String[] countryCode = homeTownCode.split("\\|");
			ArrayList<AreaCity> mCitiess = new ArrayList<AreaCity>();
			for (String code : countryCode) {
				AreaCity mAreaCity = new AreaCity();
				try {
					mAreaCity.setId(Integer.valueOf(code));
					mCitiess.add(mAreaCity);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			SQLiteDatabase database = cityDbManager.openDatabase();
			mCities = cityDbManager.queryAddressCityNameByID(database, mCitiess);
			if (null != mCities && mCities.size() > 0) {
				for (int i = 0; i < mCities.size(); i++) {
					if (i == mCities.size() - 1) {
						if (BaseApplication.getInstance().getmLanguage() == 1) {
							area += mCities.get(i).getCs_name();
						} else {
							area += mCities.get(i).getEn_name();
						}
					} else {
						if (BaseApplication.getInstance().getmLanguage() == 1) {
							area += mCities.get(i).getCs_name() + "-";
						} else {
							area += mCities.get(i).getEn_name() + "-";
						}
					}
				}
			}
			return area;
		}
		return "";
	}

	private void getFriendsInfo() {
		// The model is created once and reused, and the request URL is GET_FRIENDINFO with
		// friendId appended; the activity itself is the callback.
		if (friendInfoModel == null) {
			friendInfoModel = new MXBaseModel<UserBean>(this, UserBean.class);
		}
		friendInfoModel.httpJsonRequest(0, URLConfig.GET_FRIENDINFO
				+ friendId, null, this);
	}

	private void getDynamicInfo() {
		if (dynamicModel == null) {
			dynamicModel = new MXBaseModel<MoxinDynamicBean>(this,
					MoxinDynamicBean.class);
		}
		// begin carries pageIndex itself and end is always 10; the wrapper callback forwards to
		// receive so both requests share one handler.
		Map<String, Object> mParams = new HashMap<String, Object>();
		mParams.put("begin", pageIndex);
		mParams.put("end", 10);
		mParams.put("userId", friendId);
		dynamicModel.httpJsonRequest(0, URLConfig.POST_PERSONAL,
				mParams, new MXRequestCallBack() {
					@Override
					public void receive(int httpStatusCode, Object data) {
						FriendsCenterActivity.this.receive(httpStatusCode, data);
						// A failed request steps the page back, after the spinner was closed.
						if (data == null) {
							pageIndex = pageIndex > 0 ? pageIndex - 1 : 0;
						}
					}
				});
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		// The spinner and the pull state are closed first for every response, successful or not.
		dissmisLoading();
		setRefreshStatus();
		if (data != null) {
			if (data instanceof UserBean) {
				UserBean userBean = (UserBean) data;
				// This response code shows a short toast and finishes the activity, but isResult
				// is still checked right after.
				if("mx1103036".equals(userBean.getCode())){
					Toast.makeText(this, "抱歉,该用户信息不存在", Toast.LENGTH_SHORT).show();
					finish();
				}
				if (userBean.isResult()) {
					setFrinedInfos(userBean);
				}
			}
			if (data instanceof MoxinDynamicBean) {
				MoxinDynamicBean bean = (MoxinDynamicBean) data;
				if (bean.isResult()) {
					setDynamicDatas(bean.getData());
				} else {
					// A failed post page shows the empty-posts view only on page 0, then steps
					// pageIndex back.
					if (pageIndex == 0) {
						no_dynamic_ll.setVisibility(View.VISIBLE);
					}
					pageIndex = pageIndex > 0 ? pageIndex - 1 : 0;
				}
			}
		} else {
			// With no data, the status code goes to a shared error toast.
			ShowUtil.showHttpRequestErrorResutToast(this, httpStatusCode, data);
		}
	}

	private void setRefreshStatus() {
		// Page 0 ends the pull-down header and any other page ends the load-more footer; it reads
		// pageIndex before receive steps it back.
		if (pageIndex == 0) {
			personal_refresh_layout.refreshFinish(PullToRefreshLayout.SUCCEED);
		} else {
			personal_refresh_layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}

	private void setDynamicDatas(List<MoxinDynamicData> data) {
		// Null or empty pages leave the list as it is and step pageIndex back. Page 0 replaces
		// the list; later pages append.
		if (data != null && data.size() >= 1) {
			if (dynamicAdapter != null) {
				if (pageIndex == 0) {
					dynamicDatas.clear();
					no_dynamic_ll.setVisibility(View.GONE);
				}
				dynamicDatas.addAll(data);
				dynamicAdapter.notifyDataSetChanged(true);
			}
		} else {
			pageIndex = pageIndex > 0 ? pageIndex - 1 : 0;
		}
	}

	@Override
	public void onShowMoreClickListener(View v, MoxinDynamicData data) {
		// curPosition is the index that later collect, uncollect and ignore callbacks apply to;
		// delete removes the entry taken when it is confirmed. dynamicDatas must not shift
		// between this click and those callbacks.
		curPosition = dynamicAdapter.getPosition(data);
		isCollection = data.isFavorites();
		showMoreMenu();
	}

	private void showMoreMenu() {
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle(getString(com.evsarex.lib.R.string.cancel));
		// The author id is compared with myId: other people's posts offer collect or uncollect
		// plus report, and own posts offer share plus delete.
		long id = dynamicDatas.get(curPosition).getUser().getId();
		if (id != myId) {
			if (isCollection) {
				menuView.addItems(getString(R.string.shop_info_collect_cancal),
						getString(R.string.friends_report));
			} else {
				menuView.addItems(getString(R.string.shop_info_collect),
						getString(R.string.friends_report));
			}
		} else {
			menuView.addItems(getString(R.string.moxin_action_share),
					getString(R.string.grout_delete_delete));
		}
		menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {

			@Override
			public void onActionSheetItemClick(int itemPosition) {
				// The handler reads the post at curPosition again at tap time; for an own post it
				// acts only on position 1, delete.
				long id = dynamicDatas.get(curPosition).getUser().getId();
				if (id != myId) {
					switch (itemPosition) {
					case 0:// 收藏
						if (isCollection) {
							dynamicHelper.deleteCollectMoxin(dynamicDatas.get(
									curPosition).getId());
						} else {
							dynamicHelper.doCollectMoxin(dynamicDatas.get(
									curPosition).getId());
						}
						break;
					case 1:// 举报
						dynamicHelper.doReportAction(FriendsCenterActivity.this,
								dynamicDatas.get(curPosition));
						break;
					}
				} else {
					switch (itemPosition) {
					case 1:// 删除
						showDeleteDynamicDialog();
						break;
					}
				}
			}
		});
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	private void showDeleteDynamicDialog() {
		// Confirm is button2 and cancel is button1; curData is captured at confirm time so the
		// later success callback removes that exact post.
		mDeleteDialog = new BaseDialog(this);
		mDeleteDialog.setMessage(getString(R.string.dynamic_confirm_delete));
		mDeleteDialog.setButton2(getString(R.string.mx_selector_main_confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDeleteDialog.dismiss();
						curData = dynamicDatas.get(curPosition);
						dynamicHelper.deleteDynamic(curData.getId());
					}
				});
		mDeleteDialog.setButton1(getString(R.string.mx_selector_main_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDeleteDialog.dismiss();
					}
				});

		mDeleteDialog.setButton1Background(R.drawable.bg_button_dialog_1);
		mDeleteDialog.setButton2Background(R.drawable.bg_button_dialog_2);
		mDeleteDialog.show();
	}

	@Override
	public void onItemClicked(int pos) {
		// Positions outside dynamicDatas are ignored.
		if (pos >= dynamicDatas.size() || pos < 0) {
			return;
		}
		MoxinDynamicData dynamicData = dynamicDatas.get(pos);
		int postType = dynamicData.getPostType();
		Intent intent = new Intent(this, DynamicDetailActivity.class);
		intent.putExtra("post_id", dynamicData.getId());
		intent.putExtra("post_type", postType);
		// post_position is sent so onActivityResult can update the same entry when the detail
		// screen returns.
		intent.putExtra("post_position", pos);
		intent.putExtra("show_distance", false);
		startActivityForResult(intent, REQUEST_CODE_DYNAMIC_DETAIL);
	}

	@Override
	public void onMoreCommentClicked(MoxinDynamicData data, int pos) {
		Intent intent = new Intent(this, MoreCommentActivity.class);
		intent.putExtra("post_position", pos);
		intent.putExtra("dynamic_data", data);
		// The same request code is used so results from the comment screen take the same update
		// path.
		startActivityForResult(intent, REQUEST_CODE_DYNAMIC_DETAIL);
	}

	@Override
	public void doCollectionSuccess() {
		// Applies to the entry chosen in the last onShowMoreClickListener.
		dynamicDatas.get(curPosition).setFavorites(true);
		dynamicAdapter.notifyDataSetChanged(false);
	}

	@Override
	public void doUncollectionSuccess() {
		dynamicDatas.get(curPosition).setFavorites(false);
		dynamicAdapter.notifyDataSetChanged(false);
	}

	@Override
	public void doDeleteDynamicSuccess() {
		// List.remove(Object) drops the first equal entry, so it does not depend on an index;
		// doIgnoreDynamicSuccess passes the int curPosition, which picks List.remove(int) and
		// removes by index.
		dynamicDatas.remove(curData);
		dynamicAdapter.notifyDataSetChanged(true);
	}

	@Override
	public void doIgnoreDynamicSuccess() {
		dynamicDatas.remove(curPosition);
		dynamicAdapter.notifyDataSetChanged(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_DYNAMIC_DETAIL && data != null) {
				// pos defaults to 0 and is used only when it is inside the list. Starring puts the
				// user's own info first and raises the count, 3 to 4; unstarring drops the first
				// user and lowers the count only when users is non-empty.
				int pos = data.getIntExtra("post_position", 0);
				boolean isStar = data.getBooleanExtra("is_star", false);
				boolean isCollected = data.getBooleanExtra("is_collected",
						false);
				if (pos < dynamicDatas.size()) {
					MoxinDynamicData dynamicData = dynamicDatas.get(pos);
					boolean star = dynamicData.isStar();
					if (star != isStar) {
						dynamicData.setStar(isStar);
						List<MoxinDynamicData.User> users = dynamicData.getStarBo().getUsers();
						int count = dynamicData.getStarBo().getCount();
						if (isStar) {
							users.add(0, dynamicHelper.getMyInfo());
							dynamicData.getStarBo().setCount(++count);
						} else {
							if (users.size() > 0) {
								users.remove(0);
								dynamicData.getStarBo().setCount(--count);
							}
						}
						dynamicData.setFavorites(isCollected);
						dynamicAdapter.notifyDataSetChanged(false);
					}
				}
			}

			// 备注
			if (requestCode == REMARK && data != null) {
				// hasFocus false makes the next setType show the talk-only container for following
				// and friend; relationCtrl.onRemark receives the new remark.
				hasFocus = false;
				remark = data.getStringExtra("remark");
				relationCtrl.onRemark(remark);
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Cancels both requests, closes the delete dialog, releases the relation control, frees
		// the adapters' memory and recycles the blurred header bitmap before dropping the
		// references.
		super.onDestroy();
		if (friendInfoModel != null) {
			friendInfoModel.cancelRequest();
			friendInfoModel = null;
		}
		if (dynamicModel != null) {
			dynamicModel.cancelRequest();
			dynamicModel = null;
		}
		
		if(mDeleteDialog != null){
			mDeleteDialog.dismiss();
			mDeleteDialog = null;
		}
		if (relationCtrl != null) {
			relationCtrl.relaseHttpResource();
			relationCtrl = null;
		}
		if (dynamicAdapter != null) {
			dynamicAdapter.clearMemory();
		}
		if (avatarAdapter != null) {
			avatarAdapter.clearMemory();
		}
		if (backgroudBmp != null && !backgroudBmp.isRecycled()) {
			backgroudBmp.recycle();
			backgroudBmp = null;
		}
		dynamicAdapter = null;
		dynamicHelper = null;
		System.gc();
	}
}
