/*
 * Lets the user pick a city abroad from the server's list of open cities. Each onResume requests
 * the list for the device's country code. receive splits it into hot cities, shown as a grid in
 * the list header, and the rest, sorted by first letter and shown in the list with the side index
 * bar. Tapping a city stores it in the application and closes the host activity. Tapping the
 * search bar slides the host's main layout up by y and then opens the search screen;
 * onActivityResult slides it back by the same y.
 */
package com.drasarel.shopping.city;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.drasarel.areacode.AreaCodeBean;
import com.drasarel.shopping.city.OpenCityBean.OpenCityData;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseFragment;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.pinyin.PingYinUtil;
import com.evsarex.lib.utils.TelephoneUtil;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ToolsUtils;
import com.evsarex.view.DrasaRelDisableScrollGridView;
import com.evsarex.view.SubSideBar;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class MarketAbroadFragment extends DrasarelBaseFragment implements
		MXRequestCallBack, View.OnClickListener, AdapterView.OnItemClickListener {
	private final String TAG = MarketAbroadFragment.class.getName();
	private ListView mBaseListView;// 开通城市ListView
	private LinearLayout mSearchCityLayout;// 搜索城市按钮
	private ProgressBar mRefreshBar;// 重新定位进度条

	private MarketOpenCityDataAdapter mAdapter;

	private ArrayList<OpenCityData> mHotCityDatas = null;// 热门城市
	private ArrayList<OpenCityData> mOpenCityDatas = null;// 除热门城市的所有城市
	private ArrayList<OpenCityData> mAllOpenCityDatas = null;// 所有城市
	private CommonAdapter<OpenCityData> mCommonAdapter = null; // 热门城市Adapter_gridview
	private OpenCityBean.OpenCityData mLocaiontBean = null;// 所在地bean
	private AreaCodeBean mAreaCodeBean = null;

	private float y;// 搜索城市按钮移动y坐标
	private SubSideBar indexBar;// 右侧整体滑动View
	private DrasaRelDisableScrollGridView market_hot_search_gv;
	private View listHeadView = null; // ListView头文件
	private String mLocationString = "";
	private MXBaseModel<OpenCityBean> mModel = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		// The content view must be set before initView looks up views in it, and initView must run
		// before initData because setLocationData writes to search_hot_context and mRefreshBar
		// from the header.
		setContentView(R.layout.activity_market_choice_city_fragment);
		initView(getContentView());
		initData();
	}

	private void initView(View contentView) {
		mSearchCityLayout = (LinearLayout) contentView
				.findViewById(R.id.market_search_layout);
		mSearchCityLayout.setOnClickListener(this);

		mBaseListView = (ListView) contentView.findViewById(R.id.base_list);
		mBaseListView.setOnItemClickListener(this);
		indexBar = (SubSideBar) contentView.findViewById(R.id.sideBar);
		initListHeadView();
	}

	private LinearLayout market_choice_location_city_layout;
	private Button search_hot_context;

	/** 初始化ListHeadView */
	private void initListHeadView() {
		// The header is inflated once and kept in listHeadView; setHotCityData attaches it to the
		// list only after hot cities arrive.
		listHeadView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.layout_market_choice_city_item_top, null);
		market_choice_location_city_layout = (LinearLayout) listHeadView
				.findViewById(R.id.market_choice_location_city_layout);
		market_choice_location_city_layout.setVisibility(View.GONE);
		search_hot_context = (Button) listHeadView
				.findViewById(R.id.search_hot_context);
		market_hot_search_gv = (DrasaRelDisableScrollGridView) listHeadView
				.findViewById(R.id.market_hot_search_gv);

		mRefreshBar = (ProgressBar) listHeadView
				.findViewById(R.id.address_location_refresh);
		// Gives the progress bar the refresh drawable as its spinner, with bounds taken from the
		// bar's current width and height.
		Drawable d = getResources().getDrawable(
				R.drawable.address_location_refresh);
		d.setBounds(1, 1, mRefreshBar.getWidth(), mRefreshBar.getHeight());
		mRefreshBar.setIndeterminateDrawable(d);
	}

	private void initData() {
		mAreaCodeBean = ToolsUtils
				.getCountryZipCode(getApplicationContext());
		setLocationData();
	}

	@Override
	public void onResume() {
		super.onResume();
		requestInlandData();
		// Copies the side bar height from MarketInlandFragment's index bar so both tabs use the
		// same height; this needs that fragment's instance to exist already.
		int height = MarketInlandFragment.getInstance().indexBar
				.getSideBarHeightPixels();
		indexBar.setSideBarHeightPixels(height);
	}

	/** 获取国外城市数据 */
	private void requestInlandData() {
		// The model is created once and reused, so each resume sends a new request through the
		// same object, which onDestroy cancels.
		if (mModel == null) {
			mModel = new MXBaseModel<OpenCityBean>(getApplicationContext(),
					OpenCityBean.class);
		}
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("countryCode", getCountryCode());
		parameter.put("inland", 2);//国外
		mModel.httpJsonRequest(0, spliceURL(URLConfig.GET_OPENCITY_DATA),
				parameter, this);
	}

	public String getCountryCode() {
		String code = TelephoneUtil.GetCountryID(getActivity());
		// Falls back to "CN" when the telephony country is null or empty.
		if (code == null || code.equals("")) {
			code = "CN";
		}
		return code;

	}

	/** 设置定位城市 */
	private void setLocationData() {
		// A city name of more than one character counts as a known location; the R.string.city
		// text is removed from it before display.
		if (BaseApplication.getInstance().mCity.length() > 1) {// 不为空
			mLocationString = BaseApplication.getInstance().mCity.replace(
					getString(R.string.city), "");
			search_hot_context.setText(mLocationString);
		} else {// 关闭地址
			search_hot_context.setText(getString(R.string.choice_location_error));
			// 设置刷新ProgressBar大小
			Drawable d = getResources().getDrawable(
					R.drawable.address_location_refresh);
			d.setBounds(1, 1, mRefreshBar.getWidth(), mRefreshBar.getHeight());
			mRefreshBar.setIndeterminateDrawable(d);
		}
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		// On failure the lists and adapters keep what they held before.
		if (httpStatusCode == 0 || data == null) {// 获取失败
			return;
		}
		if (data instanceof OpenCityBean) {// 获取开通城市
			OpenCityBean mCityBean = (OpenCityBean) data;
			mAllOpenCityDatas = mCityBean.getData();
			mHotCityDatas = new ArrayList<OpenCityBean.OpenCityData>();
			mOpenCityDatas = new ArrayList<OpenCityBean.OpenCityData>();
			// Each city gets its pinyin from the Chinese name and a one-letter catalog. When
			// getmLanguage() is 1, the letter is the first character of the pinyin first spell of
			// csName; otherwise it is the first character of enName, so "Paris" gets "P".
			for (int i = 0; i < mAllOpenCityDatas.size(); i++) {
				OpenCityData mCityData = mAllOpenCityDatas.get(i);
				mAllOpenCityDatas.get(i).setPinYin(
						PingYinUtil.getPingYin(mCityData.getCsName()));

				if (BaseApplication.getInstance().getmLanguage() == 1) {
					String catalogString = mCityData.getCsName();
					mAllOpenCityDatas.get(i).setCatalog(
							PingYinUtil.converterToFirstSpell(catalogString)
									.substring(0, 1));
				} else {
					String catalogString = mCityData.getEnName();
					mAllOpenCityDatas.get(i).setCatalog(
							catalogString.substring(0, 1));
				}

				if (mCityData.isHot()) {// 是热门城市
					mHotCityDatas.add(mCityData);
				} else {
					mOpenCityDatas.add(mCityData);
				}
			}
			// Only non-hot cities are sorted; hot cities keep the order the server sent.
			if (mOpenCityDatas != null && mOpenCityDatas.size() > 1)
				Collections.sort(mOpenCityDatas, comparator);
			// The hot-city call comes first so the header is added before the list gets its
			// adapter, which older ListView versions require.
			setHotCityData(mHotCityDatas);// 设置热门城市
			setOpenCityData(mOpenCityDatas);// 设置开通城市
		}
	}

	private void setOpenCityData(ArrayList<OpenCityData> mDatas) {// 设置开通城市
		if (mDatas != null && mDatas.size() > 0) {
			mAdapter = new MarketOpenCityDataAdapter(getActivity(), mDatas);
			mBaseListView.setAdapter(mAdapter);
			indexBar.setListView(mBaseListView);
		}
	}

	private void setHotCityData(final ArrayList<OpenCityData> mHotCityDatas) {
		if (mHotCityDatas == null)
			return;
		// The grid cells show csName or enName under the same language rule as the catalog, and
		// tapping one saves that city directly.
		mCommonAdapter = new CommonAdapter<OpenCityData>(
				getApplicationContext(), mHotCityDatas,
				R.layout.item_market_search_hot_keyword) {
			@Override
			public void convert(ViewHolder helper,
					final OpenCityData item) {
				String mCityString = "";
				if (BaseApplication.getInstance().getmLanguage() == 1) {
					mCityString = item.getCsName();
				} else {
					mCityString = item.getEnName();
				}
				helper.setText(R.id.search_hot_context, mCityString);
				helper.setonClick(R.id.search_hot_context,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NBSEventTrace.onClickEvent(v);
								saveChoiceCity(item);
							}
						});
			}

		};
		market_hot_search_gv.setAdapter(mCommonAdapter);
		// A later response reuses the header already attached, so repeated resumes never stack
		// headers.
		if (mBaseListView.getHeaderViewsCount() < 1) {// 没有headView
			mBaseListView.addHeaderView(listHeadView);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position counts the header row, so position 1 maps to index 0 of mOpenCityDatas.
		saveChoiceCity(mOpenCityDatas.get(position - 1));
	}

	/** 保存选择的城市 */
	private void saveChoiceCity(OpenCityData mCityData) {
		// A null city stores nothing, but the activity still finishes.
		if (mCityData != null)
			BaseApplication.getInstance().setCityCode(mCityData);
		getActivity().finish();
	}

	/**
	 * Orders cities by their catalog letter, so "B" comes before "L". Cities with the same letter
	 * compare equal, and because Collections.sort is stable they keep their server order.
	 */
	Comparator comparator = new Comparator<OpenCityBean.OpenCityData>() {
		public int compare(OpenCityBean.OpenCityData o1, OpenCityBean.OpenCityData o2) {
				String lhsCatalog = o1.getCatalog();
				String rhsCatalog = o2.getCatalog();
				int flag = lhsCatalog.compareTo(rhsCatalog);
				if (flag == 0) {
					return lhsCatalog.compareTo(rhsCatalog);
				} else {
					return flag;
				}
		}
	};

	/** 根据点击事件回调 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.market_search_layout:// 搜索
			if (MarketChoiceCityActivity.getInstance() != null) {
				// y keeps the search bar's current offset so onActivityResult can slide the layout
				// back by the same distance.
				y = mSearchCityLayout.getY();
				TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
						-y);
				animation.setDuration(500);
				animation.setFillAfter(true);// 不会回到初始位置
				animation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					// The search screen opens only after the slide ends, with the full list
					// including hot cities. If no response has arrived yet, the extra is null.
					public void onAnimationEnd(Animation animation) {
						Intent mIntent = new Intent(getApplicationContext(),
								MarketSearchCityActivity.class);
						mIntent.putExtra("all_city", mAllOpenCityDatas);
						startActivityForResult(mIntent, 1000);
					}
				});
				MarketChoiceCityActivity.getInstance().marekt_choice_main_layout
						.startAnimation(animation);
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any request or result code and reverses the slide from -y to 0. It assumes the
		// host activity instance is still set.
		final TranslateAnimation animation = new TranslateAnimation(0, 0, -y, 0);
		animation.setDuration(500);
		animation.setFillAfter(true);// 不会回到初始位置
		MarketChoiceCityActivity.getInstance().marekt_choice_main_layout
				.startAnimation(animation);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the outstanding open-city request held by mModel.
		if (mModel != null) {
			mModel.cancelRequest();
		}
	}

}
