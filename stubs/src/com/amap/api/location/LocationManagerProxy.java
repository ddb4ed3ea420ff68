// Stand-in for the AMap location SDK, written for this project; not the real SDK.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.location.core.AMapLocException;
import com.amap.api.services.core.WebService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Location requests, handed on to Android's LocationManager. Each fix is turned into an
 * AMapLocation (error code 0) whose address parts come from the map web service's reverse
 * geocoding (WebService.REGEO); the listener gets it on the main thread. A request that no
 * enabled provider can serve gets one failure answer (error code ERROR_NO_PROVIDER) after its interval.
 */
public class LocationManagerProxy {
	private static final String TAG = "LocationManagerProxy";

	/** Error code of the answer given when no enabled location provider could be asked. */
	private static final int ERROR_NO_PROVIDER = 1;

	private final Context context;
	private final LocationManager locationManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Registration> registrations = new HashMap<AMapLocationListener, Registration>();
	/** Geocodes fixes off the main thread, one at a time so answers keep their order. */
	private ExecutorService geocoderThread;
	private boolean gpsEnable;

	private LocationManagerProxy(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
		this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** A new proxy; each one owns the requests made through it until destroy(). */
	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * Asks for fixes from the provider (LocationProviderProxy.AMapNetwork "lbs" for the network
	 * provider, or an Android provider name), at most one every minTime ms or minDistance metres.
	 * A negative minTime asks for a single fix. A new request for the same listener replaces the
	 * old one.
	 */
	public synchronized void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		if (listener == null) {
			return;
		}
		removeUpdates(listener);
		String androidProvider = LocationProviderProxy.AMapNetwork.equals(provider)
				? LocationManager.NETWORK_PROVIDER : provider;
		Registration registration = new Registration(listener, androidProvider, minTime, minDistance);
		registrations.put(listener, registration);
		registration.start();
	}

	/**
	 * Whether GPS is asked as well as the requested provider, for the requests made so far and
	 * those made later.
	 */
	public synchronized void setGpsEnable(boolean enable) {
		gpsEnable = enable;
		for (Registration registration : registrations.values()) {
			registration.updateGps();
		}
	}

	/** Stops the listener's request; answers not yet delivered are dropped. */
	public synchronized void removeUpdates(AMapLocationListener listener) {
		Registration registration = registrations.remove(listener);
		if (registration != null) {
			registration.cancel();
		}
	}

	/** Stops every request made through this proxy. */
	public synchronized void destroy() {
		for (Registration registration : registrations.values()) {
			registration.cancel();
		}
		registrations.clear();
		if (geocoderThread != null) {
			geocoderThread.shutdown();
			geocoderThread = null;
		}
	}

	/** Same as destroy(); both spellings are in use. */
	public void destory() {
		destroy();
	}

	private synchronized ExecutorService geocoderThread() {
		if (geocoderThread == null) {
			geocoderThread = Executors.newSingleThreadExecutor();
		}
		return geocoderThread;
	}

	/**
	 * Builds the AMapLocation of a fix, its address parts from the map web service's reverse
	 * geocoding (left empty when the service cannot answer); runs on the geocoder thread.
	 */
	private AMapLocation toAMapLocation(Location fix) {
		String country = null, city = null, district = null, street = null;
		try {
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("location", fix.getLongitude() + "," + fix.getLatitude());
			JSONObject parts = WebService.get(WebService.REGEO, params).getJSONObject("regeocode")
					.getJSONObject("addressComponent");
			country = parts.optString("country");
			city = parts.optString("city");
			district = parts.optString("district");
			JSONObject streetNumber = parts.optJSONObject("streetNumber");
			street = streetNumber == null ? null : streetNumber.optString("street");
		} catch (IOException e) {
			Log.w(TAG, "reverse geocoding failed", e);
		} catch (JSONException e) {
			Log.w(TAG, "reverse geocoding unreadable", e);
		}
		return new AMapLocation(fix, country, city, district, street);
	}

