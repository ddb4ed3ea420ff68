/*
 * Backend stand-in (test code, not the real server): the local activities service, host activities.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsarex.config.URLConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Activities per city: those users publish (type 1), kept here with their joins and comments, and
 * the merchants' ones (type 2) with their shops, coupons and the curated subjects, from
 * stubs/backend/data/activities.json (read again on every reset). Times go out as GMT
 * "yyyy-MM-dd HH:mm:ss"; the publish form sends epoch milliseconds.
 */
final class ActivitiesApi {

	/** Activity codes picked by the stand-in. */
	static final String NO_SUCH_ACTIVITY = "mx1801004";
	static final String NOT_CREATOR = "mx1801003";
	static final String ACTIVITY_OVER = "mx1801010";
	static final String ALREADY_JOINED = "mx1801011";
	static final String NOT_JOINED = "mx1801012";
	static final String ACTIVITY_FULL = "mx1801013";
	static final String PHONE_NEEDED = "mx1801014";

	private static final int PAGE_SIZE = 10;
	/** Place limit of an activity a user publishes (the app counts to 500 too). */
	private static final int PERSONAL_LIMIT = 500;

	/** One person's join. */
	static final class Join {
		final String userId;
		final String phone;
		final String explain;

		Join(String userId, String phone, String explain) {
			this.userId = userId;
			this.phone = phone;
			this.explain = explain;
		}
	}

	/** One comment: a review (commentType 1) or a reply (2) to the user parentId. */
	static final class Comment {
		String commenterId;
		String content;
		String pictureUrls;
		String replyToId;
		long time;
	}

	/** One activity. */
	static final class Act {
		int id;
		int type;
		String creatorId = "";
		int cityId;
		int activityTypeId;
		String theme;
		String address;
		String detail = "";
		long start;
		long end;
		double lat;
		double lon;
		int isNeedPhone;
		int userGroupId;
		/** "|"-separated picture URLs. */
		String pictureUrls = "";
		/** 0 published, 2 finished by its creator. */
		int status;
		long created;
		int viewCount;
		int shareCount;
		int personNumber = PERSONAL_LIMIT;
		final Map<String, Join> joins = new LinkedHashMap<String, Join>();
		final List<Comment> comments = new ArrayList<Comment>();
		/** Merchant activities: the shops that host it, the first is the main one; the coupon. */
		JSONArray shops = new JSONArray();
		int hasShake;
		long couponId;
		int couponCount;
		JSONObject coupon = new JSONObject();

		boolean over(long now) {
			return status == 2 || now > end;
		}
	}

	static final Map<Integer, Act> ACTS = new LinkedHashMap<Integer, Act>();
	static final Map<Integer, String> TYPE_NAMES = new LinkedHashMap<Integer, String>();
	static JSONArray types = new JSONArray();
	static JSONArray subjects = new JSONArray();
	private static int nextId = 1;

	private ActivitiesApi() {
	}

	static void routes() {
		reset();
		Backend.route("GET", URLConfig.ACTIVITY_MAIN_URL, ActivitiesApi::home);
		Backend.route("GET", URLConfig.ACTIVITY_SEARCH_URL, ActivitiesApi::search);
		Backend.route("GET", URLConfig.HOME_ACTIVITY, ActivitiesApi::hot);
		Backend.route("GET", URLConfig.ACTIVITY_TYPE_URL, ActivitiesApi::types);
		Backend.route("GET", URLConfig.SUBJECT_LIST_URL + "%s", ActivitiesApi::subject);
		Backend.route("POST", URLConfig.PUBLISH_ACTIVITY_URL, ActivitiesApi::publish);
		Backend.route("PUT", URLConfig.PUBLISH_ACTIVITY_URL, ActivitiesApi::edit);
		Backend.route("GET", URLConfig.ACTIVITY_DETAILS_URL + "%s", ActivitiesApi::details);
		Backend.route("GET", URLConfig.QR_CODE_ACTIVITY_DETAILS_URL + "%s", ActivitiesApi::details);
		Backend.route("PUT", URLConfig.ACTIVITY_BROWSE_COUNT_URL, ActivitiesApi::count);
		Backend.route("POST", URLConfig.CANCEL_JOIN_ACTIVITY_URL, ActivitiesApi::join);
		Backend.route("PUT", URLConfig.CANCEL_JOIN_ACTIVITY_URL, ActivitiesApi::cancelJoin);
		Backend.route("GET", URLConfig.APPLYED_MO_FRIEND_URL, ActivitiesApi::joins);
		Backend.route("GET", URLConfig.ACTIVITY_DETAILS_COMMENT_LIST_URL, ActivitiesApi::comments);
		Backend.route("POST", URLConfig.COMMENT_ACTIVITY_URL, ActivitiesApi::comment);
		Backend.route("PUT", URLConfig.FINISH_ACTIVITY_URL, ActivitiesApi::finish);
		Backend.route("GET", URLConfig.MY_PUBLISH_ACTIVITY_URL, ActivitiesApi::myPublished);
		Backend.route("GET", URLConfig.MY_PARTICIPATION_ACTIVITY_URL, ActivitiesApi::myJoined);
		Backend.route("GET", URLConfig.ACTIVITY_SHOP_URL + "%s", ActivitiesApi::shops);
		Backend.route("GET", URLConfig.GET_ALLACTIVITY, ActivitiesApi::atShop);
		Backend.route("GET", URLConfig.GET_ACTIVITY, ActivitiesApi::latestAtShop);
		Backend.route("POST", URLConfig.REPORT_ACTIVITY_URL, ActivitiesApi::report);
		Backend.route("POST", ActivityControls.ADD, ActivitiesApi::controlAdd);
		Backend.route("POST", ActivityControls.JOIN, ActivitiesApi::controlJoin);
		Backend.route("GET", ActivityControls.GET, ActivitiesApi::controlGet);
		Backend.route("POST", ActivityControls.COMMENT, ActivitiesApi::controlComment);
	}

