/*
 * Backend stand-in (test code, not the real server): the friends service, host pal
 * (following, friends, remarks, friend groups, reports, people nearby, address-book matching).
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.pinyin.PingYinUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Who follows whom (a follow both ways makes two users friends), remarks, friend groups and their
 * members, reports and the users' last locations, all kept in {@link Store}. Every call needs a
 * live session (headers userId and token).
 */
final class FriendApi {

	/** app: a search found no user. */
	static final String NO_USER_FOUND = "mx1103018";
	/** app: the user whose profile was asked for does not exist. */
	static final String NO_SUCH_USER = "mx1103036";
	/** Followed (a success the address-book screen toasts). */
	static final String FOLLOWED = "mx1103001";
	/** One cannot follow, remark or report oneself. */
	static final String NOT_YOURSELF = "mx1103040";
	/** No friend group with that id among the session user's. */
	static final String NO_SUCH_GROUP = "mx1104004";
	/** Group renamed (a success the group screen toasts). */
	static final String GROUP_RENAMED = "mx1104002";
	/** Group deleted (a success the group screen toasts). */
	static final String GROUP_DELETED = "mx1104003";
	/** Only friends (follows both ways) can be put in a friend group. */
	static final String NOT_A_FRIEND = "mx1104005";
	/** A report reason id that is not among the options. */
	static final String NO_SUCH_REASON = "mx1105001";

	/** Report reasons: ids and texts of GET_REPORT_INFO; 6 is what the app sends when none is ticked. */
	private static final String[][] REPORT_OPTIONS = { { "1", "Pornography or vulgarity" },
			{ "2", "Advertising or spam" }, { "3", "Harassment or abuse" }, { "4", "Fraud" },
			{ "5", "Illegal content" }, { "6", "Other" } };

	private FriendApi() {
	}

	static void routes() {
		// Fixed paths first: the placeholder routes of the same prefix would take them otherwise.
		Backend.route("GET", URLConfig.FANS, FriendApi::friends);
		Backend.route("GET", URLConfig.FANS_SEARCH_CONDITION, FriendApi::search);
		Backend.route("POST", URLConfig.FANS_PHONES, FriendApi::phones);
		Backend.route("POST", URLConfig.FANS_REMARK, FriendApi::remark);
		Backend.route("POST", URLConfig.FANS_LOCATION, FriendApi::location);
		Backend.route("POST", URLConfig.FANS_NEARBY_PEOPLE, FriendApi::nearby);
		Backend.route("GET", URLConfig.FANS_SB_FOLLOWING, FriendApi::followingOf);
		Backend.route("GET", URLConfig.FANS_SB_FOLLOWER, FriendApi::followersOf);
		Backend.route("GET", URLConfig.GET_FRIENDINFO + "%s", FriendApi::friendInfo);
		Backend.route("POST", URLConfig.FANS_OPERATE, FriendApi::follow);
		Backend.route("DELETE", URLConfig.FANS_OPERATE, FriendApi::unfollow);
		Backend.route("GET", URLConfig.GET_REPORT_INFO, FriendApi::reportOptions);
		Backend.route("POST", URLConfig.REPORT_USER, FriendApi::reportUser);
		Backend.route("POST", URLConfig.ADDFRIENDS_TOMULTIPLE, FriendApi::putInGroups);
		Backend.route("GET", URLConfig.GROUP, FriendApi::groups);
		Backend.route("POST", URLConfig.GROUP, FriendApi::createGroup);
		Backend.route("PUT", URLConfig.GROUP_OPERATE, FriendApi::renameGroup);
		Backend.route("DELETE", URLConfig.GROUP_OPERATE, FriendApi::deleteGroup);
		Backend.route("GET", URLConfig.GROUP_FRIENDS, FriendApi::groupMembers);
		Backend.route("POST", URLConfig.GROUP_FRIENDS_ADD, FriendApi::addMembers);
		Backend.route("PUT", URLConfig.GROUP_FRIENDS_REMOVE, FriendApi::removeMembers);
		Backend.route("GET", URLConfig.GROUP_FRIENDS_NOTIN, FriendApi::friendsNotInGroup);
		Backend.route("GET", URLConfig.FIREND_GROUP, FriendApi::groupsOfFriend);
	}

