/*
 * Finds the device's location once with the AMap location API and chooses between an AMap-based
 * and a Google map screen. openMap shows a loading dialog and sets this object as the map's
 * location source, so the map calls activate, which requests location updates. The first result is
 * stored in the BaseApplication singleton and reduced to a state, 1 for China and 0 otherwise,
 * before being handed to OnRectState. After that, deactivate releases the location manager and map
 * view. checkState and gotoMap reuse the stored country or the user's phone prefix without a new
 * lookup.
 */
package com.evsarex.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.drasarel.map.AMapActivity;
import com.drasarel.map.GoogleMapActivity;
import com.drasarel.map.GoogleMapUtil;
import com.drasarel.map.IMGoogleMapActivity;
import com.drasarel.map.IMaMapActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.interfaces.LocationRectListener;
import com.vellarex.evsarex.R;

public class MapUtil implements LocationSource,AMapLocationListener,LocationRectListener {

    /**
     * Request code passed to startActivityForResult for both map screens, so the calling activity
     * can match the result.
     */
    public final static int RESULT_MAP = 1111;

    private MapView mapView;
    private Context context;
    private DrasarelBaseActivity activity;
    private LocationManagerProxy mAMapLocationManager;
    private LocationRectListener listener;
    /**
     * Passed as the "show_location" extra to AMapActivity only; the Google map intent does not
     * carry it.
     */
    private boolean showLocation = false;

    public MapUtil(Context context,DrasarelBaseActivity activity){
        this.context = context;
        this.activity = activity;
        mapView = new MapView(context);
        // The listener is this object, so each location result ends in this class's own
        // OnRectState.
        listener = this;
    }

    private void setUpMap() {
        // deactivate nulls the map view, so a new one is created here and openMap can run again
        // after a finished lookup.
        if (mapView == null)
            mapView = new MapView(context);
        AMap aMap = mapView.getMap();
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The null check stops a second activation from registering a duplicate request.
        // deactivate resets the field so the next lookup can start a new one.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(context);
            mAMapLocationManager.requestLocationData(
                    "lbs", -1, 10, this);
        }
    }

    @Override
    public void deactivate() {
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
        if (mapView != null){
            mapView.onDestroy();
            mapView = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        int state = -1;
        // A fix counts only when the location is non-null and its AMap error code is 0. Otherwise
        // the state stays -1.
        if (location != null && location.getAMapException().getErrorCode() == 0) {
            if (location.getCity() != null
                    && location.getCity().length() > 0)
                BaseApplication.getInstance().mCity = location.getCity();
            BaseApplication.getInstance().longitude = location
                    .getLongitude();
            BaseApplication.getInstance().latitude = location
                    .getLatitude();

            // District and street are joined directly, and the result is saved as the app's
            // location address.
            String addr = location.getDistrict() + location.getStreet();
            if (addr != null && addr.length() > 0)
                BaseApplication.getInstance().locationAddr = addr;

            String country = TextUtils.getString(location.getCountry());
            if (country.length() > 0) {
                BaseApplication.getInstance().country = country;
            }

            ShowUtil.log(context,country);
            // Either country spelling, the Chinese name or "china" in any case, gives 1. Every
            // other country gives 0.
            if (country.equals("中国") || country.toLowerCase().equals("china")) {
                state = 1;
            }else {
                state = 0;
            }
        } else {
            state = -1;
        }

        // Location failed: fall back to the stored country / phone prefix
        if (state < 0) {
            // checkState returns only 0 or 1, so after this fallback the state passed on is always
            // 0 or 1.
            state = checkState();
        }

        listener.OnRectState(state);
        ShowUtil.log(context, "state="+state);
        // Teardown after the first result makes each openMap a one-shot lookup. The loading dialog
        // from openMap is closed right after.
        deactivate();
        activity.dismissLoadingDialog();
    }

    /**
     * Chooses the screen from the stored state only, with no new location request. The same bundle
     * goes to IMaMapActivity for state 1 and IMGoogleMapActivity otherwise.
     */
    public static void gotoMap(Context context,Bundle bundle){
        if(checkState() == 1){
            Intent intent = new Intent(context,IMaMapActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }else {
            Intent intent = new Intent(context,IMGoogleMapActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Checks the stored country first, then whether the logged-in user's phone number starts with
     * "86". For example, a null country and a number "86..." give 1, and with no user data the
     * result is 0.
     */
    public static int checkState(){
        int state = 0;
        String country = BaseApplication.getInstance().country;
        if (country != null && (country.equals("中国") || country.toLowerCase().equals("china"))) {
            state = 1;
        }else if(BaseApplication.getInstance().getmUserBean().getData() != null && BaseApplication.getInstance().getmUserBean().getData().getPhoneNo().startsWith("86")){
            state = 1;
        }else{
            state = 0;
        }
        return state;
    }

    @Override
    public void OnRectState(int state) {
        // 1 opens the AMap screen, 0 the Google screen, and -1 asks the user to retry. Any other
        // value does nothing.
        switch (state){
            case -1:{
                ShowUtil.showToast(context, R.string.location_request_again);
                break;
            }
            case 0:{
                openGoogleMap();
                break;
            }
            case 1:{
                openGaodeMap();
                break;
            }
        }
    }

    public void openMap() {
        if (activity != null){
            activity.showLoading(activity.getString(R.string.location_requesting));
            setUpMap();
        }
    }
    public void openMap(boolean showLocation) {
        if (activity != null){
            this.showLocation = showLocation;
            activity.showLoading(activity.getString(R.string.location_requesting));
            setUpMap();
        }
    }

    private void openGaodeMap() {
        Intent shop_map_loy = new Intent(context,AMapActivity.class);
        shop_map_loy.putExtra("show_location",showLocation);
        activity.startActivityForResult(shop_map_loy, RESULT_MAP);
    }

    private void openGoogleMap() {

        // The Google map screen opens only when Play services are available; otherwise a toast
        // explains that it is not supported.
        boolean isAvailable = GoogleMapUtil.isGooglePlayServicesAvailable(context);
        if (isAvailable) {
            Intent shop_map_loy = new Intent(context,GoogleMapActivity.class);
            activity.startActivityForResult(shop_map_loy,RESULT_MAP);
        }else {
            ShowUtil.showToast(context, R.string.not_support_google_map);
        }
    }

    /**
     * Lets the user pick either map directly, skipping the location lookup and the state check.
     * Each button closes the dialog before opening its screen.
     */
    public void showChoiceMapDialog() {
        BaseDialog mBackDialog = BaseDialog.getDialog(activity, context.getString(R.string.map_choice),
                context.getString(R.string.map_choice_gaode), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openGaodeMap();
                    }
                }, "Google", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openGoogleMap();
                    }
                });
        mBackDialog.setButton1Background(R.drawable.bg_button_dialog_1);
        mBackDialog.setButton2Background(R.drawable.bg_button_dialog_2);
        mBackDialog.show();
    }
}
