/*
 * Shows a looping product-picture banner inside a fragment's already-inflated content view.
 * Construction looks up the ViewFlow, its circle indicator, an empty-state layout and two title
 * text views. It also fixes the banner height from the screen width and an aspect value.
 * setLoopImage later fills the ViewFlow through one adapter, sets the start position, and runs the
 * indicator and auto-scroll only when there is more than one picture. Otherwise it shows the empty
 * layout.
 */
package com.evsarex.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.shopping.bean.ShopInfoBean;
import com.evsarex.adapter.GoodsInfoBannerAdapter;
import com.evsarex.base.DrasarelBaseFragment;
import com.evsarex.view.fastscroll.CircleFlowIndicator;
import com.evsarex.view.fastscroll.ViewFlow;
import com.vellarex.evsarex.R;

import java.util.ArrayList;

public class GoodsInfoBannerUtil  implements  AdapterView.OnItemSelectedListener{

	 private   CircleFlowIndicator indic;
	 private   ViewFlow viewFlow;
	 private   Context context;
	 public    ArrayList<ShopInfoBean.ShopInfoData.GoodsPicture> mShopDatas=new ArrayList<>();
	 private   LinearLayout mNullViewFlowLayout;
	 private   TextView left_title_banner,right_title_banner;
	 private   GoodsInfoBannerAdapter adapter=null;
	 private   View contentView;
	 /**
	  * hight is derived once in initView from mAspectRatioX, which defaults to 200, meaning a
	  * banner half as tall as the screen is wide.
	  */
	 private   int hight,mAspectRatioX=200;
	 private   int mScreenWidth=0;
	 private FrameLayout.LayoutParams layoutParams;
	 public GoodsInfoBannerUtil(Context context,DrasarelBaseFragment fragment)
	 {
		  this.context=context;
		  contentView=fragment.getContentView();

		  initView();
	 }
	
	 /**
	  * The ratio is stored before initView because initView reads it to compute the height.
	  */
	 public GoodsInfoBannerUtil(Context context,DrasarelBaseFragment fragment,int mAspectRatioX)
	 {
		 this.mAspectRatioX=mAspectRatioX;
		 this.context=context;
		 contentView=fragment.getContentView();

		 initView();
	 }
	 public void setGoodsName(Activity activity,String goodsName){
		 if (adapter != null){
			 adapter.setGoodsName(activity,goodsName);
		 }
	 }
	 private void  initView(){
         viewFlow=(ViewFlow)contentView.findViewById(R.id.viewflow);
         mNullViewFlowLayout=(LinearLayout)contentView.findViewById(R.id.layout_loop_image);
		 left_title_banner=(TextView)contentView.findViewById(R.id.left_title_banner);
		 right_title_banner=(TextView)contentView.findViewById(R.id.right_title_banner);
         // The empty-state layout starts hidden; setLoopImage shows it only for an empty picture
         // list.
         mNullViewFlowLayout.setVisibility(View.GONE);
		 mScreenWidth=ShowUtil.getScreenSize(context, ShowUtil.ScreenEnum.WIDTH);
		 // Integer maths: a 1080 px wide screen with ratio 200 gives 1080*100/200 = 540 px. A
		 // ratio of 0 would throw ArithmeticException here.
		 hight=mScreenWidth*100/mAspectRatioX;
		 layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,hight);
		 indic=(CircleFlowIndicator)contentView.findViewById(R.id.viewflowindic);
		 viewFlow.setOnItemSelectedListener(this) ;
	}
	 @Override  
	 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
	 }
		
	 @Override  
	 public void onNothingSelected(AdapterView<?> parent) {  
		  
	 }
	
	 
	 public void setLeftContent(String content){

	     if (left_title_banner!=null){
	    	  left_title_banner.setText(content);

	     }
	 }
	 
	 public void setRightContent(String content){
		 
		 if (right_title_banner!=null){
			 right_title_banner.setText(content);
			 
		 }   
	 }

	public void setRightContent(String content,int drawable){

		if (right_title_banner!=null){
			right_title_banner.setText(content);
			right_title_banner.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
		} 
	}	 
  
	public void setRightOnClick(View.OnClickListener onClickListener){
		
		if (right_title_banner!=null&&onClickListener!=null){
			
			right_title_banner.setOnClickListener(onClickListener);
		}
	}
	
   public TextView getRightTextView(){
		
		return right_title_banner;
  }
	
   /**
    * A null list does nothing. The adapter is built from the list given on the first non-null
    * call, and later calls keep that adapter.
    */
   public void setLoopImage(ArrayList<ShopInfoBean.ShopInfoData.GoodsPicture> mShopDatas){
      if(mShopDatas!=null){
    	  if (adapter==null){
    		  adapter=new GoodsInfoBannerAdapter(context, mShopDatas);
              // The adapter is told to show images at half the screen width and half the banner
              // height.
              adapter.setImageShow(mScreenWidth / 2, hight / 2);
              viewFlow.setAdapter(adapter);
    	  }
          if (mShopDatas.size() > 0) {
              viewFlow.setmSideBuffer(mShopDatas.size());
              // With one picture the indicator is hidden and no time span is set. With several,
              // the indicator is attached and the span is 5000 ms.
              if (mShopDatas.size() == 1) {
                  viewFlow.setSelection(1);
                  indic.setVisibility(View.GONE);
              } else {             
                  viewFlow.setSelection(1);
                  viewFlow.setFlowIndicator(indic);
                  viewFlow.setTimeSpan(5000);
              }
              

              // The auto-flow timer starts only when the ViewFlow reports more than one view.
              if (viewFlow.getViewsCount() > 1) {
                  viewFlow.startAutoFlowTimer();

              }
              mNullViewFlowLayout.setVisibility(View.GONE);
              // The height computed in initView is applied to the ViewFlow only when pictures
              // exist.
              viewFlow.setLayoutParams(layoutParams);
          } else if (mShopDatas.size() <= 0) {
              mNullViewFlowLayout.setVisibility(View.VISIBLE);
           
          }
      }
   }
   public void clearMemory(){
	   if (adapter!=null)
		  adapter.clearMemory();
	   System.gc();
   }
  
   public void hideLeftContent(){
	   
	   left_title_banner.setVisibility(View.GONE); 
   }
   public void hideRightContent(){
	   
	   right_title_banner.setVisibility(View.GONE);
   }
   /**
    * Only the field changes: the banner height was already computed in the constructor and is not
    * recomputed here.
    */
   public void setmAspectRatioX(int mAspectRatioX) {
	   this.mAspectRatioX = mAspectRatioX;
   }
   
   /**
    * Returns the pixel height fixed at construction, for example 540 on a 1080 px wide screen at
    * the default ratio.
    */
   public int getBannerHeight()
   {
	   return hight;
   }
}