	// ---- relations ----

	private static boolean followsUser(String a, String b) {
		return Store.follows(a).contains(b);
	}

	private static boolean friends(String a, String b) {
		return followsUser(a, b) && followsUser(b, a);
	}

	/** "none", "following", "follower" or "friend": how `other` stands to `me`. */
	static String relationship(String me, String other) {
		boolean out = followsUser(me, other);
		boolean in = followsUser(other, me);
		return out && in ? "friend" : out ? "following" : in ? "follower" : "none";
	}

	private static String remarkOf(String me, String other) {
		String r = Store.REMARKS.get(me + ":" + other);
		return r == null ? "" : r;
	}

	private static int followerCount(String userId) {
		int n = 0;
		for (Set<String> s : Store.FOLLOWS.values()) {
			if (s.contains(userId)) {
				n++;
			}
		}
		return n;
	}

	/** The user named by a path or parameter value, or a failure with the app's "no such user" code. */
	private static User other(String id) {
		User u = Store.user(id);
		if (u == null) {
			throw new Call.Fail(NO_SUCH_USER, "no user " + id);
		}
		return u;
	}

	static String avatar(User u) {
		for (int i = 0; i < u.userAvatarList.size(); i++) {
			JSONObject a = u.userAvatarList.getJSONObject(i);
			if (a.getIntValue("isAvatar") == 1) {
				return a.getString("avatarUrl");
			}
		}
		return null;
	}

	/** A user as a row of the friend lists (FansBean), seen by `me`. */
	private static JSONObject fan(String me, User u) {
		JSONObject f = new JSONObject(true);
		f.put("id", Long.parseLong(u.userId));
		f.put("name", u.nickName);
		String avatar = avatar(u);
		if (avatar != null) {
			f.put("photoUrl", avatar);
		}
		f.put("remark", remarkOf(me, u.userId));
		f.put("sex", u.sex);
		// 1 I follow them, 2 they follow me, 3 both.
		f.put("fansStatus", (followsUser(me, u.userId) ? 1 : 0) + (followsUser(u.userId, me) ? 2 : 0));
		f.put("followState", friends(me, u.userId) ? 1 : 0);
		f.put("role", 0);
		f.put("phoneNo", u.phoneNo);
		return f;
	}

	private static JSONArray fans(String me, Iterable<String> ids) {
		JSONArray list = new JSONArray();
		for (String id : ids) {
			User u = Store.user(id);
			if (u != null) {
				list.add(fan(me, u));
			}
		}
		return list;
	}

	/** The session user's friends: users followed both ways. */
	private static List<String> friendIds(String me) {
		List<String> ids = new ArrayList<String>();
		for (String id : Store.follows(me)) {
			if (followsUser(id, me)) {
				ids.add(id);
			}
		}
		return ids;
	}

	/** GET FANS (friend): the session user's friends, [FansBean]. */
	static Reply friends(Call c) {
		User me = c.user();
		return Reply.ok(fans(me.userId, friendIds(me.userId)));
	}

	/**
	 * GET FANS_SEARCH_CONDITION (friend/users): condition, countryCode. Digits match a phone number
	 * (countryCode + digits, or the whole number) or a user id; anything else a part of a nickname
	 * (any case). Answers {friends:[FansBean], phoneNoQuery (matched by number)}; none found is NO_USER_FOUND.
	 */
	static Reply search(Call c) {
		User me = c.user();
		String condition = c.need("condition");
		String cc = c.optText("countryCode").replace("+", "");
		List<String> ids = new ArrayList<String>();
		boolean byPhone = false;
		for (User u : Store.USERS.values()) {
			if (u == me) {
				continue;
			}
			if (condition.matches("[0-9]+")) {
				if (u.phoneNo.length() > 0 && (u.phoneNo.equals(cc + condition) || u.phoneNo.equals(condition))) {
					ids.add(u.userId);
					byPhone = true;
				} else if (u.userId.equals(condition)) {
					ids.add(u.userId);
				}
			} else if (u.nickName.toLowerCase(Locale.ROOT).contains(condition.toLowerCase(Locale.ROOT))) {
				ids.add(u.userId);
			}
		}
		if (ids.isEmpty()) {
			return Reply.fail(NO_USER_FOUND, "no user matches " + condition);
		}
		JSONObject data = new JSONObject(true);
		data.put("friends", fans(me.userId, ids));
		data.put("phoneNoQuery", byPhone);
		return Reply.ok(data);
	}

