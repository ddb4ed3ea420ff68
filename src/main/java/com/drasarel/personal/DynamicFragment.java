/*
 * Lists the user's collected dynamic posts in a pull-to-refresh list, fetched page by page from
 * the collect endpoint. getDynamicFromServer sends a request for mPage. receive finishes the
 * refresh animation, rolls mPage back on failure and passes good pages to setDynamicData, which
 * fills mDynamicDatas for the adapter. Opening an item's menu records curPosition and
 * isCollection, and menu and dialog actions go to DynamicGeneralHelper. The helper's success
 * callbacks remove curData and refetch page 0 once the list is empty. Results from the detail and
 * comment screens write star and collect state back into the item at the returned position.
 */
package com.drasarel.personal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.drasarel.community.bean.MoxinDynamicBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseFragment;
import com.evsarex.config.URLConfig;
import com.evsarex.home.page.DynamicDetailActivity;
import com.evsarex.home.page.DynamicGeneralHelper;
import com.evsarex.home.page.MoreCommentActivity;
import com.evsarex.home.page.adapter.DynamicAdapter;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.evsarex.view.ActionSheet;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicFragment extends DrasarelBaseFragment implements MXRequestCallBack ,ActionSheet.MenuItemClickListener
        , DynamicAdapter.OnDynamicItemViewClickListener , DynamicGeneralHelper.OnGeneralActionSuccessListener{

    /**
     * @描述: 动态详情Activity的请求码
     */
    private static final int REQUEST_CODE_DYNAMIC_DETAIL = 111;

    private CollectionActivity mActivity;
    private BaseDialog mDeleteDialog;
    private BaseDialog mBlockDialog;

    /**
     * Built on the first request and reused for later ones. onDestroyView cancels its pending
     * request and nulls it, so a fetch after that builds a new one.
     */
    private MXBaseModel<MoxinDynamicBean> dynamicModel;

    private DynamicGeneralHelper dynamicHelper;

    private PullableListView mRefreshListView;

    private PullToRefreshLayout mRefreshLayout;

    /**
     * Passed to the adapter at setup. Each change to it below is followed by a
     * notifyDataSetChanged call.
     */
    private List<MoxinDynamicBean.MoxinDynamicData> mDynamicDatas = new ArrayList<MoxinDynamicBean.MoxinDynamicData>();

    private DynamicAdapter mDynamicAdapter;

    private static final int PAGE_SIZE = 10;// 每次加载的条数

    /**
     * Zero-based page number. Refresh resets it to 0, load-more adds 1, and a failed or false
     * response takes 1 back, never going below 0. setRefreshStatus reads it to choose which
     * animation to finish.
     */
    private int mPage = 0;

    private String userId;// 我的ID

    private long myId;//我的ID

    private int mPosition;// popupMenu item选中的position

    private boolean isCollection;// 是否收藏

    private boolean hasMore;// 是否有更多

    /**
     * Set by a pull-to-refresh and not reset afterwards. While it is true, setDynamicData also
     * updates hasMore and the list's pull mode.
     */
    private boolean isPull;

    /**
     * Index into mDynamicDatas of the item whose menu was opened. The menu and both dialogs act on
     * this index.
     */
    private int curPosition;

    // 请求所对应的动态，发送请求时记下，操作成功的回调按此对象移除
    private MoxinDynamicBean.MoxinDynamicData curData;

    /**
     * receive sets this to false, so only requests sent before the first response show the
     * activity's loading view.
     */
    private boolean canShowLoading = true;

    /**
     * Empty-state view. It is shown when no posts are listed and hidden again when a non-empty
     * page is added.
     */
    private LinearLayout no_dynamic_ll;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_dynamic_collection);
        // The cast requires the host to be CollectionActivity; any other host throws
        // ClassCastException here.
        mActivity = (CollectionActivity)getActivity();
        dynamicHelper = new DynamicGeneralHelper(mActivity);
        // The helper exists before initEvents registers this fragment as its success listener, and
        // views and adapter are ready before the first fetch so receive can update them.
        initView();
        initEvents();
        getDynamicFromServer();
    }

    private void initView() {
        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.collection_refresh_layout);
        mRefreshListView = (PullableListView) findViewById(R.id.collection_refresh_listview);
        no_dynamic_ll = (LinearLayout)findViewById(R.id.dynamic_no_collect_dynamic);
    }

    private void initEvents() {
        userId = BaseApplication.getInstance().getmLoginBean().getData().getUserId();
        try {
            // If the id is not numeric, the exception is only printed and myId keeps its default
            // of 0, so the ownership checks then compare post owners with 0.
            myId = Long.parseLong(userId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        dynamicHelper.setOnActionSuccessListeiner(this);
        // 初始化动态的适配器
        mDynamicAdapter = new DynamicAdapter(mActivity , mDynamicDatas , true);
        mDynamicAdapter.setOnDynamicItemClickListener(this);
        mRefreshListView.setAdapter(mDynamicAdapter);
        mRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every scroll callback sets the adapter's refresh flag.
                if (mDynamicAdapter != null)
                    mDynamicAdapter.setRefreshFlag(true);
            }
        });

        mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Refresh restarts at page 0, so setDynamicData clears the old items when the
                // response arrives. Load-more only advances the page and keeps them.
                mPage = 0;
                isPull = true;
                getDynamicFromServer();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                mPage++;
                getDynamicFromServer();
            }
        });
    }

    /**
     * @讲述: 获取服务器的数据
     */
    private void getDynamicFromServer() {
        if (dynamicModel == null) {
            dynamicModel = new MXBaseModel<MoxinDynamicBean>(mActivity, MoxinDynamicBean.class);
        }

        Map<String, Object> mParams = new HashMap<String, Object>();
        // begin carries the page number, not an item offset, and end carries the page size. For
        // example, the third page sends begin 2 and end 10.
        mParams.put("begin", mPage);
        mParams.put("end", PAGE_SIZE);
        mParams.put("tag", "");
        mParams.put("content", "");

        if (canShowLoading) {
            mActivity.showLoading();
        }

        mRefreshLayout.setVisibility(View.VISIBLE);
        dynamicModel.httpJsonRequest(0, URLConfig.POST_COLLECT, mParams, this);
    }

    @Override
    public void receive(int httpStatusCode, Object data) {
        // The loading view is dismissed on every response, whether or not this request showed it.
        mActivity.dissmisLoading();
        canShowLoading = false;
        // The animation is finished before any rollback, so it matches the page that was asked
        // for. A failed load-more of page 2 ends the load-more animation while mPage is still 2,
        // and only then does mPage drop to 1.
        setRefreshStatus();
        if (data == null || !(data instanceof MoxinDynamicBean)) {
            // Rolling back lets the next load-more ask for the same page again. At page 0 it stays
            // 0.
            mPage = (mPage > 0) ? mPage - 1 : 0;// 减一
            ShowUtil.showHttpRequestErrorResutToast(mActivity, httpStatusCode, data);

        } else {
            MoxinDynamicBean bean = (MoxinDynamicBean) data;
            // On a false result no data is applied and the page is rolled back as on failure. The
            // empty view appears only if nothing is listed.
            if (!bean.isResult()) {// 0:服务器成功响应,但是结果错误
                mPage = (mPage > 0) ? mPage - 1 : 0;// 减一
                if (mDynamicDatas == null || mDynamicDatas.size() == 0) {
                    no_dynamic_ll.setVisibility(View.VISIBLE);
                }
            } else {
                setDynamicData(bean.getData());// 设置数据
            }
        }
    }

    private void setRefreshStatus() {
        if (mPage == 0) {
            mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        } else {
            mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    /**
     * @讲述: 设置List数据
     * @param list
     */
    private void setDynamicData(List<MoxinDynamicBean.MoxinDynamicData> list) {

        // A null or empty page returns early; on page 0 the list is cleared and the empty view is
        // shown first.
        if (list == null || list.size() < 1) {
            if (mPage == 0) {
                mDynamicDatas.clear();
                mDynamicAdapter.notifyDataSetChanged(true);
                no_dynamic_ll.setVisibility(View.VISIBLE);
            }
            return;
        }

        // 下拉刷新将原有数据清除
        if (mPage == 0) {
            mDynamicDatas.clear();
        }

        if (mDynamicDatas.size() == 0) {
            no_dynamic_ll.setVisibility(View.VISIBLE);
        }

        if(isPull){
            if(list.size() == 0){
                hasMore = false;
                mRefreshListView.setPullToRefreshMode(1);
            }else{
                hasMore = true;
                mRefreshListView.setPullToRefreshMode(0);
            }
        }
        no_dynamic_ll.setVisibility(View.GONE);
        // The page is appended as returned, with no check for posts already in the list.
        mDynamicDatas.addAll(list);
        mDynamicAdapter.notifyDataSetChanged(true);
    }

    private void showMoreAction() {
        // The sheet style is set on the activity before the sheet is constructed with it.
        mActivity.setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet menuView = new ActionSheet(getActivity());
        menuView.setCancelButtonTitle(getString(com.evsarex.lib.R.string.cancel));
        // The menu depends on ownership. Another user's post gets three items: collect or
        // uncollect by isCollection, then block, then report. The user's own post gets only
        // delete. onActionSheetItemClick relies on this order for its indices.
        long id = mDynamicDatas.get(curPosition).getUser().getId();
        if (id != myId) {
            if (isCollection) {
                menuView.addItems(getString(R.string.shop_info_collect_cancal), getString(R.string.circle_focus_block_dynamic), getString(R.string.friends_report));
            } else {
                menuView.addItems(getString(R.string.shop_info_collect), getString(R.string.circle_focus_block_dynamic), getString(R.string.friends_report));
            }
        } else {
            menuView.addItems(getString(R.string.grout_delete_delete));
        }
        menuView.setItemClickListener(DynamicFragment.this);
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    @Override
    public void onActionSheetItemClick(int itemPosition) {
        // Ownership is tested the same way again, so itemPosition maps to the entries the menu
        // showed. For example, index 1 is block for another user's post, while an own post has
        // only index 0.
        long id = mDynamicDatas.get(curPosition).getUser().getId();
        if (id != myId) {
            switch (itemPosition) {
                case 0:
                    if (isCollection) {
                        // Only uncollect records curData, because doUncollectionSuccess removes
                        // that object. A collect leaves the list unchanged, and its success
                        // callback does nothing.
                        curData = mDynamicDatas.get(curPosition);
                        dynamicHelper.deleteCollectMoxin(curData.getId());
                    } else {
                        dynamicHelper.doCollectMoxin(mDynamicDatas.get(curPosition).getId());
                    }
                    break;
                case 1:
                    // Block and delete go through confirm dialogs, which read curPosition only
                    // when the user confirms.
                    showBlockDynamicDialog();
                    break;
                case 2:
                    dynamicHelper.doReportAction(mActivity, mDynamicDatas.get(curPosition));
                    break;
            }
        } else {
            switch (itemPosition) {
                case 0://删除
                    showDeleteDynamicDialog();
                    break;

            }
        }
    }

    /**
     * Button2 confirms and button1 cancels. A new dialog is made on each call, replacing the
     * reference to any earlier one.
     */
    private void showDeleteDynamicDialog() {
        mDeleteDialog = new BaseDialog(mActivity);
        mDeleteDialog.setMessage(getString(R.string.dynamic_confirm_delete));
        mDeleteDialog.setButton2(getString(R.string.mx_selector_main_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDeleteDialog.dismiss();
                curData = mDynamicDatas.get(curPosition);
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
        mBlockDialog = new BaseDialog(mActivity);
        mBlockDialog.setMessage(getString(R.string.circle_focus_whether_block_dynamic));
        mBlockDialog.setButton2(getString(R.string.mx_selector_main_confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mBlockDialog.dismiss();
                curData = mDynamicDatas.get(curPosition);
                dynamicHelper.doIgnore(curData.getId());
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Open dialogs are dismissed so that none outlives the view, and the pending request is
        // cancelled.
        if (mBlockDialog != null) {
            mBlockDialog.dismiss();
            mBlockDialog = null;
        }
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
            mDeleteDialog = null;
        }

        if (dynamicModel != null) {
            dynamicModel.cancelRequest();
            dynamicModel = null;
        }

        // The list field outlives the view, so it is emptied here; onCreateView builds a new
        // adapter and fetches again.
        mDynamicDatas.clear();
        mDynamicAdapter.clearMemory();
        dynamicHelper = null;
        System.gc();
    }

    // 收藏成功以后调用接口
    @Override
    public void doCollectionSuccess() {

    }

    // 取消收藏以后调用接口
    @Override
    public void doUncollectionSuccess() {
        // The object is removed rather than an index, so the intended post goes even if positions
        // shifted. When the last one goes, page 0 is fetched again, and receive shows the empty
        // view if the server has nothing.
        mDynamicDatas.remove(curData);
        mDynamicAdapter.notifyDataSetChanged(true);
        if (mDynamicDatas.size() < 1) {
            mPage = 0;
            getDynamicFromServer();
        }
    }

    @Override
    public void onShowMoreClickListener(View view, MoxinDynamicBean.MoxinDynamicData data) {
        // curPosition and isCollection are captured here and reused by the menu and the dialogs.
        curPosition = mDynamicAdapter.getPosition(data);
        isCollection = data.isFavorites();
        showMoreAction();
    }

    @Override
    public void doDeleteDynamicSuccess() {
        // Same removal as uncollect. When the list empties, the layout background is also reset
        // along with the reload from page 0.
        mDynamicDatas.remove(curData);
        mDynamicAdapter.notifyDataSetChanged(true);
        if (mDynamicDatas.size() < 1) {
            mPage = 0;
            getDynamicFromServer();
            mRefreshLayout.setBackgroundColor(getResources().getColor(R.color.bg_color));
        }
    }

    @Override
    public void doIgnoreDynamicSuccess() {
        mDynamicDatas.remove(curData);
        mDynamicAdapter.notifyDataSetChanged(true);
        if (mDynamicDatas.size() < 1) {
            mPage = 0;
            getDynamicFromServer();
            mRefreshLayout.setBackgroundColor(getResources().getColor(R.color.bg_color));
        }
    }

    @Override
    public void onItemClicked(int pos) {
        // Positions outside the list are ignored. The position travels in the intent and comes
        // back in the result, where onActivityResult uses it to find the item.
        if (pos >= mDynamicDatas.size() || pos < 0) {
            return;
        }
        MoxinDynamicBean.MoxinDynamicData dynamicData = mDynamicDatas.get(pos);
        int postType = dynamicData.getPostType();
        // 跳转到详情页面
        Intent intent = new Intent(mActivity, DynamicDetailActivity.class);
        intent.putExtra("post_id", dynamicData.getId());
        intent.putExtra("post_type", postType);
        intent.putExtra("post_position", pos);
        startActivityForResult(intent, REQUEST_CODE_DYNAMIC_DETAIL);
    }

    @Override
    public void onMoreCommentClicked(MoxinDynamicBean.MoxinDynamicData data, int pos) {
        // Uses the detail screen's request code, so results from both screens are handled by the
        // same branch of onActivityResult.
        Intent intent = new Intent(mActivity, MoreCommentActivity.class);
        intent.putExtra("post_position", pos);
        intent.putExtra("dynamic_data", data);
        startActivityForResult(intent, REQUEST_CODE_DYNAMIC_DETAIL);
    }

    /**
     * @讲述: 收藏/点赞
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_DYNAMIC_DETAIL) {
            if (data == null) {
                return;
            }
            // A missing position defaults to 0, so such a result updates the first item.
            int pos = data.getIntExtra("post_position", 0);
            boolean isStar = data.getBooleanExtra("is_star", false);
            boolean isCollected = data.getBooleanExtra("is_collected", false);
            // The bound check covers items removed while the other screen was open.
            if (pos < mDynamicDatas.size()) {
                MoxinDynamicBean.MoxinDynamicData dynamicData = mDynamicDatas.get(pos);

                // 刷新操作
                // 点赞和取消点赞
                boolean star = dynamicData.isStar();
                // Star data changes only when the state differs. Starring puts the user's own info
                // at the front and adds 1. Unstarring drops the front entry and subtracts 1, but
                // only if the list has one. For example, a post with 5 stars goes to 4 when
                // unstarred.
                if (star != isStar) {
                    dynamicData.setStar(isStar);
                    List<MoxinDynamicBean.MoxinDynamicData.User> users = dynamicData.getStarBo().getUsers();
                    int count = dynamicData.getStarBo().getCount();
                    if (isStar) {
                        users.add(0, dynamicHelper.getMyInfo());
                        dynamicData.getStarBo().setCount(count+1);

                    } else {
                        if (users.size() > 0) {
                            users.remove(0);
                            dynamicData.getStarBo().setCount(count-1);
                        }
                    }
                }

                // 收藏状态
                dynamicData.setFavorites(isCollected);
                // The entry is removed only if no longer collected. A still-collected item keeps
                // its place, and an uncollected one leaves the list.
                if(!isCollected){
                    mDynamicDatas.remove(dynamicData);
                }
                if(mDynamicDatas == null || mDynamicDatas.size() == 0){
                    no_dynamic_ll.setVisibility(View.VISIBLE);
                }
                mDynamicAdapter.notifyDataSetChanged(false);
            }
        }
    }
}
