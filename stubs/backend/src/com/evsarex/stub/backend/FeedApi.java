/*
 * Backend stand-in (test code, not the real server): posts ("moments") on host moment., their
 * comments, likes, collections and notices, nearby people and people you may know on host pal.
 * and the home banners on host ad.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsarex.config.URLConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps posts, comments, likes, collections, blocked posts, notices and follows; answers the feeds
 * from them, paged as the app asks ("begin" is the page, "end" the page size).
 */
public final class FeedApi {

	/** app: a user cannot block his own post (DynamicGeneralHelper.doIgnore). */
	static final String OWN_POST = "mx1101029";
	/** No post, comment or notice with that id (or it is not the user's to change). */
	static final String NO_SUCH_POST = "mx1101004";
	/** A post with no text, no photo and nothing forwarded. */
	static final String EMPTY_POST = "mx1101001";
	/** People per page of HOME_FRIEND_MORE. */
	static final int MORE_FRIENDS_PAGE = 10;

	/** One post. */
	static final class Post {
		long id;
		String author;
		int postType;
		String createTime;
		long created;
		String content;
		String topicName;
		long forwardId;
		String latitude;
		String longitude;
		String address;
		String area;
		/** Audience: 0 everyone, 1 followers, 2 groups, 3 the friends in fids. */
		int type;
		final Set<String> fids = new LinkedHashSet<String>();
		final List<String> photos = new ArrayList<String>();
		/** Who liked it, newest first. */
		final List<String> stars = new ArrayList<String>();
		/** When each of them liked it. */
		final Map<String, String> starTimes = new LinkedHashMap<String, String>();
		int viewCount;
		boolean deleted;
	}

	/** One comment. */
	static final class Comment {
		long id;
		long post;
		String author;
		/** The user replied to, or null. */
		String replyTo;
		String content;
		String createTime;
	}

	/** One notice for a user about his posts: 1 comment, 2 like, 3 reply, 4 forward. */
	static final class Notice {
		long id;
		String owner;
		String from;
		int type;
		long post;
		String content;
		String createTime;
	}

	static final Map<Long, Post> POSTS = new LinkedHashMap<Long, Post>();
	static final Map<Long, Comment> COMMENTS = new LinkedHashMap<Long, Comment>();
	static final Map<Long, Notice> NOTICES = new LinkedHashMap<Long, Notice>();
	/** userId to the ids of posts collected, in order. */
	static final Map<String, Set<Long>> COLLECTED = new LinkedHashMap<String, Set<Long>>();
	/** userId to the ids of posts he blocked. */
	static final Map<String, Set<Long>> IGNORED = new LinkedHashMap<String, Set<Long>>();
	/** fan to the users he follows. */
	private static long nextId = 1;

	private FeedApi() {
	}

	static void reset() {
		POSTS.clear();
		COMMENTS.clear();
		NOTICES.clear();
		COLLECTED.clear();
		IGNORED.clear();
		nextId = 1;
	}

