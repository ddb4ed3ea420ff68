/*
 * Shows a paged list of nearby people and lets the user filter it by gender. On creation it sends
 * the device's coordinates once, then requests page 0. Pull-to-refresh, load-more and each filter
 * choice change the shared page index, refresh flag and gender field, then call the same request
 * method. The response callback merges rows into the list that the adapter draws, filling job and
 * hometown names from local databases before each redraw.
 */
package com.drasarel.friend;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.areacity.AreaCity;
import com.drasarel.personal.FriendsCenterActivity;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.common.ui.imageProcess.utils.MXImageLoader;
import com.evsarex.config.URLConfig;
import com.evsarex.db.DBCityMobileManager;
import com.evsarex.db.DBProfessionManager;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.evsarex.view.ActionSheet;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearbyFriendActivity extends DrasarelBaseActivity implements View.OnClickListener,
        ActionSheet.MenuItemClickListener {

    private TextView mTitleText;
    private PullToRefreshLayout refresh_layout;
    private PullableListView refresh_listview;

    /**
     * Backing list shared with the adapter; it is changed in place and then redrawn through
     * notifyDataSetChanged.
     */
    private List<NearbyPersonListBean.PersonBean> mDatas = new ArrayList<NearbyPersonListBean.PersonBean>();
    private CommonAdapter<NearbyPersonListBean.PersonBean> adapter;
    /**
     * Zero-based page index formatted into the request URL; it is rolled back by one after a
     * failed load.
     */
    private int mCurrentPage = 0;
    /**
     * Rows asked for per request, formatted into the URL next to the page index.
     */
    private final int PAGE_SIZE = 20;
    private DBCityMobileManager cityDbManager;
    private DBProfessionManager manager;
    /**
     * Opened in initDatas and closed through manager in onDestroy.
     */
    private SQLiteDatabase database;
    private int gender = 2; // 性别：1男性，0女性，2全部

    /**
     * Tells the response callback to clear the old rows before adding the new page.
     */
    private boolean isRefresh = false;

    private MXBaseModel<MXBaseBean> postLocationModel = null;
    private MXBaseModel<NearbyPersonListBean> mModel = null;
    /**
     * Only the first request shows the loading view, because every response sets this to false.
     */
    private boolean isShowLoading = true; // 是否显示LoadingView
    private MXImageLoader imageLoader  = null;

    /**
     * The location upload and the first list request both start here, after the databases are
     * opened.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (imageLoader == null) {
            imageLoader = new MXImageLoader(this);
        }
        setContentView(R.layout.activity_nearby_friend);
        initDatas();
        setData();
        initEvents();
        postMyLocation();
        serverFansNearbyFriend();
    }

    private void initDatas() {
        cityDbManager = new DBCityMobileManager(this);
        manager = new DBProfessionManager(this);
        database = manager.openDatabase();
    }

    @Override
    protected void initView() {

        mTitleText = (TextView)findViewById(R.id.titleText);
        mTitleText.setText(getString(R.string.nearby_person_title));

        findViewById(R.id.back).setOnClickListener(this);

        ImageView rightImg = (ImageView)findViewById(R.id.rightImg);
        rightImg.setOnClickListener(this);
        rightImg.setImageResource(R.drawable.ic_more_black);
        rightImg.setVisibility(View.VISIBLE);

        refresh_layout = (PullToRefreshLayout)findViewById(R.id.nearby_friend_refresh_layout);
        refresh_listview = (PullableListView)findViewById(R.id.nearby_friend_refresh_listview);
        refresh_listview.setPullToRefreshMode(0);
    }

    @Override
    protected void initEvents() {

        // Both gestures reuse serverFansNearbyFriend; only the page index and the clear flag
        // differ.
        refresh_layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                //刷新
                mCurrentPage = 0;
                isRefresh = true;
                serverFansNearbyFriend();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                //加载更多
                mCurrentPage++;
                isRefresh = false;
                serverFansNearbyFriend();
            }
        });


    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;

            case R.id.rightImg:
                // Applies the sheet style to the activity theme before the sheet is created.
                setTheme(R.style.ActionSheetStyleIOS7);
                showActionSheet();
                break;
        }
    }

    /**
     * Cancels any request either model has in flight and closes the profession database opened in
     * initDatas.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mModel != null) {
            this.mModel.cancelRequest();
        }
        if (postLocationModel != null) {
            this.postLocationModel.cancelRequest();
        }
        if (imageLoader != null) {
            imageLoader.clearMemory();
        }
        manager.closeDatabase();
        imageLoader = null;
        System.gc();
    }

    /**
     * Uploads the current coordinates only when the stored user data gives a sex of 0 or more;
     * with no user bean or no data, sex stays -1 and nothing is sent.
     */
    private void postMyLocation() {
        HashMap<String, Object> hm = new HashMap<String, Object>();

        hm.put("x", BaseApplication.getInstance().getLongitude());
        hm.put("y", BaseApplication.getInstance().getLatitude());

        int sex = -1;
        int locationVisibility = 0;
        if (BaseApplication.getInstance().getmUserBean() != null
                && BaseApplication.getInstance().getmUserBean().getData() != null) {
            sex = BaseApplication.getInstance().getmUserBean().getData().getSex();
            locationVisibility = BaseApplication.getInstance().getmUserBean().getData().getLocationVisibility();
        }

        if (sex >= 0) {
            hm.put("gender", sex);
            // Sent as true only when the stored location visibility is 0.
            hm.put("visibility", (locationVisibility == 0));

            if (postLocationModel == null) {
                postLocationModel = new MXBaseModel<MXBaseBean>(getApplicationContext(),
                        MXBaseBean.class);
            }
            // 1 = POST
            postLocationModel.httpJsonRequest(1, URLConfig.FANS_LOCATION, hm,
                    new MXRequestCallBack() {
                        @Override
                        public void receive(int httpStatusCode, Object data) {
                            if (data != null && data instanceof MXBaseBean) {
                                MXBaseBean baseBean = (MXBaseBean) data;
                                baseBean.isResult();
                            }
                        }
                    });
        }
    }

    /**
     * Asks for the current page with the current gender filter, a 24 hour window and distance 0.
     */
    private void serverFansNearbyFriend(){

        if (isShowLoading) {
            showLoading();
        }
        HashMap<String, Object> hm = new HashMap<String, Object>();

        hm.put("x", BaseApplication.getInstance().getLongitude());
        hm.put("y", BaseApplication.getInstance().getLatitude());
        hm.put("gender", gender);
        hm.put("distance", 0); // 0不限
        hm.put("hour", 24);

        if (mModel == null) {
            mModel = new MXBaseModel<NearbyPersonListBean>(getApplicationContext(),
                    NearbyPersonListBean.class);
        }
        // 1 = POST
        mModel.httpJsonRequest(1, String.format(URLConfig.FANS_NEARBY_PEOPLE, mCurrentPage, PAGE_SIZE), hm,
                new MXRequestCallBack() {
                    @Override
                    public void receive(int httpStatusCode, Object data) {
                        // Runs before the data checks, so later requests never show the loading
                        // view, even when this one failed.
                        isShowLoading = false;

                        // Runs while the page index is still unchanged, so a failed load-more from
                        // page 1 still ends the load-more spinner before the index falls back to
                        // 0.
                        setRefreshStatus();

                        if (data != null && data instanceof NearbyPersonListBean) {
                            NearbyPersonListBean friendList = (NearbyPersonListBean) data;
                            if (friendList.isResult()) {
                                // A refresh or filter change sets the page to 0 and the flag to
                                // true, so the old rows are dropped before the new page is added.
                                if (isRefresh) {
                                    mDatas.clear();
                                }
                                // An empty page after the first page only shows "no more data";
                                // nothing is appended.
                                if (mCurrentPage > 0 && friendList.getData().size() == 0) {
                                    adapter.notifyDataSetChanged();
                                    ShowUtil.showToast(NearbyFriendActivity.this, R.string.no_more_data);
                                } else {
                                    ArrayList<NearbyPersonListBean.PersonBean> personDatas = friendList.getData();
                                    setFriendsDatas(personDatas);
                                }
                            } else {
                                // Rolls the page back by one and never below 0, so page 3 becomes
                                // 2 and the next load-more asks for page 3 again.
                                mCurrentPage = (mCurrentPage > 0) ? --mCurrentPage : 0;
                                if (isRefresh) {
                                    mDatas.clear();
                                }
                                dissmisLoading();
                                setData();
                            }
                        } else if (data != null && data instanceof MXBaseBean) {
                            mCurrentPage = (mCurrentPage > 0) ? --mCurrentPage : 0;
                            if (isRefresh) {
                                mDatas.clear();
                            }
                            dissmisLoading();
                            setData();
                        } else {
                            // Any other response only rolls the page back; the list is not
                            // redrawn.
                            mCurrentPage = (mCurrentPage > 0) ? --mCurrentPage : 0;
                        }
                    }
                });
    }

    /**
     * Fills the job name and hometown of each person in place, then appends the whole batch and
     * redraws.
     */
    private void setFriendsDatas(ArrayList<NearbyPersonListBean.PersonBean> personDatas){

        // Opened once for the whole batch and closed again before the rows are appended.
        SQLiteDatabase database = cityDbManager.openDatabase();

        for(int i=0;i<personDatas.size();i++){

            NearbyPersonListBean.PersonBean personBean = personDatas.get(i);

            int occupationId= personBean.getOccupationId() ;
            String homeTownCode = personBean.getHomeTownCode();

            // The job name is looked up by occupation id in the app's current language.
            String jobName = manager.SelectJobNameMore(database, mApplication.getmLanguage(), occupationId);
            personBean.setJobName(jobName);
            personBean.setHomeTown(getHomeTownString(homeTownCode, database));
        }

        cityDbManager.closeDatabase();
        mDatas.addAll(personDatas);
        dissmisLoading();
        setData();
    }

    /**
     * Page 0 means the request came from a refresh or a filter, so the refresh header is closed;
     * any higher page closes the load-more footer.
     */
    protected void setRefreshStatus() {
        if (mCurrentPage == 0) {
            refresh_layout.refreshFinish(PullToRefreshLayout.SUCCEED);
        } else {
            refresh_layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    /**
     * Items are added in the order all, boy, girl; onActionSheetItemClick maps positions 0, 1 and
     * 2 to those filters.
     */
    public void showActionSheet() {
        ActionSheet menuView = new ActionSheet(this);
        menuView.setCancelButtonTitle(getString(com.evsarex.lib.R.string.cancel));
        menuView.setCurrentItems(getString(R.string.chinese_language));
        menuView.addItems(getString(R.string.nearby_filter_all),getString(R.string.nearby_filter_boy),getString(R.string.nearby_filter_girl));
        menuView.setItemClickListener(this);
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    @Override
    public void onActionSheetItemClick(int itemPosition) {
        switch (itemPosition) {
            case 0: {
                mCurrentPage = 0;
                isRefresh = true;
                mTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                gender = 2;
                serverFansNearbyFriend();
                break;
            }
            case 1: {
                mCurrentPage = 0;
                isRefresh = true;
                mTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        mRe.getDrawable(R.drawable.txl_filter_boy), null);
                gender = 1;
                serverFansNearbyFriend();
                break;
            }
            case 2: {
                mCurrentPage = 0;
                isRefresh = true;
                mTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        mRe.getDrawable(R.drawable.txl_filter_girl), null);
                gender = 0;
                serverFansNearbyFriend();
                break;
            }
        }
    }

    /**
     * Builds the adapter over mDatas on the first call; later calls only redraw it.
     */
    public void setData() {
        if (adapter == null) {
            adapter = new CommonAdapter<NearbyPersonListBean.PersonBean>(this, mDatas, R.layout.item_person_list) {

                @Override
                public void convert(ViewHolder helper, final NearbyPersonListBean.PersonBean item) {

                    String avatar = item.getAvatar();
                    if(avatar!=null && avatar.length()>0){
                        helper.setImageByUrl(R.id.avatar, avatar,120);
                    }else{
                        helper.setImageBitmap(R.id.avatar, imageLoader.decodeResource(mContext.getResources(),R.drawable.default_head));
                    }
                    TextView ageTextView = (TextView)helper.getView(R.id.age);
                    BitmapDrawable drawable ;
                    // Only gender 1 gets the male icon and background; every other value gets the
                    // female one.
                    if (item.getGender() == 1) {
                        drawable = new BitmapDrawable(mContext.getResources(), imageLoader.decodeResource(mContext.getResources(),R.drawable.ic_friend_man));
                        ageTextView.setBackgroundResource(R.drawable.shape_male_bg);
                    } else {
                        drawable = new BitmapDrawable(mContext.getResources(), imageLoader.decodeResource(mContext.getResources(),R.drawable.ic_friend_female));
                        ageTextView.setBackgroundResource(R.drawable.shape_famale_bg);
                    }
                    // setCompoundDrawables needs bounds set by hand, so the drawable is sized to
                    // its minimum width and height.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ageTextView.setCompoundDrawables(drawable,null,null,null);

                    int birthdayItype = item.getBirthdayItype();
                    // A birthday type of 0 leaves the age badge with the icon and no number.
                    if (birthdayItype == 0) {
                        ageTextView.setText("");
                    } else {
                        ageTextView.setText(String.valueOf(item.getAge()));
                    }

                    if(item.getName() != null && item.getName().length()>0){
                        helper.setText(R.id.title, item.getName());
                    }else{
                        // With no name, the user id is shown instead.
                        helper.setText(R.id.title, ""+item.getId());
                    }
                    helper.setText(R.id.distance, getDistance(item.getDistance()));

                    String homeTome = item.getHomeTown();
                    String jobName = item.getJobName();

                    StringBuffer buffer = new StringBuffer();

                    if (!TextUtils.isEmpty(homeTome)) {
                        // Hometowns are built as names joined by "-", and only the last part is
                        // shown, so "A-B-C" shows "C".
                        if (homeTome.contains("-")) {
                            String str[] = homeTome.split("-");
                            homeTome = str[str.length - 1];
                        }

                        buffer.append(homeTome).append(getString(R.string.nearby_person)).append("  ");
                    }

                    if (!TextUtils.isEmpty(jobName)) {
                        buffer.append(jobName);
                    }

                    String str = buffer.toString();
                    // Falls back to the mod_null text when neither a hometown nor a job name is
                    // set.
                    if (!TextUtils.isEmpty(str)) {
                        helper.setText(R.id.description, str);
                    } else {
                        helper.setText(R.id.description, getString(R.string.mod_null));
                    }

                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            Intent intent = new Intent(getApplicationContext(), FriendsCenterActivity.class);
                            // The id is passed as a string under "SSO_userid", and the age as an
                            // int.
                            intent.putExtra("SSO_userid", String.valueOf(item.getId()));
                            intent.putExtra("age", item.getAge());
                            startActivity(intent);
                        }
                    });
                }
            };
            refresh_listview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rounds half-up to two decimals, so 1.2345 becomes "1.23km" and 1.5 becomes "1.5km". new
     * BigDecimal(double) keeps the exact binary value, so 1.005, stored just below 1.005, gives
     * "1.0km".
     */
    private String getDistance(double distance) {
        BigDecimal db = new BigDecimal(distance);
        double dis = db.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        return dis + "km";
    }

    /**
     * Returns an empty string for an empty code. Otherwise only the last "|" segment is used as
     * the city id, so "a|b|12" looks up id 12.
     */
    private String getHomeTownString(String homeTownCode, SQLiteDatabase database) {
        String area = "";
        if (TextUtils.isEmpty(homeTownCode)) {
            return area;
        }
        String[] countryCode = homeTownCode.split("\\|");
        ArrayList<AreaCity> mCities = null;
        ArrayList<AreaCity> mCitiess = new ArrayList<AreaCity>();
        if (countryCode != null) {
            int lastIndex = countryCode.length - 1;
            AreaCity mAreaCity = new AreaCity();
            int cityId=0;
            try{
                // A segment that is not a number leaves the id at 0, and the lookup still runs.
                cityId = Integer.valueOf(countryCode[lastIndex]);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            mAreaCity.setId(cityId);
            mCitiess.add(mAreaCity);
        }

        mCities = cityDbManager.queryAddressCityNameByID(database, mCitiess, false, false);
        if (mCities != null && mCities.size() > 0) {
            for (int i = 0; i < mCities.size(); i++) {
                // Language 1 takes the Chinese name and others the English one; every name but the
                // last is followed by "-", so a single city gives just its name.
                if (i == mCities.size() - 1)
                    if (BaseApplication.getInstance().getmLanguage() == 1) {
                        area += mCities.get(i).getCs_name();
                    } else {
                        area += mCities.get(i).getEn_name();
                    }

                else if (mCities.size() > 1 && i != mCities.size()) {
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
}
