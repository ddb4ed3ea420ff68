/*
 * Backend stand-in (test code, not the real server): the tests' controls for wallets.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONObject;

/** Sets up wallet traffic in the stand-in over HTTP, so it works from any class loader. */
public final class WalletControls {

	static final String TRANSFER = "http://127.0.0.1/_stub_wallet/transfer";

	private WalletControls() {
	}

	/**
	 * That user transfers coins to another, as the app's transfer form does; either is given a
	 * wallet first if they have none (the sender's holding the amount).
	 */
	public static void transfer(String fromId, String toId, int amt, String usage) {
		JSONObject body = new JSONObject();
		body.put("fromId", fromId);
		body.put("toId", toId);
		body.put("amt", amt);
		body.put("usage", usage);
		ActivityControls.call("POST", TRANSFER, body);
	}

	/** The coins paid to that shop of market.json so far. */
	public static long shopCoins(long shopId) {
		return Backend.controlOk("GET", "wallet/shopCoins?shopId=" + shopId, null).getLongValue("data");
	}

	/**
	 * That shop of market.json grants the user points for name (as only the operator could); the
	 * user is given a wallet first if they have none.
	 */
	public static void grantPoints(String userId, long shopId, int amt, String name) {
		JSONObject body = new JSONObject();
		body.put("userId", userId);
		body.put("shopId", shopId);
		body.put("amt", amt);
		body.put("name", name);
		Backend.controlOk("POST", "wallet/points", body);
	}
}
