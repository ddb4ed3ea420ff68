/*
 * Lets the user pick friends from a list sorted by catalog. The picked friends are added to a
 * group, removed from a group, or returned as a share-area selection, depending on the "type"
 * extra. On create it loads the candidate list with one GET request (id 0) into mDatas, which
 * backs the adapter and also holds each row's checked flag. Tapping a row or picking a search
 * result toggles a FansBean's checked flag and adds or removes a thumbnail in mSelectedList. The
 * hierarchy listener on that strip keeps mTotalCount, the counter label and the operate button in
 * step. Confirming either posts the checked ids and finishes on success, or, in share mode,
 * returns them as strings.
 */
package com.drasarel.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.friend.FansBean;
import com.drasarel.friend.FansGroupListAdapter;
import com.drasarel.friend.FansListBean;
import com.drasarel.friend.SearchLocFansActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.TextUtils;
import com.evsarex.utils.ToolsUtils;
import com.evsarex.view.SubSideBar;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GroupMemberOperateActivity extends DrasarelBaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, MXRequestCallBack, ViewGroup.OnHierarchyChangeListener {
    private final String TAG = "GroupMemberOperateActivity";
	/**添加群成员*/
	public static final int GROUP_MEMBER_ADD = 0; 
	/**删除群成员*/
	public static final int GROUP_MEMBER_REMOVE = 1; 
	/**分享区域,选择好友*/
	public static final int SHARE_AREA_SELECT_FRIENDS = 2; 
	private TextView mTitleText;
	/**
	 * Holds one thumbnail per selected friend. Its children are counted through onChildViewAdded
	 * and onChildViewRemoved, and that count is what mTotalCount mirrors.
	 */
	public LinearLayout mSelectedList;
	private ListView mListView;
	private TextView mMemberCount;
	private Button mMemberOperate;
	
	/**粉丝列表*/
    private ArrayList<FansBean> mDatas = new ArrayList<FansBean>();
	/**
	 * Built when the field is initialised, over the same mDatas instance, so later changes to the
	 * list only need notifyDataSetChanged.
	 */
	private FansGroupListAdapter adapter = new FansGroupListAdapter(this,
			mDatas);
	/**
	 * Number of thumbnails in mSelectedList. It is never recomputed from mDatas.
	 */
	private int mTotalCount;
	private int mGroupId;
	private int mOperateType;
	private SubSideBar mSideBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first so that mOperateType and mGroupId are set before view setup and the load in
		// initDatas read them.
		getIntentParams();
		setContentView(R.layout.activity_group_member_edit);
		// initEvents registers listeners on mListView, mSelectedList, mSearchView and mSideBar, so
		// those fields must already have been found by initView.
		initEvents();
		initDatas();
	}

	private void getIntentParams() {
		mGroupId = getIntent().getIntExtra("groupId", 0);
		mOperateType = getIntent().getIntExtra("type", 0);
		
	}
	
	@Override
	protected void initView() {
		mTitleText = (TextView) findViewById(R.id.titleText);
		mListView = (ListView) findViewById(R.id.memberLv);
		mMemberCount = (TextView) findViewById(R.id.member_count);
		mMemberOperate = (Button) findViewById(R.id.member_operate);
		mSearchView = findViewById(R.id.group_member_search);
        mQuery = (EditText) findViewById(R.id.query);
        mQuery.setHint(getString(R.string.group_member_search));
        // The search box is shown only when friends are being chosen for sharing.
        if (mOperateType == SHARE_AREA_SELECT_FRIENDS) {
            mSearchView.setVisibility(View.VISIBLE);
        }else{
            mSearchView.setVisibility(View.GONE);
        }
		// Add mode keeps the layout's button label; only removal relabels it.
		if(mOperateType == GROUP_MEMBER_REMOVE){
			mMemberOperate.setText(R.string.chat_textview_menu_delete);
		}
		mSelectedList = (LinearLayout) findViewById(R.id.ll_selected_group_member);
		mListView.setAdapter(adapter);
		mMemberOperate.setOnClickListener(this);
		// Starts disabled; it is enabled once the selection strip gains a child.
		mMemberOperate.setEnabled(false);
        mSideBar = (SubSideBar) findViewById(R.id.sideBar);
        mSideBar.setListView(mListView);
        
	}
	
	@Override
	protected void initEvents() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.member_operate).setOnClickListener(this);
		mListView.setOnItemClickListener(this);
        mSelectedList.setOnHierarchyChangeListener(this);
        mSearchView.setOnClickListener(this);
        final ViewTreeObserver vto = mSideBar.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Recomputed on every pre-draw from the measured height. For example, 540 px gives
                // items 20 px high, and integer division drops any remainder.
                mSideBar.setItemHeight(mSideBar.getMeasuredHeight() / 27);
                // Returning true lets the draw go ahead.
                return true;
            }
        });
	}

	private void initDatas() {
		if(mOperateType == GROUP_MEMBER_ADD){
			mTitleText.setText(getString(R.string.friend_group_add_m));
		}
		if(mOperateType == GROUP_MEMBER_REMOVE){
			mTitleText.setText(getString(R.string.friend_group_delete_m));
		}
		if(mOperateType == SHARE_AREA_SELECT_FRIENDS){
			mTitleText.setText(getString(R.string.share_choose_friends));
		}
		// The load is asynchronous. The label below shows mTotalCount as it is at this moment,
		// which is zero at startup.
		serverGroupOperateMembers(mGroupId,mOperateType);
		SpannableString spanStr = new SpannableString(TextUtils.getStringFormat(this, R.string.friend_group_selected_m, mTotalCount));
		// Colours only the single character at index 3 of the formatted text.
		spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mMemberCount.setText(spanStr);
	}

	@Override
	public void onClick(View v) {
	    NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
		    // In share mode, back delivers the current selection with RESULT_OK; the other modes
		    // finish without setting a result.
		    if (mOperateType == SHARE_AREA_SELECT_FRIENDS) {
                doBackAction();
                break;
            }
			finish();
			break;
		case R.id.group_member_search:
            Intent intent = new Intent(getApplicationContext(),SearchLocFansActivity.class);
            intent.putExtra("groupMemberActivity", true);
            // Hands the whole list to the search screen; the chosen friend comes back in
            // onActivityResult.
            intent.putExtra("friendsData", mDatas);
            startActivityForResult(intent, REQUEST_CODE_SEARCH_FRIENDS);
            break;
		case R.id.member_operate:
			 /**
             * 选择好友作为分享地图的分享区域
             */
            if(mOperateType == SHARE_AREA_SELECT_FRIENDS){
                doBackAction();
                break;
            }
			// Ids of the checked rows, in list order.
			ArrayList<Long> mFids = new ArrayList<Long>();
			int count = 0;
			// The scan stops once mTotalCount checked rows are found. For example, with 2 selected
			// and the second one at index 7 of 50 rows, indices 8 onward are never visited.
			for(int i=0;i<mDatas.size();i++){
				/**
				 * 选中的人数已取够时停止循环，防止多循环
				 */
				if(count < mTotalCount) {
                    FansBean fb = mDatas.get(i);
                    if (fb.isChecked()) {
                        mFids.add(fb.getId()+0);
                        count++;
                    }
                }else{
                    break;
                }
			}
			// The operate type chooses the endpoint and the request id inside
			// serverGroupOperateMember.
			serverGroupOperateMember(mGroupId,mFids,mOperateType);//增加或删除群组成员
			break;

		default:
			break;
		}
	}

	/**
	 * Collects the id of every checked row as a string under "friends_ids" and finishes with
	 * RESULT_OK. It scans the whole list rather than stopping at mTotalCount.
	 */
	private void doBackAction() {
        if (mDatas != null) {
            mFriendsIds = new ArrayList<String>();
            FansBean fb = null;
            for (int i = 0; i < mDatas.size(); i++) {
                fb = mDatas.get(i);
                if (fb.isChecked()) {
                    mFriendsIds.add(fb.getId() + "");
                }
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("friends_ids", mFriendsIds);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        Log.i(TAG, "onItemClick");
		FansBean b = mDatas.get(position);
		// The checked flag lives on the bean rather than on the row view, so it survives row
		// recycling; the row's check image is updated below as well.
		b.setChecked(!b.isChecked());
	
        boolean isChecked = b.isChecked();
		if (!isChecked) {
            // Finds the thumbnail whose tag is a FansBean with the same id and removes the first
            // match. The removal fires onChildViewRemoved, which decrements mTotalCount.
            for (int k = 0; k < mSelectedList.getChildCount(); k++) {
                FansBean fans = (FansBean) mSelectedList.getChildAt(k).getTag();
                if (fans.getId() == mDatas.get(position).getId()) {
                    mSelectedList.removeViewAt(k);
                    break;
                }
            }
            ImageView checkImg = (ImageView) view.findViewById(R.id.img_check);
            if (checkImg != null) {
                checkImg.setImageResource(R.drawable.selector_checkbox_normal);
            }
        } else {
            ImageView checkImg = (ImageView) view.findViewById(R.id.img_check);
            if (checkImg != null) {
                checkImg.setImageResource(R.drawable.selector_checkbox_checked);
            }
            // The thumbnail is sized from the row's avatar and widened by 10 px to make room for
            // the right padding, so the image keeps the avatar's width.
            int height = view.findViewById(R.id.avatar).getHeight();
            int width = view.findViewById(R.id.avatar).getWidth();
            ImageView img = new ImageView(this);
            img.setPadding(0, 0, 10, 0);
            // addView fires onChildViewAdded at once, so mTotalCount is already updated when the
            // check below runs.
            mSelectedList.addView(img, new ViewGroup.LayoutParams(width + 10, height));
            BaseApplication.sImageLoader.displayThumbnailImage(
                    mDatas.get(position).getPhotoUrl()
                    , img,
                    DisplayImageConfig.userLoginItemImageOptions,
                    DisplayImageConfig.headThumbnailSize,
                    DisplayImageConfig.headThumbnailSize
            );
            // The tag must be the FansBean, because the removal branch above reads it back and
            // compares ids.
            img.setTag(b);
        }
        if (mTotalCount > 0) {
            mMemberOperate.setEnabled(true);
        } else {
            mMemberOperate.setEnabled(false);
        }

	}

	/**
	 * 查询群组成员 GroupFriend
	 */
	private MXBaseModel<FansListBean> model = null;

	/**
	 * Sends request id 0 with the URL chosen by mode: friends not in the group for adding, group
	 * members for removal, and the full fans list for sharing. Responses arrive in
	 * mxRequestCallBack, which also dismisses the loading indicator.
	 */
	private void serverGroupOperateMembers(int groupId,int type) {
		showLoading();
		if (model == null) {
			model = new MXBaseModel<FansListBean>(getApplicationContext(),
					FansListBean.class);
		}
		if(type == GROUP_MEMBER_ADD){
			model.httpJsonRequest(0, spliceURL(String.format(
					URLConfig.GROUP_FRIENDS_NOTIN, groupId)), null, mxRequestCallBack);
		}
		if(type == GROUP_MEMBER_REMOVE){
			model.httpJsonRequest(0, spliceURL(String.format(
					URLConfig.GROUP_FRIENDS, groupId)), null, mxRequestCallBack);
		}
        if (type == SHARE_AREA_SELECT_FRIENDS) {
            // The share-mode URL is used as given, without spliceURL.
            model.httpJsonRequest(0, URLConfig.FANS, null,
                    mxRequestCallBack);
        }
	}

	private MXRequestCallBack mxRequestCallBack = new MXRequestCallBack() {
		@Override
		public void receive(int httpStatusCode, Object data) {
			FansListBean fansList = null;
			// A FansListBean with a true result replaces the list. A failed result, or a plain
			// MXBaseBean, shows the toast for its code. Any other data only dismisses the loading
			// indicator.
			if (data != null && data instanceof FansListBean) {
				fansList = (FansListBean) data;
				if (fansList.isResult()) {
					
					mDatas.clear();
					mDatas.addAll(fansList.getData());
					// Sorting by catalog puts rows with the same index letter next to each other.
					Collections.sort(mDatas, comparator);
					adapter.notifyDataSetChanged();
				} else {
					showResutToast(fansList.getCode());
				}
			} else if (data != null && data instanceof MXBaseBean) {
				MXBaseBean info = (MXBaseBean) data;
				showResutToast(info.getCode());
			}
			dissmisLoading();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any list load that is still pending.
		if (model != null) {
			model.cancelRequest();
		}
		System.gc();
	}

	/**
	 * 根据索引字母排序
	 * 
	 */
	Comparator<FansBean> comparator = new Comparator<FansBean>() {
		@Override
		public int compare(FansBean lhs, FansBean rhs) {
			String lhsCatalog = lhs.getCatalog();
			String rhsCatalog = rhs.getCatalog();
			int flag = lhsCatalog.compareTo(rhsCatalog);

			if (flag == 0) {
				flag = lhsCatalog.compareTo(rhsCatalog);
			}
			return flag;
		}
	};

	/**
	 * 增加或删除群组成员fids
	 */
	private void serverGroupOperateMember(int groupId, ArrayList<Long> fids,int type) {
		showLoading();
		// Builds the JSON body by hand. For example, fids [7, 9] with group 4 give
		// {"fids":[7,9],"gid":4} once the trailing comma is trimmed, and an empty list gives
		// {"fids":[],"gid":4}.
		String body = "{\"fids\":[";
		for (int i = 0; i < fids.size(); i++) {
			body += fids.get(i) + ",";
		}
		if(body.endsWith(",")){
			body = body.substring(0, body.length()-1);
		}
		body += "],\"gid\":" + groupId + "}";
		MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(
				getApplicationContext(), MXBaseBean.class);
        // Add posts with request id 1 and remove with id 2; this activity's receive handles both.
        // Any other type sends nothing.
        if(type == GROUP_MEMBER_ADD){
            model.httpPostRequest(1, spliceURL(String.format(
                    URLConfig.GROUP_FRIENDS_ADD, groupId)), body, this);
        }else if(type == GROUP_MEMBER_REMOVE){
            model.httpPostRequest(2, spliceURL(String.format(
                    URLConfig.GROUP_FRIENDS_REMOVE, groupId)), body, this);
        }
        System.out.println(body);
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		if (data != null && data instanceof MXBaseBean) {
			MXBaseBean info = (MXBaseBean) data;
			if (info.isResult()) {
				// The index moves on only when a row is kept, because remove shifts later items
				// down. For example, [A checked, B checked, C] removes at index 0 twice and then
				// keeps C.
				for(int i=0; i<mDatas.size();){
					if(mDatas.get(i).isChecked()){
						mDatas.remove(i);
						continue;
					}
					i++;

				}
				adapter.notifyDataSetChanged();
				// Removing each thumbnail fires onChildViewRemoved, which brings mTotalCount back
				// to zero.
				mSelectedList.removeAllViews();
				Intent intent = new Intent();
				intent.putExtra("isRefresh", true);
				if(mOperateType== GROUP_MEMBER_ADD){
					ShowUtil.showToast(this, R.string.add_success);
					setResult(3, intent);
				}else if(mOperateType == GROUP_MEMBER_REMOVE){
					ShowUtil.showToast(this, R.string.remove_success);
					setResult(5, intent);
				}
				finish();
			} else {
				showResutToast(info.getCode());
			}

		} else {
			ShowUtil.showToast(this, R.string.mx_server_error);
		}
		dissmisLoading();
	}

    @Override
    public void onChildViewAdded(View parent, View child) {
        // Each added thumbnail counts as one selection and enables the button.
        mTotalCount++;
        mMemberOperate.setEnabled(true);
        SpannableString spanStr = new SpannableString(TextUtils.getStringFormat(this, R.string.friend_group_selected_m, mTotalCount));
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMemberCount.setText(spanStr);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        mTotalCount--;
        // The count is clamped so it never goes below zero.
        mTotalCount = mTotalCount >= 0 ? mTotalCount : 0;
        if (mTotalCount == 0) {
            mMemberOperate.setEnabled(false);
        }
        SpannableString spanStr = new SpannableString(TextUtils.getStringFormat(this, R.string.friend_group_selected_m, mTotalCount));
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMemberCount.setText(spanStr);
    }
    private EditText mQuery;
    private ArrayList<String> mFriendsIds;
    private View mSearchView;
    /**
     * Request code for the search screen, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_SEARCH_FRIENDS = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK
                && requestCode == REQUEST_CODE_SEARCH_FRIENDS) {
            if (data != null) {
                // The search screen returns the chosen friend's id as an int under "friendId"; it
                // reads 0 if missing.
                int friendsId = data.getIntExtra("friendId", 0);
                if (mDatas != null && mDatas.size() > 0) {
                    FansBean fb = null;
                    for (int i = 0; i < mDatas.size(); i++) {
                        fb = mDatas.get(i);
                        Long id = fb.getId();
                        // The Long is unboxed and compared with the int widened to long.
                        if (id == friendsId) {
                            // If the friend is already selected, the list only scrolls to it, so
                            // no duplicate thumbnail is added.
                            if (fb.isChecked()) {
                                mListView.setSelection(i);
                                break;
                            }

                            fb.setChecked(true);
                            adapter.notifyDataSetChanged();
                            mListView.setSelection(i);

                            // With no row view to measure, the thumbnail is a fixed 40 dp square,
                            // widened by 10 px for the padding.
                            int height = ToolsUtils
                                    .dip2px(this, 40);
                            int width = ToolsUtils.dip2px(this,
                                    40);
                            ImageView img = new ImageView(this);
                            img.setPadding(0, 0, 10, 0);
                            mSelectedList
                                    .addView(img, new ViewGroup.LayoutParams(width + 10,
                                            height));
                            BaseApplication.sImageLoader.displayThumbnailImage(
                                    fb.getPhotoUrl(),
                                    img,
                                    DisplayImageConfig.userLoginItemImageOptions,
                                    DisplayImageConfig.headThumbnailSize,
                                    DisplayImageConfig.headThumbnailSize
                            );
                            // 与onItemClick一致，tag保存FansBean
                            img.setTag(fb);
                            break;
                        }
                    }
                }
            }
        }
    }
	
}