	/** GET GET_FRIENDINFO (friend/{id}): that user's profile as the session user sees it (UserBean). */
	static Reply friendInfo(Call c) {
		User me = c.user();
		User u = other(c.pathArg(0));
		JSONObject p = u.profile();
		p.remove("phoneNo");
		p.remove("email");
		p.remove("guide");
		p.put("birthdayItype", u.birthdayViableType);
		p.put("remark", remarkOf(me.userId, u.userId));
		p.put("relationship", u == me ? "none" : relationship(me.userId, u.userId));
		p.put("followingCnt", Store.follows(u.userId).size());
		p.put("followersCnt", followerCount(u.userId));
		return Reply.ok(p);
	}

	/** POST FANS_OPERATE (friend/{id}): the session user follows that user. */
	static Reply follow(Call c) {
		User me = c.user();
		User u = other(c.pathArg(0));
		if (u == me) {
			return Reply.fail(NOT_YOURSELF, "cannot follow yourself");
		}
		Store.follows(me.userId).add(u.userId);
		return Reply.okWithCode(FOLLOWED, null);
	}

	/** DELETE FANS_OPERATE (friend/{id}): unfollows; a friend stops being one and leaves my groups. */
	static Reply unfollow(Call c) {
		User me = c.user();
		User u = other(c.pathArg(0));
		Store.follows(me.userId).remove(u.userId);
		for (Store.FriendGroup g : Store.FRIEND_GROUPS.values()) {
			if (g.owner.equals(me.userId)) {
				g.members.remove(u.userId);
			}
		}
		return Reply.ok();
	}

	/** POST FANS_REMARK (friend/note): userId (the friend), content (empty clears the remark). */
	static Reply remark(Call c) {
		User me = c.user();
		User u = other(c.need("userId"));
		if (u == me) {
			return Reply.fail(NOT_YOURSELF, "cannot remark yourself");
		}
		String content = c.optText("content");
		if (content.length() == 0) {
			Store.REMARKS.remove(me.userId + ":" + u.userId);
		} else {
			Store.REMARKS.put(me.userId + ":" + u.userId, content);
		}
		return Reply.ok();
	}

	/** GET FANS_SB_FOLLOWING (friend/{id}/users): whom that user follows, [FansBean]. */
	static Reply followingOf(Call c) {
		User me = c.user();
		User u = other(c.pathArg(0));
		return Reply.ok(fans(me.userId, page(c, new ArrayList<String>(Store.follows(u.userId)))));
	}

	/** GET FANS_SB_FOLLOWER (friend/{id}/fans): who follows that user, [FansBean]. */
	static Reply followersOf(Call c) {
		User me = c.user();
		User u = other(c.pathArg(0));
		List<String> ids = new ArrayList<String>();
		for (String id : Store.FOLLOWS.keySet()) {
			if (followsUser(id, u.userId)) {
				ids.add(id);
			}
		}
		return Reply.ok(fans(me.userId, page(c, ids)));
	}

