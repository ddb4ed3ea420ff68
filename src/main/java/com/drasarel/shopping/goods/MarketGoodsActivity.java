/*
 * Lists shops returned by a paged goods search and lets the user narrow them with a dropdown
 * classify bar. Startup reads intent extras, wires listeners, loads the category tree and
 * per-category shop counts from cache files, and requests them again when the cache is missing or
 * stale. It also reads the city's districts from a local database and fires the first search and a
 * district-count request. The classify view pulls each tab's entries through setClassifyData,
 * which records the tab in navigationIndex and rebuilds classifyData; the sub-item click listener
 * reads both to set the filters and search again. Search responses reach receive, which posts them
 * to a handler that merges each page into the adapter's list.
 */
package com.drasarel.shopping.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.areacity.AreaCity;
import com.drasarel.classify.AllIndustryClassifyDataBean;
import com.drasarel.classify.AllIndustryClassifyItem;
import com.drasarel.shopping.bean.RecommendShopBean;
import com.drasarel.shopping.search.MarketPlaceSerachActivity;
import com.drasarel.shopping.search.MarketSearchResultBean;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.MXClassifyBaseData;
import com.evsarex.adapter.MXClassifyNumberData;
import com.evsarex.adapter.MXClassifySelectData;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.Constant;
import com.evsarex.config.URLConfig;
import com.evsarex.db.DBCityMobileManager;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshBase;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshStickyScrollView;
import com.evsarex.lib.view.StickyScrollView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.BannerUtil;
import com.evsarex.utils.FileOpreation;
import com.evsarex.utils.ToolsUtils;
import com.evsarex.view.MXClassifyListView;
import com.evsarex.view.DrasaRelDisableScrollListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the callback for the search request only, and as the data source the classify view
 * queries once per tab; the count and category requests use their own anonymous callbacks.
 */
public class MarketGoodsActivity extends DrasarelBaseActivity implements View.OnClickListener, MXRequestCallBack, MXClassifyListView.ClassifyDataSetOberver {
  
    /**
     * BANNER的from参数
     */
    public static final String FAMOUS_ONE_GO_BANNER = "famous_one_go_banner";
    /**
     * Intent int extra picking the banner set when the banner flag is on: 0 requests the famous
     * banner, 1 the one-go banner, and any other value requests none.
     */
    public static final String FAMOUS_ONE_GO_ITEM = "famous_banner";
    /**
     * Each request model is created on its first request and reused after that, and onDestroy
     * cancels all four.
     */
    private MXBaseModel<MarketSearchResultBean> mBaseModel = null;
    private MXBaseModel<AllIndustryClassifyDataBean> model = null;
    private MXBaseModel<ClassifyShopCountListBean> classifyNumModel = null;
    private MXBaseModel<SubCityShopNumListBean> cityNumModel = null;
    /**
     * Backing list of mShopAdapter; it is cleared when page 1 arrives and when a filter changes.
     */
    private ArrayList<RecommendShopBean.ShopRecommendData> mShopDatas = new ArrayList<RecommendShopBean.ShopRecommendData>();
    private AllIndustryClassifyDataBean classifyDataBean = null;
    /**
     * Per-category shop counts, taken from the cache file or the network; getClassifyNum and
     * getClassifyTotalNum read it when building tab 0.
     */
    private ClassifyShopCountListBean allClassifyNumBean = null;
    private SubCityShopNumListBean allCityNumBean = null;
    /**
     * Districts of the current city from the local database; null until readCityArea runs, and tab
     * 1 then shows no districts.
     */
    private ArrayList<AreaCity> areaList = null;
    private CommonAdapter<RecommendShopBean.ShopRecommendData> mShopAdapter = null;
    private ImageView mBackImg = null;
    private ImageView mRightImg = null;
    private TextView mTitle = null;
    private DrasaRelDisableScrollListView mListView = null;
    private PullToRefreshStickyScrollView mPullRefreshScrollView = null;
    private BannerUtil bannerUtil;
    private MXClassifyListView classifyListView;
    /**
     * 1-based page index, sent with a fixed limit of 10 items per page.
     */
    private int mPage = 1;
    private String mSearchKey = "";
    /**
     * Filter flags and radius are reset on every sub-item click and then set again only by the
     * branch that matches the current tab.
     */
    private boolean onlyMofen = false;
    private boolean haveProducts = false;
    private int radius = 0;
    private String name;
    private String id;
    /**
     * Stays -1 when the extra is absent, which matches neither banner key.
     */
    private int mFamousOrOneGo;
    private boolean isFamousOrOnego;
    /**
     * Tab index last passed to setClassifyData; the click listener uses it to decide what
     * mainIndex and subIndex point at.
     */
    private int navigationIndex = 0;
    /**
     * List built by the most recent setClassifyData call; click indexes refer to positions in it.
     */
    private List<MXClassifyBaseData> classifyData;
    /**
     * Radii in metres. Distance sub-indexes 0 to 3 map to these values, and index 4 (the "all"
     * entry from getDistanceList) fails the bounds check, so the radius stays 0.
     */
    private int[] distanceS = new int[] { 1000, 3000, 5000, 10000 };
    
