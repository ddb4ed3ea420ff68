/*
 * Backend stand-in (test code, not the real server): the chat group service's management calls,
 * host talk (creating, members and roles, renaming, my nickname, invitation keys, dissolving,
 * reports). The list and one group's lookup are in TalkApi.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsarex.config.URLConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Groups keep their members (Store.Room.members) with a role each (1 member, 2 admin, 3 owner), a
 * nickname each may set for himself, and an invitation key: whoever holds the key may join, and
 * resetting it makes the old one useless. The room's info carries nowCnt and maxCnt as the lists
 * show them. Members added, joining, leaving or removed and a new name reach the members (and the
 * one removed) as group notices.
 */
final class GroupApi {

	static final int ROLE_MEMBER = 1;
	static final int ROLE_ADMIN = 2;
	static final int ROLE_OWNER = 3;
	/** Most members a group can hold. */
	static final int MAX_MEMBERS = 100;

	/** Not a member of that group. */
	static final String NOT_MEMBER = "mx1501005";
	/** The caller's role does not allow that. */
	static final String NOT_ALLOWED = "mx1501006";
	/** The invitation key does not (or no longer) open that group. */
	static final String BAD_KEY = "mx1501007";
	/** The group is full. */
	static final String ROOM_FULL = "mx1501008";
	/** No user with that id. */
	static final String NO_SUCH_USER = "mx1501009";

	/** What a room keeps besides its members; keyed by the Room, so a reset starts afresh. */
	private static final class State {
		final Map<String, Integer> roles = new LinkedHashMap<String, Integer>();
		final Map<String, String> nickNames = new LinkedHashMap<String, String>();
		String key = newKey();
	}

	private static final Map<Store.Room, State> STATES = new java.util.WeakHashMap<Store.Room, State>();

	private GroupApi() {
	}

	static void routes() {
		Backend.route("POST", URLConfig.CHAT_GRUOP_CREATE, GroupApi::create);
		Backend.route("GET", URLConfig.CHAT_GRUOP_INFO, GroupApi::participants);
		Backend.route("PUT", URLConfig.CHAT_GRUOP_UPDATE, GroupApi::rename);
		Backend.route("POST", URLConfig.CHAT_GRUOP_ADD_MEMBER, GroupApi::addMembers);
		Backend.route("POST", URLConfig.CHAT_GRUOP_ADD_LINK, GroupApi::link);
		Backend.route("DELETE", URLConfig.CHAT_GRUOP_DELETE_MEMBER, GroupApi::removeMember);
		Backend.route("POST", URLConfig.CHAT_GROUP_SET_MANAGER, GroupApi::setManager);
		Backend.route("PUT", URLConfig.CHAT_GROUP_SET_MY_NICKNAME, GroupApi::setMyNickName);
		Backend.route("DELETE", URLConfig.CHAT_GROUP_DISSOLVE, GroupApi::dissolve);
		Backend.route("POST", URLConfig.CHAT_GROUP_RESET_QRCODE, GroupApi::resetKey);
		Backend.route("POST", URLConfig.CHAT_GROUP_REPORT, GroupApi::report);
	}

