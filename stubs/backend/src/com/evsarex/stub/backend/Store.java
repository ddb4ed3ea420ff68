/*
 * Backend stand-in (test code, not the real server): everything it keeps, in memory.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Users, logins (token to userId), third-party links, chat groups; the codes sent are in
 * {@link Outbox}. Handlers run one at a time under {@link #LOCK}.
 */
public final class Store {

	/** Held while a handler runs, so handlers need no locking of their own. */
	static final Object LOCK = new Object();

	/** A chat group: what the app is sent about it, and who is in it. */
	public static final class Room {
		public final String id;
		public final JSONObject info = new JSONObject(true);
		public final Set<String> members = new LinkedHashSet<String>();

		Room(String id) {
			this.id = id;
			info.put("id", Integer.parseInt(id));
		}
	}

	static final Map<String, User> USERS = new LinkedHashMap<String, User>();
	static final Map<String, String> SESSIONS = new LinkedHashMap<String, String>();
	/** Third-party links: {@link #thirdPartyKey} of a platform account to the userId it signs in as. */
	static final Map<String, String> THIRD_PARTY = new LinkedHashMap<String, String>();
	static final Map<String, Room> ROOMS = new LinkedHashMap<String, Room>();

	private static long nextUserId = 10001;
	private static int nextRoomId = 1;

	private Store() {
	}

	/** Forgets everything. */
	static void reset() {
		USERS.clear();
		SESSIONS.clear();
		THIRD_PARTY.clear();
		ROOMS.clear();
		clearMe();
		clearSettings();
		Outbox.clear();
		FeedApi.reset();
		nextUserId = 10001;
		nextRoomId = 1;
		UPLOADS.clear();
		ActivitiesApi.reset();
		WalletApi.reset();
		resetSocial();
	}

	/** A new account with the next numeric id. */
	static User newUser() {
		User u = new User(String.valueOf(nextUserId++));
		USERS.put(u.userId, u);
		return u;
	}

	static User user(String userId) {
		return userId == null ? null : USERS.get(userId);
	}

	/** The account with that phone number (digits, with country code) or e-mail, or null. */
	static User byAccount(String account) {
		String t = Outbox.target(account);
		if (t.length() == 0) {
			return null;
		}
		for (User u : USERS.values()) {
			if (t.equals(u.phoneNo) || t.equals(u.email)) {
				return u;
			}
		}
		return null;
	}

	/** The key of a third-party account in {@link #THIRD_PARTY}: platform id and account. */
	static String thirdPartyKey(int thirdPartyId, String account) {
		return thirdPartyId + ":" + account;
	}

	/** The user that third-party account is linked to, or null. */
	static User byThirdParty(int thirdPartyId, String account) {
		return user(THIRD_PARTY.get(thirdPartyKey(thirdPartyId, account)));
	}

	/** Starts a login and returns its token. */
	static String login(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		SESSIONS.put(token, u.userId);
		return token;
	}

	/** The user of a live login whose id and token came in the headers, or null. */
	static User sessionUser(String userId, String token) {
		if (userId == null || token == null) {
			return null;
		}
		String owner = SESSIONS.get(token);
		return owner != null && owner.equals(userId) ? USERS.get(owner) : null;
	}

	/** A new chat group with the next id, holding those members. */
	static Room newRoom(String roomName, String... memberIds) {
		Room r = new Room(String.valueOf(nextRoomId++));
		r.info.put("roomName", roomName);
		for (String m : memberIds) {
			r.members.add(m);
		}
		ROOMS.put(r.id, r);
		return r;
	}

	/**
	 * Market: the shops each user follows. Keyed by the User object, so a reset (which makes new
	 * User objects, reusing ids) starts them empty. Collected goods are COLLECTED_GOODS below.
	 */
	static final Map<User, Set<Long>> FOLLOWED_SHOPS = new java.util.WeakHashMap<User, Set<Long>>();
	/** Market: the shop posts (market.json "posts") each user likes, kept like FOLLOWED_SHOPS. */
	static final Map<User, Set<Long>> LIKED_SHOP_POSTS = new java.util.WeakHashMap<User, Set<Long>>();
	// ---- the "me" tab, profile pages and collections (posts and collected posts: FeedApi) ----

	/** userId to the ids of the goods they collected, newest first. */
	static final Map<String, java.util.List<Long>> COLLECTED_GOODS = new LinkedHashMap<String, java.util.List<Long>>();
	/** Avatar file path on the image host ("/avatar/<userId>/<n>.<ext>") to the uploaded bytes. */
	static final Map<String, byte[]> AVATAR_FILES = new LinkedHashMap<String, byte[]>();
	private static int nextAvatarNo = 1;