	// ---- the tests' controls (see ActivityControls) ----

	/** userId, theme, isNeedPhone, startInDays (1 when not given): a public activity of that user in Shenzhen, from then for 3 hours. */
	static Reply controlAdd(Call c) {
		User u = Store.user(c.need("userId"));
		if (u == null) {
			return Reply.fail(Codes.ACCOUNT_NOT_FOUND, "no such user");
		}
		Act a = new Act();
		a.id = nextId++;
		a.type = 1;
		a.creatorId = u.userId;
		a.cityId = 440300;
		a.activityTypeId = 1;
		a.theme = c.need("theme");
		a.address = "Wutong Mountain, Shenzhen";
		a.lat = 22.58;
		a.lon = 114.21;
		a.start = System.currentTimeMillis() + c.optLong("startInDays", 1) * 24 * 3600000L;
		a.end = a.start + 3 * 3600000L;
		a.isNeedPhone = c.needInt("isNeedPhone");
		a.created = System.currentTimeMillis();
		ACTS.put(a.id, a);
		return Reply.ok(a.id);
	}

	/** userId, activityId: that user joins. */
	static Reply controlJoin(Call c) {
		Act a = act(c.need("activityId"));
		String userId = c.need("userId");
		a.joins.put(userId, new Join(userId, "", ""));
		return Reply.ok();
	}

	/** userId, activityId, content: that user reviews the activity. */
	static Reply controlComment(Call c) {
		Comment m = new Comment();
		m.commenterId = c.need("userId");
		m.content = c.need("content");
		m.pictureUrls = "";
		m.time = System.currentTimeMillis();
		addComment(act(c.need("activityId")), m);
		return Reply.ok();
	}

	/** activityId: what the stand-in keeps about it. */
	static Reply controlGet(Call c) {
		Act a = act(c.need("activityId"));
		JSONObject d = new JSONObject(true);
		d.put("activityId", a.id);
		d.put("creatorId", a.creatorId);
		d.put("cityId", a.cityId);
		d.put("theme", a.theme);
		d.put("status", a.status);
		d.put("isNeedPhone", a.isNeedPhone);
		d.put("pictureUrls", a.pictureUrls);
		JSONArray joins = new JSONArray();
		for (Join j : a.joins.values()) {
			JSONObject r = new JSONObject(true);
			r.put("userId", j.userId);
			r.put("phone", j.phone);
			r.put("explain", j.explain);
			joins.add(r);
		}
		d.put("joins", joins);
		JSONArray comments = new JSONArray();
		for (Comment m : a.comments) {
			JSONObject r = new JSONObject(true);
			r.put("commenterId", m.commenterId);
			r.put("content", m.content);
			r.put("pictureUrls", m.pictureUrls);
			comments.add(r);
		}
		d.put("comments", comments);
		return Reply.ok(d);
	}

