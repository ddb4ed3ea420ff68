// Stand-in for the AMap search services SDK, written for this project; not the real SDK.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions while typing. With no map service behind this stand-in, it suggests the names of
 * the places in PoiSearch.getStandInPlaces() whose name contains the text (in the given city when
 * one is given), answering on the main thread with code 0.
 */
public class Inputtips {

	private final Context context;
	private final InputtipsListener listener;

	public Inputtips(Context context, InputtipsListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void requestInputtips(String keyword, String city) throws AMapException {
		if (keyword == null) {
			throw new AMapException("empty keyword");
		}
		final List<Tip> tips = new ArrayList<Tip>();
		List<PoiItem> places = PoiSearch.getStandInPlaces();
		synchronized (places) {
			for (PoiItem item : places) {
				boolean nameOk = keyword.length() > 0 && item.getTitle() != null
						&& item.getTitle().contains(keyword);
				boolean cityOk = city == null || city.length() == 0 || city.equals(item.getCityName());
				if (nameOk && cityOk) {
					tips.add(new Tip(item.getTitle(), item.getAdName()));
				}
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetInputtips(tips, 0);
			}
		});
	}

	/** Gets the suggestions (code 0 = success). */
	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tips, int rCode);
	}
}