	static void routes() {
		Backend.route("GET", URLConfig.POST, FeedApi::followFeed);
		Backend.route("POST", URLConfig.SEND_MOXIN, FeedApi::send);
		Backend.route("POST", URLConfig.POST_NEARBY, FeedApi::nearby);
		Backend.route("GET", URLConfig.POST_OPERATE, FeedApi::onePost);
		Backend.route("DELETE", URLConfig.POST_OPERATE, FeedApi::deletePost);
		Backend.route("POST", URLConfig.POST_STAR, c -> star(c, true));
		Backend.route("POST", URLConfig.POST_UNSTAR, c -> star(c, false));
		Backend.route("POST", URLConfig.POST_IGNORE, FeedApi::ignore);
		Backend.route("POST", URLConfig.REPORT, FeedApi::report);
		Backend.route("POST", URLConfig.POST_COLLECT, FeedApi::collect);
		Backend.route("DELETE", URLConfig.POST_UNCOLLECT, FeedApi::uncollect);
		Backend.route("POST", URLConfig.POST_COMMENT, FeedApi::comment);
		Backend.route("GET", URLConfig.POST_COMMENT_OPERATE, FeedApi::comments);
		Backend.route("DELETE", URLConfig.POST_COMMENT_OPERATE, FeedApi::deleteComment);
		Backend.route("GET", URLConfig.POSTINFO, FeedApi::notices);
		Backend.route("DELETE", URLConfig.DELETE_MOXIN_NEW_MSG, FeedApi::deleteNotice);
		Backend.route("POST", URLConfig.FANS_NEARBY_PEOPLE, FeedApi::nearbyPeople);
		Backend.route("GET", URLConfig.HOME_BANNERS, FeedApi::banners);
		Backend.route("GET", URLConfig.WHOLIKE, FeedApi::likers);
		Backend.route("GET", URLConfig.HOME_FRIEND, FeedApi::peopleYouMayKnow);
		Backend.route("GET", URLConfig.HOME_FRIEND_MORE, FeedApi::morePeopleYouMayKnow);
		Backend.route("POST", "http://127.0.0.1/_feed/follow", FeedApi::followControl);
		Backend.route("POST", "http://127.0.0.1/_feed/post", FeedApi::postControl);
		Backend.route("POST", "http://127.0.0.1/_feed/comment", FeedApi::commentControl);
		Backend.route("POST", "http://127.0.0.1/_feed/posts", FeedApi::postsControl);
		Backend.route("POST", "http://127.0.0.1/_feed/collected", FeedApi::collectedControl);
		Backend.route("POST", "http://127.0.0.1/_feed/delete", FeedApi::deleteControl);
		Backend.route("POST", "http://127.0.0.1/_feed/reports", FeedApi::reportsControl);
	}

	// ---- test helper (works from any class loader) ----

	/** Makes fan follow idol (both userIds), as the stand-in's friends service would keep it. */
	public static void follow(String fan, String idol) {
		JSONObject body = new JSONObject();
		body.put("fan", fan);
		body.put("idol", idol);
		control("follow", body);
	}

	/**
	 * A public post by author, as if he had sent it (latitude and longitude may be null); returns
	 * its id.
	 */
	public static long addPost(String author, String content, String latitude, String longitude) {
		JSONObject body = new JSONObject();
		body.put("author", author);
		body.put("content", content);
		body.put("latitude", latitude);
		body.put("longitude", longitude);
		return control("post", body).getLongValue("data");
	}

	/** A comment by author on the post, as if he had sent it; returns its id. */
	public static long addComment(String author, long postId, String content) {
		JSONObject body = new JSONObject();
		body.put("author", author);
		body.put("post", postId);
		body.put("content", content);
		return control("comment", body).getLongValue("data");
	}

	/** The posts the stand-in keeps, as their author would see them, oldest first. */
	public static JSONArray posts() {
		return control("posts", new JSONObject()).getJSONArray("data");
	}

	/** Deletes a post, as its author would. */
	public static void deletePost(long postId) {
		JSONObject body = new JSONObject();
		body.put("post", postId);
		control("delete", body);
	}

	/** The ids of the posts the user collected. */
	public static java.util.List<Long> collected(String userId) {
		JSONObject body = new JSONObject();
		body.put("userId", userId);
		return control("collected", body).getJSONArray("data").toJavaList(Long.class);
	}

	/** The reports of posts the stand-in keeps, oldest first: {reporter, post, typeIds, content}. */
	public static JSONArray reports() {
		return control("reports", new JSONObject()).getJSONArray("data");
	}

