/*
 * Shows coupon-bearing shops in a pull-to-refresh list, filtered by a three-tab dropdown for
 * category, area with distance, and nearby or hot. initData builds the adapter and loads cached
 * category data and shop counts from files, refetching them when stale. It also reads the city's
 * areas from the local database and requests the first coupon page; receive appends each page to
 * mShopListBeans and refreshes the shared adapter. When the dropdown opens a tab, setClassifyData
 * records navigationIndex and builds classifyData. The sub-item listener reads both to set
 * categoryId and radius, clears the list and requests page 1 again.
 */
package com.drasarel.shopping.coupon;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.areacity.AreaCity;
import com.drasarel.classify.AllIndustryClassifyDataBean;
import com.drasarel.classify.AllIndustryClassifyItem;
import com.drasarel.shopping.Merchant.MerchantActivity;
import com.drasarel.shopping.goods.ClassifyShopCountListBean;
import com.drasarel.shopping.goods.SubCityShopNumListBean;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.MXClassifyBaseData;
import com.evsarex.adapter.MXClassifyNumberData;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.Constant;
import com.evsarex.config.URLConfig;
import com.evsarex.db.DBCityMobileManager;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshBase;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshStickyScrollView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.FileOpreation;
import com.evsarex.view.MXClassifyListView;
import com.evsarex.view.DrasaRelDisableScrollListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券列表
 *
 */
public class CouponListActivity extends DrasarelBaseActivity implements View.OnClickListener, MXClassifyListView.ClassifyDataSetOberver, MXRequestCallBack {


    private static final int REQUEST_COUPON_TYPE = 0x02;

    private ImageView mBackImg;

    private PullToRefreshStickyScrollView mPullRefreshScrollView;
    private DrasaRelDisableScrollListView mListView;

    /**
     * Replaced with a new instance on every requestCouponListData call, so it refers to the latest
     * coupon request; onDestroy cancels through it.
     */
    private MXBaseModel<CouponListBean> mCouponModel = null;

    private CouponListBean mCouponListBean = null;
    /**
     * Backing list shared with mCommonAdapter: the adapter is created once over this instance, so
     * it is cleared and refilled in place rather than reassigned.
     */
    private ArrayList<CouponListBean.CouponListData> mShopListBeans = new ArrayList<CouponListBean.CouponListData>();

    private CommonAdapter<CouponListBean.CouponListData> mCommonAdapter = null;

    private TextView mTitle;

    /**
     * 1-based page of the coupon list; reset to 1 by pull-down and filter changes, incremented by
     * pull-up, and stepped back in receive when a later page fails.
     */
    private int mPage = 1;
    /**
     * Sent as categoryId only when non-null and non-empty; the filter listener sets it from the
     * tapped item's id, or to null when that item has no id.
     */
    private String categoryId = "";
    /**
     * Rebuilt by setClassifyData for the open tab; the sub-item listener indexes it with mainTag,
     * so it has to match what the dropdown is showing.
     */
    List<MXClassifyBaseData> classifyData = new ArrayList<MXClassifyBaseData>();
    private MXBaseModel<ClassifyShopCountListBean> classifyNumModel = null;
    private MXBaseModel<SubCityShopNumListBean> cityNumModel = null;
    private ClassifyShopCountListBean allClassifyNumBean = null;
    private SubCityShopNumListBean allCityNumBean = null;
    private ArrayList<AreaCity> areaList = null;

