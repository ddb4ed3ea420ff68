/*
 * Shows a marketplace home screen as a fragment: a pull-to-refresh list whose header holds a
 * banner, a grid of at most six categories and a grid of promotional activities, and whose rows
 * are recommended shops with up to two of their goods. Three request models fetch categories,
 * activities and paged recommendations. Their responses reach receive, which posts them to the
 * handler so handleRequestDataBean updates the shared lists and adapters on the handler's thread.
 * mPage is shared state: refresh and a city change reset it to 1, each successful recommendation
 * response advances it, and its value decides whether rows are replaced or appended and which pull
 * state is finished.
 */
package com.drasarel.shopping;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.areacity.AreaCity;
import com.drasarel.classify.MXAllClassifyActivity;
import com.drasarel.shopping.Merchant.MerchantActivity;
import com.drasarel.shopping.bean.RecommendShopBean;
import com.drasarel.shopping.bean.RecommendShopBean.ShopRecommendData;
import com.drasarel.shopping.bean.ShopActivityBean;
import com.drasarel.shopping.bean.ShopActivityBean.ShopActivityData;
import com.drasarel.shopping.bean.ShopClassifyBean;
import com.drasarel.shopping.bean.ShopClassifyBean.ShopClassifyData;
import com.drasarel.shopping.bean.ShopRecommend;
import com.drasarel.shopping.coupon.CouponListActivity;
import com.drasarel.shopping.search.MarketPlaceSerachActivity;
import com.drasarel.shopping.search.MarketPlaceSerachResultActivity;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseFragment;
import com.evsarex.config.Constant;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.BannerUtil;
import com.evsarex.utils.DateUtils;
import com.evsarex.utils.FileOpreation;
import com.evsarex.utils.ToolsUtils;
import com.evsarex.view.DrasaRelDisableScrollGridView;
import com.evsarex.view.fastscroll.CircleFlowIndicator;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.vellarex.evsarex.FamousActivity;
import com.vellarex.evsarex.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MarketPlaceFragment extends DrasarelBaseFragment implements MXRequestCallBack, PullableListView.OnListForSearchListener,AdapterView.OnItemClickListener,View.OnClickListener{

	/**
	 * Ratio handed to BannerUtil.setViewFlowHeightRate for the header banner.
	 */
	private static final double MARKET_PLACE_FRAGMENT_VIEW_FLOW_HEIGHT_RATE = 2.769;

	/**
	 * Backing lists shared with the adapters. The adapters are built over these same instances, so
	 * the code always changes them in place with clear and addAll and then notifies, rather than
	 * assigning new lists.
	 */
	private ArrayList<ShopClassifyData> mClassifyDatas = new ArrayList<ShopClassifyData>();
	private ArrayList<ShopActivityData> mActivityDatas = new ArrayList<ShopActivityData>();
	private ArrayList<ShopRecommendData> mRecommendDatas = new ArrayList<ShopRecommendData>();

	/**
	 * Created lazily, once, by the setDataFor...Adapter methods. onDestroyView sets them back to
	 * null so the next view creation builds them again against the new views.
	 */
	private CommonAdapter<ShopClassifyData> mClassifyAdapter = null;
	private CommonAdapter<ShopActivityData> mActivityAdapter = null;
	private CommonAdapter<ShopRecommendData> mRecommendAdapter = null;
	
	/**
	 * Each field holds the latest request of its kind so onDestroyView can cancel it; every
	 * request method replaces the field with a new model.
	 */
	private MXBaseModel<ShopClassifyBean> mClassifyModel = null;
	private MXBaseModel<RecommendShopBean> mRecommendModel = null;
	private MXBaseModel<ShopActivityBean> mActivityModel = null;
	private LinearLayout mSearchLayout;
	private View mFootView;
	private LinearLayout mTopSearchLayout;
	private LinearLayout mFootLayout = null;
	private View listHeadView;

	/**
	 * City the shown data was loaded for; onResume compares it with the application's current city
	 * to decide whether to reload.
	 */
	private int mCityCode;
	/**
	 * Page number sent with the next recommendation request, starting at 1. It is advanced only
	 * after a recommendation response whose result flag is true.
	 */
	private int mPage= 1;

	private PullToRefreshLayout mPullToRefreshLayout;
	private PullableListView mPullableListView;
	private final String TAG = MarketPlaceFragment.class.getName();
	private TextView search_tv;
	private DisplayImageOptions options = DisplayImageConfig.getShopClassifyDisplayImageOptions();
	private DrasaRelDisableScrollGridView mClassifyGv;
	private DrasaRelDisableScrollGridView mActivityGv;
	private BannerUtil bannerUtil;
	/**
	 * File caches written only after non-empty responses, each bean stamped with the current time
	 * first; readCache reads the activity cache back and checks that stamp.
	 */
	private String cacheRecommendClassify=Constant.CACHE_COMMON_PATH+"shop_recommend_classify.txt";
    private String cacheShopProm=Constant.CACHE_COMMON_PATH+"shop_prom.txt";
    /**
     * Width and height in pixels for goods thumbnails, read from a dimension resource in
     * onCreateView before any row is bound.
     */
    private int rImageWidth = 0;
    private CircleFlowIndicator indic;
	
	/**
	 * Moves work onto the handler's thread: what 1 carries a response object from receive to
	 * handleRequestDataBean, what 2 triggers refreshData from the pull-down callback. Any other
	 * code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				handleRequestDataBean(msg.obj);
				break;
			case 2://刷新
				refreshData();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.activity_market_place);
		LayoutInflater inflater=LayoutInflater.from(getActivity());
		View mHeadView = inflater.inflate(
				R.layout.layout_market_place_list_head, null);
		initHeadView(mHeadView);
		View mFootView = inflater.inflate(
				R.layout.layout_market_place_list_footview, null);
		initFootView(mFootView);
		initView(getContentView());
		rImageWidth = (int) getApplicationContext().getResources().getDimension(R.dimen.market_recommend_shop_good_height_width);
		mCityCode= BaseApplication.getInstance().getCityCode();
		initData();
	}

	/**
	 * Keeps the header in listHeadView and routes taps on both grids to this fragment's
	 * onItemClick, which tells them apart by comparing the parent view. A null header leaves all
	 * of these fields unset.
	 */
	private void initHeadView(View listHeaderView) {
		if(listHeaderView!=null){
			listHeadView = listHeaderView;
			search_tv= (TextView) listHeaderView.findViewById(R.id.search_tv);
			mClassifyGv = (DrasaRelDisableScrollGridView) listHeaderView.findViewById(R.id.market_place_classify_gv);
			mClassifyGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			mClassifyGv.setOnItemClickListener(this);
			
			View market_layout = listHeaderView.findViewById(R.id.market_layout);
			market_layout.setVisibility(View.VISIBLE);
			
			mActivityGv = (DrasaRelDisableScrollGridView)listHeaderView.findViewById(R.id.market_place_activity_gv);
			mActivityGv.setOnItemClickListener(this);
			
			mSearchLayout = (LinearLayout)listHeaderView.findViewById(R.id.market_search_layout);
			indic = (CircleFlowIndicator) listHeaderView.findViewById(R.id.viewflowindic);
		}
	}
	/**
	 * The footer is a "more merchants" button handled in onClick; it is only added to the list
	 * later, once at least 20 recommendations are shown.
	 */
	private void initFootView(View listFootView){
		mFootView=listFootView;
		mFootLayout = (LinearLayout) listFootView.findViewById(R.id.list_foot_view);
		TextView text = (TextView)listFootView.findViewById(R.id.next);
		text.setText(getString(R.string.more_merchant));
		mFootLayout.setOnClickListener(this);
	}

	/**
	 * Pull down resets paging to 1 and goes through the handler to refreshData; pull up requests
	 * the next recommendation page using the current mPage. The banner is fetched here by
	 * BannerUtil, separately from the three request models.
	 */
	private void initView(View contentView){
		mPullableListView=(PullableListView) contentView.findViewById(R.id.market_parent_listview);
		mPullableListView.addHeaderView(listHeadView);
		mPullToRefreshLayout = (PullToRefreshLayout) contentView.findViewById(R.id.market_parent_refresh_layout);
		mTopSearchLayout = (LinearLayout) contentView.findViewById(R.id.market_search_layout_top);
		mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				mPage=1;
				handler.sendMessage(handler.obtainMessage(2));
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				requestMarketReCommendData();
			}
		});
		bannerUtil = new BannerUtil(getApplicationContext(), listHeadView, true, true);
		bannerUtil.setViewFlowHeightRate(MARKET_PLACE_FRAGMENT_VIEW_FLOW_HEIGHT_RATE);
		bannerUtil.requestMarketBannerData("MARKET_BANNER");//请求首页Banner
		initEvents();
	}
	
	private void initEvents() {
		search_tv.setOnClickListener(this);
		mTopSearchLayout.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mCityCode != BaseApplication.getInstance().getCityCode()){
			mCityCode=BaseApplication.getInstance().getCityCode();
			mPage=1;
			refreshData();
			requestMarketActivityData();
		}
	}
	
	/**
	 * The three adapters are attached before the first requests go out, so responses only need to
	 * notify them.
	 */
	private void initData() {
		mPage = 1;
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				setDataForClassifyAdapter();
				setDataForActivityAdapter();
				setDataForRecommendAdapter();
			}
		});
		refreshData();
	}
	
	/**
	 * Shows defaults or cached data first, then requests categories and the recommendation page
	 * given by mPage. Activities are requested from readCache, and only while the activity list is
	 * empty.
	 */
	private void refreshData() {
		readCache();
		requestMarketClassifyData();
		requestMarketReCommendData();
	}
	
	/**
	 * While no categories are shown, five built-in entries fill the grid until the server answers.
	 * Id -2 marks the all-categories tile, which the adapter and onItemClick treat specially; ids
	 * 1, 5, 3 and 7 select bundled icons in the category adapter.
	 */
	private void readCache() {
		if(mClassifyDatas==null || mClassifyDatas.size()<=0){
				/*获取大类默认数据*/
				ArrayList<ShopClassifyData> mClassifyBean = new ArrayList<ShopClassifyData>();
				ShopClassifyData mData = new ShopClassifyData();
				mData.setShorten(getString(R.string.eat_tips));
				mData.setName(getString(R.string.ms01));
				mData.setId(1);
				
				mClassifyBean.add(mData);
				
				ShopClassifyData mData1 = new ShopClassifyData();
				mData1.setShorten(getString(R.string.shoping_tips));
				mData1.setName(getString(R.string.gw01));
				mData1.setId(5);
				
				mClassifyBean.add(mData1);
				
				ShopClassifyData mData2 = new ShopClassifyData();
				mData2.setShorten(getString(R.string.happy_tips));
				mData2.setName(getString(R.string.xxyl01));
				mData2.setId(3);
				
				mClassifyBean.add(mData2);
				
				ShopClassifyData mData3 = new ShopClassifyData();
				mData3.setShorten(getString(R.string.beautiful_tips));
				mData3.setName(getString(R.string.lr01));
				mData3.setId(7);
				
				mClassifyBean.add(mData3);

				ShopClassifyData mData5 = new ShopClassifyData();
				mData5.setShorten(getString(R.string.more_tips));
				mData5.setName(getString(R.string.market_all_categories));
				mData5.setId(-2);

				mClassifyBean.add(mData5);
    	    /*静态数据处理完成*/
    	    	
				handeMarketClassifyData(mClassifyBean);
			}

		// The activity cache is used only if the file yields a ShopActivityBean; otherwise a
		// request is made. Times are compared in seconds: when the saved stamp and now differ by
		// more than Constant.CACHE_VALID_TIME, a fresh request is sent and the cached list is not
		// shown.
		if (mActivityDatas == null || mActivityDatas.size() <= 0) {
			Object mActivityDataBean = FileOpreation
					.readObjectFromFile(cacheShopProm);
			if (mActivityDataBean instanceof ShopActivityBean) {
				ShopActivityBean mActivityBean = (ShopActivityBean) mActivityDataBean;
				
				long cacheTime = mActivityBean.getLongDate() / 1000;
				long curTime = System.currentTimeMillis() / 1000;

				boolean isCacheValid = Math.abs(curTime - cacheTime) > Constant.CACHE_VALID_TIME;
				if (isCacheValid) {
					requestMarketActivityData();
					return;
				}
				
				// An empty cached list leaves the current tiles untouched.
				ArrayList<ShopActivityData> tempDatas = mActivityBean.getData();
				if (tempDatas != null && tempDatas.size() > 0) {
					mActivityDatas.clear();
					mActivityDatas.addAll(tempDatas);
					if(mActivityAdapter!=null){
						mActivityAdapter.notifyDataSetChanged();
					}
				}
			} else {
				requestMarketActivityData();
			}
		}
	}
	
	/**
	 * Replaces the shown categories and keeps at most the first six by removing from the end.
	 * Example: 8 items, i=8 removes index 7, i=7 removes index 6, leaving 6. An empty list empties
	 * the grid. The adapter is created if needed before notifying, so mClassifyAdapter is non-null
	 * here.
	 */
	private void handeMarketClassifyData(ArrayList<ShopClassifyData> tempDatas) {
		//更新分类
		mClassifyDatas.clear();
		if (tempDatas.size() > 0) {
			mClassifyDatas.addAll(tempDatas);
			 int size = tempDatas.size();
			 /*最多保留6个分类*/
		     for (int i = size; i  > 6 ; i--) {
		    	mClassifyDatas.remove((i-1));
			}
		}
		setDataForClassifyAdapter();
		mClassifyAdapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(bannerUtil!=null){
			bannerUtil.releaseRes();
		}
		if(mActivityModel!=null)
			mActivityModel.cancelRequest();
		if(mRecommendModel!=null)
			mRecommendModel.cancelRequest();
		if(mClassifyModel!=null)
			mClassifyModel.cancelRequest();
		//将此页面释放资源
		mClassifyDatas.clear();
		mActivityDatas.clear();
		mRecommendDatas.clear();
		mClassifyAdapter = null;
		mActivityAdapter = null;
		mRecommendAdapter = null;
		
		BaseApplication.sImageLoader.clearMemoryCache();
		
	    System.gc();
	}
	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.search_tv:
		case R.id.market_search_layout_top:
			Intent mIntent = new Intent(getApplicationContext(),MarketPlaceSerachActivity.class);
			startActivity(mIntent);
			break;
		case R.id.list_foot_view:
			Intent mIntent2 = new Intent(getApplicationContext(),MarketPlaceSerachResultActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("search_key", getString(R.string.classify_all));
			mIntent2.putExtras(mBundle);
			startActivity(mIntent2);
			break;
		default:
			break;
		}
	}
	
	
	/*处理获取到的数据*/
	private void handleRequestDataBean(Object data) {
		//说明请求到了
		setPullLayoutState(mPage);	
		if(getActivity()!=null && data!=null){
			if (data instanceof ShopClassifyBean) {//获取门店首页分类
				ShopClassifyBean mClassifyBean = (ShopClassifyBean)data;
				
				// The raw response is always saved to one cache path; the time-stamped copy in
				// cacheRecommendClassify is written only when the list is non-empty, so an empty
				// response never replaces it.
				FileOpreation.writeObjectToFile(mClassifyBean,Constant.MARKET_SHOP_CLASSIFY_CACHE);
				ArrayList<ShopClassifyData> tempDatas = mClassifyBean.getData();
				// A null list becomes empty so handeMarketClassifyData clears the grid instead of
				// failing on size().
				if(tempDatas == null){
					tempDatas = new ArrayList<ShopClassifyData>();
				}
				
				handeMarketClassifyData(tempDatas);
				
				if(tempDatas.size()>0){
					mClassifyBean.setLongDate(System.currentTimeMillis());
					FileOpreation.writeObjectToFile(mClassifyBean, cacheRecommendClassify);
	        	}
			} else if(data instanceof ShopActivityBean){
				ShopActivityBean mActivityBean = (ShopActivityBean) data;
				// The list is replaced only when the response has items, so an empty response
				// keeps the current tiles. The time-stamped copy in cacheShopProm is what
				// readCache reads back.
				FileOpreation.writeObjectToFile(mActivityBean ,Constant.MARKET_SHOP_ACTIVITY_CACHE);
				ArrayList<ShopActivityData> tempDatas = mActivityBean.getData();
				if (tempDatas != null && tempDatas.size() > 0) {
					mActivityDatas.clear();
					mActivityDatas.addAll(tempDatas);
					if(mActivityAdapter!=null) {
						mActivityAdapter.notifyDataSetChanged();
					}
				}
				if(tempDatas != null && tempDatas.size()>0){
					mActivityBean.setLongDate(System.currentTimeMillis());
            	    FileOpreation.writeObjectToFile(mActivityBean, cacheShopProm);	
            	}
			} else if(data instanceof RecommendShopBean){
				
				RecommendShopBean mRecommendBean = (RecommendShopBean) data;
				// Only a response with result true is used and advances the page; otherwise mPage
				// stays and the next pull up asks for the same page.
				if(mRecommendBean.isResult()){
					
					ArrayList<ShopRecommendData> tempDatas = mRecommendBean.getData();
					if(tempDatas != null && tempDatas.size()>0){
						// Area names are filled in before the rows are added, so the adapter can
						// read item.areaText when it binds them.
						handleRecommdShopData(tempDatas);
						mRecommendBean.setLongDate(System.currentTimeMillis());
					}
					
					if(tempDatas!=null&&tempDatas.size()>0){
						// Page 1 replaces the rows, later pages append. Example: with pages of 10,
						// after page 2 the list holds 20, which sets pull mode 1 and adds the
						// footer; the footer-count check keeps it from being added twice.
						if(mPage ==1){
							mRecommendDatas.clear();
							System.gc();
						}
						mRecommendDatas.addAll(tempDatas);
	                	if(mRecommendDatas.size()>=20){
	                		mPullableListView.setPullToRefreshMode(1);
	                		if(mPullableListView.getFooterViewsCount()==0){
	                			mPullableListView.addFooterView(mFootView);
	                		}
	                	}
						if(mRecommendAdapter!=null)
							mRecommendAdapter.notifyDataSetChanged();
					} else if(tempDatas == null || tempDatas.size()==0){//说明已经请求到底了
	                	if(mRecommendDatas.size()>=20){
	                		mPullableListView.setPullToRefreshMode(1);
	                		if(mPullableListView.getFooterViewsCount()==0){
	                			mPullableListView.addFooterView(mFootView);
	                		}
	                	}
	                	if(mPage ==1)
	                		mRecommendDatas.clear();
	                	if(mRecommendAdapter!=null)
							mRecommendAdapter.notifyDataSetChanged();
	                }
					mPage ++;
				}
			}
			System.gc();
		}
	}
	
	/**
	 * Page 1 means a pull-down refresh, so the refresh header is finished; any other page finishes
	 * the load-more footer. Callers pass mPage before it is advanced.
	 */
	private void setPullLayoutState(int page){
	
		if(page == 1){
    	    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
    	}else{
    		mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
    	}
	}
	
	@Override
	public void receive(int httpStatusCode, Object data) {
		if(httpStatusCode!=0)
			handler.sendMessage(handler.obtainMessage(1, data));
		else
			setPullLayoutState(mPage);
	}

	/**
	 * Built once over mClassifyDatas. Ids -2, -1, 1, 5, 3 and 7 show bundled drawables; any other
	 * id loads getPicture() through the shared image loader, and an empty or null URL leaves the
	 * image as it is.
	 */
	private void setDataForClassifyAdapter() {
			if(mClassifyAdapter == null){
				mClassifyAdapter = new CommonAdapter<ShopClassifyBean.ShopClassifyData>(getApplicationContext(), mClassifyDatas, R.layout.item_layout_market_classify) {
					@Override
					public void convert(ViewHolder helper, ShopClassifyData item) {
						helper.setText(R.id.market_classify_item_tv, ToolsUtils.getCategoryName(getActivity(),item.getShorten()));
						
						//ImageView逻辑
						ImageView img_view = (ImageView) helper.getView(R.id.market_classify_item_img);
						img_view.setScaleType(ImageView.ScaleType.FIT_CENTER);
						
						String url = item.getPicture();
						if(item.getId()==-2)
							img_view.setImageResource(R.drawable.icon_item_more);
						else if(item.getId()==-1)
							img_view.setImageResource(R.drawable.icon_coupon);
						else if(item.getId()==1)
							img_view.setImageResource(R.drawable.icon_item_eat);
						else if(item.getId()==5)
							img_view.setImageResource(R.drawable.icon_item_shoping);
						else if(item.getId()==3)
							img_view.setImageResource(R.drawable.icon_item_happy);
						else if(item.getId()==7)
							img_view.setImageResource(R.drawable.icon_item_beautiful);
						else{
							if(url!=null&&url.length()>0){
								BaseApplication.sImageLoader.displayImage(url, img_view, options);
							}
						}
					}
				};	
				mClassifyGv.setAdapter(mClassifyAdapter);
			}
	}

	/**
	 * Built once over mActivityDatas. When an item has no picture path, the image alternates by
	 * position between bundled drawables: even positions get shop_yy, odd get shop_mp. An
	 * OutOfMemoryError while setting it is caught and a collection is requested.
	 */
	private void setDataForActivityAdapter() {
			if(mActivityAdapter == null){
				mActivityAdapter = new CommonAdapter<ShopActivityBean.ShopActivityData>(getApplicationContext(), mActivityDatas, R.layout.item_layout_market_activity) {
					@Override
					public void convert(ViewHolder helper, ShopActivityBean.ShopActivityData item) {
						helper.setText(R.id.market_activity_title_tv, item.getActivityName());
						helper.setText(R.id.market_activity_tips_tv,item.getActivityRemark());
						helper.setImageByUrl(R.id.market_activity_item_img, item.getPicPath());
						
						int pos = helper.getPosition();
						
						if (item.getPicPath() != null && item.getPicPath().length() > 0) {
							helper.setImageByUrl(R.id.market_activity_item_img,item.getPicPath());
						} else {
							try {
								if (pos%2 == 0) {
									helper.setImageResource(R.id.market_activity_item_img,R.drawable.shop_yy);
								} else {
									helper.setImageResource(R.id.market_activity_item_img,R.drawable.shop_mp);
								}
							} catch(OutOfMemoryError e){
								e.printStackTrace();
								System.gc();
							}
						}
					}
				};
				mActivityGv.setAdapter(mActivityAdapter);
			}
	}
		
	/**
	 * Built once over mRecommendDatas and set on the list. Each row shows the shop logo, name,
	 * area tag, category tag and distance, then a single or double goods panel chosen by the
	 * number of goods.
	 */
	private void setDataForRecommendAdapter() {
			if(mRecommendAdapter == null){
				mRecommendAdapter = new CommonAdapter<ShopRecommendData>(getApplicationContext(), mRecommendDatas, R.layout.item_layout_market_recommend_shop) {
					
					@Override
					public void convert(ViewHolder helper,final ShopRecommendData item) {
						helper.setAvatarImageByUrl(R.id.market_recommend_item_shop_logo_img,item.getLogo(),DisplayImageConfig.getShopLogoImageOptions());

							helper.setText(R.id.market_recommend_title_tv,item.getShopName());
							String typeCode = item.getTypeCode();
							String areaText = item.areaText;
							
							// Tags with empty text are hidden rather than left blank, since
							// recycled rows may still hold an earlier shop's text.
							if(!TextUtils.isEmpty(areaText)){
								helper.setText(R.id.market_recommend_mark_one_tv,areaText);
								helper.getView(R.id.market_recommend_mark_one_tv).setVisibility(View.VISIBLE);
							} else {
								helper.getView(R.id.market_recommend_mark_one_tv).setVisibility(View.GONE);
							}
							
							if(!TextUtils.isEmpty(typeCode)){
								String typeName = ToolsUtils.getCategoryName(mContext, typeCode);
								helper.setText(R.id.market_recommend_mark_two_tv,typeName);
								helper.getView(R.id.market_recommend_mark_two_tv).setVisibility(View.VISIBLE);
							} else {
								helper.getView(R.id.market_recommend_mark_two_tv).setVisibility(View.GONE);
							}
							//距离处理逻辑
							if (item.getDistance() > 1000) {
								double disyanceF = item.getDistance() / 1000;
								DecimalFormat decimalFormat = new DecimalFormat(".#", new DecimalFormatSymbols(Locale.US));
								double distance = Double.parseDouble(decimalFormat.format(disyanceF));
								helper.setText(R.id.market_recommend_distance_tv , distance + "km");
							} else {
								helper.setText(R.id.market_recommend_distance_tv ,Math.round(item.getDistance()) + "m");
							}	
							
							//横向商品处理逻辑
							ArrayList<ShopRecommend> mRecommends = item.getGoods();
							View market_recommend_item_layout_single = helper.getView(R.id.market_recommend_item_layout_single);
							View market_recommend_item_layout_double = helper.getView(R.id.market_recommend_item_layout_double);
							// 0 or null goods hide both panels; exactly 1 shows the single panel;
							// 2 or more show the double panel with only the first two goods.
							if(mRecommends == null || mRecommends.size()<= 0){
								market_recommend_item_layout_single.setVisibility(View.GONE);
								market_recommend_item_layout_double.setVisibility(View.GONE);
							} 
							if(mRecommends != null && mRecommends.size() == 1){
								ShopRecommend mRecommend = mRecommends.get(0);
								market_recommend_item_layout_single.setVisibility(View.VISIBLE);
								market_recommend_item_layout_double.setVisibility(View.GONE);
								ImageView imageView = (ImageView) helper.getView(R.id.market_recommend_item_shop_good_img);
							
								BaseApplication.sImageLoader.displayThumbnailImage(mRecommend.getGoodsPicture(),imageView,DisplayImageConfig.getGoodLogoImageOptions(), rImageWidth, rImageWidth);

								helper.setText(R.id.market_recommend_single_content_tv, mRecommend.getGoodsName());
								
								// The special badge shows when the good is flagged special and its
								// end time, parsed as yyyy-MM-dd HH:mm:ss, is later than now,
								// which is formatted and reparsed so both sides have second
								// precision. Any exception while parsing hides the badge.
								if(mRecommend.getIsSpecial() == 1){
						            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						            Date curDate = new Date(System.currentTimeMillis());
						            String str = df.format(curDate);
						            try {
										Date d1 = df.parse(mRecommend.getEndTime());
										Date d2 =df.parse(str);
						            	if(d1.getTime()-d2.getTime()>0){
											helper.getView(R.id.market_recommend_item_shop_good_special_img).setVisibility(View.VISIBLE);
						            	}else{
											helper.getView(R.id.market_recommend_item_shop_good_special_img).setVisibility(View.GONE);
						            	}
									} catch (Exception e) {
					            		helper.getView(R.id.market_recommend_item_shop_good_special_img).setVisibility(View.GONE);
									}
								} else {
									helper.getView(R.id.market_recommend_item_shop_good_special_img).setVisibility(View.GONE);
								}
								if(mRecommend.getIsRecommend().equals("1")){
									helper.getView(R.id.market_recommend_item_shop_good_recommend_img).setVisibility(View.VISIBLE);
								} else {
									helper.getView(R.id.market_recommend_item_shop_good_recommend_img).setVisibility(View.GONE);
								}
								
							    //价格
							    List<String> displayPrices = new ArrayList<String>();
								getDisplayPrices(mRecommend, displayPrices);
								
								TextView primePrice = (TextView)helper.getView(R.id.market_recommend_single_prime_price_tv);
								primePrice.setText(displayPrices.get(1) + "");
								com.evsarex.utils.TextUtils.drawMiddleLine((TextView) helper.getView(R.id.market_recommend_single_prime_price_tv));
								helper.setText(R.id.market_recommend_single_mopoint_tv, displayPrices.get(0));
								//销量处理
								TextView mView = (TextView) helper.getView(R.id.market_recommend_single_amount_tv);
								setIsSaleUi(mView, mRecommend);
							} else if(mRecommends != null &&mRecommends.size()>= 2){
								market_recommend_item_layout_single.setVisibility(View.GONE);
								market_recommend_item_layout_double.setVisibility(View.VISIBLE);
								
								// The first pass fills slot one from goods[0], the second fills
								// slot two from goods[1]; any further goods are not shown. Slot
								// one's sales label is set during the second pass, from goods[0].
								for(int i=0;i<2;i++){
									
								  ShopRecommend mRecommend = mRecommends.get(i);
								  if(i==0){
									ImageView imageView = (ImageView) helper.getView(R.id.market_recommend_item_shop_good_one_img);
									BaseApplication.sImageLoader.displayThumbnailImage(mRecommend.getGoodsPicture(),imageView,DisplayImageConfig.getGoodLogoImageOptions(), rImageWidth, rImageWidth);

									helper.setText(R.id.market_recommend_double_content_one_tv, mRecommend.getGoodsName());
									
									//价格
								    List<String> displayPrices = new ArrayList<String>();
									getDisplayPrices(mRecommend, displayPrices);
									
									helper.setText(R.id.market_recommend_double_mopoint_one_tv, displayPrices.get(0));
									helper.setText(R.id.market_recommend_double_price_one_tv, displayPrices.get(1));
									com.evsarex.utils.TextUtils.drawMiddleLine((TextView) helper.getView(R.id.market_recommend_double_price_one_tv));
									if(mRecommend.getIsSpecial() == 1){
							            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							            Date curDate = new Date(System.currentTimeMillis());
							            String str = df.format(curDate);
							            try {
											Date d1 = df.parse(mRecommend.getEndTime());
											Date d2 =df.parse(str);
							            	if(d1.getTime()-d2.getTime()>0){
												helper.getView(R.id.market_recommend_item_shop_good_special_one_img).setVisibility(View.VISIBLE);
							            	} else {
												helper.getView(R.id.market_recommend_item_shop_good_special_one_img).setVisibility(View.GONE);
							            	}
										} catch (Exception e) {
							            	helper.getView(R.id.market_recommend_item_shop_good_special_one_img).setVisibility(View.GONE);
										}
									} else {
										helper.getView(R.id.market_recommend_item_shop_good_special_one_img).setVisibility(View.GONE);
									}
									if(mRecommend.getIsRecommend().equals("1")){
										helper.getView(R.id.market_recommend_item_shop_good_recommend_one_img).setVisibility(View.VISIBLE);
									} else {
										helper.getView(R.id.market_recommend_item_shop_good_recommend_one_img).setVisibility(View.GONE);
									}
								  } else if(i==1){
									ImageView imageView = (ImageView) helper.getView(R.id.market_recommend_item_shop_good_two_img);
									BaseApplication.sImageLoader.displayThumbnailImage(mRecommend.getGoodsPicture(),imageView,DisplayImageConfig.getGoodLogoImageOptions(), rImageWidth, rImageWidth);

									TextView mView = (TextView) helper.getView(R.id.market_recommend_double_amount_one_tv);
									setIsSaleUi(mView, mRecommends.get(0));
									helper.setText(R.id.market_recommend_double_content_two_tv, mRecommend.getGoodsName());
									
									//价格
								    List<String> displayPrices = new ArrayList<String>();
									getDisplayPrices(mRecommend, displayPrices);
									
									helper.setText(R.id.market_recommend_double_mopoint_two_tv, displayPrices.get(0));
									helper.setText(R.id.market_recommend_double_price_two_tv, displayPrices.get(1));
									com.evsarex.utils.TextUtils.drawMiddleLine((TextView) helper.getView(R.id.market_recommend_double_price_two_tv));
									if(mRecommend.getIsSpecial() == 1){
						            	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						            	Date curDate = new Date(System.currentTimeMillis());
						            	String str = df.format(curDate);
						            	try {
											Date d1 = df.parse(mRecommend.getEndTime());
											Date d2 =df.parse(str);
						            		if(d1.getTime()-d2.getTime()>0){
						            			helper.getView(R.id.market_recommend_item_shop_good_special_two_img).setVisibility(View.VISIBLE);
						            		} else {
						            			helper.getView(R.id.market_recommend_item_shop_good_special_two_img).setVisibility(View.GONE);
						            		}
										} catch (Exception e) {
					            			helper.getView(R.id.market_recommend_item_shop_good_special_two_img).setVisibility(View.GONE);
										}
									} else {
										helper.getView(R.id.market_recommend_item_shop_good_special_two_img).setVisibility(View.GONE);
									}
									if(mRecommend.getIsRecommend().equals("1")){
										helper.getView(R.id.market_recommend_item_shop_good_recommend_two_img).setVisibility(View.VISIBLE);
									} else {
										helper.getView(R.id.market_recommend_item_shop_good_recommend_two_img).setVisibility(View.GONE);
									}
									
								    //销量处理
								    TextView mView1 = (TextView) helper.getView(R.id.market_recommend_double_amount_two_tv);
									setIsSaleUi(mView1, mRecommend);
								  }
							    com.evsarex.utils.TextUtils.drawMiddleLine((TextView) helper.getView(R.id.market_recommend_single_prime_price_tv));
								}
							}
							
							//商家跳转
							helper.setonClick(R.id.market_activity_item_layout, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									NBSEventTrace.onClickEvent(v);
									Intent mIntent = new Intent(getApplicationContext(),MerchantActivity.class);
									mIntent.putExtra("shopId",item.getShopId());
									startActivity(mIntent);
								}
							});
							//单个商品跳转
							helper.setonClick(R.id.market_recommend_item_layout_single, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									NBSEventTrace.onClickEvent(v);
									Intent intent = new Intent(getActivity(),WalkInfoActivity.class);
									intent.putExtra("info", 0);
									String goodsId="";
									if(item.getGoods().size()>0){
										goodsId=item.getGoods().get(0).getGoodsId();
									}
									intent.putExtra("goodsId", Integer.valueOf(goodsId));
									intent.putExtra("shopId", (int)item.getShopId());
									intent.putExtra("mLongitude", BaseApplication.getInstance().getLongitude());
									intent.putExtra("mLatitude", BaseApplication.getInstance().getLatitude());
									startActivity(intent);
								}
							});
							helper.setonClick(R.id.market_recommend_item_layout_double_first, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									NBSEventTrace.onClickEvent(v);
									Intent intent = new Intent(getActivity(),WalkInfoActivity.class);
									intent.putExtra("info", 0);

									String goodsId="";
									if(item.getGoods().size()>0){
										goodsId=item.getGoods().get(0).getGoodsId();
									}
									intent.putExtra("goodsId", Integer.valueOf(goodsId));
									intent.putExtra("shopId", (int) item.getShopId());
									intent.putExtra("mLongitude", BaseApplication.getInstance().getLongitude());
									intent.putExtra("mLatitude", BaseApplication.getInstance().getLatitude());
									startActivity(intent);
								}
							});
							// Same as the first slot but uses goods[1], the second good.
							helper.setonClick(R.id.market_recommend_item_layout_double_second, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									NBSEventTrace.onClickEvent(v);
									Intent intent = new Intent(getActivity(),WalkInfoActivity.class);
									intent.putExtra("info", 0);
									String goodsId="";
									if(item.getGoods().size()>1){
										goodsId=item.getGoods().get(1).getGoodsId();
									}
									intent.putExtra("goodsId", Integer.valueOf(goodsId));
									intent.putExtra("shopId", (int)item.getShopId());
									intent.putExtra("mLongitude", BaseApplication.getInstance().getLongitude());
									intent.putExtra("mLatitude", BaseApplication.getInstance().getLatitude());
									startActivity(intent);
								}
							});
					}
					// Fills displayPrices with two strings. A sale item (isSale 1) shows its prime
					// price in the cash template and an empty second line. Otherwise the special
					// price is used while refreshIsSpecialEnd says the special is still running,
					// else the regular price; the first line is the points template followed by
					// the currency part, the second the cash template with the other price.
					private void getDisplayPrices(ShopRecommend mRecommend, List<String> displayPrices) {
						List<String> prices = new ArrayList<String>();
						if(mRecommend.getIsSale() == 1 ){
							prices.add(mRecommend.getPrimePrice());
							prices.add("");
							displayPrices.add(String.format(getString(R.string.market_cash_tips), String.valueOf(prices.get(0))));
							displayPrices.add("");
						} else {
							//如果特价没有结束
							
							if(mRecommend.getIsSpecial() == 1  && !refreshIsSpecialEnd(mRecommend.getSpecialEndTime())){
								prices.add(mRecommend.getSpecialPrice()+"");
								prices.add(mRecommend.getPrice()+"");
								displayPrices.add(String.format(getString(R.string.market_mo_point_tips), String.valueOf(prices.get(0))) +"+"+ mRecommend.getCurrency()+1);
								displayPrices.add(String.format(getString(R.string.market_cash_tips), String.valueOf(prices.get(1))));
							} else {
								prices.add(mRecommend.getPrice()+"");
								prices.add(mRecommend.getPrimePrice());
								displayPrices.add(String.format(getString(R.string.market_mo_point_tips), String.valueOf(prices.get(0))) +"+"+ mRecommend.getCurrency()+1);
								displayPrices.add(String.format(getString(R.string.market_cash_tips), String.valueOf(prices.get(1))));
							}
						}
					}
					/*设置销量和访问人数*/
					private void setIsSaleUi(TextView mView,ShopRecommend mRecommend){
						if(mRecommend.getIsSale() == 1){
							String mVisitNumber = String.format(getString(R.string.market_coupon_page_view), String.valueOf(mRecommend.getVisitNumber()));
							mView.setText(mVisitNumber);
							
						} else {
							
							String SoldNumber = String.format(getString(R.string.market_sold_tips), String.valueOf(mRecommend.getSaled()));
							mView.setText(SoldNumber);
						}
					}
				};
				mPullableListView.setAdapter(mRecommendAdapter);
				
			}
	}
	
	//填充商家所在商圈名称
	private void handleRecommdShopData(ArrayList<ShopRecommendData> tempDatas) {
		if(tempDatas != null && tempDatas.size() > 0){
			AreaCityDbHelper areaCityDbHelper = new AreaCityDbHelper(getActivity());
			for (int i = 0; i < tempDatas.size(); i++) {
				ShopRecommendData item = tempDatas.get(i);
				AreaCity areCityByCityIdWithArea = areaCityDbHelper.getAreCityByCityIdWithArea((int)item.getCityId(), (int)item.getBussnissId());
				String areaCityString = "";
				if(areCityByCityIdWithArea != null && areCityByCityIdWithArea.getBizCode() != null){
					areaCityString = areCityByCityIdWithArea.getBizCode().bussniss_area_name;
					if (areaCityString.contains(" ")) {
						areaCityString = areaCityString.replace(" ", "");
					}
				}
				item.areaText = areaCityString;
			}
			areaCityDbHelper.close();
		}
	}
	
	//判断特价是否已经过期
	public static boolean refreshIsSpecialEnd(String specailEndTimeGTMTime) {
		boolean isSpecialEnd = true;
		if(specailEndTimeGTMTime == null){
			isSpecialEnd = true;
		} else {
			String localSpecialEndTime = DateUtils.convertToLocalTimeZoneData(specailEndTimeGTMTime,"yyyy-MM-dd HH:mm:ss");
			DateUtils.getTimeStringFormDate(new Date());
			//判断是否超过特价
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date localSpecialEnd = sdf.parse(localSpecialEndTime);
				isSpecialEnd = localSpecialEnd.getTime() <= System.currentTimeMillis(); 
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return isSpecialEnd;
	}

	/*请求市场时刻*/
	private void requestMarketActivityData() {
		mActivityModel = new MXBaseModel<ShopActivityBean>(getApplicationContext(), ShopActivityBean.class);
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("cityCode", mCityCode);
		parameter.put("activityCode", "MARKET_ACTIVITY");
		mActivityModel.httpJsonRequest(0, spliceURL(URLConfig.GET_MARKET_ACTIVITY), parameter, this);
	}
	/*请求首页分类*/
	private void requestMarketClassifyData() {
		mClassifyModel = new MXBaseModel<ShopClassifyBean>(getApplicationContext(), ShopClassifyBean.class);
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("cityCode", mCityCode);
		mClassifyModel.httpJsonRequest(0, spliceURL(URLConfig.GET_MARKET_CLASSIFY), parameter, this);
	}
	/*请求推荐商家*/
	private void requestMarketReCommendData(){
		mRecommendModel = new MXBaseModel<RecommendShopBean>(getApplicationContext(), RecommendShopBean.class);
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("cityCode", mCityCode);
		parameter.put("longitude", BaseApplication.getInstance().getLongitude());
		parameter.put("latitude",  BaseApplication.getInstance().getLatitude());
		parameter.put("page", mPage);
		parameter.put("pageSize", 10);
		mRecommendModel.httpJsonRequest(1, URLConfig.GET_RECOMMEND_DATA, parameter, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		if(parent == mClassifyGv){
			if(position<mClassifyDatas.size()){
				ShopClassifyData item = mClassifyDatas.get(position);
				if(item.getId()==-1){//优惠券
					Intent mIntent = new Intent(getApplicationContext(),CouponListActivity.class);
					startActivity(mIntent);
				} else if(item.getId()==-2){//全部分类
					Intent mIntent = new Intent(getApplicationContext(),MXAllClassifyActivity.class);
					startActivity(mIntent);
				} else {
					Intent mIntent = new Intent(getApplicationContext(),MarketPlaceSerachResultActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("search_key", item.getName());
					mIntent.putExtra("name",ToolsUtils.getCategoryName(getActivity(),item.getName()));
					mIntent.putExtra("id", item.getId());
					mIntent.putExtras(mBundle);
					startActivity(mIntent);
				}
			}
		} else if(parent == mActivityGv){
			// An activity tile opens FamousActivity with that activity's name and id.
			if(position<mActivityDatas.size()){
				ShopActivityData item = mActivityDatas.get(position);
				Intent mIntent = new Intent(getApplicationContext(),FamousActivity.class);
				mIntent.putExtra("name", item.getActivityName());
				mIntent.putExtra("id", item.getId());
				startActivity(mIntent);
			}
		}
	}
	
	@Override
	public void onListScrollForSearch(int top) {
		int mSearchLayout2ParentTop = Math.max(top, mSearchLayout.getTop());
		mTopSearchLayout.layout(0, mSearchLayout2ParentTop,
				mTopSearchLayout.getWidth(),
				mSearchLayout2ParentTop + mTopSearchLayout.getHeight());
	}
	
}
