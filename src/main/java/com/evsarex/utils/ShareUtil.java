/*
 * Wraps the ShareSDK share and authorization calls around one stored Context, and the constructor
 * initializes the SDK with that context. The showShare overloads build or take a OnekeyShare and
 * hide Twitter and Facebook when MapUtil.checkState() returns 1. The authorize-mode overload also
 * intercepts the share button so that each selected platform goes through AuthorizUtil before the
 * share continues. The remaining methods look up a platform by name to import, query or delete its
 * stored authorization data, or to start authorization.
 */
package com.evsarex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity;
import cn.sharesdk.twitter.Twitter;

import com.evsarex.base.DrasarelBaseActivity;

import java.util.List;

public class ShareUtil {
	private Context context;
	public ShareUtil(Context context){
		this.context=context;
		ShareSDK.initSDK(context);
	}
	/**
	 * No instance is cached, so each call builds a new object and runs ShareSDK.initSDK again.
	 */
	public static ShareUtil getInstance(Context context){
		return new ShareUtil(context);
	}
	
	public void showShare(OnekeyShare oks) {
		if(MapUtil.checkState() == 1){
			oks.addHiddenPlatform(Twitter.NAME);
			oks.addHiddenPlatform(Facebook.NAME);
		}
		oks.show(context);
	}
	
	@Deprecated
	public void showShare() {
		 OnekeyShare oks = new OnekeyShare();
		 oks.setText("我是分享文本");
		 if(MapUtil.checkState() == 1){
			 oks.addHiddenPlatform(Twitter.NAME);
			 oks.addHiddenPlatform(Facebook.NAME);
		 }
		 oks.show(context);
	}  
	
	/**
	 * 分享（json串中的授权信息，是在点击的时候能直接进入分享界面）
	 * @param isAuthorizeMode  true：直接修改自己的json串 false:不修改第三方json串
	 */
	public void showShare(final DrasarelBaseActivity baseActivity,boolean isAuthorizeMode) {
	 // The variable is final because the button listener and the handler inside it refer back to
	 // this same OnekeyShare after showShare returns.
	 final OnekeyShare oks = new OnekeyShare();
	 		oks.setIsAuthorizeMode(isAuthorizeMode); //true：直接修改自己的json串 false:不修改第三方json串
	         oks.setText("我是分享文本");
	         oks.setOnShareButtonClickListener(new PlatformListFakeActivity.OnShareButtonClickListener() {
					
					@Override
					public void onClick(final View v,final List<Object> checkPlatforms) {
						// The handler binds to the looper of the thread running onClick. Only a
						// message with what equal to 10 resumes the share through checkAuthorize
						// with the clicked view and selected platforms; any other code is ignored.
						AuthorizUtil authorizUtil=new AuthorizUtil(baseActivity, new Handler(){
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								if (msg.what==10) {
									oks.checkAuthorize(v, checkPlatforms);
								}
							}
						}, false);
						// Each checked platform gets its own doAuthoriz call, always with true, on
						// the same AuthorizUtil and handler. With two platforms selected, each
						// message with what 10 runs checkAuthorize again.
						for (Object object : checkPlatforms) {
							authorizUtil.doAuthoriz(((Platform)object).getName(), true);
						}
					}
				});
	        
	         oks.show(context);
	} 
	
	
	/**
	 * 修改json字符串里的授权信息（下次去调用第三方的时候，能直接去）
	 * @param authorizeInfo
	 */
	public void updateAuthorize(String authorizeInfo,String shareName,int recordId){
		// A null or blank authorizeInfo leaves the stored data unchanged but still logs both
		// lengths. The recordId is stored as text, so 42 becomes "42", and it is written only
		// together with an import.
		Platform platform = ShareSDK.getPlatform(context, shareName);
		if (platform != null) {
			PlatformDb platformDb = platform.getDb();
			if (platformDb != null) {
		         ShowUtil.log(context,"authorizeInfo1 length="+(authorizeInfo == null ? 0 : authorizeInfo.length()));	//权限内容长度
		         if(authorizeInfo != null && authorizeInfo.trim().length() != 0)
		         {
		        	 platformDb.importData(authorizeInfo);	//importData：将json的字符串中的信息，按照Platform的key值进行存入
		        	 platformDb.put("recordId", recordId+""); //put:设置一个自定义的字段值，覆盖重复的
		         }
		        
		         ShowUtil.log(context,"authorizeInfo2 length="+platformDb.exportData().length()); //导出的json字符串长度
		    }
	    } 
	}
	/**
	 * 授权;
	 * @param shareName
	 * @param isNeedToAuthoriz
	 * @param paListener
	 */
	public void  doAuthoriz(String shareName,boolean isNeedToAuthoriz,PlatformActionListener paListener) {
		// With a null context or an unknown platform name, nothing happens and no callback fires.
		if (context!=null) {
			Platform platform = ShareSDK.getPlatform(context, shareName);
			if (platform != null) {
				 platform.isValid();
				 
		         // When isNeedToAuthoriz is false, the listener gets onCancel at once with action
		         // 10 and authorize is skipped. When it is true, results arrive through the
		         // listener set here. A null listener with true still starts authorization, but
		         // this method reports nothing back.
		         if(paListener != null) {
		        	 
		        	 platform.setPlatformActionListener(paListener);
		        	 if(! isNeedToAuthoriz) //不需要授权时直接回调 onCancel
		        		 paListener.onCancel(platform, 10);
		         }
		         if(isNeedToAuthoriz){  //去授权
		        	 platform.authorize();  //去授权
		         }
			}
		}
		
		
	}
	/**
	 * 当前平台是否已授权
	 * @return
	 */
	public boolean getAuthoruz(String shareName){
		
		Platform platform = ShareSDK.getPlatform(context,shareName);
		
		ShowUtil.log(context, "shareName="+shareName+" platform="+(platform != null));
		// An unknown platform name counts as not authorized.
		if(platform ==null)
			return false;
		
		return 	  platform.isValid();//SDK判断的是,当前用户是否授权
 
	}
	
	/**
	 * 是否有授权的数据
	 * @param shareName
	 * @return
	 */
	public boolean getHasAuthoruzDb(String shareName){
		Platform platform = ShareSDK.getPlatform(context,shareName);
		PlatformDb db = platform.getDb();
		// The result is true only when the exported JSON is non-empty.
		if (db!=null && db.exportData().length()>0) {
			return true;
		}else {
			return false;
		}
	}
	
	public void deleteAuthorize(String shareName) {
		// A null or empty name clears every platform rather than none.
		if(shareName == null || shareName.length() == 0){
			deleteAllAuthorize();
		}else{
			Platform platform = ShareSDK.getPlatform(context,shareName);
			PlatformDb db = platform.getDb();
			if(db!=null){
				// The cookie-removal flag is set before the account is removed, in the same order
				// as in deleteAllAuthorize.
				ShareSDK.removeCookieOnAuthorize(true); 
				platform.removeAccount();
			}
		}
		
		
	}
	
	/**
	 * 删除所有的授权
	 */
	public void deleteAllAuthorize() {
			// Null entries and platforms without a database are skipped, and the cookie flag is
			// set again for each platform that is cleared.
			Platform[] platforms = ShareSDK.getPlatformList();
			for (Platform platform : platforms)
			 {
				if (platform!=null) {
					PlatformDb db = platform.getDb();
					if(db!=null)
					{
						ShareSDK.removeCookieOnAuthorize(true); 
						platform.removeAccount();
					}
				}
			 } 	
	}
	
	
	
}
