/*
 * Hosts an exchange page and a coupons page in a ViewPager, with two tab labels and an underline
 * image that slides under the selected tab. onCreate reads the intent extras first, then measures
 * the underline, builds the pager, wires listeners and sets the title texts; the pager and
 * listeners use the views that initView binds. activityType picks the titles and what the next
 * button does, and come == 2 opens on the coupons tab. Both fragments get the same argument
 * Bundle. Tab clicks only change the pager page, and the page listener then moves the underline
 * and restyles the labels.
 */
package com.drasarel.card;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.chat.single.bean.ImUserBean;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.find.adapter.FindFragmentAdapter;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;

/**
 * 卡扒包Activity
 * 
 */
public class CardActivity extends DrasarelBaseActivity implements View.OnClickListener{
	
	private ViewPager mPager;//页卡内容  
	private ArrayList<Fragment> fragmentList;//Fragment集合 
    private ImageView selLine;//动画图片  
    /**
     * Left position of the underline within the first tab, set in initImage.
     */
    private int offset = 0;//动画图片偏移量  
    /**
     * 0 is the exchange page and 1 is coupons; each underline animation starts from this index.
     */
    private int currIndex = 0;//当前页卡编号  
    private int bmpW;//动画图片宽度 
    private TextView couponsTv,exchangeTv;
    private CardExchangeFragment exchangeFragment;
	private CardCouponsFragment couponsFragment;
	
	private MXBaseModel<MXBaseBean> mModel;
	private ImageView mBackIv;
	private TextView mNextTv;
	private TextView mTitleTv;
	// 标识从哪个Activity 进入卡扒包   1 个人中心  2扫卡付款
	private int activityType = 1;
	// 标识从哪Fragment 进入卡扒包   1 兑换  2优惠券
	private int come = 0;
	// 保存卡券使用者的信息
	private ImUserBean imUser;
	
