/*
 * Backend stand-in (test code, not the real server): the card bag (host order) and the coupon
 * calls of host goods that its screens make. Shops and goods come from stubs/backend/data/cardbag.json.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsarex.config.URLConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

/**
 * Each account's cards (coupons, exchange cards, gift cards), their state (used or not) and the
 * records of what happened to them. A card is one code: {couponsId, couponCode, orderId, goodsId,
 * used}; the cards got together share an orderId, and the lists show one row per order and goods
 * with the count of its unused cards. Cards come into a bag through {@link #give}.
 */
public final class CardbagApi {

	/** Records doType: got (bought or received). */
	static final String DO_GOT = "1";
	/** Records doType: used. */
	static final String DO_USED = "2";

	/** A card that is used already, or not the caller's. */
	static final String CARD_NOT_USABLE = "mx1206020";
	/** No goods with that id in the data file. */
	static final String NO_SUCH_GOODS = "mx1206004";

	private static JSONObject data;

	private CardbagApi() {
	}

	static void routes() {
		// the exact paths first: CARD_LIST's /cardbag/%d would match them too
		Backend.route("GET", URLConfig.CARD_RECORDS_LIST, CardbagApi::records);
		Backend.route("GET", URLConfig.COUPONS_LIKE_LIST, c -> like(c, "coupon"));
		Backend.route("GET", URLConfig.EXCHANGE_LIKE_LIST, c -> like(c, "exchange"));
		Backend.route("GET", URLConfig.EXCHANGE_DETAILS, CardbagApi::details);
		Backend.route("GET", URLConfig.GIFT_DETAILS, CardbagApi::details);
		Backend.route("PUT", URLConfig.USE_CARD_GIFT, CardbagApi::useGift);
		Backend.route("GET", URLConfig.CARD_LIST, CardbagApi::list);
		Backend.route("GET", URLConfig.GET_USE_COUPON_DATA, CardbagApi::useCoupon);
		Backend.route("GET", URLConfig.CHECK_COUPON_STATUS, CardbagApi::couponStatus);
		Backend.route("PUT", URLConfig.GIVE_CARD, CardbagApi::giveCards);
		// the tests' way to put cards into a bag (see give(String, int, int))
		Backend.route("POST", "http://127.0.0.1/_cardbag/give", CardbagApi::giveControl);
	}

	// ---- data file ----

	private static synchronized JSONObject data() {
		if (data == null) {
			File f = new File(System.getProperty("backend.data", "stubs/backend/data"), "cardbag.json");
			try {
				data = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
			} catch (IOException e) {
				throw new IllegalStateException("cannot read " + f.getAbsolutePath(), e);
			}
		}
		return data;
	}

	/** The goods with that id in this data file, or null. */
	private static JSONObject fileGoods(String goodsId) {
		for (Object o : data().getJSONArray("goods")) {
			JSONObject g = (JSONObject) o;
			if (g.getString("goodsId").equals(goodsId)) {
				return g;
			}
		}
		return null;
	}

	/** Whether that goods id is one of this data file's (a coupon or card, not a market goods). */
	static boolean isCard(String goodsId) {
		return fileGoods(goodsId) != null;
	}

	/**
	 * The goods with that id as a card: one of this data file's, else goods of the market
	 * (market.json) bought with coins, as an exchange card; or null.
	 */
	static JSONObject goods(String goodsId) {
		JSONObject g = fileGoods(goodsId);
		if (g != null) {
			return g;
		}
		for (JSONObject m : MarketApi.list("goods")) {
			if (m.getString("goodsId").equals(goodsId)) {
				g = new JSONObject(true);
				g.put("goodsId", m.getIntValue("goodsId"));
				g.put("shopId", m.getIntValue("shopId"));
				g.put("kind", "exchange");
				g.put("goodsType", "3");
				g.put("name", m.getString("goodsName"));
				g.put("picUrl", m.containsKey("picture") ? m.getString("picture") : "");
				g.put("startTime", "2020-01-01 00:00:00");
				g.put("endTime", "2099-12-31 00:00:00");
				g.put("detail", m.getString("goodsName"));
				g.put("rule", "");
				g.put("moPrice", m.getString("price"));
				g.put("price", m.getString("primePrice"));
				return g;
			}
		}
		return null;
	}

