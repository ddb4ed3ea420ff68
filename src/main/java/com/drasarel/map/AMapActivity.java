/*
 * Lets the user pick a place on a map and hands it back to the caller through setResult, with
 * extras LOC_LAT, LOC_LON, LOC_CITYNAME, LOC_ADDR and SHOW_LOC. Candidate places come from three
 * paths: a location fix (onLocationChanged to doSearchQueryByLoc), the camera coming to rest after
 * the user touches the map (onCameraChangeFinish), and typed keywords (the text watcher fills a
 * tip list, and tapping a tip calls doSearchQueryBykey). Every search shares query, poiSearch,
 * poiResult and currentPage, and every response lands in onPoiSearched. That method fills
 * all_poiItems and map_all_list in the same order, and the pull-to-refresh list pages through them
 * with nextButton. isMapMove tells camera moves the user caused, which start a nearby search, from
 * moves the code makes itself, which must not.
 */
package com.drasarel.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.lib.view.swipemenulistview.OnRefreshListener;
import com.evsarex.lib.view.swipemenulistview.SwipeMenuRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMapActivity extends DrasarelBaseActivity implements View.OnClickListener,AMap.OnCameraChangeListener,
PoiSearch.OnPoiSearchListener,LocationSource,AMapLocationListener,CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Intent extra key; when true, the caller wants the show-location checkbox row shown.
	 */
	public static final String SHOW_LOCATION = "show_location";
	
	private AMap mMap;
	private AutoCompleteTextView keyWordEdit = null;
	private SwipeMenuRefreshListView mapListview = null;
	private ListView listView = null;

	private int currentPage=0;// 当前页面，从0开始计数
	private List<PoiItem> all_poiItems = new ArrayList<PoiItem>(); // poiitem列表
	private List<Tip> all_tips = new ArrayList<Tip>(); // Poi列表
	private List<Map<String, Object>> all_list =  new ArrayList<Map<String, Object>>();  //提示列表
	private List<Map<String, Object>> map_all_list = new ArrayList<Map<String, Object>>(); // poi展示集合
	private SimpleAdapter aAdapter=null;
	private MapSearcAdapter mapAdapter = null; 
	
	/**
	 * Start coordinates, from the intent extras or else the application's stored position.
	 */
	private double longitude;
	private double latitude;
	
	
	/**
	 * Place currently selected in the list; it is what Save returns, and null means nothing is
	 * selected yet.
	 */
	private PoiItem poiItem = null;
	private TextView save;
	private ImageButton my_loc_button;
	private CheckBox show_location_cb;
	private RelativeLayout show_location_rl;
	/**
	 * 是否是地图移动 还是列表选择
	 */
	private boolean isMapMove = true; 
	private boolean showLocation = false;
	private Inputtips inputTips = null;
	

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_poisearch);
		getIntentParams();
		initView();
		initEvents();
		// 999 is outside any valid longitude (-180 to 180), so it marks a missing extra; only
		// longitude is checked before the application's stored position is used instead.
		longitude = getIntent().getDoubleExtra("longitude", 999);
		latitude = getIntent().getDoubleExtra("latitude", 999);
		if(longitude == 999){
			latitude=BaseApplication.getInstance().getLatitude();
			longitude=BaseApplication.getInstance().getLongitude();
		}
		// lp is assigned here, and onCameraChangeFinish later overwrites this same object's
		// coordinates rather than creating a new one.
		lp = new LatLonPoint(latitude, longitude);
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 17);
		mMap.animateCamera(cameraUpdate);
	}

	private void getIntentParams() {
		Intent intent = getIntent();
		if(intent != null){
			showLocation = intent.getBooleanExtra(SHOW_LOCATION, false);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.save:
			if(poiItem!=null){
				Intent data = new Intent();
				data.putExtra("LOC_LAT", poiItem.getLatLonPoint().getLatitude());
				data.putExtra("LOC_LON", poiItem.getLatLonPoint().getLongitude());
				data.putExtra("LOC_CITYNAME", poiItem.getCityName());
				// The address is built by joining province, area name and snippet with no
				// separators.
				data.putExtra("LOC_ADDR", poiItem.getProvinceName()+poiItem.getAdName()+poiItem.getSnippet());
				// The flag is inverted: 0 when the box is checked, 1 when it is not.
				data.putExtra("SHOW_LOC", show_location_cb.isChecked()? 0:1);
				setResult(Activity.RESULT_OK, data);
				finish();
			}else{
				mToastor.showToast(R.string.map_toast_null);
			}
			break;
		case R.id.titleSearch:
			findViewById(R.id.map_list_loy).setVisibility(View.VISIBLE);
			break;
			
		case R.id.my_loc_button:
			// Runs the location setup again; because each fix calls deactivate, which drops the
			// manager, activate can then build a fresh one and request a new fix.
			setUpMap();
			break;
		case R.id.show_location_container:
			// Flipping the box here also fires onCheckedChanged, so tapping the whole row behaves
			// like tapping the checkbox.
			show_location_cb.setChecked(show_location_cb.isChecked()?false:true);
			break;
		default:
			break;
		}
	}
	

	/**
	 * 初始化View
	 */
	protected void initView() {
		// 初始化地图
		mMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		keyWordEdit = (AutoCompleteTextView) findViewById(R.id.map_search_etv);
		keyWordEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		keyWordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		
		mapListview = (SwipeMenuRefreshListView) findViewById(R.id.mapListview);
		listView = (ListView) findViewById(R.id.listView);
		// all_list is the adapter's backing list, so the tip callback edits it in place and then
		// calls notifyDataSetChanged; the "title" and "info" keys map to the two row TextViews.
		aAdapter= new SimpleAdapter(this, all_list,
				R.layout.item_map_search_keyw, new String[] { "title", "info"}, new int[] { R.id.title,
						R.id.info });
		listView.setAdapter(aAdapter);
		mapAdapter = new MapSearcAdapter(this, map_all_list);
		mapListview.setAdapter(mapAdapter);
		save = (TextView) findViewById(R.id.save);
		my_loc_button = (ImageButton) findViewById(R.id.my_loc_button);
		show_location_rl = (RelativeLayout) findViewById(R.id.show_location_container);
		show_location_cb = (CheckBox) findViewById(R.id.show_location_cb);
		// The checkbox row is only visible when the caller asked for it with SHOW_LOCATION.
		if(showLocation){
			show_location_rl.setVisibility(View.VISIBLE);
		}else{
			show_location_rl.setVisibility(View.GONE);
		}
		show_location_cb.setOnCheckedChangeListener(this);
		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.show_location_cb:
			// Checking the box hides the place list; unchecking shows it again.
			if(isChecked){
				mapListview.setVisibility(View.GONE);
			}else{
				mapListview.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 初始化事件
	 */
	protected void initEvents() {
		show_location_rl.setOnClickListener(this);
		mMap.setOnCameraChangeListener(this);
		mMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {
				// Any touch marks the next camera stop as user-driven, so onCameraChangeFinish
				// will search around the new center.
				isMapMove=true;
			}
		});
		
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.titleSearch).setOnClickListener(this);
		save.setOnClickListener(this);
		my_loc_button.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				findViewById(R.id.map_list_loy).setVisibility(View.GONE);
				// all_tips and all_list are filled in the same order by the tip callback, so the
				// row position indexes both.
				doSearchQueryBykey(all_tips.get(position).getName());
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(keyWordEdit.getWindowToken(), 0);
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any non-idle state (touch scroll or fling) hides the keyboard; the idle state,
				// 0, does nothing.
				if (scrollState > 0) {
					// 关闭软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(keyWordEdit.getWindowToken(), 0);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		mapListview.setonRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Pull-down clears the shown results and reloads page 0 of the current query; if
				// no search has succeeded yet, it only ends the refresh animations.
				all_poiItems.clear();
				map_all_list.clear();
				mapAdapter.notifyDataSetChanged();
				// poiResult is set only once a response matching the current query has arrived, so
				// all three being non-null means a search exists to page through.
				if (query != null && poiSearch != null && poiResult != null) {
					currentPage = 0;
					nextButton(currentPage);
				} else {
					mapListview.onNextComplete();
					mapListview.onRefreshComplete();
				}
			}
			
			@Override
			public void onNext() {
				// 刚进入时。如果没有搜索到;上拉刷新无用，不调api|不显示提示
				if (query != null && poiSearch != null && poiResult != null) {
					// Loads the next page only while one remains; for example, with 3 pages and
					// currentPage 1, 2 > 1 loads page 2, while at currentPage 2 the check fails
					// and a no-result toast is shown.
					if (poiResult.getPageCount() - 1 > currentPage) {
						currentPage++;
						nextButton(currentPage);
					} else {
						mToastor.showToast(R.string.map_no_result);
						mapListview.onNextComplete();
					}
				} else {
					mapListview.onNextComplete();
					mapListview.onRefreshComplete();
				}
			}
		});
		
		mapListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Cleared so that the camera move below does not start a nearby search that would
				// replace the list being picked from.
				isMapMove = false;
				// The clicked position is shifted down by one to index all_poiItems; for example,
				// position 1 selects the first place.
				final int index = position-1;
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(all_poiItems.get(index).getLatLonPoint().getLatitude(), 
						all_poiItems.get(index).getLatLonPoint().getLongitude()), 17)); //设置缩放级别
				mapAdapter.changeRadio(index);
				poiItem = all_poiItems.get(index);
			}
		});
		
		keyWordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				String newText = s.toString().trim();
				// The Inputtips object is created lazily on the first keystroke and reused for
				// every later one.
				if (inputTips==null) {
					inputTips = new Inputtips(AMapActivity.this, new Inputtips.InputtipsListener() {
						
						@Override
						public void onGetInputtips(List<Tip> list, int code) {
							// Only a success code replaces the tip lists; on any other code the
							// previous tips stay on screen.
							if (code == 0) {// 正确返回
								all_list.clear();
								all_tips.clear();
								for (int i = 0; i < list.size(); i++) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("title", list.get(i).getName());
									map.put("info", list.get(i).getDistrict());
									all_list.add(map);
								}
								all_tips.addAll(list);
								aAdapter.notifyDataSetChanged();
							}
						}
					});
				}

				try {
					inputTips.requestInputtips(newText,"");// 第一个参数表示提示关键字，第二个参数默认代表全国，也可以为城市区号
				} catch (AMapException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		setUpMap();
	}
	
	 /**
	  * Reuses the existing query and search object and changes only the page number. The response
	  * reaches onPoiSearched, which appends rather than resets because currentPage is not 0.
	  * Callers check that query and poiSearch are non-null first.
	  */
	 public void nextButton(int i) {
	        query.setPageNum(i);// 设置查后一页
	        poiSearch.searchPOIAsyn();
   }

	/**
	 * 搜索关键词查询
	 * @param keyWord
	 */
	protected void doSearchQueryBykey(String keyWord) {
		mLoadingDialog.show();
		// Resetting to page 0 makes onPoiSearched treat the response as a new search and clear the
		// old results.
		currentPage = 0;
		if (keyWord != null) {
			// The search area is the application's city when known, otherwise an empty string.
			query = new PoiSearch.Query(keyWord, "",BaseApplication.getInstance().mCity!=null?BaseApplication.getInstance().mCity+"":"");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
			// Ten places per page, which sets how many pages getPageCount reports.
			query.setPageSize(10);// 设置每页最多返回多少条poiitem
			query.setPageNum(currentPage);// 设置查询页码
			query.setLimitDiscount(false);//禁止discount
			query.setLimitGroupbuy(false);//禁止groupbuy
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}
	
	
	
	/**
	 * 搜索地址查询
	 * @param lp
	 */
	protected void doSearchQueryByLoc(LatLonPoint lp) {
		currentPage = 0;
		// Without a known city no search is made: only a toast is shown, and the loading dialog is
		// never opened.
		if(BaseApplication.getInstance().mCity == null || BaseApplication.getInstance().mCity.length()<=0){
			mToastor.showToast(R.string.map_no_loc);
		}else{
			mLoadingDialog.show();
			// The city name itself is used as the keyword, limited by the circular bound set
			// below.
			query = new PoiSearch.Query(BaseApplication.getInstance().mCity, "",BaseApplication.getInstance().mCity);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
			query.setPageSize(10);// 设置每页最多返回多少条poiitem
			query.setPageNum(currentPage);// 设置查询页码
			query.setLimitDiscount(false);//禁止discount
			query.setLimitGroupbuy(false);//禁止groupbuy
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			// The bound is a 5000 m radius around lp, or around the application's stored position
			// when lp is null.
			poiSearch.setBound(new PoiSearch.SearchBound(lp==null?new LatLonPoint(BaseApplication.getInstance().getLatitude(), 
						BaseApplication.getInstance().getLongitude()):lp, 5000, true));
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}
	

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {
		
	}

	private PoiResult poiResult;// poi返回的结果
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Both list animations and the loading dialog are ended on every response, including
		// errors and stale ones.
		mapListview.onNextComplete();
		mapListview.onRefreshComplete();
		mLoadingDialog.diss();
		// Page 0 means a new search: unless the response belongs to an older query, the selection
		// and both lists are reset before adding. Later pages append.
		if (currentPage == 0 && (result == null || result.getQuery() == null
				|| result.getQuery().equals(query))) {
			poiItem = null;
			mapAdapter.changeRadio(-1);
			all_poiItems.clear();
			map_all_list.clear();
			mapAdapter.notifyDataSetChanged();
		}
		// 0 means success; 27 shows the network error toast and 32 the key error toast, and any
		// other code shows nothing.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// A response whose query differs from the current one is dropped without touching
				// the lists.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					result.getPageCount();// 获取当前搜索出的界面
					List<PoiItem> poiItems = poiResult.getPois();// 获取当前页面的暗位置
					all_poiItems.addAll(poiItems);
					if (poiItems != null && poiItems.size() > 0) {
						for (int i = 0; i < poiItems.size(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("title", poiItems.get(i).getTitle());
							map.put("info", poiItems.get(i).getSnippet());
							map_all_list.add(map);
						}
						// Only a new search leaves poiItem null, so the first result is then
						// selected automatically. The camera follows it only when tips exist,
						// which is the keyword path, and isMapMove is cleared so that this move
						// does not start a nearby search.
						if (poiItem == null) {
							mapAdapter.changeRadio(0);
							poiItem = all_poiItems.get(0);
							if (all_tips != null && all_tips.size() > 0) {
								isMapMove = false;
								mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(poiItem.getLatLonPoint().getLatitude(), 
										poiItem.getLatLonPoint().getLongitude()), 17)); //设置缩放级别
							}
						}
						// Redraw after appending, so that a later page shows up under the rows
						// already loaded.
						mapAdapter.notifyDataSetChanged();
						
					} else {
						mToastor.showToast(R.string.map_no_result);
					}

				}
			} else {
				mToastor.showToast(R.string.map_no_result);
			}
		} else if (rCode == 27) {
			mToastor.showToast(R.string.map_error_network);
		} else if (rCode == 32) {
			mToastor.showToast(R.string.map_error_key);
		} 
	}

	
	private void setUpMap() {
		// Set to true so that the camera stop after the coming location fix counts as user-driven.
		isMapMove = true;
		mMap.setLocationSource(this);// 设置定位监听
		mMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		mMap.setMyLocationEnabled(true);//标识自己的位置点
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location updates stop on pause, and onResume does not restart them; only setUpMap does.
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the reference to the lazily created tip helper so it can be collected with the
		// activity.
		inputTips = null;
		System.gc();
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Map callback, set by activate and cleared by deactivate; it is non-null only while a fix is
	 * being awaited.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		Log.d("maptrace", "onLocationChanged----------");
		// Fixes that arrive after deactivate are ignored because mListener is then null.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			// The application's stored position is updated as well, so later fallbacks such as the
			// one in onCreate use this fix.
			BaseApplication.getInstance().onLocationChanged(aLocation);
			// Each activation yields just one fix; updates stop here until setUpMap runs again.
			deactivate();
			currentPage = 0;
			double latitude = aLocation.getLatitude();
			double longitude = aLocation.getLongitude();
			Log.d("maptrace", "Ampactivity-----------lat=" + latitude + " ============lng=" + longitude);
			LatLng latLng = new LatLng(latitude, longitude);
			LatLonPoint lp = new LatLonPoint(latitude, longitude);
			doSearchQueryByLoc(lp);
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		Log.d("maptrace", "activate----------");
		mListener = listener;
		// A manager is created only when none exists, so repeated activate calls do not start
		// duplicate updates.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 网络定位，最短间隔1000毫秒，最小距离10米
			mAMapLocationManager.requestLocationData(
					LocationProviderProxy.AMapNetwork, 1000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;

	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		
	}
	/**
	 * Search center reused by onCameraChangeFinish; it must be created in onCreate before it is
	 * mutated here.
	 */
	private LatLonPoint lp;
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Flipping the flag back to false means only the first camera stop after a touch searches.
		// A touch, drag and stop searches once, while a move started by a list click, which leaves
		// isMapMove false, searches nothing.
		if(isMapMove){
			isMapMove = !isMapMove;
			LatLng currentPoi = mMap.getCameraPosition().target;
			lp.setLatitude(currentPoi.latitude);
			lp.setLongitude(currentPoi.longitude);
			doSearchQueryByLoc(lp);
			
		}
		mMap.getMyLocation();
	}
	
}
