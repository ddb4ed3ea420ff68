/*
 * Backend stand-in (test code, not the real server): topics on host moment., kept as the posts
 * that name them (FeedApi.POSTS, topicName).
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsarex.config.URLConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A topic exists once a post names it; its id is its place among the topics in the order they
 * were first posted to (1, 2, ...). The hot list ranks topics by their posts, most first.
 */
public final class TopicApi {

	/** No topic with that id. */
	static final String NO_SUCH_TOPIC = "mx1101040";
	static final int PAGE = 10;

	private TopicApi() {
	}

	static void routes() {
		Backend.route("GET", URLConfig.HOT_TOPIC, TopicApi::hot);
		Backend.route("GET", URLConfig.HOME_HOT_TOPIC, TopicApi::home);
		Backend.route("GET", URLConfig.TOPIC_DETAILS, TopicApi::details);
	}

	/** Topic name to its live posts, oldest first; topics in first-post order. */
	private static Map<String, List<FeedApi.Post>> topics() {
		Map<String, List<FeedApi.Post>> map = new LinkedHashMap<String, List<FeedApi.Post>>();
		for (FeedApi.Post p : FeedApi.POSTS.values()) {
			if (p.topicName == null || p.topicName.length() == 0) {
				continue;
			}
			List<FeedApi.Post> list = map.get(p.topicName);
			if (list == null) {
				list = new ArrayList<FeedApi.Post>();
				map.put(p.topicName, list);
			}
			if (!p.deleted) {
				list.add(p);
			}
		}
		return map;
	}

	private static long idOf(String name) {
		return new ArrayList<String>(topics().keySet()).indexOf(name) + 1;
	}

	/** Topic names, most posts first (ties: the newer topic first), without empty ones. */
	private static List<String> ranked() {
		final Map<String, List<FeedApi.Post>> map = topics();
		List<String> names = new ArrayList<String>();
		for (Map.Entry<String, List<FeedApi.Post>> e : map.entrySet()) {
			if (!e.getValue().isEmpty()) {
				names.add(0, e.getKey());
			}
		}
		Collections.sort(names, (a, b) -> map.get(b).size() - map.get(a).size());
		return names;
	}

	/** GET HOT_TOPIC ?pageIndex (from 1): TopicListBean {data: {list: [TopicBean]}}. */
	static Reply hot(Call c) {
		c.user();
		Map<String, List<FeedApi.Post>> map = topics();
		List<String> names = ranked();
		int from = ((int) c.optLong("pageIndex", 1) - 1) * PAGE;
		JSONArray list = new JSONArray();
		for (int i = Math.max(from, 0); i < names.size() && i < from + PAGE; i++) {
			String n = names.get(i);
			JSONObject t = topicJson(n, map.get(n).size());
			list.add(t);
		}
		JSONObject data = new JSONObject(true);
		data.put("list", list);
		return Reply.ok(data);
	}

	/** GET HOME_HOT_TOPIC: HomeTopicBean, the three hottest topics with their newest posts. */
	static Reply home(Call c) {
		Map<String, List<FeedApi.Post>> map = topics();
		List<String> names = ranked();
		JSONArray list = new JSONArray();
		for (int i = 0; i < names.size() && i < 3; i++) {
			String n = names.get(i);
			JSONObject t = new JSONObject(true);
			t.put("topicId", idOf(n));
			t.put("topicName", n);
			t.put("reviewCnt", map.get(n).size());
			t.put("topicUrl", "");
			t.put("topicHomeUrl", "");
			JSONArray posts = new JSONArray();
			List<FeedApi.Post> ps = map.get(n);
			for (int j = ps.size() - 1; j >= 0 && posts.size() < 5; j--) {
				JSONObject d = new JSONObject(true);
				d.put("name", Store.user(ps.get(j).author).nickName);
				d.put("dynamicContent", ps.get(j).content);
				posts.add(d);
			}
			t.put("dynamicList", posts);
			list.add(t);
		}
		JSONObject data = new JSONObject(true);
		data.put("list", list);
		return Reply.ok(data);
	}

	/**
	 * GET TOPIC_DETAILS ?topicId, isNewHot (1 newest first, 2 most liked first), pageIndex (from
	 * 1): TopicDetailsBean {data: {topicBo, dynamicList}} with the posts the viewer may see.
	 */
	static Reply details(Call c) {
		User me = c.user();
		long id = c.optLong("topicId", 0);
		List<String> all = new ArrayList<String>(topics().keySet());
		if (id < 1 || id > all.size()) {
			return Reply.fail(NO_SUCH_TOPIC, "no such topic " + id);
		}
		String name = all.get((int) id - 1);
		List<FeedApi.Post> posts = new ArrayList<FeedApi.Post>();
		for (FeedApi.Post p : topics().get(name)) {
			if (FeedApi.visible(p, me.userId)) {
				posts.add(0, p);
			}
		}
		if (c.optLong("isNewHot", 1) == 2) {
			Collections.sort(posts, (a, b) -> b.stars.size() - a.stars.size());
		}
		int from = ((int) c.optLong("pageIndex", 1) - 1) * PAGE;
		JSONArray list = new JSONArray();
		for (int i = Math.max(from, 0); i < posts.size() && i < from + PAGE; i++) {
			FeedApi.Post p = posts.get(i);
			User u = Store.user(p.author);
			JSONObject d = new JSONObject(true);
			d.put("dynamicId", String.valueOf(p.id));
			d.put("headUrl", FeedApi.avatar(u));
			d.put("userName", u.nickName);
			d.put("sex", String.valueOf(u.sex));
			d.put("userId", p.author);
			d.put("dynamicContent", p.content);
			d.put("browseCnt", String.valueOf(p.viewCount));
			d.put("likeCount", String.valueOf(p.stars.size()));
			int replies = 0;
			for (FeedApi.Comment m : FeedApi.COMMENTS.values()) {
				replies += m.post == p.id ? 1 : 0;
			}
			d.put("reviewCnt", String.valueOf(replies));
			d.put("createTime", p.createTime);
			d.put("likeStatus", p.stars.contains(me.userId));
			JSONArray pics = new JSONArray();
			for (String url : p.photos) {
				JSONObject pic = new JSONObject(true);
				pic.put("isHomepage", "0");
				pic.put("pictrueUrl", url);
				pic.put("pictrueId", "");
				pics.add(pic);
			}
			d.put("dynamicPicList", pics);
			list.add(d);
		}
		JSONObject bo = topicJson(name, topics().get(name).size());
		bo.put("topicId", String.valueOf(id));
		bo.put("reviewCnt", String.valueOf(topics().get(name).size()));
		bo.put("display", "1");
		bo.put("sort", "1");
		JSONObject data = new JSONObject(true);
		data.put("topicBo", bo);
		data.put("dynamicList", list);
		return Reply.ok(data);
	}

	private static JSONObject topicJson(String name, int posts) {
		JSONObject t = new JSONObject(true);
		t.put("topicId", idOf(name));
		t.put("topicName", name);
		t.put("topicDesc", "");
		t.put("topicBackGroudUrl", "");
		t.put("topicUrl", "");
		t.put("reviewCnt", posts);
		return t;
	}
}