	/** One page (page from 0, size; both optional) of a list. */
	private static <T> List<T> page(Call c, List<T> all) {
		int page = (int) c.optLong("page", 0);
		int size = (int) c.optLong("size", Math.max(all.size(), 1));
		if (page < 0 || size <= 0) {
			throw new Call.Fail(Codes.BAD_PARAM, "bad page " + page + " or size " + size);
		}
		int from = Math.min(all.size(), page * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	// ---- address book ----

	/**
	 * POST FANS_PHONES (friend/phones), body {"phones":["8613800000000", ...]}: the numbers that
	 * belong to users, [{id, phone, avatar, name, fans (I follow them already)}]; unknown numbers
	 * are left out.
	 */
	static Reply phones(Call c) {
		User me = c.user();
		JSONArray phones = c.params.getJSONArray("phones");
		if (phones == null) {
			return Reply.fail(Codes.BAD_PARAM, "missing phones");
		}
		JSONArray list = new JSONArray();
		Set<String> seen = new LinkedHashSet<String>();
		for (int i = 0; i < phones.size(); i++) {
			String phone = Outbox.target(phones.getString(i));
			User u = Store.byAccount(phone);
			if (u == null || !seen.add(u.userId)) {
				continue;
			}
			JSONObject p = new JSONObject(true);
			p.put("id", Long.parseLong(u.userId));
			p.put("phone", u.phoneNo);
			p.put("avatar", avatar(u));
			p.put("name", u.nickName);
			p.put("fans", followsUser(me.userId, u.userId));
			list.add(p);
		}
		return Reply.ok(list);
	}

	// ---- nearby ----

	/** POST FANS_LOCATION (friend/location): x (longitude), y (latitude), gender, visibility. */
	static Reply location(Call c) {
		User me = c.user();
		Store.Location l = new Store.Location();
		l.x = c.needDouble("x");
		l.y = c.needDouble("y");
		l.visible = !"false".equals(c.str("visibility"));
		l.time = System.currentTimeMillis();
		Store.LOCATIONS.put(me.userId, l);
		return Reply.ok();
	}

	/**
	 * POST FANS_NEARBY_PEOPLE (friend/nearby/people?page&size): x, y, gender (2 all, 1 men, 0
	 * women), distance (km, 0 any), hour (located within that many hours). Others who posted a
	 * visible location, nearest first, [{id, name, avatar, gender, age, birthdayItype, distance
	 * (km), occupationId, homeTownCode}].
	 */
	static Reply nearby(Call c) {
		final User me = c.user();
		final double x = c.needDouble("x");
		final double y = c.needDouble("y");
		int gender = c.needInt("gender");
		double maxKm = c.optLong("distance", 0);
		long since = System.currentTimeMillis() - c.optLong("hour", 24) * 3600000L;
		List<JSONObject> people = new ArrayList<JSONObject>();
		for (String id : Store.LOCATIONS.keySet()) {
			Store.Location l = Store.LOCATIONS.get(id);
			User u = Store.user(id);
			if (u == null || u == me || !l.visible || l.time < since) {
				continue;
			}
			boolean man = u.sex == 1;
			if ((gender == 1 && !man) || (gender == 0 && man)) {
				continue;
			}
			double km = km(x, y, l.x, l.y);
			if (maxKm > 0 && km > maxKm) {
				continue;
			}
			JSONObject p = new JSONObject(true);
			p.put("id", Long.parseLong(u.userId));
			p.put("name", u.nickName);
			p.put("avatar", avatar(u));
			p.put("gender", man ? 1 : 0);
			p.put("age", age(u.birthday));
			p.put("birthdayItype", u.birthdayViableType);
			p.put("distance", km);
			p.put("occupationId", u.occupation);
			p.put("homeTownCode", u.homeTown);
			people.add(p);
		}
		Collections.sort(people, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance"));
			}
		});
		return Reply.ok(page(c, people));
	}

	/** Great-circle distance in km between two longitude/latitude points. */
	private static double km(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static int age(long birthdaySeconds) {
		if (birthdaySeconds == 0) {
			return 0;
		}
		Calendar born = Calendar.getInstance();
		born.setTimeInMillis(birthdaySeconds * 1000L);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
			age--;
		}
		return Math.max(age, 0);
	}

	// ---- reports ----

	/** GET GET_REPORT_INFO (info/options): the reasons, [{id, desc}]. */
	static Reply reportOptions(Call c) {
		c.user();
		JSONArray list = new JSONArray();
		for (String[] o : REPORT_OPTIONS) {
			JSONObject r = new JSONObject(true);
			r.put("id", Integer.parseInt(o[0]));
			r.put("desc", o[1]);
			list.add(r);
		}
		return Reply.ok(list);
	}

