// Stand-in for the AMap search services SDK, written for this project; not the real SDK.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.WebService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Suggestions while typing, asked of the map web service (WebService.INPUT_TIPS) on a thread of
 * its own: place names with their district, answered on the main thread with code 0, or with
 * code 27 (network error) and no tips when the service could not answer.
 */
public class Inputtips {

	/** Code of an answer the service could not give. */
	private static final int ERROR_NETWORK = 27;

	private final Context context;
	private final InputtipsListener listener;

	public Inputtips(Context context, InputtipsListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/** Asks for the tips of a keyword, in a city ("" for the whole country). */
	public void requestInputtips(final String keyword, final String city) throws AMapException {
		if (keyword == null) {
			throw new AMapException("empty keyword");
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Tip> found = null;
				try {
					found = tips(keyword, city);
				} catch (IOException e) {
					Log.w("Inputtips", "input tips failed", e);
				}
				final List<Tip> tips = found;
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onGetInputtips(tips == null ? new ArrayList<Tip>() : tips, tips == null ? ERROR_NETWORK : 0);
					}
				});
			}
		}).start();
	}

	private static List<Tip> tips(String keyword, String city) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("keywords", keyword);
		params.put("city", city);
		JSONArray found = WebService.get(WebService.INPUT_TIPS, params).optJSONArray("tips");
		List<Tip> tips = new ArrayList<Tip>();
		for (int i = 0; found != null && i < found.length(); i++) {
			JSONObject tip = found.optJSONObject(i);
			tips.add(new Tip(tip.optString("name"), tip.optString("district")));
		}
		return tips;
	}

	/** Gets the suggestions (code 0 = success). */
	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tips, int rCode);
	}
}
