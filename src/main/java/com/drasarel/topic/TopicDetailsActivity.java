/*
 * Shows the posts of one topic, whose id and name arrive as intent extras, but fetches the topic's
 * settings before building any list. onCreate registers for message callbacks and calls initData,
 * which wires the back and release buttons and starts getTopic. The response's display flag picks
 * the layout: "1" builds two TopicDetailsFragment pages with a tab row and a sliding cursor, and
 * any other value builds one page and hides the tab row. A send-success message returns to the
 * first page and refreshes it, and onDestroy cancels the request and unregisters.
 */
package com.drasarel.topic;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.chat.service.MessageReciveObserver;
import com.drasarel.chat.service.EvsaRexMessageInfoReceiver;
import com.drasarel.community.SendMoxinActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.find.adapter.FindFragmentAdapter;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicDetailsActivity extends DrasarelBaseActivity implements View.OnClickListener,MessageReciveObserver {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_details);
		// getStringExtra gives null for a missing extra; topicId feeds the request, the fragments
		// and the hasCome map, and topicName feeds the title and the posting screen.
		topicId = getIntent().getStringExtra("topicId");
		topicName = getIntent().getStringExtra("topicName");
		// Stays registered until onDestroy, so handleReciveMessage can run for any incoming code
		// while the activity lives.
		EvsaRexMessageInfoReceiver.registerReceiverHandler(this);
		// initData uses mTitleTv, mBackIv and release_topic_bt, which only initView assigns, so
		// initView must have run first.
		initData();
	}
	
	/**
	 * 初始化图片
	 * */
	private void initImage() {
		// bmpW and offset are both read when MyOnPageChangeListener is built, so this must run
		// before initViewPager.
		bmpW = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.select_line).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Example: a 1080 px wide screen and a 200 px cursor give offset 540 - 200 = 340, so the
		// cursor starts 340 px from the left.
		offset = (screenW / 2 - bmpW); // 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		selLine.setImageMatrix(matrix);// 设置动画初始位置
	}
	
	/**
	 * Builds the pages from isDisplay: two fragments with the same topicId but isNewHot 1 and 2,
	 * or one fragment with isNewHot 1; each fragment gets the same isDisplay value in its
	 * arguments.
	 */
	private void initViewPager(){
		//初始化ViewPager
		fragmentList = new ArrayList<Fragment>();
		if(isDisplay){
			topicDetailsFragment1 = new TopicDetailsFragment();
    		topicDetailsFragment2 = new TopicDetailsFragment();
    		 	
    		Bundle bundle1 = new Bundle();
    		bundle1.putInt("isNewHot",1);
    		bundle1.putString("topicId",topicId);
    		bundle1.putBoolean("isDisplay",true);
    		topicDetailsFragment1.setArguments(bundle1);
    		
    		Bundle bundle2 = new Bundle();
    		bundle2.putInt("isNewHot",2);
    		bundle2.putString("topicId",topicId);
    		bundle2.putBoolean("isDisplay",true);
    		topicDetailsFragment2.setArguments(bundle2);
    		
    		fragmentList.add(topicDetailsFragment1);
    		fragmentList.add(topicDetailsFragment2);
    		
    		mPager.setAdapter(new FindFragmentAdapter(getSupportFragmentManager(), fragmentList));
    		
    		setSelectBg(exchangeTv, couponsTv);
    		// The listener is attached before setCurrentItem, so a jump to page 1 goes through
    		// onPageSelected, which slides the cursor and moves the highlight to couponsTv.
    		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    		
    		// hasCome is an application-wide map keyed by topicId: the first open of a topic
    		// starts on page 1 (isNewHot 2) and records the id, and each later open starts on page
    		// 0.
    		if(BaseApplication.getInstance().hasCome.containsKey(topicId)){
    			mPager.setCurrentItem(0);
    		}else{
    			mPager.setCurrentItem(1);
    			BaseApplication.getInstance().hasCome.put(topicId,topicId);
    		}
		}else{
			topicDetailsFragment1 = new TopicDetailsFragment();
			
			Bundle bundle1 = new Bundle();
    		bundle1.putInt("isNewHot",1);
    		bundle1.putString("topicId",topicId);
    		bundle1.putBoolean("isDisplay",false);
    		topicDetailsFragment1.setArguments(bundle1);
			
    		fragmentList.add(topicDetailsFragment1);
    		
    		mPager.setAdapter(new FindFragmentAdapter(getSupportFragmentManager(), fragmentList));
    		// In the one-page layout no page listener is set, so the cursor and labels are never
    		// updated.
    		mPager.setCurrentItem(0);
		}
	}
	
	/**
	 * Slides the cursor by whole tab widths and restyles the two labels whenever a page is
	 * selected.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		
		/**
		 * Computed once when the listener is built, from offset and bmpW; with the numbers above
		 * it is 340 + 200 = 540 px.
		 */
		private int one = offset +bmpW;
		
		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int position) {
			// Going from page 0 to page 1 animates from 540 * 0 = 0 to 540 * 1 = 540 px; currIndex
			// is updated only after this, so the start point is the old page.
			Animation animation = new TranslateAnimation(one * currIndex, one*position, 0, 0);// 平移动画
			currIndex = position;
			animation.setFillAfter(true);// 动画终止时停在最后位置
			animation.setDuration(200);// 动画时间
			selLine.startAnimation(animation);// 开始动画
			// Position 0 highlights exchangeTv; any other position highlights couponsTv.
			if((currIndex+1) == 1){
				setSelectBg(exchangeTv, couponsTv);
			}else{
				setSelectBg(couponsTv,exchangeTv);
			}
		}
	}
	
	/**
	 * Turns a tab label click into a fixed page index; initEvents creates it with 0 and 1, and
	 * only in the two-page layout.
	 */
	private class txListener implements View.OnClickListener {
		private int index = 0;
		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			mPager.setCurrentItem( index );
		}
	}
	
	/**
	 * The selected label turns purple at 18 dp and the other black at 15 dp.
	 */
	private void setSelectBg(TextView selTv,TextView unSelTv){
		selTv.setTextColor(getResources().getColor(R.color.color_purple));
		selTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		unSelTv.setTextColor(getResources().getColor(android.R.color.black));
		unSelTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending topic request and stops message callbacks before the fragment list
		// is dropped.
		if(mModel != null){
			mModel.cancelRequest();
		}
		EvsaRexMessageInfoReceiver.unregisterReceiverHandler(this);
		if (fragmentList != null) {
			fragmentList.clear();
		}
		fragmentList = null;
		System.gc();
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Opens the posting screen with this topic preset, with request code 1.
		case R.id.release_topic_bt:
			Intent in = new Intent();
			in.putExtra("hasTopic", true);
			in.putExtra("topicName", topicName);
			in.putExtra("topicId", topicId);
			in.setClass(getApplicationContext(), SendMoxinActivity.class);
			startActivityForResult(in, 1);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initView() {
		exchangeTv=(TextView) findViewById(R.id.tv_card_exchange);
		couponsTv=(TextView) findViewById(R.id.tv_card_coupons);
		selLine = (ImageView) findViewById(R.id.cursor);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mBackIv = (ImageView) findViewById(R.id.back);
		mTitleTv = (TextView) findViewById(R.id.titleText);
		iv_topic = (ImageView) findViewById(R.id.iv_topic);
		tv_topic_details = (TextView) findViewById(R.id.tv_topic_details);
		release_topic_bt = (Button) findViewById(R.id.release_topic_bt);
		rl_topic_details = (RelativeLayout) findViewById(R.id.rl_topic_details);
		topic_details_top_ll = (LinearLayout) findViewById(R.id.topic_details_top_ll);
	}

	@Override
	protected void initEvents() {
		// isDisplay is a Boolean that is unboxed here, so this must run only after getTopic's
		// response has set it; in the one-page layout the labels get no listeners.
		if(isDisplay){
			exchangeTv.setOnClickListener(new txListener(0));
			couponsTv.setOnClickListener(new txListener(1));
		}
		//pagelistener需要切换动画，单独写个类
	}
	
	private void initData(){
		mTitleTv.setText(topicName);
		mBackIv.setOnClickListener(this);
		release_topic_bt.setOnClickListener(this);
		getTopic();
	}

	/**
	 * Created on the first getTopic call and reused after that; onDestroy cancels through it.
	 */
	private MXBaseModel<TopicDetailsBean> mModel = null;
	/**
	 * 获得话题
	 */
	private void getTopic() {
		showLoading();
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("topicId", topicId);
		// Always asks for page 1 of the isNewHot 1 list; the callback reads only the topic's
		// display flag from the answer.
		hm.put("isNewHot", "1");
		hm.put("pageIndex", "1");
		hm.put("countryCode", BaseApplication.getInstance().getCountryCode());
		if (mModel == null) {
			mModel = new MXBaseModel<TopicDetailsBean>(TopicDetailsActivity.this, TopicDetailsBean.class);
		}
		mModel.httpJsonRequest(0,String.format(URLConfig.TOPIC_DETAILS), hm, new MXRequestCallBack() {

			@Override
			public void receive(int httpStatusCode, Object data) {
				if (data != null && data instanceof TopicDetailsBean) {
					TopicDetailsBean topicList = (TopicDetailsBean) data;
					// The loading dialog is closed on both branches, before the result flag is
					// checked.
					dismissLoadingDialog();
					if (topicList.isResult()) {
						// "1" gives the two-tab layout, and initImage runs before initViewPager
						// because the page listener reads offset and bmpW when it is created; any
						// other value gives one list with the tab row hidden and no cursor setup.
						if(topicList.getData().getTopicBo().getDisplay().equals("1")){
							isDisplay = true;
							initImage();
							initViewPager();
							initEvents();
							topic_details_top_ll.setVisibility(View.VISIBLE);
						}else{
							isDisplay = false;
							initViewPager();
							initEvents();
							topic_details_top_ll.setVisibility(View.GONE);
						}
					} else {
						ShowUtil.showHttpRequestErrorResutToast(TopicDetailsActivity.this, httpStatusCode, data);
					}
				} else {
					dismissLoadingDialog();
					ShowUtil.showHttpRequestErrorResutToast(TopicDetailsActivity.this, httpStatusCode, data);
				}
			}
		});

	}
	
	private ImageView mBackIv;
	private TextView mTitleTv;
	private ViewPager mPager;
	private ImageView iv_topic;
	private TextView tv_topic_details;
	private ArrayList<Fragment> fragmentList;
	private Fragment topicDetailsFragment1;
	private Fragment topicDetailsFragment2;
	private TextView exchangeTv,couponsTv;
	private ImageView selLine;//游标动画
	private int bmpW;//游标宽度
	private int offset;//左右偏移量
	/**
	 * Page the cursor sits on; it starts at 0, which matches the cursor's first position.
	 */
	private int currIndex;
	public String topicId;
	public String topicName;
	private Button release_topic_bt;
	private RelativeLayout rl_topic_details;
	private LinearLayout topic_details_top_ll;
	/**
	 * Null until the topic response arrives, then true for the two-page layout.
	 */
	private Boolean isDisplay;

	@Override
	public void handleReciveMessage(int code, String id, int serviceType, int chatType) {
		// 话题刷新通知
		if(code == SendTopicActivity.SEND_SUCCESS){
			// On a send-success code the pager returns to page 0 and the first fragment (isNewHot
			// 1) reloads; other codes are ignored, and the null checks cover a message that
			// arrives before the pager or fragments exist.
			if(mPager != null){
				mPager.setCurrentItem(0);
			}
			if(topicDetailsFragment1 != null && topicDetailsFragment1 instanceof TopicDetailsFragment){
				((TopicDetailsFragment)topicDetailsFragment1).refresh();
			}
		}
	}
}
