/*
 * Shows a pull-to-refresh list of posts near the user, with a header holding a banner, a row of
 * nearby people's avatars and an empty-state tip, and a footer with "show more" and "no more"
 * markers. onCreate wires the helper and adapter, shows the first page cached for the signed-in
 * user, loads the banner, then sends two requests: one for posts and one for nearby people. Both
 * replies come back through receive, which tells them apart by bean type. pageIndex and isNearby
 * are shared by refresh, load-more, the footer click and receive, and receive steps pageIndex back
 * when a page fails. Row menu actions record curPosition or curData, and the helper's success
 * callbacks use those to update or remove the row.
 */
package com.evsarex.home.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.community.CommunityImageShowUtils;
import com.drasarel.community.SendMoxinActivity;
import com.drasarel.community.bean.MoxinDynamicBean;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData;
import com.drasarel.friend.NearbyFriendActivity;
import com.drasarel.friend.NearbyPersonListBean;
import com.drasarel.friend.NearbyPersonListBean.PersonBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.Constant;
import com.evsarex.config.URLConfig;
import com.evsarex.find.custom.AutoScrollViewPager;
import com.evsarex.find.custom.CustomBannerBean;
import com.evsarex.find.custom.CustomBannerUtils;
import com.evsarex.home.page.DynamicGeneralHelper.OnGeneralActionSuccessListener;
import com.evsarex.home.page.adapter.DynamicAdapter;
import com.evsarex.home.page.adapter.DynamicAdapter.OnDynamicItemViewClickListener;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout.OnRefreshListener;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.FileOpreation;
import com.evsarex.utils.ShowUtil;
import com.evsarex.view.ActionSheet;
import com.evsarex.view.ActionSheet.MenuItemClickListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance acts as the listener for view clicks, row actions, the action sheet, helper results
 * and HTTP replies, so each of those callbacks reads and writes the same fields below.
 */
