/*
 * Backend stand-in (test code, not the real server): what the "me" tab, the profile pages and the
 * collections call, on the hosts profile, image, moment, goods and pal.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsarex.config.URLConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Profile fields (EDIT_USERDETAIL), system tags (data file system_tags.json), avatars (uploaded
 * files kept and served back from the image host), a user's posts and collected posts (from the
 * posts {@link FeedApi} keeps), collected goods (goods from data file collection_goods.json or
 * the market shops' goods of market.json). Collections are made by the tests' controls
 * {@link #collectPost} and {@link #collectGoods}, or by the app's collect requests.
 */
public final class MeApi {

	/** app: friend info of a user that does not exist. */
	public static final String NO_SUCH_USER = "mx1103036";
	/** A user has at most this many avatars (the app's grid holds 8). */
	static final int MAX_AVATARS = 8;
	/** At most this many tags. */
	static final int MAX_TAGS = 10;
	/** Collected goods per page of GOLLECTION_GOOD_INFO. */
	static final int GOODS_PAGE_SIZE = 10;
	private static final String IMAGE_HOST = "http://image." + URLConfig.getMainUrl();

	private MeApi() {
	}

	static void routes() {
		Backend.route("PUT", URLConfig.EDIT_USERDETAIL, MeApi::editUserDetail);
		Backend.route("GET", URLConfig.GETTAGS, MeApi::systemTags);
		Backend.route("GET", URLConfig.GET_AVATAR, MeApi::getAvatars);
		Backend.route("POST", URLConfig.UPLOADAVATAR, MeApi::uploadAvatar);
		Backend.route("POST", URLConfig.SET_AVATAR, MeApi::setAvatar);
		Backend.route("POST", URLConfig.AVATAR_DALETE, MeApi::deleteAvatar);
		Backend.route("GET", IMAGE_HOST + "/avatar/%s/%s", MeApi::avatarFile);
		Backend.route("GET", URLConfig.POST_PERSONAL, MeApi::userPosts);
		Backend.route("GET", URLConfig.POST_COLLECT, MeApi::collectedPosts);
		Backend.route("GET", URLConfig.GOLLECTION_GOOD_INFO, MeApi::collectedGoods);
	}

	// ---- profile ----

	/**
	 * PUT EDIT_USERDETAIL (userprofile/baseinfo): userId (the session's) and type, and the field
	 * of that type: 1 nickName, 2 areaCode, 3 birthday (epoch s), 4 birthdayViableType (0 shown,
	 * 1 hidden), 5 lastDailyMood, 6 tags ("a|b", at most 10), 7 homeTown, 8 favoritePlace,
	 * 9 school and expertise, 10 occupation (or major).
	 */
	static Reply editUserDetail(Call c) {
		User u = c.userMatching("userId");
		int type = c.needInt("type");
		switch (type) {
		case 1:
			u.nickName = c.need("nickName");
			break;
		case 2:
			u.areaCode = cityIds(c, "areaCode");
			break;
		case 3:
			u.birthday = Long.parseLong(c.needDigits("birthday"));
			break;
		case 4:
			int visible = c.needInt("birthdayViableType");
			if (visible != 0 && visible != 1) {
				return Reply.fail(Codes.BAD_PARAM, "birthdayViableType must be 0 or 1");
			}
			u.birthdayViableType = visible;
			break;
		case 5:
			u.lastDailyMood = c.optText("lastDailyMood");
			break;
		case 6:
			String tags = c.optText("tags");
			List<String> list = new ArrayList<String>();
			for (String t : tags.split("\\|")) {
				if (t.trim().length() == 0 && tags.length() > 0) {
					return Reply.fail(Codes.BAD_PARAM, "empty tag in " + tags);
				}
				if (list.contains(t)) {
					return Reply.fail(Codes.BAD_PARAM, "tag " + t + " given twice");
				}
				list.add(t);
			}
			if (list.size() > MAX_TAGS) {
				return Reply.fail(Codes.BAD_PARAM, "more than " + MAX_TAGS + " tags");
			}
			u.tags = tags;
			break;
		case 7:
			u.homeTown = cityIds(c, "homeTown");
			break;
		case 8:
			u.favoritePlace = c.optText("favoritePlace");
			break;
		case 9:
			u.school = c.optText("school");
			u.expertise = c.optText("expertise");
			break;
		case 10:
			if (c.str("major") != null) {
				u.expertise = c.optText("major");
			} else {
				u.occupation = Integer.parseInt(c.needDigits("occupation"));
			}
			break;
		default:
			return Reply.fail(Codes.BAD_PARAM, "unknown type " + type);
		}
		return Reply.ok();
	}

