/*
 * Backend stand-in (test code, not the real server): the profile service, host profile.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONObject;
import com.evsarex.config.URLConfig;

/** The logged-in user's profile and pocket counters. */
final class ProfileApi {

	private ProfileApi() {
	}

	static void routes() {
		Backend.route("GET", URLConfig.USERDETAIL, ProfileApi::userDetail);
		Backend.route("POST", URLConfig.Perfect_URL, ProfileApi::perfect);
		Backend.route("GET", URLConfig.GET_POCKET_INFO, ProfileApi::pocketInfo);
	}

	/** GET USERDETAIL (userprofile): the session's user; see {@link User#profile()}. */
	static Reply userDetail(Call c) {
		return Reply.ok(c.user().profile());
	}

	/**
	 * POST Perfect_URL (userprofile): userId (the session's), nickName, sex (0/1/2), birthday
	 * (epoch s), occupation, hometown. Completes the profile (guide becomes 0).
	 */
	static Reply perfect(Call c) {
		User u = c.userMatching("userId");
		String nickName = c.need("nickName");
		int sex = c.needInt("sex");
		if (sex < 0 || sex > 2) {
			return Reply.fail(Codes.BAD_PARAM, "sex must be 0, 1 or 2");
		}
		u.nickName = nickName;
		u.sex = sex;
		u.birthday = c.optLong("birthday", u.birthday);
		u.occupation = (int) c.optLong("occupation", u.occupation);
		String hometown = c.optText("hometown");
		if (hometown.length() > 0) {
			u.homeTown = hometown;
		}
		u.guide = 0;
		return Reply.ok();
	}

	/** GET GET_POCKET_INFO (userprofile/unreadmsg): {cardPackMsgCount, walletMsg} of the session's user. */
	static Reply pocketInfo(Call c) {
		User u = c.user();
		JSONObject data = new JSONObject(true);
		data.put("cardPackMsgCount", u.cardPackMsgCount);
		data.put("walletMsg", u.walletMsg);
		return Reply.ok(data);
	}
}
