/*
 * Backend stand-in (test code, not the real server): one account and its profile.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

/** An account: login data, profile fields, bound push client ids, pocket counters. */
public final class User {

	public final String userId;
	/** Country calling code, digits only, e.g. "86". */
	public String countryCode = "";
	/** Country code joined to the number, digits only, e.g. "8613800000000"; "" when none. */
	public String phoneNo = "";
	/** Lower-case e-mail; "" when none. */
	public String email = "";
	/** The password in plain text. */
	public String password;

	public String nickName = "";
	/** 1 man, 0 woman (2 woman on the dev servers). */
	public int sex = 1;
	/** Birthday, epoch seconds; 0 when not given. */
	public long birthday;
	/** 1 birthday visible, 0 hidden. */
	public int birthdayViableType;
	/** Occupation (job id); 0 when not given. */
	public int occupation;
	/** Home town city id; "" when not given. */
	public String homeTown = "";
	/** 1 while the profile still has to be completed (the app then opens its completion guide). */
	public int guide;
	/** 0 visible to people nearby, 1 hidden. */
	public int locationVisibility;
	/** Avatars: {avatarUrl, isAvatar} objects. */
	public final JSONArray userAvatarList = new JSONArray();

	/** Push client ids bound to this account. */
	public final Set<String> cids = new LinkedHashSet<String>();
	/** Pocket: number of card-pack messages (coupons about to expire). */
	public int cardPackMsgCount;
	/** Pocket: wallet message. */
	public String walletMsg = "";

	User(String userId) {
		this.userId = userId;
	}

	/** The profile as USERDETAIL answers it. */
	public JSONObject profile() {
		JSONObject p = new JSONObject(true);
		p.put("userId", userId);
		p.put("mxId", Long.parseLong(userId));
		p.put("nickName", nickName);
		p.put("qrcodeUrl", QrCodeApi.userCodeUrl(userId));
		p.put("sex", sex);
		p.put("birthday", birthday);
		p.put("birthdayViableType", birthdayViableType);
		p.put("occupation", occupation);
		p.put("homeTown", homeTown);
		p.put("countryCode", countryCode);
		p.put("phoneNo", phoneNo);
		p.put("email", email);
		p.put("guide", guide);
		p.put("locationVisibility", locationVisibility);
		p.put("userAvatarList", userAvatarList);
		putMeFields(p);
		return p;
	}

	// ---- the "me" tab and profile pages (EDIT_USERDETAIL fields; follow counts) ----

	/** Tags, "|"-separated, at most 10. */
	public String tags = "";
	public String lastDailyMood = "";
	/** City the user lives in: city ids "a|b|c". */
	public String areaCode = "";
	public String favoritePlace = "";
	public String school = "";
	/** Major (with the school). */
	public String expertise = "";
	/** When the account was made, "yyyy-MM-dd HH:mm:ss". */
	public String regTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());

	private void putMeFields(JSONObject p) {
		p.put("tags", tags);
		p.put("lastDailyMood", lastDailyMood);
		p.put("areaCode", areaCode);
		p.put("favoritePlace", favoritePlace);
		p.put("school", school);
		p.put("expertise", expertise);
		p.put("regTime", regTime);
		p.put("followingCnt", Store.following(userId).size());
		p.put("followersCnt", Store.followers(userId).size());
	}
}