	/** POST REPORT_USER (info): user (id), typeIds ("1|3", each a reason id), content (optional). */
	static Reply reportUser(Call c) {
		User me = c.user();
		User u = other(c.need("user"));
		if (u == me) {
			return Reply.fail(NOT_YOURSELF, "cannot report yourself");
		}
		return keepReport(me, "user", u.userId, c.need("typeIds"), c.optText("content"));
	}

	/**
	 * Keeps a report {reporter, what: id, typeIds, content} with the others (Store.REPORTS), once
	 * each reason is checked to be among the options.
	 */
	static Reply keepReport(User reporter, String what, Object id, String typeIds, String content) {
		JSONObject r = new JSONObject(true);
		r.put("reporter", reporter.userId);
		r.put(what, id);
		r.put("typeIds", checkReasons(typeIds));
		r.put("content", content);
		Store.REPORTS.add(r);
		return Reply.ok();
	}

	/** The report reason ids ("1|3"); fails unless each is among the options. */
	static String checkReasons(String typeIds) {
		for (String id : typeIds.split("\\|")) {
			boolean known = false;
			for (String[] o : REPORT_OPTIONS) {
				known |= o[0].equals(id);
			}
			if (!known) {
				throw new Call.Fail(NO_SUCH_REASON, "no report reason " + id);
			}
		}
		return typeIds;
	}

	// ---- friend groups ----

	/** First letter of the name's spelling, upper case; "#" when it is not a letter. */
	private static String pinYin(String name) {
		String first = PingYinUtil.converterToFirstSpell(name.substring(0, 1));
		char ch = first.length() == 0 ? '#' : Character.toUpperCase(first.charAt(0));
		return ch >= 'A' && ch <= 'Z' ? String.valueOf(ch) : "#";
	}

	/** GroupBean: {id, name, count, pinYin, exist (the given friend is in it)}. */
	private static JSONObject group(Store.FriendGroup g, String friendId) {
		JSONObject o = new JSONObject(true);
		o.put("id", g.id);
		o.put("name", g.name);
		o.put("count", g.members.size());
		o.put("pinYin", pinYin(g.name));
		o.put("exist", friendId != null && g.members.contains(friendId));
		return o;
	}

	private static JSONArray groupsOf(String owner, String friendId) {
		JSONArray list = new JSONArray();
		for (Store.FriendGroup g : Store.FRIEND_GROUPS.values()) {
			if (g.owner.equals(owner)) {
				list.add(group(g, friendId));
			}
		}
		return list;
	}

	/** The session user's group with that id (a path value or parameter). */
	private static Store.FriendGroup myGroup(User me, String id) {
		Store.FriendGroup g = null;
		try {
			g = Store.FRIEND_GROUPS.get(Integer.valueOf(id));
		} catch (NumberFormatException e) {
			// not a group id
		}
		if (g == null || !g.owner.equals(me.userId)) {
			throw new Call.Fail(NO_SUCH_GROUP, "no friend group " + id);
		}
		return g;
	}

	private static String groupName(Call c) {
		String name = c.need("name");
		if (name.length() > 30) {
			throw new Call.Fail(Codes.BAD_PARAM, "group name longer than 30");
		}
		return name;
	}

	/** GET GROUP (group): the session user's groups, [GroupBean]. */
	static Reply groups(Call c) {
		return Reply.ok(groupsOf(c.user().userId, null));
	}

	/** POST GROUP (group): name. Answers the new GroupBean. */
	static Reply createGroup(Call c) {
		User me = c.user();
		Store.FriendGroup g = Store.newFriendGroup(me.userId, groupName(c));
		return Reply.ok(group(g, null));
	}

	/** PUT GROUP_OPERATE (group/{id}): name. */
	static Reply renameGroup(Call c) {
		User me = c.user();
		Store.FriendGroup g = myGroup(me, c.pathArg(0));
		g.name = groupName(c);
		return Reply.okWithCode(GROUP_RENAMED, null);
	}