	/** Forgets what users published and reads the merchants' data again. */
	static void reset() {
		ACTS.clear();
		TYPE_NAMES.clear();
		nextId = 1;
		JSONObject data = loadData();
		types = data.getJSONArray("types");
		for (int i = 0; i < types.size(); i++) {
			TYPE_NAMES.put(types.getJSONObject(i).getIntValue("activityTypeId"),
					types.getJSONObject(i).getString("activityTypeName"));
		}
		subjects = data.getJSONArray("subjects");
		long now = System.currentTimeMillis();
		JSONArray list = data.getJSONArray("merchantActivities");
		for (int i = 0; i < list.size(); i++) {
			JSONObject m = list.getJSONObject(i);
			Act a = new Act();
			a.id = m.getIntValue("activityId");
			a.type = 2;
			a.cityId = m.getIntValue("cityId");
			a.activityTypeId = m.getIntValue("activityTypeId");
			a.theme = m.getString("theme");
			a.detail = m.getString("detail");
			a.address = m.getString("address");
			a.lat = m.getDoubleValue("latitude");
			a.lon = m.getDoubleValue("longitude");
			a.start = now + m.getLongValue("startInHours") * 3600000L;
			a.end = a.start + m.getLongValue("hours") * 3600000L;
			a.created = now - (list.size() - i) * 60000L;
			a.pictureUrls = m.getString("pictureUrls");
			a.personNumber = m.getIntValue("personNumber");
			a.hasShake = m.getIntValue("hasShake");
			a.couponId = m.getLongValue("couponId");
			a.couponCount = m.getIntValue("couponCount");
			if (a.couponId != 0) {
				long cs = now + m.getLongValue("couponInHours") * 3600000L;
				a.coupon.put("couponPicture", m.getString("couponPicture"));
				a.coupon.put("couponDesc", m.getString("couponDesc"));
				a.coupon.put("couponStartTime", gmt(cs));
				a.coupon.put("couponEndTime", gmt(cs + m.getLongValue("couponHours") * 3600000L));
			}
			a.shops = m.getJSONArray("shops");
			ACTS.put(a.id, a);
		}
	}

