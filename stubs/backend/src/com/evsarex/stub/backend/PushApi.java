/*
 * Backend stand-in (test code, not the real server): the push service, host push.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsarex.config.URLConfig;
import com.igexin.sdk.PushManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Binding the push client id (cid) of a device to the logged-in user, and the push service the
 * push client stand-in fetches its messages from: what is sent to a user waits for each of their
 * cids until that cid fetches it.
 */
final class PushApi {

	/** The messages waiting for each account: {cid, payload, taskid, messageid}, oldest first. */
	private static final Map<User, List<JSONObject>> WAITING = new java.util.WeakHashMap<User, List<JSONObject>>();
	private static long nextMessageId = 1;

	private PushApi() {
	}

	static void routes() {
		Backend.route("POST", URLConfig.SET_CID, PushApi::setCid);
		Backend.route("DELETE", URLConfig.UNBINGD_CID, PushApi::unbindCid);
		Backend.route("GET", PushManager.PULL_URL, PushApi::pull);
	}

	/** Sends a payload (the app's push JSON) to every cid bound to that user (none to one not kept here). */
	static void send(String userId, JSONObject payload) {
		User u = Store.user(userId);
		for (String cid : u == null ? java.util.Collections.<String>emptySet() : u.cids) {
			JSONObject m = new JSONObject();
			m.put("cid", cid);
			m.put("payload", payload.toJSONString());
			m.put("taskid", "task" + nextMessageId);
			m.put("messageid", "msg" + nextMessageId++);
			Store.listOf(WAITING, u).add(m);
		}
	}

	/** GET PushManager.PULL_URL: cid; the messages waiting for it, which are taken off. */
	static Reply pull(Call c) {
		String cid = c.need("cid");
		JSONArray taken = new JSONArray();
		for (User u : Store.USERS.values()) {
			for (Iterator<JSONObject> it = Store.listOf(WAITING, u).iterator(); it.hasNext();) {
				JSONObject m = it.next();
				if (m.getString("cid").equals(cid)) {
					taken.add(m);
					it.remove();
				}
			}
		}
		return Reply.ok(taken);
	}

	/** POST SET_CID (push/cid): userId (the session's), cid. A cid belongs to one user at a time. */
	static Reply setCid(Call c) {
		User u = c.userMatching("userId");
		String cid = c.need("cid");
		for (User other : Store.USERS.values()) {
			other.cids.remove(cid);
		}
		u.cids.add(cid);
		return Reply.ok();
	}

	/** DELETE UNBINGD_CID (push/unbindcid): userId (the session's), cid, which must be bound to them. */
	static Reply unbindCid(Call c) {
		User u = c.userMatching("userId");
		String cid = c.need("cid");
		if (!u.cids.remove(cid)) {
			return Reply.fail(Codes.CID_NOT_BOUND, "cid " + cid + " is not bound to user " + u.userId);
		}
		return Reply.ok();
	}
}
