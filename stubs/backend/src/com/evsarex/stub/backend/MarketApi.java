/*
 * Backend stand-in (test code, not the real server): the market - open cities, categories,
 * banners, market activities (a shop's own are ActivitiesApi's), shops, goods, shop posts,
 * search, follows and collections. Shops, goods and posts come from the data file
 * stubs/backend/data/market.json (what a merchant's side would create).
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
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Market routes on the hosts ad, mobiz, goods, fans, moment, activities and search. */
final class MarketApi {

	/** Goods of a shop's home page per page (HOMEPAGE_GOODS?pageIndex=N). */
	static final int SHOP_GOODS_PAGE = 6;
	/** Results per page of the keyword search (GET_NEW_SEARCH_DATA, "from" is the page, 0-based). */
	static final int SEARCH_PAGE = 10;
	/** Code the app reads: goods deleted or unknown. */
	static final String GOODS_DELETED = "mx11070110";
	/** No shop with that id. */
	static final String NO_SUCH_SHOP = "mx1107004";
	/** No shop post with that id. */
	static final String NO_SUCH_POST = "mx1107005";

	private static JSONObject data;

	private MarketApi() {
	}

	static void routes() {
		Backend.route("GET", URLConfig.GET_MARKET_BANNER, MarketApi::banner);
		Backend.route("GET", URLConfig.GET_MARKET_ACTIVITY, MarketApi::activities);
		Backend.route("GET", URLConfig.GET_MARKET_CLASSIFY, MarketApi::homeCategories);
		Backend.route("GET", URLConfig.GET_OPENCITY_DATA, MarketApi::openCities);
		Backend.route("POST", URLConfig.GET_RECOMMEND_DATA, MarketApi::recommend);
		Backend.route("GET", URLConfig.GET_ALL_CATEGORY, MarketApi::allCategory);
		Backend.route("POST", URLConfig.SEARCH_CATEGORY_GOODS_NUM, MarketApi::categoryCounts);
		Backend.route("POST", URLConfig.SEARCH_CITY_GOODS_NUM, MarketApi::areaCounts);
		Backend.route("GET", URLConfig.MARKET_SEARCH_HOT, MarketApi::hotKeywords);
		Backend.route("POST", URLConfig.SEARCH_KEYWORDS, MarketApi::keywords);
		Backend.route("POST", URLConfig.GET_NEW_SEARCH_DATA, MarketApi::search);
		Backend.route("GET", URLConfig.SHOP_HOMEPAGE, MarketApi::shopHome);
		Backend.route("GET", URLConfig.GET_SHOP_SERVIC, MarketApi::shopServices);
		Backend.route("GET", URLConfig.GET_POSTLISTBYSHOPID, MarketApi::latestShopPost);
		Backend.route("GET", URLConfig.GET_POSTLISTBYSHOPID2, MarketApi::shopPosts);
		Backend.route("GET", URLConfig.GET_POSTINFO, MarketApi::shopPost);
		Backend.route("GET", URLConfig.MZ_STAR, c -> like(c, true));
		Backend.route("GET", URLConfig.MZ_UNSTAR, c -> like(c, false));
		Backend.route("GET", URLConfig.HOMEPAGE_GOODS, MarketApi::shopGoods);
		Backend.route("POST", URLConfig.POST_FOLLOWSHOP, MarketApi::follow);
		Backend.route("PUT", URLConfig.POST_UNFOLLOWSHOP, MarketApi::unfollow);
		Backend.route("GET", URLConfig.GET_ALL_FOLLOWS_SHOPS, MarketApi::followedShops);
		Backend.route("GET", URLConfig.SERCH_MERCHANT, MarketApi::searchFollowed);
		// GET_GOODS_DETAILS_DATA (coupon pages) is the same address: this one handler answers both
		Backend.route("GET", URLConfig.GET_GOODS_DETAIL_DATA, MarketApi::goodsDetail);
		Backend.route("GET", URLConfig.GET_SHOPSBYMERCHANTID, MarketApi::branchesOf);
		Backend.route("GET", URLConfig.GET_SHOP_BY_GOODS, MarketApi::goodsShops);
		Backend.route("GET", URLConfig.GETSHOPSGOODS, MarketApi::shopGoodsList);
		Backend.route("PUT", URLConfig.ADD_COLLECTIONCNT, c -> collect(c, true));
		Backend.route("PUT", URLConfig.REDUCE_COLLECTIONCNT, c -> collect(c, false));
	}

	// ---- the data file ----

	static synchronized JSONObject data() {
		if (data == null) {
			File f = new File(System.getProperty("market.data", "stubs/backend/data/market.json"));
			try {
				data = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new IllegalStateException("market data file " + f.getAbsolutePath(), e);
			}
		}
		return data;
	}

