/*
 * Shows a pull-to-refresh feed of posts under a header holding an auto-scrolling banner, an
 * empty-state block and a publish row. onCreateView builds the views, wires the listeners and
 * requests page 0; receive() takes each server reply and hands it to setDynamicDatas, which
 * replaces the list on page 0 and appends on later pages. The per-post "more" menu stores
 * curPosition and isCollection, then sends the chosen action through DynamicGeneralHelper, whose
 * success callbacks update dynamicDatas. Detail and comment screens are started on the host
 * activity, and their results come back through activityResultCalled to patch one post or reload
 * the feed.
 */
package com.evsarex.home.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasarel.chat.service.MessageReciveObserver;
import com.drasarel.chat.service.EvsaRexMessageInfoReceiver;
import com.drasarel.community.SendDynamicService;
import com.drasarel.community.SendMoxinActivity;
import com.drasarel.community.bean.MoxinDynamicBean;
import com.drasarel.home.HomeActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseFragment;
import com.evsarex.config.URLConfig;
import com.evsarex.find.custom.AutoScrollViewPager;
import com.evsarex.find.custom.CustomBannerBean;
import com.evsarex.find.custom.CustomBannerUtils;
import com.evsarex.home.page.adapter.DynamicAdapter;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.evsarex.view.ActionSheet;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionFragment extends DrasarelBaseFragment implements View.OnClickListener,
		DynamicAdapter.OnDynamicItemViewClickListener, ActionSheet.MenuItemClickListener,
		DynamicGeneralHelper.OnGeneralActionSuccessListener, MXRequestCallBack, MessageReciveObserver,
		HomeActivity.ActivityResultListener {

	/**
	 * Shared by the detail screen and the more-comment screen; activityResultCalled acts only on
	 * results that carry this code.
	 */
	public static final int REQUEST_CODE_DYNAMIC_DETAIL = 1;
	
	private PullToRefreshLayout refresh_layout;
	private com.evsarex.lib.view.pullableview.PullableListView refresh_listview;
	private List<MoxinDynamicBean.MoxinDynamicData> dynamicDatas = new ArrayList<MoxinDynamicBean.MoxinDynamicData>();
	/**
	 * Page sent to the server as "begin". 0 means the reply replaces the list and anything higher
	 * appends to it; a page that fails or comes back empty is stepped back by one, so the next
	 * load-more asks for the same page again.
	 */
	private int pageIndex = 0;
	private ImageView banner_hidden_img;
	private DynamicAdapter mAdapter;
	private LinearLayout no_dynamic_container_ll;
	private LinearLayout publish_dynamic_container_ll;
	private LinearLayout dot_container_ll;
	private View header;
	private HomeActivity mActivity;
	private DynamicGeneralHelper dynamicHelper;
	private BaseDialog mBlockDialog;
	private BaseDialog mDeleteDialog;
	private MXBaseModel<MoxinDynamicBean> dynamicModel;
	/**
	 * Current user's id, parsed from the SSO user id; it stays 0 if parsing fails. It is compared
	 * with a post's author to choose between the owner menu and the other-user menu.
	 */
	private long myId;
	/**
	 * Index in dynamicDatas of the post whose "more" menu was opened last; the menu, both dialogs
	 * and the collect callbacks all read it.
	 */
	private int curPosition;
	// 请求所对应的动态，发送请求时记下，操作成功的回调按此对象移除
	private MoxinDynamicBean.MoxinDynamicData curData;
	/**
	 * The post's favorite flag at the moment the menu opened; it picks both the collect/cancel
	 * label and the helper call for item 0.
	 */
	private boolean isCollection;
	private ImageView ivDef;
	private AutoScrollViewPager banner_viewpager;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.home_attention);
		mActivity = (HomeActivity) getActivity();
		dynamicHelper = new DynamicGeneralHelper(getActivity());
		initView();
		initEvent();
		getDynamicDataFromServer(pageIndex);
		setBannerDatas();
	}

	private void initView() {
		// Inflated without a parent and added as a list header, so the banner, empty-state block
		// and publish row scroll with the feed.
		header = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_attention_header, null);
		banner_hidden_img = (ImageView) header
				.findViewById(R.id.attention_banner_hidden_img);
		no_dynamic_container_ll = (LinearLayout) header
				.findViewById(R.id.focus_no_dynamic_contianer);
		publish_dynamic_container_ll = (LinearLayout) header
				.findViewById(R.id.focus_publish_conatiner);
		banner_viewpager = (AutoScrollViewPager) header
				.findViewById(R.id.attention_viewpager);
		ivDef=(ImageView)header.findViewById(R.id.ivDef);
		banner_viewpager.startAutoScroll(); // 轮播效果
		dot_container_ll = (LinearLayout) header
				.findViewById(R.id.attention_dot_container);

		refresh_layout = (PullToRefreshLayout) findViewById(R.id.attention_refresh_layout);
		refresh_listview = (PullableListView) findViewById(R.id.attention_refresh_listview);
		refresh_listview.addHeaderView(header);
		refresh_listview.setPullToRefreshMode(0);
	}

	private void initEvent() {
		// Registration for message events, which arrive in handleReciveMessage; onDestroy removes
		// it.
		EvsaRexMessageInfoReceiver.registerReceiverHandler(this);

		// Detail screens are started on the host activity, so that activity forwards their results
		// to activityResultCalled.
		mActivity.setActivityResultListener(this);

		String userId = BaseApplication.getInstance().getSSOUserId();
		try {
			myId = Long.parseLong(userId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		dynamicHelper.setOnActionSuccessListeiner(this);
		mAdapter = new DynamicAdapter(getActivity(), dynamicDatas, false);
		mAdapter.setOnDynamicItemClickListener(this);
		refresh_listview.setAdapter(mAdapter);
		refresh_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (mAdapter != null)
					mAdapter.setRefreshFlag(true);
			}
		});

		banner_hidden_img.setOnClickListener(this);
		publish_dynamic_container_ll.setOnClickListener(this);
		refresh_layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A pull-down resets to page 0, so the reply replaces the current list.
				pageIndex = 0;
				getDynamicDataFromServer(pageIndex);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The index is raised before the request; receive or setDynamicDatas lowers it
				// again if the page yields nothing.
				pageIndex++;
				getDynamicDataFromServer(pageIndex);
			}
		});
	}

	/**
	 *  获取banner数据
	 */
	private void setBannerDatas() {
		CustomBannerBean cBean = new CustomBannerBean();
		cBean.setKey("FOCUS_BANNER");
		cBean.setType(2);
		cBean.setClick(true);
		CustomBannerUtils banner = new CustomBannerUtils(getActivity());
		banner.setOf(ivDef);
		banner.setBannerDatas(cBean, banner_viewpager, dot_container_ll);
	}
	
	/**
	 * 获取 动态 Data
	 */
	private void getDynamicDataFromServer(int index) {
		// Created lazily and reused. onDestroyView and onDestroy cancel it and set it to null, so
		// a later call builds a new one.
		if (dynamicModel == null)
			dynamicModel = new MXBaseModel<MoxinDynamicBean>(mActivity, MoxinDynamicBean.class);
		Map<String, Object> mParams = new HashMap<String, Object>();
		// The page index goes out as-is, with "end" fixed at 10; e.g. the first load-more after a
		// refresh sends begin=1, end=10.
		mParams.put("begin", index);
		mParams.put("end", 10);
		dynamicModel.httpJsonRequest(0, URLConfig.POST, mParams, this);
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		// Must run before any rollback of pageIndex, because it uses pageIndex to decide which
		// indicator to stop.
		setRefreshStatus();
		// 数据非空
		if (data != null) {
			if (data instanceof MoxinDynamicBean) {
				MoxinDynamicBean bean = (MoxinDynamicBean) data;
				if (bean.isResult()) {
					// This local shadows the field of the same name; the field is changed only
					// through setDynamicDatas.
					List<MoxinDynamicBean.MoxinDynamicData> dynamicDatas = bean.getData();
					setDynamicDatas(dynamicDatas);
				} else {
					if (pageIndex == 0) {
						dynamicDatas.clear();
						mAdapter.notifyDataSetChanged(true);
						no_dynamic_container_ll.setVisibility(View.VISIBLE);
						refresh_layout.setBackgroundColor(getResources().getColor(R.color.bg_color));
					}
					// Rollback example: a failed page 2 leaves pageIndex at 1, so the next
					// load-more requests 2 again; at 0 it stays 0.
					pageIndex = pageIndex > 0 ? pageIndex - 1 : 0;
				}
			}

		} else {
			// A failed first page keeps whatever list is already shown and only changes the
			// background.
			if (pageIndex == 0) {
				refresh_layout.setBackgroundColor(getResources().getColor(R.color.bg_color));
			}
			pageIndex = pageIndex > 0 ? pageIndex - 1 : 0;
			ShowUtil.showHttpRequestErrorResutToast(mActivity, httpStatusCode, data);
		}
	}

	private void setRefreshStatus() {
		if (pageIndex == 0) {
			refresh_layout.refreshFinish(PullToRefreshLayout.SUCCEED);
		} else {
			refresh_layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}

	/**
	 * Non-empty pages replace the list (page 0) or append to it. An empty page 0 clears the list
	 * and shows the empty-state block, and an empty later page rolls pageIndex back.
	 */
	private void setDynamicDatas(List<MoxinDynamicBean.MoxinDynamicData> datas) {
		// 有数据
		if (datas != null && datas.size() >= 1) {
			if (pageIndex == 0) {
				no_dynamic_container_ll.setVisibility(View.GONE);
				refresh_layout.setBackgroundColor(getResources().getColor(
						com.evsarex.lib.R.color.white));
				// Cleared only once a non-empty first page has arrived, so the old posts stay
				// visible until their replacement is ready.
				dynamicDatas.clear();
			}
			dynamicDatas.addAll(datas);
			mAdapter.notifyDataSetChanged(true);
		} else {
			// 无数据
			if (pageIndex == 0) {
				dynamicDatas.clear();
				mAdapter.notifyDataSetChanged(true);
				no_dynamic_container_ll.setVisibility(View.VISIBLE);
				refresh_layout.setBackgroundColor(getResources().getColor(R.color.bg_color));
			}
			pageIndex = pageIndex > 0 ? pageIndex - 1 : 0;
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.attention_banner_hidden_img:
			// Removes the whole header, including the banner, empty-state block and publish row,
			// for as long as this list exists.
			header.setVisibility(View.GONE);
			refresh_listview.removeHeaderView(header);
			break;
		case R.id.focus_publish_conatiner:
			// 关注页发表新的动态
			Intent intent = new Intent(mActivity, SendMoxinActivity.class);
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onShowMoreClickListener(View view,MoxinDynamicBean.MoxinDynamicData data) {
		// The position comes from the adapter by object, not from the clicked row.
		curPosition = mAdapter.getPosition(data);
		isCollection = data.isFavorites();
		showMoreMenu();
	}
	
	private void showMoreMenu() {
        // The theme is set on the activity before the ActionSheet is built from it.
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet menuView = new ActionSheet(getActivity());
        menuView.setCancelButtonTitle(getString(com.evsarex.lib.R.string.cancel));
        // Posts by others get three items (collect or cancel, block, report); the user's own posts
        // get only delete. onActionSheetItemClick repeats this check so each index maps to the
        // item shown.
        long id = dynamicDatas.get(curPosition).getUser().getId();
        if(id != myId){
        	if(isCollection){
        		menuView.addItems(getString(R.string.shop_info_collect_cancal),getString(R.string.circle_focus_block_dynamic),getString(R.string.friends_report));        		
        	}else{
        		menuView.addItems(getString(R.string.shop_info_collect),getString(R.string.circle_focus_block_dynamic),getString(R.string.friends_report));
        	}
        }else{
        	menuView.addItems(getString(R.string.grout_delete_delete));
        }
        menuView.setItemClickListener(this);
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }
	
	@Override
	public void onActionSheetItemClick(int itemPosition) {
		// Same author check as showMoreMenu: indexes 0 to 2 apply to other users' posts, and only
		// index 0 (delete) to the user's own.
		long id = dynamicDatas.get(curPosition).getUser().getId();
		if (id != myId) {
			switch (itemPosition) {
			case 0:
				if (isCollection) {
					dynamicHelper.deleteCollectMoxin(dynamicDatas.get(curPosition).getId());
				} else {
					dynamicHelper.doCollectMoxin(dynamicDatas.get(curPosition).getId());
				}
				break;
			case 1:
				showBlockDynamicDialog();
				break;
			case 2:
				dynamicHelper.doReportAction(mActivity, dynamicDatas.get(curPosition));
				break;
			default:
				break;
			}
		} else {
			switch (itemPosition) {
			case 0:
				showDeleteDynamicDialog();
				break;
			default:
				break;
			}
		}
	}

	private void showDeleteDynamicDialog() {
		mDeleteDialog = new BaseDialog(mActivity);
		mDeleteDialog.setMessage(getString(R.string.dynamic_confirm_delete));
		mDeleteDialog.setButton2(getString(R.string.mx_selector_main_confirm),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDeleteDialog.dismiss();
						// Looked up again at confirm time through curPosition, so it reflects the
						// list as it is when the user confirms.
						curData = dynamicDatas.get(curPosition);
						dynamicHelper.deleteDynamic(curData.getId());
					}
				});
		mDeleteDialog.setButton1(getString(R.string.mx_selector_main_cancel),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDeleteDialog.dismiss();
					}
				});
		mDeleteDialog.setButton1Background(R.drawable.bg_button_dialog_1);
		mDeleteDialog.setButton2Background(R.drawable.bg_button_dialog_2);
		mDeleteDialog.show();
	}

	private void showBlockDynamicDialog() {
		mBlockDialog = new BaseDialog(mActivity);
		mBlockDialog.setMessage(getString(R.string.circle_focus_whether_block_dynamic));
		mBlockDialog.setButton2(getString(R.string.mx_selector_main_confirm),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mBlockDialog.dismiss();
						curData = dynamicDatas.get(curPosition);
						dynamicHelper.doIgnore(curData.getId());
					}
				});
		mBlockDialog.setButton1(getString(R.string.mx_selector_main_cancel),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mBlockDialog.dismiss();
					}
				});
		mBlockDialog.setButton1Background(R.drawable.bg_button_dialog_1);
		mBlockDialog.setButton2Background(R.drawable.bg_button_dialog_2);
		mBlockDialog.show();
	}

	@Override
	public void onItemClicked(int pos) {
		// Positions outside the list are ignored and start nothing.
		if(pos < dynamicDatas.size() && pos >= 0){
			MoxinDynamicBean.MoxinDynamicData dynamicData = dynamicDatas.get(pos);
			int postType = dynamicData.getPostType();
			Intent intent = new Intent(mActivity, DynamicDetailActivity.class);
			intent.putExtra("post_id", dynamicData.getId());
			intent.putExtra("post_type", postType);
			// The position goes out and comes back in the result, so activityResultCalled can
			// patch the same list entry.
			intent.putExtra("post_position", pos);
			mActivity.startActivityForResult(intent, REQUEST_CODE_DYNAMIC_DETAIL);
		}
	}

	@Override
	public void onMoreCommentClicked(MoxinDynamicBean.MoxinDynamicData data,int pos) {
		Intent intent = new Intent(mActivity, MoreCommentActivity.class);
		intent.putExtra("post_position", pos);
		intent.putExtra("dynamic_data", data);
		mActivity.startActivityForResult(intent, REQUEST_CODE_DYNAMIC_DETAIL);
	}

	@Override
	public void activityResultCalled(int requestCode, int resultCode, Intent data) {
		// Acts only on RESULT_OK, this fragment's request code and a non-null intent.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == REQUEST_CODE_DYNAMIC_DETAIL){
				if(data != null){
					// A missing position falls back to entry 0.
					int pos = data.getIntExtra("post_position", 0);
					boolean isStar = data.getBooleanExtra("is_star", false);
					boolean isCollected = data.getBooleanExtra("is_collected", false);
					boolean isIgnore = data.getBooleanExtra("is_ignore", false);
					// A post blocked on the detail screen is not removed locally; the feed reloads
					// from page 0 instead.
					if(isIgnore){
						pageIndex = 0;
						getDynamicDataFromServer(pageIndex);
					}else{
						if(pos < dynamicDatas.size()){
							MoxinDynamicBean.MoxinDynamicData dynamicData = dynamicDatas.get(pos);
							boolean star = dynamicData.isStar();
							// The likers list and count change only when the star state differs.
							// Example: count 5 and newly starred inserts the user at the front and
							// gives 6; unstarred removes entries whose id equals myId and gives 4.
							if(star != isStar){
								dynamicData.setStar(isStar);
								List<MoxinDynamicBean.MoxinDynamicData.User> users = dynamicData.getStarBo().getUsers();
								int count = dynamicData.getStarBo().getCount();
								if(isStar){
									users.add(0, dynamicHelper.getMyInfo());
									dynamicData.getStarBo().setCount(count + 1);
								}else{
									// The count is lowered only when the likers list is not empty.
									if(users.size() > 0){
										for(int i = 0;i < users.size();i++){
											if(users.get(i).getId() == myId)
												users.remove(i);
										}
										dynamicData.getStarBo().setCount(count - 1);
									}
								}
							}
							// The favorite flag is always copied from the result, whether or not
							// it changed.
							dynamicData.setFavorites(isCollected);
							mAdapter.notifyDataSetChanged(false);
						}
					}
				}
			}
		}
	}

	@Override
	public void doDeleteDynamicSuccess() {
		// The post removed is the one the request was sent for.
		dynamicDatas.remove(curData);
		mAdapter.notifyDataSetChanged(true);
		// Removing the last post brings back the empty-state block and background.
		if (dynamicDatas.size() < 1) {
			no_dynamic_container_ll.setVisibility(View.VISIBLE);
			refresh_layout.setBackgroundColor(getResources().getColor(R.color.bg_color));
		}
	}

	@Override
	public void doIgnoreDynamicSuccess() {
		// Same list update as a delete, for a post the user chose to block.
		dynamicDatas.remove(curData);
		mAdapter.notifyDataSetChanged(true);
		if (dynamicDatas.size() < 1) {
			no_dynamic_container_ll.setVisibility(View.VISIBLE);
			refresh_layout.setBackgroundColor(getResources().getColor(R.color.bg_color));
		}
	}

	@Override
	public void doCollectionSuccess() {
		// Uses curPosition as set when the menu opened, not curData.
		dynamicDatas.get(curPosition).setFavorites(true);
		mAdapter.notifyDataSetChanged(false);
	}

	@Override
	public void doUncollectionSuccess() {
		dynamicDatas.get(curPosition).setFavorites(false);
		mAdapter.notifyDataSetChanged(false);
	}

	@Override
	public void handleReciveMessage(int event, String message,
			int conversationId, int msg_type) {
		// Either of these events reloads the feed from page 0.
		if(event == 1113 || event == SendDynamicService.SEND_SUCCESS){
			pageIndex = 0;
			getDynamicDataFromServer(pageIndex);
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with initEvent: dialogs are dismissed, any pending feed request is cancelled and
		// the message receiver is unregistered.
		super.onDestroy();
		mAdapter.clearMemory();
		dynamicHelper = null;
		if(mBlockDialog != null){
			mBlockDialog.dismiss();
			mBlockDialog = null;
		}
		if(mDeleteDialog != null){
			mDeleteDialog.dismiss();
			mDeleteDialog = null;
		}
		if(dynamicModel != null){
			dynamicModel.cancelRequest();
			dynamicModel = null;
		}
		EvsaRexMessageInfoReceiver.unregisterReceiverHandler(this);
	}
	@Override
	public void onDestroyView() {
		// Cancels the pending feed request and drops the model when the view goes away, then
		// clears the shared image loader's memory cache.
		super.onDestroyView();
		
		if(dynamicModel != null){
			dynamicModel.cancelRequest();
			dynamicModel = null;
		}
		BaseApplication.sImageLoader.clearMemoryCache();  
	}
	
	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}

}