public class NearbyDynamicActivity extends DrasarelBaseActivity implements
		OnClickListener, OnDynamicItemViewClickListener, MenuItemClickListener,
		OnGeneralActionSuccessListener, MXRequestCallBack {

	private View header, footer;
	private ImageView back_iv, publish_iv, banner_hidden_img;
	private TextView title_tv, no_more_dynamic_tv;
	private LinearLayout publish_dynmaic_ll, nearby_more_people_ll,
			no_dynamic_tips_ll, nearby_people_container_ll, dot_container_ll;
	private RelativeLayout show_more_dynamic_rl, banner_container_rl;
	private PullableListView refresh_listview;
	private PullToRefreshLayout refresh_layout;

	/**
	 * Both dialogs are kept in fields so onDestroy can dismiss any that is still showing.
	 */
	private BaseDialog mBlockDialog;
	private BaseDialog mDeleteDialog;
	// 附近的动态列表
	private List<MoxinDynamicData> dynamicDatas = new ArrayList<>();
	private DynamicAdapter mAdapter;
	private DynamicGeneralHelper dynamicHelper;

	/**
	 * pageIndex is the page sent as "begin" in the posts request; curPosition is the adapter
	 * position of the row whose menu was last opened, which later menu and success callbacks index
	 * with.
	 */
	private int pageIndex, curPosition;
	// 请求所对应的动态，发送请求时记下，操作成功的回调按此对象移除
	private MoxinDynamicData curData;
	/**
	 * Stays 0 when the SSO user id cannot be parsed as a number, so no post is then treated as the
	 * user's own.
	 */
	private long myId;

	/**
	 * isNearby picks the search distance (8 when true, 100 when false) and, together with page 0,
	 * whether a reply replaces the list and is cached; isCollection holds the favourite state of
	 * the row whose menu is open.
	 */
	private boolean isNearby = true, isCollection;

	private ImageView ivDef;
	private MXBaseModel<MoxinDynamicBean> dynamicModel;
	private MXBaseModel<NearbyPersonListBean> friendsModel;
	private AutoScrollViewPager banner_viewpager;
	private CommunityImageShowUtils imageUtils;

	/**
	 * Per-user path of the cached first page, built in initEvents.
	 */
	private String cacheFileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_dynamic);

		// initEvents must run before initDatas, because initDatas notifies mAdapter, which
		// initEvents creates.
		initEvents();
		initDatas();

		setBannerDatas();
		getDataFromServer();
	}

	@Override
	protected void initView() {
		back_iv = (ImageView) findViewById(R.id.back);

		title_tv = (TextView) findViewById(R.id.titleText);
		title_tv.setText(getString(R.string.circle_near));

		publish_iv = (ImageView) findViewById(R.id.rightImg);
		publish_iv.setVisibility(View.VISIBLE);
		publish_iv.setImageResource(R.drawable.ic_publish_dynamic_big);

		// header
		LayoutInflater inflater = LayoutInflater.from(this);
		// Header and footer are inflated with no parent; the list attaches them below.
		header = inflater.inflate(R.layout.nearby_dynamic_header, null);

		banner_hidden_img = (ImageView) header
				.findViewById(R.id.attention_banner_hidden_img);
		banner_container_rl = (RelativeLayout) header.findViewById(R.id.banner_view);
		banner_viewpager = (AutoScrollViewPager) header
				.findViewById(R.id.attention_viewpager);
		ivDef = (ImageView) header.findViewById(R.id.ivDef);
		// Auto-scroll starts here and is stopped in onDestroy.
		banner_viewpager.startAutoScroll();
		dot_container_ll = (LinearLayout) header
				.findViewById(R.id.attention_dot_container);
		nearby_more_people_ll = (LinearLayout) header
				.findViewById(R.id.nearby_people_more);
		nearby_people_container_ll = (LinearLayout) header
				.findViewById(R.id.nearby_people_container);
		no_dynamic_tips_ll = (LinearLayout) header
				.findViewById(R.id.nearby_no_dynamic_contianer);
		publish_dynmaic_ll = (LinearLayout) header.findViewById(R.id.near_publish_conatiner);

		// footer
		footer = inflater.inflate(R.layout.nearby_dynamic_footer, null);
		no_more_dynamic_tv = (TextView) footer.findViewById(R.id.footer_no_more_data);
		show_more_dynamic_rl = (RelativeLayout) footer.findViewById(R.id.footer_show_more);

		// lay out
		refresh_layout = ((PullToRefreshLayout) findViewById(R.id.nearby_refresh_layout));
		refresh_listview = ((PullableListView) findViewById(R.id.nearby_refresh_listview));
		// Header and footer are added here, before initEvents sets the adapter.
		refresh_listview.addHeaderView(header);
		refresh_listview.addFooterView(footer);
		refresh_listview.setPullToRefreshMode(0);
	}

	@Override
	protected void initEvents() {
		// Relies on the views found in initView, so initView must already have run.
		dynamicHelper = new DynamicGeneralHelper(this);
		dynamicHelper.setOnActionSuccessListeiner(this);

		String userId = BaseApplication.getInstance().getSSOUserId();
		// For example, user id "42" gives CACHE_COMMON_PATH + "nearby_dynamic_42.txt".
		cacheFileName = Constant.CACHE_COMMON_PATH + "nearby_dynamic_"
				+ userId + ".txt";

		// On a non-numeric id the exception is only printed and myId keeps its default of 0.
		try {
			myId = Long.parseLong(userId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		imageUtils = new CommunityImageShowUtils(this, true);
		mAdapter = new DynamicAdapter(NearbyDynamicActivity.this, dynamicDatas, false);
		mAdapter.setOnDynamicItemClickListener(this);
		refresh_listview.setAdapter(mAdapter);
		refresh_listview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			// Any scroll sets the adapter's refresh flag.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(mAdapter!=null){
					mAdapter.setRefreshFlag(true);
				}
			}
		});
		back_iv.setOnClickListener(this);
		banner_hidden_img.setOnClickListener(this);
		nearby_more_people_ll.setOnClickListener(this);
		show_more_dynamic_rl.setOnClickListener(this);
		publish_dynmaic_ll.setOnClickListener(this);
		publish_iv.setOnClickListener(this);

		refresh_layout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A pull-down always returns to page 0 in nearby mode and reloads the nearby
				// people as well as the posts.
				pageIndex = 0;
				isNearby = true;

				getNearbyFriendsFromServer();
				getDynamicDataFromServer(pageIndex, isNearby);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The page is advanced before the request; receive steps it back if the page fails
				// or is empty.
				pageIndex++;
				getDynamicDataFromServer(pageIndex, isNearby);
			}
		});
	}

	private void initDatas() {
		// The cached bean is shown before any network reply; anything that is not a
		// MoxinDynamicBean, or holds an empty list, is ignored.
		Object cacheObj = FileOpreation.readObjectFromFile(cacheFileName);
		if (cacheObj != null && cacheObj instanceof MoxinDynamicBean) {
			MoxinDynamicBean bean = (MoxinDynamicBean) cacheObj;
			List<MoxinDynamicData> datas = bean.getData();
			if (datas != null && datas.size() > 0) {
				dynamicDatas.clear();
				dynamicDatas.addAll(datas);

				mAdapter.notifyDataSetChanged(true);
			}
		}
	}

	private void setBannerDatas() {
		CustomBannerBean cBean = new CustomBannerBean();
		cBean.setKey("NEARBY_BANNER");
		cBean.setType(2);
		cBean.setClick(true);

		CustomBannerUtils banner = new CustomBannerUtils(this);
		banner.setOf(ivDef);
		// ivDef is handed to the banner helper before the banner data is set.
		banner.setBannerDatas(cBean, banner_viewpager, dot_container_ll);
	}

	private void getDataFromServer() {
		getDynamicDataFromServer(pageIndex, isNearby);
		getNearbyFriendsFromServer();
	}

	/**
	 * 获取其他人信息，用于展示附近的人
	 */
	private void getNearbyFriendsFromServer() {
		Map<String, Object> mParams = new HashMap<>();
//		x：经度
//		y：纬度
		mParams.put("x", BaseApplication.getInstance().getLongitude());
        mParams.put("y", BaseApplication.getInstance().getLatitude());
        mParams.put("gender",2);
        mParams.put("distance",0);
        mParams.put("hour",24);
		if (friendsModel == null) {
			friendsModel = new MXBaseModel<>(this, NearbyPersonListBean.class);
		}
		// Nearby people always come from the first slot with 10 entries, formatted into the URL;
		// the reply goes to receive.
		friendsModel.httpJsonRequest(
				1,
				String.format(URLConfig.FANS_NEARBY_PEOPLE,0,10),
				mParams, this);
	}

	/**
	 * 获取附近的动态信息
	 * 
	 * @param pageIndex
	 * @param isNearby
	 */
	private void getDynamicDataFromServer(int pageIndex, boolean isNearby) {
		if (dynamicModel == null) {
			dynamicModel = new MXBaseModel<>(NearbyDynamicActivity.this, MoxinDynamicBean.class);
		}

        // For example, pageIndex 2 gives "?begin=2&end=10".
        String subUrl = URLConfig.POST_NEARBY + "?begin=" + pageIndex + "&end=" + 10;
		BaseApplication mBaseApplication = BaseApplication.getInstance();
		int cityCode = mBaseApplication.getCityCode();
		
		// 8 is sent in nearby mode and 100 otherwise.
		int distance = 8;
		if(!isNearby){
			distance = 100;
		}

		Map<String, Object> mParams = new HashMap<>();
		mParams.put("longitude", mBaseApplication.getLongitude());
		mParams.put("latitude", mBaseApplication.getLatitude());
		mParams.put("distance", distance);
		mParams.put("type", 1);
		mParams.put("time", 24);
		mParams.put("area", String.valueOf(cityCode));

		dynamicModel.httpJsonRequest(1, subUrl, mParams, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void receive(int httpStatusCode, Object data) {
		
		// Runs before any rollback of pageIndex, so a reply to a load-more finishes the load-more
		// state, not the refresh state.
		setRefreshStatus();
		
		// A status of -1 or a null body goes to the failure branch at the end.
		if(httpStatusCode!=-1 && data!=null){
			if(data instanceof MoxinDynamicBean){//动态
				MoxinDynamicBean bean = (MoxinDynamicBean)data;
				if(bean.isResult()){
					// This local list hides the field inside this block; setDynamicDatas merges it
					// into the field.
					List<MoxinDynamicData> dynamicDatas = bean.getData();
					// Only the first nearby page is written to the cache file, and it also hides
					// the empty-state tip.
					if(pageIndex==0 && isNearby){
						// 缓存最近的数据
						FileOpreation.writeObjectToFile(bean, cacheFileName);
						no_dynamic_tips_ll.setVisibility(View.GONE);
					}
					setDynamicDatas(dynamicDatas);
					
					show_more_dynamic_rl.setVisibility(View.GONE);
					no_more_dynamic_tv.setVisibility(View.GONE);
				} else {
	            	// In this branch dynamicDatas is the field again: a failed first nearby page
	            	// shows the tip and empties the list.
	            	if(pageIndex==0 && isNearby){
	            		no_dynamic_tips_ll.setVisibility(View.VISIBLE);
	
	            		if(dynamicDatas!=null){
	            			dynamicDatas.clear();
	            			mAdapter.notifyDataSetChanged();
	            		}
	            	}
					
					List<MoxinDynamicData> dyData = bean.getData();
					// A failed result with no data list shows "no more" and changes the list
					// background.
					if(dyData == null){
						show_more_dynamic_rl.setVisibility(View.GONE);
						no_more_dynamic_tv.setVisibility(View.VISIBLE);
						refresh_layout.setBackgroundColor(getResources().getColor(R.color.bg_color));
					}
					// A failed result keeps the page counter where the next load-more will retry
					// it. For example, a load-more at page 2 that fails leaves pageIndex at 1.
					pageIndex = pageIndex>0 ? pageIndex-1 : 0;
				}
			}
			// Checked separately from the posts branch, so the avatar row is filled only when the
			// reply carries at least one person.
			if(data instanceof NearbyPersonListBean){//附近的人
				NearbyPersonListBean bean = (NearbyPersonListBean)data;
				ArrayList<PersonBean> personDatas = bean.getData();
				if(personDatas != null && personDatas.size() > 0){
					imageUtils.showNearbyAvatar(
							nearby_people_container_ll,
							personDatas, 
							new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v);
							// Each avatar view carries its PersonBean as its tag, which the click
							// reads to open that person's page.
							PersonBean bean = (PersonBean)v.getTag();
							
							dynamicHelper.goToPersonCenter(bean.getId());
						}
					});
				}
			}
		} else {
			// A transport failure also steps back a load-more page and shows an error toast built
			// from the status code and body.
			pageIndex = pageIndex>0 ? pageIndex-1 : 0;
			
			ShowUtil.showHttpRequestErrorResutToast(this, httpStatusCode, data);
		}
	}
	
	private void setRefreshStatus(){
		// Page 0 means the reply answers a pull-down; any other page answers a load-more. Both
		// report SUCCEED whatever the reply was.
		if(pageIndex==0){
			refresh_layout.refreshFinish(PullToRefreshLayout.SUCCEED);
		} else {
			refresh_layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}

	private void setDynamicDatas(List<MoxinDynamicData> datas) {
		// For example, a load-more to page 3 that returns no posts sets pageIndex to 2, so the
		// next load-more asks for page 3 again.
		if(datas==null || datas.size() < 1){
			pageIndex = pageIndex>0 ? pageIndex-1 : 0;
		} else {
			// Page 0 in nearby mode replaces the list. Every other page is appended. A null or
			// empty page leaves the list as it is and steps the page back.
			if(pageIndex==0 && isNearby){
				dynamicDatas.clear();
			}
			
			dynamicDatas.addAll(datas);
			mAdapter.notifyDataSetChanged(true);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.near_publish_conatiner:
		case R.id.rightImg:
			Intent intent = new Intent(this, SendMoxinActivity.class);
			startActivity(intent);
			break;
		case R.id.attention_banner_hidden_img:
			banner_container_rl.setVisibility(View.GONE);
			break;
		// The footer button does the same as a pull-up load-more.
		case R.id.footer_show_more:
			pageIndex++;
			getDynamicDataFromServer(pageIndex, isNearby);
			break;
		case R.id.nearby_people_more:
			startActivity(NearbyFriendActivity.class);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onShowMoreClickListener(View view, MoxinDynamicData data) {
		// Position and favourite state are recorded here because showMoreMenu,
		// onActionSheetItemClick and the collect callbacks all read them later.
		curPosition = mAdapter.getPosition(data);
		isCollection = data.isFavorites();
		showMoreMenu();
	}
	
	private void showMoreMenu() {
		// The theme is set before the ActionSheet is built.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle(getString(com.evsarex.lib.R.string.cancel));
		long id = dynamicDatas.get(curPosition).getUser().getId();
            // Another user's post gets three items (favourite toggle, block, report); the user's
            // own post gets only delete. onActionSheetItemClick maps positions by this same order.
            if (id != myId) {
                if (isCollection) {
                    menuView.addItems(getString(R.string.shop_info_collect_cancal), getString(R.string.circle_focus_block_dynamic), getString(R.string.friends_report));
                } else {
                    menuView.addItems(getString(R.string.shop_info_collect), getString(R.string.circle_focus_block_dynamic), getString(R.string.friends_report));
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
		// The owner check is repeated so that the item index is read against the same menu layout
		// showMoreMenu built.
		long id = dynamicDatas.get(curPosition).getUser().getId();
		if (id != myId) {
			switch (itemPosition) {
			case 0:
				if(isCollection){
					dynamicHelper.deleteCollectMoxin(dynamicDatas.get(curPosition).getId());
				} else {
					dynamicHelper.doCollectMoxin(dynamicDatas.get(curPosition).getId());
				}
				break;
			case 1:
				showBlockDynamicDialog();
				break;
			case 2:
				dynamicHelper.doReportAction(this, dynamicDatas.get(curPosition));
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
		mDeleteDialog = new BaseDialog(this);
		mDeleteDialog.setMessage(getString(R.string.dynamic_confirm_delete));
		mDeleteDialog.setButton2(getString(R.string.mx_selector_main_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDeleteDialog.dismiss();
						// The row is captured as an object when the user confirms, so
						// doDeleteDynamicSuccess removes it by identity, not by position.
						curData = dynamicDatas.get(curPosition);
						dynamicHelper.deleteDynamic(curData.getId());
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
	
	private void showBlockDynamicDialog() {
		mBlockDialog = new BaseDialog(this);
		mBlockDialog.setMessage(getString(R.string.circle_focus_whether_block_dynamic));
		mBlockDialog.setButton2(getString(R.string.mx_selector_main_confirm),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mBlockDialog.dismiss();
						
						// Captured the same way as in the delete dialog; doIgnoreDynamicSuccess
						// removes this object.
						curData = dynamicDatas.get(curPosition);
						dynamicHelper.doIgnore(curData.getId());
					}
				});
		mBlockDialog.setButton1(getString(R.string.mx_selector_main_cancel),new DialogInterface.OnClickListener() {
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
		// 单条动态跳转到详情
		 if(pos < dynamicDatas.size() && pos >= 0){
		 	MoxinDynamicData dynamicData = dynamicDatas.get(pos);
		 
		 	int postType = dynamicData.getPostType();
		 
	         Intent intent = new Intent(NearbyDynamicActivity.this, DynamicDetailActivity.class);
	         intent.putExtra("post_id", dynamicData.getId());
	         intent.putExtra("post_type", postType);
	         intent.putExtra("post_position", pos);
	         intent.putExtra("show_distance", true);
	         // Request code 1 is shared with the comments screen; onActivityResult reads the same
	         // extras from both.
	         startActivityForResult(intent, 1);
	     }
	}

	@Override
	public void onMoreCommentClicked(MoxinDynamicData data, int pos) {
		 Intent intent = new Intent(NearbyDynamicActivity.this,MoreCommentActivity.class);
		 intent.putExtra("post_position", pos);
		 intent.putExtra("dynamic_data", data);
	     startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case 1:
				if(data==null){
					return;
				}
				
				// A missing position defaults to 0.
				int pos = data.getIntExtra("post_position", 0);
				boolean isStar = data.getBooleanExtra("is_star", false);
				boolean isCollected = data.getBooleanExtra("is_collected", false);
				boolean isIgnore = data.getBooleanExtra("is_ignore", false);

				// 屏蔽后重新加载第一页
				if(isIgnore){
					pageIndex = 0;
					getDynamicDataFromServer(pageIndex, true);
				} else {
					if(pos < dynamicDatas.size()){
						MoxinDynamicData dynamicData = dynamicDatas.get(pos);
						boolean star = dynamicData.isStar();
						// The like list and count are changed only when the like state really
						// changed. For example, liking a post with count 3 puts the user's own
						// info first in the list and sets the count to 4.
						if(star != isStar){
							dynamicData.setStar(isStar);
							List<MoxinDynamicData.User> users = dynamicData.getStarBo().getUsers();
							int count = dynamicData.getStarBo().getCount();
							if(isStar){
								users.add(0, dynamicHelper.getMyInfo());
								dynamicData.getStarBo().setCount(++count);
							} else {
								if(users.size() > 0){
									for(int i=0; i<users.size(); i++){
										if(users.get(i).getId()==myId){
											users.remove(i);
										}
									}
									
									// The count drops by one only when the like list was not
									// empty.
									dynamicData.getStarBo().setCount(--count);
								}
							}
						}
						
						// The favourite flag is always overwritten with the returned value, even
						// when the like state did not change.
						dynamicDatas.get(pos).setFavorites(isCollected);
						mAdapter.notifyDataSetChanged(false);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void doDeleteDynamicSuccess() {
        // Both this and the ignore callback remove the post the request was sent for. When the
        // last row goes, the "no more" footer is shown.
        dynamicDatas.remove(curData);
        // When the last row is removed, the "no more" footer is shown and the list background
        // changes.
        mAdapter.notifyDataSetChanged(true);
        
        if(dynamicDatas.size()<1){
        	no_more_dynamic_tv.setVisibility(View.VISIBLE);
			refresh_layout.setBackgroundColor(getResources().getColor(R.color.bg_color));
        }
	}
	
	@Override
	public void doIgnoreDynamicSuccess() {
        dynamicDatas.remove(curData);
        mAdapter.notifyDataSetChanged(true);
        
        if(dynamicDatas.size()<1){
        	no_more_dynamic_tv.setVisibility(View.VISIBLE);
			refresh_layout.setBackgroundColor(getResources().getColor(R.color.bg_color));
        }
	}
	
	@Override
	public void doCollectionSuccess() {
		// Uses the position recorded when the menu opened, so it assumes the list has not been
		// reordered since.
		dynamicDatas.get(curPosition).setFavorites(true);
		mAdapter.notifyDataSetChanged(false);
		
	}

	@Override
	public void doUncollectionSuccess() {
		dynamicDatas.get(curPosition).setFavorites(false);
		mAdapter.notifyDataSetChanged(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the adapter, dismisses any dialog still showing, cancels requests in flight on
		// both models and stops the banner scroll that initView started.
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
		
		if(friendsModel != null){
			friendsModel.cancelRequest();
			friendsModel = null;
		}
		
		banner_viewpager.stopAutoScroll();
	}
}