	static List<JSONObject> list(String name) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = data().getJSONArray(name);
		for (int i = 0; i < a.size(); i++) {
			out.add(a.getJSONObject(i));
		}
		return out;
	}

	static JSONObject shop(long shopId) {
		for (JSONObject s : list("shops")) {
			if (s.getLongValue("shopId") == shopId) {
				return s;
			}
		}
		throw new Call.Fail(NO_SUCH_SHOP, "no shop " + shopId);
	}

	static List<JSONObject> goodsOf(long shopId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : list("goods")) {
			if (g.getLongValue("shopId") == shopId) {
				out.add(g);
			}
		}
		return out;
	}

	/** The category (main or sub) with that id, or null. */
	static JSONObject category(String id) {
		for (JSONObject main : list("categories")) {
			if (main.getString("id").equals(id)) {
				return main;
			}
			JSONArray subs = main.getJSONArray("childData");
			for (int i = 0; subs != null && i < subs.size(); i++) {
				if (subs.getJSONObject(i).getString("id").equals(id)) {
					return subs.getJSONObject(i);
				}
			}
		}
		return null;
	}

	/** Metres between two points (haversine). */
	static double metres(double lat1, double lon1, double lat2, double lon2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return Math.round(2 * r * Math.asin(Math.sqrt(a)));
	}

	static double distance(Call c, JSONObject shop, String lonName, String latName) {
		double lat = Double.parseDouble(c.optText(latName).length() > 0 ? c.optText(latName) : "22.531464");
		double lon = Double.parseDouble(c.optText(lonName).length() > 0 ? c.optText(lonName) : "114.068634");
		return metres(lat, lon, shop.getDoubleValue("latitude"), shop.getDoubleValue("longitude"));
	}

	static <T> List<T> page(List<T> all, int from, int size) {
		List<T> out = new ArrayList<T>();
		for (int i = Math.max(0, from); i < all.size() && out.size() < size; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	/**
	 * The shops of that shop's merchant (market.json "merchants": each merchant's shop ids), in
	 * file order; a shop no merchant names is its own only shop.
	 */
	static List<JSONObject> branches(long shopId) {
		JSONObject shop = shop(shopId);
		for (JSONObject m : list("merchants")) {
			JSONArray ids = m.getJSONArray("shops");
			List<JSONObject> out = new ArrayList<JSONObject>();
			boolean hit = false;
			for (int i = 0; i < ids.size(); i++) {
				out.add(shop(ids.getLongValue(i)));
				hit |= ids.getLongValue(i) == shopId;
			}
			if (hit) {
				return out;
			}
		}
		List<JSONObject> one = new ArrayList<JSONObject>();
		one.add(shop);
		return one;
	}

	/** Shops (with shopId, shopName, address, hotline, latitude, longitude) as ShopsBean rows, nearest the point sent first. */
	private static Reply shopRows(Call c, List<JSONObject> shops) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject s : shops) {
			JSONObject o = new JSONObject(true);
			o.put("id", s.getLongValue("shopId"));
			o.put("shopName", s.getString("shopName"));
			o.put("distance", (int) distance(c, s, "longitude", "latitude"));
			o.put("detailedAddress", s.getString("address"));
			o.put("hotline", s.getString("hotline"));
			rows.add(o);
		}
		rows.sort(Comparator.comparingInt(o -> o.getIntValue("distance")));
		return Reply.ok(new JSONArray(new ArrayList<Object>(rows)));
	}

	/** GET GET_SHOPSBYMERCHANTID {shopId, longitude, latitude}: the shops of that shop's merchant, nearest first. */
	static Reply branchesOf(Call c) {
		return shopRows(c, branches(Long.parseLong(c.needDigits("shopId"))));
	}

	/**
	 * GET GET_SHOP_BY_GOODS {goodsId, longitude, latitude}: the shops that sell that goods or
	 * honour that coupon (a card of cardbag.json or a goods of this file), nearest first: the
	 * branches of its market shop, or the card bag's own shop alone.
	 */
	static Reply goodsShops(Call c) {
		JSONObject g = CardbagApi.goods(c.need("goodsId"));
		if (g == null) {
			return Reply.fail(GOODS_DELETED, "no goods " + c.need("goodsId"));
		}
		long shopId = g.getLongValue("shopId");
		for (JSONObject s : list("shops")) {
			if (s.getLongValue("shopId") == shopId) {
				return shopRows(c, branches(shopId));
			}
		}
		List<JSONObject> one = new ArrayList<JSONObject>();
		one.add(CardbagApi.shop(String.valueOf(shopId)));
		return shopRows(c, one);
	}

	/** The users that follow that shop. */
	static int fans(long shopId) {
		return holders(Store.FOLLOWED_SHOPS, shopId);
	}

	/** How many users' sets in that map (FOLLOWED_SHOPS, LIKED_SHOP_POSTS) hold the id. */
	private static int holders(java.util.Map<User, Set<Long>> map, long id) {
		int n = 0;
		for (User u : Store.USERS.values()) {
			Set<Long> s = map.get(u);
			if (s != null && s.contains(id)) {
				n++;
			}
		}
		return n;
	}

	static Set<Long> follows(User u) {
		return setOf(Store.FOLLOWED_SHOPS, u);
	}

	/** The user's live set in that map, made empty on first use. */
	private static Set<Long> setOf(java.util.Map<User, Set<Long>> map, User u) {
		Set<Long> s = map.get(u);
		if (s == null) {
			s = new LinkedHashSet<Long>();
			map.put(u, s);
		}
		return s;
	}

	/** The goods the user collected, newest first (the list the "me" tab's collections show). */
	static java.util.List<Long> collected(User u) {
		return Store.collected(Store.COLLECTED_GOODS, u.userId);
	}

	/** A goods row as the recommend list reads it (ShopRecommend). */
	static JSONObject recommendGoods(JSONObject g) {
		JSONObject o = new JSONObject(true);
		o.put("goodsId", g.getString("goodsId"));
		o.put("goodsName", g.getString("goodsName"));
		o.put("goodsPicture", g.getString("picture"));
		o.put("price", g.getIntValue("price"));
		o.put("primePrice", g.getString("primePrice"));
		o.put("specialPrice", 0);
		o.put("isSpecial", 0);
		o.put("isRecommend", String.valueOf(g.getIntValue("isRecommend")));
		o.put("isSale", g.getIntValue("isSale"));
		o.put("currency", "CNY");
		o.put("visitNumber", 0);
		o.put("saled", 0);
		return o;
	}

	/** A goods row as the shop page reads it (GoodsBean). */
	static JSONObject goodsBean(JSONObject g) {
		JSONObject o = new JSONObject(true);
		o.put("goodsId", g.getIntValue("goodsId"));
		o.put("shopId", g.getIntValue("shopId"));
		o.put("goodsName", g.getString("goodsName"));
		o.put("goodsSummary", g.getString("goodsName"));
		o.put("price", g.getDoubleValue("price"));
		o.put("primePrice", g.getDoubleValue("primePrice"));
		o.put("logoUrl", g.getString("picture"));
		o.put("isSale", g.getIntValue("isSale"));
		o.put("isRecommend", g.getIntValue("isRecommend"));
		o.put("currency", "CNY");
		o.put("systemUpTime", "2020-01-01 00:00:00");
		o.put("systemDownTime", "2099-12-31 00:00:00");
		return o;
	}

	// ---- handlers ----

	/**
	 * GET GET_MARKET_BANNER: the banner of bannerCode ({bannerName, bannerRemark, ad}); a code the
	 * market does not know fails, so the home banners' handler (FeedApi.banners, same URL) answers it.
	 */
	static Reply banner(Call c) {
		String code = c.need("bannerCode");
		JSONObject b = data().getJSONObject("banners").getJSONObject(code);
		return b == null ? Reply.fail(Codes.BAD_PARAM, "no market banner " + code) : Reply.ok(b);
	}

	/** GET GET_MARKET_ACTIVITY: the market activities of cityCode. */
	static Reply activities(Call c) {
		int city = c.needInt("cityCode");
		c.need("activityCode");
		JSONArray out = new JSONArray();
		for (JSONObject a : list("activities")) {
			if (a.getIntValue("cityCode") == city) {
				out.add(a);
			}
		}
		return Reply.ok(out);
	}

	/** GET GET_MARKET_CLASSIFY: the market home's category tiles of cityCode (none for a city without). */
	static Reply homeCategories(Call c) {
		JSONArray tiles = data().getJSONObject("homeCategories").getJSONArray(c.need("cityCode"));
		return Reply.ok(tiles != null ? tiles : new JSONArray());
	}

	/** GET GET_OPENCITY_DATA: the open cities at home (inland 1) or abroad (inland 2). */
	static Reply openCities(Call c) {
		int inland = c.needInt("inland");
		JSONArray out = new JSONArray();
		for (JSONObject city : list("cities")) {
			if (city.getIntValue("inland") == inland) {
				out.add(city);
			}
		}
		return Reply.ok(out);
	}

	/** POST GET_RECOMMEND_DATA: the shops of cityCode, nearest first, page (1-based) of pageSize. */
	static Reply recommend(Call c) {
		final int city = c.needInt("cityCode");
		int page = c.needInt("page");
		int size = c.needInt("pageSize");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject s : list("shops")) {
			if (s.getIntValue("cityId") != city) {
				continue;
			}
			JSONObject o = new JSONObject(true);
			o.put("shopId", s.getLongValue("shopId"));
			o.put("shopName", s.getString("shopName"));
			o.put("logo", s.getString("logo"));
			o.put("typeCode", "");
			o.put("distance", distance(c, s, "longitude", "latitude"));
			o.put("cityId", city);
			o.put("bussnissId", s.getIntValue("bussnissId"));
			JSONArray goods = new JSONArray();
			for (JSONObject g : goodsOf(s.getLongValue("shopId"))) {
				if (goods.size() < 2) {
					goods.add(recommendGoods(g));
				}
			}
			o.put("goods", goods);
			rows.add(o);
		}
		rows.sort(Comparator.comparingDouble(o -> o.getDoubleValue("distance")));
		return Reply.ok(new JSONArray(new ArrayList<Object>(page(rows, (page - 1) * size, size))));
	}

	/** GET GET_ALL_CATEGORY: the category tree. */
	static Reply allCategory(Call c) {
		c.need("countryCode");
		return Reply.ok(data().getJSONArray("categories"));
	}

	/** POST SEARCH_CATEGORY_GOODS_NUM: shops of cityCode per category id (main and sub). */
	static Reply categoryCounts(Call c) {
		int city = c.needInt("cityCode");
		JSONArray out = new JSONArray();
		for (JSONObject main : list("categories")) {
			out.add(count(main.getString("id"), city));
			JSONArray subs = main.getJSONArray("childData");
			for (int i = 0; subs != null && i < subs.size(); i++) {
				out.add(count(subs.getJSONObject(i).getString("id"), city));
			}
		}
		return Reply.ok(out);
	}

	private static JSONObject count(String categoryId, int city) {
		int n = 0;
		for (JSONObject s : list("shops")) {
			if (s.getIntValue("cityId") == city
					&& (categoryId.equals(s.getString("category")) || categoryId.equals(s.getString("subCategory")))) {
				n++;
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("id", Integer.parseInt(categoryId));
		o.put("shopTotal", n);
		return o;
	}

	/** POST SEARCH_CITY_GOODS_NUM: shops of cityCode per district (the shops' districtId). */
	static Reply areaCounts(Call c) {
		int city = c.needInt("cityCode");
		JSONObject counts = new JSONObject(true);
		for (JSONObject s : list("shops")) {
			String district = s.getString("districtId");
			if (s.getIntValue("cityId") == city && district != null) {
				counts.put(district, counts.getIntValue(district) + 1);
			}
		}
		JSONArray out = new JSONArray();
		for (String district : counts.keySet()) {
			JSONObject o = new JSONObject(true);
			o.put("id", Integer.parseInt(district));
			o.put("shopTotal", counts.getIntValue(district));
			out.add(o);
		}
		return Reply.ok(out);
	}

	/** GET MARKET_SEARCH_HOT: the hot keywords of cityCode. */
	static Reply hotKeywords(Call c) {
		JSONArray words = data().getJSONObject("hotKeywords").getJSONArray(c.need("cityCode"));
		JSONArray out = new JSONArray();
		for (int i = 0; words != null && i < words.size(); i++) {
			JSONObject o = new JSONObject(true);
			o.put("keyword", words.getString(i));
			out.add(o);
		}
		return Reply.ok(out);
	}

	/** POST SEARCH_KEYWORDS: shop keywords of city that start with keyword, with how many shops have each. */
	static Reply keywords(Call c) {
		String prefix = c.need("keyword").toLowerCase(Locale.ROOT);
		int city = c.needInt("city");
		java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
		for (JSONObject s : list("shops")) {
			if (s.getIntValue("cityId") != city) {
				continue;
			}
			for (String w : s.getString("keywords").split(" ")) {
				if (w.startsWith(prefix)) {
					counts.put(w, counts.containsKey(w) ? counts.get(w) + 1 : 1);
				}
			}
		}
		JSONArray out = new JSONArray();
		for (java.util.Map.Entry<String, Integer> e : counts.entrySet()) {
			JSONObject o = new JSONObject(true);
			o.put("key", e.getKey());
			o.put("count", e.getValue());
			out.add(o);
		}
		return Reply.ok(out);
	}

	/**
	 * POST GET_NEW_SEARCH_DATA: shops of city whose name or keywords hold keyword (an "all"
	 * keyword or one naming a category matches by category), within distance metres ("000" = any),
	 * in category catOne / catTwo (names), storeMoPoint 1 = mofen shops only, storeGoods 1 = shops
	 * with goods only; sort 1 = nearest first; page "from" (0-based) of 10.
	 */
	static Reply search(Call c) {
		String keyword = c.optText("keyword").toLowerCase(Locale.ROOT);
		int city = c.needInt("city");
		int from = c.needInt("from");
		String catOne = c.optText("catOne");
		String catTwo = c.optText("catTwo");
		int within = Integer.parseInt(c.optText("distance").length() > 0 ? c.optText("distance") : "0");
		boolean mofenOnly = "1".equals(c.optText("storeMoPoint"));
		boolean goodsOnly = "1".equals(c.optText("storeGoods"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject s : list("shops")) {
			if (s.getIntValue("cityId") != city) {
				continue;
			}
			JSONObject main = category(s.getString("category"));
			JSONObject sub = category(s.getString("subCategory"));
			boolean all = keyword.length() == 0 || keyword.equals("all") || keyword.equals("全部");
			boolean hit = all || s.getString("shopName").toLowerCase(Locale.ROOT).contains(keyword)
					|| s.getString("keywords").contains(keyword)
					|| main.getString("name").equals(keyword) || sub.getString("name").equals(keyword);
			if (!hit || (catOne.length() > 0 && !catOne.equals(main.getString("name")))
					|| (catTwo.length() > 0 && !catTwo.equals(sub.getString("name")))
					|| (mofenOnly && s.getIntValue("mofen") != 1)
					|| (goodsOnly && goodsOf(s.getLongValue("shopId")).isEmpty())) {
				continue;
			}
			double m = distance(c, s, "locationLon", "locationLat");
			if (within > 0 && m > within) {
				continue;
			}
			JSONObject o = new JSONObject(true);
			o.put("id", s.getString("shopId"));
			o.put("store_name", s.getString("shopName"));
			o.put("store_pic", s.getString("logo"));
			o.put("store_address", s.getString("address"));
			o.put("store_phone", s.getString("hotline"));
			o.put("store_desc", s.getString("introduce"));
			o.put("distance", String.format(Locale.ROOT, "%.2f", m / 1000));
			o.put("location", s.getString("latitude") + "," + s.getString("longitude"));
			o.put("area_one", "");
			JSONArray products = new JSONArray();
			for (JSONObject g : goodsOf(s.getLongValue("shopId"))) {
				JSONObject p = new JSONObject(true);
				p.put("id", g.getString("goodsId"));
				p.put("name", g.getString("goodsName"));
				p.put("desc", "");
				p.put("pic", g.getString("picture"));
				p.put("price", g.getDoubleValue("price"));
				p.put("primePrice", g.getDoubleValue("primePrice"));
				products.add(p);
			}
			o.put("productList", products);
			o.put("_m", m);
			rows.add(o);
		}
		if ("1".equals(c.optText("sort"))) {
			rows.sort(Comparator.comparingDouble(o -> o.getDoubleValue("_m")));
		}
		JSONArray out = new JSONArray();
		for (JSONObject o : page(rows, from * SEARCH_PAGE, SEARCH_PAGE)) {
			o.remove("_m");
			out.add(o);
		}
		return Reply.ok(out);
	}

	/** GET SHOP_HOMEPAGE: the shop "id", with fans, branch count and whether the caller follows it. */
	static Reply shopHome(Call c) {
		long id = c.optLong("id", -1);
		JSONObject s = shop(id);
		User u = Store.sessionUser(c.headerUserId, c.headerToken);
		JSONObject o = new JSONObject(true);
		o.put("id", id);
		o.put("shopid", String.valueOf(id));
		o.put("shopName", s.getString("shopName"));
		o.put("introduce", s.getString("introduce"));
		o.put("logo", s.getString("logo"));
		o.put("detailedAddress", s.getString("address"));
		o.put("longitude", s.getDoubleValue("longitude"));
		o.put("latitude", s.getDoubleValue("latitude"));
		o.put("distance", (int) distance(c, s, "longitude", "latitude"));
		o.put("fansCount", fans(id));
		o.put("shopCount", branches(id).size());
		o.put("hotline", s.getString("hotline"));
		o.put("attention", u != null && follows(u).contains(id));
		return Reply.ok(o);
	}

	/**
	 * GET GET_SHOP_SERVIC: the services of shop shopId (market.json, each with its activeFlag) and
	 * its reservation and take-out hotlines ("" when it has none).
	 */
	static Reply shopServices(Call c) {
		JSONObject s = shop(c.optLong("shopId", -1));
		JSONArray list = new JSONArray();
		JSONArray services = s.getJSONArray("services");
		for (int i = 0; services != null && i < services.size(); i++) {
			JSONObject v = services.getJSONObject(i);
			JSONObject o = new JSONObject(true);
			o.put("id", v.getString("id"));
			o.put("serviceId", v.getString("serviceId"));
			o.put("name", v.getString("name"));
			o.put("activeFlag", v.getString("activeFlag"));
			list.add(o);
		}
		JSONObject d = new JSONObject(true);
		d.put("list", list);
		d.put("reservationHotline", s.containsKey("reservationHotline") ? s.getString("reservationHotline") : "");
		d.put("takeoutHotline", s.containsKey("takeoutHotline") ? s.getString("takeoutHotline") : "");
		return Reply.ok(d);
	}

	/** The posts of that shop (market.json "posts"), newest first. */
	static List<JSONObject> postsOf(long shopId) {
		shop(shopId);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : list("posts")) {
			if (p.getLongValue("shopId") == shopId) {
				out.add(p);
			}
		}
		out.sort(Comparator.comparingInt(p -> p.getIntValue("hoursAgo")));
		return out;
	}

	/** A post's picture addresses, ";"-joined as the app reads them. */
	private static String images(JSONObject p) {
		return String.join(";", p.getJSONArray("images").toJavaList(String.class));
	}

	/** A post as DynamicBean reads it, liked or not by u (null: nobody logged in). */
	private static JSONObject postBean(JSONObject p, User u) {
		long id = p.getLongValue("id");
		JSONObject o = new JSONObject(true);
		o.put("id", id);
		o.put("shopId", p.getLongValue("shopId"));
		o.put("content", p.getString("content"));
		o.put("images", images(p));
		o.put("createTime", System.currentTimeMillis() - p.getLongValue("hoursAgo") * 3600000L);
		o.put("likeCount", holders(Store.LIKED_SHOP_POSTS, id));
		o.put("likeStatus", u != null && setOf(Store.LIKED_SHOP_POSTS, u).contains(id));
		return o;
	}

	/** GET GET_POSTLISTBYSHOPID (homePagePost): the shop's post count (totalCount) and {list} of its latest post. */
	static Reply latestShopPost(Call c) {
		List<JSONObject> posts = postsOf(c.optLong("shopId", -1));
		JSONArray list = new JSONArray();
		if (!posts.isEmpty()) {
			JSONObject o = new JSONObject(true);
			o.put("dynamicId", posts.get(0).getLongValue("id"));
			o.put("dynamic", posts.get(0).getString("content"));
			o.put("dynamicImage", images(posts.get(0)));
			list.add(o);
		}
		JSONObject d = new JSONObject(true);
		d.put("list", list);
		return Reply.ok(d).with("totalCount", posts.size());
	}

	/** GET GET_POSTLISTBYSHOPID2: all the shop's posts, newest first, with the caller's likes. */
	static Reply shopPosts(Call c) {
		User u = Store.sessionUser(c.headerUserId, c.headerToken);
		JSONArray out = new JSONArray();
		for (JSONObject p : postsOf(c.optLong("shopId", -1))) {
			out.add(postBean(p, u));
		}
		return Reply.ok(out);
	}

	/** The post with that id, or a failure. */
	private static JSONObject post(long id) {
		for (JSONObject p : list("posts")) {
			if (p.getLongValue("id") == id) {
				return p;
			}
		}
		throw new Call.Fail(NO_SUCH_POST, "no post " + id);
	}

	/** GET MZ_STAR / MZ_UNSTAR: the session's user likes or stops liking the shop post postId. */
	static Reply like(Call c, boolean add) {
		User u = c.user();
		long id = c.optLong("postId", -1);
		post(id);
		if (add) {
			setOf(Store.LIKED_SHOP_POSTS, u).add(id);
		} else {
			setOf(Store.LIKED_SHOP_POSTS, u).remove(id);
		}
		return Reply.ok();
	}

	/** GET GET_POSTINFO: the post "id" with its tag, writer, shop (followed by the caller or not) and goods. */
	static Reply shopPost(Call c) {
		JSONObject p = post(c.optLong("id", -1));
		long shopId = p.getLongValue("shopId");
		JSONObject s = shop(shopId);
		User u = Store.sessionUser(c.headerUserId, c.headerToken);
		JSONObject o = postBean(p, u);
		o.put("tag", p.getString("tag"));
		o.put("createBy", p.getLongValue("createBy"));
		JSONObject shop = new JSONObject(true);
		shop.put("name", s.getString("shopName"));
		shop.put("logo", s.getString("logo"));
		shop.put("detailAddress", s.getString("address"));
		shop.put("distance", distance(c, s, "longitude", "latitude"));
		shop.put("attention", u != null && follows(u).contains(shopId));
		o.put("shop", shop);
		JSONArray goods = new JSONArray();
		JSONArray ids = p.getJSONArray("goods");
		for (JSONObject g : goodsOf(shopId)) {
			if (ids.contains(g.getIntValue("goodsId"))) {
				JSONObject row = new JSONObject(true);
				row.put("goodsId", g.getLongValue("goodsId"));
				row.put("name", g.getString("goodsName"));
				row.put("logoUrl", goodsPicture(g.getLongValue("goodsId")));
				row.put("price", g.getIntValue("price"));
				row.put("primePrice", g.getIntValue("primePrice"));
				row.put("currency", "CNY");
				row.put("soldNumber", sold(g));
				goods.add(row);
			}
		}
		o.put("goodsList", goods);
		return Reply.ok(o);
	}

	/** GET HOMEPAGE_GOODS: a page (pageIndex, 1-based) of SHOP_GOODS_PAGE goods of the shop, and its counts. */
	static Reply shopGoods(Call c) {
		long id = Long.parseLong(c.pathArg(0));
		shop(id);
		int pageIndex = c.needInt("pageIndex");
		List<JSONObject> goods = goodsOf(id);
		JSONArray list = new JSONArray();
		for (JSONObject g : page(goods, (pageIndex - 1) * SHOP_GOODS_PAGE, SHOP_GOODS_PAGE)) {
			list.add(goodsBean(g));
		}
		List<JSONObject> coupons = coupons(c, id);
		JSONObject d = new JSONObject(true);
		d.put("couponCount", coupons.size());
		d.put("couponList", new JSONArray(new ArrayList<Object>(coupons)));
		d.put("goodsCount", goods.size());
		d.put("goodsList", list);
		return Reply.ok(d);
	}

	/** The shop's coupons (stubs/backend/data/cardbag.json) as GoodsBean rows; isCouponGet 1 = the caller may receive it. */
	static List<JSONObject> coupons(Call c, long shopId) {
		User u = Store.sessionUser(c.headerUserId, c.headerToken);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : CardbagApi.couponsOf(String.valueOf(shopId))) {
			JSONObject o = new JSONObject(true);
			o.put("goodsId", g.getIntValue("goodsId"));
			o.put("shopId", shopId);
			o.put("goodsName", g.getString("name"));
			o.put("goodsSummary", g.getString("name"));
			o.put("logoUrl", g.getString("picUrl"));
			o.put("goodsUrl", g.getString("picUrl"));
			o.put("systemUpTime", g.getString("startTime"));
			o.put("systemDownTime", g.getString("endTime"));
			o.put("goodsUpTime", g.getString("startTime"));
			o.put("goodsDownTime", g.getString("endTime"));
			o.put("isCouponGet", u != null && Store.couponsReceived(u).contains(g.getString("goodsId")) ? 2 : 1);
			out.add(o);
		}
		return out;
	}

	/** What is left to sell of a goods: its stock (100 when the data file gives none) less what paid orders took. */
	static int stockLeft(JSONObject g) {
		return (g.containsKey("stock") ? g.getIntValue("stock") : 100) - sold(g);
	}

	/** How many of a goods paid orders took. */
	static int sold(JSONObject g) {
		int n = 0;
		for (java.util.Map<String, JSONObject> orders : Store.ORDERS.values()) {
			for (JSONObject o : orders.values()) {
				if (o.getBooleanValue("paid") && o.getString("goodsId").equals(g.getString("goodsId"))) {
					n += o.getIntValue("goodsCount");
				}
			}
		}
		return n;
	}

	/** The address of a goods' picture (stubs/backend/data/goods) on the image host. */
	static String goodsPicture(long goodsId) {
		return "http://image.mainsite.example/goods/" + goodsId + ".png";
	}

	/** GET GETSHOPSGOODS: a page (pageIndex, 1-based) of SHOP_GOODS_PAGE of the shop's goods (goodsType 1) or coupons (2). */
	static Reply shopGoodsList(Call c) {
		long id = c.optLong("shopId", -1);
		shop(id);
		int type = c.needInt("goodsType");
		List<JSONObject> all;
		if (type == 2) {
			all = coupons(c, id);
		} else if (type == 1) {
			all = new ArrayList<JSONObject>();
			for (JSONObject g : goodsOf(id)) {
				all.add(goodsBean(g));
			}
		} else {
			return Reply.fail(Codes.BAD_PARAM, "goodsType must be 1 or 2");
		}
		JSONObject d = new JSONObject(true);
		d.put("lists", new JSONArray(new ArrayList<Object>(page(all, (c.needInt("pageIndex") - 1) * SHOP_GOODS_PAGE,
				SHOP_GOODS_PAGE))));
		d.put("goodsCount", all.size());
		return Reply.ok(d);
	}

	/** POST POST_FOLLOWSHOP: the session's user follows shopId. */
	static Reply follow(Call c) {
		User u = c.user();
		long id = Long.parseLong(c.need("shopId"));
		shop(id);
		follows(u).add(id);
		return Reply.ok();
	}

	/** PUT POST_UNFOLLOWSHOP: the session's user stops following shopId. */
	static Reply unfollow(Call c) {
		User u = c.user();
		long id = Long.parseLong(c.need("shopId"));
		follows(u).remove(id);
		return Reply.ok();
	}

	/** GET GET_ALL_FOLLOWS_SHOPS: the shops the session's user follows. */
	static Reply followedShops(Call c) {
		return Reply.ok(new JSONArray(new ArrayList<Object>(followed(c.user(), ""))));
	}

	/** GET SERCH_MERCHANT: shopName, pageIndex; the followed shops whose name holds shopName (any case), as {list}. */
	static Reply searchFollowed(Call c) {
		List<JSONObject> all = followed(c.user(), c.need("shopName").toLowerCase(Locale.ROOT));
		JSONObject d = new JSONObject(true);
		d.put("list", new JSONArray(new ArrayList<Object>(page(all, (c.needInt("pageIndex") - 1) * SEARCH_PAGE, SEARCH_PAGE))));
		return Reply.ok(d);
	}

	/** The shops u follows whose lower-case name holds part, as MerchantShopBean rows. */
	private static List<JSONObject> followed(User u, String part) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (long id : follows(u)) {
			JSONObject s = shop(id);
			if (!s.getString("shopName").toLowerCase(Locale.ROOT).contains(part)) {
				continue;
			}
			JSONObject o = new JSONObject(true);
			o.put("shopId", id);
			o.put("shopName", s.getString("shopName"));
			o.put("logoUrl", s.getString("logo"));
			o.put("introduce", s.getString("introduce"));
			out.add(o);
		}
		return out;
	}

	/**
	 * GET GET_GOODS_DETAIL_DATA (= GET_GOODS_DETAILS_DATA): a coupon of cardbag.json (the coupon
	 * pages, {@link CardbagApi#goodsDetails}), else the goods goodsId of shopId, and whether the
	 * caller collected it; each with its shop's hotline and branch count.
	 */
	static Reply goodsDetail(Call c) {
		if (CardbagApi.isCard(c.optText("goodsId"))) {
			return CardbagApi.goodsDetails(c);
		}
		long goodsId = c.optLong("goodsId", -1);
		long shopId = c.optLong("shopId", -1);
		JSONObject g = null;
		for (JSONObject x : goodsOf(shopId)) {
			if (x.getLongValue("goodsId") == goodsId) {
				g = x;
			}
		}
		if (g == null) {
			return Reply.fail(GOODS_DELETED, "no goods " + goodsId + " in shop " + shopId);
		}
		JSONObject s = shop(shopId);
		User u = Store.sessionUser(c.headerUserId, c.headerToken);
		JSONObject o = goodsBean(g);
		o.put("goodsDetail", g.getString("goodsName"));
		o.put("goodsRule", "");
		o.put("goodsComment", "");
		o.put("goodsStatus", 1);
		o.put("nowGoodsStock", stockLeft(g));
		JSONArray pictures = new JSONArray();
		JSONObject picture = new JSONObject(true);
		picture.put("isLogo", 1);
		picture.put("url", goodsPicture(goodsId));
		pictures.add(picture);
		o.put("goodsPictureJson", pictures);
		int collectors = 0;
		for (User x : Store.USERS.values()) {
			java.util.List<Long> list = Store.COLLECTED_GOODS.get(x.userId);
			collectors += list != null && list.contains(goodsId) ? 1 : 0;
		}
		o.put("watchNumber", collectors);
		o.put("bizFavoritesGoodsStatus", u != null && collected(u).contains(goodsId) ? 1 : 0);
		JSONObject bo = new JSONObject(true);
		bo.put("shopId", shopId);
		bo.put("shopName", s.getString("shopName"));
		bo.put("address", s.getString("address"));
		bo.put("phoneNumber", s.getString("hotline"));
		bo.put("distance", (int) distance(c, s, "longitude", "latitude"));
		List<JSONObject> branches = branches(shopId);
		bo.put("countShop", branches.size());
		bo.put("latitude", s.getDoubleValue("latitude"));
		bo.put("longitude", s.getDoubleValue("longitude"));
		o.put("shopBo", bo);
		JSONObject shops = new JSONObject(true);
		shops.put("count", branches.size());
		shops.put("isCan", 1);
		JSONArray ids = new JSONArray();
		for (JSONObject b : branches) {
			JSONObject id = new JSONObject(true);
			id.put("isCan", 1);
			id.put("shopId", b.getLongValue("shopId"));
			ids.add(id);
		}
		shops.put("shodIds", ids);
		o.put("shops", shops);
		return Reply.ok(o);
	}

	/** PUT ADD_COLLECTIONCNT / REDUCE_COLLECTIONCNT: the session's user collects or drops goodsId. */
	static Reply collect(Call c, boolean add) {
		User u = c.user();
		long goodsId = Long.parseLong(c.need("goodsId"));
		long shopId = Long.parseLong(c.need("shopId"));
		boolean known = false;
		for (JSONObject g : goodsOf(shopId)) {
			known |= g.getLongValue("goodsId") == goodsId;
		}
		if (!known) {
			return Reply.fail(GOODS_DELETED, "no goods " + goodsId + " in shop " + shopId);
		}
		if (add) {
			if (!collected(u).contains(goodsId)) {
				collected(u).add(0, goodsId);
			}
		} else {
			collected(u).remove(Long.valueOf(goodsId));
		}
		return Reply.ok();
	}
}