	private static JSONObject control(String name, JSONObject body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.port() + "/_feed/" + name)
					.openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = c.getOutputStream();
			out.write(body.toJSONString().getBytes("UTF-8"));
			out.close();
			InputStream in = c.getInputStream();
			java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
			int n;
			byte[] b = new byte[4096];
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			c.disconnect();
			JSONObject r = JSON.parseObject(buf.toString("UTF-8"));
			if (!r.getBooleanValue("result")) {
				throw new IllegalStateException(name + ": " + r.getString("msg"));
			}
			return r;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static Reply postControl(Call c) {
		Post p = new Post();
		p.author = c.need("author");
		if (Store.user(p.author) == null) {
			return Reply.fail(Codes.ACCOUNT_NOT_FOUND, "no such user");
		}
		p.content = c.need("content");
		p.postType = 1;
		p.topicName = "";
		p.latitude = c.optText("latitude");
		p.longitude = c.optText("longitude");
		p.address = "";
		p.area = "";
		p.id = nextId++;
		p.created = System.currentTimeMillis();
		p.createTime = now();
		POSTS.put(p.id, p);
		return Reply.ok(p.id);
	}

	static Reply commentControl(Call c) {
		Post p = POSTS.get(c.optLong("post", 0));
		if (p == null || Store.user(c.need("author")) == null) {
			return Reply.fail(NO_SUCH_POST, "no such post or user");
		}
		return Reply.ok(addComment(p, c.need("author"), c.need("content"), null).id);
	}

	static Reply deleteControl(Call c) {
		Post p = POSTS.get(c.optLong("post", 0));
		if (p == null) {
			return Reply.fail(NO_SUCH_POST, "no such post");
		}
		p.deleted = true;
		return Reply.ok();
	}

	static Reply collectedControl(Call c) {
		return Reply.ok(new JSONArray(new ArrayList<Object>(set(COLLECTED, c.need("userId")))));
	}

	static Reply postsControl(Call c) {
		JSONArray data = new JSONArray();
		for (Post p : POSTS.values()) {
			if (!p.deleted) {
				data.add(toJson(p, p.author));
			}
		}
		return Reply.ok(data);
	}

	static Reply reportsControl(Call c) {
		JSONArray data = new JSONArray();
		for (JSONObject r : Store.REPORTS) {
			if (r.containsKey("post")) {
				data.add(r);
			}
		}
		return Reply.ok(data);
	}

	static Reply followControl(Call c) {
		if (Store.user(c.need("fan")) == null || Store.user(c.need("idol")) == null) {
			return Reply.fail(Codes.ACCOUNT_NOT_FOUND, "no such user");
		}
		Store.follows(c.need("fan")).add(c.need("idol"));
		return Reply.ok();
	}

	// ---- posts ----

	/** GET POST (moment): posts of the users the session's user follows, and his own; newest first. */
	static Reply followFeed(Call c) {
		User me = c.user();
		Set<String> idols = Store.follows(me.userId);
		List<Post> list = new ArrayList<Post>();
		for (Post p : newestFirst()) {
			if ((p.author.equals(me.userId) || idols.contains(p.author)) && visible(p, me.userId)) {
				list.add(p);
			}
		}
		return Reply.ok(page(c, list, me.userId));
	}

	/**
	 * POST SEND_MOXIN (moment), a JSON body: content, type (audience), gids/fids, latitude,
	 * longitude, address, area, topicName, forwardId, postType, postResourceVo [{resourceValue}].
	 */
	static Reply send(Call c) {
		User me = c.user();
		Post p = new Post();
		p.author = me.userId;
		p.content = c.optText("content");
		p.type = (int) c.optLong("type", 0);
		p.postType = (int) c.optLong("postType", 1);
		p.topicName = c.optText("topicName");
		p.forwardId = c.optLong("forwardId", 0);
		p.latitude = c.optText("latitude");
		p.longitude = c.optText("longitude");
		p.address = c.optText("address");
		p.area = c.optText("area");
		JSONArray res = c.params.getJSONArray("postResourceVo");
		for (int i = 0; res != null && i < res.size(); i++) {
			String url = res.getJSONObject(i).getString("resourceValue");
			if (url != null && url.length() > 0) {
				p.photos.add(url);
			}
		}
		JSONArray fids = c.params.getJSONArray(p.type == 2 ? "gids" : "fids");
		for (int i = 0; fids != null && i < fids.size(); i++) {
			p.fids.add(String.valueOf(fids.get(i)));
		}
		Post original = null;
		if (p.forwardId > 0) {
			original = POSTS.get(p.forwardId);
			if (original == null || original.deleted || !visible(original, me.userId)) {
				return Reply.fail(NO_SUCH_POST, "no such post " + p.forwardId);
			}
		} else if (p.content.length() == 0 && p.photos.isEmpty()) {
			return Reply.fail(EMPTY_POST, "a post needs text or a photo");
		}
		p.id = nextId++;
		p.created = System.currentTimeMillis();
		p.createTime = now();
		POSTS.put(p.id, p);
		if (original != null && !original.author.equals(me.userId)) {
			notice(original.author, me.userId, 4, original.id, p.content);
		}
		return Reply.ok(p.id);
	}