    /**
     * Cache file for category shop counts; the category tree uses a separate constant path.
     */
    private String cacheClassifyNumFilePath = Constant.CACHE_COMMON_PATH + "classify_goods_num.txt";
    /**
     * receive posts each successful search result here; handleMessage ignores the what code and
     * hands msg.obj to handleRequestDataBean.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            handleRequestDataBean(msg.obj);
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so name, id and the famous flag are set before any view, listener or request
        // code reads them.
        getIntentParams();
        setContentView(R.layout.activity_goods_main_list);
        // Listeners are attached before initData starts the requests whose results they handle.
        initEvents();
        initData();
    }

    @Override
    protected void initView() {
        mBackImg = (ImageView) findViewById(R.id.back);
        mRightImg = (ImageView) findViewById(R.id.rightImg);
        // The search icon is hidden, but it still gets a click listener that opens the search
        // screen.
        mRightImg.setImageResource(R.drawable.shopping_serach);
        mRightImg.setVisibility(View.GONE);
        mTitle = (TextView) findViewById(R.id.titleText);
        mListView = (DrasaRelDisableScrollListView) findViewById(R.id.market_search_result_list_lv);
        mPullRefreshScrollView = (PullToRefreshStickyScrollView) findViewById(R.id.search_result_pull_refresh_scrollview);
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        LinearLayout view = (LinearLayout) findViewById(R.id.condition_dropdown_list_container);
        classifyListView = new MXClassifyListView(this);
        // Preselects the category passed in the intent; id is null when the extra was absent or
        // negative.
        if (id != null && id.length() > 0) {
            classifyListView.setDefaultID(id);
        }
        view.addView(classifyListView);
        RelativeLayout mBanner = (RelativeLayout) findViewById(R.id.market_loop_image);
        // In famous or one-go mode the loop-image container in this layout is hidden.
        if(isFamousOrOnego){
        	mBanner.setVisibility(View.GONE);
        }
    }
    
    private void getIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra("name");
            // -1 is the absent marker, so only non-negative ids are kept, as a string; otherwise
            // id stays null and no categoryId is sent.
            int tid = intent.getIntExtra("id", -1);
            if (tid >= 0) {
                id = "" + tid;
            }
            isFamousOrOnego = intent.getBooleanExtra(FAMOUS_ONE_GO_BANNER, false);
            mFamousOrOneGo = intent.getIntExtra(FAMOUS_ONE_GO_ITEM, -1);
        }
    }
    
    /**
     * Returns the first child of the window's content frame, which is the root inflated by
     * setContentView; BannerUtil is built on that view.
     */
    private static View getContentView(Activity context) {
        ViewGroup view = (ViewGroup) context
                .findViewById(android.R.id.content);
        return view.getChildAt(0);
    }

