/*
 * Keeps up to ten recent search keywords in preferences, stored as one string in which each
 * keyword is followed by a semicolon. addHistory only edits the in-memory list, so callers save it
 * with putHistory; getHistory splits the stored string back into keyword beans, and delHistory
 * clears it.
 */
package com.drasarel.shopping.search;

import android.content.Context;

import com.evsarex.lib.assist.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 商场搜索的历史记录
 */
public class MarketSerachHistoryHelper {
	private final String SEACH_HISTORY_KEY = "serch_history";

	private static final int HISTORY_LENGTH = 10;

	protected PreferencesHelper mHelper = null;

	public MarketSerachHistoryHelper(Context mContext,String UserId) {
		mHelper = new PreferencesHelper(mContext,UserId);
	}

	public PreferencesHelper getmHelper() {
		return mHelper;
	}

	public void putHistory(List<MarketSearchBean.MarketSearchData> mHotSearchDatas) {
		String bufer = new String();

		// Only the first ten entries are written, so ["a","b"] becomes "a;b;".
		int len = mHotSearchDatas.size() > HISTORY_LENGTH ? HISTORY_LENGTH
				: mHotSearchDatas.size();
		for (int i = 0; i < len; i++) {
			bufer += String.format("%s;", mHotSearchDatas.get(i).getKeyword());
		}

		mHelper.put(SEACH_HISTORY_KEY, bufer);
	}

	public List<MarketSearchBean.MarketSearchData> getHistory() {
		List<MarketSearchBean.MarketSearchData> list = new ArrayList<MarketSearchBean.MarketSearchData>();
		String str = mHelper.getString(SEACH_HISTORY_KEY, "");
		if (!str.equals("")) {
			// split drops trailing empty strings, so "a;b;" yields ["a","b"].
			String history[] = str.split(";");
			if (history.length > 0) {
				MarketSearchBean mBean = new MarketSearchBean();
				for (int i = 0; i < history.length; i++) {
					MarketSearchBean.MarketSearchData mData = mBean.new MarketSearchData();
					mData.setKeyword(history[i]);
					list.add(mData);
				}
			}
			if (list.size() == 1 && list.get(0).equals("")) {
				list.clear();
			}
		}
		return list;
	}

	public void addHistory(List<MarketSearchBean.MarketSearchData> mHotSearchDatas, String str) {
		boolean insert = true;
		// If the keyword is already present, the scan stops and the keyword stays where it is. A
		// new keyword goes to the front, and the loop below removes entries from the end until ten
		// remain.
		for (int i = 0; i < mHotSearchDatas.size() && insert == true; i++) {
			if (mHotSearchDatas.get(i).getKeyword().equals(str)) {
				insert = false;
			}
		}
		if (insert) {
			 MarketSearchBean mBean = new MarketSearchBean();
			 MarketSearchBean.MarketSearchData mData = mBean.new MarketSearchData();
			 mData.setKeyword(str);
			mHotSearchDatas.add(0,mData);
		}
		while (mHotSearchDatas.size() > HISTORY_LENGTH) {
			mHotSearchDatas.remove(mHotSearchDatas.size() - 1);
		}
	}

	public void delHistory() {
		mHelper.put(SEACH_HISTORY_KEY, "");
	}

}
