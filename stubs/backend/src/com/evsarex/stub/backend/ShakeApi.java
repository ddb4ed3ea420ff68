/*
 * Backend stand-in (test code, not the real server): shaking for gifts. The deploy host names the
 * shake server (its host is in stubs/hosts); that server hands out tokens, checks each shake's
 * signature, draws the prize from the pool of stubs/backend/data/shaking.json and puts it in the
 * winner's card bag, and names the others whose last shake was in the same city.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsarex.config.URLConfig;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class ShakeApi {

	/** The shake's signature does not match the user's current token. */
	static final String BAD_TOKEN = "mx1126001";

	private static JSONObject data;

	private ShakeApi() {
	}

	static void routes() {
		String d = data().getString("domain");
		Backend.route("GET", URLConfig.GET_SHAKING_DOMAIN, ShakeApi::domain);
		Backend.route("GET", String.format(URLConfig.GET_SHAKING_TOKEN, d), ShakeApi::token);
		Backend.route("GET", String.format(URLConfig.GET_SHAKING_PLAY_MESSAGE, d), ShakeApi::messages);
		Backend.route("POST", String.format(URLConfig.GET_SHAKING, d), ShakeApi::shake);
		Backend.route("GET", String.format(URLConfig.GET_SHAKING_FRIENDS, d), ShakeApi::friends);
	}

	private static synchronized JSONObject data() {
		if (data == null) {
			File f = new File(System.getProperty("backend.data", "stubs/backend/data"), "shaking.json");
			try {
				data = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
			} catch (IOException e) {
				throw new IllegalStateException("cannot read " + f.getAbsolutePath(), e);
			}
		}
		return data;
	}

	/** GET deploy .../appserver/domain/{cityCode}: the shake server for that city. */
	static Reply domain(Call c) {
		if (!c.pathArg(0).matches("\\d+")) {
			return Reply.fail(Codes.NO_SUCH_CITY, "no such city");
		}
		JSONObject r = new JSONObject();
		r.put("domain", data().getString("domain"));
		return Reply.ok(r);
	}

	/** GET .../shake/token: a new token for the logged-in user. */
	static Reply token(Call c) {
		User u = c.user();
		JSONObject r = new JSONObject();
		synchronized (Store.LOCK) {
			r.put("shakeToken", newToken(u));
		}
		return Reply.ok(r);
	}

	private static String newToken(User u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		Store.SHAKE_TOKENS.put(u, t);
		return t;
	}

	/** GET .../shake/message: who won what lately, oldest first. */
	static Reply messages(Call c) {
		c.user();
		JSONArray all = new JSONArray();
		synchronized (Store.LOCK) {
			for (User u : Store.USERS.values()) {
				List<JSONObject> won = Store.SHAKE_WINS.get(u);
				if (won != null) {
					for (JSONObject w : won) {
						all.add(w.getString("message"));
					}
				}
			}
		}
		return Reply.ok(all);
	}

	/** POST .../shake {longitude, latitude, cityInternalCode, mac}: checks the signature, draws the prize. */
	static Reply shake(Call c) throws Exception {
		User u = c.user();
		String city = c.need("cityInternalCode");
		synchronized (Store.LOCK) {
			String token = Store.SHAKE_TOKENS.get(u);
			if (token == null || !md5(city + token + u.userId).equals(c.need("mac"))) {
				return Reply.fail(BAD_TOKEN, "shake token out of date");
			}
			double lon = c.needDouble("longitude");
			double lat = c.needDouble("latitude");
			List<JSONObject> others = shookWith(u, city, lon, lat);
			recordShake(u, city, lon, lat);
			List<JSONObject> won = Store.listOf(Store.SHAKE_WINS, u);
			JSONArray pool = data().getJSONArray("pool");
			JSONObject prize = pool.getJSONObject(won.size() % pool.size());
			JSONObject goods = CardbagApi.goods(prize.getString("goodsId"));
			JSONObject shop = CardbagApi.shop(goods.getString("shopId"));
			String orderId = CardbagApi.give(u, goods, 1, "").get(0).getString("orderId");
			long id = Store.newCardId();
			JSONObject out = new JSONObject(true);
			int type = prize.getIntValue("type");
			out.put("type", type);
			out.put("shakeToken", newToken(u));
			out.put("allfriends", others.size() > SHOWN_PEOPLE ? 1 : 0);
			out.put("cityCountryCode", city);
			out.put("shakeFriends", new JSONArray(new ArrayList<Object>(others.subList(0, Math.min(SHOWN_PEOPLE, others.size())))));
			JSONObject p = new JSONObject(true);
			p.put("giftId", id);
			p.put("type", type);
			p.put(type == 1 ? "giftName" : "couponName", goods.getString("name"));
			p.put(type == 1 ? "giftImage" : "couponImage", goods.getString("picUrl"));
			p.put("shopLogo", shop.getString("logoUrl"));
			p.put("shopName", shop.getString("shopName"));
			p.put("worth", prize.getDoubleValue("worth"));
			p.put("ust", goods.getString("startTime"));
			p.put("uet", goods.getString("endTime"));
			p.put("address", shop.getString("address"));
			p.put("distance", 0);
			p.put("shopId", goods.getString("shopId"));
			p.put("goodsId", goods.getString("goodsId"));
			p.put("orderId", orderId);
			if (type == 1) {
				p.put("giftType", prize.getIntValue("giftType"));
				p.put("giftVaildType", 2);
				out.put("gift", p);
			} else {
				p.put("internalCode", city);
				out.put("coupon", p);
			}
			JSONObject record = new JSONObject();
			record.put("prize", p);
			record.put("message", (u.nickName.isEmpty() ? u.userId : u.nickName) + " won " + goods.getString("name"));
			won.add(record);
			return Reply.ok(out);
		}
	}

	/** How many of the others who shook a win names (the result page's row holds four); allfriends 1 says there are more. */
	static final int SHOWN_PEOPLE = 4;
	/** Counts the shakes, so the latest shakers come first. */
	private static long shakes;

	private static void recordShake(User u, String city, double longitude, double latitude) {
		JSONObject s = new JSONObject();
		s.put("no", ++shakes);
		s.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		s.put("city", city);
		s.put("longitude", longitude);
		s.put("latitude", latitude);
		Store.LAST_SHAKES.put(u, s);
	}

	/** The other users whose last shake was in that city, latest first, as ShakingPeople (distance in metres from the point). */
	private static List<JSONObject> shookWith(User me, String city, double longitude, double latitude) {
		List<User> others = new ArrayList<User>();
		for (User o : Store.USERS.values()) {
			JSONObject s = Store.LAST_SHAKES.get(o);
			if (o != me && s != null && s.getString("city").equals(city)) {
				others.add(o);
			}
		}
		others.sort((a, b) -> Long.compare(Store.LAST_SHAKES.get(b).getLongValue("no"), Store.LAST_SHAKES.get(a).getLongValue("no")));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (User o : others) {
			JSONObject s = Store.LAST_SHAKES.get(o);
			JSONObject p = new JSONObject(true);
			p.put("evsarexId", Long.parseLong(o.userId));
			p.put("nickName", o.nickName);
			p.put("avatar", FeedApi.avatar(o));
			p.put("sex", o.sex);
			p.put("distance", Math.round(FeedApi.km(latitude, longitude, s.getDoubleValue("latitude"), s.getDoubleValue("longitude")) * 1000));
			p.put("createTime", s.getString("time"));
			out.add(p);
		}
		return out;
	}

	/** GET .../shake/friends {cityCountryCode, longitude, latitude}: everyone else whose last shake was in that city. */
	static Reply friends(Call c) {
		User u = c.user();
		synchronized (Store.LOCK) {
			return Reply.ok(new JSONArray(new ArrayList<Object>(shookWith(u, c.need("cityCountryCode"), c.needDouble("longitude"), c.needDouble("latitude")))));
		}
	}

	/** The tests' control shake/shake {userId, city, longitude, latitude}: that user shakes there. */
	static Reply control(String name, JSONObject params) {
		User u = Store.user(params.getString("userId"));
		if (!name.equals("shake") || u == null) {
			return Reply.fail(Codes.BAD_PARAM, "no such control or user");
		}
		recordShake(u, params.getString("city"), params.getDoubleValue("longitude"), params.getDoubleValue("latitude"));
		return Reply.ok();
	}

	/** For tests: that user shakes at that point of that city (the city code the app sends). */
	public static void shakeAs(String userId, String city, double longitude, double latitude) {
		JSONObject body = new JSONObject();
		body.put("userId", userId);
		body.put("city", city);
		body.put("longitude", longitude);
		body.put("latitude", latitude);
		Backend.controlOk("POST", "shake/shake", body);
	}

	static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, d));
	}
}
