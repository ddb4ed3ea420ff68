/*
 * Shows a paged list of shops found by a keyword search and lets the user narrow it through a
 * four-tab filter bar (category, area, sort, flags). onCreate reads the keyword and selected id
 * from the intent. initData then builds the list adapter and the tab headers, loads the filter
 * sources (category tree and shop counts from file caches or the network, city areas from a local
 * database) and sends the first search. Every search is built by requestSearchShop from shared
 * fields (keyword, radius, sort, category, flags, page index), and each reply comes back to
 * receive, which replaces or appends rows. Picking a filter resets the page to 1 and searches
 * again.
 */
package com.drasarel.shopping.search;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drasarel.areacity.AreaCity;
import com.drasarel.areacity.BussnissCode;
import com.drasarel.classify.AllIndustryClassifyDataBean;
import com.drasarel.classify.AllIndustryClassifyItem;
import com.drasarel.shopping.Merchant.MerchantActivity;
import com.drasarel.shopping.WalkInfoActivity;
import com.drasarel.shopping.bean.RecommendShopBean;
import com.drasarel.shopping.bean.SearchRecommendShopData;
import com.drasarel.shopping.bean.SearchShopRecommendGoods;
import com.drasarel.shopping.goods.ClassifyShopCountListBean;
import com.drasarel.shopping.goods.ClassifyShopCountListBean.ClassifyNumBean;
import com.drasarel.shopping.goods.SubCityShopNumListBean;
import com.drasarel.shopping.goods.SubCityShopNumListBean.CityNumBean;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.MXClassifyBaseData;
import com.evsarex.adapter.MXClassifyNumberData;
import com.evsarex.adapter.MXClassifySelectData;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.Constant;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.config.URLConfig;
import com.evsarex.db.DBCityMobileManager;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshBase;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshBase.Mode;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshBase.OnRefreshListener2;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshScrollView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.FileOpreation;
import com.evsarex.view.MXClassifyListView;
import com.evsarex.view.MXClassifyListView.ClassifyDataSetOberver;
import com.evsarex.view.MXClassifyListView.SubItemClickListener;
import com.evsarex.view.DrasaRelDisableScrollListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the back button, as the data source the filter view asks for
 * tab rows, and as the callback for search replies, so all search traffic ends in receive.
 */