	/** DELETE GROUP_OPERATE (group/{id}). */
	static Reply deleteGroup(Call c) {
		User me = c.user();
		Store.FriendGroup g = myGroup(me, c.pathArg(0));
		Store.FRIEND_GROUPS.remove(g.id);
		return Reply.okWithCode(GROUP_DELETED, null);
	}

	/** GET GROUP_FRIENDS (group/{id}/friends): the members, [FansBean]. */
	static Reply groupMembers(Call c) {
		User me = c.user();
		return Reply.ok(fans(me.userId, myGroup(me, c.pathArg(0)).members));
	}

	/** GET GROUP_FRIENDS_NOTIN (group/{id}/other/friends): friends not in the group, [FansBean]. */
	static Reply friendsNotInGroup(Call c) {
		User me = c.user();
		Store.FriendGroup g = myGroup(me, c.pathArg(0));
		List<String> ids = friendIds(me.userId);
		ids.removeAll(g.members);
		return Reply.ok(fans(me.userId, ids));
	}

	/** The "fids" of a body {"fids":[...],"gid":n}; gid, when sent, must be the path's group. */
	private static List<String> fids(Call c, Store.FriendGroup g) {
		JSONArray fids = c.params.getJSONArray("fids");
		if (fids == null || fids.isEmpty()) {
			throw new Call.Fail(Codes.BAD_PARAM, "missing fids");
		}
		if (c.str("gid") != null && !c.str("gid").equals(String.valueOf(g.id))) {
			throw new Call.Fail(Codes.BAD_PARAM, "gid " + c.str("gid") + " is not group " + g.id);
		}
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < fids.size(); i++) {
			ids.add(fids.getString(i));
		}
		return ids;
	}

	/** POST GROUP_FRIENDS_ADD (group/{id}/friends), body {"fids":[...],"gid":id}: adds friends. */
	static Reply addMembers(Call c) {
		User me = c.user();
		Store.FriendGroup g = myGroup(me, c.pathArg(0));
		List<String> ids = fids(c, g);
		for (String id : ids) {
			if (!friends(me.userId, id)) {
				return Reply.fail(NOT_A_FRIEND, id + " is not a friend");
			}
		}
		g.members.addAll(ids);
		return Reply.ok();
	}

	/** PUT GROUP_FRIENDS_REMOVE (group/{id}/friends), body {"fids":[...],"gid":id}: removes members. */
	static Reply removeMembers(Call c) {
		User me = c.user();
		Store.FriendGroup g = myGroup(me, c.pathArg(0));
		g.members.removeAll(fids(c, g));
		return Reply.ok();
	}

	/** GET FIREND_GROUP (group/{friendId}/groups): all my groups, exist where that friend is in. */
	static Reply groupsOfFriend(Call c) {
		User me = c.user();
		User u = other(c.pathArg(0));
		return Reply.ok(groupsOf(me.userId, u.userId));
	}

	/** POST ADDFRIENDS_TOMULTIPLE (group/friends/multiple): gids ([id]), friendId. The friend is then in exactly those groups. */
	static Reply putInGroups(Call c) {
		User me = c.user();
		User u = other(c.need("friendId"));
		if (!friends(me.userId, u.userId)) {
			return Reply.fail(NOT_A_FRIEND, u.userId + " is not a friend");
		}
		JSONArray gids = c.params.getJSONArray("gids");
		Set<Store.FriendGroup> chosen = new LinkedHashSet<Store.FriendGroup>();
		for (int i = 0; gids != null && i < gids.size(); i++) {
			chosen.add(myGroup(me, gids.getString(i)));
		}
		for (Store.FriendGroup g : Store.FRIEND_GROUPS.values()) {
			if (g.owner.equals(me.userId)) {
				if (chosen.contains(g)) {
					g.members.add(u.userId);
				} else {
					g.members.remove(u.userId);
				}
			}
		}
		return Reply.ok();
	}
}