	private static String newKey() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
	}

	private static State state(Store.Room r) {
		State s = STATES.get(r);
		if (s == null) {
			s = new State();
			STATES.put(r, s);
		}
		return s;
	}

	static int role(Store.Room r, String userId) {
		if (!r.members.contains(userId)) {
			return 0;
		}
		Integer role = state(r).roles.get(userId);
		return role == null ? ROLE_MEMBER : role;
	}

	/** The room of the URL, which the caller must be in. */
	private static Store.Room myRoom(Call c, User me) {
		Store.Room r = Store.ROOMS.get(c.pathArg(0));
		if (r == null) {
			throw new Call.Fail(Codes.NO_SUCH_ROOM, "no chat group " + c.pathArg(0));
		}
		if (!r.members.contains(me.userId)) {
			throw new Call.Fail(NOT_MEMBER, "not in chat group " + r.id);
		}
		return r;
	}

	private static void need(boolean allowed, String what) {
		if (!allowed) {
			throw new Call.Fail(NOT_ALLOWED, what);
		}
	}

	/** The ids of a comma (or "|") separated list, each an existing user. */
	private static String[] users(String ids) {
		String[] list = ids.split("[,|]");
		for (int i = 0; i < list.length; i++) {
			list[i] = list[i].trim();
			if (Store.user(list[i]) == null) {
				throw new Call.Fail(NO_SUCH_USER, "no user " + list[i]);
			}
		}
		return list;
	}

	/** Puts the users into the room as members (those in it already stay as they are). */
	private static void join(Store.Room r, String... userIds) {
		int adding = 0;
		for (String id : userIds) {
			adding += r.members.contains(id) ? 0 : 1;
		}
		if (r.members.size() + adding > MAX_MEMBERS) {
			throw new Call.Fail(ROOM_FULL, "chat group " + r.id + " is full");
		}
		for (String id : userIds) {
			r.members.add(id);
		}
		counted(r);
	}

	private static void counted(Store.Room r) {
		r.info.put("nowCnt", r.members.size());
		r.info.put("maxCnt", MAX_MEMBERS);
	}

	/** The shown names of the users (ids) in r, joined by ", ". */
	private static String names(Store.Room r, String... userIds) {
		StringBuilder names = new StringBuilder();
		for (String id : userIds) {
			names.append(names.length() == 0 ? "" : ", ").append(nickName(r, Store.user(id)));
		}
		return names.toString();
	}

	/** The shown name of a member: his group nickname, else his own. */
	static String nickName(Store.Room r, User u) {
		String nick = state(r).nickNames.get(u.userId);
		return nick != null && nick.length() > 0 ? nick : u.nickName;
	}

	/** POST CHAT_GRUOP_CREATE (chatrooms) {roomName, participants "id,id"}: the caller owns the new group. */
	static Reply create(Call c) {
		User me = c.user();
		Store.Room r = Store.newRoom(c.need("roomName"), me.userId);
		state(r).roles.put(me.userId, ROLE_OWNER);
		String others = c.optText("participants");
		String[] added = others.length() == 0 ? new String[0] : users(others);
		join(r, added);
		GroupRelay.notice(r, r.members, nickName(r, me) + " added " + names(r, added));
		return Reply.ok(r.info);
	}

	/** GET CHAT_GRUOP_INFO (chatrooms/{id}/participants): {id, roomName, participantList[{userId, nickName, photoUrl, role}], qrcodeUrl (the image of the group's code)}. */
	static Reply participants(Call c) {
		Store.Room r = myRoom(c, c.user());
		JSONObject d = new JSONObject(true);
		d.putAll(r.info);
		JSONArray list = new JSONArray();
		for (String id : r.members) {
			User u = Store.user(id);
			JSONObject m = new JSONObject(true);
			m.put("userId", Long.parseLong(id));
			m.put("nickName", nickName(r, u));
			m.put("photoUrl", FriendApi.avatar(u));
			m.put("role", role(r, id));
			list.add(m);
		}
		d.put("participantList", list);
		d.put("qrcodeUrl", QrCodeApi.groupCodeUrl(r.id, state(r).key));
		return Reply.ok(d);
	}

	/** PUT CHAT_GRUOP_UPDATE (chatrooms/{id}) {roomName}: owner or admin. */
	static Reply rename(Call c) {
		User me = c.user();
		Store.Room r = myRoom(c, me);
		need(role(r, me.userId) >= ROLE_ADMIN, "only the owner or an admin renames a group");
		r.info.put("roomName", c.need("roomName"));
		GroupRelay.notice(r, r.members, nickName(r, me) + " renamed the group " + r.info.getString("roomName"));
		return Reply.ok(r.info);
	}

	/**
	 * POST CHAT_GRUOP_ADD_MEMBER (chatrooms/{id}/participants): with "key" the caller joins by the
	 * invitation key; else a member adds "participants" ("id,id").
	 */
	static Reply addMembers(Call c) {
		User me = c.user();
		String key = c.optText("key");
		if (key.length() > 0) {
			Store.Room r = Store.ROOMS.get(c.pathArg(0));
			if (r == null) {
				return Reply.fail(Codes.NO_SUCH_ROOM, "no chat group " + c.pathArg(0));
			}
			if (!key.equals(state(r).key)) {
				return Reply.fail(BAD_KEY, "that invitation is not valid for chat group " + r.id);
			}
			join(r, me.userId);
			GroupRelay.notice(r, r.members, nickName(r, me) + " joined the group");
			return Reply.ok(r.info);
		}
		Store.Room r = myRoom(c, me);
		String[] added = users(c.need("participants"));
		join(r, added);
		GroupRelay.notice(r, r.members, nickName(r, me) + " added " + names(r, added));
		return Reply.ok(r.info);
	}

	/** POST CHAT_GRUOP_ADD_LINK (chatrooms/{id}/link): the invitation {roomId, roomName, key, link (the QR code's text)}. */
	static Reply link(Call c) {
		Store.Room r = myRoom(c, c.user());
		return Reply.ok(invitation(r));
	}

	static JSONObject invitation(Store.Room r) {
		JSONObject d = new JSONObject(true);
		d.put("roomId", r.id);
		d.put("roomName", r.info.getString("roomName"));
		d.put("key", state(r).key);
		d.put("link", QrCodeApi.groupCodeText(r.id, state(r).key));
		return d;
	}

	/** POST CHAT_GROUP_RESET_QRCODE (chatrooms/{id}/qrcode): owner or admin; a new key, the old one no longer opens the group. */
	static Reply resetKey(Call c) {
		User me = c.user();
		Store.Room r = myRoom(c, me);
		need(role(r, me.userId) >= ROLE_ADMIN, "only the owner or an admin resets the invitation");
		state(r).key = newKey();
		return Reply.ok(invitation(r));
	}

	/**
	 * DELETE CHAT_GRUOP_DELETE_MEMBER (chatrooms/{id}/participant) {userId}: a member leaves (his
	 * own id), or the owner or an admin removes one of lower role. The owner leaves by dissolving.
	 */
	static Reply removeMember(Call c) {
		User me = c.user();
		Store.Room r = myRoom(c, me);
		String id = c.needDigits("userId");
		if (!r.members.contains(id)) {
			return Reply.fail(NOT_MEMBER, "user " + id + " is not in chat group " + r.id);
		}
		int mine = role(r, me.userId);
		if (id.equals(me.userId)) {
			need(mine != ROLE_OWNER, "the owner dissolves the group instead of leaving");
		} else {
			need(mine >= ROLE_ADMIN && role(r, id) < mine, "only the owner or an admin removes members of lower role");
		}
		String notice = id.equals(me.userId) ? nickName(r, me) + " left the group"
				: nickName(r, me) + " removed " + names(r, id);
		List<String> told = new ArrayList<String>(r.members);
		r.members.remove(id);
		if (id.equals(me.userId)) {
			told.remove(id);
		}
		GroupRelay.notice(r, told, notice);
		state(r).roles.remove(id);
		state(r).nickNames.remove(id);
		counted(r);
		return Reply.ok(r.info);
	}

	/** POST CHAT_GROUP_SET_MANAGER (chatrooms/{id}/admin) {userId, role 1|2}: the owner makes a member an admin or takes it back. */
	static Reply setManager(Call c) {
		User me = c.user();
		Store.Room r = myRoom(c, me);
		need(role(r, me.userId) == ROLE_OWNER, "only the owner sets admins");
		String id = c.needDigits("userId");
		int role = c.needInt("role");
		if (!r.members.contains(id) || id.equals(me.userId) || role != ROLE_MEMBER && role != ROLE_ADMIN) {
			return Reply.fail(Codes.BAD_PARAM, "role " + role + " cannot be given to user " + id);
		}
		state(r).roles.put(id, role);
		return Reply.ok();
	}

	/** PUT CHAT_GROUP_SET_MY_NICKNAME (chatrooms/{id}/participants) {nickName}: the caller's name in this group ("" for his own). */
	static Reply setMyNickName(Call c) {
		User me = c.user();
		Store.Room r = myRoom(c, me);
		state(r).nickNames.put(me.userId, c.optText("nickName"));
		return Reply.ok();
	}

	/** DELETE CHAT_GROUP_DISSOLVE (chatrooms/{id}): the owner ends the group. */
	static Reply dissolve(Call c) {
		User me = c.user();
		Store.Room r = myRoom(c, me);
		need(role(r, me.userId) == ROLE_OWNER, "only the owner dissolves a group");
		Store.ROOMS.remove(r.id);
		r.members.clear();
		return Reply.ok();
	}

	/** POST CHAT_GROUP_REPORT (chatrooms/{id}/report) {reportType "1|3", content}: kept with the other reports. */
	static Reply report(Call c) {
		User me = c.user();
		Store.Room r = Store.ROOMS.get(c.pathArg(0));
		if (r == null) {
			return Reply.fail(Codes.NO_SUCH_ROOM, "no chat group " + c.pathArg(0));
		}
		JSONObject rep = new JSONObject(true);
		rep.put("reporter", me.userId);
		rep.put("room", r.id);
		rep.put("typeIds", c.need("reportType"));
		rep.put("content", c.optText("content"));
		Store.REPORTS.add(rep);
		return Reply.ok();
	}
}
