/*
 * Backend stand-in (test code, not the real server): the coupon list and receiving a shop's
 * coupons (host goods), and ordering goods (host order). Paying an order with coins is
 * WalletApi's (moCoinPay/txMoCoin).
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsarex.config.URLConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Coupons come from stubs/backend/data/cardbag.json (kind coupon), goods from market.json. A
 * coupon goes once to each account, straight into its card bag; an order keeps what is bought
 * until it is paid, and is refused while the goods' stock is short.
 */
final class ShoppingApi {

	/** app: the coupon was received already. */
	static final String COUPON_RECEIVED = "mx1107099";
	/** app: the goods' stock is too low for the order. */
	static final String OUT_OF_STOCK = "mx1206009";
	/** No unpaid order of the caller with that number. */
	static final String NO_SUCH_ORDER = "mx1206010";

	private ShoppingApi() {
	}

	static void routes() {
		Backend.route("GET", URLConfig.GET_SAVE_COUPON_DATA, ShoppingApi::receiveCoupon);
		Backend.route("POST", URLConfig.GET_COUPON_LIST_DATA, ShoppingApi::couponList);
		Backend.route("POST", URLConfig.WALLET_POST_ORDER, ShoppingApi::order);
	}

	/**
	 * POST GET_COUPON_LIST_DATA {cityCode, categoryId? (a main or sub category id, or a district of
	 * the city as the app's area list numbers it; "0" = all),
	 * page (1-based), limit, longitude/latitude/radius? (metres)}: the market shops of the city
	 * that give out coupons, nearest first, each with its coupons.
	 */
	static Reply couponList(Call c) {
		int city = c.needInt("cityCode");
		String category = c.optText("categoryId");
		int radius = c.optText("radius").length() > 0 ? c.needInt("radius") : 0;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject s : MarketApi.list("shops")) {
			List<JSONObject> coupons = CardbagApi.couponsOf(s.getString("shopId"));
			double m = MarketApi.distance(c, s, "longitude", "latitude");
			if (s.getIntValue("cityId") != city || coupons.isEmpty() || (radius > 0 && m > radius)
					|| (category.length() > 0 && !category.equals("0") && !category.equals(s.getString("category"))
							&& !category.equals(s.getString("subCategory")) && !category.equals(s.getString("districtId")))) {
				continue;
			}
			JSONArray list = new JSONArray();
			for (JSONObject g : coupons) {
				JSONObject o = new JSONObject(true);
				o.put("goodsId", g.getIntValue("goodsId"));
				o.put("goodsName", g.getString("name"));
				o.put("goodsPicture", g.getString("picUrl"));
				o.put("startTime", g.getString("startTime"));
				o.put("endTime", g.getString("endTime"));
				o.put("visited", g.getIntValue("getCouponNumber"));
				list.add(o);
			}
			JSONObject row = new JSONObject(true);
			row.put("shopId", s.getLongValue("shopId"));
			row.put("shopName", s.getString("shopName"));
			row.put("logo", s.getString("logo"));
			row.put("hasMofen", s.getIntValue("mofen"));
			row.put("distance", (int) m);
			row.put("coupons", list);
			rows.add(row);
		}
		rows.sort(Comparator.comparingInt(o -> o.getIntValue("distance")));
		int limit = c.needInt("limit");
		return Reply.ok(new JSONArray(new ArrayList<Object>(MarketApi.page(rows, (c.needInt("page") - 1) * limit, limit))));
	}

	/**
	 * GET GET_SAVE_COUPON_DATA {goodsId, shopId}: puts one card of the shop's coupon into the
	 * caller's card bag, once per account.
	 */
	static Reply receiveCoupon(Call c) {
		User u = c.user();
		String goodsId = c.need("goodsId");
		JSONObject g = CardbagApi.goods(goodsId);
		if (g == null || !"coupon".equals(g.getString("kind")) || !g.getString("shopId").equals(c.need("shopId"))) {
			return Reply.fail(CardbagApi.NO_SUCH_GOODS, "no coupon " + goodsId + " in that shop");
		}
		if (!Store.couponsReceived(u).add(goodsId)) {
			return Reply.fail(COUPON_RECEIVED, "coupon already received");
		}
		JSONObject s = CardbagApi.shop(g.getString("shopId"));
		JSONObject card = CardbagApi.give(u, g, 1, s.getString("shopName")).get(0);
		JSONObject bo = new JSONObject(true);
		bo.put("shopId", s.getLongValue("shopId"));
		bo.put("shopName", s.getString("shopName"));
		bo.put("address", s.getString("address"));
		bo.put("shopLogoUrl", s.getString("logoUrl"));
		JSONObject d = new JSONObject(true);
		d.put("couponId", card.getString("couponsId"));
		d.put("couponType", g.getIntValue("goodsType"));
		d.put("couponName", g.getString("name"));
		d.put("goodsSummary", g.getString("detail"));
		d.put("couponStartTime", g.getString("startTime"));
		d.put("couponEndTime", g.getString("endTime"));
		d.put("couponStatus", 1);
		d.put("couponLogoUrl", g.getString("picUrl"));
		d.put("couponPrice", g.getDoubleValue("couponPrice"));
		d.put("internalCode", card.getString("couponCode"));
		d.put("shopBo", bo);
		return Reply.ok(d);
	}

	/** The market goods (market.json) with that id in that shop, or null. */
	static JSONObject goods(String shopId, String goodsId) {
		for (JSONObject g : MarketApi.goodsOf(Long.parseLong(shopId))) {
			if (g.getString("goodsId").equals(goodsId)) {
				return g;
			}
		}
		return null;
	}

	/**
	 * POST WALLET_POST_ORDER {orderId "", userId, shopId, goodsId, goodsName, goodsCount,
	 * goodsPrice (whole coins), orderType 2, pickupType, mac}: a new unpaid order of the caller;
	 * answers its number.
	 */
	static Reply order(Call c) {
		User u = c.userMatching("userId");
		String shopId = c.need("shopId");
		String goodsId = c.need("goodsId");
		int count = c.needInt("goodsCount");
		int price = c.needInt("goodsPrice");
		if (!WalletApi.md5(u.userId + "&" + shopId + "&" + goodsId + "&" + count + "&" + price).equalsIgnoreCase(c.optText("mac"))) {
			return Reply.fail(WalletApi.BAD_MAC, "mac does not match the request");
		}
		if (c.needInt("orderType") != 2 || count <= 0) {
			return Reply.fail(Codes.BAD_PARAM, "only coin orders (orderType 2) of one or more are served");
		}
		JSONObject g = goods(shopId, goodsId);
		if (g == null) {
			return Reply.fail(MarketApi.GOODS_DELETED, "no goods " + goodsId + " in shop " + shopId);
		}
		if (price != g.getIntValue("price")) {
			return Reply.fail(Codes.BAD_PARAM, "goodsPrice is not the goods' price");
		}
		if (MarketApi.stockLeft(g) < count) {
			return Reply.fail(OUT_OF_STOCK, "not enough in stock");
		}
		JSONObject o = new JSONObject(true);
		o.put("orderId", Store.newOrderNo());
		o.put("shopId", shopId);
		o.put("goodsId", goodsId);
		o.put("goodsName", g.getString("goodsName"));
		o.put("goodsCount", count);
		o.put("goodsPrice", price);
		o.put("paid", false);
		Store.orders(u).put(o.getString("orderId"), o);
		return Reply.ok(o.getString("orderId"));
	}
}
