/*
 * Shows the activity and subject list of the discovery screen. On creation it registers with the
 * event bus, fills the adapter from a file cache, then asks the server for page one using the
 * current city, type, time and sort filters. requestDatas builds each request from the shared
 * fields cityCode, activityTypeId, activityTime, type and pageIndex. Pull-to-refresh, load-more,
 * city and filter results and bus events change those fields and call it again. receive merges
 * each reply into the accumulated lists, rewrites the cache, updates the adapter and steps
 * pageIndex back when a page adds nothing.
 */
package com.evsarex.find;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseFragment;
import com.evsarex.config.Constant;
import com.evsarex.config.URLConfig;
import com.evsarex.find.activity.ActivityDetails;
import com.evsarex.find.activity.ActivitySearch;
import com.evsarex.find.activity.PublishActivityActivity;
import com.evsarex.find.activity.SearchActivityTheme;
import com.evsarex.find.activity.SubjectList;
import com.evsarex.find.activity.bean.ActivityBean;
import com.evsarex.find.activity.citylist.CityListActivity;
import com.evsarex.find.adapter.ActivityAdapter;
import com.evsarex.find.custom.ParamsUtils;
import com.evsarex.find.custom.RefreshEvent;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.FileOpreation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class ActivityFragment extends DrasarelBaseFragment implements MXRequestCallBack
, View.OnClickListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /** 发现--活动模块 */
    public static final int SELECT_CITY_CODE = 1;
    public static final int ACTIVITY_FILTRATE_CODE = 2;
    // 选择城市按钮
    private Button btnSelectCity;
    private Button btnPublishActivity;
    private ImageView ivPublish;
    private ImageView ivSearch;
    private EditText searchTheme;
    private TextView tvSelectCity;
    // 主页主题列表
    private PullableListView mRefreshListview;
    // 主页下拉刷新滚动监听
    private PullToRefreshLayout mRefreshScrollview;
    // 主页主题列表适配器
    private ActivityAdapter mAdapter;
    private MXBaseModel<ActivityBean> activityMainModel = null;
    /**
     * Page number sent with each request, starting at 1; every fresh load resets it to 1,
     * onLoadMore raises it, and receive lowers it again when a later page brings no rows.
     */
    private int pageIndex = 1;
    /**
     * Starts from the city the application holds when the fragment is built; city results and city
     * events replace it together with cityName.
     */
    private int cityCode = BaseApplication.getInstance().getCityCode();
    private String cityName = BaseApplication.getInstance().getCityName();
    // 定义一个 ims_activitylist 接口定义回来的集合
    private List<ActivityBean.ActivityListBo> aListBean = new ArrayList();
    private List<ActivityBean.SubjectListBo> sListBean = new ArrayList<ActivityBean.SubjectListBo>();
    /**
     * Holds both accumulated lists; aBList wraps it and is the object handed to the adapter and
     * written to the cache.
     */
    private ActivityBean.ListBean lList = new ActivityBean.ListBean();
    private ActivityBean aBList = new ActivityBean();
    private Intent mIntent;
    private Intent intent;
    /**
     * Row index of the last tapped item, scrolled back to after a page-one reload; city, filter
     * and pull refreshes reset it to 0.
     */
    private int current = 0;
    private int activityTypeId = 0;
    private int activityTime = 0;
    /**
     * Filters are sent unchanged in every request; the defaults are type id 0, time 0 and sort
     * type 2 until an event or result replaces them.
     */
    private int type = 2;
    private View vLine;
    private LinearLayout noneDataLl;
    // 活动缓存列表
    private String cacheActivityList;

    private void setListViewPos(int pos) {
        // Uses a smooth scroll on API level 8 and above and a direct jump on older levels.
        if (Build.VERSION.SDK_INT >= 8) {
            mRefreshListview.smoothScrollToPosition(pos);
        } else {
            mRefreshListview.setSelection(pos);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.find_activity_main);
        EventBus.getDefault().register(this);
        initView();
        initAdapter();
        // The cache is read inside initAdapter before this request, so cached rows show at once
        // and cacheActivityList is already set when receive writes the cache.
        requestDatas();
        initEvent();
    }

    private void initAdapter() {
        mAdapter = new ActivityAdapter(getActivity());
        mRefreshListview.setAdapter(mAdapter);
        readActListCache();
    }

    private void readActListCache() {
        // The path is set only here, and receive writes to the same file, so this must run before
        // the first reply.
        cacheActivityList = Constant.CACHE_COMMON_PATH + "_activity_list.txt";
        Object actList = FileOpreation.readObjectFromFile(cacheActivityList);
        // Anything other than an ActivityBean, including a missing or unreadable file, leaves the
        // empty adapter and views unchanged.
        if (actList instanceof ActivityBean) {
            ActivityBean activityListBean = (ActivityBean) actList;
            mRefreshScrollview.setVisibility(View.VISIBLE);
            noneDataLl.setVisibility(View.GONE);
            pageIndex = 1;
            aBList = activityListBean;
            mAdapter.setDatas(activityListBean);
        }
    }

    protected void requestDatas() {
        // 获取相应的经纬度
        double latitude = BaseApplication.getInstance().getLatitude();
        double longitude = BaseApplication.getInstance().getLongitude();
        if (activityMainModel == null) {
            activityMainModel = new MXBaseModel<>(getActivity(), ActivityBean.class);
        }
        final Map<String, Object> mParams = ParamsUtils.setActivityMainParams(cityCode, activityTypeId,
                activityTime, type, pageIndex, longitude, latitude);
        // The reply comes back through receive, because this fragment is passed as the callback.
        activityMainModel.httpJsonRequest(0, URLConfig.ACTIVITY_MAIN_URL, mParams, this);

    }

    private void initView() {

        // 搜索框
        searchTheme = (EditText) findViewById(R.id.query);
        // 发布活动图标
        ivPublish = (ImageView) findViewById(R.id.ivPublish);
        // 搜索图标
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        // 当前显示城市
        tvSelectCity = (TextView) findViewById(R.id.tvSelectCity);
        // 点击选择城市按钮
        btnSelectCity = (Button) findViewById(R.id.btnSelectCity);
        // 发布活动按钮
        btnPublishActivity = (Button) findViewById(R.id.btnPublishActivity);
        // 没有活动数据的状态提示框
        noneDataLl = (LinearLayout) findViewById(R.id.noneDataLl);
        // 筛选线段
        vLine = findViewById(R.id.vLine);
        /**
         * ************************活动list*****************************
         */
        // 下拉刷新
        mRefreshScrollview = (PullToRefreshLayout) findViewById(R.id.activity_main_refresh_scrollview);
        mRefreshListview = (PullableListView) findViewById(R.id.nearby_moxin_lv);
        // Puts the list into pull mode 0.
        mRefreshListview.setPullToRefreshMode(0);
        // 初始化定位城市
        tvSelectCity.setText(cityName);
    }

    private void initEvent() {
        ivPublish.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        tvSelectCity.setOnClickListener(this);
        // 选择城市点击事件
        btnSelectCity.setOnClickListener(this);
        searchTheme.setOnClickListener(this);
        // 发布活动图标
        btnPublishActivity.setOnClickListener(this);
        // 下拉刷新
        mRefreshScrollview.setOnRefreshListener(this);
        // 主页主题列表项点击
        mRefreshListview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.query:// 查询
            // 跳转活动主页搜索
            mIntent = new Intent(getActivity(), SearchActivityTheme.class);
            mIntent.putExtra("cityId", cityCode);
            startActivity(mIntent);
            break;
        case R.id.tvSelectCity:
            // 选择城市
            // 跳转到城市选择活动
            mIntent = new Intent(getActivity(), CityListActivity.class);
            startActivity(mIntent);
            break;
        case R.id.btnSelectCity:
            // 选择城市按钮
            mIntent = new Intent(getActivity(), CityListActivity.class);
            startActivity(mIntent);
            break;
        case R.id.btnPublishActivity:// 发布活动
            getActivity().startActivity(new Intent(getActivity(), PublishActivityActivity.class));
            break;
        case R.id.ivPublish:// 发起活动
            // 发起主题或活动
            Intent intent = new Intent(getActivity(), PublishActivityActivity.class);
            startActivity(intent);
            break;
        case R.id.ivSearch:// 搜索
            getActivity().startActivity(new Intent(getActivity(), ActivitySearch.class));
            break;
        default:
            break;
        }
    }

    // 接收刷新事件，按城市或筛选条件刷新列表
    @Subcriber
    private void refreshData(RefreshEvent event) {
        // Three cases. flag with actHomeRef reloads from page 1 and keeps the scroll
        // position. flag with a city code switches city. No flag applies new type, time and sort filters.
        // City and filter changes both restart at page 1 and the top row.
        if (event.isFlag() && event.isActHomeRef()) {
            pageIndex = 1;
            requestDatas();
            setListViewPos(current);
        } else if (event.isFlag() && event.getCityCode() != 0) {
            cityCode = event.getCityCode();
            cityName = event.getCityName();
            tvSelectCity.setText(cityName);
            pageIndex = 1;
            current = 0;
            requestDatas();
        } else if (!event.isFlag()) {
            activityTypeId = event.getActivityTypeId();
            activityTime = event.getActivityTime();
            type = event.getType();
            pageIndex = 1;
            current = 0;
            requestDatas();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Chooses the branch from the result code, comparing it with SELECT_CITY_CODE and
        // ACTIVITY_FILTRATE_CODE; any other code does nothing.
        switch (resultCode) {
        case SELECT_CITY_CODE:
            // Both branches read the extras without a null check, so they rely on the result
            // intent carrying the keys.
            Bundle bundle = data.getExtras();
            cityCode = bundle.getInt("mCityCode");
            cityName = bundle.getString("mCityName");
            tvSelectCity.setText(cityName);
            pageIndex = 1;
            current = 0;
            requestDatas();
            break;
        case ACTIVITY_FILTRATE_CODE:
            Bundle bundle1 = data.getExtras();
            activityTypeId = bundle1.getInt("activityTypeId");
            activityTime = bundle1.getInt("activityTime");
            type = bundle1.getInt("type");
            pageIndex = 1;
            current = 0;
            requestDatas();
            break;
        default:
            break;
        }
    }

    @Override
    public void receive(int httpStatusCode, Object data) {
        // Ends the refresh or load-more spinner first, chosen by pageIndex, whatever the outcome
        // of the reply.
        refreshOrLoadMoreStatus();
        boolean added = false;
        if (httpStatusCode != -1 && data != null && data instanceof ActivityBean) {
            ActivityBean bean = (ActivityBean) data;
            if (bean.isResult() && bean.getData() != null) {
                // On page 1 this drops the previous rows before appending, so a refresh replaces
                // the list while later pages extend it.
                clearDatas();
                mRefreshScrollview.setVisibility(View.VISIBLE);
                noneDataLl.setVisibility(View.GONE);
                if (bean.getData().getActivityListBo().size() > 0) {
                    aListBean.addAll(bean.getData().getActivityListBo());
                    lList.setActivityListBo(aListBean);
                    added = true;
                }
                if (bean.getData().getSubjectListBo().size() > 0) {
                    sListBean.addAll(bean.getData().getSubjectListBo());
                    lList.setSubjectListBo(sListBean);
                    added = true;
                }
                // The accumulated totals decide this, not just the new page, so an empty page 3
                // after two full pages still shows the list.
                if (lList.getActivityListBo().size() != 0 || lList.getSubjectListBo().size() != 0) { // 有数据时隐藏没有活动的提示
                    aBList.setData(lList);
                    // The cache is rewritten with every non-empty reply, so it holds all pages
                    // loaded so far.
                    FileOpreation.writeObjectToFile(aBList, cacheActivityList);
                    mAdapter.setDatas(aBList);
                    if (pageIndex == 1) {
                        setListViewPos(current);
                    }
                } else {
                    // 没有活动的提示框显示
                    mRefreshScrollview.setVisibility(View.GONE);
                    noneDataLl.setVisibility(View.VISIBLE);
                }
            }
        }
        // For example, if onLoadMore raised pageIndex to 3 and the reply failed or was empty, it
        // returns to 2 and the next load-more asks for page 3 again. Page 1 is never lowered.
        if (!added && pageIndex > 1) {
            pageIndex--;
        }
    }

    private void clearDatas() {
        // Only a page-one load starts over; pageIndex is already set before the request, so the
        // check reflects the request that produced this reply.
        if (pageIndex == 1) {
            aListBean.clear();
            sListBean.clear();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        pageIndex = 1;
        current = 0;
        requestDatas();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        pageIndex++;
        requestDatas();
    }

    private void refreshOrLoadMoreStatus() {
        if (pageIndex == 1) {
            mRefreshScrollview.refreshFinish(PullToRefreshLayout.SUCCEED);
        } else {
            mRefreshScrollview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions below the subject count are taken as subject rows and the rest as activity
        // rows, matching the casts on mAdapter.getItem. With 3 subjects, position 3 opens the
        // first activity.
        if (position >= aBList.getData().getSubjectListBo().size()) {
            // 点击活动列表条目
            ActivityBean.ActivityListBo activityListBo = (ActivityBean.ActivityListBo) mAdapter.getItem(position);
            intent = new Intent(getActivity(), ActivityDetails.class);
            intent.putExtra("type", activityListBo.getType());
            intent.putExtra("activityId", activityListBo.getActivityId());
            intent.putExtra("shopId", activityListBo.getShopId());
            startActivity(intent);
        } else {
            // 点击主题列表条目
            ActivityBean.SubjectListBo subjectListBo = (ActivityBean.SubjectListBo) mAdapter.getItem(position);
            intent = new Intent(getActivity(), SubjectList.class);
            intent.putExtra("subjectId", subjectListBo.getSubjectId());
            startActivity(intent);
        }
        // Saved so that an actHomeRef refresh event can scroll back to this row after reloading
        // page 1.
        current = position;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activityMainModel != null) {
            // Cancels the pending request so receive is not called into views that are gone, then
            // leaves the event bus registered in onCreateView.
            activityMainModel.cancelRequest();
        }
        EventBus.getDefault().unregister(this);
    }
}
