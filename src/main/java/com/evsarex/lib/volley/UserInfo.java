/*
 * Keeps the signed-in user's profile and session values in one PreferencesHelper behind a lazily
 * created singleton. The user id and token are stored under fixed keys. Every other field is
 * stored under a key that starts with the current user id, so each account keeps its own values. A
 * getInstance call must come first, since every accessor reads the static helper.
 */
package com.evsarex.lib.volley;

import android.content.Context;
import android.text.TextUtils;

import com.evsarex.lib.assist.PreferencesHelper;

public class UserInfo {

	private static UserInfo userInfo;
	/**
	 * Shared by the singleton. The two-argument getInstance replaces it on every call, while the
	 * one-argument form only creates it when none exists yet.
	 */
	private static PreferencesHelper helper;

	public static UserInfo getInstance(Context context) {
		if(userInfo == null)
			userInfo = new UserInfo();
		if(helper == null)
			helper = new PreferencesHelper(context);
		return userInfo;
	}

	/**
	 * Unlike the other overload, any existing helper is swapped for the given one; a new helper is
	 * built from the context only when null is passed.
	 */
	public static UserInfo getInstance(Context context,PreferencesHelper _helper) {
		if(userInfo == null)
			userInfo = new UserInfo();
		helper = _helper;
		if(helper == null)
			helper = new PreferencesHelper(context);
		return userInfo;
	}

	public String getUserId(){
		return getString(helper.getString("userId"));
	}

	public void setUserId(String userId){
		helper.put("userId", userId);
	}

	public String getToken(){
		return getString(helper.getString("token"));
	}

	public void setToken(String token){
		helper.put("token", token);
	}

	public String getName() {
		 // Keys are built as user id plus field name, so for user id 42 the name is read from
		 // "42name"; a different stored user id reads a different set of values.
		 return getString(helper.getString(getUserId() + "name"));
	}

	public void setName(String name) {
		// Null or empty names are skipped, so a stored name cannot be cleared through this setter.
		if (!TextUtils.isEmpty(name)) {
			helper.put(getUserId() + "name", name);
		}
	}

	public String getNickname() {
		return getString(helper.getString(getUserId() + "nickname"));
	}

	public void setNickname(String nickname) {
		if (!TextUtils.isEmpty(nickname)) {
			helper.put(getUserId() + "nickname", nickname);
		}
	}

	public String getAvarar() {
		return getString(helper.getString(getUserId() + "avarar"));
	}

	public void setAvarar(String avarar) {
		if (!TextUtils.isEmpty(avarar)) {
			helper.put(getUserId() + "avarar", avarar);
		}
	}

	public int getSex() {
		return helper.getInt(getUserId() + "sex");
	}

	public void setSex(int sex) {
		helper.put(getUserId() + "sex", sex);
	}


	public String getCompanyId() {
		return getString(helper.getString(getUserId() + "companyId"));
	}

	public void setCompanyId(String companyId) {
			helper.put(getUserId() + "companyId", companyId);
	}

	public int getActTypeId() {
		// Returns -1 when nothing is stored for this user, unlike getSex, which passes no default
		// to the helper.
		return helper.getInt(getUserId() + "actTypeId", -1);
	}

	public void setActTypeId(int actTypeId) {
		helper.put(getUserId() + "actTypeId", actTypeId);
	}

	public int getActTimeId() {
		return helper.getInt(getUserId() + "actTimeId", -1);
	}

	public void setActTimeId(int actTimeId) {
		helper.put(getUserId() + "actTimeId", actTimeId);
	}

	public int getActOtherId() {
		return helper.getInt(getUserId() + "actOtherId", -1);
	}

	public void setActOtherId(int actOtherId) {
		helper.put(getUserId() + "actOtherId", actOtherId);
	}
	/**
	 * Only the three act selections of the current user are removed; other users' values and other
	 * fields stay.
	 */
	public void removeActCache(){
		helper.remove(getUserId() + "actTypeId");
		helper.remove(getUserId() + "actTimeId");
		helper.remove(getUserId() + "actOtherId");
	}
	
	public void remove(String key){
		helper.remove(key);
	}
	/**
	 * Drops the two session keys only; per-user profile values remain under their prefixed keys.
	 */
	public void removeToken(){
		helper.remove("userId");
		helper.remove("token");
	}
	public void setAreaCode(String areaCode){
		 helper.put(getUserId() + "areaCode", areaCode);
	}
	public String getAreaCode(){
		return getString(helper.getString(getUserId() + "areaCode"));
	}
	public void loginOut(){
		// Empties the whole helper, including every user's prefixed values, not only the session
		// keys.
		helper.clear();
	}
	private String getString(Object obj){
		// Maps null and the literal text "null" to an empty string and trims everything else, so "
		// Tom " becomes "Tom" and " null " becomes "".
		return (obj == null ? "" : (obj.toString().trim().equals("null") ? "" : obj.toString().trim()));
	}
}
