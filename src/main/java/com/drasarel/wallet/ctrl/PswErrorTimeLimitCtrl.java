/*
 * Stores and reads back the start and end of a lockout period after too many wrong passwords. Both
 * are kept as string entries in a preference store named per user or per company and shop. Callers
 * write both with setTime and read each with its own getter.
 */
package com.drasarel.wallet.ctrl;

import android.content.Context;

import com.evsarex.lib.assist.PreferencesHelper;

/**
 * 密码错误过多限制的控制器
 * */
public class PswErrorTimeLimitCtrl {
	/**存储了错误限制时间的 xml 文件*/
	protected PreferencesHelper mHelper = null;

	private Context mContext;
	
	public PswErrorTimeLimitCtrl(Context mContext,String userId){
		this.mContext = mContext;
		mHelper = new PreferencesHelper(mContext,userId);
	}
	
	public PswErrorTimeLimitCtrl(Context mContext,String companyId,String shopId) {
		this.mContext = mContext;
		// The two IDs are joined with no separator to form the store name.
		mHelper = new PreferencesHelper(mContext,companyId+shopId);
	}
	
	 public PreferencesHelper getmHelper() {
		 return mHelper;
	 }

	/**
	 * 保存限制时间
	 * @param mStartDate 限制开始时间
	 * @param mEndDate 限制结束时间
	 */
	public void setTime(String mStartDate,String mEndDate){
		// Both bounds are written under fixed keys, which the getters below read back.
		mHelper.put("time_limit_start", mStartDate);
		mHelper.put("time_limit_end", mEndDate);
	}

	/* mHelper 对应用户或店铺的唯一标识，以下两个键记录限制的起止时间 */
	
	public  String getStartTime(){
		return mHelper.getString("time_limit_start");
	}
	
	public String getEndTime(){
		return mHelper.getString("time_limit_end");
	}
	
	
	
}
