/*
 * Shows one community post with its comments in a pull-to-refresh list, and lets the user like,
 * collect, forward, comment on, report, block or delete it. onCreate reads the intent extras,
 * builds the reply popup, wires the listeners and requests the post once; onResume requests the
 * first page of comments each time. Both HTTP responses come back through receive, which tells
 * them apart by bean type and fills either the header views or the comment list. Actions go
 * through DynamicGeneralHelper, which calls back into this activity through its listener
 * interfaces. Those callbacks update flags that doBackAction returns to the caller as result
 * extras.
 */
package com.evsarex.home.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.community.CommunityImageShowUtils;
import com.drasarel.community.MoxinCommentFaceUtils;
import com.drasarel.community.adapter.MoxinCommentAdapter;
import com.drasarel.community.adapter.MoxinCommentAdapter.OnCommentItmeClickListener;
import com.drasarel.community.bean.MoxinCommentBean;
import com.drasarel.community.bean.MoxinDynamicBean;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.ActivityBo;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.CommentBos;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.ForwardingBo;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.MomentCount;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.PostResourceBo;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.StarBo;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.User;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.config.URLConfig;
import com.evsarex.find.activity.ActivityDetails;
import com.evsarex.home.page.DynamicGeneralHelper.OnCommentListener;
import com.evsarex.home.page.DynamicGeneralHelper.OnGeneralActionSuccessListener;
import com.evsarex.home.page.DynamicGeneralHelper.OnStarActionListener;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout.OnRefreshListener;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.ToolsUtils;
import com.evsarex.view.ActionSheet;
import com.evsarex.view.ActionSheet.MenuItemClickListener;
import com.evsarex.view.CircleImageView;
import com.evsarex.view.PasteEditText;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the listener and callback interfaces itself, so clicks, checkbox changes, action
 * sheet picks, HTTP results and helper results all arrive at methods of this one object.
 */