	/**
	 * POST POST_NEARBY (moment/nearby?begin&end), body {longitude, latitude, distance (km), time
	 * (hours), ...}: public posts within distance of the point and younger than time; result false
	 * when the page is past the end.
	 */
	static Reply nearby(Call c) {
		User me = c.user();
		double lon = c.needDouble("longitude");
		double lat = c.needDouble("latitude");
		double km = c.needDouble("distance");
		long since = System.currentTimeMillis() - (long) (c.needDouble("time") * 3600000L);
		List<Post> list = new ArrayList<Post>();
		for (Post p : newestFirst()) {
			if (p.type == 0 && p.created >= since && visible(p, me.userId) && within(p, lon, lat, km)) {
				list.add(p);
			}
		}
		JSONArray data = page(c, list, me.userId);
		return data.isEmpty() && c.optLong("begin", 0) > 0 ? Reply.fail(NO_SUCH_POST, "no more posts") : Reply.ok(data);
	}

	/** GET POST_OPERATE (moment/{id}): [the post], counting one view. */
	static Reply onePost(Call c) {
		User me = c.user();
		Post p = post(c, me);
		p.viewCount++;
		JSONArray data = new JSONArray();
		data.add(toJson(p, me.userId));
		return Reply.ok(data);
	}

	/** DELETE POST_OPERATE (moment/{id}): the author deletes his post. */
	static Reply deletePost(Call c) {
		User me = c.user();
		Post p = post(c, me);
		if (!p.author.equals(me.userId)) {
			return Reply.fail(NO_SUCH_POST, "not your post");
		}
		p.deleted = true;
		return Reply.ok();
	}

	/** POST POST_STAR / POST_UNSTAR (moment/{id}/star, /unstar). */
	static Reply star(Call c, boolean on) {
		User me = c.user();
		Post p = post(c, me);
		p.stars.remove(me.userId);
		if (on) {
			p.stars.add(0, me.userId);
			p.starTimes.put(me.userId, now());
			if (!p.author.equals(me.userId)) {
				notice(p.author, me.userId, 2, p.id, "");
			}
		}
		return Reply.ok();
	}

	/** GET WHOLIKE (moment/star/{id}): who liked the post, newest first, and how the viewer stands to each. */
	static Reply likers(Call c) {
		User me = c.user();
		Post p = post(c, me);
		JSONArray data = new JSONArray();
		for (String s : p.stars) {
			JSONObject o = userJson(s);
			o.put("startime", p.starTimes.get(s));
			o.put("relationship", s.equals(me.userId) ? "none" : FriendApi.relationship(me.userId, s));
			data.add(o);
		}
		return Reply.ok(data);
	}

	/** GET HOME_FRIEND (home/friends): the first 10 people the user may know. */
	static Reply peopleYouMayKnow(Call c) {
		return people(MarketApi.page(mayKnow(c.user()), 0, 10));
	}