	/** Ids of the users that user follows. */
	static java.util.List<String> following(String userId) {
		return new java.util.ArrayList<String>(follows(userId));
	}

	/** Ids of the users that follow that user. */
	static java.util.List<String> followers(String userId) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (Map.Entry<String, Set<String>> f : FOLLOWS.entrySet()) {
			if (f.getValue().contains(userId)) {
				out.add(f.getKey());
			}
		}
		return out;
	}

	/** The live list of a user's collected goods ids (created on first use). */
	static java.util.List<Long> collected(Map<String, java.util.List<Long>> map, String userId) {
		java.util.List<Long> l = map.get(userId);
		if (l == null) {
			l = new java.util.ArrayList<Long>();
			map.put(userId, l);
		}
		return l;
	}

	/** The next number for an uploaded avatar file. */
	static int nextAvatarNo() {
		return nextAvatarNo++;
	}

	private static void clearMe() {
		COLLECTED_GOODS.clear();
		AVATAR_FILES.clear();
		nextAvatarNo = 1;
	}

	// ---- settings: blacklists, message reminders, locations, uploaded files, feedback ----

	/** userId to the ids of the users they have blocked, in the order blocked. */
	static final Map<String, Set<String>> BLOCKED = new LinkedHashMap<String, Set<String>>();
	/** userId to the message reminder settings last sent (SET_MESSAGE_REMAIND). */
	static final Map<String, JSONObject> REMINDERS = new LinkedHashMap<String, JSONObject>();
	/** userId to the last position posted (FANS_LOCATION): x, y, gender, visibility. */
	static final Map<String, JSONObject> POSITIONS = new LinkedHashMap<String, JSONObject>();
	/** URL the stand-in gave an uploaded file to that file. */
	static final Map<String, Multipart.FilePart> FILES = new LinkedHashMap<String, Multipart.FilePart>();
	/** Feedback received, oldest first. */
	static final java.util.List<JSONObject> FEEDBACK = new java.util.ArrayList<JSONObject>();

	/** The users that user has blocked (a live set, created on first use). */
	static Set<String> blocked(String userId) {
		Set<String> s = BLOCKED.get(userId);
		if (s == null) {
			s = new LinkedHashSet<String>();
			BLOCKED.put(userId, s);
		}
		return s;
	}

	private static void clearSettings() {
		BLOCKED.clear();
		REMINDERS.clear();
		POSITIONS.clear();
		FILES.clear();
		FEEDBACK.clear();
	}

	// ---- card bags and shipping addresses ----
	// Kept per account object, so that reset(), which drops the accounts, drops these with them.

	/** Each account's cards, in the order received: {couponsId, couponCode, orderId, goodsId, used}. */
	static final Map<User, java.util.List<JSONObject>> CARDS = new java.util.WeakHashMap<User, java.util.List<JSONObject>>();
	/** What happened to each account's cards, oldest first (the card records). */
	static final Map<User, java.util.List<JSONObject>> CARD_RECORDS = new java.util.WeakHashMap<User, java.util.List<JSONObject>>();
	/** Each account's shipping addresses, in the order added. */
	static final Map<User, java.util.List<JSONObject>> ADDRESSES = new java.util.WeakHashMap<User, java.util.List<JSONObject>>();
	private static long nextCardId = 90001;
	private static long nextAddressId = 1;

	/** The account's list in that map, made empty on first use. */
	static java.util.List<JSONObject> listOf(Map<User, java.util.List<JSONObject>> map, User u) {
		java.util.List<JSONObject> l = map.get(u);
		if (l == null) {
			l = new java.util.ArrayList<JSONObject>();
			map.put(u, l);
		}
		return l;
	}

	static long newCardId() {
		return nextCardId++;
	}

	static long newAddressId() {
		return nextAddressId++;
	}

	/** Uploaded files: the path answered to the app, to the bytes sent. */
	static final Map<String, byte[]> UPLOADS = new LinkedHashMap<String, byte[]>();

	// ---- friends (FriendApi): follows, remarks, friend groups, reports, last locations ----

	/** A friend group of one user: its members are user ids. */
	public static final class FriendGroup {
		public final int id;
		public final String owner;
		public String name;
		public final Set<String> members = new LinkedHashSet<String>();

		FriendGroup(int id, String owner, String name) {
			this.id = id;
			this.owner = owner;
			this.name = name;
		}
	}

	/** A user's last posted location: longitude x, latitude y, when (ms), shown to others or not. */
	public static final class Location {
		public double x;
		public double y;
		public long time;
		public boolean visible;
	}

	/** userId to the ids that user follows (a follow both ways makes friends). */
	static final Map<String, Set<String>> FOLLOWS = new LinkedHashMap<String, Set<String>>();
	/** "userId:otherId" to the remark userId gave otherId. */
	static final Map<String, String> REMARKS = new LinkedHashMap<String, String>();
	static final Map<Integer, FriendGroup> FRIEND_GROUPS = new LinkedHashMap<Integer, FriendGroup>();
	/** Reports sent: {reporter, user (or room, activity), typeIds, content}. */
	static final java.util.List<JSONObject> REPORTS = new java.util.ArrayList<JSONObject>();
	static final Map<String, Location> LOCATIONS = new LinkedHashMap<String, Location>();
	private static int nextFriendGroupId = 1;

	private static void resetSocial() {
		FOLLOWS.clear();
		REMARKS.clear();
		FRIEND_GROUPS.clear();
		REPORTS.clear();
		LOCATIONS.clear();
		nextFriendGroupId = 1;
	}

	/** The ids that user follows (a live set). */
	static Set<String> follows(String userId) {
		Set<String> s = FOLLOWS.get(userId);
		if (s == null) {
			s = new LinkedHashSet<String>();
			FOLLOWS.put(userId, s);
		}
		return s;
	}

	static FriendGroup newFriendGroup(String owner, String name) {
		FriendGroup g = new FriendGroup(nextFriendGroupId++, owner, name);
		FRIEND_GROUPS.put(g.id, g);
		return g;
	}

	// ---- shaking (ShakeApi): per account, so reset() drops them with the accounts ----

	/** Each account's current shake token (rotates on every win). */
	static final Map<User, String> SHAKE_TOKENS = new java.util.WeakHashMap<User, String>();
	/** What each account won by shaking, oldest first. */
	static final Map<User, java.util.List<JSONObject>> SHAKE_WINS = new java.util.WeakHashMap<User, java.util.List<JSONObject>>();
	/** Each account's last shake: {no (counts up), time, city, longitude, latitude}. */
	static final Map<User, JSONObject> LAST_SHAKES = new java.util.WeakHashMap<User, JSONObject>();

	// ---- third-party records (SettingApi): per account, so reset() drops them with the accounts ----

	/** Each account's third-party records (sign-in links, share-platform authorisations), oldest first. */
	static final Map<User, java.util.List<JSONObject>> THIRD_PARTY_RECORDS = new java.util.WeakHashMap<User, java.util.List<JSONObject>>();
	/** The id the next third-party record gets. */
	static int nextThirdPartyRecordId = 1;

	/** That account's third-party records (a live list). */
	static java.util.List<JSONObject> thirdPartyRecords(User u) {
		java.util.List<JSONObject> list = THIRD_PARTY_RECORDS.get(u);
		if (list == null) {
			list = new java.util.ArrayList<JSONObject>();
			THIRD_PARTY_RECORDS.put(u, list);
		}
		return list;
	}

	// ---- shopping: coupons received and orders, per account, so reset() drops them with the accounts ----

	/** The goods ids of the coupons each account has received (each coupon once per account). */
	static final Map<User, Set<String>> COUPONS_RECEIVED = new java.util.WeakHashMap<User, Set<String>>();
	/** Each account's goods orders by order number: {orderId, shopId, goodsId, goodsName, goodsCount, goodsPrice, paid}. */
	static final Map<User, Map<String, JSONObject>> ORDERS = new java.util.WeakHashMap<User, Map<String, JSONObject>>();
	private static long nextOrderNo = 1;

	/** The account's received coupons (a live set, created on first use). */
	static Set<String> couponsReceived(User u) {
		Set<String> s = COUPONS_RECEIVED.get(u);
		if (s == null) {
			s = new LinkedHashSet<String>();
			COUPONS_RECEIVED.put(u, s);
		}
		return s;
	}

	/** The account's orders (a live map, created on first use). */
	static Map<String, JSONObject> orders(User u) {
		Map<String, JSONObject> m = ORDERS.get(u);
		if (m == null) {
			m = new LinkedHashMap<String, JSONObject>();
			ORDERS.put(u, m);
		}
		return m;
	}

	/** A new order number. */
	static String newOrderNo() {
		return String.format("GO%010d", nextOrderNo++);
	}
}
