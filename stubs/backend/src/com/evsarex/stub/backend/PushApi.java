/*
 * Backend stand-in (test code, not the real server): the push service, host push.
 */
package com.evsarex.stub.backend;

import com.evsarex.config.URLConfig;

/** Binding the push client id (cid) of a device to the logged-in user. */
final class PushApi {

	private PushApi() {
	}

	static void routes() {
		Backend.route("POST", URLConfig.SET_CID, PushApi::setCid);
		Backend.route("DELETE", URLConfig.UNBINGD_CID, PushApi::unbindCid);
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