	/** GET HOME_FRIEND_MORE (mores/friends): a page (pageIndex, 1-based) of MORE_FRIENDS_PAGE of the people the user may know. */
	static Reply morePeopleYouMayKnow(Call c) {
		return people(MarketApi.page(mayKnow(c.user()), (c.needInt("pageIndex") - 1) * MORE_FRIENDS_PAGE, MORE_FRIENDS_PAGE));
	}

	/** {list: [{userId, name, jobId, headUrl, introduction}]}, the introduction being the user's mood line. */
	private static Reply people(List<User> people) {
		JSONArray list = new JSONArray();
		for (User u : people) {
			JSONObject o = new JSONObject(true);
			o.put("userId", Long.parseLong(u.userId));
			o.put("name", u.nickName);
			o.put("jobId", u.occupation);
			o.put("headUrl", avatar(u));
			o.put("introduction", u.lastDailyMood);
			list.add(o);
		}
		JSONObject data = new JSONObject(true);
		data.put("list", list);
		return Reply.ok(data);
	}

	/**
	 * The people with a nickname the user does not follow yet: those followed by the people he
	 * follows first, then his followers, then the other users.
	 */
	private static List<User> mayKnow(User me) {
		Set<String> ids = new LinkedHashSet<String>();
		for (String f : Store.follows(me.userId)) {
			ids.addAll(Store.follows(f));
		}
		ids.addAll(Store.followers(me.userId));
		ids.addAll(Store.USERS.keySet());
		List<User> people = new ArrayList<User>();
		for (String id : ids) {
			User u = Store.user(id);
			if (u != null && u != me && !Store.follows(me.userId).contains(id) && u.nickName.length() > 0) {
				people.add(u);
			}
		}
		return people;
	}

	/** POST POST_IGNORE (moment/{id}/ignore): hides someone else's post from this user. */
	static Reply ignore(Call c) {
		User me = c.user();
		Post p = post(c, me);
		if (p.author.equals(me.userId)) {
			return Reply.fail(OWN_POST, "cannot block your own post");
		}
		set(IGNORED, me.userId).add(p.id);
		return Reply.ok();
	}

	/**
	 * POST REPORT (info): post (id), typeIds ("1|3", the reasons of GET_REPORT_INFO), content
	 * (optional); someone else's post, kept with the other reports.
	 */
	static Reply report(Call c) {
		User me = c.user();
		Post p = postById(Long.parseLong(c.needDigits("post")), me);
		if (p.author.equals(me.userId)) {
			return Reply.fail(FriendApi.NOT_YOURSELF, "cannot report your own post");
		}
		return FriendApi.keepReport(me, "post", p.id, c.need("typeIds"), c.optText("content"));
	}

	/** POST POST_COLLECT (hobbies), {postId}. */
	static Reply collect(Call c) {
		User me = c.user();
		Post p = postById(c.optLong("postId", 0), me);
		set(COLLECTED, me.userId).add(p.id);
		return Reply.ok();
	}

	/** DELETE POST_UNCOLLECT (hobbies/{postId}). */
	static Reply uncollect(Call c) {
		User me = c.user();
		if (!set(COLLECTED, me.userId).remove(Long.parseLong(c.pathArg(0)))) {
			return Reply.fail(NO_SUCH_POST, "post not collected");
		}
		return Reply.ok();
	}

	// ---- comments ----

	/** POST POST_COMMENT (article), {post, content, replyComment (the user replied to)}: the new comment's id. */
	static Reply comment(Call c) {
		User me = c.user();
		Post p = postById(c.optLong("post", 0), me);
		Comment m = new Comment();
		m.content = c.need("content");
		long replyTo = c.optLong("replyComment", 0);
		if (replyTo > 0) {
			if (Store.user(String.valueOf(replyTo)) == null) {
				return Reply.fail(Codes.ACCOUNT_NOT_FOUND, "no such user " + replyTo);
			}
			m.replyTo = String.valueOf(replyTo);
		}
		m = addComment(p, me.userId, m.content, m.replyTo);
		return Reply.ok(m.id);
	}

