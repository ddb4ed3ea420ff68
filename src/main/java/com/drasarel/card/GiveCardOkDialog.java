/*
 * Displays a confirmation layout after cards are given, with a close icon and a back-to-cards
 * area. Subclasses supply onClose and onBackCard. Each click dismisses the dialog first and then
 * calls the matching hook. The views are looked up in onCreate, so they exist only once the dialog
 * is shown.
 */
package com.drasarel.card;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

public abstract class GiveCardOkDialog extends Dialog implements View.OnClickListener {

	private ImageView give_card_ok_close_iv;
	private RelativeLayout back_card_rl;

	public GiveCardOkDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_give_card_ok);
		initView();
	}

	private void initView() {
		give_card_ok_close_iv = (ImageView) findViewById(R.id.give_card_ok_close_iv);
		back_card_rl = (RelativeLayout) findViewById(R.id.back_card_rl);
		give_card_ok_close_iv.setOnClickListener(this);
		back_card_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.give_card_ok_close_iv:
			dismiss();
			onClose();

			break;
		case R.id.back_card_rl:
			dismiss();
			onBackCard();
			break;
		default:
			break;
		}
	}

	/**
	 * These hooks are package-private, so any subclass must live in this package, as the anonymous
	 * subclass in GiveCardDialog does.
	 */
	abstract void onClose();

	abstract void onBackCard();

}