    @Override
    protected void initEvents() {
        mBackImg.setOnClickListener(this);
        mRightImg.setOnClickListener(this);
        if(isFamousOrOnego){
        	// Banners are requested only in famous or one-go mode, and the key depends on
        	// mFamousOrOneGo.
        	bannerUtil = new BannerUtil(getApplicationContext(), getContentView(this), true,true);
        	if(mFamousOrOneGo==0){
        		bannerUtil.requestMarketBannerData("FAMOUS_BANNER");
        	}
        	if(mFamousOrOneGo==1){
        		bannerUtil.requestMarketBannerData("ONE_GO_BANNER");
        	}
        }
        /**
         * 下拉刷新，上拉加载更多
         */
        mPullRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StickyScrollView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase refreshView) {
                        // Pulling down returns to page 1, so handleRequestDataBean replaces the
                        // list instead of appending to it.
                        mPage = 1;
                        requestSearchtData();
                    }
                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                        // The page is advanced before the request; receive steps it back when the
                        // request fails.
                        mPage++;
                        requestSearchtData();
                    }

                });
        // 设置监听器
        classifyListView.setClassifyDataSetOberver(this);
        classifyListView.setSubItemClickListener(new MXClassifyListView.SubItemClickListener() {
            @Override
            public void onItemClick(int mainIndex, int subIndex) {
                MXClassifyBaseData classifrfy = null;
                radius = 0;
                onlyMofen = false;
                haveProducts = false;
                // Category tab: a non-negative subIndex picks a child of the main entry, and a
                // negative one picks the main entry itself, such as the trailing "all" entry.
                if ( navigationIndex == 0){
                    if (subIndex >= 0) {
                        MXClassifyBaseData item = classifyData.get(mainIndex);
                        classifrfy = item.getChildData().get(subIndex);
                    } else {
                        classifrfy = classifyData.get(mainIndex);
                    }
                } else if (navigationIndex == 1) {
                    // Distance tab: the first of the two roots holds the districts, so mainIndex
                    // picks a district and subIndex picks its radius.
                    if (classifyData.size() == 2) {
                        List<MXClassifyBaseData> list = classifyData.get(0).getChildData();
                        classifrfy = list.get(mainIndex);
                        // A subIndex of -2 returns before the list is cleared or a request is
                        // made, after radius and both flags have already been reset.
                        if (subIndex == -2){
                            return;
                        }  
                        // Example: subIndex 2 gives radius 5000; subIndex 4, the "all" entry,
                        // leaves radius 0, so no coordinates are sent.
                        if (subIndex < distanceS.length) {
                            radius = distanceS[subIndex];
                        }
                    }
                } else if (!isFamousOrOnego && navigationIndex == 2) {
                    radius = 1000;
                    classifrfy = classifyData.get(mainIndex);
                } else {
                    // Covers the remaining tabs, which are the select list: the two entries'
                    // selected flags become onlyMofen and haveProducts. classifrfy stays null, so
                    // the title is left alone and the category filter is dropped.
                    if (classifyData.size() == 2) {
                        MXClassifySelectData it = (MXClassifySelectData)classifyData.get(0);
                        onlyMofen = it.selected;
                        MXClassifySelectData it1 = (MXClassifySelectData)classifyData.get(1);
                        haveProducts = it1.selected;
                    }
                }
                // 更新工具栏标题文字
                relushClassifyName(classifrfy);
                // 清空数据
                mShopDatas.clear();
                // Old results are cleared and the adapter is told before the new request, so stale
                // rows never show under new filters.
                mShopAdapter.notifyDataSetChanged();
                // 重新请求
                if (classifrfy != null && classifrfy.getId() != null && classifrfy.getId().length() > 0) {
                    // An entry with a non-empty id becomes the category filter; anything else sets
                    // id to null and removes categoryId from the search.
                    id = classifrfy.getId();
                } else {
                    id = null;
                }
                // mPage is not reset here, so the search uses whatever page was last requested.
                requestSearchtData();
            }
        });
    }

    /**
     * Updates both the toolbar title and the header text of the current tab; a null entry leaves
     * both as they were.
     */
    private void relushClassifyName(MXClassifyBaseData classifrfy) {
        if (classifrfy != null) {
            String text = classifrfy.getName(MarketGoodsActivity.this);
            mTitle.setText(text);
            classifyListView.refreshNavigationData(navigationIndex, classifrfy.getName(this));
        }
    }

    /**
     * Order matters: the adapter must exist before a response can notify it, and the cached data
     * must be loaded before the classify view asks for tab contents.
     */
    private void initData() {
        if (name != null && name.length() > 0) {
            mTitle.setText(name);
        } else {
            mTitle.setText(getString(R.string.classify_name_all));
        }
        
        // 设置适配器
        setDataForRecommendAdapter();
        // Normal mode gets four headers (category, city, distance, sort); famous mode gets three
        // (category, distance, select). Header positions match the index values that
        // setClassifyData handles.
        setClassifyListHead();
        // 读取缓存
        readCache();
        
        // The first search goes out right away, even if the category data is still loading.
        requestSearchtData();
        // District counts are not cached, so they are always requested.
        getCityNum();
    }
	
    private void setClassifyListHead() {
        ArrayList<String> names = new ArrayList<String>();
        if (name != null && name.length() > 0) {
            names.add(name);
        } else {
            names.add(getString(R.string.classify_name_all));
        }
        if (!isFamousOrOnego) {
            names.add(getString(R.string.classify_name_all_city));
            names.add(getString(R.string.classify_name_all_distance));
            names.add(getString(R.string.classify_name_all_sort));
        } else {
        	names.add(getString(R.string.classify_name_all_distance));
        	names.add(getString(R.string.classify_name_has_mofen));
        }
        classifyListView.setHeadData(names);
    }

    /**
     * Loads both caches, keeping a stale object in use until the network reply replaces it, then
     * reads the district list.
     */
    private void readCache() {
        Object obj = FileOpreation.readObjectFromFile(Constant.SHOP_ALL_CLASSIFYSHOP_CACHE);
        if (obj instanceof AllIndustryClassifyDataBean) {
            classifyDataBean = (AllIndustryClassifyDataBean)obj;
            long cacheTime = classifyDataBean.getLongDate();
            // Cache timestamps are compared in seconds. Math.abs treats a timestamp in the future
            // as stale too, so a changed device clock still triggers a refresh.
            long curTime = System.currentTimeMillis() / 1000;
            // 缓存过期
            if (Math.abs(curTime - cacheTime) > Constant.CACHE_VALID_TIME) {
                getClassifyData();
            }
        } else {
            getClassifyData();
        }
        // Same freshness rule as above, applied to the per-category count cache.
        Object obj1 = FileOpreation.readObjectFromFile(cacheClassifyNumFilePath);
        if (obj1 instanceof ClassifyShopCountListBean) {
            allClassifyNumBean = (ClassifyShopCountListBean)obj1;
            long cacheTime = allClassifyNumBean.getLongDate();
            long curTime = System.currentTimeMillis() / 1000;
            if (Math.abs(curTime - cacheTime) > Constant.CACHE_VALID_TIME) {
                getClassifyNum();
            }
        } else {
            getClassifyNum();
        }
        readCityArea();
    }

    /**
     * Queries the districts whose city code equals the app's current city code.
     */
    private void readCityArea() {
        DBCityMobileManager manager = new DBCityMobileManager(this);
        SQLiteDatabase database = manager.openDatabase();
        areaList = manager.queryAreaByCityCode(database, "" + BaseApplication.getInstance().getCityCode());
    }
    
    private void getClassifyNum() {
        if (classifyNumModel == null) {
            classifyNumModel = new MXBaseModel<ClassifyShopCountListBean>(this, ClassifyShopCountListBean.class);
        }
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("cityCode", BaseApplication.getInstance().getCityCode());
        // Both count requests send type 1 along with the city code.
        parameter.put("type", 1);
        classifyNumModel.httpJsonRequest(1, URLConfig.SEARCH_CATEGORY_GOODS_NUM, parameter, new MXRequestCallBack() {
            @Override
            public void receive(int httpStatusCode, Object data) {
                if (data != null && data instanceof ClassifyShopCountListBean) {
                    allClassifyNumBean = (ClassifyShopCountListBean)data;
                    // Only a successful reply is written to the cache file; a failed one leaves
                    // the cached or null bean in place.
                    FileOpreation.writeObjectToFile(allClassifyNumBean, cacheClassifyNumFilePath);
                    System.gc();
                }

            }
        });
    }
    
    private void getCityNum() {
        if (cityNumModel == null) {
            cityNumModel = new MXBaseModel<SubCityShopNumListBean>(this, SubCityShopNumListBean.class);
        }
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("cityCode", BaseApplication.getInstance().getCityCode());
        parameter.put("type", 1);
        cityNumModel.httpJsonRequest(1, URLConfig.SEARCH_CITY_GOODS_NUM, parameter, new MXRequestCallBack() {
            @Override
            public void receive(int httpStatusCode, Object data) {
                // Kept only in memory; when this fails, getCityNum returns 0 for every district.
                if (data != null && data instanceof SubCityShopNumListBean) {
                    allCityNumBean = (SubCityShopNumListBean)data;
                    System.gc();
                }

            }
        });
    }

    /**
     * Fetches the full category tree for the current country and caches it; the reply is used the
     * next time the classify view builds tab 0.
     */
    private void getClassifyData() {
        if (model == null) {
            model = new MXBaseModel<AllIndustryClassifyDataBean>(this, AllIndustryClassifyDataBean.class);
        }
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("countryCode", BaseApplication.getInstance().getCountryCode());
        model.httpJsonRequest(0, spliceURL(URLConfig.GET_ALL_CATEGORY), parameter, new MXRequestCallBack() {
            @Override
            public void receive(int httpStatusCode, Object data) {
                if (data != null && data instanceof AllIndustryClassifyDataBean) {
                    classifyDataBean = (AllIndustryClassifyDataBean)data;
                    FileOpreation.writeObjectToFile(classifyDataBean, Constant.SHOP_ALL_CLASSIFYSHOP_CACHE);
                    System.gc();
                }

            }
        });
    }

    /**
     * Builds the search from the current filter state. For example, id "12", radius 3000 and page
     * 2 give categoryId 12, radius 3000 with the device coordinates, page 2 and limit 10.
     */
    private void requestSearchtData() {
        if (mBaseModel == null) {
            mBaseModel = new MXBaseModel<MarketSearchResultBean>(this, MarketSearchResultBean.class);
        }
        showLoading();
        Map<String, Object> parameter = new HashMap<String, Object>();
        if (mSearchKey != null && mSearchKey.length() > 0) {
            parameter.put("keywords",mSearchKey);
        }
        // Country and city codes are sent on every search, whatever filters are active.
        parameter.put("countryShortCode", BaseApplication.getInstance().getCountryCode());
        parameter.put("cityCode", BaseApplication.getInstance().getCityCode());
        if (id != null && id.length() > 0) {
            parameter.put("categoryId",id);
        }
        // Booleans are sent as 1 or 0.
        parameter.put("onlyMofen",onlyMofen ? 1 : 0);
        parameter.put("haveProducts", haveProducts ? 1 : 0);
        parameter.put("page", mPage);
        parameter.put("limit", 10);
        // Coordinates are sent only with a positive radius, so a zero radius means no distance
        // filter.
        if (radius > 0) {
            parameter.put("longitude",BaseApplication.getInstance().getLongitude());
            parameter.put("latitude",BaseApplication.getInstance().getLatitude());
            parameter.put("radius", radius);
        }
        mBaseModel.httpJsonRequest(1, spliceURL(URLConfig.GET_GOODS_SEARCH_DATA), parameter, this);
    }

    /**
     * Handles the search reply only. The loading indicator and the pull-to-refresh spinner are
     * stopped whether the request succeeded or failed.
     */
    @Override
    public void receive(int httpStatusCode, Object data) {
        dissmisLoading();
        mPullRefreshScrollView.onRefreshComplete();
        if (httpStatusCode == 200 && data != null && data instanceof MarketSearchResultBean) {
            // Success needs status 200 and a MarketSearchResultBean; the bean is handed to the
            // handler, which applies it to the list.
            handler.sendMessage(handler.obtainMessage(1,data));
        } else {
            // Undoes the page advance from pull-up: a failure on page 3 leaves mPage at 2, and
            // page 1 stays at 1.
            mPage = mPage > 1 ? mPage - 1 : 1;
            // The toast depends on connectivity: a service-error message when the network is up, a
            // server-error message otherwise.
            if (ToolsUtils.isConnected(MarketGoodsActivity.this)) {
                Toast.makeText(getApplicationContext(),getString(R.string.warning_service_error), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(),getString(R.string.mx_server_error), Toast.LENGTH_SHORT).show();
            }
        }
    }
  
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 广告轮播stop
        if(bannerUtil != null){
            bannerUtil.releaseRes();
        }
        if (mBaseModel != null){
            // Cancels any pending requests so their callbacks do not run against a destroyed
            // activity.
            mBaseModel.cancelRequest();
        }
        if (model != null) {
            model.cancelRequest();
        }
        if (classifyNumModel != null) {
            classifyNumModel.cancelRequest();
        }
        if (cityNumModel != null) {
            cityNumModel.cancelRequest();
        }
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while the dropdown is open, so the activity stays; the dropdown is not
        // closed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && classifyListView.isOpen()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**刷新界面UI**/
    private void handleRequestDataBean(Object data){
        // A result flag that is true with a non-empty page replaces the list on page 1 and appends
        // otherwise. An empty page changes nothing, and mPage keeps its advanced value. A false
        // flag shows a toast for the reply's code.
        MarketSearchResultBean mBean = (MarketSearchResultBean)data;
        if (mBean.isResult()) {
            ArrayList<RecommendShopBean.ShopRecommendData> tempDatas = mBean.getData();
            if (tempDatas.size() > 0) {
                // Page 1 means a refresh or new filter, so earlier rows are dropped before the new
                // ones are added.
                if (mPage == 1) {
                    mShopDatas.clear();
                }
                mShopDatas.addAll(tempDatas);
                setDataForRecommendAdapter();
                mShopAdapter.notifyDataSetChanged();
            }
        } else {
        	showResutToast(mBean.getCode());
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.rightImg:
            Intent mIntent = new Intent(getApplicationContext(),MarketPlaceSerachActivity.class);
            startActivity(mIntent);
            break;
        default:
            break;
        }
    }
    
    /**
     * Creates the adapter over mShopDatas and binds it to the list once; later calls do nothing,
     * and changes go through notifyDataSetChanged.
     */
    private void setDataForRecommendAdapter() {
        if (mShopAdapter == null) {
            mShopAdapter = new CommonAdapter<RecommendShopBean.ShopRecommendData>(getApplicationContext(),mShopDatas,
                    R.layout.item_layout_market_recommend_shop) {
                @Override
                public void convert(ViewHolder helper, RecommendShopBean.ShopRecommendData item) {
                    // Row binding is delegated to MarketGoodsLayout.convert for each shop item.
                    MarketGoodsLayout.convert(getApplicationContext(), helper, item);
                }
            };
            mListView.setAdapter(mShopAdapter);
        }
    }
    
    /**
     * Linear lookup of a category's shop total by numeric id. An unparsable or negative id,
     * missing data or an id not in the list all give 0.
     */
    private int getClassifyNum(String id) {
        int intID = stringToInt(id);
        if (intID < 0) {
            return 0;
        }
        if (allClassifyNumBean != null && allClassifyNumBean.getData() != null) {
            List<ClassifyShopCountListBean.ClassifyNumBean> list = allClassifyNumBean.getData();
            for (int i = 0; i < list.size(); i ++){
                if (intID == list.get(i).getId()) {
                    return list.get(i).getShopTotal();
                }
            }
        }
        return 0;
    }
    
    /**
     * Sums every category's total; used for the trailing "all" entry in tab 0, and gives 0 before
     * any counts have loaded.
     */
    private int getClassifyTotalNum() {
        int num = 0;
        if (allClassifyNumBean != null && allClassifyNumBean.getData() != null) {
            List<ClassifyShopCountListBean.ClassifyNumBean> list = allClassifyNumBean.getData();
            for (int i = 0; i < list.size(); i ++){
                num += list.get(i).getShopTotal();
            }
            return num;
        }
        return num;
    }
    
    /**
     * Same lookup as getClassifyNum, but over district counts; 0 when the counts have not arrived.
     */
    private int getCityNum(String id) {
        int intID = stringToInt(id);
        if (intID < 0) {
            return 0;
        }
        if (allCityNumBean != null && allCityNumBean.getData() != null) {
            List<SubCityShopNumListBean.CityNumBean> list = allCityNumBean.getData();
            for (int i = 0; i < list.size(); i ++){
                if (intID == list.get(i).getId()) {
                    return list.get(i).getShopTotal();
                }
            }
        }
        return 0;
    }
    
    /**
     * Returns -1 when the id cannot be parsed, null included, because Integer.parseInt throws
     * NumberFormatException for both; callers treat any negative result as no match.
     */
    private int stringToInt(String id) {
        int intID = -1;
        try {
            intID = Integer.parseInt(id);
        } catch (NumberFormatException e) {
        }
        return intID;
    }

    /**
     * Builds five entries with ids "0" to "4": 1000m, 3000m, 5000m, 10000m, then "all". List
     * positions match distanceS indexes, which the click listener relies on.
     */
    private List<MXClassifyBaseData> getDistanceList() {
        List<MXClassifyBaseData> disList = new ArrayList<MXClassifyBaseData>();
        for (int i = 0; i < distanceS.length; i++) {
            MXClassifyBaseData item = new MXClassifyBaseData();
            item.setId(i + "");
            item.setName(distanceS[i] + "m");
            disList.add(item);
        }
        // The "all" entry sits at index distanceS.length, so choosing it leaves the radius at 0.
        MXClassifyBaseData item = new MXClassifyBaseData();
        item.setId(distanceS.length + "");
        item.setName(getString(R.string.classify_name_all));
        disList.add(item);
        return disList;
    }
    
    /**
     * Called by the classify view for a tab. It replaces classifyData and records the tab, so a
     * later click is read against the list returned here.
     */
    @Override
    public List<MXClassifyBaseData> setClassifyData(int index) {
        classifyData = new ArrayList<MXClassifyBaseData>();
        navigationIndex = index;
        // Category tab: an empty list until classifyDataBean is loaded. Otherwise each category
        // and its children get their shop counts, followed by an "all" entry.
        if (index == 0) {
            if (classifyDataBean != null) {
                List<AllIndustryClassifyItem> datas = classifyDataBean.getData(); 
                ToolsUtils.getCategoryName(MarketGoodsActivity.this, "");
                for (int i = 0; i < datas.size(); ++i) {
                    AllIndustryClassifyItem cItem = datas.get(i);
                    MXClassifyNumberData itemRoot = new MXClassifyNumberData();
                    itemRoot.setMXClassifyBaseData(this, cItem);
                    itemRoot.setNum(this.getClassifyNum(cItem.getId()));
                    itemRoot.setId(cItem.getId());
                    List<MXClassifyBaseData> cDatas = cItem.getChildData();
                    itemRoot.setChildData(new ArrayList<MXClassifyBaseData>());
                    if (cDatas != null) {
                        for (int j = 0; j < cDatas.size(); ++j) {
                            MXClassifyNumberData item = new MXClassifyNumberData();
                            item.setMXClassifyBaseData(this, cDatas.get(j));
                            item.setNum(this.getClassifyNum(cDatas.get(j).getId()));
                            item.setId(cDatas.get(j).getId());
                            itemRoot.getChildData().add(item);
                        }
                    }
                    classifyData.add(itemRoot);
                }
                // The "all" entry has id "0", so choosing it sends categoryId 0 rather than
                // leaving the category out.
                MXClassifyNumberData itemRoot = new MXClassifyNumberData();
                itemRoot.setId("0");
                itemRoot.setName(getString(R.string.classify_name_all));
                itemRoot.setNum(this.getClassifyTotalNum());
                itemRoot.setChildData(new ArrayList<MXClassifyBaseData>());
                classifyData.add(itemRoot);
            }
        } else if (index == 1) {
            // District tab: always two roots, which the click listener's size check expects. The
            // first holds the districts when areaList is loaded, and the second stays empty.
            List<MXClassifyBaseData> disList = getDistanceList();
            for (int i = 0; i < 2; ++i) {
                MXClassifyBaseData itemRoot = new MXClassifyBaseData();
                itemRoot.setChildData(new ArrayList<MXClassifyBaseData>());
                // Districts use the Chinese name when it is present and fall back to the English
                // name.
                if (i == 0 && areaList != null) {
                    for (int j = 0; j < areaList.size(); ++j) {
                        AreaCity it = areaList.get(j);
                        MXClassifyNumberData item = new MXClassifyNumberData();
                        item.setId(it.getId() + "");
                        if (it.getCs_name() != null) {
                            item.setName(it.getCs_name());
                        } else {
                        item.setName(it.getEn_name());
                        }
                        
                        item.setNum(getCityNum(it.getId() + ""));
                        // Every district shares the same distance list instance as its children.
                        item.setChildData(disList);
                        itemRoot.getChildData().add(item);
                    }
                }
                // Both roots get an empty id.
                itemRoot.setId("");
                classifyData.add(itemRoot);
            }
        } else if(!isFamousOrOnego && index == 2) {
            // Sort tab, only outside famous mode: two entries, nearby and hot market, whose
            // position the click listener reads as mainIndex.
            MXClassifyBaseData item = new MXClassifyBaseData();
            item.setName(getString(R.string.classify_name_nearby));
            item.setChildData(new ArrayList<MXClassifyBaseData>());
            classifyData.add(item);
            
            item = new MXClassifyBaseData();
            item.setName(getString(R.string.classify_name_hot_market));
            item.setChildData(new ArrayList<MXClassifyBaseData>());
            classifyData.add(item);
        } else {
          // has mofen
            MXClassifySelectData item = new MXClassifySelectData();
            //区分有夘分还是没有商品
            item.setId(100010+"");
            item.setName(getString(R.string.classify_name_has_mopoint));
            item.setChildData(new ArrayList<MXClassifyBaseData>());
            // Select tab: two selectable entries in a fixed order; the click listener reads the
            // first as onlyMofen and the second as haveProducts.
            classifyData.add(item);
            
            item = new MXClassifySelectData();
            item.setId(100011 + "");
            item.setName(getString(R.string.classify_name_no_goods));
            item.setChildData(new ArrayList<MXClassifyBaseData>());
            classifyData.add(item);
        }
        return classifyData;
    }

}