	/** GET POST_COMMENT_OPERATE (article/{postId}), begin/end: the post's comments, newest first, and totalCount. */
	static Reply comments(Call c) {
		User me = c.user();
		Post p = post(c, me);
		List<Comment> all = commentsOf(p.id);
		int size = (int) c.optLong("end", 10);
		int from = (int) c.optLong("begin", 0) * size;
		JSONArray data = new JSONArray();
		for (int i = from; i < all.size() && i < from + size; i++) {
			data.add(toJson(all.get(i)));
		}
		return Reply.ok(data).with("totalCount", all.size());
	}

	/** DELETE POST_COMMENT_OPERATE (article/{commentId}): by its author or the post's author. */
	static Reply deleteComment(Call c) {
		User me = c.user();
		Comment m = COMMENTS.get(Long.parseLong(c.pathArg(0)));
		Post p = m == null ? null : POSTS.get(m.post);
		if (m == null || !(m.author.equals(me.userId) || p.author.equals(me.userId))) {
			return Reply.fail(NO_SUCH_POST, "no such comment of yours");
		}
		COMMENTS.remove(m.id);
		return Reply.ok();
	}

	// ---- notices ----

	/**
	 * GET POSTINFO (message), begin/end, type (6 all, 1 comments and replies, 2 likes, 4 forwards,
	 * 5 joins): the session's user's notices, newest first.
	 */
	static Reply notices(Call c) {
		User me = c.user();
		int type = (int) c.optLong("type", 6);
		List<Notice> list = new ArrayList<Notice>();
		for (Notice n : NOTICES.values()) {
			if (n.owner.equals(me.userId)
					&& (type == 6 || n.type == type || (type == 1 && n.type == 3))) {
				list.add(0, n);
			}
		}
		int size = (int) c.optLong("end", 10);
		int from = (int) c.optLong("begin", 0) * size;
		JSONArray data = new JSONArray();
		for (int i = from; i < list.size() && i < from + size; i++) {
			Notice n = list.get(i);
			Post p = POSTS.get(n.post);
			User from2 = Store.user(n.from);
			JSONObject o = new JSONObject(true);
			o.put("id", n.id);
			o.put("type", n.type);
			o.put("entityType", p.postType == 3 ? 3 : p.postType);
			o.put("content", n.content);
			o.put("createTime", n.createTime);
			o.put("post", p.id);
			o.put("postactive", p.deleted ? "n" : "y");
			o.put("postavatar", p.photos.isEmpty() ? avatar(Store.user(p.author)) : p.photos.get(0));
			o.put("postContent", p.content);
			JSONObject u = new JSONObject(true);
			u.put("avatar", avatar(from2));
			u.put("name", from2.nickName);
			u.put("sex", from2.sex);
			o.put("userBo", u);
			data.add(o);
		}
		return Reply.ok(data);
	}

	/** DELETE DELETE_MOXIN_NEW_MSG (message/{id}). */
	static Reply deleteNotice(Call c) {
		User me = c.user();
		Notice n = NOTICES.get(Long.parseLong(c.pathArg(0)));
		if (n == null || !n.owner.equals(me.userId)) {
			return Reply.fail(NO_SUCH_POST, "no such notice");
		}
		NOTICES.remove(n.id);
		return Reply.ok();
	}

	// ---- nearby people, banners ----

