/*
 * Backend stand-in (test code, not the real server): the app settings service, host setting.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsarex.config.URLConfig;

import java.util.ArrayList;

/**
 * The user's third-party records at one URL (AUTHORIZATION and EDIT_AUTHORIZ are the same): a
 * sign-in account linked to the user, or a share platform the user authorised. Each record keeps
 * what the app sent, an id, and activeFlag "y" while it is in force ("n" once withdrawn).
 */
final class SettingApi {

	/** PUT or DELETE: no record of the logged-in user has that id. */
	static final String NO_SUCH_RECORD = "mx2020011";

	private SettingApi() {
	}

	static void routes() {
		Backend.route("POST", URLConfig.AUTHORIZATION, SettingApi::linkThirdParty);
		Backend.route("GET", URLConfig.EDIT_AUTHORIZ, SettingApi::records);
		Backend.route("PUT", URLConfig.EDIT_AUTHORIZ, SettingApi::renewRecord);
		Backend.route("DELETE", URLConfig.EDIT_AUTHORIZ, SettingApi::withdrawRecord);
	}

	private static void appType(Call c) {
		if (c.needInt("appType") != 1) {
			throw new Call.Fail(Codes.BAD_PARAM, "unknown appType " + c.str("appType"));
		}
	}

	/** The active record of any user for that platform id, name and account, or null. */
	private static JSONObject activeRecord(int thirdPartyId, String name, String account) {
		for (User u : Store.USERS.values()) {
			for (JSONObject r : Store.thirdPartyRecords(u)) {
				if (r.getIntValue("thirdPartyId") == thirdPartyId && name.equals(r.getString("thirdPartyName"))
						&& account.equals(r.getString("thirdPartyLoginAccount")) && "y".equals(r.getString("activeFlag"))) {
					return r;
				}
			}
		}
		return null;
	}

	/** The logged-in user's record whose id is the parameter, which must be there. */
	private static JSONObject ownRecord(Call c, User u, String param) {
		int id = c.needInt(param);
		for (JSONObject r : Store.thirdPartyRecords(u)) {
			if (r.getIntValue("id") == id) {
				return r;
			}
		}
		throw new Call.Fail(NO_SUCH_RECORD, "no third-party record " + id);
	}

	private static JSONObject idOnly(JSONObject record) {
		JSONObject data = new JSONObject(true);
		data.put("id", record.getIntValue("id"));
		return data;
	}

	/**
	 * POST AUTHORIZATION (thirdParty), session required: thirdPartyId, thirdPartyLoginAccount,
	 * thirdPartyName, thirdPartyDb, thirdPartyKey, appType 1. Sign-in linking sends 1 Weibo or
	 * 4 WeChat, the platform's uid or unionid, "SinaWeibo" or "WeiXin" and the platform profile as
	 * JSON text; THREELOGIN_URL then logs that account in. A share-platform authorisation sends 1,
	 * the user's own id, the share platform's name and its exported db. A record in force for the
	 * same id, name and account, or an account linked to someone else, is refused. Answers the new
	 * record's id.
	 */
	static Reply linkThirdParty(Call c) {
		User u = c.user();
		int thirdPartyId = c.needInt("thirdPartyId");
		String account = c.need("thirdPartyLoginAccount");
		String name = c.need("thirdPartyName");
		String db = c.need("thirdPartyDb");
		String key = c.need("thirdPartyKey");
		appType(c);
		User linked = Store.byThirdParty(thirdPartyId, account);
		if ((linked != null && linked != u) || activeRecord(thirdPartyId, name, account) != null) {
			return Reply.fail(Codes.THIRD_PARTY_LINKED, "third-party account already linked");
		}
		return Reply.ok(idOnly(addRecord(u, thirdPartyId, name, account, db, key)));
	}

	/** Adds a record in force to the user's records, links its account to the user, and returns it. */
	static JSONObject addRecord(User u, int thirdPartyId, String name, String account, String db, String key) {
		Store.THIRD_PARTY.put(Store.thirdPartyKey(thirdPartyId, account), u.userId);
		JSONObject r = new JSONObject(true);
		r.put("id", Store.nextThirdPartyRecordId++);
		r.put("thirdPartyId", thirdPartyId);
		r.put("thirdPartyName", name);
		r.put("thirdPartyLoginAccount", account);
		r.put("thirdPartyDb", db);
		r.put("thirdPartyKey", key);
		r.put("activeFlag", "y");
		Store.thirdPartyRecords(u).add(r);
		return r;
	}

	/** GET EDIT_AUTHORIZ, session required: appType 1; the user's records [{id, thirdPartyName, thirdPartyDb, activeFlag}]. */
	static Reply records(Call c) {
		User u = c.user();
		appType(c);
		JSONArray list = new JSONArray();
		for (JSONObject r : Store.thirdPartyRecords(u)) {
			JSONObject row = new JSONObject(true);
			for (String field : new String[] {"id", "thirdPartyName", "thirdPartyDb", "activeFlag"}) {
				row.put(field, r.get(field));
			}
			list.add(row);
		}
		return Reply.ok(list);
	}

	/**
	 * PUT EDIT_AUTHORIZ, session required: id (one of the user's records), thirdPartyDb,
	 * thirdPartyKey, activeFlag, appType 1. Puts the record in force again with the new db and key.
	 */
	static Reply renewRecord(Call c) {
		User u = c.user();
		JSONObject r = ownRecord(c, u, "id");
		String db = c.need("thirdPartyDb");
		String key = c.need("thirdPartyKey");
		String flag = c.need("activeFlag");
		appType(c);
		r.put("thirdPartyDb", db);
		r.put("thirdPartyKey", key);
		r.put("activeFlag", flag);
		return Reply.ok(idOnly(r));
	}

	/**
	 * DELETE EDIT_AUTHORIZ, session required: recordId (one of the user's records), appType 1.
	 * Withdraws the record (activeFlag "n"); a sign-in link goes with the last record in force.
	 */
	static Reply withdrawRecord(Call c) {
		User u = c.user();
		JSONObject r = ownRecord(c, u, "recordId");
		appType(c);
		r.put("activeFlag", "n");
		int thirdPartyId = r.getIntValue("thirdPartyId");
		String account = r.getString("thirdPartyLoginAccount");
		for (JSONObject other : Store.thirdPartyRecords(u)) {
			if (other.getIntValue("thirdPartyId") == thirdPartyId && account.equals(other.getString("thirdPartyLoginAccount"))
					&& "y".equals(other.getString("activeFlag"))) {
				return Reply.ok();
			}
		}
		Store.THIRD_PARTY.remove(Store.thirdPartyKey(thirdPartyId, account));
		return Reply.ok();
	}

	// ---- test controls (through SettingsApi's /_stub/settings/...) ----

	/** All of that user's records, with every field kept. */
	static Reply recordsOf(String userId) {
		User u = Store.user(userId);
		return u == null ? Reply.fail(Codes.ACCOUNT_NOT_FOUND, "no such user")
				: Reply.ok(new JSONArray(new ArrayList<Object>(Store.thirdPartyRecords(u))));
	}
}