	/** A parameter of "|"-separated numeric city ids. */
	private static String cityIds(Call c, String name) {
		String v = c.need(name);
		if (!v.matches("[0-9]+(\\|[0-9]+)*")) {
			throw new Call.Fail(Codes.BAD_PARAM, name + " must be city ids joined by |: " + v);
		}
		return v;
	}

	/** GET GETTAGS (systemtagsinfo): countryCode; the suggested tags of that country, [{id, tagName}]. */
	static Reply systemTags(Call c) {
		c.user();
		String country = c.need("countryCode");
		JSONArray out = new JSONArray();
		for (Object o : data("system_tags.json")) {
			JSONObject t = (JSONObject) o;
			if (country.equalsIgnoreCase(t.getString("countryCode"))) {
				JSONObject tag = new JSONObject(true);
				tag.put("id", t.getLongValue("id"));
				tag.put("tagName", t.getString("tagName"));
				out.add(tag);
			}
		}
		return Reply.ok(out);
	}

	// ---- avatars ----

	/** GET GET_AVATAR (avatar/getavatar): userId; that user's avatars [{avatarUrl, isAvatar}]. */
	static Reply getAvatars(Call c) {
		c.user();
		User u = Store.user(c.need("userId"));
		if (u == null) {
			return Reply.fail(NO_SUCH_USER, "no such user");
		}
		return Reply.ok(u.userAvatarList);
	}

	/**
	 * POST UPLOADAVATAR (avatar/uploadavatar), multipart without session headers: userId, avatarId
	 * (0: a new avatar) and the picture under "uploadFile" (an image: PNG, JPEG or GIF). The
	 * picture is kept and served at the image host; a user's first avatar becomes the current one.
	 */
	static Reply uploadAvatar(Call c) {
		User u = Store.user(c.needDigits("userId"));
		if (u == null) {
			return Reply.fail(Codes.ACCOUNT_NOT_FOUND, "no such user");
		}
		if (c.needInt("avatarId") != 0) {
			return Reply.fail(Codes.BAD_PARAM, "avatarId must be 0 (a new avatar)");
		}
		Object part = c.params.get("uploadFile");
		if (!(part instanceof Multipart.FilePart)) {
			return Reply.fail(Codes.BAD_PARAM, "missing file uploadFile");
		}
		byte[] bytes = ((Multipart.FilePart) part).bytes;
		String ext = imageType(bytes);
		if (ext == null) {
			return Reply.fail(Codes.BAD_PARAM, "uploadFile is not a PNG, JPEG or GIF image");
		}
		if (u.userAvatarList.size() >= MAX_AVATARS) {
			return Reply.fail(Codes.BAD_PARAM, "already " + MAX_AVATARS + " avatars");
		}
		String path = "/avatar/" + u.userId + "/" + Store.nextAvatarNo() + "." + ext;
		Store.AVATAR_FILES.put(path, bytes);
		JSONObject a = new JSONObject(true);
		a.put("avatarUrl", IMAGE_HOST + path);
		a.put("isAvatar", u.userAvatarList.isEmpty() ? 1 : 0);
		u.userAvatarList.add(a);
		return Reply.ok();
	}

