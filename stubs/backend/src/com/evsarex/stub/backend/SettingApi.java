/*
 * Backend stand-in (test code, not the real server): the app settings service, host setting.
 */
package com.evsarex.stub.backend;

import com.evsarex.config.URLConfig;

/** Linking a third-party account to the logged-in user. */
final class SettingApi {

	private SettingApi() {
	}

	static void routes() {
		Backend.route("POST", URLConfig.AUTHORIZATION, SettingApi::linkThirdParty);
	}

	/**
	 * POST AUTHORIZATION (thirdParty), session required: thirdPartyId (1 Weibo, 4 WeChat),
	 * thirdPartyLoginAccount (Weibo uid, WeChat unionid), thirdPartyName ("SinaWeibo", "WeiXin"),
	 * thirdPartyDb (the platform profile as JSON text), thirdPartyKey, appType 1. Links that
	 * account to the session's user, so THREELOGIN_URL logs it in from then on; an account already
	 * linked (to anyone) is refused.
	 */
	static Reply linkThirdParty(Call c) {
		User u = c.user();
		int thirdPartyId = c.needInt("thirdPartyId");
		String account = c.need("thirdPartyLoginAccount");
		c.need("thirdPartyName");
		c.need("thirdPartyDb");
		c.need("thirdPartyKey");
		if (c.needInt("appType") != 1) {
			return Reply.fail(Codes.BAD_PARAM, "unknown appType " + c.str("appType"));
		}
		if (Store.byThirdParty(thirdPartyId, account) != null) {
			return Reply.fail(Codes.THIRD_PARTY_LINKED, "third-party account already linked");
		}
		Store.THIRD_PARTY.put(Store.thirdPartyKey(thirdPartyId, account), u.userId);
		return Reply.ok();
	}
}
