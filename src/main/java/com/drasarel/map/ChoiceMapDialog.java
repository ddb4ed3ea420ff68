/*
 * Shows a dialog that lists map apps and, when a row is tapped, hands the marker's position to
 * that app and closes. The constructor stores the app list, context and marker, then builds the
 * list at once. Each row's click handler reads the marker only when it is tapped, so the position
 * used is the marker's position at that moment. Rows are matched against three known package
 * names, and any other package only dismisses the dialog.
 */
package com.drasarel.map;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.model.Marker;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.net.URISyntaxException;
import java.util.List;

public class ChoiceMapDialog extends Dialog{

	private List<MapBean> mapDatas;
	private Context mContext;
	private Marker mMarker;
	public ChoiceMapDialog(Context context,List<MapBean> mapData,Marker marker) {
		super(context, R.style.shaking_tips_dialog);
		this.mapDatas = mapData;
		this.mContext = context;
		this.mMarker = marker;
		initView(context);
	}
	
   private void initView(Context context) {
	   View view = LayoutInflater.from(context).inflate(R.layout.dialog_choice_map, null);
	   setContentView(view);
	   // Tapping outside the list closes the dialog without launching any app.
	   setCanceledOnTouchOutside(true);
	   ListView itemList = (ListView) view.findViewById(R.id.dialog_listview);
	   MapListAdapter adapter = new MapListAdapter(context, mapDatas, R.layout.item_map_list);
	   itemList.setAdapter(adapter);
	}
   
   class MapListAdapter extends CommonAdapter<MapBean> {

   	public MapListAdapter(Context context, List<MapBean> mDatas, int itemLayoutId) {
   		super(context, mDatas, itemLayoutId);
   	}


   	@Override
   	public void convert(ViewHolder helper, MapBean item) {
   		ImageView iconImg = (ImageView) helper.getView(R.id.mapicon);
   		TextView mapNameTv = (TextView) helper.getView(R.id.map_name);
   		final String mapName = item.getMapName();
   		final Drawable mapIcon = item.getMapIcon();
   		final String pkgName = item.getPkgName();
   		mapNameTv.setText(mapName);
   		// A bean with no icon falls back to ic_default, so a recycled row view never keeps a
   		// previous row's icon.
   		if(mapIcon != null){
   			iconImg.setImageDrawable(mapIcon);
   		}else{
   			iconImg.setImageResource(R.drawable.ic_default);
   		}
   		
   		helper.getConvertView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				double lat = mMarker.getPosition().latitude;
				double lon = mMarker.getPosition().longitude;
				// A null snippet becomes an empty string; otherwise it is percent-encoded so
				// spaces or '&' do not split the query. Only the Baidu link uses it.
				String snippet = mMarker.getSnippet() == null ? "" : Uri.encode(mMarker.getSnippet());
				if("com.autonavi.minimap".equals(pkgName)){
					Uri gmmIntentUri = Uri.parse("androidamap://navi?sourceApplication=drasarel&lat=" + lat + "&lon=" + lon + "&dev=1&style=2");
					Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
					mapIntent.setPackage("com.autonavi.minimap");
					// resolveActivity returns null when no activity in that package handles the
					// link; then nothing starts, and the dialog still closes.
					if (mapIntent.resolveActivity(mContext.getPackageManager()) != null) {
						mContext.startActivity(mapIntent);
					}
				}
				
				if("com.baidu.BaiduMap".equals(pkgName)){
					Intent intent;
					try {
						// Parses an intent: URI whose fragment names the bdapp scheme and the
						// target package; this branch starts the activity without a resolve check.
						intent = Intent.getIntent("intent://map/marker?location="+lat+","+lon+"&title=我的位置&content="+snippet+"&src=evsarex|drasarel#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
						mContext.startActivity(intent); // 启动调用
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					
				}
				
				if("com.google.android.apps.maps".equals(pkgName)){
					// A plain geo URI restricted to the Google Maps package; for example, lat 31.2
					// and lon 121.5 give geo:31.2,121.5.
					Uri gmmIntentUri = Uri.parse("geo:" + lat + "," + lon);
					Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
					mapIntent.setPackage("com.google.android.apps.maps");
					if (mapIntent.resolveActivity(mContext.getPackageManager()) != null) {
						mContext.startActivity(mapIntent);
					}
				}
				// Runs after every tap, whether or not an app was started.
				dismiss();
			}
		});
   	}
   }
}
