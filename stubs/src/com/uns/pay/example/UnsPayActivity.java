// Stand-in for the UnsPay payment app, written for this project; not the real app.
package com.uns.pay.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The payment screen the app opens with action "com.uns.pay.PAYFORP2P" and data
 * "unspay://payforp2p", the order in the "para" extra. No money can be taken through this
 * stand-in, so it answers at once that the order is unpaid: RESULT_OK with "para" = "fail".
 * A test may set {@link #sPaid} to get "success" instead: the payment service then first tells the
 * merchant's server (the order's merchantUrl) that the order is paid, as the real service does,
 * and answers "fail" if that notice is not taken.
 */
public class UnsPayActivity extends Activity {

	/** Action the payment app answers to. */
	public static final String ACTION_PAY = "com.uns.pay.PAYFORP2P";

	/** Answer "success" instead of "fail"; false unless a test sets it. */
	public static boolean sPaid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("para", sPaid && notifyMerchant(getIntent().getStringExtra("para")) ? "success" : "fail");
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Posts {merchantId, userId, orderId, amount, payResult "success"} to the order's merchantUrl
	 * and returns whether the merchant's server took it.
	 */
	private static boolean notifyMerchant(String para) {
		if (para == null) {
			return false;
		}
		final Map<String, String> order = new LinkedHashMap<String, String>();
		// The app joins the fields without encoding them.
		for (String pair : para.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				order.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		final boolean[] taken = new boolean[1];
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuilder body = new StringBuilder();
					for (String key : new String[] { "merchantId", "userId", "orderId", "amount" }) {
						body.append(URLEncoder.encode(key, "UTF-8")).append('=')
								.append(URLEncoder.encode(String.valueOf(order.get(key)), "UTF-8")).append('&');
					}
					body.append("payResult=success");
					HttpURLConnection c = (HttpURLConnection) new URL(order.get("merchantUrl")).openConnection();
					c.setRequestMethod("POST");
					c.setDoOutput(true);
					c.setConnectTimeout(5000);
					c.setReadTimeout(15000);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = c.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
					String text = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
					c.disconnect();
					taken[0] = text.replace(" ", "").contains("\"result\":true");
				} catch (Exception e) {
					taken[0] = false;
				}
			}
		});
		t.start();
		try {
			t.join(20000);
		} catch (InterruptedException e) {
			return false;
		}
		return taken[0];
	}
}