	/** The shop with that id: one of this data file's, else a market shop (market.json); or null. */
	static JSONObject shop(String shopId) {
		for (Object o : data().getJSONArray("shops")) {
			JSONObject s = (JSONObject) o;
			if (s.getString("shopId").equals(shopId)) {
				return s;
			}
		}
		for (JSONObject m : MarketApi.list("shops")) {
			if (m.getString("shopId").equals(shopId)) {
				JSONObject s = new JSONObject(true);
				s.put("shopId", m.getLongValue("shopId"));
				s.put("shopName", m.getString("shopName"));
				s.put("logoUrl", m.getString("logo"));
				s.put("address", m.getString("address"));
				s.put("latitude", m.getDoubleValue("latitude"));
				s.put("longitude", m.getDoubleValue("longitude"));
				s.put("hotline", m.getString("hotline"));
				s.put("countShop", MarketApi.branches(m.getLongValue("shopId")).size());
				return s;
			}
		}
		return null;
	}

	/** The coupons (goods of kind coupon) that shop gives out, in file order. */
	static List<JSONObject> couponsOf(String shopId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : data().getJSONArray("goods")) {
			JSONObject g = (JSONObject) o;
			if ("coupon".equals(g.getString("kind")) && g.getString("shopId").equals(shopId)) {
				out.add(g);
			}
		}
		return out;
	}

	// ---- putting cards into a bag ----

	/**
	 * Puts count new cards of that goods into the user's bag, under one new order, and records
	 * it (doType 1, with from as the other side's name). Returns the cards.
	 */
	static List<JSONObject> give(User u, JSONObject goods, int count, String from) {
		String orderId = String.valueOf(Store.newCardId());
		List<JSONObject> got = new ArrayList<JSONObject>();
		for (int i = 0; i < count; i++) {
			long id = Store.newCardId();
			JSONObject card = new JSONObject(true);
			card.put("couponsId", String.valueOf(id));
			card.put("couponCode", "C" + id);
			card.put("orderId", orderId);
			card.put("goodsId", goods.getString("goodsId"));
			card.put("used", false);
			Store.listOf(Store.CARDS, u).add(card);
			got.add(card);
		}
		record(u, goods, count, DO_GOT, from);
		return got;
	}

	/** POST /_cardbag/give {userId, goodsId, count}: the tests' way in; answers the orderId. */
	static Reply giveControl(Call c) {
		User u = Store.user(c.need("userId"));
		JSONObject g = goods(c.need("goodsId"));
		if (u == null || g == null) {
			return Reply.fail(Codes.BAD_PARAM, "no such user or goods");
		}
		return Reply.ok(give(u, g, c.needInt("count"), "").get(0).getString("orderId"));
	}

	/** For tests: puts count cards of that goods (from stubs/backend/data/cardbag.json) into the user's bag. */
	public static void give(String userId, int goodsId, int count) {
		try {
			HttpURLConnection h = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.port() + "/_cardbag/give")
					.openConnection();
			h.setRequestMethod("POST");
			h.setDoOutput(true);
			h.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			JSONObject body = new JSONObject();
			body.put("userId", userId);
			body.put("goodsId", goodsId);
			body.put("count", count);
			OutputStream out = h.getOutputStream();
			out.write(body.toJSONString().getBytes("UTF-8"));
			out.close();
			InputStream in = h.getInputStream();
			String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			if (!JSON.parseObject(text).getBooleanValue("result")) {
				throw new IllegalStateException("give: " + text);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void record(User u, JSONObject goods, int count, String doType, String boName) {
		JSONObject r = new JSONObject(true);
		r.put("name", goods.getString("name"));
		r.put("picUrl", goods.getString("picUrl"));
		r.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		r.put("valid", valid(goods));
		r.put("count", String.valueOf(count));
		r.put("goodsType", goods.getString("goodsType"));
		r.put("doType", doType);
		r.put("boName", boName);
		Store.listOf(Store.CARD_RECORDS, u).add(r);
	}

	// ---- the card bag ----

	private static String day(String time) {
		return time.length() > 10 ? time.substring(0, 10) : time;
	}

	private static String valid(JSONObject goods) {
		return day(goods.getString("startTime")) + " - " + day(goods.getString("endTime"));
	}

	private static boolean expired(JSONObject goods) {
		return goods.getString("endTime").compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) < 0;
	}

	/** The user's unused cards of one order and goods, oldest first. */
	private static List<JSONObject> unused(User u, String orderId, String goodsId) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject card : Store.listOf(Store.CARDS, u)) {
			if (!card.getBooleanValue("used") && card.getString("orderId").equals(orderId)
					&& card.getString("goodsId").equals(goodsId)) {
				l.add(card);
			}
		}
		return l;
	}

	/**
	 * GET CARD_LIST /cardbag/{3|4}?goodsType={3|4}: 3 the coupons, 4 the exchange and gift cards
	 * of the session's user; one row per order with unused cards, newest first, its couponsId and
	 * couponCode those of the first unused card.
	 */
	static Reply list(Call c) {
		User u = c.user();
		String type = c.pathArg(0);
		if (!type.equals("3") && !type.equals("4") || !type.equals(c.str("goodsType"))) {
			return Reply.fail(Codes.BAD_PARAM, "goodsType must be 3 or 4 in the path and the query");
		}
		String kind = type.equals("3") ? "coupon" : "exchange";
		JSONArray rows = new JSONArray();
		List<String> seen = new ArrayList<String>();
		List<JSONObject> cards = Store.listOf(Store.CARDS, u);
		for (int i = cards.size() - 1; i >= 0; i--) {
			JSONObject card = cards.get(i);
			JSONObject g = goods(card.getString("goodsId"));
			String key = card.getString("orderId") + "/" + card.getString("goodsId");
			if (card.getBooleanValue("used") || !kind.equals(g.getString("kind")) || seen.contains(key)) {
				continue;
			}
			seen.add(key);
			List<JSONObject> left = unused(u, card.getString("orderId"), card.getString("goodsId"));
			JSONObject row = new JSONObject(true);
			row.put("couponsId", left.get(0).getString("couponsId"));
			row.put("couponCode", left.get(0).getString("couponCode"));
			row.put("orderId", card.getString("orderId"));
			row.put("goodsId", g.getString("goodsId"));
			row.put("shopId", g.getString("shopId"));
			row.put("goodsType", g.getString("goodsType"));
			row.put("name", g.getString("name"));
			row.put("picUrl", g.getString("picUrl"));
			row.put("count", String.valueOf(left.size()));
			row.put("valid", valid(g));
			row.put("validTime", day(g.getString("endTime")));
			row.put("isExpired", expired(g) ? "1" : "0");
			rows.add(row);
		}
		return Reply.ok(rows);
	}

	/**
	 * GET COUPONS_LIKE_LIST / EXCHANGE_LIKE_LIST {longitude, latitude}: goods of that kind the
	 * user has no unused card of, nearest shop first, three at a time; each call ("change batch")
	 * moves on to the next three.
	 */
	static Reply like(Call c, String kind) {
		User u = c.user();
		double lon = c.needDouble("longitude");
		double lat = c.needDouble("latitude");
		List<JSONObject> pool = new ArrayList<JSONObject>();
		for (Object o : data().getJSONArray("goods")) {
			JSONObject g = (JSONObject) o;
			if (kind.equals(g.getString("kind")) && !holds(u, g.getString("goodsId")) && !expired(g)) {
				pool.add(g);
			}
		}
		pool.sort((a, b) -> Double.compare(distance(shop(a.getString("shopId")), lat, lon),
				distance(shop(b.getString("shopId")), lat, lon)));
		JSONArray rows = new JSONArray();
		int start = likeBatch(u, kind.equals("coupon") ? 0 : 1, pool.size());
		for (int i = 0; i < Math.min(3, pool.size()); i++) {
			JSONObject g = pool.get((start + i) % pool.size());
			JSONObject row = new JSONObject(true);
			row.put("goodsId", g.getString("goodsId"));
			row.put("shopId", g.getString("shopId"));
			row.put("name", g.getString("name"));
			row.put("picUrl", g.getString("picUrl"));
			row.put("valid", valid(g));
			if (kind.equals("coupon")) {
				row.put("getCouponNumber", g.getString("getCouponNumber"));
			} else {
				row.put("soldNumber", g.getString("soldNumber"));
				row.put("moPrice", g.getString("moPrice"));
				row.put("price", g.getString("price"));
			}
			rows.add(row);
		}
		return Reply.ok(rows);
	}

	private static final java.util.Map<User, int[]> BATCHES = new java.util.WeakHashMap<User, int[]>();

	/** Where this user's next batch of suggestions starts (steps by three, wraps round). */
	private static int likeBatch(User u, int slot, int size) {
		int[] b = BATCHES.get(u);
		if (b == null) {
			b = new int[2];
			BATCHES.put(u, b);
		}
		int start = size == 0 ? 0 : b[slot] % size;
		b[slot] = start + 3;
		return start;
	}

	private static boolean holds(User u, String goodsId) {
		for (JSONObject card : Store.listOf(Store.CARDS, u)) {
			if (!card.getBooleanValue("used") && card.getString("goodsId").equals(goodsId)) {
				return true;
			}
		}
		return false;
	}

	/** Metres between the shop and a point (equirectangular, fine at city scale). */
	static double distance(JSONObject shop, double lat, double lon) {
		double x = Math.toRadians(shop.getDoubleValue("longitude") - lon) * Math.cos(Math.toRadians(lat));
		double y = Math.toRadians(shop.getDoubleValue("latitude") - lat);
		return Math.sqrt(x * x + y * y) * 6371000;
	}

	/**
	 * GET EXCHANGE_DETAILS / GIFT_DETAILS {orderId, goodsId, shopId, longitude, latitude}: the
	 * goods and its shop, and the user's unused cards of that order as {couponsId, picCode,
	 * cardNumber}.
	 */
	static Reply details(Call c) {
		User u = c.user();
		JSONObject g = goods(c.need("goodsId"));
		if (g == null || !g.getString("shopId").equals(c.need("shopId"))) {
			return Reply.fail(NO_SUCH_GOODS, "no such goods in that shop");
		}
		List<JSONObject> left = unused(u, c.need("orderId"), g.getString("goodsId"));
		JSONObject s = shop(g.getString("shopId"));
		JSONObject d = new JSONObject(true);
		d.put("name", g.getString("name"));
		d.put("picUrl", g.getString("picUrl"));
		d.put("shoplogo", s.getString("logoUrl"));
		d.put("valid", valid(g));
		d.put("moPrice", g.getString("moPrice"));
		d.put("price", g.getString("price"));
		d.put("count", String.valueOf(left.size()));
		d.put("shopCount", s.getString("countShop"));
		d.put("shopName", s.getString("shopName"));
		d.put("detailedAddress", s.getString("address"));
		d.put("latitude", s.getString("latitude"));
		d.put("longitude", s.getString("longitude"));
		d.put("distance", String.valueOf(Math.round(distance(s, c.needDouble("latitude"), c.needDouble("longitude")))));
		d.put("goodsSummary", g.getString("detail"));
		d.put("detail", g.getString("rule"));
		d.put("goodStatus", expired(g) ? "2" : "1");
		d.put("snapshotNo", g.getString("goodsId"));
		JSONArray list = new JSONArray();
		for (JSONObject card : left) {
			JSONObject q = new JSONObject(true);
			q.put("couponsId", card.getString("couponsId"));
			q.put("picCode", "");
			q.put("cardNumber", String.format("6200%012d", card.getLongValue("couponsId")));
			list.add(q);
		}
		d.put("list", list);
		return Reply.ok(d);
	}

	/** The session user's card with that field, or null. */
	private static JSONObject card(User u, String field, String value) {
		for (JSONObject card : Store.listOf(Store.CARDS, u)) {
			if (card.getString(field).equals(value)) {
				return card;
			}
		}
		return null;
	}

	/** Marks the card used and records it (doType 2). */
	private static Reply use(User u, JSONObject card) {
		if (card == null || card.getBooleanValue("used")) {
			return Reply.fail(CARD_NOT_USABLE, "no unused card with that code");
		}
		card.put("used", true);
		record(u, goods(card.getString("goodsId")), 1, DO_USED, "");
		return Reply.ok();
	}

	/** PUT USE_CARD_GIFT ?couponId=: uses one of the session user's gift cards. */
	static Reply useGift(Call c) {
		User u = c.user();
		return use(u, card(u, "couponsId", c.need("couponId")));
	}

	/** GET GET_USE_COUPON_DATA {internalCode}: uses one of the session user's coupons. */
	static Reply useCoupon(Call c) {
		User u = c.user();
		return use(u, card(u, "couponCode", c.need("internalCode")));
	}

	/** GET CHECK_COUPON_STATUS {internalCode}: couponStatus "2" when the user holds it unused, "3" once used. */
	static Reply couponStatus(Call c) {
		User u = c.user();
		JSONObject card = card(u, "couponCode", c.need("internalCode"));
		if (card == null) {
			return Reply.fail(CARD_NOT_USABLE, "no card with that code");
		}
		JSONObject d = new JSONObject(true);
		d.put("couponStatus", card.getBooleanValue("used") ? "3" : "2");
		return Reply.ok(d);
	}

	/**
	 * GET GET_GOODS_DETAILS_DATA {goodsId, shopId, longitude, latitude}, answered through
	 * MarketApi.goodsDetail (one address): the goods, with its shop as shopBo (its hotline as
	 * phoneNumber) and the distance to it in metres.
	 */
	static Reply goodsDetails(Call c) {
		JSONObject g = fileGoods(c.need("goodsId"));
		if (g == null || !g.getString("shopId").equals(c.need("shopId"))) {
			return Reply.fail(NO_SUCH_GOODS, "no such goods in that shop");
		}
		JSONObject s = shop(g.getString("shopId"));
		JSONObject bo = new JSONObject(true);
		bo.put("logoUrl", s.getString("logoUrl"));
		bo.put("shopName", s.getString("shopName"));
		bo.put("address", s.getString("address"));
		bo.put("phoneNumber", s.getString("hotline"));
		bo.put("countShop", s.getIntValue("countShop"));
		bo.put("latitude", s.getDoubleValue("latitude"));
		bo.put("longitude", s.getDoubleValue("longitude"));
		bo.put("distance", Math.round(distance(s, c.needDouble("latitude"), c.needDouble("longitude"))));
		JSONObject d = new JSONObject(true);
		d.put("goodsId", g.getIntValue("goodsId"));
		d.put("shopId", g.getIntValue("shopId"));
		d.put("goodsSummary", g.getString("name"));
		d.put("goodsDetail", g.getString("detail"));
		d.put("goodsRule", g.getString("rule"));
		d.put("goodsStartTime", g.getString("startTime"));
		d.put("goodsEndTime", g.getString("endTime"));
		d.put("logoUrl", g.getString("picUrl"));
		d.put("goodsType", g.getIntValue("goodsType"));
		d.put("couponPrice", g.getDoubleValue("couponPrice"));
		User u = Store.sessionUser(c.headerUserId, c.headerToken);
		// isCouponGet 2: this user has received the coupon already; consumeType 2: not used
		d.put("isCouponGet", u != null && Store.couponsReceived(u).contains(g.getString("goodsId")) ? 2 : 1);
		d.put("consumeType", 2);
		d.put("shopBo", bo);
		return Reply.ok(d);
	}

	/** The records of the session's user, newest first; begin is the page (from 0), end the page size. */
	static Reply records(Call c) {
		User u = c.user();
		int page = c.needInt("begin");
		int size = c.needInt("end");
		if (page < 0 || size <= 0) {
			return Reply.fail(Codes.BAD_PARAM, "begin must be 0 or more, end more than 0");
		}
		List<JSONObject> all = Store.listOf(Store.CARD_RECORDS, u);
		JSONArray rows = new JSONArray();
		for (int i = all.size() - 1 - page * size; i >= 0 && rows.size() < size; i--) {
			rows.add(all.get(i));
		}
		return Reply.ok(rows);
	}

	/** Records doType: given to someone. */
	static final String DO_GIVEN = "3";
	/** Records doType: received from someone. */
	static final String DO_RECEIVED = "4";

	/**
	 * PUT GIVE_CARD (cardbag/coupon) {accepterId, couponId "id,id"}: moves those unused cards of the
	 * caller into the accepter's bag, under one new order there (their codes stay), and records it
	 * on both sides (doType 3 and 4, with the other side's name).
	 */
	static Reply giveCards(Call c) {
		User me = c.user();
		User to = Store.user(c.needDigits("accepterId"));
		if (to == null || to == me) {
			return Reply.fail(Codes.BAD_PARAM, "no one to give the cards to");
		}
		List<JSONObject> cards = new ArrayList<JSONObject>();
		for (String id : c.need("couponId").split(",")) {
			JSONObject card = card(me, "couponsId", id.trim());
			if (card == null || card.getBooleanValue("used") || cards.contains(card)) {
				return Reply.fail(CARD_NOT_USABLE, "no unused card " + id);
			}
			cards.add(card);
		}
		String orderId = String.valueOf(Store.newCardId());
		for (JSONObject card : cards) {
			Store.listOf(Store.CARDS, me).remove(card);
			card.put("orderId", orderId);
			Store.listOf(Store.CARDS, to).add(card);
		}
		JSONObject g = goods(cards.get(0).getString("goodsId"));
		record(me, g, cards.size(), DO_GIVEN, to.nickName);
		record(to, g, cards.size(), DO_RECEIVED, me.nickName);
		return Reply.ok();
	}
}
