/*
 * Shows the domestic city picker: a list of open cities fetched from the server, grouped by first
 * letter with a side index, under a header that holds the located city and a grid of hot cities.
 * onCreateView builds the views, registers for location events and starts turning the current city
 * name into a selectable city. onResume requests the city list each time, and receive splits the
 * response into hot and other cities, sorts the others and fills both adapters. Picking a city
 * stores it through BaseApplication.setCityCode and finishes the host activity. Tapping the search
 * bar slides the host layout up and then opens MarketSearchCityActivity with the full list;
 * returning slides the layout back.
 */
package com.drasarel.shopping.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.drasarel.areacity.AreaCity;
import com.drasarel.areacode.AreaCodeBean;
import com.drasarel.shopping.city.OpenCityBean.OpenCityData;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseFragment;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.log.EvsaRexLog;
import com.evsarex.lib.pinyin.PingYinUtil;
import com.evsarex.lib.utils.TelephoneUtil;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.receiver.LocationReciveObserver;
import com.evsarex.receiver.EvsaRexLocationReceiver;
import com.evsarex.utils.ToolsUtils;
import com.evsarex.view.DrasaRelDisableScrollGridView;
import com.evsarex.view.SubSideBar;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class MarketInlandFragment extends DrasarelBaseFragment implements MXRequestCallBack,OnClickListener,LocationReciveObserver,OnItemClickListener {
	private final String TAG = MarketInlandFragment.class.getName();
	public SubSideBar indexBar;
	private ListView mBaseListView;
	/**
	 * Distance of the search bar from the top, saved in onClick so onActivityResult can run the
	 * same slide in reverse.
	 */
	private float y;
	private LinearLayout mSearchCityLayout;
	//热门搜索
	private LinearLayout market_choice_location_city_layout;
	private Button search_hot_context;
	private DrasaRelDisableScrollGridView market_hot_search_gv;
	
	/**
	 * Filled on each response: hot cities for the header grid, the remaining cities sorted for the
	 * list, and the unsplit server list that is handed to the search screen.
	 */
	private ArrayList<OpenCityData> mHotCityDatas = null;
	private ArrayList<OpenCityData> mOpenCityDatas = null; 
	private ArrayList<OpenCityData> mAllOpenCityDatas = null; 
	private MarketOpenCityDataAdapter mAdapter;
	private CommonAdapter<OpenCityData> mCommonAdapter = null;
	/**
	 * Built from the area lookup; null until that lookup finishes, so tapping the location button
	 * before then does nothing.
	 */
	private OpenCityData mLocaiontBean = null;
	private AreaCodeBean mAreaCodeBean = null;
	private ProgressBar mRefreshBar;
	private View listHeadView = null;
	private String mLocationString = "";
	private MXBaseModel<OpenCityBean> mModel = null;
	
	/**
	 * Static handle set at the end of onCreateView and returned by getInstance; null until the
	 * first view is built.
	 */
	private static MarketInlandFragment instance = null;
	@Override
	/**
	 * 初始化
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.activity_market_choice_city_fragment);
		initView(getContentView());
		// Makes handleReciveMessage receive location events; onDestroy unregisters it.
		EvsaRexLocationReceiver.registerReceiverHandler(this);
		// Must follow initView, because setLocationData writes to search_hot_context and
		// mRefreshBar from the header view.
		initData();
		instance = this;
	}

	public static MarketInlandFragment getInstance() {
		return instance;
	}
	
	/**
	 * 初始化视图
	 *
	 * @param contentView
	 */
	private void initView(View contentView) {
		mSearchCityLayout = (LinearLayout) contentView.findViewById(R.id.market_search_layout);
		mSearchCityLayout.setOnClickListener(this);
		mBaseListView = (ListView) contentView.findViewById(R.id.base_list);
		mBaseListView.setOnItemClickListener(this);
        indexBar = (SubSideBar) contentView.findViewById(R.id.sideBar);
        initListHeadView();
	}
	
	private void initListHeadView(){
		// Inflated without a parent; it only becomes part of the list in setHotCityData, after the
		// first response.
		listHeadView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_market_choice_city_item_top,null);
		market_choice_location_city_layout = (LinearLayout) listHeadView.findViewById(R.id.market_choice_location_city_layout);
		search_hot_context = (Button) listHeadView.findViewById(R.id.search_hot_context);
		search_hot_context.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLocaiontBean!=null) {
					saveChoiceCity(mLocaiontBean);
				}
			}
		});
		market_hot_search_gv = (DrasaRelDisableScrollGridView) listHeadView.findViewById(R.id.market_hot_search_gv);
		mRefreshBar = (ProgressBar) listHeadView.findViewById(R.id.address_location_refresh);
		Drawable d=getResources().getDrawable(R.drawable.address_location_refresh);
   		d.setBounds(1, 1, mRefreshBar.getWidth(),mRefreshBar.getHeight());
   		mRefreshBar.setIndeterminateDrawable(d);
	}
	
	private void initData(){
		mAreaCodeBean = ToolsUtils.getCountryZipCode(getApplicationContext());
		setLocationData();
	}
	
	@Override
	public void onResume() {
		// Runs on every resume, so coming back from the search screen fetches the list again and
		// rebuilds both adapters.
		requestInlandData();
		super.onResume();
	}
	
	
	private void requestInlandData(){
		// Created once and reused, so onDestroy has a single model on which to cancel the pending
		// request.
		if (mModel==null) {
			mModel = new MXBaseModel<OpenCityBean>(getActivity(), OpenCityBean.class);
		}
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("countryCode", getCountryCode());
		parameter.put("inland", 1);
		mModel.httpJsonRequest(0, URLConfig.GET_OPENCITY_DATA, parameter, this);
	}
	
	public String getCountryCode(){
		String code = TelephoneUtil.GetCountryID(getActivity());
		// Falls back to "CN" when no country id is available, either null or empty.
		if(code == null || code.equals("")){
			code = "CN";
		}
		return code;
	}
	
	private void setLocationData(){
		// A city name longer than one character counts as located; every occurrence of
		// R.string.city is removed before the name is shown and looked up.
		if(BaseApplication.getInstance().mCity.length()>1){
			mLocationString = BaseApplication.getInstance().mCity.replace(getString(R.string.city), "");
			search_hot_context.setText(mLocationString);
			GetAreaCityByCityNameTask mTask = new GetAreaCityByCityNameTask(getActivity());
			mTask.execute(mLocationString);
		}else{
			//定位失败
			search_hot_context.setText(getString(R.string.choice_location_error));
			Drawable d=getResources().getDrawable(R.drawable.address_location_refresh);
			d.setBounds(1, 1, mRefreshBar.getWidth(),mRefreshBar.getHeight());
			mRefreshBar.setIndeterminateDrawable(d);
		}
	}
	
	@Override
	public void receive(int httpStatusCode, Object data) {
		// Only a non-zero status carrying an OpenCityBean is processed; any other callback leaves
		// the lists and adapters as they were.
		if(httpStatusCode !=0){
			if(data!=null){
				if(data instanceof OpenCityBean){
					OpenCityBean mCityBean = (OpenCityBean) data;
					mAllOpenCityDatas = mCityBean.getData();
					mHotCityDatas = new ArrayList<OpenCityBean.OpenCityData>();
					mOpenCityDatas = new ArrayList<OpenCityBean.OpenCityData>();
					//拼音
					for(int i = 0;i < mAllOpenCityDatas.size(); i++){
						OpenCityData mCityData = mAllOpenCityDatas.get(i);
						mAllOpenCityDatas.get(i).setPinYin(PingYinUtil
								.getPingYin(mCityData.getCsName()));
						if(BaseApplication.getInstance().getmLanguage() == 1){
							String catalogString = mCityData.getCsName();
							mAllOpenCityDatas.get(i).setCatalog(PingYinUtil
									.converterToFirstSpell(catalogString).substring(0,1));
						}else{
							String catalogString = mCityData.getEnName();
							if(catalogString.length() >0 && catalogString != ""){
								mAllOpenCityDatas.get(i).setCatalog(catalogString.substring(0,1));
							}
						}
						
						// Each city goes into exactly one of the two lists, so hot cities are not
						// repeated in the lettered list.
						if(mCityData.isHot()){
							mHotCityDatas.add(mCityData);
						}else{
							mOpenCityDatas.add(mCityData);
						}
					}
					// Sorting is skipped for zero or one city.
					if(mOpenCityDatas != null && mOpenCityDatas.size() > 1){
						Collections.sort(mOpenCityDatas, comparator);
					}
					// Hot cities are set first, so the header is added before setOpenCityData sets
					// the list adapter; older ListView versions require headers to be added before
					// setAdapter.
					setHotCityData(mHotCityDatas);
					setOpenCityData(mOpenCityDatas);
				}
			}
		}
	}
	
	
	private void setOpenCityData(ArrayList<OpenCityData> mDatas){
		// An empty list keeps whatever adapter the list already had.
		if(mDatas != null && mDatas.size() >0 ){
			mAdapter = new MarketOpenCityDataAdapter(getActivity(), mDatas);
			mBaseListView.setAdapter(mAdapter);
	        indexBar.setListView(mBaseListView);
		}
	}
	/**
	 * 设置热门城市
	 * @param mHotCityDatas
	 */
	private void setHotCityData(ArrayList<OpenCityData> mHotCityDatas){
		if(mHotCityDatas != null){
			// A new adapter is built on every response; each cell shows the Chinese name when
			// language is 1, otherwise the English name.
			mCommonAdapter = new CommonAdapter<OpenCityData>(getApplicationContext(), mHotCityDatas, R.layout.item_market_search_hot_keyword) {
				@Override
				public void convert(ViewHolder helper, final OpenCityData item) {
					String mCityString;
					if(BaseApplication.getInstance().getmLanguage() == 1){
						mCityString = item.getCsName();
					}else{
						mCityString = item.getEnName();
					}
					helper.setText(R.id.search_hot_context, mCityString);
					helper.setonClick(R.id.search_hot_context, new OnClickListener() {
						@Override
						public void onClick(View v) {
							//选择热门城市  选择后关闭该页面
							saveChoiceCity(item);
						}
					});
				}
			};
			market_hot_search_gv.setAdapter(mCommonAdapter);
			// The header-count check keeps the header from being added again when later responses
			// arrive from onResume.
			if(mBaseListView.getHeaderViewsCount() < 1){
				mBaseListView.addHeaderView(listHeadView);
			}
			
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions include the header row: position 0 is the header and gives index -1,
		// which is skipped; position 1 is the first city, index 0.
		int index = position-1;
		if(index >= 0 && index < mOpenCityDatas.size()){
			saveChoiceCity(mOpenCityDatas.get(index));
		}
	}
	
	//保存城市到全局变量
	private void saveChoiceCity(OpenCityData mCityData){
		// A null city is not stored, but the activity still finishes.
		if(mCityData != null){
			BaseApplication.getInstance().setCityCode(mCityData);
		}
		getActivity().finish();
	}

	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.market_search_layout:
			// The slide moves the host activity's layout, so without a host instance the tap does
			// nothing.
			if(MarketChoiceCityActivity.getInstance() != null){
				y = mSearchCityLayout.getY();
				// Moves the host layout up by y so the search bar reaches the top; fillAfter keeps
				// it there until onActivityResult moves it back.
				TranslateAnimation animation = new TranslateAnimation(0,0,0,-y);
				animation.setDuration(500);
				animation.setFillAfter(true);
				animation.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						Intent mIntent = new Intent(getApplicationContext(), MarketSearchCityActivity.class);
						// Passes the unsplit list, hot cities included, as a Serializable extra,
						// so the search covers every open city.
						mIntent.putExtra("all_city", mAllOpenCityDatas);
						startActivityForResult(mIntent,1000);
					}
				});
				MarketChoiceCityActivity.getInstance().marekt_choice_main_layout.startAnimation(animation);
			}
			break;
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Slides from -y back to 0 for any request or result code, using the y stored when the
		// search was opened.
		TranslateAnimation animation = new TranslateAnimation(0,0,-y,0);
		animation.setDuration(500);
		animation.setFillAfter(true);
		MarketChoiceCityActivity.getInstance().marekt_choice_main_layout.startAnimation(animation);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void handleReciveMessage(int event) {
		switch(event){
		// 定位成功
		case 10100:
			EvsaRexLog.e(TAG, "--------Location success="
					+ BaseApplication.getInstance().mCity);
			// Uses the same length test as setLocationData and starts the lookup again; the local
			// name shadows the field, so the mLocationString field keeps its earlier value.
			if(BaseApplication.getInstance().mCity.length()>1){
				String mLocationString = BaseApplication.getInstance().mCity.replace(getString(R.string.city), "");
				GetAreaCityByCityNameTask mTask = new GetAreaCityByCityNameTask(getActivity());
				mTask.execute(mLocationString);
			}
			break;
		// 定位失败
		case 10101:
			EvsaRexLog.e(TAG, "--------Location fail");
			// setLocationData reads mCity again and shows the error text if it is still too short.
			setLocationData();
			break;
		default:
			break;
		}
	}
	
	class GetAreaCityByCityNameTask extends AreaCityByCityNameTask{
		public GetAreaCityByCityNameTask(Context mContext) {
			super(mContext);
		}
		
		/**
		 * Takes the area list matched for the city name; an empty or null result leaves the header
		 * unchanged.
		 */
		protected void onPostExecute(ArrayList<AreaCity> result) {
			super.onPostExecute(result);
			if(result != null && result.size() > 0){
				ArrayList<AreaCity> mLocationDataTemp = result;
				// Reversing the list and then taking its last element picks the first element of
				// the result: [A, B, C] becomes [C, B, A] and A is used; the reverse also changes
				// the order of the result list itself.
				Collections.reverse(mLocationDataTemp);
				String mLocationString = "";
				AreaCity mAreaCity = mLocationDataTemp.get(mLocationDataTemp.size()-1);
				if(mAreaCity != null){
					if(BaseApplication.getInstance().getmLanguage() == 1){
						mLocationString = mAreaCity.getCs_name();
					}else{
						mLocationString = mAreaCity.getEn_name();
					}
					OpenCityBean mBean = new OpenCityBean();
					// OpenCityData is an inner class, so it needs an OpenCityBean instance to be
					// created.
					mLocaiontBean = mBean.new OpenCityData();
					if(mLocaiontBean != null){
						try {
							// If the id is not numeric the exception is thrown before the names
							// are set, and the bean is left without names but still non-null, so
							// the location button can still save it.
							mLocaiontBean.setCityCode(Integer.valueOf(mAreaCity.getId()));
							mLocaiontBean.setCsName(mAreaCity.getCs_name());
							mLocaiontBean.setEnName(mAreaCity.getEn_name());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				//定位成功
				Drawable d=mRefreshBar.getResources().getDrawable(R.drawable.address_location_refresh);
		   		d.setBounds(1, 1, mRefreshBar.getWidth(),mRefreshBar.getHeight());
		   		mRefreshBar.setIndeterminateDrawable(d);
		   		// The label is empty when the chosen area was null, because mLocationString stays
		   		// "" in that case.
		   		search_hot_context.setText(mLocationString);
			}
		}
	}
	
	/**
	 * Orders by catalog letter using String.compareTo; ties return 0, and Collections.sort is
	 * stable, so cities with the same letter keep the order the server sent.
	 */
	Comparator comparator = new Comparator<OpenCityData>() {
		public int compare(OpenCityData lhs, OpenCityData rhs) {
			String a = lhs.getCatalog();
			String b = rhs.getCatalog();
			// 按照城市的首字母进行排序
			int flag = a.compareTo(b);
			if (flag == 0) {
				return a.compareTo(b);
			} else {
				return flag;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a pending city-list request and stops location events once the fragment is
		// destroyed.
		if(mModel != null){
			mModel.cancelRequest();
		}
		EvsaRexLocationReceiver.unregisterReceiverHandler(this);
	}
}
