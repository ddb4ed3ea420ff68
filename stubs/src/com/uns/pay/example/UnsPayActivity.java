// Stand-in for the UnsPay payment app, written for this project; not the real app.
package com.uns.pay.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The payment screen the app opens with action "com.uns.pay.PAYFORP2P" and data
 * "unspay://payforp2p", the order in the "para" extra. No money can be taken through this
 * stand-in, so it answers at once that the order is unpaid: RESULT_OK with "para" = "fail".
 * A test may set {@link #sPaid} to get "success" instead.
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
		result.putExtra("para", sPaid ? "success" : "fail");
		setResult(RESULT_OK, result);
		finish();
	}
}