public class MarketPlaceSerachResultActivity extends DrasarelBaseActivity implements OnClickListener,
		ClassifyDataSetOberver, MXRequestCallBack {
	private ImageView mBackImg;
	private PullToRefreshScrollView search_result_pull_refresh_scrollview;
	private DrasaRelDisableScrollListView market_search_result_list_lv;
	private TextView mTitle;
	/**
	 * Cached category shop counts. prepareFilterData reads this file, and getClassifyShopCountList
	 * rewrites it after a successful fetch.
	 */
	private String cacheClassifyNumFilePath = Constant.CACHE_COMMON_PATH + "classify_goods_num.txt";

	private DBCityMobileManager mDBCityMobileManager;
	private final int SEARCH_DISTANCE = 1000;
	private BaseApplication mBaseApplication = null;
	private CommonAdapter<SearchRecommendShopData> mMarketSearchResultListAdapter = null;
	/**
	 * Backing list shared with the adapter. New filters clear it, page 1 replaces it and later
	 * pages append to it, so notifyDataSetChanged is enough to redraw.
	 */
	private ArrayList<SearchRecommendShopData> mSearchRecommendShopDatas = new ArrayList<SearchRecommendShopData>();
	/**
	 * Stays empty until the first non-empty page arrives, and receive adds the filter view to it
	 * only once.
	 */
	private LinearLayout condition_dropdown_list_container = null;
	private MXClassifyListView classifyListView;
	private MXBaseModel<RecommendShopBean> mRecommendShopModel = null;
	private boolean isSearchResultOrRecommendResult = true;
	private MXBaseModel<SearchMarketResultBean> mSearchMarketResultModel = null;
	private MXBaseModel<ClassifyShopCountListBean> allClassifyNumModel = null;
	private MXBaseModel<SubCityShopNumListBean> allCityNumModel = null;
	private MXBaseModel<AllIndustryClassifyDataBean> model = null;
	private AllIndustryClassifyDataBean allIndustryClassifyDataBean = null;
	private ClassifyShopCountListBean classifyShopCountListBean = null;
	private SubCityShopNumListBean subCityShopNumListBean=null;

	/**
	 * Rows built by setClassifyData for the tab in curNavigationIndex. The click listener indexes
	 * into this list with mainIndex and subIndex, so it must be the list of the tab currently
	 * shown.
	 */
	private List<MXClassifyBaseData> classifyData;
	/**
	 * Text form of the "id" extra, for example extra 12 gives "12" and a missing extra gives "0".
	 * Filter choices overwrite it, and it becomes null when a choice has no id.
	 */
	private String defaultSelectedID;

	private SQLiteDatabase database;
	private ArrayList<AreaCity> areaCityList = null;
	/**
	 * Search radius. 0 is sent as "000", and any other value comes from distanceArray.
	 */
	private int radius;
	/**
	 * Position of the chosen row in the sort tab, so 0, 1 or 2 in the order setClassifyData builds
	 * them.
	 */
	private int sort;
	/**
	 * One-based page number. The server receives mPageIndex - 1 as "from", so page 1 is sent as 0.
	 */
	private int mPageIndex = 1;

	private String mSearchKeyWord = "";
	private boolean searchPrefix;
	/**
	 * -1 leaves the "storeMoPoint" parameter out, and 1 sends it. haveProducts works the same way
	 * for "storeGoods".
	 */
	private int onlyMofen = -1;
	private int haveProducts = -1;
	private int userInCity;
	/**
	 * Tab whose rows are in classifyData: 0 category, 1 area, 2 sort, 3 flags.
	 */
	private int curNavigationIndex = 0;
	/**
	 * Radius choices, picked by the sub index of a click in the area tab.
	 */
	private int[] distanceArray = {1000, 3000, 5000, 10000};
	/**
	 * catOne and catTwo are sent only while useCatOne or useCatTwo is true. filterByCat sets at
	 * most one of the two flags.
	 */
	private String catOne;
	private String catTwo;
	private boolean useCatOne;
	private boolean useCatTwo;
	private boolean isGetRecommendShopData = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first so the keyword and id are in place before the views and data are initialised
		// from them.
		getIntentParam();
		setContentView(R.layout.activity_market_place_serach_result);
		mBaseApplication = getmApplication();
		initEvents();
		// Sends the first search with the loading dialog shown.
		initData(true);
	}

	private void getIntentParam() {
		if (getIntent().getExtras() != null) {
			// With extras present but no "id", this gives "0", which initView still passes on as a
			// default id because it is non-empty.
			defaultSelectedID = getIntent().getIntExtra("id", 0) + "";
			// May be null. requestSearchShop then sends the classify_name_all string as the
			// keyword.
			mSearchKeyWord = getIntent().getExtras().getString("search_key");
			searchPrefix = getIntent().getExtras().getBoolean("searchPrefix");
		}
	}

	@Override
	protected void initView() {
		mBackImg = (ImageView) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.titleText);
		search_result_pull_refresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.search_result_pull_refresh_scrollview);
		market_search_result_list_lv = (DrasaRelDisableScrollListView) findViewById(R.id.market_search_result_list_lv);
		condition_dropdown_list_container = (LinearLayout) findViewById(R.id.condition_dropdown_list_container);
		classifyListView = new MXClassifyListView(this);
		// Makes the sub list as tall as the main list in the dropdown.
		classifyListView.setSubListHeightFitMainList(true);
		// Without extras, defaultSelectedID stays null and no default row is preselected.
		if (defaultSelectedID != null && defaultSelectedID.length() > 0) {
			classifyListView.setDefaultID(defaultSelectedID);
		}
	}

	@Override
	protected void initEvents() {
		mBackImg.setOnClickListener(this);
		// Pulling down reloads page 1, and pulling up asks for the next page.
		search_result_pull_refresh_scrollview.setMode(Mode.BOTH);
		search_result_pull_refresh_scrollview.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Resetting to 1 makes receive clear the old rows before adding the new page.
				mPageIndex = 1;
				requestSearchShop(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The page number advances when the request is sent; receive steps it back when no
				// page arrives.
				mPageIndex++;
				requestSearchShop(false);
			}
		});

		classifyListView.setClassifyDataSetOberver(this);
		// mainIndex is the row in the left list. A non-negative subIndex is a child row, and a
		// negative one is handled in each tab as the main row itself or, in the area tab, as -2 to
		// stop.
		classifyListView.setSubItemClickListener(new SubItemClickListener() {
			@Override
			public void onItemClick(int mainIndex, int subIndex) {
				MXClassifyBaseData item = null;
				// Category tab: a child row filters by catTwo and a main row by catOne. Neither
				// changes the title or the keyword.
				if (curNavigationIndex == 0) {
					if (subIndex >= 0) {
						MXClassifyBaseData data = classifyData.get(mainIndex);
						MXClassifyBaseData collection = data.getChildData().get(subIndex);
						filterByCat(2, collection);
					} else {
						MXClassifyBaseData collection = classifyData.get(mainIndex);
						filterByCat(1, collection);
					}
				} else {
					if (curNavigationIndex == 1) {
						// The area tab always has two roots, the business district root first.
						// mainIndex picks an area under that root, so item is the area's own row.
						if (classifyData.size() == 2) {
							List<MXClassifyBaseData> distanceData = classifyData.get(0).getChildData();
							item = distanceData.get(mainIndex);
							// -2 ends the click with no search.
							if (subIndex == -2) {
								return;
							}
							// Only sub indexes 1 to 3 change the radius, for example subIndex 2
							// gives 5000. Index 0 and indexes past the end leave the radius as it
							// was.
							if (subIndex < distanceArray.length && subIndex > 0) {
								radius = distanceArray[subIndex];
							}
						}
					} else if (curNavigationIndex == 2) {
						// The row position becomes the sort value sent to the server.
						sort = mainIndex;
						item = classifyData.get(mainIndex);
					} else {
						// Flags tab: the two rows are MXClassifySelectData, as built in
						// setClassifyData, so the casts hold. Each selected row sends 1, and each
						// unselected row leaves its parameter out. item stays null, so the title
						// is left alone and defaultSelectedID is cleared.
						if (classifyData.size() == 2) {
							MXClassifySelectData firstSelectData = (MXClassifySelectData) classifyData.get(0);
							onlyMofen = firstSelectData.selected ? 1 : -1;
							MXClassifySelectData seconds = (MXClassifySelectData) classifyData.get(1);
							haveProducts = seconds.selected ? 1 : -1;
						}
					}
					// Tabs 1 to 3 all go through here. item is null for the flags tab and for an
					// area tab without two roots.
					searchWithMXClassifBaseData(item);
				}
			}
		});
	}
	
	@Override
	public List<MXClassifyBaseData> setClassifyData(int index) {
		isGetRecommendShopData = false;
		curNavigationIndex = index;
		classifyData = new ArrayList<MXClassifyBaseData>();

		if (index == 0) {

			// Until the category tree is loaded from the cache or the network, the category tab is
			// an empty list.
			if (allIndustryClassifyDataBean != null) {
				List<AllIndustryClassifyItem> classifyItems = allIndustryClassifyDataBean
						.getData();
				for (int i = 0; i < classifyItems.size(); i++) {
					MXClassifyNumberData rootNumberItem = new MXClassifyNumberData();
					AllIndustryClassifyItem classifyItem = classifyItems
							.get(i);
					// Each category becomes a numbered row, and its own child list is copied into
					// numbered child rows. A null child list leaves the row with no children.
					rootNumberItem.setMXClassifyBaseData(this, classifyItem);
					rootNumberItem.setChildData(new ArrayList<MXClassifyBaseData>());
					List<MXClassifyBaseData> mxClassifyBaseDatas = classifyItem.getChildData();
					if (mxClassifyBaseDatas != null) {
						for (int j = 0; j < mxClassifyBaseDatas.size(); j++) {
							MXClassifyNumberData childItemData = new MXClassifyNumberData();
							childItemData.setMXClassifyBaseData(this, mxClassifyBaseDatas.get(j));
							rootNumberItem.getChildData().add(childItemData);
						}
					}
					classifyData.add(rootNumberItem);
				}
				// A trailing "all" row with id "0", which filterByCat treats as clearing both
				// category filters.
				MXClassifyNumberData rootNumberItem = new MXClassifyNumberData();
				rootNumberItem.setId("0");
				rootNumberItem.setName(getString(R.string.classify_all));
				rootNumberItem.setChildData(new ArrayList<MXClassifyBaseData>());
				classifyData.add(rootNumberItem);
				
			}
		} else if (index == 1) {
			// Exactly two roots. The first holds one row per city area, each with its business
			// areas as children, and the second has no children.
			for (int i = 0; i < 2; i++) {
				MXClassifyBaseData rootItem = new MXClassifyBaseData();
				rootItem.setChildData(new ArrayList<MXClassifyBaseData>());
				if (i == 0) {
					rootItem.setName(getString(R.string.classify_name_business_district));
					if (areaCityList != null) {

						for (int j = 0; j < areaCityList.size(); j++) {
							AreaCity areaCity = areaCityList.get(j);
							MXClassifyNumberData mxClassifyNumberData = new MXClassifyNumberData();
							// The area name falls back to getEn_name when getCs_name is null.
							mxClassifyNumberData.setId(areaCity.getId() + "");
							if (areaCity.getCs_name() != null) {
								mxClassifyNumberData.setName(areaCity.getCs_name());
							} else {
								mxClassifyNumberData.setName(areaCity.getEn_name());
							}
							// Null when the database query fails, and the area then has no child
							// list.
							List<MXClassifyBaseData> bussnissAreaList = queryBussnissAreaList(areaCity.getId()
									+ "");
							mxClassifyNumberData.setChildData(bussnissAreaList);
							rootItem.getChildData().add(mxClassifyNumberData);
							
						}
					} 
				} else {
					rootItem.setName(getString(R.string.classify_name_subway));
				}
				// An empty id means that choosing this row keeps the current keyword.
				rootItem.setId("");
				classifyData.add(rootItem);
			}
		} else if (index == 2) {
			// Three rows, whose positions 0, 1 and 2 become the sort value in the click listener.
			MXClassifyBaseData item = new MXClassifyBaseData();
			item.setName(getString(R.string.classify_name_intelligent_sorting));
			item.setChildData(new ArrayList<MXClassifyBaseData>());
			classifyData.add(item);

			MXClassifyBaseData nearby = new MXClassifyBaseData();
			nearby.setName(getString(R.string.classify_name_nearby));
			nearby.setChildData(new ArrayList<MXClassifyBaseData>());
			classifyData.add(nearby);
			
			MXClassifyBaseData welcome = new MXClassifyBaseData();
			welcome.setName(getString(R.string.classify_name_welcome));
			welcome.setChildData(new ArrayList<MXClassifyBaseData>());
			classifyData.add(welcome);
		} else {
			// Two MXClassifySelectData rows, whose selected state the click listener turns into
			// the two flag parameters.
			MXClassifyBaseData hasMoPoint = new MXClassifySelectData();
			hasMoPoint.setName(getString(R.string.classify_name_has_mopoint));
			hasMoPoint.setChildData(new ArrayList<MXClassifyBaseData>());
			classifyData.add(hasMoPoint);

			MXClassifyBaseData hasGoods = new MXClassifySelectData();
			hasGoods.setName(getString(R.string.classify_name_no_goods));
			hasGoods.setChildData(new ArrayList<MXClassifyBaseData>());
			classifyData.add(hasGoods);
		}
		return classifyData;
	}

	/**
	 * Clears the list and returns to page 1 before the request, so receive starts a fresh list.
	 */
	private void searchWithMXClassifBaseData(MXClassifyBaseData classifyData) {
		refreshTitleAndNavigationData(classifyData);
		mSearchRecommendShopDatas.clear();
		mPageIndex = 1;
		mMarketSearchResultListAdapter.notifyDataSetChanged();
		// A row with a non-empty id also replaces the keyword with its name, so choosing an area
		// searches by the area's name. A row with a null or empty id keeps the keyword and clears
		// defaultSelectedID.
		if (classifyData != null && classifyData.getId() != null && classifyData.getId().length() > 0) {
			defaultSelectedID = classifyData.getId();
			mSearchKeyWord = classifyData.getName(this);
		} else {
			defaultSelectedID = null;
		}
		requestSearchShop(true);
	}

	private void filterByCat(int catIndex, MXClassifyBaseData classifyData) {
		// Only the tab header is renamed here, and the title and keyword stay as they were.
		refreshNavigationData(classifyData);
		mSearchRecommendShopDatas.clear();
		mPageIndex = 1;
		mMarketSearchResultListAdapter.notifyDataSetChanged();
		if (classifyData != null && classifyData.getId() != null && classifyData.getId().length() > 0) {
			defaultSelectedID = classifyData.getId();
			// The "all" row turns off both filters. Otherwise catIndex 1 sends the main category
			// name as catOne and catIndex 2 sends the child name as catTwo, each time turning the
			// other flag off.
			if ("0".equals(classifyData.getId())) {
				useCatOne = false;
				useCatTwo = false;
			} else if (catIndex == 1) {
				useCatTwo = false;
				useCatOne = true;
				catOne = classifyData.getName(this);
			} else if (catIndex == 2) {
				useCatOne = false;
				useCatTwo = true;
				catTwo = classifyData.getName(this);
			}
		} else {
			defaultSelectedID = null;

		}
		requestSearchShop(true);
	}
	
	private void initData(boolean showDialog) {
		mTitle.setText(mSearchKeyWord);
		mDBCityMobileManager = new DBCityMobileManager(this);
		// The adapter must exist first, because prepareFilterData can call
		// searchWithMXClassifBaseData, which calls notifyDataSetChanged on it.
		setMarketSearchResultListAdapter();
		initClassifyListHeadData();
		// Also needs mDBCityMobileManager, created above, for the area query.
		prepareFilterData();
		// If prepareFilterData already matched a category, a search with the same fields has just
		// been sent and this one follows it.
		requestSearchShop(showDialog);
		getSubCityShopCountList();
	}

	private void initClassifyListHeadData() {
		ArrayList<String> navigationNames = new ArrayList<String>();
		navigationNames.add(getString(R.string.classify_all));
		navigationNames.add(getString(R.string.classify_name_all_city));
		navigationNames.add(getString(R.string.classify_name_intelligent_sorting));
		navigationNames.add(getString(R.string.classify_name_all_sort));
		classifyListView.setHeadData(navigationNames);
	}

	private void prepareFilterData() {
		// Uses the cached category tree when the file holds one. Otherwise the tree is fetched
		// from the network.
		Object obj = FileOpreation.readObjectFromFile(Constant.SHOP_ALL_CLASSIFYSHOP_CACHE);
		if (obj instanceof AllIndustryClassifyDataBean) {
			allIndustryClassifyDataBean = (AllIndustryClassifyDataBean) obj;
			for (AllIndustryClassifyItem classifyItem : allIndustryClassifyDataBean.getData()) {
				// A null keyword skips name matching for every item.
				if (mSearchKeyWord == null || classifyItem == null) {
					continue;
				}
				String name = classifyItem.getName(getApplicationContext());
				String classifyId = classifyItem.getId();
				// A category matches when its name ends with the keyword or its id equals
				// defaultSelectedID. The first match is selected and searched, for example keyword
				// "food" matches "Fast food".
				if ((name != null && name.endsWith(mSearchKeyWord)) || (classifyId != null && classifyId.equals(defaultSelectedID))) {
					searchWithMXClassifBaseData(classifyItem);
					break;
				}
			}
			// The stored time and the current time are both in seconds. abs means a timestamp in
			// the future also counts as stale. A refresh runs in the background, and the cached
			// tree stays in use until its reply arrives.
			long cacheTime = allIndustryClassifyDataBean.getLongDate();
			long curTime = System.currentTimeMillis() / 1000;

			if (Math.abs(curTime - cacheTime) > Constant.CACHE_VALID_TIME) {
				getClassifyData();
			}
		} else {
			getClassifyData();
		}

		// Same cache-then-refresh rule for the per-category shop counts.
		Object obj1 = FileOpreation.readObjectFromFile(cacheClassifyNumFilePath);
		if (obj1 instanceof ClassifyShopCountListBean) {
			classifyShopCountListBean = (ClassifyShopCountListBean) obj1;
			long cacheTime = classifyShopCountListBean.getLongDate();
			long curTime = System.currentTimeMillis() / 1000;

			if (Math.abs(curTime - cacheTime) > Constant.CACHE_VALID_TIME) {
				getClassifyShopCountList();
			}
		} else {
			getClassifyShopCountList();
		}

		// City areas are read straight from the local database before the area tab is opened.
		queryAreaListByCityCode();
	}

	private void queryAreaListByCityCode() {
		// The opened database is kept in the shared field, which queryBussnissAreaList later
		// reassigns.
		database = mDBCityMobileManager.openDatabase();
		areaCityList = mDBCityMobileManager.queryAreaByCityCode(database, BaseApplication.getInstance().getCityCode()
				+ "");
	}

	private void getClassifyShopCountList() {
		// The model is created on first use and reused for later fetches.
		if (allClassifyNumModel == null) {
			allClassifyNumModel = new MXBaseModel<ClassifyShopCountListBean>(this, ClassifyShopCountListBean.class);
		}
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("cityCode", BaseApplication.getInstance().getCityCode());
		parameter.put("type", 1);
		allClassifyNumModel.httpJsonRequest(1,
				spliceURL(URLConfig.SEARCH_CATEGORY_GOODS_NUM), parameter, new MXRequestCallBack() {

					@Override
					public void receive(int httpStatusCode, Object data) {
						// Only a ClassifyShopCountListBean reply replaces the counts and the cache
						// file, so any other reply keeps the previous counts.
						if (data != null && data instanceof ClassifyShopCountListBean) {
							classifyShopCountListBean = (ClassifyShopCountListBean) data;
							FileOpreation.writeObjectToFile(classifyShopCountListBean, cacheClassifyNumFilePath);
							System.gc();
						}

					}
				});
	}
	/**
	 * 获取当前城市各子区域的商家数量
	 */
	@Deprecated
	private void getSubCityShopCountList() {
		if (allCityNumModel == null) {
			allCityNumModel = new MXBaseModel<SubCityShopNumListBean>(this, SubCityShopNumListBean.class);
		}
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("cityCode", BaseApplication.getInstance().getCityCode());
		parameter.put("type", 1);
		allCityNumModel.httpJsonRequest(1,
				spliceURL(URLConfig.SEARCH_CITY_GOODS_NUM), parameter, new MXRequestCallBack() {

					@Override
					public void receive(int httpStatusCode, Object data) {
						// The result is kept in memory only and never written to a cache file.
						if (data != null && data instanceof SubCityShopNumListBean) {
							subCityShopNumListBean = (SubCityShopNumListBean) data;
							System.gc();
						}

					}
				});
	}

	private void getClassifyData() {
		if (model == null) {
			model = new MXBaseModel<AllIndustryClassifyDataBean>(this, AllIndustryClassifyDataBean.class);
		}
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("countryCode", BaseApplication.getInstance().getCountryCode());
		// The reply replaces the tree and its cache file. Only tabs built after that read the new
		// tree.
		model.httpJsonRequest(0, spliceURL(URLConfig.GET_ALL_CATEGORY), parameter,
				new MXRequestCallBack() {

					@Override
					public void receive(int httpStatusCode, Object data) {
						if (data != null && data instanceof AllIndustryClassifyDataBean) {
							allIndustryClassifyDataBean = (AllIndustryClassifyDataBean) data;
							FileOpreation.writeObjectToFile(allIndustryClassifyDataBean,
									Constant.SHOP_ALL_CLASSIFYSHOP_CACHE);
							System.gc();
						}

					}
				});
	}

	private void requestSearchShop(boolean showDialog) {
		// Pull refreshes pass false, so only filter changes and the first load show the dialog.
		if (showDialog) {
			showLoadingDialog();
		}
		if (mSearchMarketResultModel == null) {
			mSearchMarketResultModel = new MXBaseModel<SearchMarketResultBean>(this, SearchMarketResultBean.class);
		}
		// Every parameter is read from the shared fields at send time, so each filter change must
		// update its field before this call.
		Map<String, Object> parameter = new HashMap<String, Object>();
		// A null or empty keyword is sent as the classify_name_all string.
		parameter.put("keyword", TextUtils.isEmpty(mSearchKeyWord) ? getString(R.string.classify_name_all)
				: mSearchKeyWord);
		parameter.put("userId", mBaseApplication.getSSOUserId());
		parameter.put("locationLon", String.valueOf(BaseApplication.getInstance().getLongitude()));
		parameter.put("locationLat", String.valueOf(BaseApplication.getInstance().getLatitude()));
		parameter.put("distance", (radius == 0 ? "000" : String.valueOf(radius)));
		if (useCatOne) {
			parameter.put("catOne", catOne);
		}
		if (useCatTwo) {
			parameter.put("catTwo", catTwo);
		}
		updateUserInCity();
		parameter.put("userInCity", userInCity);
		parameter.put("userInCity", 1);
		parameter.put("city", BaseApplication.getInstance().getCityCode());
		parameter.put("sort", sort);
		// The flag parameters are left out while their value is -1.
		if (onlyMofen != -1) {
			parameter.put("storeMoPoint", onlyMofen);
		}
		if (haveProducts != -1) {
			parameter.put("storeGoods", haveProducts);
		}
		// For example, page 3 is sent as "from" 2.
		parameter.put("from", mPageIndex - 1);
		// The reply is handled by receive.
		mSearchMarketResultModel.httpJsonRequest(1,
				spliceURL(URLConfig.GET_NEW_SEARCH_DATA), parameter, this);
	}
	
	/**
	 * Same shape as requestSearchShop but without category, sort and flag parameters, sent to
	 * SEARCH_PREFIX. Its replies reach the same receive.
	 */
	private void requestSearchPrefix(boolean showDialog) {
		if (showDialog) {
			showLoadingDialog();
		}
		if (mSearchMarketResultModel == null) {
			mSearchMarketResultModel = new MXBaseModel<SearchMarketResultBean>(this, SearchMarketResultBean.class);
		}
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("keyword", TextUtils.isEmpty(mSearchKeyWord) ? getString(R.string.classify_name_all)
				: mSearchKeyWord);
		parameter.put("userId", mBaseApplication.getSSOUserId());
		parameter.put("locationLon", String.valueOf(BaseApplication.getInstance().getLongitude()));
		parameter.put("locationLat", String.valueOf(BaseApplication.getInstance().getLatitude()));
		parameter.put("distance", (radius == 0 ? "000" : String.valueOf(radius)));
		updateUserInCity();
		parameter.put("userInCity", userInCity);
		parameter.put("userInCity", 1);
		parameter.put("city", BaseApplication.getInstance().getCityCode());
		parameter.put("from", mPageIndex - 1);
		mSearchMarketResultModel.httpJsonRequest(1,
				spliceURL(URLConfig.SEARCH_PREFIX), parameter, this);
	}

	private void updateUserInCity() {
		// Language 3 compares the English city name, and other languages use getCityCsName. The
		// value is 0 when mCity contains the name and 1 otherwise. An exception, such as a null
		// mCity, leaves the previous value in place.
		try {
			if (mBaseApplication.getmLanguage() == 3) {
				if (mBaseApplication.mCity.contains(mBaseApplication.getCityEnName())) {
					userInCity = 0;
				} else {
					userInCity = 1;
				}
			} else {
				if (mBaseApplication.mCity.contains(mBaseApplication.getCityCsName())) {
					userInCity = 0;
				} else {
					userInCity = 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Deprecated
	private void requestMarketReCommendData() {
		// Its reply reaches receive, which ignores it because it is not a SearchMarketResultBean.
		mRecommendShopModel = new MXBaseModel<RecommendShopBean>(getApplicationContext(), RecommendShopBean.class);
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("longitude", BaseApplication.getInstance().getLongitude());
		parameter.put("latitude", BaseApplication.getInstance().getLatitude());
		mRecommendShopModel.httpJsonRequest(0,
				spliceURL(URLConfig.GET_RECOMMEND_DATA), parameter, this);
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		// Runs for every reply, so the dialog and the pull indicator close even on failure.
		dismissLoadingDialog();
		search_result_pull_refresh_scrollview.onRefreshComplete();
		boolean pageLoaded = false;
		// A status of 0, or any other bean type, is ignored apart from closing the dialog and the
		// refresh indicator, and stepping a later page number back.
		if (httpStatusCode != 0 && data != null && data instanceof SearchMarketResultBean) {
			SearchMarketResultBean mSearchMarketResultBean = (SearchMarketResultBean) data;
			isSearchResultOrRecommendResult = true;
			// A reply with isResult false is handled like a failed one.
			if (mSearchMarketResultBean.isResult()) {
				ArrayList<SearchRecommendShopData> SearchRecommendShopData = mSearchMarketResultBean.getData();
				
				// An empty page leaves pageLoaded false, so the list and filter bar stay
				// unchanged.
				if (SearchRecommendShopData.size() > 0) {
					pageLoaded = true;
					// Page 1 replaces the rows, for example after a pull down that follows three
					// loaded pages.
					if (mPageIndex == 1) {
						mSearchRecommendShopDatas.clear();
					}
					mSearchRecommendShopDatas.addAll(SearchRecommendShopData);
					// Creates the adapter only if it does not exist yet. After that it is just the
					// same list redrawn.
					setMarketSearchResultListAdapter();
					mMarketSearchResultListAdapter.notifyDataSetChanged();
					if (condition_dropdown_list_container.getChildCount() == 0) {
						condition_dropdown_list_container.addView(classifyListView);
					}
				} 
			} 
		}
		// For example, a pull up to page 4 that returns nothing moves the index back to 3, so the
		// next pull asks for page 4 again.
		if (!pageLoaded && mPageIndex > 1) {
			mPageIndex--;
		}
	}

	private void setMarketSearchResultListAdapter() {
		// Created once and bound to the shared list, so later changes to that list only need
		// notifyDataSetChanged.
		if (mMarketSearchResultListAdapter == null) {
			mMarketSearchResultListAdapter = new CommonAdapter<SearchRecommendShopData>(getApplicationContext(),
					mSearchRecommendShopDatas, R.layout.item_layout_market_recommend_shop) {
				@Override
				public void convert(ViewHolder helper, final SearchRecommendShopData item) {
					helper.getView(R.id.market_recommend_shop_gap).setVisibility(View.VISIBLE);
					helper.setAvatarImageByUrl(R.id.market_recommend_item_shop_logo_img, item.getStore_pic(),
							DisplayImageConfig.getShopLogoImageOptions());
					helper.setText(R.id.market_recommend_title_tv, item.getStore_name());

					helper.getView(R.id.market_recommend_item_shop_mo_img).setVisibility(View.VISIBLE);
					helper.getView(R.id.market_recommend_item_shop_mo_img).setVisibility(View.VISIBLE);
					helper.getView(R.id.market_recommend_mark_one_tv).setVisibility(View.GONE);
					helper.getView(R.id.market_recommend_mark_two_tv).setVisibility(View.GONE);

					int distance = 0;
					// The distance text is multiplied by 1000 and truncated, for example "1.25"
					// shows 1250. A null or empty distance shows 0.
					if (item.getDistance() != null && item.getDistance().length() > 0) {
						double m = Double.valueOf(item.getDistance());
						distance = (int) (m * 1000);
					}
					String distances = String.format(getString(R.string.market_distance_tips), distance);
					helper.setText(R.id.market_recommend_distance_tv, distances);

					final ArrayList<SearchShopRecommendGoods> RecommendGoods = item.getProductList();

					// With no goods, both the single and the double goods layouts are hidden.
					if (RecommendGoods == null || RecommendGoods.size() <= 0) {
						helper.getView(R.id.market_recommend_item_layout_single).setVisibility(View.GONE);
						helper.getView(R.id.market_recommend_item_layout_double).setVisibility(View.GONE);
					} 
					// One goods item fills the single layout and hides the double one.
					if (RecommendGoods != null && RecommendGoods.size() == 1) {
						final SearchShopRecommendGoods mRecommend = RecommendGoods.get(0);
						helper.getView(R.id.market_recommend_item_layout_single).setVisibility(View.VISIBLE);
						helper.getView(R.id.market_recommend_item_layout_double).setVisibility(View.GONE);

						helper.setAvatarImageByUrl(R.id.market_recommend_item_shop_good_img, mRecommend.getPic(),
								DisplayImageConfig.getGoodLogoImageOptions());
						helper.setText(R.id.market_recommend_single_content_tv, mRecommend.getName());
						String price = String.format(getString(R.string.market_mo_point_tips),
								String.valueOf(mRecommend.getPrice()));
						helper.setText(R.id.market_recommend_single_mopoint_tv, price);
						String PrimePrice = String.format(getString(R.string.market_cash_tips),
								String.valueOf(mRecommend.getPrimePrice()));
						helper.setText(R.id.market_recommend_single_prime_price_tv, PrimePrice);
						helper.getView(R.id.market_recommend_single_amount_tv).setVisibility(View.GONE);

						helper.setonClick(R.id.market_recommend_item_layout_single, new OnClickListener() {
							@Override
							public void onClick(View view) {
								NBSEventTrace.onClickEvent(view);
								// A shop id that passes isDigit opens the goods detail with
								// integer goods and shop ids and the current location. Otherwise
								// the whole shop item is passed with a page type string instead.
								if (com.evsarex.utils.TextUtils.isDigit(item.getId())) {
									MarketPlaceSerachResultCtrl mMarketPlaceSerachResultCtrl = new MarketPlaceSerachResultCtrl();

									Intent mIntent = new Intent(getApplicationContext(), WalkInfoActivity.class);
									mIntent.putExtra("info", 0);
									Bundle bundle = new Bundle();
									bundle.putInt("goodsId", Integer.valueOf(mRecommend.getId()));
									bundle.putInt("shopId", Integer.valueOf(item.getId()));
									bundle.putDouble("mLongitude", BaseApplication.getInstance().getLongitude());
									bundle.putDouble("mLatitude", BaseApplication.getInstance().getLatitude());
									bundle.putString("goodsName", mRecommend.getName());
									mIntent.putExtras(bundle);
									startActivity(mIntent);
								} else {
								/** 大众点评的商品数据 */
									Intent intent = new Intent(MarketPlaceSerachResultActivity.this, WalkInfoActivity.class);
									intent.putExtra("info", 0);
									intent.putExtra("walkinfo_activity_pagetype","walkinfo_activity_pagetype_dazhongdianping");
									Bundle bundle = new Bundle();
									bundle.putString("walkinfo_activity_pagetype", "walkinfo_activity_pagetype_dazhongdianping");
									bundle.putInt("walkinfo_activity_dazhongdianping_postion", 0);
									bundle.putSerializable("walkinfo_activity_dazhongdianping_data",item);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}
						});
					} else {
						// Runs only with at least two goods. Slot 0 and slot 1 fill the two
						// halves, and any goods past the second are not shown. With no goods
						// nothing happens here, and the layouts stay hidden from above.
						for (int i = 0; i < 2; i++) {
							if (RecommendGoods != null && RecommendGoods.size() >= 2) {
								helper.getView(R.id.market_recommend_item_layout_single).setVisibility(View.GONE);
								helper.getView(R.id.market_recommend_item_layout_double).setVisibility(View.VISIBLE);
								final SearchShopRecommendGoods mRecommend = RecommendGoods.get(i);
								if (i == 0) {
									helper.setAvatarImageByUrl(R.id.market_recommend_item_shop_good_one_img,
											mRecommend.getPic(), DisplayImageConfig.getGoodLogoImageOptions());
									helper.setText(R.id.market_recommend_double_content_one_tv, mRecommend.getName());
									String price = String.format(getString(R.string.market_mo_point_tips),
											String.valueOf(mRecommend.getPrice()));
									helper.setText(R.id.market_recommend_double_mopoint_one_tv, price);
									String PrimePrice = String.format(getString(R.string.market_cash_tips),
											String.valueOf(mRecommend.getPrimePrice()));
									helper.setText(R.id.market_recommend_double_price_one_tv, PrimePrice);
									helper.getView(R.id.market_recommend_double_amount_one_tv)
											.setVisibility(View.GONE);

									helper.setonClick(R.id.market_recommend_item_layout_double_first,
											new OnClickListener() {
												@Override
												public void onClick(View view) {
													NBSEventTrace.onClickEvent(view);
													if (com.evsarex.utils.TextUtils.isDigit(item.getId())) {
														MarketPlaceSerachResultCtrl mMarketPlaceSerachResultCtrl = new MarketPlaceSerachResultCtrl();
														Intent mIntent = new Intent(getApplicationContext(),
																WalkInfoActivity.class);
														mIntent.putExtra("info", 0);
														Bundle bundle = new Bundle();
														bundle.putInt("goodsId", Integer.valueOf(mRecommend.getId()));
														bundle.putInt("shopId", Integer.valueOf(item.getId()));
														bundle.putDouble("mLongitude", BaseApplication.getInstance().getLongitude());
														bundle.putDouble("mLatitude", BaseApplication.getInstance().getLatitude());
														bundle.putString("goodsName", mRecommend.getName());
														mIntent.putExtras(bundle);
														startActivity(mIntent);
													} else {
														/** 大众点评的商品数据 */
														Intent intent = new Intent(MarketPlaceSerachResultActivity.this, WalkInfoActivity.class);
														intent.putExtra("info", 0);
														intent.putExtra("walkinfo_activity_pagetype","walkinfo_activity_pagetype_dazhongdianping");
														Bundle bundle = new Bundle();
														bundle.putString("walkinfo_activity_pagetype", "walkinfo_activity_pagetype_dazhongdianping");
														// Position 0 tells the detail screen that the first
														// of the two goods was tapped.
														bundle.putInt("walkinfo_activity_dazhongdianping_postion", 0);
														bundle.putSerializable("walkinfo_activity_dazhongdianping_data",item);
														intent.putExtras(bundle);
														startActivity(intent);
													}
												}
											});

								} else if (i == 1) {
									helper.setAvatarImageByUrl(R.id.market_recommend_item_shop_good_two_img,
											mRecommend.getPic(), DisplayImageConfig.getGoodLogoImageOptions());
									helper.setText(R.id.market_recommend_double_content_two_tv, mRecommend.getName());
									String price = String.format(getString(R.string.market_mo_point_tips),
											String.valueOf(mRecommend.getPrice()));
									helper.setText(R.id.market_recommend_double_mopoint_two_tv, price);
									String PrimePrice = String.format(getString(R.string.market_cash_tips),
											String.valueOf(mRecommend.getPrimePrice()));
									helper.setText(R.id.market_recommend_double_price_two_tv, PrimePrice);
									helper.getView(R.id.market_recommend_double_amount_two_tv)
											.setVisibility(View.GONE);
									helper.setonClick(R.id.market_recommend_item_layout_double_second,
											new OnClickListener() {
												@Override
												public void onClick(View view) {
													NBSEventTrace.onClickEvent(view);
													if (com.evsarex.utils.TextUtils.isDigit(item.getId())) {
														MarketPlaceSerachResultCtrl mMarketPlaceSerachResultCtrl = new MarketPlaceSerachResultCtrl();
														Intent mIntent = new Intent(getApplicationContext(),
																WalkInfoActivity.class);
														mIntent.putExtra("info", 0);
														Bundle bundle = new Bundle();
														bundle.putInt("goodsId", Integer.valueOf(mRecommend.getId()));
														bundle.putInt("shopId", Integer.valueOf(item.getId()));
														bundle.putDouble("mLongitude", BaseApplication.getInstance().getLongitude());
														bundle.putDouble("mLatitude", BaseApplication.getInstance().getLatitude());
														bundle.putString("goodsName", mRecommend.getName());
														mIntent.putExtras(bundle);
														startActivity(mIntent);
													} else {
														/** 大众点评的商品数据 */
														Intent intent = new Intent(MarketPlaceSerachResultActivity.this, WalkInfoActivity.class);
														intent.putExtra("info", 0);
														intent.putExtra("walkinfo_activity_pagetype","walkinfo_activity_pagetype_dazhongdianping");
														Bundle bundle = new Bundle();
														bundle.putString("walkinfo_activity_pagetype", "walkinfo_activity_pagetype_dazhongdianping");
														// Position 1 marks the second of the two goods.
														bundle.putInt("walkinfo_activity_dazhongdianping_postion", 1);
														bundle.putSerializable("walkinfo_activity_dazhongdianping_data",item);
														intent.putExtras(bundle);
														startActivity(intent);
													}
												}
											});
								}
							}
						}
					}

					// Tapping the row itself opens the merchant. A null or empty id does nothing,
					// and a numeric id of 0 is ignored.
					helper.setonClick(R.id.market_activity_item_layout, new OnClickListener() {
						@Override
						public void onClick(View view) {
							NBSEventTrace.onClickEvent(view);
							// A digit-only id too large for a long raises NumberFormatException,
							// which is caught so the tap does nothing.
							try {
								if (item.getId() != null && item.getId().length() > 0) {
									if (com.evsarex.utils.TextUtils.isDigit(item.getId())) {
										long shopId = Long.valueOf(item.getId());
										if (shopId != 0) {
											Intent mIntent = new Intent(MarketPlaceSerachResultActivity.this,
													MerchantActivity.class);
											mIntent.putExtra("shopId", shopId);
											startActivity(mIntent);
										}
									} else {
										/** 大众点评的商品数据 */
										Intent mIntent = new Intent(MarketPlaceSerachResultActivity.this,MerchantActivity.class);
										mIntent.putExtra("merchant_activity_pagetype", "dazhongdianping");
										mIntent.putExtra("merchant_activity_dazhongdianping_data", item);
										startActivity(mIntent);
									}
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					});
				}
			};
			// Set only when the adapter is first created.
			market_search_result_list_lv.setAdapter(mMarketSearchResultListAdapter);
		}
	}

	@Deprecated
	private int getClassifyShopCount(String id) {
		// An id that does not parse, or a negative one, returns 0.
		int intID = stringToInt(id);
		if (intID < 0) {
			return 0;
		}
		if (classifyShopCountListBean != null && classifyShopCountListBean.getData() != null) {
			List<ClassifyNumBean> list = classifyShopCountListBean.getData();
			for (int i = 0; i < list.size(); i++) {
				// Linear search by id. The first match gives its shop total, and no match gives 0.
				if(intID==list.get(i).getId()){
					return list.get(i).getShopTotal();
				}
			}
		}
		return 0;
	}

	@Deprecated
	private int getClassifyTotalNum(){
		// Sum of all shop totals. The result is 0 when no counts are loaded.
		int num=0;
		if (classifyShopCountListBean != null && classifyShopCountListBean.getData() != null) {
			List<ClassifyNumBean> list = classifyShopCountListBean.getData();
			for (int i = 0; i < list.size(); i++) {
			    num+=list.get(i).getShopTotal();
			}
			return num;
		}
		return num;
	}
	/**
	 * 获取子区域商家的数量
	 * @param id
	 * @return
	 */
	@Deprecated
	private int getSubCityShopNum(String id) {
		// Same lookup as getClassifyShopCount, but over the sub-area counts.
		int intID = stringToInt(id);
		if (intID < 0) {
			return 0;
		}
		if (subCityShopNumListBean != null && subCityShopNumListBean.getData() != null) {
			List<CityNumBean> list = subCityShopNumListBean.getData();
			for (int i = 0; i < list.size(); i++) {
				if(intID==list.get(i).getId()){
					return list.get(i).getShopTotal();
				}
			}
		}
		return 0;
	}

	private int stringToInt(String stringID) {
		// Returns -1 for null or non-numeric text, since Integer.parseInt throws
		// NumberFormatException for both. Callers treat any negative value as no match.
		int intID = -1;
		try {
			intID = Integer.parseInt(stringID);
		} catch (NumberFormatException e) {
		}
		return intID;
	}

	private List<MXClassifyBaseData> queryBussnissAreaList(String areaCityId) {
		List<BussnissCode> bussnissCodes = null;
		try {

			// Each call reassigns the shared database field.
			database = mDBCityMobileManager.openDatabase();
			bussnissCodes = mDBCityMobileManager.queryBussnissAreaBean(database, areaCityId + "");
		} catch (Exception e) {
			e.printStackTrace();
			database.close();
		}
		// A failed query returns null, and the area row then gets no children.
		if (bussnissCodes != null) {
			List<MXClassifyBaseData> bussnissAreaList = new ArrayList<MXClassifyBaseData>();
			for (int i = 0; i < bussnissCodes.size(); i++) {
				MXClassifyBaseData item = new MXClassifyBaseData();
				item.setId(bussnissCodes.get(i).biz_bussniss_area_bd_seq + "");
				item.setName(bussnissCodes.get(i).bussniss_area_name);
				bussnissAreaList.add(item);
			}
			// A trailing "all" row whose id is the length of distanceArray, which gives "4".
			MXClassifyBaseData item = new MXClassifyBaseData();
			item.setId(distanceArray.length+"");
			item.setName(getString(R.string.classify_name_all));
			bussnissAreaList.add(item);
			return bussnissAreaList;
		}
		return null;
	}
	/**
	 * 刷新标题栏和头栏目
	 * @param classifyData
	 */
	private void refreshTitleAndNavigationData(MXClassifyBaseData classifyData){
		if(classifyData!=null){
			mTitle.setText(classifyData.getName(this));
			classifyListView.refreshNavigationData(curNavigationIndex, classifyData.getName(this));
					System.out.println("------relushClassifyName---------------------->>>");
					System.out.println(" navigationIndex == " + curNavigationIndex);
					System.out.println("item.getName(this) == " + classifyData.getName(this));
					System.out.println("----------------------------------------<<<");
		}
	}
	/**
	 * Renames only the current tab header and leaves the title as it is. Category filters use this
	 * method.
	 */
	private void refreshNavigationData(MXClassifyBaseData classifyData){
		if(classifyData!=null){
			classifyListView.refreshNavigationData(curNavigationIndex, classifyData.getName(this));
		}
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		// Only the back button finishes the screen, and every other view is ignored.
		switch (view.getId()) {
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}

	}
}
