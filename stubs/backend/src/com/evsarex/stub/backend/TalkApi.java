/*
 * Backend stand-in (test code, not the real server): the chat group service, host talk.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.evsarex.config.URLConfig;

/** Chat groups (rooms). */
final class TalkApi {

	private TalkApi() {
	}

	static void routes() {
		Backend.route("GET", URLConfig.CHAT_GRUOP_LIST, TalkApi::groupList);
		Backend.route("GET", URLConfig.CHAT_GRUOP_BASE, TalkApi::group);
	}

	/** GET CHAT_GRUOP_LIST (chatrooms): the groups the session's user is in, [{id, roomName, ...}]. */
	static Reply groupList(Call c) {
		User u = c.user();
		JSONArray list = new JSONArray();
		for (Store.Room r : Store.ROOMS.values()) {
			if (r.members.contains(u.userId)) {
				list.add(r.info);
			}
		}
		return Reply.ok(list);
	}

	/** GET CHAT_GRUOP_BASE (chatrooms/{id}): one group. */
	static Reply group(Call c) {
		c.user();
		Store.Room r = Store.ROOMS.get(c.pathArg(0));
		if (r == null) {
			return Reply.fail(Codes.NO_SUCH_ROOM, "no chat group " + c.pathArg(0));
		}
		return Reply.ok(r.info);
	}
}
