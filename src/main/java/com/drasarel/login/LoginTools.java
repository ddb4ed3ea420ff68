/*
 * Static helpers that read and write saved login accounts through DBHelper. saveUserInfo stores
 * the application's current login bean in the account list and also as the last-login record. When
 * the list already holds three or more entries, it first removes one entry.
 */
package com.drasarel.login;

import com.evsarex.base.BaseApplication;
import com.evsarex.db.DBHelper;
import com.evsarex.lib.volley.UserInfo;

import java.util.List;

public class LoginTools {
	/** 登录的用户信息表 */
	public static final String TB_USER_INFO = "userInfo";
	/** 上次登录的用户表 用于自动登录 */
	public static final String TB_LOGIN_USER = "login_user";

	// 单独获取所有的用户信息
	public static List<LoginEntity> getAllUserInfo(LoginEntity mInfo, DBHelper dbHelper) {
		List<LoginEntity> mLoginBeans = null;
		mLoginBeans = dbHelper.getAllUserInfo();
		return mLoginBeans;
	}

	public static void saveUserInfo(BaseApplication mApplication,DBHelper mDbHelper) {
		if (mApplication.getmLoginBean() != null) {
			LoginEntity mBean = mApplication.getmLoginBean();
			List<LoginEntity> loginBeanList = mDbHelper.getAllUserInfo();
			
			// At three or more entries, one entry is removed before saving: the one with the same
			// account if found, otherwise the first. For example, with accounts A, B and C,
			// logging in as B deletes B, and logging in as D deletes A. Only this branch updates
			// UserInfo's avatar and nickname.
			if (loginBeanList != null && loginBeanList.size() >= 3) {// 说明已经有3个或以上
				boolean same = false;
				for (LoginEntity loginBean : loginBeanList) {
					if (mBean != null && loginBean != null 
							&& loginBean.getUserAccount()!=null 
							&& mBean.getUserAccount()!=null 
							&&loginBean.getUserAccount().equals(mBean.getUserAccount())) {
						Boolean.valueOf(mDbHelper
								.deleteUserInfo(loginBean));
						same = true;
						break;
					}
				}
				//如果遍历没有一样 就删除表列第一个的数据
				if(!same){
					Boolean.valueOf(mDbHelper.deleteUserInfo(loginBeanList.get(0))); 
				}
				mDbHelper.saveListUserInfo(mBean);
				mDbHelper.saveLoginUserInfo(mBean);
				UserInfo info = UserInfo.getInstance(mApplication);
				info.setAvarar(mBean.getAvatarUrl());
				info.setNickname(mBean.getUserName());
				
			} else {// 少于3个 不用遍历直接插入
				// Below three entries, no duplicate check is made.
				mDbHelper.saveLoginUserInfo(mBean);
				mDbHelper.saveListUserInfo(mBean);
			}
		}
	}

	/**
	 * 从数据库获取登录信息
	 */
	public static LoginEntity getLoginBean(DBHelper mDbHelper) {
		LoginEntity beans = mDbHelper.getLoginUserInfo();
		return beans;
	}

	/**
	 * 数据库删除已登录信息
	 */
	public static boolean deleteLoginUser(DBHelper mDbHelper, LoginEntity mInfo) {
		boolean delResult = mDbHelper.deleteUserInfo(mInfo);
		return delResult;
	}

}