public class DynamicDetailActivity extends DrasarelBaseActivity implements
		OnClickListener, OnCommentItmeClickListener,
		OnCheckedChangeListener, MenuItemClickListener, MXRequestCallBack,
		OnGeneralActionSuccessListener, OnStarActionListener,
		OnCommentListener {

	/**
	 * Intent extra keys. getIntentParams reads POST_ID, POST_POSITION, SHOW_DISTANCE and
	 * IS_COMMENT. doBackAction writes POST_POSITION, IS_COLLECTED, IS_STAR and IS_IGNORE into the
	 * result.
	 */
	public static final String POST_POSITION = "post_position";
	public static final String POST_ID = "post_id";
	public static final String IS_COLLECTED = "is_collected";
	public static final String IS_STAR = "is_star";
	public static final String SHOW_DISTANCE = "show_distance";
	public static final String IS_COMMENT = "come_for_comment";
	public static final String IS_IGNORE = "is_ignore";
	public static final String POST_TYPE = "post_type";
	
	/**
	 * Values compared with the post's getPostType. They choose the title, how the content text is
	 * formatted, whether the activity card is shown, and which items the more menu offers.
	 */
	public static final int TYPE_DYNAMIC = 1;
	public static final int TYPE_TOPIC = 2;
	public static final int TYPE_ACTIVITY = 3;

	private BaseDialog mBlockDialog;
	private BaseDialog mDeleteDialog;

	/**
	 * Set when the post is deleted or blocked, and returned to the caller so it can drop the post.
	 */
	private boolean isIgnore;
	/**
	 * Set from the loaded post in setDetailDatas, then changed only by the helper's success
	 * callbacks, so the caller gets the server-confirmed state.
	 */
	private boolean isStar;
	private boolean isCollected;
	/**
	 * When true, the first post response opens the reply popup through comment_ll; it is then
	 * cleared.
	 */
	private boolean isComment;
	private boolean showDistance;

	/**
	 * Total comment count taken from the page-0 response. It is then changed locally by
	 * commentSuccess and deleteCommentSuccess, not fetched again.
	 */
	private int commentCount;
	/**
	 * Opaque row position from the caller, echoed back unchanged in doBackAction.
	 */
	private int currentPosition;
	private InputMethodManager inputManager;
	private PopupWindow replyPopWindow;
	private MoxinCommentFaceUtils faceUtils;

	private PasteEditText reply_et;
	private Button reply_bt;
	private View expression_container_view;
	private CheckBox reply_expression_cb;

	/**
	 * Used to format both the post URL and the comment URL.
	 */
	private long postId;
	/**
	 * Current user's id parsed from the login data; it stays 0 if parsing fails. Compared with
	 * author ids to decide between own-content actions (delete, no collect) and others' actions
	 * (block, report, reply).
	 */
	private long myId;

	private DynamicGeneralHelper dynamicHelper;
	private MoxinCommentAdapter commentAdapter;
	private CommunityImageShowUtils imageUtils;

	/**
	 * Scratch list that setPostImages clears and refills on each call.
	 */
	private ArrayList<String> postImages = new ArrayList<>();
	/**
	 * Backing list of commentAdapter. It is also handed to the helper in doCommentAction, so every
	 * change must be followed by notifyDataSetChanged.
	 */
	private List<CommentBos> commentDatas = new ArrayList<>();

	private MXBaseModel<MoxinDynamicBean> dynamicModel;
	private MXBaseModel<MoxinCommentBean> commentModel;
	/**
	 * Null until the first post response. Click handlers that can fire earlier check it; the
	 * checkbox listeners that use it are only attached inside setDetailDatas, after it is set.
	 */
	private MoxinDynamicBean.MoxinDynamicData dynamicData;

	private PullToRefreshLayout detail_refresh_layout;
	private PullableListView detail_refresh_listview;

	/**
	 * -1 until the post loads, so it matches none of the TYPE_ constants before then.
	 */
	private int postType = -1;

	/**
	 * Must be true for the send button to post a reply.
	 */
	private boolean canReply = true;

	private ImageView back_iv;

	private TextView title_tv;

	private ImageView more_iv;

	private CircleImageView avatar_iv;

	private TextView name_tv;

	private TextView time_tv;

	private TextView distance_tv;

	private TextView content_tv;

	private LinearLayout picture_container_ll;

	private TextView view_count_tv;

	private TextView location_tv;

	private LinearLayout like_people_container_ll;

	private TextView like_people_tv;

	private LinearLayout comment_container_ll;

	private TextView comment_count_tv;

	private CheckBox collection_cb;

	private LinearLayout collection_ll;

	private LinearLayout comment_ll;

	private CheckBox like_cb;

	private TextView like_one_plus_tv;

	private LinearLayout like_ll;

	private LinearLayout forward_ll;

	/**
	 * Current comment page. Refresh and onResume reset it to 0 and load-more raises it. receive
	 * steps it back by one when a page comes back empty or fails, so the same page is asked for
	 * again next time.
	 */
	private int pageIndex=0;
	
	/**
	 * True only until the first response of either kind, so the loading dialog covers just the
	 * first request.
	 */
	private boolean showLoadingDialog=true;
	
	private LinearLayout forward_container_ll;

	private TextView forward_content_tv;

	private LinearLayout forward_pic_container_ll;
	
	/**
	 * Gender icons, loaded once in initEvents with bounds set, because setCompoundDrawables draws
	 * nothing without bounds.
	 */
	private Drawable maleDrawable;

	private Drawable femaleDrawable;
	
	private LinearLayout activity_container_ll;
	
	private ImageView activity_image;

	private TextView activity_name_tv;

	private TextView activity_validity_tv;

	private TextView acitivity_address_tv;

	private TextView activity_join_count_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initEvents uses views that initView finds, and getDetailDynamicData needs postId from
		// getIntentParams. The post request goes last, so dynamicHelper and the listeners exist
		// before receive can fill the header.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_detail);
		imageUtils=new CommunityImageShowUtils(this, true);
		getIntentParams();
		initReplayPopupWindow();
		initEvents();
		getDetailDynamicData();

	}

	private void getIntentParams() {
		Intent intent=getIntent();
		if(intent!=null){
			// A missing POST_ID extra falls back to 1.
			postId=intent.getLongExtra(POST_ID, 1);
			currentPosition=intent.getIntExtra(POST_POSITION, 0);
			showDistance=intent.getBooleanExtra(SHOW_DISTANCE, false);
			isComment=intent.getBooleanExtra(IS_COMMENT, false);
		}
	}
	@Override
	protected void onResume() {
		// Reloads comments from the first page on every resume. The post detail is fetched
		// only once, in onCreate.
		super.onResume();
		pageIndex=0;
		getDataFromServer();
	}

	/**
	 * Builds the bottom reply bar as a PopupWindow. Making it focusable lets its edit text take
	 * the keyboard. ADJUST_RESIZE keeps it above the keyboard. The background drawable is what
	 * lets outside touches dismiss it.
	 */
	private void initReplayPopupWindow() {
		View replyView=LayoutInflater.from(this).inflate(R.layout.item_dynamic_reply, null);
		LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity=Gravity.BOTTOM;
		replyView.setLayoutParams(params);
		reply_et=(PasteEditText)replyView.findViewById(R.id.reply_et);
		reply_expression_cb=(CheckBox)replyView.findViewById(R.id.reply_expression_cb);
		reply_bt=(Button)replyView.findViewById(R.id.reply_send_bt);
		expression_container_view=replyView.findViewById(R.id.expression_container);
		ViewPager expression_vp=(ViewPager)replyView.findViewById(R.id.view_pager);
		// Created only once; it binds the face ViewPager to reply_et so picked faces are inserted
		// into the reply text.
		if(faceUtils==null){
			faceUtils=new MoxinCommentFaceUtils(this, replyView,reply_et,expression_vp);
		}
		// The popup takes the match-parent width and wrap-content height set in params.
		replyPopWindow=new PopupWindow(replyView, params.width,params.height);
		replyPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		replyPopWindow.setFocusable(true);
		replyPopWindow.setOutsideTouchable(true);
		replyPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Send, face toggle and edit-text clicks all go to this activity's onClick and
		// onCheckedChanged, which switch on view id.
		reply_bt.setOnClickListener(this);
		reply_expression_cb.setOnCheckedChangeListener(this);
		reply_et.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		back_iv = (ImageView) findViewById(R.id.back);
		title_tv = (TextView) findViewById(R.id.titleText);
		title_tv.setText(getString(R.string.walk_follow_info_title));
		more_iv = (ImageView) findViewById(R.id.rightImg);
		more_iv.setVisibility(View.VISIBLE);
		more_iv.setImageResource(R.drawable.ic_detail_more);
		// The post details live in a header view of the comment list, so the post and its comments
		// scroll together.
		View header=LayoutInflater.from(this).inflate(R.layout.detail_dynamic_header, null);
		avatar_iv = (CircleImageView)header.findViewById(R.id.dynamic_avatar);
		name_tv = (TextView) header.findViewById(R.id.dynamic_name);
		time_tv = (TextView) header.findViewById(R.id.dynamic_time);
		distance_tv = (TextView) header.findViewById(R.id.dynamic_distance);
		content_tv = (TextView)header.findViewById(R.id.dynamic_content);
		picture_container_ll = (LinearLayout) header.findViewById(R.id.dynamic_image_container);
		forward_container_ll=(LinearLayout) header.findViewById(R.id.dynamic_forward_container);
		forward_content_tv=(TextView) header.findViewById(R.id.dynamic_forward_content);
		forward_pic_container_ll=(LinearLayout) header.findViewById(R.id.dynamic_forward_image_container);
		view_count_tv = (TextView)header. findViewById(R.id.dynamic_view_count);
		location_tv = (TextView) header.findViewById(R.id.dynamic_publish_location);
		like_people_container_ll = (LinearLayout) header.findViewById(R.id.dynamic_like_people_container);
		like_people_tv = (TextView)header. findViewById(R.id.dynamic_like_people);
		comment_container_ll = (LinearLayout) header.findViewById(R.id.detail_comment_container);
		comment_count_tv = (TextView)header. findViewById(R.id.dynamic_comment_count);
		activity_container_ll = (LinearLayout)header. findViewById(R.id.detail_activity_container);
		activity_image = (ImageView)header.findViewById(R.id.activity_image);
		activity_name_tv = (TextView) header.findViewById(R.id.activity_name);
		activity_validity_tv = (TextView) header.findViewById(R.id.activity_validity_time);
		acitivity_address_tv = (TextView) header.findViewById(R.id.acitivity_address);
		activity_join_count_tv = (TextView) header.findViewById(R.id.activity_join_count);
		// comment_count_container is hidden; the count is shown in comment_count_tv inside the
		// header instead.
		findViewById(R.id.comment_count_container).setVisibility(View.GONE);
		// The like, forward, collect and comment bars are looked up in the activity layout, not in
		// the header.
		like_ll = (LinearLayout) findViewById(R.id.detail_like_ll);
		like_one_plus_tv = (TextView)findViewById(R.id.dynamic_like_one_plus);
		like_cb = (CheckBox) findViewById(R.id.detail_like);
		forward_ll = (LinearLayout) findViewById(R.id.detail_forward_ll);
		collection_ll = (LinearLayout) findViewById(R.id.detail_collection_ll);
		collection_cb = (CheckBox) findViewById(R.id.detail_collection);
		comment_ll = (LinearLayout) findViewById(R.id.detail_comment_ll);
		detail_refresh_layout= (PullToRefreshLayout) findViewById(R.id.detail_refresh_layout);
		detail_refresh_listview = (PullableListView) findViewById(R.id.detail_refresh_listview);
		detail_refresh_listview.addHeaderView(header);
	}


	@Override
	protected void initEvents() {
		dynamicHelper = new DynamicGeneralHelper(this);
		dynamicHelper.setOnActionSuccessListeiner(this);
		dynamicHelper.setOnStarActionListeiner(this);
		dynamicHelper.setCommentListener(this);
		inputManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Needs a logged-in bean. A non-numeric id is only logged, and myId stays 0.
		String userId = BaseApplication.getInstance().getmLoginBean().getData().getUserId();
		try {
			myId=Long.parseLong(userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(maleDrawable==null){
			maleDrawable=getResources().getDrawable(R.drawable.ic_per_man);
			maleDrawable.setBounds(0, 0, maleDrawable.getMinimumWidth(), maleDrawable.getMinimumHeight());
		}
		if(femaleDrawable==null){
			femaleDrawable=getResources().getDrawable(R.drawable.ic_per_female);
			femaleDrawable.setBounds(0, 0, femaleDrawable.getMinimumWidth(), femaleDrawable.getMinimumHeight());
		}
		back_iv.setOnClickListener(this);
		more_iv.setOnClickListener(this);
		like_people_container_ll.setOnClickListener(this);
		like_ll.setOnClickListener(this);
		forward_ll.setOnClickListener(this);
		collection_ll.setOnClickListener(this);
		comment_ll.setOnClickListener(this);
		// The adapter reads commentDatas directly, so setCommentDatas and the delete callbacks
		// change that same list.
		commentAdapter = new MoxinCommentAdapter(this, commentDatas, R.layout.item_moxin_comment);
		commentAdapter.setOnCommentItemClickListener(this);
		detail_refresh_listview.setAdapter(commentAdapter);
		detail_refresh_listview.setPullToRefreshMode(0);
		// Pull-down reloads page 0 and replaces the list. Pull-up asks for the next page, which
		// setCommentDatas appends.
		detail_refresh_layout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				pageIndex=0;
				getCommentData(pageIndex);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				pageIndex++;
				getCommentData(pageIndex);
			}
		});
	}


	/**
	 * Fetches only comments; the post itself is requested once from onCreate.
	 */
	private void getDataFromServer() {
		getCommentData(pageIndex);

	}

	private void getDetailDynamicData() {
		// A new model each call; onDestroy cancels only the one held last.
		dynamicModel = new MXBaseModel<MoxinDynamicBean>(this, MoxinDynamicBean.class);
		String url=String.format(URLConfig.POST_OPERATE, postId);
		if(showLoadingDialog){
			showLoading();
		}
		// First argument 0 and no params; the post id is already in the URL.
		dynamicModel.httpJsonRequest(0, url, null, this);
	}

	/**
	 * Sends the page index as "begin" and 10 as "end". For example, the first load-more after page
	 * 0 sends begin=1, end=10.
	 */
	private void getCommentData(int pos) {
		commentModel = new MXBaseModel<MoxinCommentBean>(this, MoxinCommentBean.class);
		Map<String, Object> mParams = new HashMap<String, Object>();
		mParams.put("begin", pos);
		mParams.put("end", 10);
		String url=String.format(URLConfig.POST_COMMENT_OPERATE, postId);
		commentModel.httpJsonRequest(0, url, mParams, this);
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		// Runs first for every response, success or failure, so the pull spinner and the
		// first-time loading dialog are always closed.
		setRefreshStatus();
		// Both requests share this callback. A status of -1 or null data counts as failure, and
		// the page index is stepped back.
		if (httpStatusCode != -1 && data != null) {
			if(data instanceof MoxinCommentBean){
				MoxinCommentBean bean=(MoxinCommentBean) data;
				if (bean.isResult()) {
					List<CommentBos> commentBos = bean.getData();
					// An empty page at index 0 hides the comment area. An empty later page leaves
					// the loaded list as it is and steps the page back.
					if ((commentBos == null || commentBos.size() <= 0)) {
						if(pageIndex==0){
							comment_container_ll.setVisibility(View.GONE);
						}
						// For example, an empty page 2 sets pageIndex to 1, so the next load-more
						// asks for page 2 again.
						pageIndex=pageIndex>0?pageIndex-1:0;
					} else {
						setCommentDatas(commentBos);
						if(pageIndex==0){
							// The total is read only from page 0, which is where the list is
							// replaced rather than appended to.
							commentCount = bean.getTotalCount();
							comment_count_tv.setText("("+commentCount+")");
						}
						comment_container_ll.setVisibility(View.VISIBLE);
					}
				} else {
					pageIndex=pageIndex>0?pageIndex-1:0;
				}
			}
			if (data instanceof MoxinDynamicBean) {
				MoxinDynamicBean bean = (MoxinDynamicBean) data;
				if (bean.isResult()) {
					List<MoxinDynamicData> dynamicData = bean.getData();
					if(dynamicData!=null && dynamicData.size()>0){
						// Only the first entry of the returned list is shown.
						setDetailDatas(dynamicData.get(0));
					}
					// The popup is opened after the header is filled. performClick reaches onClick
					// with the comment_ll id, which opens the reply bar and keyboard.
					if(isComment){
						comment_ll.performClick();
						isComment=false;
					}
				}
			}
		} else {
			pageIndex = pageIndex > 0 ? pageIndex - 1 : 0;
			ShowUtil.showHttpRequestErrorResutToast(this, httpStatusCode, data);
		}

	}

	/**
	 * The first response of either kind closes the loading dialog. After that, pageIndex decides
	 * which pull state to finish: 0 finishes refresh, anything else finishes load-more.
	 */
	private void setRefreshStatus() {
		if(showLoadingDialog){
			dissmisLoading();
			showLoadingDialog=false;
		}

		if (pageIndex == 0) {
			detail_refresh_layout.refreshFinish(PullToRefreshLayout.SUCCEED);
		} else {
			detail_refresh_layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}

	/**
	 * Page 0 replaces the list and later pages append to it; the adapter is told either way.
	 */
	private void setCommentDatas(List<CommentBos> commentBos) {
		if(pageIndex==0){
			commentDatas.clear();
		}
		commentDatas.addAll(commentBos);
		commentAdapter.notifyDataSetChanged();
	}

	/**
	 * Fills every header view from one post and attaches the listeners that need the post. Because
	 * it stores dynamicData first, the click handlers and closures below all see the same object.
	 */
	private void setDetailDatas(final MoxinDynamicData dynamicData) {
		this.dynamicData=dynamicData;
		User user = dynamicData.getUser();
		String name="";
		// With no user, name stays empty and the avatar and name get no id tag or click listener.
		if(user!=null){
			long id = user.getId();
			String avatar = user.getAvatar();
			name = user.getName();
			int sex = user.getSex();

			name_tv.setText(name);
			// Sex 1 shows the male icon; any other value, including 0, shows the female icon.
			if(sex==1){
				name_tv.setCompoundDrawables(null, null, maleDrawable, null);
			}else{
				name_tv.setCompoundDrawables(null, null, femaleDrawable, null);
			}
			// With no avatar URL, the default head image is shown.
			if (!TextUtils.isEmpty(avatar)) {
				BaseApplication.sImageLoader.displayThumbnailImage(avatar, avatar_iv, DisplayImageConfig.userLoginItemImageOptions,
						DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
			}else{
				if(sex==0){
					avatar_iv.setImageResource(R.drawable.default_head);
				}else{
					avatar_iv.setImageResource(R.drawable.default_head);
				}
			}
			// The tags hold the author id, but onClick reads the id from dynamicData again.
			avatar_iv.setTag(id);
			name_tv.setTag(id);
			avatar_iv.setOnClickListener(this);
			name_tv.setOnClickListener(this);
		}
		postType = dynamicData.getPostType();
		// An unknown type leaves the title set in initView.
		switch (postType) {
			case TYPE_DYNAMIC:
				title_tv.setText(getString(R.string.walk_follow_info_title));
				break;
			case TYPE_TOPIC:
				title_tv.setText(getString(R.string.topic_detail));
				break;
			case TYPE_ACTIVITY:
				title_tv.setText(getString(R.string.walk_follow_info_title));
				break;
		}
		String publishTime = dynamicData.getCreateTime();
		time_tv.setText(dynamicHelper.getTime(publishTime));
		// Distance needs SHOW_DISTANCE and both coordinates. If a coordinate does not parse, only
		// a stack trace is printed and distance_tv keeps its current visibility. If the distance
		// call throws, the view is hidden.
		if(showDistance && dynamicData.getLatitude()!=null && dynamicData.getLongitude()!=null){
			try {
				double lo1 = Double.parseDouble(dynamicData.getLongitude());
				double la1 = Double.parseDouble(dynamicData.getLatitude());
				double lo2 = BaseApplication.getInstance().getLongitude();
				double la2 = BaseApplication.getInstance().getLatitude();
				try {
					double distance=ToolsUtils.getDistance(lo1, la1, lo2, la2);
					// The raw double is printed with a "km" suffix and no rounding.
					distance_tv.setText(distance+"km");
					distance_tv.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					distance_tv.setVisibility(View.GONE);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}else{
			distance_tv.setVisibility(View.GONE);
		}
		String content = dynamicData.getContent();
		String topicLabel = dynamicData.getTopicName();
		if(postType==TYPE_ACTIVITY){
			// An activity post that is not a forward shows the publisher's name plus the
			// publish-activity string instead of its own content. A forwarded activity shows its
			// plain content, or hides the text when it is empty.
			if(dynamicData.getForwardId()==0){
				dynamicHelper.formatTopicContent(DynamicDetailActivity.this, name, getString(R.string.dynamic_publish_activity), content_tv, false, user != null ? user.getId() : 0, false);
			}else{
				if (!TextUtils.isEmpty(content)) {
					content_tv.setText(content);
					content_tv.setVisibility(View.VISIBLE);
				} else {
					content_tv.setVisibility(View.GONE);
				}
			}
		}else{
			if (!TextUtils.isEmpty(content)) {
				content_tv.setVisibility(View.VISIBLE);
				// Topic posts are formatted with the topic label and topicId ahead of the content;
				// other types show the plain text.
				if (postType == TYPE_TOPIC) {
					dynamicHelper.formatTopicContent(DynamicDetailActivity.this, topicLabel, content, content_tv, true, dynamicData.getTopicId(), false);
				} else {
					content_tv.setText(content);
				}
			} else {
				content_tv.setVisibility(View.GONE);
			}
		}
		// A forwardId of 0 means an original post. It shows either the activity card or its own
		// images, and the forwarded-post box is hidden.
		if(dynamicData.getForwardId()==0){
			forward_container_ll.setVisibility(View.GONE);
			if (postType == TYPE_ACTIVITY) {
				activity_container_ll.setVisibility(View.VISIBLE);
				picture_container_ll.setVisibility(View.GONE);
				setDynamicDatas(dynamicData);
			} else {
				activity_container_ll.setVisibility(View.GONE);
				List<PostResourceBo> postResourceBo = dynamicData.getPostResourceBo();
				if (postResourceBo != null && postResourceBo.size() > 0) {
					setPostImages(picture_container_ll, postResourceBo,false);
					picture_container_ll.setVisibility(View.VISIBLE);
				} else {
					picture_container_ll.setVisibility(View.GONE);
				}
			}
		}else{
			picture_container_ll.setVisibility(View.GONE);
			// A forwarded activity still shows the activity card and no forwarded box. Other
			// forwards show the box with the forwarded post's author, text and images.
			if (postType == TYPE_ACTIVITY) {
				forward_container_ll.setVisibility(View.GONE);
				activity_container_ll.setVisibility(View.VISIBLE);
				setDynamicDatas(dynamicData);
			} else {
				forward_container_ll.setVisibility(View.VISIBLE);
				activity_container_ll.setVisibility(View.GONE);
				ForwardingBo forwardingBo = dynamicData.getForward();
				if(forwardingBo!=null){
					String active = forwardingBo.getActive();
					// Only an active value of "y" shows the forwarded content and makes the box
					// open that post. Any other value, or a missing forward object, shows the
					// deleted-post text with no images.
					if ("y".equals(active)) {
						String forwardContent = forwardingBo.getContent();
						User forwardUser = forwardingBo.getUser();
						ArrayList<PostResourceBo> postForwardResourceBo = forwardingBo.getPostResourceBo();
						if (forwardUser != null) {
							forward_content_tv.setVisibility(View.VISIBLE);
							dynamicHelper.formatTopicContent(DynamicDetailActivity.this, forwardUser.getName(), forwardContent, forward_content_tv, false, forwardUser.getId(), true);
						} else {
							forward_content_tv.setVisibility(View.GONE);
						}
						if (postForwardResourceBo != null && postForwardResourceBo.size() > 0) {
							forward_pic_container_ll.setVisibility(View.VISIBLE);
							setPostImages(forward_pic_container_ll, postForwardResourceBo, true);
						} else {
							forward_pic_container_ll.setVisibility(View.GONE);
						}
						forward_container_ll.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Opens a new instance of this activity for the forwarded post,
								// passing only POST_ID. Distance, comment mode and position take
								// their defaults there.
								Intent intent = new Intent(DynamicDetailActivity.this, DynamicDetailActivity.class);
								intent.putExtra(POST_ID, dynamicData.getForwardId());
								startActivity(intent);
							}
						});
					}else{
						forward_content_tv.setText(getResources().getString(R.string.moxin_dynamic_was_delete));
						forward_content_tv.setVisibility(View.VISIBLE);
						forward_pic_container_ll.setVisibility(View.GONE);
					}
				}else{
					forward_content_tv.setText(getResources().getString(R.string.moxin_dynamic_was_delete));
					forward_content_tv.setVisibility(View.VISIBLE);
					forward_pic_container_ll.setVisibility(View.GONE);
				}
			}	
		}
		// getMomentCount is dereferenced without a check, so the post data must carry it.
		MomentCount momentCount = dynamicData.getMomentCount();
		int viewCount = momentCount.getViewCount();
		String address = dynamicData.getAddress();
		view_count_tv.setText(String.valueOf(viewCount));
		if (!TextUtils.isEmpty(address)) {
			location_tv.setVisibility(View.VISIBLE);
			location_tv.setText(address);
			location_tv.setOnClickListener(this);
		} else {
			location_tv.setVisibility(View.GONE);
		}
		// The like line shows only when starBo exists and its count is above 0. Names come from
		// its user list; when that list is empty, a count-only string is used.
		final StarBo starBo = dynamicData.getStarBo();
		if (starBo != null) {
			like_people_container_ll.setVisibility(View.VISIBLE);
			final List<User> starUsers = starBo.getUsers();
			final int starCount = starBo.getCount();
			if (starCount > 0) {
				if (starUsers != null && starUsers.size() > 0) {
					dynamicHelper.setLikeUsers(this, starUsers, starCount, like_people_tv);
				} else {
					String formatString = String.format(getString(R.string.moxin_like_user01), starCount);
					like_people_tv.setText(formatString);
				}
			} else {
				like_people_container_ll.setVisibility(View.GONE);
			}
		} else {
			like_people_container_ll.setVisibility(View.GONE);
		}
		boolean isStar = dynamicData.isStar();
		boolean isCollected = dynamicData.isFavorites();
		this.isStar=isStar;
		this.isCollected=isCollected;
		// Boxes are only checked, never unchecked, and this happens before either checkbox
		// listener is attached, so setting the initial state sends no collect or star request.
		if (isStar) {
			like_cb.setChecked(true);
		}
		if (isCollected) {
			collection_cb.setChecked(true);
		}
		collection_cb.setOnCheckedChangeListener(this);
		// Updates starBo locally before the server call, so the like line changes at once.
		// Unstarring removes the user only when the local user list has entries.
		like_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (starBo == null) {
					dynamicData.setStar(isChecked);
					if (isChecked) {
						dynamicHelper.showStarAnim(like_one_plus_tv);
						dynamicHelper.doStarAction(dynamicData.getId());
					} else {
						dynamicHelper.doUnStarAction(dynamicData.getId());
					}
					return;
				}
				List<User> users = starBo.getUsers();
				if (users == null)
					users = new ArrayList<User>();
				// For example, with a count of 3, checking puts the current user at the front of
				// the list and sets the count to 4. Unchecking removes entries matching myId and
				// sets the count back to 3.
				if (isChecked) {
					dynamicHelper.showStarAnim(like_one_plus_tv);
					User user = dynamicHelper.getMyInfo();
					users.add(0, user); 
					starBo.setUsers(users);
					starBo.setCount(starBo.getCount() + 1);
					dynamicData.setStar(true);
					dynamicHelper.doStarAction(dynamicData.getId());
				} else {
					if (users.size() > 0) {
						for (int i = 0; i < users.size(); i++) {
							if (users.get(i).getId() == myId) {
								users.remove(i);
							}
						}
						starBo.setUsers(users);
					}
					starBo.setCount(starBo.getCount() - 1);
					dynamicData.setStar(false);
					dynamicHelper.doUnStarAction(dynamicData.getId());
				}
				// The like line is redrawn from the changed starBo right away, before doStarAction
				// or doUnStarAction has any result.
				int starCount = starBo.getCount();
				if (starCount > 0) {
					if (users != null && users.size() > 0) {
						dynamicHelper.setLikeUsers(DynamicDetailActivity.this, users, starCount, like_people_tv);
					} else {
						String formatString = String.format(getString(R.string.moxin_like_user01), starCount);
						like_people_tv.setText(formatString);
					}
					like_people_container_ll.setVisibility(View.VISIBLE);
				} else {
					like_people_container_ll.setVisibility(View.GONE);
				}
				dynamicHelper.setLikeUsers(DynamicDetailActivity.this, starBo.getUsers(), starBo.getCount(), like_people_tv);
			}

		});

		// On the user's own post the collect button and its divider are hidden. A null author
		// gives id 0, which also matches when myId stayed 0.
		long userId = 0;
		if(dynamicData.getUser()!=null){
			userId = dynamicData.getUser().getId();
		}
		if (userId == myId) {
			collection_ll.setVisibility(View.GONE);
			findViewById(R.id.line_collect).setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the activity card from the post's ActivityBo. Start and end times are cut to their
	 * first ten characters, so both must be non-null and at least ten long.
	 */
	private void setDynamicDatas(final MoxinDynamicData dynamicData) {
		ActivityBo activityBo = dynamicData.getActivtyBo();
		if(activityBo!=null){
			String theme = activityBo.getTheme();
			String startTime = activityBo.getStartTime().substring(0, 10);
			String endTime = activityBo.getEndTime().substring(0, 10);
			String address = activityBo.getAddress();
			String picture = activityBo.getPicture();
			int count = activityBo.getCount();
			if (!TextUtils.isEmpty(picture)) {
				// The picture is loaded as a 250 by 250 thumbnail only when a URL is present.
				BaseApplication.sImageLoader.displayThumbnailImage(picture, activity_image, 250, 250);
			}
			activity_name_tv.setText(theme);
			activity_validity_tv.setText(startTime + "~" + endTime);
			acitivity_address_tv.setText(address);
			String countString=String.format(getResources().getString(R.string.dynamic_join_activity_count),count);
			activity_join_count_tv.setText(countString);
		}
		// Attached even when activityBo is null. It passes the post's topicId, cast to int, as the
		// activity id, with type 1 and shopId -1.
		activity_container_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DynamicDetailActivity.this, ActivityDetails.class);
				intent.putExtra("type", 1);
				intent.putExtra("activityId", (int)dynamicData.getTopicId());
				intent.putExtra("shopId", -1);
				startActivity(intent);
			}
		});
	}

	/**
	 * Collects each resource value into postImages and hands them to imageUtils. Forwarded images
	 * use showForwardImage with a null third argument; the post's own images use showImage.
	 */
	private void setPostImages(LinearLayout imageContainer,List<PostResourceBo> postResourceBo,boolean isForward) {
		postImages.clear();
		for (PostResourceBo bo : postResourceBo) {
			postImages.add(bo.getResourceValue());
		}
		if(isForward){
			imageUtils.showForwardImage(imageContainer, postImages,null);
		}else{
			imageUtils.showImage(imageContainer, postImages);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			doBackAction();
			break;
		case R.id.detail_like_ll:
			// Flipping the checkbox fires the like listener set in setDetailDatas, which does the
			// local update and the server call.
			like_cb.setChecked(like_cb.isChecked() ? false : true);
			
			break;
		case R.id.detail_forward_ll:
			if (dynamicData != null) {
				// A forward whose forward object is missing shows a deleted toast instead of
				// forwarding. Original posts always forward. Nothing happens before the post has
				// loaded.
				if (dynamicData.getForwardId() != 0) {
					if (dynamicData.getForward() != null) {
						dynamicHelper.doForwardMoxin(dynamicData);
					} else {
						Toast.makeText(this, getString(R.string.community_dynamic_was_deleted), Toast.LENGTH_SHORT).show();
					}
				}else{
					dynamicHelper.doForwardMoxin(dynamicData);
				}
			}
			break;
		case R.id.detail_collection_ll:
			// Flipping collection_cb fires onCheckedChanged, which sends collect or uncollect.
			collection_cb.setChecked(collection_cb.isChecked() ? false : true);
			break;
		case R.id.detail_comment_ll:
			// A top-level comment: the face panel is closed, the generic hint is set, and the send
			// button's tag is cleared so send posts without a reply target.
			openCommentDialog(v);
			reply_expression_cb.setChecked(false);
			reply_et.setHint(getString(R.string.moxin_say_something));
			reply_bt.setTag(null);
			break;
		case R.id.rightImg:
			if (dynamicData != null) {
				showMoreOperationMenu();
			}
			break;
		case R.id.dynamic_avatar:
		case R.id.dynamic_name:
			
			if(dynamicData!=null && dynamicData.getUser()!=null){
				long id=dynamicData.getUser().getId();
				dynamicHelper.goToPersonCenter(id);
			}
			break;
		case R.id.dynamic_publish_location:
			if(dynamicData!=null){
				dynamicHelper.goToMap(dynamicData);
			}
			break;
		case R.id.dynamic_like_people_container:
			if(dynamicData!=null){
				dynamicHelper.goToLikePersonActivity(this, dynamicData.getId());
			}
			break;
		case R.id.reply_et:
			// Tapping the text field closes the face panel so the keyboard and faces are not both
			// shown.
			reply_expression_cb.setChecked(false);
			expression_container_view.setVisibility(View.GONE);
			break;
		case R.id.reply_send_bt:
			// Text is trimmed first, so blank or space-only replies are ignored.
			String replyContent = reply_et.getText().toString().trim();
			if(!TextUtils.isEmpty(replyContent) && canReply){
				Object obj=v.getTag();
				// A CommentBos tag, set in onCommentClick, makes this a reply to that comment's
				// publisher; otherwise the reply user is null.
				if(obj!=null && obj instanceof CommentBos){
					CommentBos data=(CommentBos)v.getTag();
					User replyUser = data.getPublishUser();
					dynamicHelper.doCommentAction(dynamicData, commentDatas, replyUser, replyContent);
				}else{
					dynamicHelper.doCommentAction(dynamicData, commentDatas, null, replyContent);
				}

				// commentDatas was handed to the helper. The list is redrawn, the comment area is
				// shown or hidden by its size, and the bar is cleared and closed.
				commentAdapter.notifyDataSetChanged();
				checkIfShowCommentArea();
				reply_et.setText("");
				replyPopWindow.dismiss();
			}
			break;
		}
	}

	/**
	 * Shows the comment area only while commentDatas has at least one entry.
	 */
	private void checkIfShowCommentArea() {
		if ((commentDatas != null) && (commentDatas.size() > 0)
				) {
			comment_container_ll.setVisibility(View.VISIBLE);
		} else {
			comment_container_ll.setVisibility(View.GONE);
		}
	}
	/**
	 * Shows the popup at the bottom of the window only if it is not already up, then asks for the
	 * keyboard after 300 ms.
	 */
	private void openCommentDialog(View v) {
		if(!replyPopWindow.isShowing()){
			replyPopWindow.showAtLocation(v,Gravity.BOTTOM,0,0);
		}
		Handler mHandler=new Handler();
		openKeyboard(mHandler,300);
	}
	/**
	 * showSoftInput leaves the keyboard up if it is already showing. The delay gives the popup
	 * time to show first.
	 */
	private void openKeyboard(Handler mHandler,int delay){
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				reply_et.requestFocus();
				inputManager.showSoftInput(reply_et, 0);
				}
		}, delay);
	}
	/**
	 * Menu item order must match the positions handled in onActionSheetItemClick. Others' topic
	 * posts offer only report. Others' other posts offer block then report. The user's own post
	 * offers only delete.
	 */
	private void showMoreOperationMenu() {
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle(getString(com.evsarex.lib.R.string.cancel));
		// A null author keeps -1, so the menu is built as for someone else's post.
		long id=-1;
		if(dynamicData.getUser()!=null){
			id=dynamicData.getUser().getId();
		}
		if (id != myId) {
			if(postType==TYPE_TOPIC){
				menuView.addItems(getString(R.string.friends_report));
			}else{
				menuView.addItems(getString(R.string.circle_focus_block_dynamic), getString(R.string.friends_report));
			}
		} else {
			menuView.addItems(getString(R.string.grout_delete_delete));
		}
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	@Override
	public void onActionSheetItemClick(int itemPosition) {
		long id = 0;
		if(dynamicData.getUser()!=null){
			id = dynamicData.getUser().getId();
		}
		if (id != myId) {
			if(postType==TYPE_TOPIC){
				switch (itemPosition) {
				case 0:
					dynamicHelper.doReportAction(this, dynamicData);
					break;
				}
			}else{
				switch (itemPosition) {
				case 0:
					showBlockDynamicDialog();
					break;
				case 1:
					dynamicHelper.doReportAction(this, dynamicData);
					break;
				}
			}
		} else {
			switch (itemPosition) {
			case 0:
				showDeleteDynamicDialog();
				break;
			}
		}
	}
	/**
	 * Button2 confirms and button1 cancels. Confirming calls doIgnore, whose success arrives in
	 * doIgnoreDynamicSuccess, which closes this screen.
	 */
	private void showBlockDynamicDialog() {
		mBlockDialog = new BaseDialog(this);
		mBlockDialog.setMessage(getString(R.string.circle_focus_whether_block_dynamic));
		mBlockDialog.setButton2(getString(R.string.mx_selector_main_confirm), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mBlockDialog.dismiss();
				dynamicHelper.doIgnore(dynamicData.getId());
			}
		});
		mBlockDialog.setButton1(getString(R.string.mx_selector_main_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mBlockDialog.dismiss();
			}
		});
		mBlockDialog.setButton1Background(R.drawable.bg_button_dialog_1);
		mBlockDialog.setButton2Background(R.drawable.bg_button_dialog_2);
		mBlockDialog.show();
	}
	/**
	 * Same layout as the block dialog. Confirming calls deleteDynamic, whose success arrives in
	 * doDeleteDynamicSuccess.
	 */
	private void showDeleteDynamicDialog() {
		mDeleteDialog = new BaseDialog(this);
		mDeleteDialog.setMessage(getString(R.string.dynamic_confirm_delete));
		mDeleteDialog.setButton2(getString(R.string.mx_selector_main_confirm), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDeleteDialog.dismiss();
				dynamicHelper.deleteDynamic(dynamicData.getId());
			}
		});
		mDeleteDialog.setButton1(getString(R.string.mx_selector_main_cancel), new DialogInterface.OnClickListener() {
			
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
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.detail_collection:
			if (isChecked) {
				// Only the request is sent here; isCollected changes later in doCollectionSuccess
				// or doUncollectionSuccess.
				dynamicHelper.doCollectMoxin(dynamicData.getId());
			} else {
				dynamicHelper.deleteCollectMoxin(dynamicData.getId());
			}
			break;
		case R.id.reply_expression_cb:
			if(isChecked){
				// Opening the face panel hides the keyboard so the two do not stack.
				expression_container_view.setVisibility(View.VISIBLE);
				inputManager.hideSoftInputFromWindow(buttonView.getWindowToken(), 0);
			}else{
				expression_container_view.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void onCommentClick(View v, final CommentBos data,final int commentPos) {
		User publishUser = data.getPublishUser();
		long userId = publishUser.getId();
		if(myId==userId){
			showDeleteCommentMenu(data,commentPos);
		}else{
			openCommentDialog(v);
			reply_expression_cb.setChecked(false);
			reply_et.setHint(getString(R.string.moxin_reply)+data.getPublishUser().getName());
			// The tag tells the send branch in onClick which comment's publisher to reply to.
			reply_bt.setTag(data);
		}
		
	}
	/**
	 * A one-item sheet whose position 0 deletes the comment. commentPos is passed along so the
	 * removal can target that row.
	 */
	public void showDeleteCommentMenu(final CommentBos data,final int commentPos) {
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle(getString(com.evsarex.lib.R.string.cancel));
		menuView.addItems(getString(R.string.grout_delete_delete));
		menuView.setItemClickListener(new MenuItemClickListener() {
			
			@Override
			public void onActionSheetItemClick(int itemPosition) {
				switch (itemPosition) {
				case 0:dynamicHelper.deleteComment(data.getId(), 0, commentPos);
					break;

				}
			}


		});
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}
	/**
	 * These four callbacks update the flags only after server success, so the result extras report
	 * confirmed state.
	 */
	@Override
	public void doCollectionSuccess() {
		isCollected=true;
	}

	@Override
	public void doUncollectionSuccess() {
		isCollected=false;
	}

	@Override
	public void doStarSuccess() {
		isStar=true;
	}

	@Override
	public void doUnStarSuccess() {
		isStar=false;
	}
	/**
	 * Returns RESULT_OK with the position and flags, then finishes, so the calling list can update
	 * or drop its row.
	 */
	public void doBackAction(){
		Intent intent=new Intent();
		intent.putExtra(POST_POSITION, currentPosition);
		intent.putExtra(IS_COLLECTED, isCollected);
		intent.putExtra(IS_STAR, isStar);
		intent.putExtra(IS_IGNORE, isIgnore);
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back is handled on ACTION_DOWN and the event is consumed, so the result is always set
		// through doBackAction.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			doBackAction();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	/**
	 * Delete and block both set isIgnore and leave at once, telling the caller to remove the post.
	 */
	@Override
	public void doDeleteDynamicSuccess() {
		isIgnore=true;
		doBackAction();
	}
	@Override
	public void doIgnoreDynamicSuccess() {
		isIgnore=true;
		doBackAction();
	}
	/**
	 * Closes open dialogs, cancels the last request held by each model, and frees cached images
	 * and faces.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mBlockDialog!=null){
			mBlockDialog.dismiss();
			mBlockDialog=null;
		}
		if(mDeleteDialog!=null){
			mDeleteDialog.dismiss();
			mDeleteDialog=null;
		}
		if(mBlockDialog!=null){
			mBlockDialog.dismiss();
			mBlockDialog=null;
		}
		if(commentModel!=null){
			commentModel.cancelRequest();
			commentModel=null;
		}
		if (dynamicModel != null) {
			dynamicModel.cancelRequest();
			dynamicModel = null;
		}
		if (imageUtils != null) {
			imageUtils.clearMemory();
		}
		if (faceUtils != null) {
			faceUtils.clearCache();
		}
		BaseApplication.sImageLoader.clearMemoryCache();
		System.gc();
	}
	/**
	 * The count is raised locally rather than fetched again, and the list is redrawn.
	 */
	@Override
	public void commentSuccess() {
		commentCount++;
		comment_count_tv.setText("("+commentCount+")");
		commentAdapter.notifyDataSetChanged();
	}
	@Override
	public void deleteCommentSuccess(int dynamicPosition,int pos) {
		if(pos<commentDatas.size()){
			commentDatas.remove(pos);
			commentCount--;
			comment_count_tv.setText("("+commentCount+")");
		}
		commentAdapter.notifyDataSetChanged();
	}

}
