/*
 * Builds a dialog for choosing how many of a card's coupons to give to a chat partner, with an
 * optional message, then sends them. The constructor inflates the layout, fills it from
 * GiveCardBean and wraps it in a BaseDialog whose right button closes the dialog and calls
 * giveCard. giveCard posts the recipient id and a comma-joined list of coupon ids. On success it
 * dismisses, shows GiveCardOkDialog unless setIsFromChat(true) was called, and runs
 * insertNewMessage to store and send a coupon chat message. cardCount is shared by the counter
 * buttons, the request and the message; it starts at 1 and never drops below 1.
 */
package com.drasarel.card;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.chat.manager.ChatMessageManager;
import com.drasarel.chat.manager.ChatSessionManager;
import com.drasarel.chat.single.bean.IMRichCouponBody;
import com.drasarel.chat.single.bean.ImUserBean;
import com.drasarel.chat.single.bean.MessageBean;
import com.drasarel.chat.util.ChatUtil;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.lib.volley.UserInfo;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.TextUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.HashMap;

public class GiveCardDialog implements View.OnClickListener {
	private MXBaseModel<MXBaseBean> mModel;
	private DrasarelBaseActivity context;
	private BaseDialog dialog;
	private View view;

	private ImageView card_iv;
	private TextView card_tv;
	private TextView valid_tv;
	private ImageView sub_iv;
	private TextView card_count_tv;
	private ImageView add_iv;
	private EditText message_et;
	private TextView message_count_tv;

	private GiveCardBean mgiveCardBean;
	private int cardCount;
	/**
	 * True while the message counter is red, so the colour is only reset when the length crosses
	 * 50.
	 */
	private Boolean isExceed = false;
	private MessageBean bean;
	/**
	 * Read only when a give succeeds, so setIsFromChat must be called before the request returns.
	 */
	private boolean isFromChat = false;

	public GiveCardDialog() {
	}

	public GiveCardDialog(DrasarelBaseActivity context, GiveCardBean mgiveCardBean, MessageBean bean) {
		super();
		this.context = context;
		this.mgiveCardBean = mgiveCardBean;
		this.bean = bean;
		// Writes the session id into the caller's bean as chatWith followed by "@0"; bean must not
		// be null here.
		bean.setSessionId(bean.getChatWith() + "@" + 0);
		this.view = LayoutInflater.from(context).inflate(R.layout.dialog_give_card, null);
		initView(view);
		initData();
		initDialog();
	}

	public void setIsFromChat(boolean isFromChat) {
		this.isFromChat = isFromChat;
	}

	private void initDialog() {

		dialog = new BaseDialog(context);
		dialog.setDialogContentView(view);
		dialog.setLeftButton(context.getString(com.evsarex.lib.R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				dialog.dismiss();
			}
		});