	/** One listener's request and the Android registrations that serve it. */
	private class Registration {
		private final AMapLocationListener listener;
		private final String provider;
		private final boolean single;
		private final long minTime;
		private final float minDistance;
		private final Map<String, LocationListener> providerListeners = new HashMap<String, LocationListener>();
		private volatile boolean active = true;
		private boolean fixTaken;
		private Runnable pendingFailure;

		Registration(AMapLocationListener listener, String provider, long minTime, float minDistance) {
			this.listener = listener;
			this.provider = provider;
			this.single = minTime < 0;
			this.minTime = Math.max(minTime, 0);
			this.minDistance = minDistance;
		}

		void start() {
			register(provider);
			if (gpsEnable) {
				register(LocationManager.GPS_PROVIDER);
			}
			if (!anyProviderEnabled()) {
				pendingFailure = new Runnable() {
					@Override
					public void run() {
						if (active) {
							AMapLocException error = new AMapLocException(ERROR_NO_PROVIDER,
									"no enabled location provider");
							listener.onLocationChanged(new AMapLocation(provider, error));
						}
					}
				};
				mainHandler.postDelayed(pendingFailure, minTime);
			}
		}

		void updateGps() {
			if (gpsEnable) {
				register(LocationManager.GPS_PROVIDER);
			} else if (!LocationManager.GPS_PROVIDER.equals(provider)) {
				unregister(LocationManager.GPS_PROVIDER);
			}
		}

		void cancel() {
			active = false;
			if (pendingFailure != null) {
				mainHandler.removeCallbacks(pendingFailure);
				pendingFailure = null;
			}
			for (String name : new ArrayList<String>(providerListeners.keySet())) {
				unregister(name);
			}
		}

		private boolean anyProviderEnabled() {
			for (String name : providerListeners.keySet()) {
				try {
					if (locationManager.isProviderEnabled(name)) {
						return true;
					}
				} catch (RuntimeException e) {
					Log.w(TAG, "cannot check provider " + name, e);
				}
			}
			return false;
		}

		private void register(final String name) {
			if (locationManager == null || name == null || providerListeners.containsKey(name)
					|| (single && fixTaken)) {
				return;
			}
			LocationListener providerListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					onFix(location);
				}

				@Override
				public void onStatusChanged(String p, int status, Bundle extras) {
					if (active) {
						listener.onStatusChanged(p, status, extras);
					}
				}

				@Override
				public void onProviderEnabled(String p) {
					if (active) {
						listener.onProviderEnabled(p);
					}
				}

				@Override
				public void onProviderDisabled(String p) {
					if (active) {
						listener.onProviderDisabled(p);
					}
				}
			};
			try {
				locationManager.requestLocationUpdates(name, minTime, minDistance, providerListener,
						Looper.getMainLooper());
				providerListeners.put(name, providerListener);
			} catch (SecurityException e) {
				Log.w(TAG, "no permission for provider " + name, e);
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "no provider " + name, e);
			}
		}

		private void unregister(String name) {
			LocationListener providerListener = providerListeners.remove(name);
			if (providerListener != null) {
				locationManager.removeUpdates(providerListener);
			}
		}

		/** A fix from a provider, on the main thread. */
		private void onFix(final Location location) {
			synchronized (LocationManagerProxy.this) {
				if (!active || (single && fixTaken)) {
					return;
				}
				fixTaken = true;
				if (pendingFailure != null) {
					mainHandler.removeCallbacks(pendingFailure);
					pendingFailure = null;
				}
				if (single) {
					for (String name : new ArrayList<String>(providerListeners.keySet())) {
						unregister(name);
					}
				}
				geocoderThread().execute(new Runnable() {
					@Override
					public void run() {
						final AMapLocation answer = toAMapLocation(location);
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (active) {
									listener.onLocationChanged(answer);
								}
							}
						});
					}
				});
			}
		}
	}
}
