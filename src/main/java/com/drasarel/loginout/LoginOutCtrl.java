/*
 * On logout, reads the current account from BaseApplication's login bean, passes it to
 * DBHelper.updateUserPassWord, then calls IMResourceManager.resetIM.
 */
package com.drasarel.loginout;

import android.app.Application;

import com.drasarel.chat.manager.IMResourceManager;
import com.evsarex.base.BaseApplication;
import com.evsarex.db.DBHelper;

/**
 * 登出的一些数据清理工作
 *
 */
public class LoginOutCtrl {
	
	protected DBHelper mDbHelper = null;
	
	public LoginOutCtrl(Application application){
		// The helper is fetched once, when the controller is built, from the given Application.
		mDbHelper = DBHelper.getInstance(application);
	}
	
	public void deleteUserPassword(){
		String account = BaseApplication.getInstance().getmLoginBean().getUserAccount();
		mDbHelper.updateUserPassWord(account);
		IMResourceManager.resetIM();
	}
	
}
