/*
 * Shows a paged list of new messages filtered by kind, with a title popup to switch the kind, a
 * footer to load the next page, and per-item deletion. onCreate reads readType from the intent,
 * wires the listeners and requests page 0 of type TYPE_ALL. Each fetch cancels the previous
 * request, and the answer arrives in receive, which replaces or appends rows depending on
 * pageIndex. pageIndex, commentType and readType are shared state: menu choices reset pageIndex
 * and readType, the footer increments pageIndex, and failed loads step it back. Deletion records
 * the tapped row, confirms through an action sheet, and removes the item once the server reports
 * success.
 */
package com.evsarex.home.page;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.community.adapter.MoxinNewMsgAdapter;
import com.drasarel.community.bean.MoxinNewMsgBean;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.log.EvsaRexLog;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.ToolsUtils;
import com.evsarex.view.ActionSheet;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicNewMessageActivity extends DrasarelBaseActivity implements View.OnClickListener,
		CommentSelectPopupWindow.OnMenuItemClickListener, MXRequestCallBack, MoxinNewMsgAdapter.OnItemDeleteListener,
		ActionSheet.MenuItemClickListener {

	private Drawable downArrawDrawable, upArrawDrawable;

	private ImageView back_iv;
	private TextView title_tv;
	private PullToRefreshLayout refresh_layout;
	private PullableListView refersh_listview;
	private View footer;
	private RelativeLayout watch_more_rl;
	private LinearLayout no_msg_ll;

	private boolean isMenuShowing = false;
	private CommentSelectPopupWindow popWindow;
	/**
	 * pageIndex is the page being requested or last loaded; currentPos is the row whose delete
	 * button was last tapped.
	 */
	private int pageIndex, currentPos;
	/** 全部*/
	public static final int TYPE_ALL = 6;
	/** 评论*/
	public static final int TYPE_COMMENT = 1;
	/** 点赞*/
	public static final int TYPE_STAR = 2;
	/** 转发*/
	public static final int TYPE_FORWARD = 3;
	/** 喜欢*/
	public static final int TYPE_LIKE = 4;
	/** 加入我*/
	public static final int TYPE_JOIN_ME = 5;

	private MoxinNewMsgAdapter mAdapter;
	private List<MoxinNewMsgBean.MoxinNewMsgData> newMessageDatas = new ArrayList<MoxinNewMsgBean.MoxinNewMsgData>();
	private MXBaseModel<MoxinNewMsgBean> newMessageModel;
	private MXBaseModel<MXBaseBean> deleteModel;
	private int commentType = TYPE_ALL;
	/**
	 * Sent with every list request; a value of 2 is honoured for one successful load only, after
	 * which setNewMessageData resets it.
	 */
	private int readType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_new_msg);
		getIntentParams();
		// Relies on the view fields having been set by initView, since every listener here is
		// attached to those views.
		initEvents();
		getDataFromServer(pageIndex, commentType);
	}

	private void getIntentParams() {
		Intent data = getIntent();
		if (data != null) {
			readType = data.getIntExtra("readType", 0);
		}
	}

	@Override
	protected void initView() {
		back_iv = (ImageView) findViewById(R.id.back);
		title_tv = (TextView) findViewById(R.id.titleText);
		initDrawable();
		initTitle();

		footer = LayoutInflater.from(this).inflate(R.layout.footer_dynamic_newmsg, null);
		watch_more_rl = (RelativeLayout) footer.findViewById(R.id.footer_check_more);
		refresh_layout = (PullToRefreshLayout) findViewById(R.id.newmsg_refresh_layout);
		refersh_listview = (PullableListView) findViewById(R.id.newmsg_refresh_listview);
		no_msg_ll = (LinearLayout) findViewById(R.id.newmsg_no_msg);

		// The footer holds the check-more row, which loads the next page when tapped.
		refersh_listview.addFooterView(footer);
		refersh_listview.setPullToRefreshMode(-1);
	}

	private void initTitle() {
		title_tv.setText(getString(R.string.mxcomment_all));
		title_tv.setCompoundDrawables(null, null, downArrawDrawable, null);
		title_tv.setCompoundDrawablePadding(ToolsUtils.dip2px(this, 8));
		title_tv.setGravity(Gravity.CENTER);
	}

	private void initDrawable() {
		downArrawDrawable = getResources().getDrawable(R.drawable.ic_per_arrowdown);
		downArrawDrawable.setBounds(0, 0, downArrawDrawable.getMinimumWidth(), downArrawDrawable.getMinimumHeight());
		upArrawDrawable = getResources().getDrawable(R.drawable.ic_per_arrowup);
		upArrawDrawable.setBounds(0, 0, upArrawDrawable.getMinimumWidth(), upArrawDrawable.getMinimumHeight());
	}

	@Override
	protected void initEvents() {
		back_iv.setOnClickListener(this);
		title_tv.setOnClickListener(this);
		watch_more_rl.setOnClickListener(this);

		mAdapter = new MoxinNewMsgAdapter(this, newMessageDatas, R.layout.item_moxin_new_msg);
		refersh_listview.setAdapter(mAdapter);
		mAdapter.setOnItemDeleteListener(this);
		refresh_layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				pageIndex = 0;
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				pageIndex += 1;
			}
		});

		popWindow = new CommentSelectPopupWindow(this, this);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				title_tv.setCompoundDrawables(null, null, downArrawDrawable, null);
				isMenuShowing = false;
			}
		});
	}

	// 获取新消息列表
	private void getDataFromServer(int index, int type) {
		// Cancels the earlier request before starting a new one, so only the latest request's
		// answer is expected in receive.
		if (newMessageModel != null) {
			newMessageModel.cancelRequest();
		}
		newMessageModel = new MXBaseModel<MoxinNewMsgBean>(this, MoxinNewMsgBean.class);
		Map<String, Object> mParams = new HashMap<String, Object>();
		// The page number comes from the pageIndex field. end is the fixed page size of 10, which
		// setNewMessageData compares against to decide whether another page may exist.
		mParams.put("begin", pageIndex);// 分页相关
		mParams.put("end", 10);
		mParams.put("type", type);
		mParams.put("readType", readType);
		// 请求数据
		refresh_layout.setVisibility(View.VISIBLE);
		newMessageModel.httpJsonRequest(0, URLConfig.POSTINFO, mParams, this);
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		// Finishes the pull animation or the load-more animation first, choosing between them by
		// pageIndex.
		setRefreshStatus();
		if (data != null && data instanceof MoxinNewMsgBean) {
			MoxinNewMsgBean bean = (MoxinNewMsgBean) data;
			if (bean.isResult()) {
				List<MoxinNewMsgBean.MoxinNewMsgData> newMessageData = bean.getData();
				setNewMessageData(newMessageData);
			} else {
				// The empty-state view appears only for the first page; a failed later page just
				// hides the footer.
				if (pageIndex == 0) {
					no_msg_ll.setVisibility(View.VISIBLE);
				}
				watch_more_rl.setVisibility(View.GONE);
				footer.setVisibility(View.GONE);
				// Steps back so that the next footer tap requests the same page again. For
				// example, a failed page 3 leaves pageIndex at 2, and the next tap brings it back
				// to 3. It never goes below 0.
				pageIndex = pageIndex > 0 ? pageIndex - 1 : 0;
			}
		} else {
			pageIndex = pageIndex > 0 ? pageIndex - 1 : 0;
			ShowUtil.showHttpRequestErrorResutToast(this, httpStatusCode, data);
		}
	}

	private void setRefreshStatus() {
		if (pageIndex == 0) {
			refresh_layout.refreshFinish(PullToRefreshLayout.SUCCEED);
		} else {
			refresh_layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}

	private void setNewMessageData(List<MoxinNewMsgBean.MoxinNewMsgData> data) {
		// An empty first page clears the rows and swaps the list for the empty-state view; an
		// empty later page keeps the existing rows and only hides the footer.
		if (data == null || data.size() < 1) {
			if (pageIndex == 0) {
				no_msg_ll.setVisibility(View.VISIBLE);
				refresh_layout.setVisibility(View.GONE);
				newMessageDatas.clear();
			}
			mAdapter.notifyDataSetChanged();
			watch_more_rl.setVisibility(View.GONE);
			footer.setVisibility(View.GONE);
		} else {
			no_msg_ll.setVisibility(View.GONE);
			// A full page of 10 suggests more rows may follow, so the footer is offered; with
			// readType 2 it is offered whatever the size.
			if ((data.size() == 10 || readType == 2)) {
				watch_more_rl.setVisibility(View.VISIBLE);
				footer.setVisibility(View.VISIBLE);
			} else {
				watch_more_rl.setVisibility(View.GONE);
				footer.setVisibility(View.GONE);
			}
			// Page 0 replaces the rows; later pages are appended.
			if (pageIndex == 0) {
				newMessageDatas.clear();
			}
			newMessageDatas.addAll(data);
			mAdapter.notifyDataSetChanged();
			if (readType == 2) {// readType 只生效一次
				readType = 0;
				// Setting -1 makes the next footer tap request page 0 with readType 0, and that
				// result replaces the list instead of appending to it.
				pageIndex = -1;
			}
		}
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.titleText:
			// The arrow flips up on every title tap; the popup's dismiss listener flips it back
			// down.
			title_tv.setCompoundDrawables(null, null, upArrawDrawable, null);
			if (!isMenuShowing) {
				int[] location = new int[2];
				view.getLocationInWindow(location);
				// Places the popup at half the title's window x position and 5 dp below the
				// title's bottom edge.
				popWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] / 2, location[1] + view.getHeight() + ToolsUtils.dip2px(this, 5));
			} else {
				popWindow.dismiss();
			}
			break;
		case R.id.footer_check_more:
			// Advances the page before fetching; receive steps it back if the load fails.
			pageIndex += 1;
			getDataFromServer(pageIndex, commentType);
			break;
		default:
			break;
		}
	}

	// 菜单项类型与请求的 type 不完全一致
	@Override
	public void onItemClick(int type) {
		// Two menu entries send a different request type: the like entry requests TYPE_STAR (2),
		// and the forward entry requests TYPE_LIKE (4). Every entry retitles the screen, restarts
		// at page 0 with readType 0, and closes the popup.
		switch (type) {
		case TYPE_LIKE:
			title_tv.setText(getString(R.string.mxcomment_like));
			pageIndex = 0;
			readType = 0;
			commentType = TYPE_STAR;
			getDataFromServer(pageIndex, commentType);
			popWindow.dismiss();
			break;
		case TYPE_COMMENT:
			title_tv.setText(getString(R.string.mxcomment_comment));
			pageIndex = 0;
			readType = 0;
			commentType = TYPE_COMMENT;
			getDataFromServer(pageIndex, commentType);
			popWindow.dismiss();
			break;
		case TYPE_ALL:
			title_tv.setText(getString(R.string.mxcomment_all));
			pageIndex = 0;
			readType = 0;
			commentType = TYPE_ALL;
			getDataFromServer(pageIndex, commentType);
			popWindow.dismiss();
			break;
		case TYPE_FORWARD:
			title_tv.setText(getString(R.string.dynamic_newmsg_forward));
			pageIndex = 0;
			readType = 0;
			commentType = TYPE_LIKE;
			getDataFromServer(pageIndex, commentType);
			popWindow.dismiss();
			break;
		case TYPE_JOIN_ME:
			title_tv.setText(getString(R.string.dynamic_newmsg_join));
			pageIndex = 0;
			readType = 0;
			commentType = TYPE_JOIN_ME;
			getDataFromServer(pageIndex, commentType);
			popWindow.dismiss();
			break;
		}
	}

	@Override
	public void onItemDeleteClickListener(int pos) {
		// Kept until the action sheet reports a choice.
		currentPos = pos;
		showDeleteMenu();
	}

	private void showDeleteMenu() {
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle(getString(com.evsarex.lib.R.string.cancel));
		menuView.addItems(getString(R.string.grout_delete_delete));
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	@Override
	public void onActionSheetItemClick(int itemPosition) {
		// 0.删除
		if (currentPos < newMessageDatas.size() && itemPosition == 0) {
			deleteModel = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
			// 消息ID
			final MoxinNewMsgBean.MoxinNewMsgData deletedItem = newMessageDatas.get(currentPos);
			long commentId = deletedItem.getId();
			// The message id is formatted into the delete URL template.
			String url = String.format(URLConfig.DELETE_MOXIN_NEW_MSG, commentId);
			deleteModel.httpJsonRequest(3, url, null, new MXRequestCallBack() {

				@Override
				public void receive(int httpStatusCode, Object data) {
					if (data != null && data instanceof MXBaseBean) {
						MXBaseBean bean = (MXBaseBean) data;
						if (bean.isResult()) {
							EvsaRexLog.i("sqsong", "new message delete success------->");
							// Removes the item chosen when the request was sent, not whatever
							// currentPos points at when the response arrives.
							newMessageDatas.remove(deletedItem);
							mAdapter.notifyDataSetChanged();
						}
					} else {
						// A reply that isn't an MXBaseBean shows an error toast; a bean with a
						// false result changes nothing.
						ShowUtil.showHttpRequestErrorResutToast(DynamicNewMessageActivity.this, httpStatusCode, data);
					}

				}
			});

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any list or delete request still in flight and drops both models.
		if (newMessageModel != null) {
			newMessageModel.cancelRequest();
			newMessageModel = null;
		}
		if (deleteModel != null) {
			deleteModel.cancelRequest();
			deleteModel = null;
		}
	}

}