    private boolean onlyMofen = false;
    private boolean haveProducts = false;
    /**
     * Search radius in metres, where 0 means no location filter. It is reset to 0 on every filter
     * tap, then set from distanceS, or to 1000 for the third tab.
     */
    private int radius = 0;
    /**
     * Tab last built by setClassifyData: 0 is categories, 1 is areas with distances, 2 is the
     * nearby and hot list.
     */
    private int navigationIndex = 0;
    /**
     * Radius choices in metres; a distance child's position indexes this array, and the extra last
     * entry from getDistanceList lies past its end.
     */
    private int[] distanceS = {1000, 3000, 5000, 10000};
    /**
     * File cache for per-category shop counts, read in readCache and rewritten when
     * getClassifyNum's request succeeds.
     */
    private String cacheClassifyNumFilePath = Constant.CACHE_COMMON_PATH + "classify_goods_num.txt";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conpon_main_list);
        initEvents();
        initData();
    }

    @Override
    protected void initView() {
        mBackImg = (ImageView) findViewById(R.id.back);
        mTitle = (TextView) findViewById(R.id.titleText);

        //分类筛选控件--------*开始----------
        mClassifyLayout = (LinearLayout) findViewById(R.id.condition_dropdown_list_container);
        mListView = (DrasaRelDisableScrollListView) findViewById(R.id.market_search_result_list_lv);

        mPullRefreshScrollView = (PullToRefreshStickyScrollView) findViewById(R.id.search_result_pull_refresh_scrollview);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Going back to page 1 makes receive replace the rows instead of appending, when
                // the reply has items.
                mPage = 1;
                requestCouponListData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page is advanced before the request; initData re-runs the whole load path,
                // including cache reading, the count requests and the adapter binding, along with
                // the next-page coupon request.
                mPage++;
                initData();
            }
        });

        classifyListView = new MXClassifyListView(this);
        mClassifyLayout.addView(classifyListView);
        // The dropdown calls setClassifyData on this activity when it needs a tab's entries.
        classifyListView.setClassifyDataSetOberver(this);
        classifyListView.setSubItemClickListener(new MXClassifyListView.SubItemClickListener() {
            @Override
            public void onItemClick(int mainTag, int index) {
                MXClassifyBaseData item = null;
                radius = 0;
                onlyMofen = false;
                haveProducts = false;
                // In the category tab a picked child overrides its root, e.g. mainTag 2 with index
                // 1 takes the second child of the third category.
                if (navigationIndex == 0) {
                    if (index >= 0) {
                        item = classifyData.get(mainTag);
                        item = item.getChildData().get(index);
                    } else {
                        item = classifyData.get(mainTag);
                    }
                } else if (navigationIndex == 1) {
                    // Tab 1 is built with exactly two roots, the first holding the areas; the area
                    // at mainTag supplies the id that is used.
                    if (classifyData.size() == 2) {
                        List<MXClassifyBaseData> childDatas = classifyData.get(0).getChildData();
                        item = childDatas.get(mainTag);
                        // -2 is an area tapped whose distances are still to be picked.
                        if (index == -2) {
                            return;
                        }
                        // Distance children 0 to 3 map to 1000, 3000, 5000 and 10000 m, e.g. index
                        // 1 sets radius 3000. Index 4, the trailing all entry, fails this test and
                        // leaves radius 0, so no location is sent.
                        if (index < distanceS.length) {
                            radius = distanceS[index];
                        }
                    }
                } else if (navigationIndex == 2) {
                    // Both entries of this tab search within 1000 m; setClassifyData gives them no
                    // id.
                    radius = 1000;
                    item = classifyData.get(mainTag);
                }
                // Title and tab header show the picked name before the list is emptied and
                // reloaded.
                relushClassifyName(item);
                // Old rows are dropped at once so stale results do not show while page 1 loads.
                mShopListBeans.clear();
                mCommonAdapter.notifyDataSetChanged();
                // In the category tab the trailing all root has id "0", which passes this check
                // and is sent as categoryId "0".
                if (item != null && item.getId() != null && item.getId().length() > 0) {
                    categoryId = item.getId();
                } else {
                    categoryId = null;
                }
                mPage = 1;
                requestCouponListData();
            }
        });
        //分类筛选控件--------*结束----------

    }

    /**
     * Puts the chosen name in the title bar and in the header of the current tab; a null item, as
     * in tab 1 when classifyData does not hold two roots, changes nothing.
     */
    private void relushClassifyName(MXClassifyBaseData item) {
        if (item != null) {
            mTitle.setText(item.getName(mApplication));
            classifyListView.refreshNavigationData(navigationIndex, item.getName(mApplication));
        }
    }


    /**
     * Sets the three tab headers in order (all categories, all city, all distance), matching
     * navigationIndex 0, 1 and 2.
     */
    private void setClassifyListHead() {
        ArrayList<String> names = new ArrayList<String>();
        names.add(getString(R.string.classify_name_all));
        names.add(getString(R.string.classify_name_all_city));
        names.add(getString(R.string.classify_name_all_distance));
        classifyListView.setHeadData(names);
    }

    @Override
    protected void initEvents() {
        mBackImg.setOnClickListener(this);
    }

    /**
     * Runs at start and again on each pull-up. The adapter is created only on the first call, so
     * later calls keep the same adapter and list while setting it on the list view again.
     */
    private void initData() {
        mTitle.setText(getString(R.string.market_coupon_title));
        setDataForCounponShopList(mShopListBeans);

        setClassifyListHead();
        // readCache has to run before any tab is opened, since setClassifyData builds tabs from
        // the beans and the area list it loads.
        readCache();
        requestCouponListData();
        mListView.setAdapter(mCommonAdapter);
    }

    private void setClassifyLayout() {
        int height = mClassifyLayout.getHeight();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 100, 0, 100);
        mPullRefreshScrollView.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh model for each request and asks for ten coupons per page in the current city,
     * adding the category and radius filters when set. The reply comes back to receive on this
     * activity.
     */
    private void requestCouponListData() {
        mCouponModel = new MXBaseModel<CouponListBean>(this, CouponListBean.class);
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("cityCode", BaseApplication.getInstance().getCityCode());
        if (categoryId != null && categoryId.length() > 0) {
            parameter.put("categoryId", categoryId);
        }
        parameter.put("page", mPage);
        parameter.put("limit", 10);
        // Location and radius are sent only for a positive radius. radius starts at 0, so the
        // first request is not limited by location.
        if (radius > 0) {
            parameter.put("longitude", BaseApplication.getInstance().getLongitude());
            parameter.put("latitude", BaseApplication.getInstance().getLatitude());
            parameter.put("radius", radius);
        }

        mCouponModel.httpJsonRequest(1, spliceURL(URLConfig.GET_COUPON_LIST_DATA), parameter, this);

    }


    /**
     * Cached category tree used to build tab 0; loaded from file by readCache and replaced when
     * getClassifyData's request succeeds.
     */
    private AllIndustryClassifyDataBean classifyDataBean = null;
    private MXBaseModel<AllIndustryClassifyDataBean> model = null;
    private MXClassifyListView classifyListView;
    private LinearLayout mClassifyLayout;

    /**
     * Loads the category tree and the per-category counts from their files. A cached bean is used
     * right away, and a new request is made when it is absent or its stored time, in seconds like
     * currentTimeMillis/1000, is more than CACHE_VALID_TIME from now. City counts are always
     * requested and areas always read from the database.
     */
    private void readCache() {
        Object obj = FileOpreation.readObjectFromFile(Constant.SHOP_ALL_CLASSIFYSHOP_CACHE);
        if (obj instanceof AllIndustryClassifyDataBean) {
            classifyDataBean = (AllIndustryClassifyDataBean) obj;
            long cacheTime = classifyDataBean.getLongDate();
            long curTime = System.currentTimeMillis() / 1000;
            // abs treats a stored time in the future as stale too; e.g. a stored time of 1000 with
            // a current time of 1000 + CACHE_VALID_TIME + 1 triggers a refetch.
            if (Math.abs(curTime - cacheTime) > Constant.CACHE_VALID_TIME) {
                getClassifyData();
            }
        } else {
            getClassifyData();
        }

        obj = FileOpreation.readObjectFromFile(cacheClassifyNumFilePath);
        if (obj instanceof ClassifyShopCountListBean) {
            allClassifyNumBean = (ClassifyShopCountListBean) obj;
            long cacheTime = allClassifyNumBean.getLongDate();
            long curTime = System.currentTimeMillis() / 1000;
            if (Math.abs(curTime - cacheTime) > Constant.CACHE_VALID_TIME) {
                getClassifyNum();
            }
        } else {
            getClassifyNum();
        }
        getCityNum();
        readCityArea();
    }

    /**
     * Looks up the areas of the current city code in the local city database; tab 1 lists them.
     */
    private void readCityArea() {
        DBCityMobileManager manager = new DBCityMobileManager(this);
        SQLiteDatabase database = manager.openDatabase();
        areaList = manager.queryAreaByCityCode(database, "" + BaseApplication.getInstance().getCityCode());
    }

    /**
     * Creates the model once and asks for shop counts per category in the current city. A reply of
     * the right type replaces allClassifyNumBean and is written to the cache file; any other reply
     * is ignored.
     */
    private void getClassifyNum() {
        if (classifyNumModel == null) {
            classifyNumModel = new MXBaseModel<ClassifyShopCountListBean>(this, ClassifyShopCountListBean.class);
        }
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("cityCode", BaseApplication.getInstance().getCityCode());
        parameter.put("type", 1);
        classifyNumModel.httpJsonRequest(1, spliceURL(URLConfig.SEARCH_CATEGORY_GOODS_NUM), parameter, new MXRequestCallBack() {
            @Override
            public void receive(int retCode, Object obj) {
                if (obj == null || !(obj instanceof ClassifyShopCountListBean)) {
                    return;
                }
                allClassifyNumBean = (ClassifyShopCountListBean) obj;
                FileOpreation.writeObjectToFile(allClassifyNumBean, cacheClassifyNumFilePath);
                System.gc();
            }
        });
    }

    /**
     * Same flow as getClassifyNum, but for per-area counts, which are kept only in memory.
     */
    private void getCityNum() {
        if (cityNumModel == null) {
            cityNumModel = new MXBaseModel<SubCityShopNumListBean>(this, SubCityShopNumListBean.class);
        }
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("cityCode", BaseApplication.getInstance().getCityCode());
        parameter.put("type", 1);
        cityNumModel.httpJsonRequest(1, spliceURL(URLConfig.SEARCH_CITY_GOODS_NUM), parameter, new MXRequestCallBack() {
            @Override
            public void receive(int retCode, Object obj) {
                if (obj == null || !(obj instanceof SubCityShopNumListBean)) {
                    return;
                }
                allCityNumBean = (SubCityShopNumListBean) obj;
                System.gc();
            }
        });
    }

    /**
     * Requests the full category tree for the country and saves a reply of the right type to the
     * classify cache file; the counts shown in tab 0 come separately from allClassifyNumBean.
     */
    private void getClassifyData() {
        if (model == null) {
            model = new MXBaseModel<AllIndustryClassifyDataBean>(this, AllIndustryClassifyDataBean.class);
        }
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("countryCode", BaseApplication.getInstance().getCountryCode());
        model.httpJsonRequest(0, spliceURL(URLConfig.GET_ALL_CATEGORY), parameter, new MXRequestCallBack() {
            @Override
            public void receive(int retCode, Object obj) {
                if (obj == null || !(obj instanceof AllIndustryClassifyDataBean)) {
                    return;
                }
                classifyDataBean = (AllIndustryClassifyDataBean) obj;

                FileOpreation.writeObjectToFile(classifyDataBean, Constant.SHOP_ALL_CLASSIFYSHOP_CACHE);
                System.gc();
            }
        });
    }


    @Override
    public void receive(int retCode, Object obj) {

        mPullRefreshScrollView.onRefreshComplete();
        // A retCode of 0 or no list bean (a failed request) leaves the list as it is, and a later
        // page is stepped back so the next pull asks for it again.
        if (retCode == 0 || !(obj instanceof CouponListBean)) {
            if (mPage > 1) {
                mPage--;
            }
            return;
        }
        mCouponListBean = null;
        mCouponListBean = (CouponListBean) obj;
        ArrayList<CouponListBean.CouponListData> mTempArrayList = mCouponListBean.getData();
        // An empty page changes nothing, and mPage is not stepped back, so a later pull-up asks
        // for the page after it.
        if (mTempArrayList.size() > 0) {
            // Page 1 replaces the rows and later pages append; because clearing happens only here,
            // a reload that returns nothing keeps the old rows.
            if (mPage == 1) {
                mShopListBeans.clear();
            }
            mShopListBeans.addAll(mTempArrayList);
            // The adapter already exists, so this call does not rebuild it; notifyDataSetChanged
            // redraws from the shared list.
            setDataForCounponShopList(mShopListBeans);
            mCommonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 数据绑定
     *
     * @param mShopListBeans2
     */
    private void setDataForCounponShopList(ArrayList<CouponListBean.CouponListData> mShopListBeans2) {
        if (null == mCommonAdapter) {
            mCommonAdapter = new CommonAdapter<CouponListBean.CouponListData>(this,
                    mShopListBeans2, R.layout.item_layout_market_coupon_shop) {

                // Binds one shop row; since rows are reused, each branch sets the visibility of
                // the coupon layouts itself instead of relying on a fresh view.
                @Override
                public void convert(ViewHolder helper,
                                    final CouponListBean.CouponListData item) {
                    helper.setImageByUrl(R.id.market_recommend_item_shop_logo_img, item.getLogo());
                    helper.setText(R.id.market_recommend_title_tv, item.getShopName());
                    // Badges show only for the value 1; any other value hides them.
                    helper.getView(R.id.market_recommend_item_shop_mo_img).setVisibility(item.getHasMofen() == 1 ? View.VISIBLE : View.GONE);
                    helper.getView(R.id.market_recommend_item_shop_auth_img).setVisibility(item.getIsAuth() == 1 ? View.VISIBLE : View.GONE);
                    String distance = String.format(getString(R.string.market_distance_tips), item.getDistance() + "");
                    helper.setText(R.id.market_recommend_distance_tv, distance);

                    final ArrayList<CouponGoodListData> mGoodListDatas = item.getCoupons();
                    // Exactly one coupon uses the single layout; two or more use the double layout
                    // with only the first two coupons; none hides both.
                    if (mGoodListDatas != null && mGoodListDatas.size() == 1) {


                        helper.getView(R.id.coupon_shop_layout).setVisibility(View.VISIBLE);
                        helper.getView(R.id.market_coupon_item_layout_single).setVisibility(View.VISIBLE);
                        helper.getView(R.id.market_coupon_item_layout_double).setVisibility(View.GONE);
                        final CouponGoodListData mGoodListData = mGoodListDatas.get(0);
                        helper.setImageByUrl(R.id.market_coupon_item_shop_good_img, mGoodListData.getGoodsPicture());
                        helper.setText(R.id.market_coupon_single_price_tv, mGoodListData.getGoodsName());
                        String mServiceLife = String.format(getString(R.string.market_coupon_service_life), mGoodListData.getStartTime() + "-" + mGoodListData.getEndTime());
                        helper.setText(R.id.market_coupon_single_time_tv, mServiceLife);
                        String visited = String.format(getString(R.string.market_coupon_page_view), String.valueOf(mGoodListData.getVisited()));
                        helper.setText(R.id.market_coupon_single_view_tv, visited);
                        helper.setonClick(R.id.market_coupon_item_layout_single, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTrace.onClickEvent(v);
                                // The goods screen gets the shop id turned into a string.
                                startGoodsDetailsActivity(mGoodListData, item.getShopId() + "");
                            }
                        });

                    } else if (mGoodListDatas != null && mGoodListDatas.size() >= 2) {
                        helper.getView(R.id.market_coupon_item_layout_double).setVisibility(View.VISIBLE);

                        // The loop runs only for i of 0 and 1, so coupons past the second are not
                        // shown; size is at least 2 here, so get(i) stays in range.
                        for (int i = 0; i < 2; i++) {
                            helper.getView(R.id.market_coupon_item_layout_single).setVisibility(View.GONE);
                            helper.getView(R.id.market_coupon_item_layout_double).setVisibility(View.VISIBLE);

                            final CouponGoodListData mGoodListData = mGoodListDatas.get(i);
                            if (i == 0) {
                                helper.setImageByUrl(R.id.market_recommend_item_shop_good_one_img, mGoodListData.getGoodsPicture());
                                helper.setText(R.id.market_recommend_double_price_one_tv, mGoodListData.getGoodsName());
                                helper.setText(R.id.market_recommend_double_time_one_tv, mGoodListData.getStartTime() + "-" + mGoodListData.getEndTime());
                                helper.setText(R.id.market_recommend_double_view_one_tv, mGoodListData.getVisited() + "");
                                helper.setonClick(R.id.market_coupon_item_layout_double_first, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NBSEventTrace.onClickEvent(v);
                                        startGoodsDetailsActivity(mGoodListData, item.getShopId() + "");
                                    }
                                });
                            } else if (i == 1) {
                                helper.setImageByUrl(R.id.market_recommend_item_shop_good_two_img, mGoodListData.getGoodsPicture());
                                helper.setText(R.id.market_recommend_double_price_two_tv, mGoodListData.getGoodsName());
                                helper.setText(R.id.market_recommend_double_time_two_tv, mGoodListData.getStartTime() + "-" + mGoodListData.getEndTime());
                                helper.setText(R.id.market_recommend_double_view_two_tv, mGoodListData.getVisited() + "");
                                helper.setonClick(R.id.market_coupon_item_layout_double_second, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NBSEventTrace.onClickEvent(v);
                                        startGoodsDetailsActivity(mGoodListData, item.getShopId() + "");
                                    }
                                });
                            }
                        }
                    } else {
                        // A null or empty coupon list hides both coupon layouts.
                        helper.getView(R.id.market_coupon_item_layout_single).setVisibility(View.GONE);
                        helper.getView(R.id.market_coupon_item_layout_double).setVisibility(View.GONE);
                    }


                    // Tapping the shop header opens MerchantActivity with the shop id as getShopId
                    // returns it, not as a string.
                    helper.setonClick(R.id.shop_top_layout, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            Intent mIntent = new Intent(CouponListActivity.this, MerchantActivity.class);
                            mIntent.putExtra("shopId", item.getShopId());
                            startActivity(mIntent);
                        }
                    });

                }
            };
        }
    }

    /**
     * Opens the coupon details screen, passing the goods id and the shop id as string extras.
     */
    private void startGoodsDetailsActivity(CouponGoodListData mGoodListData, String shopId) {
        Intent mIntent = new Intent(getApplicationContext(), CouponDetailsActivity.class);
        mIntent.putExtra("goodsId", mGoodListData.getGoodsId() + "");
        mIntent.putExtra("shopId", shopId);
        startActivity(mIntent);
    }

    /**
     * Finds a category's shop count by linear search of allClassifyNumBean, e.g. id "12" with an
     * entry of id 12 and shopTotal 5 gives 5. A non-numeric or negative id, missing data or no
     * match gives 0.
     */
    private int getClassifyNum(String id) {
        int num = 0;
        int intID = stringToInt(id);
        if (intID < 0) {
            return num;
        }
        if (allClassifyNumBean == null || allClassifyNumBean.getData() == null) {
            return num;
        }
        List<ClassifyShopCountListBean.ClassifyNumBean> list = allClassifyNumBean.getData();
        for (int i = 0; i < list.size(); i++) {
            if (intID != list.get(i).getId()) {
                continue;
            }
            return list.get(i).getShopTotal();
        }
        return num;
    }

    /**
     * Sums shopTotal over all categories for the all root, e.g. totals of 3, 4 and 0 give 7; no
     * data gives 0.
     */
    private int getClassifyTotalNum() {
        int num = 0;
        if (allClassifyNumBean == null || allClassifyNumBean.getData() == null) {
            return num;
        }
        List<ClassifyShopCountListBean.ClassifyNumBean> list = allClassifyNumBean.getData();
        for (int i = 0; i < list.size(); i++) {
            num += list.get(i).getShopTotal();
        }
        return num;
    }

    /**
     * Same lookup as getClassifyNum(String), but over the per-area counts in allCityNumBean.
     */
    private int getCityNum(String id) {
        int num = 0;
        int intID = stringToInt(id);
        if (intID < 0) {
            return num;
        }
        if (allCityNumBean == null || allCityNumBean.getData() == null) {
            return num;
        }
        List<SubCityShopNumListBean.CityNumBean> list = allCityNumBean.getData();
        for (int i = 0; i < list.size(); i++) {
            if (intID != list.get(i).getId()) {
                continue;
            }
            return list.get(i).getShopTotal();
        }
        return num;
    }

    /**
     * Returns -1 for text that is not an int, e.g. "" or "abc", which the count lookups treat as
     * no match.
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
     * Builds the distance children: ids "0" to "3" named 1000m to 10000m, then an all entry with
     * id "4". A child's position in this list is the index the click listener checks against
     * distanceS.
     */
    private List<MXClassifyBaseData> getDistanceList() {
        List<MXClassifyBaseData> disList = new ArrayList<MXClassifyBaseData>();
        for (int i = 0; i < distanceS.length; i++) {
            MXClassifyBaseData item = new MXClassifyBaseData();
            item.setId("" + i);
            item.setName(distanceS[i] + "m");
            disList.add(item);
        }
        MXClassifyBaseData item = new MXClassifyBaseData();
        item.setId("" + distanceS.length);
        item.setName(getString(R.string.classify_name_all));
        disList.add(item);
        return disList;
    }

    @Override
    public List<MXClassifyBaseData> setClassifyData(int index) {
        classifyData = new ArrayList<MXClassifyBaseData>();
        navigationIndex = index;
        if (index == 0) {
            if (classifyDataBean != null) {
                List<AllIndustryClassifyItem> datas = classifyDataBean.getData();
                // Each category becomes a root carrying its count, with one level of children that
                // carry their own counts.
                for (int i = 0; i < datas.size(); i++) {
                    AllIndustryClassifyItem cItem = datas.get(i);
                    MXClassifyNumberData itemRoot = new MXClassifyNumberData();
                    itemRoot.setMXClassifyBaseData(mApplication, cItem);
                    itemRoot.setNum(getClassifyNum(cItem.getId()));
                    itemRoot.setChildData(new ArrayList<MXClassifyBaseData>());
                    List<MXClassifyBaseData> cDatas = cItem.getChildData();
                    if (cDatas != null) {
                        for (int j = 0; j < cDatas.size(); j++) {
                            MXClassifyNumberData item = new MXClassifyNumberData();
                            item.setMXClassifyBaseData(mApplication, cDatas.get(j));
                            item.setNum(getClassifyNum(cDatas.get(j).getId()));
                            itemRoot.getChildData().add(item);
                        }
                    }
                    classifyData.add(itemRoot);
                }
                // The all root goes last, so the category roots keep the order they have in the
                // bean.
                MXClassifyNumberData itemRoot = new MXClassifyNumberData();
                itemRoot.setId("0");//加一个全部
                itemRoot.setName(getString(R.string.classify_name_all));
                itemRoot.setNum(getClassifyTotalNum());
                itemRoot.setChildData(new ArrayList<MXClassifyBaseData>());
                classifyData.add(itemRoot);
            }
        } else if (index == 1) {
            List<MXClassifyBaseData> disList = getDistanceList();
            // Exactly two roots are built, which the listener checks for; only the first holds
            // areas, and the second stays empty.
            for (int i = 0; i < 2; i++) {
                MXClassifyBaseData itemRoot = new MXClassifyBaseData();
                itemRoot.setChildData(new ArrayList<MXClassifyBaseData>());
                if (i == 0) {
                    if (areaList != null) {
                        for (int j = 0; j < areaList.size(); j++) {
                            AreaCity it = areaList.get(j);
                            MXClassifyNumberData item = new MXClassifyNumberData();
                            item.setId("" + it.getId());
                            // An area falls back to its English name when the other name is null.
                            if (it.getCs_name() != null) {
                                item.setName(it.getCs_name());
                            } else {
                                item.setName(it.getEn_name());
                            }
                            item.setNum(getCityNum("" + it.getId()));
                            // Every area shares the same distance list instance, so all areas have
                            // identical children.
                            item.setChildData(disList);
                            itemRoot.getChildData().add(item);
                        }
                    }
                }
                itemRoot.setId("");
                classifyData.add(itemRoot);
            }
        } else if (index == 2) {
            // Tab 2 holds a nearby entry and a hot-market entry with no id set, and the listener
            // gives both a 1000 m radius.
            MXClassifyBaseData item = new MXClassifyBaseData();
            item.setName(getString(R.string.classify_name_nearby));
            item.setChildData(new ArrayList<MXClassifyBaseData>());
            classifyData.add(item);
            item = new MXClassifyBaseData();
            item.setName(getString(R.string.classify_name_hot_market));
            item.setChildData(new ArrayList<MXClassifyBaseData>());
            classifyData.add(item);
        }
        return classifyData;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCouponModel != null) {
            mCouponModel.cancelRequest();
        }
    }
}
