/*
 * Shows the comment list of one post (a "dynamic") passed in through the Intent, together with
 * like, forward, collect, comment and more-actions controls. The comment list is fetched page by
 * page. Replies are typed in a bottom popup that has an expression panel. Like, collect, comment,
 * delete and block actions go through DynamicGeneralHelper, and its success callbacks update the
 * local flags and the count label. When the screen closes, the post position and the star,
 * collected and ignore flags go back as the activity result.
 */
package com.evsarex.home.page;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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

import com.drasarel.community.MoxinCommentFaceUtils;
import com.drasarel.community.adapter.MoxinCommentAdapter;
import com.drasarel.community.adapter.MoxinCommentAdapter.OnCommentItmeClickListener;
import com.drasarel.community.bean.MoxinCommentBean;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.CommentBos;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.User;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.home.page.DynamicGeneralHelper.OnCommentListener;
import com.evsarex.home.page.DynamicGeneralHelper.OnGeneralActionSuccessListener;
import com.evsarex.home.page.DynamicGeneralHelper.OnStarActionListener;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout.OnRefreshListener;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.evsarex.view.ActionSheet;
import com.evsarex.view.PasteEditText;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多评论
 */
public class MoreCommentActivity extends DrasarelBaseActivity implements
		OnClickListener, ActionSheet.MenuItemClickListener, MXRequestCallBack, OnGeneralActionSuccessListener, OnStarActionListener, OnCommentListener, OnCheckedChangeListener, OnCommentItmeClickListener {

	/**
	 * Intent extra key for the serialized MoxinDynamicData that getIntentParams reads.
	 */
	public static final String DYNAMIC_DATA = "dynamic_data";
	/** Bar */
	private ImageView back_iv, more_iv;
	/**
	 * comment_count_tv shows the total as "(n)". It is set from the server total on the first page
	 * and adjusted locally after each comment or delete.
	 */
	private TextView title_tv, comment_count_tv;
	
	/** 点赞 */
	private LinearLayout like_ll;
	private TextView like_one_plus_tv;
	private CheckBox like_cb;
	/** 转发 */
	private LinearLayout forward_ll;
	/** 收藏 */
	private LinearLayout collection_ll;
	private CheckBox collection_cb;
	/** 刷新列表 */
	private PullToRefreshLayout comment_refresh_layout;
	private PullableListView comment_refresh_listview;
	/** 评论入口 */
	private LinearLayout comment_ll;
	
	/** 回复操作 */
	private PopupWindow replyPopWindow;
	private PasteEditText reply_et;
	private CheckBox reply_expression_cb;
	private Button reply_bt;
	private View expression_container_view;
	
	
	/** 数据模型 */
	private MoxinDynamicData dynamicData;
	
	
	/** 关键数值 */
	private int currentPosition;
	/**
	 * Id of the shown post. It is used in the comment URL and stays 0 when the Intent carries no
	 * dynamic data.
	 */
	private long postId;
	/** 翻页 */
	private int pageIndex = 0;
	/** 评论列表 */
	private List<CommentBos> commentDatas = new ArrayList<CommentBos>();
	private MoxinCommentAdapter commentAdapter;
	private MXBaseModel<MoxinCommentBean> commentModel;
	/**
	 * Total taken from the server response, then incremented or decremented locally so the label
	 * tracks posted and deleted comments without a reload.
	 */
	private int commentCount = 0;
	/** 用户ID */
	private long myId;
	
	/** 是否允许回复 */
	private boolean canReply = true;
	/** 首次加载时显示加载框 */
	private boolean showLoadingDialog = true;
	
	
	/** 事件辅助类 */
	private DynamicGeneralHelper dynamicHelper;
	/**
	 * Kept in fields so onDestroy can dismiss any that are still open.
	 */
	private BaseDialog mBlockDialog, mDeleteDialog;
	
	private InputMethodManager inputManager;
	
	/**
	 * Created once, in initReplayPopupWindow, and its cache is cleared in onDestroy.
	 */
	private MoxinCommentFaceUtils faceUtils = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_detail);
		// The steps run in this order because the reply views and helper must exist before the
		// first page is requested. getIntentParams also expects the bar checkboxes to be bound
		// already.
		getIntentParams();
		initReplayPopupWindow();
		initEvents();
		getCommentDatas(pageIndex);
	}

	
	private void getIntentParams() {
		Intent it = getIntent();
		if (it != null) {
			// post_position is only carried through and handed back by doBackAction.
			currentPosition = it.getIntExtra("post_position", 0);
			dynamicData = (MoxinDynamicData) it.getSerializableExtra(DYNAMIC_DATA);
			if (dynamicData != null) {
				postId = dynamicData.getId();
			}
			// setButtonStatus reads dynamicData without a null check, so it relies on the extra
			// being present.
			setButtonStatus();
		}
	}


	/**
	 * These flags mirror the server state confirmed by the helper's success callbacks and are
	 * returned by doBackAction. isIgnore turns true after a delete or block.
	 */
	private boolean isStar ,isCollected ,isIgnore;
	private void setButtonStatus() {
		
		String id = BaseApplication.getInstance().getmLoginBean().getData().getUserId();
		try {
			// If the stored user id is not numeric, the exception is only logged and myId keeps
			// its previous value, 0 on first use.
			myId = Long.parseLong(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These locals shadow the fields of the same names, and the next two lines copy them
		// across.
		boolean isStar = dynamicData.isStar();
		boolean isCollected = dynamicData.isFavorites();
		this.isStar = isStar;
		this.isCollected = isCollected;
		// The initial checked states are applied before either listener is attached. That way
		// restoring the post's state does not send a star or collect request.
		if(isStar){
			like_cb.setChecked(true);
		}
		if(isCollected){
			collection_cb.setChecked(true);
		}
		collection_cb.setOnCheckedChangeListener(this);
		like_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking the box plays the +1 animation and sends a star request. Unchecking
				// sends an unstar request. The flags change only when the helper reports success.
				if(isChecked){
					dynamicHelper.showStarAnim(like_one_plus_tv);
					dynamicHelper.doStarAction(dynamicData.getId());
				}else{
					dynamicHelper.doUnStarAction(dynamicData.getId());
				}
			}
		});
		long userId = dynamicData.getUser().getId();
		// A user cannot collect their own post, so the collect entry is hidden.
		if(userId == myId){
			collection_ll.setVisibility(View.GONE);
		}
	}

	
	/** 初始化回复框弹出表情布局 */
	private void initReplayPopupWindow() {
		View replyView = LayoutInflater.from(this).inflate(R.layout.item_dynamic_reply, null);
		LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
		// The popup width and height come from these params, FILL_PARENT by WRAP_CONTENT, so the
		// popup is full width with the height of its content.
		params.gravity = Gravity.BOTTOM;
        replyView.setLayoutParams(params);
        reply_et = (PasteEditText) replyView.findViewById(R.id.reply_et);
        reply_expression_cb = (CheckBox) replyView.findViewById(R.id.reply_expression_cb);
        reply_bt = (Button) replyView.findViewById(R.id.reply_send_bt);
        /** 表情包 */
        expression_container_view = replyView.findViewById(R.id.expression_container);
        ViewPager expression_vp = (ViewPager) replyView.findViewById(R.id.view_pager);
        if (faceUtils == null) {
        	// The face helper is bound to this popup's edit text and pager.
        	faceUtils = new MoxinCommentFaceUtils(this, replyView, reply_et, expression_vp);
        }
        replyPopWindow = new PopupWindow(replyView, params.width, params.height);
        // Resize mode makes the window shrink for the soft keyboard instead of panning. The popup
        // is focusable so its edit text can take input.
        replyPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        replyPopWindow.setFocusable(true);
        replyPopWindow.setOutsideTouchable(true);
        replyPopWindow.setBackgroundDrawable(new ColorDrawable(0));

		// One handler serves all three views: send goes to onClick, the expression toggle to
		// onCheckedChanged, and a tap on the text closes the expression panel.
		reply_bt.setOnClickListener(this);
		reply_expression_cb.setOnCheckedChangeListener(this);
		reply_et.setOnClickListener(this);
	}	
	
	@Override
	protected void initView() {
		back_iv = (ImageView) findViewById(R.id.back);
		title_tv = (TextView) findViewById(R.id.titleText);
		title_tv.setText(getString(R.string.dynamic_more_comment));
		
		/** 更多 */
		more_iv = (ImageView) findViewById(R.id.rightImg);
		more_iv.setVisibility(View.VISIBLE);
		more_iv.setImageResource(R.drawable.ic_detail_more);
		comment_count_tv = (TextView) findViewById(R.id.dynamic_comment_count);
		/** 点赞 */
		like_ll = (LinearLayout) findViewById(R.id.detail_like_ll);
		like_one_plus_tv = (TextView) findViewById(R.id.dynamic_like_one_plus);
		like_cb = (CheckBox) findViewById(R.id.detail_like);
		/** 转发 */
		forward_ll = (LinearLayout) findViewById(R.id.detail_forward_ll);
		/** 收藏 */
		collection_ll = (LinearLayout) findViewById(R.id.detail_collection_ll);
		collection_cb = (CheckBox) findViewById(R.id.detail_collection);
		/** 评论 */
		comment_ll = (LinearLayout) findViewById(R.id.detail_comment_ll);
		/** 评论列表 */
		comment_refresh_layout = (PullToRefreshLayout) findViewById(R.id.detail_refresh_layout);
		comment_refresh_listview = (PullableListView) findViewById(R.id.detail_refresh_listview);
		// The mode value is passed through to PullableListView unchanged.
		comment_refresh_listview.setPullToRefreshMode(2);
	}

	@Override
	protected void initEvents() {
		// The helper reports back through three listener interfaces implemented by this activity,
		// so the flags and the comment list change only on its callbacks.
		dynamicHelper = new DynamicGeneralHelper(this);
		dynamicHelper.setOnActionSuccessListeiner(this);
		dynamicHelper.setOnStarActionListeiner(this);
		dynamicHelper.setCommentListener(this);
		// The adapter shares the commentDatas list by reference. Edits to the list show after
		// notifyDataSetChanged.
		commentAdapter = new MoxinCommentAdapter(this, commentDatas, R.layout.item_moxin_comment);
		commentAdapter.setOnCommentItemClickListener(this);
		comment_refresh_listview.setAdapter(commentAdapter);
		inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		/** 基本事件 */
		back_iv.setOnClickListener(this);
		more_iv.setOnClickListener(this);
		like_ll.setOnClickListener(this);
		forward_ll.setOnClickListener(this);
		collection_ll.setOnClickListener(this);
		comment_ll.setOnClickListener(this);
		
		/** 刷新 */
		comment_refresh_layout.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// pageIndex is advanced before the request. receive steps it back when the page
				// fails or comes back empty, so the next pull retries the same index.
				pageIndex += 1;
				getCommentDatas(pageIndex);
			}
		});
	}
	
	
	/** 网络获取 */
	private void getCommentDatas(int index) {
		// A new model is built for each page and replaces the old one, so onDestroy cancels only
		// the latest request.
		commentModel = new MXBaseModel<MoxinCommentBean>(this, MoxinCommentBean.class);
		Map<String, Object> mParams = new HashMap<String, Object>();
		// The request sends the page number as "begin" and a fixed 10 as "end". For example, the
		// third pull sends begin=2 and end=10.
		mParams.put("begin", index);
		mParams.put("end", 10);
		String url = String.format(URLConfig.POST_COMMENT_OPERATE, postId);
		if (showLoadingDialog) {
			showLoading();
		}
		commentModel.httpJsonRequest(0, url, mParams, this);
	}
	
	
	@Override
	public void receive(int httpStatusCode, Object data) {
		// The refresh state is settled first, using pageIndex before any rollback. A failed
		// load-more from page 3 still finishes as a load-more and only then drops back to 2.
		setRefreshStatus();
		if (data != null && data instanceof MoxinCommentBean) {
			MoxinCommentBean bean = (MoxinCommentBean) data;
			if (bean.isResult()) {
				commentCount = bean.getTotalCount();
				setCommentDatas(bean.getData());
			} else {
				// A response with result false is treated like a failed page: the index drops by
				// one and never below 0.
				pageIndex = pageIndex > 0 ? pageIndex - 1 : pageIndex;
			}
		} else {
			pageIndex = pageIndex > 0 ? pageIndex - 1 : pageIndex;
			// A null or unexpected response also rolls the page back and shows the HTTP error
			// toast for the status code.
			ShowUtil.showHttpRequestErrorResutToast(this, httpStatusCode, data);
		}
	}
	
	
	private void setRefreshStatus() {
		// The loading dialog only covers the first request, so later load-more calls show only the
		// pull footer.
		if (showLoadingDialog) {
			dissmisLoading();
			showLoadingDialog = false;
		}
		// Page 0 finishes the pull-down header, and any later page finishes the load-more footer.
		if (pageIndex == 0) {
			comment_refresh_layout.refreshFinish(PullToRefreshLayout.SUCCEED);
		} else {
			comment_refresh_layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}
	
	/**
	 * Merges one fetched page into the adapter list.
	 */
	private void setCommentDatas(List<CommentBos> commentBos) {
		// A null or empty page leaves the list and the count label unchanged and steps the page
		// back.
		if (commentBos == null || commentBos.size() < 1) {
			pageIndex = pageIndex > 0 ? pageIndex - 1 : pageIndex;
			return;
		}
		// Page 0 replaces the list and sets the count label from the server total. Later pages
		// only append, so the label keeps the first total plus local changes.
		if (pageIndex == 0) {
			comment_count_tv.setText("("+commentCount+")");
			commentDatas.clear();
		}
		commentDatas.addAll(commentBos);
		commentAdapter.notifyDataSetChanged();
	}

	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			/** 返回 */
			doBackAction();
			break;
		case R.id.detail_like_ll:
			/** 点赞 */
			like_cb.setChecked(!like_cb.isChecked());
			break;
		case R.id.detail_forward_ll:
			/** 转发 */
			if (dynamicData.getForwardId() != 0) {
				if (dynamicData.getForward() != null) {
					dynamicHelper.doForwardMoxin(dynamicData);
				} else {
					Toast.makeText(this, getString(R.string.community_dynamic_was_deleted), Toast.LENGTH_SHORT).show();
				}
			} else {
				dynamicHelper.doForwardMoxin(dynamicData);
			}
			break;
		case R.id.detail_collection_ll:
			/** 收藏 */
			collection_cb.setChecked(!collection_cb.isChecked());
			break;
		case R.id.detail_comment_ll:
			/** 评论 */
			openCommentDialog(v);
			// Clearing the tag makes the next send a top-level comment rather than a reply, and
			// the default hint is restored.
			reply_bt.setTag(null);
			reply_expression_cb.setChecked(false);
			reply_et.setHint(getString(R.string.moxin_say_something));
			break;
		case R.id.rightImg:
			/** 更多操作 */
			showMoreOperationMenu();
			break;
			/** 点赞人 */
		case R.id.dynamic_like_people_container:
			dynamicHelper.goToLikePersonActivity(this, dynamicData.getId());
			break;
		case R.id.reply_et:
			reply_expression_cb.setChecked(false);
			expression_container_view.setVisibility(View.GONE);
			break;
		case R.id.reply_send_bt:
			/** 发送回复 */
			String replyContent = reply_et.getText().toString().trim();
			// Only non-blank trimmed text is sent. The send button's tag chooses the target: a
			// CommentBos replies to its publisher, while null makes a plain comment.
			if (!TextUtils.isEmpty(replyContent) && canReply) {
				Object obj = v.getTag();
				if (obj != null && obj instanceof CommentBos) {
					CommentBos data = (CommentBos) v.getTag();
					User replyUser = data.getPublishUser();
					// The helper receives the shared commentDatas list. The adapter is refreshed
					// right after, and commentSuccess later updates the count.
					dynamicHelper.doCommentAction(dynamicData, commentDatas, replyUser, replyContent);
				} else {
					dynamicHelper.doCommentAction(dynamicData, commentDatas, null, replyContent);
				}
				commentAdapter.notifyDataSetChanged();
				reply_et.setText("");
				// The text is cleared and the popup closed right away, whatever the result of the
				// request.
				replyPopWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

	
	
	/** 收藏和表情包选择 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.detail_collection:
			// The collect checkbox drives the collect and uncollect requests. Its area click in
			// onClick toggles this box, so both paths end here.
			if (isChecked) {
				dynamicHelper.doCollectMoxin(dynamicData.getId());
			} else {
				dynamicHelper.deleteCollectMoxin(dynamicData.getId());
			}
			break;
		case R.id.reply_expression_cb:
			// Showing the expression panel hides the keyboard so the two do not stack. Unchecking
			// only hides the panel and does not reopen the keyboard.
			if (isChecked) {
				expression_container_view.setVisibility(View.VISIBLE);
				inputManager.hideSoftInputFromWindow(buttonView.getWindowToken(), 0);
			} else {
				expression_container_view.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}


	
	
	/** 回复 */
	@Override
	public void onCommentClick(View view, final CommentBos data, final int commentPos) {
		// A tap on one's own comment offers deletion. A tap on anyone else's comment opens the
		// reply popup aimed at that comment's publisher.
		User publishUser = data.getPublishUser();
		long userId = publishUser.getId();
		if (myId == userId) {
			showDeleteCommentMenu(data, commentPos);
		} else {
			openCommentDialog(view);
			reply_expression_cb.setChecked(false);
			reply_et.setHint(getString(R.string.moxin_reply) + data.getPublishUser().getName());
			
			// The tagged comment tells onClick whom the next send replies to. The tag stays until
			// the comment entry clears it.
			reply_bt.setTag(data);
		}
	}
	
	/** 删除回复 */
	public void showDeleteCommentMenu(final CommentBos data, final int commentPos) {
		// The theme is applied before the ActionSheet is built.
		setTheme(R.style.ActionSheetStyleIOS7);
		final ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle(getString(com.evsarex.lib.R.string.cancel));
		menuView.addItems(getString(R.string.grout_delete_delete));
		menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
			
			@Override
			public void onActionSheetItemClick(int itemPosition) {
				switch (itemPosition) {
				case 0:
					// The sheet has one item, delete at index 0. commentPos goes with the request
					// so deleteCommentSuccess can remove the matching row. The 0 passed as the
					// dynamic position is not used by that callback here.
					dynamicHelper.deleteComment(data.getId(), 0, commentPos);
					break;
				}
			}
		});
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}
	
	
	private void openCommentDialog(View v) {
		// The popup is shown only once per opening. Repeated taps just request the keyboard again.
		if (!replyPopWindow.isShowing()) {
			replyPopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
		/** 打开键盘 */
		openKeyboard(new Handler(), 300);
	}
	
	/** 打开键盘 */
	private void openKeyboard(final Handler mHandler, final int delayMillis) {
        // Focus and the keyboard request are delayed by the given milliseconds, 300 from
        // openCommentDialog, so they run after the popup has been shown.
        mHandler.postDelayed(new Runnable() { 
            @Override
			public void run() { 
            	reply_et.requestFocus();
            	inputManager.showSoftInput(reply_et, 0);
            } 
        }, delayMillis);
	}
	
	
	/** 显示更多Menu */
	private void showMoreOperationMenu(){
		setTheme(R.style.ActionSheetStyleIOS7);
		final ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle(getString(com.evsarex.lib.R.string.cancel));
		long id = dynamicData.getUser().getId();
		// Other users' posts get share, block and report. The user's own post gets share and
		// delete. onActionSheetItemClick repeats the same owner test to map the item index.
		if(id !=myId){
			menuView.addItems(getString(R.string.moxin_action_share),getString(R.string.circle_focus_block_dynamic),getString(R.string.friends_report));
		}else{
			menuView.addItems(getString(R.string.moxin_action_share),getString(R.string.grout_delete_delete));
		}
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}
	
	@Override
	public void onActionSheetItemClick(int itemPosition) {
		long id = dynamicData.getUser().getId();
		// For others' posts, index 0 shows a share toast, 1 asks to block and 2 reports. For one's
		// own post, only index 1 (delete) is handled.
		if(id !=myId){
			switch (itemPosition) {
			case 0:
				Toast.makeText(this, "Share", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				//屏蔽
				showBlockDynamicDialog();
				break;
			case 2:
				//举报
				dynamicHelper.doReportAction(this, dynamicData);
				break;
			}
		}else{
			switch (itemPosition) {
			case 1:
				showDeleteDynamicDialog();
				break;
			}
		}
	}
	
	
	private void showBlockDynamicDialog(){
		mBlockDialog = new BaseDialog(this);
		mBlockDialog.setMessage(getString(R.string.circle_focus_whether_block_dynamic));
		mBlockDialog.setButton2(getString(R.string.mx_selector_main_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// Confirming closes the dialog and asks the helper to ignore the post.
            	// doIgnoreDynamicSuccess then closes the screen.
            	mBlockDialog.dismiss();
				dynamicHelper.doIgnore(dynamicData.getId());
            }
        });
		mBlockDialog.setButton1(getString(R.string.mx_selector_main_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	mBlockDialog.dismiss();
            }
        });
		mBlockDialog.setButton1Background(R.drawable.bg_button_dialog_1);
		mBlockDialog.setButton2Background(R.drawable.bg_button_dialog_2);
		mBlockDialog.show();
	}
	
	private void showDeleteDynamicDialog() {
		mDeleteDialog = new BaseDialog(this);
        mDeleteDialog.setMessage(getString(R.string.dynamic_confirm_delete));
		mDeleteDialog.setButton2(getString(R.string.mx_selector_main_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	mDeleteDialog.dismiss();
            	// After a confirmed delete, doDeleteDynamicSuccess sets isIgnore and leaves
            	// through doBackAction.
            	dynamicHelper.deleteDynamic(dynamicData.getId());
            }
        });
		mDeleteDialog.setButton1(getString(R.string.mx_selector_main_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	mDeleteDialog.dismiss();
            }
        });
		mDeleteDialog.setButton1Background(R.drawable.bg_button_dialog_1);
		mDeleteDialog.setButton2Background(R.drawable.bg_button_dialog_2);
		mDeleteDialog.show();
	}
	
	
	
	public void doBackAction(){
		Intent it = new Intent();
		// Every exit path (back icon, back key, delete or block success) goes through here and
		// always returns RESULT_OK with the position and the three flags.
		it.putExtra("post_position", currentPosition);
		it.putExtra("is_collected", isCollected);
		it.putExtra("is_star", isStar);
		it.putExtra("is_ignore", isIgnore);
		setResult(Activity.RESULT_OK, it);
		finish();
	}
	
	
	/** 点击返回键 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
    	// Only the back key's down event is consumed and routed to doBackAction. Other keys go to
    	// the default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        	doBackAction();
        } else {
        	flag = super.onKeyDown(keyCode, event);
        }
    	return flag;
    }


	
	@Override
	public void doCollectionSuccess() {
		isCollected = true;
	}
	
	@Override
	public void doUncollectionSuccess() {
		isCollected = false;
	}
	
	@Override
	public void doDeleteDynamicSuccess() {
		isIgnore = true;
		doBackAction();
	}


	@Override
	public void doIgnoreDynamicSuccess() {
		isIgnore = true;
		doBackAction();
	}
	@Override
	public void doStarSuccess() {
		isStar = true;
	}


	@Override
	public void doUnStarSuccess() {
		isStar = false;
	}


	@Override
	public void commentSuccess() {
		// Increments the local total and refreshes the label without fetching again. For example,
		// "(12)" becomes "(13)".
		commentCount ++;
		comment_count_tv.setText("("+commentCount+")");
		commentAdapter.notifyDataSetChanged();
	}


	@Override
	public void deleteCommentSuccess(int dynamicPosition, int pos) {
		// A removal happens only when pos is below the current size, and only then is the count
		// lowered. An index beyond the list leaves both unchanged but still refreshes the adapter.
		if(pos < commentDatas.size()){
			commentDatas.remove(pos);
			commentCount --;
			comment_count_tv.setText("("+commentCount+")");
		}
		commentAdapter.notifyDataSetChanged();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the last page request so receive is not called on a destroyed screen, then
		// dismisses any open dialogs and clears the face helper cache.
		if (commentModel != null) {
			commentModel.cancelRequest();
			commentModel = null;
		}
		if (mDeleteDialog != null) {
			mDeleteDialog.dismiss();
			mDeleteDialog = null;
		}
		if (mBlockDialog != null) {
			mBlockDialog.dismiss();
			mBlockDialog = null;
		}
		if (faceUtils != null) {
			faceUtils.clearCache();
		}
	}
}