	private static String imageType(byte[] b) {
		if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "png";
		}
		if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			return "jpg";
		}
		if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
			return "gif";
		}
		return null;
	}

	/** POST SET_AVATAR (avatar/setavatar): userId (the session's), avatarUrl of one of theirs; it becomes the current one. */
	static Reply setAvatar(Call c) {
		User u = c.userMatching("userId");
		int i = avatarIndex(u, c.need("avatarUrl"));
		for (int j = 0; j < u.userAvatarList.size(); j++) {
			u.userAvatarList.getJSONObject(j).put("isAvatar", j == i ? 1 : 0);
		}
		return Reply.ok();
	}

	/** POST AVATAR_DALETE (avatar/delete): userId (the session's), avatarUrl; a deleted current avatar passes to the first left. */
	static Reply deleteAvatar(Call c) {
		User u = c.userMatching("userId");
		String url = c.need("avatarUrl");
		int i = avatarIndex(u, url);
		boolean wasCurrent = u.userAvatarList.getJSONObject(i).getIntValue("isAvatar") == 1;
		u.userAvatarList.remove(i);
		Store.AVATAR_FILES.remove(url.substring(IMAGE_HOST.length()));
		if (wasCurrent && !u.userAvatarList.isEmpty()) {
			u.userAvatarList.getJSONObject(0).put("isAvatar", 1);
		}
		return Reply.ok();
	}

	private static int avatarIndex(User u, String url) {
		for (int i = 0; i < u.userAvatarList.size(); i++) {
			if (url.equals(u.userAvatarList.getJSONObject(i).getString("avatarUrl"))) {
				return i;
			}
		}
		throw new Call.Fail(Codes.BAD_PARAM, "not an avatar of user " + u.userId + ": " + url);
	}

	/** GET image host /avatar/<userId>/<file>: the uploaded picture. */
	static Reply avatarFile(Call c) {
		String path = "/avatar/" + c.pathArg(0) + "/" + c.pathArg(1);
		byte[] bytes = Store.AVATAR_FILES.get(path);
		if (bytes == null) {
			return Reply.http(404, Codes.NO_SUCH_URL, "no file " + path);
		}
		String ext = imageType(bytes);
		return Reply.file(bytes, "image/" + (ext.equals("jpg") ? "jpeg" : ext));
	}

	// ---- posts and collections ----

	/** GET POST_PERSONAL (moment/userDynamics): begin (page from 0), end (page size), userId; that user's posts the viewer may see, newest first. */
	static Reply userPosts(Call c) {
		User viewer = c.user();
		String author = c.needDigits("userId");
		if (Store.user(author) == null) {
			return Reply.fail(NO_SUCH_USER, "no such user");
		}
		List<FeedApi.Post> posts = new ArrayList<FeedApi.Post>();
		for (FeedApi.Post p : FeedApi.POSTS.values()) {
			if (p.author.equals(author) && !p.deleted && FeedApi.visible(p, viewer.userId)) {
				posts.add(0, p);
			}
		}
		return Reply.ok(page(c, posts, viewer));
	}

	/** GET POST_COLLECT (hobbies): begin (page from 0), end (page size), tag, content (text to look for, "" for all); the session user's collected posts, newest first. */
	static Reply collectedPosts(Call c) {
		User viewer = c.user();
		String content = c.optText("content");
		List<FeedApi.Post> posts = new ArrayList<FeedApi.Post>();
		for (Long id : FeedApi.set(FeedApi.COLLECTED, viewer.userId)) {
			FeedApi.Post p = FeedApi.POSTS.get(id);
			if (p != null && !p.deleted && p.content.contains(content)) {
				posts.add(0, p);
			}
		}
		return Reply.ok(page(c, posts, viewer));
	}

	private static Reply collect(User u, long postId) {
		FeedApi.Post p = FeedApi.POSTS.get(postId);
		if (p == null || p.deleted) {
			return Reply.fail(Codes.BAD_PARAM, "no post " + postId);
		}
		if (!FeedApi.set(FeedApi.COLLECTED, u.userId).add(postId)) {
			return Reply.fail(Codes.BAD_PARAM, "post " + postId + " already collected");
		}
		return Reply.ok();
	}

	/** One page (begin = page index from 0, end = page size) of posts, as the viewer sees them. */
	private static JSONArray page(Call c, List<FeedApi.Post> posts, User viewer) {
		int pageNo = c.needInt("begin");
		int size = c.needInt("end");
		if (pageNo < 0 || size < 1) {
			throw new Call.Fail(Codes.BAD_PARAM, "begin must be 0 or more and end 1 or more");
		}
		JSONArray out = new JSONArray();
		for (int i = pageNo * size; i < posts.size() && i < (pageNo + 1) * size; i++) {
			out.add(FeedApi.toJson(posts.get(i), viewer.userId));
		}
		return out;
	}

	/** GET GOLLECTION_GOOD_INFO (favoritegoods/nomerchant): pageIndex (from 1); the session user's collected goods, newest first. */
	static Reply collectedGoods(Call c) {
		User u = c.user();
		int pageIndex = c.needInt("pageIndex");
		if (pageIndex < 1) {
			return Reply.fail(Codes.BAD_PARAM, "pageIndex starts at 1");
		}
		List<Long> ids = Store.collected(Store.COLLECTED_GOODS, u.userId);
		JSONArray out = new JSONArray();
		for (int i = (pageIndex - 1) * GOODS_PAGE_SIZE; i < ids.size() && i < pageIndex * GOODS_PAGE_SIZE; i++) {
			out.add(goods(ids.get(i)));
		}
		return Reply.ok(out);
	}

	/** Goods by id, of collection_goods.json or of a market shop (market.json), as the list reads them; or null. */
	private static JSONObject goods(long goodsId) {
		for (Object o : data("collection_goods.json")) {
			if (((JSONObject) o).getLongValue("goodsId") == goodsId) {
				return (JSONObject) o;
			}
		}
		for (JSONObject g : MarketApi.list("goods")) {
			if (g.getLongValue("goodsId") == goodsId) {
				return MarketApi.goodsBean(g);
			}
		}
		return null;
	}

	// ---- other users ----




	// ---- data files ----

	private static JSONArray data(String name) {
		File f = new File(System.getProperty("user.dir"), "stubs/backend/data/" + name);
		try {
			return JSON.parseArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + f, e);
		}
	}

	// ---- the tests' controls (/_stub/me/...) ----

	/** Answers the control of that name (the part after "me/"). */
	static Reply control(String name, JSONObject params) {
		User u = Store.user(params.getString("userId"));
		if (u == null) {
			return Reply.fail(Codes.ACCOUNT_NOT_FOUND, "no such user");
		}
		if (name.equals("collectPost")) {
			return collect(u, params.getLongValue("postId"));
		} else if (name.equals("collectGoods")) {
			long goodsId = params.getLongValue("goodsId");
			if (goods(goodsId) == null) {
				return Reply.fail(Codes.BAD_PARAM, "no goods " + goodsId);
			}
			Store.collected(Store.COLLECTED_GOODS, u.userId).add(0, goodsId);
			return Reply.ok();
		}
		return Reply.http(404, Codes.NO_SUCH_URL, "no such control me/" + name);
	}

	/** That user collects that post (as the app's collect does). */
	public static void collectPost(String userId, long postId) {
		JSONObject body = new JSONObject();
		body.put("userId", userId);
		body.put("postId", postId);
		Backend.controlOk("POST", "me/collectPost", body);
	}

	/** That user collects the goods (of collection_goods.json or market.json) with that id. */
	public static void collectGoods(String userId, long goodsId) {
		JSONObject body = new JSONObject();
		body.put("userId", userId);
		body.put("goodsId", goodsId);
		Backend.controlOk("POST", "me/collectGoods", body);
	}
}
