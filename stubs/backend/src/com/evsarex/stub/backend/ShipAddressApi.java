/*
 * Backend stand-in (test code, not the real server): shipping addresses, host profile.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsarex.config.URLConfig;

import java.util.List;

/**
 * Each account's shipping addresses {id, recipients, phoneNo, address1, address2, postcode,
 * areaCode "1|23|456", areaName "A|B|C", defaultAddress}; exactly one of them is the default
 * while there are any (the first one added becomes it).
 */
final class ShipAddressApi {

	/** app: the default address cannot be deleted. */
	static final String DEFAULT_NOT_DELETABLE = "mx1117083";
	/** No address with that id among the user's. */
	static final String NO_SUCH_ADDRESS = "mx1117084";

	private ShipAddressApi() {
	}

	static void routes() {
		Backend.route("GET", URLConfig.GET_USER_ALL_SHIPADDRESS, ShipAddressApi::all);
		Backend.route("POST", URLConfig.ADD_USER_SHIPADDRESS, ShipAddressApi::add);
		Backend.route("PUT", URLConfig.EDIT_SHIPADDRESS, ShipAddressApi::edit);
		Backend.route("DELETE", URLConfig.DELETE_SHIPADDRESS, ShipAddressApi::delete);
		Backend.route("PUT", URLConfig.DEFAULT_SHIPADDRESS, ShipAddressApi::setDefault);
	}

	/** GET {userId}: the user's addresses, in the order added. */
	static Reply all(Call c) {
		User u = c.userMatching("userId");
		return Reply.ok(new JSONArray(new java.util.ArrayList<Object>(Store.listOf(Store.ADDRESSES, u))));
	}

	/** POST {userId, recipients, phoneNo, address1, address2, areaCode, areaName, postcode, defaultAddress}. */
	static Reply add(Call c) {
		User u = c.userMatching("userId");
		List<JSONObject> list = Store.listOf(Store.ADDRESSES, u);
		JSONObject a = new JSONObject(true);
		a.put("id", Store.newAddressId());
		fill(c, a);
		a.put("defaultAddress", list.isEmpty() || c.params.getBooleanValue("defaultAddress"));
		if (a.getBooleanValue("defaultAddress")) {
			clearDefault(list);
		}
		list.add(a);
		return Reply.ok();
	}

	/** PUT {id, ...the fields of add}: changes one of the user's addresses; its default flag stays. */
	static Reply edit(Call c) {
		User u = c.userMatching("userId");
		JSONObject a = find(u, c.need("id"));
		fill(c, a);
		return Reply.ok();
	}

	/** PUT setdefault {id}: makes that address the default one. */
	static Reply setDefault(Call c) {
		User u = c.user();
		JSONObject a = find(u, c.need("id"));
		clearDefault(Store.listOf(Store.ADDRESSES, u));
		a.put("defaultAddress", true);
		return Reply.ok();
	}

	/** DELETE {addressId}: removes a non-default address (the app first makes a neighbour the default). */
	static Reply delete(Call c) {
		User u = c.user();
		JSONObject a = find(u, c.need("addressId"));
		if (a.getBooleanValue("defaultAddress")) {
			return Reply.fail(DEFAULT_NOT_DELETABLE, "the default address cannot be deleted");
		}
		Store.listOf(Store.ADDRESSES, u).remove(a);
		return Reply.ok();
	}

	private static JSONObject find(User u, String id) {
		for (JSONObject a : Store.listOf(Store.ADDRESSES, u)) {
			if (a.getString("id").equals(id)) {
				return a;
			}
		}
		throw new Call.Fail(NO_SUCH_ADDRESS, "no address " + id);
	}

	private static void clearDefault(List<JSONObject> list) {
		for (JSONObject a : list) {
			a.put("defaultAddress", false);
		}
	}

	/** Checks and copies the fields add and edit share. */
	private static void fill(Call c, JSONObject a) {
		String areaCode = c.need("areaCode");
		String areaName = c.need("areaName");
		if (!areaCode.matches("[0-9]+(\\|[0-9]+)*")
				|| areaName.split("\\|", -1).length != areaCode.split("\\|").length) {
			throw new Call.Fail(Codes.BAD_PARAM, "areaCode must be ids joined by |, one name each in areaName");
		}
		String postcode = c.need("postcode");
		if (postcode.length() > 10) {
			throw new Call.Fail(Codes.BAD_PARAM, "postcode longer than 10");
		}
		a.put("recipients", c.need("recipients"));
		a.put("phoneNo", c.need("phoneNo"));
		a.put("address1", c.need("address1"));
		a.put("address2", c.optText("address2"));
		a.put("postcode", postcode);
		a.put("areaCode", areaCode);
		a.put("areaName", areaName);
	}
}