	private static JSONObject loadData() {
		File f = new File(System.getProperty("backend.data", "stubs/backend/data"), "activities.json");
		try {
			return JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + f.getAbsolutePath(), e);
		}
	}

	// ---- helpers ----

	static String gmt(long millis) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date(millis));
	}

	/** The session's user, or null when the request carries no live login. */
	private static User viewer(Call c) {
		return Store.sessionUser(c.headerUserId, c.headerToken);
	}

	private static Act act(String id) {
		Act a = null;
		try {
			a = ACTS.get(Integer.parseInt(id));
		} catch (NumberFormatException e) {
			// not a number: no such activity
		}
		if (a == null) {
			throw new Call.Fail(NO_SUCH_ACTIVITY, "no activity " + id);
		}
		return a;
	}

	/** Distance in km between two points (haversine). */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return Math.round(6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)) * 100) / 100.0;
	}

	private static double distance(Call c, Act a) {
		String lat = c.str("latitude");
		String lon = c.str("longitude");
		if (lat == null || lon == null) {
			return 0;
		}
		return km(Double.parseDouble(lat), Double.parseDouble(lon), a.lat, a.lon);
	}

	private static String firstPicture(Act a) {
		String p = a.pictureUrls == null ? "" : a.pictureUrls;
		int bar = p.indexOf('|');
		return bar < 0 ? p : p.substring(0, bar);
	}

	private static int mainShopId(Act a) {
		return a.shops.isEmpty() ? 0 : a.shops.getJSONObject(0).getIntValue("shopId");
	}

	/** A row of the lists (home, search, subject). */
	private static JSONObject row(Call c, Act a, User viewer) {
		JSONObject r = new JSONObject(true);
		r.put("activityId", a.id);
		r.put("type", a.type);
		r.put("shopId", mainShopId(a));
		r.put("theme", a.theme);
		r.put("joinNumber", a.joins.size());
		r.put("startTime", gmt(a.start));
		r.put("endTime", gmt(a.end));
		r.put("address", a.address);
		r.put("distance", distance(c, a));
		r.put("activityTypeName", TYPE_NAMES.get(a.activityTypeId));
		r.put("pictureUrl", firstPicture(a));
		r.put("join", viewer != null && a.joins.containsKey(viewer.userId));
		return r;
	}

	/** Public, open activities of a city that the viewer may see (private ones only to their creator). */
	private static List<Act> open(int cityId, User viewer) {
		long now = System.currentTimeMillis();
		List<Act> out = new ArrayList<Act>();
		for (Act a : ACTS.values()) {
			if (a.cityId == cityId && !a.over(now)
					&& (a.userGroupId == 0 || (viewer != null && viewer.userId.equals(a.creatorId)))) {
				out.add(a);
			}
		}
		return out;
	}

	private static <T> List<T> page(List<T> all, int pageIndex) {
		int from = Math.max(0, (pageIndex - 1) * PAGE_SIZE);
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	// ---- lists ----

	/**
	 * GET ACTIVITY_MAIN_URL: cityId, activityTypeId (0 all), activityTime (grid position of the
	 * filter screen: 0 any time, 1 starting within 7 days from now, 2 within 7 to 14 days, other
	 * values within 30 days), type (sort: 1 newest published, 2 most joined, 3 nearest), pageIndex,
	 * longitude, latitude. Answers {activityListBo: page of open activities, subjectListBo: the
	 * city's subjects on page 1}.
	 */
	static Reply home(Call c) {
		final User viewer = viewer(c);
		int cityId = c.needInt("cityId");
		int typeId = c.needInt("activityTypeId");
		int time = c.needInt("activityTime");
		int sort = c.needInt("type");
		int pageIndex = c.needInt("pageIndex");
		final Call call = c;
		long now = System.currentTimeMillis();
		long day = 24 * 3600000L;
		List<Act> all = new ArrayList<Act>();
		for (Act a : open(cityId, viewer)) {
			if (typeId != 0 && a.activityTypeId != typeId) {
				continue;
			}
			if ((time == 1 && a.start > now + 7 * day) || (time == 2 && (a.start <= now + 7 * day || a.start > now + 14 * day))
					|| (time > 2 && a.start > now + 30 * day)) {
				continue;
			}
			all.add(a);
		}
		if (sort == 1) {
			all.sort(Comparator.comparingLong((Act a) -> a.created).reversed());
		} else if (sort == 3) {
			all.sort(Comparator.comparingDouble((Act a) -> distance(call, a)));
		} else {
			all.sort(Comparator.comparingInt((Act a) -> a.joins.size()).reversed()
					.thenComparing(Comparator.comparingLong((Act a) -> a.created).reversed()));
		}
		JSONArray rows = new JSONArray();
		for (Act a : page(all, pageIndex)) {
			rows.add(row(c, a, viewer));
		}
		JSONArray subs = new JSONArray();
		if (pageIndex == 1) {
			for (int i = 0; i < subjects.size(); i++) {
				JSONObject s = subjects.getJSONObject(i);
				if (s.getIntValue("cityId") == cityId) {
					JSONObject r = new JSONObject(true);
					r.put("subjectId", s.getIntValue("subjectId"));
					r.put("name", s.getString("name"));
					r.put("pictureUrl", s.getString("pictureUrl"));
					subs.add(r);
				}
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("activityListBo", rows);
		data.put("subjectListBo", subs);
		return Reply.ok(data);
	}

	/**
	 * GET HOME_ACTIVITY (the home page's hot list): cityId, begin, end (count). Answers {count: all
	 * open ones of the city, hotActivityList: most joined first, [begin, begin + end)}.
	 */
	static Reply hot(Call c) {
		User viewer = viewer(c);
		List<Act> all = open(c.needInt("cityId"), viewer);
		all.sort(Comparator.comparingInt((Act a) -> a.joins.size()).reversed());
		int begin = Math.max(0, c.needInt("begin"));
		int count = Math.max(0, c.needInt("end"));
		JSONArray rows = new JSONArray();
		for (int i = begin; i < all.size() && rows.size() < count; i++) {
			Act a = all.get(i);
			JSONObject r = new JSONObject(true);
			r.put("activityId", a.id);
			r.put("type", a.type);
			r.put("theme", a.theme);
			r.put("address", a.address);
			r.put("pictureUrl", firstPicture(a));
			r.put("joinNumber", a.joins.size());
			rows.add(r);
		}
		JSONObject data = new JSONObject(true);
		data.put("count", all.size());
		data.put("hotActivityList", rows);
		return Reply.ok(data);
	}

	/** GET ACTIVITY_SEARCH_URL: cityId, theme (text, case-insensitive part of the theme), pageIndex, longitude, latitude. */
	static Reply search(Call c) {
		User viewer = viewer(c);
		int cityId = c.needInt("cityId");
		String text = c.optText("theme").toLowerCase(Locale.ROOT);
		int pageIndex = c.needInt("pageIndex");
		List<Act> all = new ArrayList<Act>();
		for (Act a : open(cityId, viewer)) {
			if (text.length() > 0 && a.theme.toLowerCase(Locale.ROOT).contains(text)) {
				all.add(a);
			}
		}
		JSONArray rows = new JSONArray();
		for (Act a : page(all, pageIndex)) {
			rows.add(row(c, a, viewer));
		}
		return Reply.ok(rows);
	}

	/** GET ACTIVITY_TYPE_URL: countryCode; the activity types. */
	static Reply types(Call c) {
		c.need("countryCode");
		return Reply.ok(types);
	}

	/** GET SUBJECT_LIST_URL{subjectId}, pageIndex: {name, description, pictureUrl, activityList (that page)}. */
	static Reply subject(Call c) {
		User viewer = viewer(c);
		for (int i = 0; i < subjects.size(); i++) {
			JSONObject s = subjects.getJSONObject(i);
			if (String.valueOf(s.getIntValue("subjectId")).equals(c.pathArg(0))) {
				List<Act> open = new ArrayList<Act>();
				long now = System.currentTimeMillis();
				for (Object id : s.getJSONArray("activityIds")) {
					Act a = ACTS.get(((Number) id).intValue());
					if (a != null && !a.over(now)) {
						open.add(a);
					}
				}
				JSONArray rows = new JSONArray();
				for (Act a : page(open, c.needInt("pageIndex"))) {
					rows.add(row(c, a, viewer));
				}
				JSONObject data = new JSONObject(true);
				data.put("name", s.getString("name"));
				data.put("description", s.getString("description"));
				data.put("pictureUrl", s.getString("pictureUrl"));
				data.put("activityList", rows);
				return Reply.ok(data);
			}
		}
		return Reply.fail(NO_SUCH_ACTIVITY, "no subject " + c.pathArg(0));
	}

	// ---- publish ----

	/** Reads the form fields shared by publish and edit into a. */
	private static void readForm(Call c, Act a) {
		String theme = c.need("theme");
		String address = c.need("address");
		long start = c.optLong("startTime", 0);
		long end = c.optLong("endTime", 0);
		if (start <= 0 || end <= start) {
			throw new Call.Fail(Codes.BAD_PARAM, "endTime must be after startTime");
		}
		if (end <= System.currentTimeMillis()) {
			throw new Call.Fail(Codes.BAD_PARAM, "the activity would be over already");
		}
		int typeId = c.needInt("activityTypeId");
		// An edit sends 0 when the type was left as it was.
		if (typeId == 0 && a.activityTypeId != 0) {
			typeId = a.activityTypeId;
		}
		if (!TYPE_NAMES.containsKey(typeId)) {
			throw new Call.Fail(Codes.BAD_PARAM, "no activity type " + typeId);
		}
		a.theme = theme;
		a.address = address;
		a.start = start;
		a.end = end;
		a.activityTypeId = typeId;
		a.cityId = c.needInt("cityId");
		a.lat = c.needDouble("latitude");
		a.lon = c.needDouble("longitude");
		a.detail = c.optText("detail");
		a.isNeedPhone = c.needInt("isNeedPhone") == 1 ? 1 : 0;
		// The form joins picture paths with ";" (the details answer them joined with "|").
		String pics = c.optText("pictureUrls");
		a.pictureUrls = pics.replace(';', '|');
	}

	/** POST PUBLISH_ACTIVITY_URL: a new personal activity of the session's user; answers its id. */
	static Reply publish(Call c) {
		User u = c.user();
		Act a = new Act();
		readForm(c, a);
		int group = c.needInt("userGroupId");
		if (group != 0 && group != 2) {
			throw new Call.Fail(Codes.BAD_PARAM, "userGroupId must be 0 or 2");
		}
		a.userGroupId = group;
		a.id = nextId++;
		a.type = 1;
		a.creatorId = u.userId;
		a.created = System.currentTimeMillis();
		ACTS.put(a.id, a);
		return Reply.ok(a.id);
	}

	/** PUT PUBLISH_ACTIVITY_URL: activityId and the form; only its creator, only while it is open. */
	static Reply edit(Call c) {
		User u = c.user();
		Act a = act(c.need("activityId"));
		if (!u.userId.equals(a.creatorId)) {
			return Reply.fail(NOT_CREATOR, "only the creator edits an activity");
		}
		if (a.over(System.currentTimeMillis())) {
			return Reply.fail(ACTIVITY_OVER, "activity " + a.id + " is over");
		}
		readForm(c, a);
		return Reply.ok(a.id);
	}

	// ---- one activity ----

	/**
	 * GET ACTIVITY_DETAILS_URL{id} and QR_CODE_ACTIVITY_DETAILS_URL{id}: shopId (merchant ones,
	 * optional), latitude, longitude. Personal ones answer the ActivityDetailsBean shape, merchant
	 * ones the ActivityDetailsShopBean shape (the shop named by shopId, else the first).
	 */
	static Reply details(Call c) {
		User viewer = viewer(c);
		Act a = act(c.pathArg(0));
		if (a.userGroupId != 0 && (viewer == null || !viewer.userId.equals(a.creatorId))
				&& (viewer == null || !a.joins.containsKey(viewer.userId))) {
			return Reply.fail(NO_SUCH_ACTIVITY, "activity " + a.id + " is private");
		}
		JSONObject d = new JSONObject(true);
		d.put("activityId", a.id);
		d.put("isJoin", viewer != null && a.joins.containsKey(viewer.userId) ? 1 : 0);
		d.put("latitude", a.lat);
		d.put("longitude", a.lon);
		d.put("address", a.address);
		d.put("theme", a.theme);
		d.put("activityTypeName", TYPE_NAMES.get(a.activityTypeId));
		d.put("startTime", gmt(a.start));
		d.put("endTime", gmt(a.end));
		d.put("joinNumber", a.joins.size());
		d.put("commentNumber", a.comments.size());
		d.put("detail", a.detail);
		d.put("pictureUrls", a.pictureUrls);
		d.put("viewCount", a.viewCount);
		d.put("shareCount", a.shareCount);
		JSONArray users = new JSONArray();
		for (Join j : a.joins.values()) {
			User ju = Store.user(j.userId);
			JSONObject r = new JSONObject(true);
			r.put("userId", Long.parseLong(j.userId));
			r.put("avatar", avatar(ju));
			r.put("sex", ju == null ? 1 : ju.sex);
			users.add(r);
		}
		d.put("userList", users);
		d.put("isReport", viewer != null && reported(viewer, a) ? 1 : 0);
		d.put("status", a.over(System.currentTimeMillis()) ? 2 : 0);
		if (a.type == 1) {
			d.put("creater", Long.parseLong(a.creatorId));
			d.put("isNeedPhone", a.isNeedPhone);
		} else {
			JSONObject shop = a.shops.getJSONObject(0);
			long shopId = c.optLong("shopId", 0);
			for (int i = 0; i < a.shops.size(); i++) {
				if (a.shops.getJSONObject(i).getLongValue("shopId") == shopId) {
					shop = a.shops.getJSONObject(i);
				}
			}
			d.put("personNumber", a.personNumber);
			d.put("shopId", shop.getLongValue("shopId"));
			d.put("shopName", shop.getString("shopName"));
			d.put("shopLogo", shop.getString("shopLogo"));
			d.put("address", shop.getString("shopAddress"));
			d.put("distance", String.valueOf(c.str("latitude") == null ? 0
					: km(c.needDouble("latitude"), c.needDouble("longitude"), shop.getDoubleValue("latitude"),
							shop.getDoubleValue("longitude"))));
			d.put("shopCount", a.shops.size());
			d.put("hasShake", a.hasShake);
			d.put("couponId", a.couponId);
			d.put("couponCount", a.couponCount);
			d.putAll(a.coupon);
		}
		return Reply.ok(d);
	}

	private static String avatar(User u) {
		if (u == null || u.userAvatarList.isEmpty()) {
			return "";
		}
		return u.userAvatarList.getJSONObject(0).getString("avatarUrl");
	}

	/** PUT ACTIVITY_BROWSE_COUNT_URL: activityId, type (0 share +1, 1 share -1, 2 view +1, 3 join +1: joins are counted from the joins kept). */
	static Reply count(Call c) {
		Act a = act(c.need("activityId"));
		int type = c.needInt("type");
		if (type == 0) {
			a.shareCount++;
		} else if (type == 1) {
			a.shareCount = Math.max(0, a.shareCount - 1);
		} else if (type == 2) {
			a.viewCount++;
		} else if (type != 3) {
			return Reply.fail(Codes.BAD_PARAM, "type must be 0 to 3");
		}
		return Reply.ok();
	}

	/**
	 * POST CANCEL_JOIN_ACTIVITY_URL: activityId, phone and explain when the activity asks for a
	 * phone number. Answers data true when the join brought a coupon (merchant activities while
	 * coupons last).
	 */
	static Reply join(Call c) {
		User u = c.user();
		Act a = act(c.need("activityId"));
		if (a.over(System.currentTimeMillis())) {
			return Reply.fail(ACTIVITY_OVER, "activity " + a.id + " is over");
		}
		if (a.joins.containsKey(u.userId)) {
			return Reply.fail(ALREADY_JOINED, "already joined");
		}
		if (a.joins.size() >= a.personNumber) {
			return Reply.fail(ACTIVITY_FULL, "activity " + a.id + " is full");
		}
		String phone = c.optText("phone");
		if (a.isNeedPhone == 1 && !phone.matches("[0-9]{6,15}")) {
			return Reply.fail(PHONE_NEEDED, "this activity asks for a phone number");
		}
		a.joins.put(u.userId, new Join(u.userId, phone, c.optText("explain")));
		boolean coupon = a.couponId != 0 && a.couponCount > 0;
		if (coupon) {
			a.couponCount--;
		}
		return Reply.ok(coupon);
	}

	/** PUT CANCEL_JOIN_ACTIVITY_URL: activityId; the session's user leaves it. */
	static Reply cancelJoin(Call c) {
		User u = c.user();
		Act a = act(c.need("activityId"));
		if (a.joins.remove(u.userId) == null) {
			return Reply.fail(NOT_JOINED, "not joined");
		}
		return Reply.ok(false);
	}

	/**
	 * GET APPLYED_MO_FRIEND_URL: activityId, type, pageIndex; who joined, in join order. Phone and
	 * note are shown to the creator only.
	 */
	static Reply joins(Call c) {
		User viewer = viewer(c);
		Act a = act(c.need("activityId"));
		boolean creator = viewer != null && viewer.userId.equals(a.creatorId);
		JSONArray rows = new JSONArray();
		for (Join j : page(new ArrayList<Join>(a.joins.values()), c.needInt("pageIndex"))) {
			User ju = Store.user(j.userId);
			JSONObject r = new JSONObject(true);
			r.put("userId", Long.parseLong(j.userId));
			r.put("nickName", ju == null ? "" : ju.nickName);
			r.put("avatar", avatar(ju));
			r.put("sex", ju == null || ju.sex == 1 ? 1 : 0);
			r.put("birthday", ju == null || ju.birthday == 0 ? "" : gmt(ju.birthday * 1000));
			r.put("address", "");
			r.put("phone", creator ? j.phone : "");
			r.put("explain", creator ? j.explain : "");
			rows.add(r);
		}
		return Reply.ok(rows);
	}

	/** GET ACTIVITY_DETAILS_COMMENT_LIST_URL: activityId, begin, end (count), type; newest first. */
	static Reply comments(Call c) {
		Act a = act(c.need("activityId"));
		int begin = Math.max(0, c.needInt("begin"));
		int count = Math.max(0, c.needInt("end"));
		JSONArray rows = new JSONArray();
		for (int i = a.comments.size() - 1 - begin; i >= 0 && rows.size() < count; i--) {
			Comment m = a.comments.get(i);
			User cu = Store.user(m.commenterId);
			User to = Store.user(m.replyToId);
			JSONObject r = new JSONObject(true);
			r.put("activityId", a.id);
			r.put("commenterId", Long.parseLong(m.commenterId));
			r.put("commenterName", cu == null ? "" : cu.nickName);
			r.put("avatar", avatar(cu));
			r.put("commentTime", gmt(m.time));
			r.put("content", m.content);
			r.put("replyName", to == null ? "" : to.nickName);
			r.put("pictureUrl", m.pictureUrls);
			rows.add(r);
		}
		return Reply.ok(rows);
	}

	/**
	 * POST COMMENT_ACTIVITY_URL: activityId, parentId (a reply's addressee, 0 none), content,
	 * commentType (1 review, 2 reply), commentUrls ("|"-separated, optional), commenter (the
	 * session's user), type.
	 */
	static Reply comment(Call c) {
		User u = c.userMatching("commenter");
		Act a = act(c.need("activityId"));
		int kind = c.needInt("commentType");
		if (kind != 1 && kind != 2) {
			return Reply.fail(Codes.BAD_PARAM, "commentType must be 1 or 2");
		}
		Comment m = new Comment();
		m.commenterId = u.userId;
		m.content = c.optText("content");
		m.pictureUrls = c.optText("commentUrls");
		if (m.content.length() == 0 && m.pictureUrls.length() == 0) {
			return Reply.fail(Codes.BAD_PARAM, "an empty comment");
		}
		long parent = c.optLong("parentId", 0);
		if (kind == 2 && parent != 0 && Store.user(String.valueOf(parent)) != null) {
			m.replyToId = String.valueOf(parent);
		}
		m.time = System.currentTimeMillis();
		addComment(a, m);
		return Reply.ok();
	}

	/** Keeps a comment; one by another user than the creator is pushed to the creator (t 10, the activity). */
	private static void addComment(Act a, Comment m) {
		a.comments.add(m);
		if (!m.commenterId.equals(a.creatorId)) {
			JSONObject push = new JSONObject();
			push.put("t", 10);
			push.put("theme", a.theme);
			push.put("time", gmt(a.start));
			push.put("id", a.id);
			push.put("type", a.type);
			PushApi.send(a.creatorId, push);
		}
	}

	/**
	 * POST REPORT_ACTIVITY_URL: activityId, reportTypeIds ("1|3", the reasons of GET_REPORT_INFO),
	 * reportReason (optional); kept with the other reports.
	 */
	static Reply report(Call c) {
		User u = c.user();
		Act a = act(c.need("activityId"));
		return FriendApi.keepReport(u, "activity", a.id, c.need("reportTypeIds"), c.optText("reportReason"));
	}

	private static boolean reported(User u, Act a) {
		for (JSONObject r : Store.REPORTS) {
			if (u.userId.equals(r.getString("reporter")) && r.getIntValue("activity") == a.id) {
				return true;
			}
		}
		return false;
	}

	/** PUT FINISH_ACTIVITY_URL: activityId, type; its creator ends it. */
	static Reply finish(Call c) {
		User u = c.user();
		Act a = act(c.need("activityId"));
		if (!u.userId.equals(a.creatorId)) {
			return Reply.fail(NOT_CREATOR, "only the creator finishes an activity");
		}
		if (a.status == 2) {
			return Reply.fail(ACTIVITY_OVER, "activity " + a.id + " is finished already");
		}
		a.status = 2;
		return Reply.ok();
	}

	// ---- mine ----

	/** A row of "my activities": status 0 underway, 3 upcoming, 4 finished. */
	private static JSONObject mine(Act a) {
		long now = System.currentTimeMillis();
		JSONObject r = new JSONObject(true);
		r.put("activityId", a.id);
		r.put("type", a.type);
		r.put("status", a.over(now) ? 4 : now < a.start ? 3 : 0);
		r.put("pictureUrl", firstPicture(a));
		r.put("theme", a.theme);
		r.put("finishTime", gmt(a.end));
		r.put("address", a.address);
		r.put("joinCount", a.joins.size());
		r.put("viewCount", a.viewCount);
		r.put("hasShake", a.hasShake);
		return r;
	}

	/** GET MY_PUBLISH_ACTIVITY_URL: pageIndex; the session user's activities, newest first. */
	static Reply myPublished(Call c) {
		User u = c.user();
		List<Act> all = new ArrayList<Act>();
		for (Act a : ACTS.values()) {
			if (u.userId.equals(a.creatorId)) {
				all.add(0, a);
			}
		}
		JSONArray rows = new JSONArray();
		for (Act a : page(all, c.needInt("pageIndex"))) {
			rows.add(mine(a));
		}
		return Reply.ok(rows);
	}

	/** GET MY_PARTICIPATION_ACTIVITY_URL: pageIndex; the activities the session's user joined. */
	static Reply myJoined(Call c) {
		User u = c.user();
		List<Act> all = new ArrayList<Act>();
		for (Act a : ACTS.values()) {
			if (a.joins.containsKey(u.userId)) {
				all.add(0, a);
			}
		}
		JSONArray rows = new JSONArray();
		for (Act a : page(all, c.needInt("pageIndex"))) {
			rows.add(mine(a));
		}
		return Reply.ok(rows);
	}

	/** GET ACTIVITY_SHOP_URL{activityId}: longitude, latitude; the shops hosting it, nearest first. */
	static Reply shops(Call c) {
		Act a = act(c.pathArg(0));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < a.shops.size(); i++) {
			JSONObject s = a.shops.getJSONObject(i);
			JSONObject r = new JSONObject(true);
			r.put("shopId", s.getLongValue("shopId"));
			r.put("shopName", s.getString("shopName"));
			r.put("shopAddress", s.getString("shopAddress"));
			r.put("shopLogo", s.getString("shopLogo"));
			r.put("distance", String.valueOf(km(c.needDouble("latitude"), c.needDouble("longitude"),
					s.getDoubleValue("latitude"), s.getDoubleValue("longitude"))));
			rows.add(r);
		}
		rows.sort(Comparator.comparingDouble((JSONObject r) -> Double.parseDouble(r.getString("distance"))));
		return Reply.ok(rows);
	}

	/** The merchant activities that the market shop shopId hosts, latest start first. */
	private static List<Act> heldAt(long shopId) {
		MarketApi.shop(shopId);
		List<Act> out = new ArrayList<Act>();
		for (Act a : ACTS.values()) {
			if (hostOf(a, shopId) != null) {
				out.add(a);
			}
		}
		out.sort(Comparator.comparingLong((Act a) -> a.start).reversed());
		return out;
	}

	/** That shop's entry among the activity's hosts, or null. */
	private static JSONObject hostOf(Act a, long shopId) {
		for (int i = 0; i < a.shops.size(); i++) {
			if (a.shops.getJSONObject(i).getLongValue("shopId") == shopId) {
				return a.shops.getJSONObject(i);
			}
		}
		return null;
	}

	/** GET GET_ALLACTIVITY (shop/{shopId}/activities): the activities held at the shop, latest first, at its address. */
	static Reply atShop(Call c) {
		long shopId = Long.parseLong(c.pathArg(0));
		JSONArray rows = new JSONArray();
		for (Act a : heldAt(shopId)) {
			JSONObject r = new JSONObject(true);
			r.put("activityId", String.valueOf(a.id));
			r.put("theme", a.theme);
			r.put("startTime", gmt(a.start));
			r.put("endTime", gmt(a.end));
			r.put("address", hostOf(a, shopId).getString("shopAddress"));
			r.put("joinNumber", String.valueOf(a.joins.size()));
			r.put("activityTypeName", TYPE_NAMES.get(a.activityTypeId));
			r.put("pictureUrl", firstPicture(a));
			rows.add(r);
		}
		return Reply.ok(rows);
	}

	/** GET GET_ACTIVITY (shop/{shopId}/activity): how many activities the shop holds, and the latest one's theme and picture. */
	static Reply latestAtShop(Call c) {
		List<Act> held = heldAt(Long.parseLong(c.pathArg(0)));
		JSONObject d = new JSONObject(true);
		d.put("count", held.size());
		d.put("theme", held.isEmpty() ? "" : held.get(0).theme);
		d.put("pictureUrl", held.isEmpty() ? "" : firstPicture(held.get(0)));
		return Reply.ok(d);
	}
}