	/**
	 * POST FANS_NEARBY_PEOPLE (friend/nearby/people?page&size), {x, y, hour, distance (0 = 8 km)}:
	 * other users who posted near there within the hours.
	 */
	static Reply nearbyPeople(Call c) {
		User me = c.user();
		double lon = c.needDouble("x");
		double lat = c.needDouble("y");
		double km = c.optLong("distance", 0) > 0 ? c.optLong("distance", 0) : 8;
		long since = System.currentTimeMillis() - c.optLong("hour", 24) * 3600000L;
		Set<String> ids = new LinkedHashSet<String>();
		for (Post p : newestFirst()) {
			if (!p.author.equals(me.userId) && p.created >= since && within(p, lon, lat, km)) {
				ids.add(p.author);
			}
		}
		JSONArray data = new JSONArray();
		for (String id : ids) {
			User u = Store.user(id);
			JSONObject o = new JSONObject(true);
			o.put("id", Long.parseLong(id));
			o.put("name", u.nickName);
			o.put("avatar", avatar(u));
			o.put("gender", u.sex);
			o.put("age", age(u));
			data.add(o);
		}
		return Reply.ok(data);
	}

	/** GET HOME_BANNERS (ad/banners), cityCode and bannerCode: {ad: [{picPath}]} from data/banners.json. */
	static Reply banners(Call c) {
		String code = c.need("bannerCode");
		String city = c.optText("cityCode");
		JSONArray ads = new JSONArray();
		for (Object o : DataFile.load("banners.json")) {
			JSONObject b = (JSONObject) o;
			if (b.getString("bannerCode").equals(code)
					&& (b.getString("cityCode") == null || b.getString("cityCode").equals(city))) {
				JSONObject ad = new JSONObject(true);
				ad.put("picPath", b.getString("picPath"));
				ads.add(ad);
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("ad", ads);
		return Reply.ok(data);
	}

	// ---- helpers ----

	static <T> Set<T> set(Map<String, Set<T>> map, String key) {
		Set<T> s = map.get(key);
		if (s == null) {
			s = new LinkedHashSet<T>();
			map.put(key, s);
		}
		return s;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static List<Post> newestFirst() {
		List<Post> list = new ArrayList<Post>();
		for (Post p : POSTS.values()) {
			if (!p.deleted) {
				list.add(p);
			}
		}
		Collections.reverse(list);
		return list;
	}

	/** Whether viewer may see the post: his own, its audience, and not blocked by him. */
	static boolean visible(Post p, String viewer) {
		if (set(IGNORED, viewer).contains(p.id)) {
			return false;
		}
		if (p.author.equals(viewer) || p.type == 0) {
			return true;
		}
		if (p.type == 3) {
			return p.fids.contains(viewer);
		}
		return Store.follows(viewer).contains(p.author);
	}

	private static boolean within(Post p, double lon, double lat, double km) {
		try {
			return km(lat, lon, Double.parseDouble(p.latitude), Double.parseDouble(p.longitude)) <= km;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Kilometres between two points on the earth. */
	static double km(double lat, double lon, double plat, double plon) {
		double dLat = Math.toRadians(plat - lat);
		double dLon = Math.toRadians(plon - lon);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(plat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static Post post(Call c, User me) {
		return postById(Long.parseLong(c.pathArg(0)), me);
	}

	private static Post postById(long id, User me) {
		Post p = POSTS.get(id);
		if (p == null || p.deleted || !visible(p, me.userId)) {
			throw new Call.Fail(NO_SUCH_POST, "no such post " + id);
		}
		return p;
	}

	private static JSONArray page(Call c, List<Post> list, String viewer) {
		int size = (int) c.optLong("end", 10);
		int from = (int) c.optLong("begin", 0) * size;
		JSONArray data = new JSONArray();
		for (int i = from; i < list.size() && i < from + size; i++) {
			data.add(toJson(list.get(i), viewer));
		}
		return data;
	}

	private static List<Comment> commentsOf(long postId) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment m : COMMENTS.values()) {
			if (m.post == postId) {
				list.add(0, m);
			}
		}
		return list;
	}

	/** Keeps a comment and tells the post's author and the user replied to. */
	private static Comment addComment(Post p, String author, String content, String replyTo) {
		Comment m = new Comment();
		m.id = nextId++;
		m.post = p.id;
		m.author = author;
		m.content = content;
		m.replyTo = replyTo;
		m.createTime = now();
		COMMENTS.put(m.id, m);
		if (!p.author.equals(author)) {
			notice(p.author, author, 1, p.id, content);
		}
		if (replyTo != null && !replyTo.equals(author) && !replyTo.equals(p.author)) {
			notice(replyTo, author, 3, p.id, content);
		}
		return m;
	}

	private static void notice(String owner, String from, int type, long post, String content) {
		Notice n = new Notice();
		n.id = nextId++;
		n.owner = owner;
		n.from = from;
		n.type = type;
		n.post = post;
		n.content = content;
		n.createTime = now();
		NOTICES.put(n.id, n);
	}

	static String avatar(User u) {
		for (int i = 0; i < u.userAvatarList.size(); i++) {
			JSONObject a = u.userAvatarList.getJSONObject(i);
			if (a.getIntValue("isAvatar") == 1) {
				return a.getString("avatarUrl");
			}
		}
		return "";
	}

	private static int age(User u) {
		if (u.birthday <= 0) {
			return 0;
		}
		return (int) ((System.currentTimeMillis() / 1000 - u.birthday) / (365.25 * 24 * 3600));
	}

	private static JSONObject userJson(String userId) {
		User u = Store.user(userId);
		JSONObject o = new JSONObject(true);
		o.put("id", Long.parseLong(userId));
		o.put("name", u.nickName);
		o.put("avatar", avatar(u));
		o.put("sex", u.sex);
		o.put("age", age(u));
		return o;
	}

	private static JSONArray resources(Post p) {
		JSONArray res = new JSONArray();
		for (String url : p.photos) {
			JSONObject r = new JSONObject(true);
			r.put("resourceValue", url);
			res.add(r);
		}
		return res;
	}

	private static JSONObject toJson(Comment m) {
		JSONObject o = new JSONObject(true);
		o.put("id", m.id);
		o.put("post", m.post);
		o.put("content", m.content);
		o.put("createTime", m.createTime);
		o.put("publishUser", userJson(m.author));
		o.put("replyUser", m.replyTo == null ? null : userJson(m.replyTo));
		return o;
	}

	/** A post as the viewer sees it (MoxinDynamicData). */
	static JSONObject toJson(Post p, String viewer) {
		JSONObject o = new JSONObject(true);
		o.put("id", p.id);
		o.put("postType", p.postType);
		o.put("createTime", p.createTime);
		o.put("content", p.content);
		o.put("topicName", p.topicName);
		o.put("topicId", 0);
		o.put("forwardId", p.forwardId);
		o.put("latitude", p.latitude);
		o.put("longitude", p.longitude);
		o.put("address", p.address);
		o.put("isnearby", false);
		o.put("star", p.stars.contains(viewer));
		o.put("favorites", set(COLLECTED, viewer).contains(p.id));
		List<Comment> comments = commentsOf(p.id);
		o.put("commentCount", comments.size());
		o.put("user", userJson(p.author));
		o.put("postResourceBo", resources(p));
		if (p.forwardId > 0) {
			Post f = POSTS.get(p.forwardId);
			JSONObject fw = new JSONObject(true);
			fw.put("active", f.deleted ? "n" : "y");
			fw.put("content", f.content);
			fw.put("user", userJson(f.author));
			fw.put("postResourceBo", resources(f));
			o.put("forward", fw);
		}
		JSONObject count = new JSONObject(true);
		count.put("viewCount", p.viewCount);
		o.put("momentCount", count);
		JSONObject starBo = new JSONObject(true);
		starBo.put("count", p.stars.size());
		JSONArray users = new JSONArray();
		for (String s : p.stars) {
			users.add(userJson(s));
		}
		starBo.put("users", users);
		o.put("starBo", starBo);
		JSONArray bos = new JSONArray();
		for (int i = 0; i < comments.size() && i < 5; i++) {
			bos.add(toJson(comments.get(i)));
		}
		o.put("commentBos", bos);
		return o;
	}

	static String json(Object o) {
		return JSON.toJSONString(o);
	}
}