		dialog.setRightButton(context.getString(R.string.card_give), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				dialog.dismiss();
				giveCard();
			}
		});

	}

	private void initView(View view) {
		card_iv = (ImageView) view.findViewById(R.id.card_iv);
		card_tv = (TextView) view.findViewById(R.id.card_tv);
		valid_tv = (TextView) view.findViewById(R.id.valid_tv);
		sub_iv = (ImageView) view.findViewById(R.id.sub_iv);
		card_count_tv = (TextView) view.findViewById(R.id.card_count_tv);
		add_iv = (ImageView) view.findViewById(R.id.add_iv);
		message_et = (EditText) view.findViewById(R.id.message_et);
		message_count_tv = (TextView) view.findViewById(R.id.message_count_tv);
	}

	private void initData() {

		if (mgiveCardBean.getCardUrl() != null && !mgiveCardBean.getCardUrl().equals("")) {

			BaseApplication.sImageLoader.displayImage(mgiveCardBean.getCardUrl(), card_iv, DisplayImageConfig.getShopClassifyDisplayImageOptions());
		}

		card_tv.setText(mgiveCardBean.getCardName());
		valid_tv.setText(mgiveCardBean.getCardValid());
		card_count_tv.setText("1");
		cardCount = 1;
		// The "2" images mark a button that cannot move the count further: with maxNo 1 both use
		// them, otherwise only subtract does at the starting count of 1.
		if (mgiveCardBean.getMaxNo() == 1) {

			sub_iv.setImageResource(R.drawable.dialog_give_card_sub2);
			add_iv.setImageResource(R.drawable.dialog_give_card_add2);

		} else {

			sub_iv.setImageResource(R.drawable.dialog_give_card_sub2);
			add_iv.setImageResource(R.drawable.dialog_give_card_add1);
		}

		// swallow the enter key so the message stays on one line
		message_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes Enter key events; every other editor action is left to
				// the default handling.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		message_et.addTextChangedListener(mTextWatcher);
		sub_iv.setOnClickListener(this);
		add_iv.setOnClickListener(this);
	}

	/**
	 * onTextChanged keeps the new text and afterTextChanged shows its length. Typing a 51st
	 * character turns the counter red, and deleting back to 50 turns it grey; isExceed makes each
	 * colour change happen only on crossing. The length is not blocked.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			message_count_tv.setText(new StringBuilder().append(temp.length()).toString());
			if (temp.length() > 50) {
				if (!isExceed) {
					isExceed = true;
					message_count_tv.setTextColor(Color.parseColor("#FF0000"));
				}
			} else {
				if (isExceed) {
					isExceed = false;
					message_count_tv.setTextColor(Color.parseColor("#CCCCCC"));
				}
			}
		}
	};

	/**
	 * Example with maxNo 3: add takes the count to 2 and swaps subtract to sub1, add again to 3
	 * and swaps add to add2, then subtract back to 2 restores add1 because 2 equals maxNo - 1.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.sub_iv:
			if (cardCount != 1) {
				cardCount--;
				card_count_tv.setText(new StringBuilder().append(cardCount).toString());
				if (cardCount == 1) {
					sub_iv.setImageResource(R.drawable.dialog_give_card_sub2);
				}
				if (cardCount == mgiveCardBean.getMaxNo() - 1) {
					add_iv.setImageResource(R.drawable.dialog_give_card_add1);
				}
			}
			break;
		case R.id.add_iv:
			// With maxNo 1, or once the count reaches maxNo, the add tap does nothing.
			if (mgiveCardBean.getMaxNo() != 1 && mgiveCardBean.getMaxNo() != cardCount) {
				cardCount++;
				card_count_tv.setText(new StringBuilder().append(cardCount).toString());
				if (mgiveCardBean.getMaxNo() == cardCount) {
					add_iv.setImageResource(R.drawable.dialog_give_card_add2);
				}
				if (cardCount == 2) {
					sub_iv.setImageResource(R.drawable.dialog_give_card_sub1);
				}
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Sends nothing when chatWith is null, and returns before any request when it is not a number.
	 */
	private void giveCard() {
		context.showLoading();
		String accepterId = bean.getChatWith();
		long chatWithId = 0;
		String couponId = "";
		if (accepterId != null) {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			try {
				chatWithId = Long.parseLong(accepterId);
				hm.put("accepterId", chatWithId);
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
				return;
			}

			// comma-separated ids of the first cardCount coupons
			for (int i = 0; i < cardCount; i++) {
				if (i > 0) {
					couponId += ",";
				}
				if (mgiveCardBean != null && mgiveCardBean.getList() != null && i < mgiveCardBean.getList().size()) {
					couponId += mgiveCardBean.getList().get(i).getCouponsId();
				}
			}
			hm.put("couponId", couponId);

			if (mModel == null) {
				mModel = new MXBaseModel<MXBaseBean>(context, MXBaseBean.class);
			}

			// Both ids go into the formatted URL and into the request parameters.
			mModel.httpJsonRequest(2, String.format(URLConfig.GIVE_CARD, accepterId, couponId), hm, new MXRequestCallBack() {

				@Override
				public void receive(int httpStatusCode, Object results) {

					context.dissmisLoading();
					if (results != null && results instanceof MXBaseBean) {
						MXBaseBean mMXBaseBean = (MXBaseBean) results;
						if (mMXBaseBean.isResult()) {

							// Also cancels mModel's request; this runs after the response has
							// already arrived.
							dismiss();

							if (!isFromChat) {
								
								GiveCardOkDialog giveCardOkDialog = new GiveCardOkDialog(context, R.style.Theme_Light_FullScreenDialogAct) {

									@Override
									void onClose() {

									}

									@Override
									void onBackCard() {

										// Going back from the success dialog closes the host
										// activity.
										context.finish();
									}
								};
								giveCardOkDialog.show();
							}
							insertNewMessage();

						}
						// The result code toast appears for both success and a failed result.
						context.showResutToast(mMXBaseBean.getCode());
					}else {
						
						ShowUtil.showHttpRequestErrorResutToast(context, httpStatusCode, results);
					}

				}
			});
		}
	}

	protected void insertNewMessage() {

		if (bean != null) {

			// The coupon body is filled twice: first with the recipient's profile for the locally
			// stored message and session, then with the current user's profile for the outgoing
			// payload. The local insert must happen before the overwrite, or the stored copy would
			// carry the sender's own profile.
			IMRichCouponBody couponBody = bean.getMsgBody().getRichBody().getCouponBody();
			couponBody.setField3(TextUtils.getStringFormat(context, R.string.chat_coupon_valid, mgiveCardBean.getCardValid()));
			couponBody.setField4("x" + cardCount);
			couponBody.setField6(message_et.getText().toString());
			ImUserBean userBean = bean.getUserBean();
			couponBody.setName(userBean.getName());
			couponBody.setAvatar(userBean.getAvatar());
			couponBody.setGender(userBean.getGender());
			bean.setSession(ChatUtil.sessionText(context, bean));
			ChatMessageManager.insertMessage(bean);
			ChatSessionManager.insertSession(bean, bean.getSession());

			couponBody = bean.getMsgBody().getRichBody().getCouponBody();
			UserInfo userInfo = new UserInfo();
			couponBody.setAvatar(userInfo.getAvarar());
			couponBody.setName(userInfo.getNickname());
			couponBody.setGender(userInfo.getSex());
			ChatUtil.sendChatMessage(context, bean, couponBody.getSendBody());
			ChatUtil.sendUpdateNotify(context, 405, bean.getMsgCode());
		}
	}

	/**
	 * Shows nothing when the dialog was never built, which is the case for the no-argument
	 * constructor.
	 */
	public void show() {

		if (dialog != null) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (mModel != null) {
			mModel.cancelRequest();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
