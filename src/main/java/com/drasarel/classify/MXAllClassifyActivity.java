/*
 * Shows a two-pane classification screen. The left list holds top-level categories, and the right
 * list shows the selected category's children two per row, below a header row. Categories come
 * from the launching intent if it has any. Otherwise they come from a cached bean file, and from
 * the network when that cache is missing or older than the valid time. Clicks on the right list
 * reach onSelectedItem through the adapter's observer and open the search result screen.
 */
package com.drasarel.classify;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.shopping.search.MarketPlaceSerachResultActivity;
import com.evsarex.adapter.MXClassifyBaseData;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.Constant;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.FileOpreation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MXAllClassifyActivity extends DrasarelBaseActivity implements MXSubClassifyAdapter.ClassifyDataSelectedOberver {
	//所有分类Activity
	public final static String SEND_PARAMS_TAG = "classifyData";
	private ArrayList<MXImageClassifyData> classifyData = new ArrayList<MXImageClassifyData>();
	private ArrayList<MXAllClassifyShowItem> subClassifyData = new ArrayList<MXAllClassifyShowItem>();
	private ListView mainList, subList;
	private MXMainClassifyAdapter mainAdapter;
	private MXSubClassifyAdapter subAdapter;  
	/**
	 * Selected left-hand index; -1 means none, so the next changedMainFoucs(0) call always
	 * rebuilds the right list.
	 */
	private int mainPos = -1;
	
	/****
	 * 展示的分类
	 */
	private String[] testDatas1 = {"美食", "酒店", "休闲娱乐", "生活服务", "丽人", "旅游", "购物", "全部分类" };
	/**
	 * Parallel to testDatas1: a keyword picks the drawable at the same index, and the last pair is
	 * used for the appended all-classifications entry.
	 */
	private int resIDs[] = {R.drawable.classify_food, R.drawable.classify_hotel, R.drawable.classify_xx, R.drawable.classify_life, 
			R.drawable.classify_gril, R.drawable.classify_view, R.drawable.classify_shopping, R.drawable.classify_all};
	private String cacheFilePath = Constant.CACHE_COMMON_PATH + "shop_all_classify.txt";//缓存路径
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentParams();
		setContentView(R.layout.classify_all);
	}
	
	private void getIntentParams(){
		Intent intent = getIntent();
		if(intent != null){
			ArrayList<MXImageClassifyData> items = (ArrayList<MXImageClassifyData>) intent.getSerializableExtra(SEND_PARAMS_TAG);
			if(items != null && items.size() > 0){
				classifyData.clear();
				classifyData.addAll(items);
			}
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		TextView topbar_title_tv = (TextView)findViewById(R.id.topbar_title_tv);
		if(topbar_title_tv != null){
			topbar_title_tv.setText(getResources().getText(R.string.classify_all));
		}
		mainList = (ListView) findViewById(R.id.classify_main_list);
		subList = (ListView) findViewById(R.id.classify_sub_list);
		/***
		 * 取消边界线
		 */
		mainList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		subList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		/*****定义左边列表********/
		mainAdapter = new MXMainClassifyAdapter(this, classifyData);
		mainAdapter.setCurSelectedIndex(mainPos);
		mainList.setAdapter(mainAdapter);
		/****定义右边子分类列表******/
		subAdapter = new MXSubClassifyAdapter(this, subClassifyData);
		subList.setAdapter(subAdapter);
		// Runs after both adapters exist, because initEvents registers on subAdapter and readCache
		// ends in changedMainFoucs, which uses mainAdapter.
		initEvents();
		readCache();
	}
	
	/**
	 * 读取分类缓存
	 */
	private void readCache(){
		if(classifyData.size() <= 0){
			Object obj = FileOpreation.readObjectFromFile(cacheFilePath);
			if(obj instanceof AllIndustryClassifyDataBean){
				AllIndustryClassifyDataBean bean = (AllIndustryClassifyDataBean) obj;
				long cacheTime = bean.getLongDate();
				long curTime = System.currentTimeMillis() / 1000;
				// Times are compared in seconds. An expired cache is still shown at once, while a
				// refresh without the loading animation replaces it when the response arrives.
				if( Math.abs(curTime - cacheTime) > Constant.CACHE_VALID_TIME){//缓存数据过期，需要重新更新缓存
					getClassifyData(false);
				}
				reflushData(bean);
			}else{//缓存数据不存在
				// With no usable cache, the lists stay empty until the response arrives.
				getClassifyData(true);
			}
		}
		// Selects the first entry of intent-supplied data. After reflushData it does nothing
		// because mainPos is already 0, and with no data the size guard stops it.
		changedMainFoucs(0);
	}
	
	/**
	 * @param showLoading 是否显示加载动画
	 * 
	 * 获取行业分类
	 */
	private void getClassifyData(final boolean showLoading){
		if(showLoading){
			showLoading();
		}
		MXBaseModel<AllIndustryClassifyDataBean> model = new MXBaseModel<AllIndustryClassifyDataBean>(this, AllIndustryClassifyDataBean.class);
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("countryCode", BaseApplication.getInstance().getCountryCode());
		// Sends the current country code; a bean response rebuilds the lists and is written to the
		// file that readCache reads.
		model.httpJsonRequest(0, spliceURL(URLConfig.GET_ALL_CATEGORY), parameter, new MXRequestCallBack() {
			
			@Override
			public void receive(int httpStatusCode, Object data) {
				if(showLoading){
					dissmisLoading();
				}
				if(data != null && data instanceof AllIndustryClassifyDataBean){
					AllIndustryClassifyDataBean bean = (AllIndustryClassifyDataBean) data;
					//加载分类信息
					reflushData(bean);
					//缓存
					FileOpreation.writeObjectToFile(bean, cacheFilePath);
					System.gc();
				}
			}
		});
		
	}
	
	/**
	 * Drops entries whose name matches no keyword and keeps at most seven matched entries in
	 * response order. It then appends an all-classifications entry with no id or children; a null
	 * data list changes nothing.
	 */
	private void reflushData(AllIndustryClassifyDataBean bean){
		List<AllIndustryClassifyItem> datas = bean.getData();
		if(datas != null){
			classifyData.clear();
			for(int i = 0; i < datas.size(); i++){
				int resID = findResIDByName(datas.get(i).getName(mApplication));
				if(resID > 0){
					if(classifyData.size() < 7){
						MXImageClassifyData item = new MXImageClassifyData();
						item.setName(datas.get(i).getName(mApplication));
						item.setId(datas.get(i).getId());
						item.drawableId = resID;
						item.setChildData(datas.get(i).getChildData());
						classifyData.add(item);
					}
				}
			}
			
			//全部分类
			MXImageClassifyData item = new MXImageClassifyData();
			item.setName(testDatas1[testDatas1.length - 1]);
			item.drawableId = resIDs[resIDs.length - 1];
			classifyData.add(item);
			// Forces the first entry to be rebuilt even if it was already selected, as when
			// network data replaces cached data.
			mainPos = -1;
			changedMainFoucs(0);
		}
	}
	
	/**
	 * Returns the drawable of the first keyword, in testDatas1 order, that occurs in name, or 0 if
	 * none does; a name containing 美食 yields classify_food.
	 */
	private int findResIDByName(String name){
		int resId = 0;
		for(int index = 0; index < testDatas1.length; index++){
			if(name.contains(testDatas1[index])){
				resId = resIDs[index];
				break;
			}
		}
		return resId;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	/**
	 * The right list starts with an empty header row, then pairs children two per row; five
	 * children give header, (0,1), (2,3), (4, none).
	 */
	private void changedMainFoucs(int pos){
		if(pos != mainPos && classifyData.size() > 0){
			mainPos = pos;
			mainAdapter.setCurSelectedIndex(mainPos);
			//加载子分类信息
			subClassifyData.clear();
			
			MXAllClassifyShowItem item = new MXAllClassifyShowItem();
			subClassifyData.add(item);
			List<MXClassifyBaseData> temp = classifyData.get(mainPos).getChildData();
			if(temp != null){
				for (int j = 0; j < temp.size(); j += 2) {
					MXAllClassifyShowItem item1 = new MXAllClassifyShowItem();
					item1.leftItem = temp.get(j);
					if(j + 1 < temp.size()){
						item1.rightItem = temp.get(j+1);
					}
					subClassifyData.add(item1);
				}
			}
			//告诉listview刷新数据
			mainAdapter.notifyDataSetChanged();
			subAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void initEvents() {
		Button back = (Button)findViewById(R.id.topbar_left_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				MXAllClassifyActivity.this.finish();
			}
		});
		mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last entry, which reflushData makes the all-classifications entry, opens
				// search without a key and closes this screen.
				if(position < classifyData.size() - 1){
					changedMainFoucs(position);
				}else{
					Intent mIntent = new Intent(getApplicationContext(),MarketPlaceSerachResultActivity.class);
					startActivity(mIntent);
					MXAllClassifyActivity.this.finish();
				}
			}
		});
		subAdapter.setObserver(this);
	}

	/**
	 * A null item comes from the header row and is replaced by the selected category, whose name
	 * becomes search_key.
	 */
	@Override
	public void onSelectedItem(MXClassifyBaseData item) {
		System.out.println("--------------onSelectedItem=" 
				+ (item == null ? "all" : item.getName(mApplication)));
		if(item == null){
			if(classifyData != null && mainPos < classifyData.size()){
				item = classifyData.get(mainPos);
			}
		}
		Intent mIntent = new Intent(getApplicationContext(), MarketPlaceSerachResultActivity.class);
		Bundle mBundle = new Bundle();
		if(item != null){
			mBundle.putString("search_key", item.getName(mApplication));
		}
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
	}
}
