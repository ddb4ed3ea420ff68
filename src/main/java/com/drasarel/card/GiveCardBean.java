package com.drasarel.card;

import com.drasarel.card.ExchangeDetailsBean.ExchangeBean.ExchangeQrBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A card the user is about to give to a chat partner: its name, validity and picture, how many
 * may be given at most, and the cards (by coupon id) that can be given.
 */
public class GiveCardBean implements Serializable {

	private static final long serialVersionUID = -702948114638059236L;

	private String cardName;

	private String cardValid;

	private int maxNo;

	private String cardUrl;

	private ArrayList<ExchangeQrBean> list;

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getCardValid() {
		return cardValid;
	}

	public void setCardValid(String cardValid) {
		this.cardValid = cardValid;
	}

	public int getMaxNo() {
		return maxNo;
	}

	public void setMaxNo(int maxNo) {
		this.maxNo = maxNo;
	}

	public String getCardUrl() {
		return cardUrl;
	}

	public void setCardUrl(String cardUrl) {
		this.cardUrl = cardUrl;
	}

	public ArrayList<ExchangeQrBean> getList() {
		return list;
	}

	public void setList(ArrayList<ExchangeQrBean> list) {
		this.list = list;
	}
}