	/**
	 * Order matters: the pager needs the extras, and the page listener needs offset and bmpW from
	 * initImage.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card);
		getIntentData();
		initImage();
		initViewPager();
		initEvents();
		initData();
	}


	@Override
	protected void initView() {
		
		exchangeTv = (TextView)findViewById(R.id.tv_card_exchange);
		couponsTv = (TextView)findViewById(R.id.tv_card_coupons);
		selLine = (ImageView)findViewById(R.id.cursor); 
		mPager = (ViewPager)findViewById(R.id.viewpager);
	
		mBackIv = (ImageView)findViewById(R.id.back);
		mTitleTv = (TextView)findViewById(R.id.titleText);
		mNextTv = (TextView)findViewById(R.id.next);
		
	}


	@Override
	protected void initEvents() {
		// Indices match the fragment order in initViewPager.
		exchangeTv.setOnClickListener(new txListener(0)); 
		couponsTv.setOnClickListener(new txListener(1)); 
		mNextTv.setOnClickListener(this);
		mBackIv.setOnClickListener(this);
	}
	
	
	private void getIntentData(){
		// Missing extras fall back to type 1 and come 0, which opens the exchange tab; imUser
		// stays null if absent.
		activityType = getIntent().getIntExtra("activityType", 1);
		imUser = (ImUserBean) getIntent().getSerializableExtra("imUser");
		come = getIntent().getIntExtra("come", 0);
	}
	
	
	/** 
	 * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果，在这里需要计算一些数据 
	 */  
	private void initImage() {  
	    // 获取图片宽度  
	    Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.select_line);  
	    bmpW = bmp.getWidth();  
	    // 获取分辨率宽度  
	    DisplayMetrics dm = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    int screenW = dm.widthPixels;// 获取分辨率宽度  
	    // The underline ends at the middle of the screen: with a 1080px screen and a 60px image,
	    // offset is 480.
	    offset = (screenW / 2 - bmpW);// 计算偏移量  
	    Matrix matrix = new Matrix();  
	    matrix.postTranslate(offset, 0);  
	    selLine.setImageMatrix(matrix);// 设置动画初始位置  
	}  
	
	
	/** 
	 * 初始化ViewPager 
	 */  
	private void initViewPager() {  
	    fragmentList = new ArrayList<Fragment>();  
	    couponsFragment = new CardCouponsFragment();  
	    // 设置Bundle是传递信息
	    Bundle bundle = new Bundle(); 
		bundle.putInt("activityType", activityType);
		bundle.putSerializable("imUser", imUser);
		couponsFragment.setArguments(bundle);
		
	   
	    exchangeFragment = new CardExchangeFragment();  
	    exchangeFragment.setArguments(bundle);
	  
	    // List order fixes the page indices: 0 exchange, 1 coupons.
	    fragmentList.add(exchangeFragment);  
	    fragmentList.add(couponsFragment);  
	    FindFragmentAdapter adapter = new FindFragmentAdapter(getSupportFragmentManager(),  
	            fragmentList);  
	    mPager.setAdapter(adapter);  
	    
	    // The jump happens before the page listener is set at the end of this method, so
	    // onPageSelected does not run for it; the underline, currIndex and label styles are set
	    // here by hand.
	    if(come ==2){
	    	Animation animation = new TranslateAnimation(0, offset+bmpW, 0, 0);  
		    mPager.setCurrentItem(1); 
		    currIndex = 1;
		    // 移动动画
		    animation.setFillAfter(true);// True:图片停在动画结束位置  
		    animation.setDuration(200);  
		    selLine.startAnimation(animation);  
		    // 设置按下效果
		    setSelectBg(couponsTv,exchangeTv);
	    }else{	 
	    	mPager.setCurrentItem(0);  
	    	setSelectBg(exchangeTv, couponsTv);
	    }  
	    mPager.setOnPageChangeListener(new MyOnPageChangeListener());  
	
	}
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

	    /**
	     * Read when the listener is built, after initImage; with the numbers above it is 540, half
	     * the screen, so the line moves exactly one tab.
	     */
	    private int one = offset + bmpW;// 页卡1 -> 页卡2 偏移量  
	    @Override  
	    public void onPageScrollStateChanged(int arg0) {  
	    }  
	  
	    @Override  
	    public void onPageScrolled(int arg0, float arg1, int arg2) {  
	    }  
	  
	    @Override  
	    public void onPageSelected(int arg0) {  
	        // Slides from the old tab's position to the new one, e.g. 0 to 540 when going from
	        // page 0 to page 1.
	        Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0); 
	        currIndex = arg0;  
	        animation.setFillAfter(true);// True:图片停在动画结束位置  
	        animation.setDuration(200);  
	        selLine.startAnimation(animation);  
	        // True only for page 0, the exchange tab.
	        if(currIndex+1==1){
	        	setSelectBg(exchangeTv,couponsTv);
	        }else{
	        	setSelectBg(couponsTv,exchangeTv);
	        }
	    }  
	}
	
	/**
	 * 设置标题下方，按下底线 
	 * @param selTv 
	 * @param unSelTv
	 */
	private void setSelectBg(TextView selTv,TextView unSelTv){  
		  // 设置被选中时字体像效果
		  selTv.setTextColor(getResources().getColor(R.color.color_purple));
		  // Selected label is purple at 15dip; the other is black at 14dip.
		  selTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		  // 设置未被选中时字体效果
		  unSelTv.setTextColor(getResources().getColor(android.R.color.black));
		  unSelTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
	} 
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending request when the model exists.
		if(mModel != null){
			mModel.cancelRequest();
		}
	}
	
	/** 
	 * 头标点击监听 
	 */  
	private class txListener implements View.OnClickListener {  
	    private int index = 0;  
	    public txListener(int i) {  
	        index = i;  
	    }  
	       @Override  
	    public void onClick(View v) {  
	        // The click is reported to the tracing library before the page changes.
	        NBSEventTrace.onClickEvent(v);
	        mPager.setCurrentItem(index);  
	    }  
	}


	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:

			finish();
			
			break;
		case R.id.next:
			// Type 1 opens the records screen; type 2 returns to the caller; other types do
			// nothing.
			if(activityType==1){
				Intent intent = new Intent(this,CardRecordsActivity.class);
				startActivity(intent);
				
			}else if(activityType==2){
				
				finish();
			}
			
		break;
		default:
			break;
		}
		
	}
	
	private void initData(){
		
		// In type 2 the back arrow is hidden and the next button, labelled back, takes its role.
		if(activityType==1){
			
			mTitleTv.setText(getResources().getString(R.string.card_bag));
			mNextTv.setText(getResources().getString(R.string.card_records));
		}else if(activityType==2){
			
			mTitleTv.setText(getResources().getString(R.string.chose_card));
			mNextTv.setText(getResources().getString(R.string.back));
			mBackIv.setVisibility(View.GONE);
		}
		
		// Applies to every type, after the texts are set.
		mNextTv.setTextColor(Color.parseColor("#000000"));
		
	}
}
