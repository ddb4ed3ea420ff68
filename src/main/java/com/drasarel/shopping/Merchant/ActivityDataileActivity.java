/*
 * Lists a shop's activities. The shop id comes from the launching intent, and a request built from
 * it and the device location loads the activities; receive then hands them to ActivityAdapter.
 * Tapping a row opens ActivityDetails for that activity and shop, and the back view closes the
 * screen.
 */
package com.drasarel.shopping.Merchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.find.activity.ActivityDetails;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityDataileActivity extends DrasarelBaseActivity implements OnClickListener,MXRequestCallBack {

	private LinearLayout breakim;
	/**
	 * Replaced by the response data in receive, so item clicks index the same list the adapter
	 * shows.
	 */
	private List<ActivityEnity.ActivtyData> list = new ArrayList<ActivityEnity.ActivtyData>();
	private ListView listview;
	private ActivityAdapter activityAdapter;
	private MXBaseModel<ActivityEnity> entity;
	String shopid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_dataile);
	}

	@Override
	protected void initView() {
		// The intent must carry a numeric string under shopid, because Integer.parseInt throws on
		// anything else, here and again on each item click.
		shopid=this.getIntent().getExtras().getString("shopid");
		listview=(ListView) findViewById(R.id.listview);
		breakim=(LinearLayout) findViewById(R.id.breakim);
		GetActivity(this, Integer.parseInt(shopid));
		initEvents();
	}
	private void GetActivity(ActivityDataileActivity mActivity, int shopid) {
		mActivity.showLoading();
		entity=new MXBaseModel<ActivityEnity>(this, ActivityEnity.class);
		double latitude=mApplication.getLatitude();
		double longitude=mApplication.getLongitude();
		// The shop id is formatted into the template and the location query is appended, so the
		// URL ends like longitude=120.1&latitude=30.2 before spliceURL processes it.
		String uri= String.format(URLConfig.GET_ALLACTIVITY, shopid);
		StringBuffer strURL=new StringBuffer();
		strURL.append(uri);
	      strURL.append("longitude="+longitude);
	     strURL.append("&latitude="+latitude);
		// No body parameters are sent; everything travels in the URL.
		entity.httpJsonRequest(0,mActivity.spliceURL(strURL.toString()), null, this);
		
	}

	@Override
	protected void initEvents() {
		breakim.setOnClickListener(this);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// position indexes the list set in receive.
					ActivityEnity.ActivtyData activity = list.get(position);
				Intent intent=new Intent(ActivityDataileActivity.this,ActivityDetails.class);
				// Sends type 2 and both ids as integers; the activity id string must be numeric
				// for parseInt.
				intent.putExtra("type", 2);
				intent.putExtra("activityId", Integer.parseInt(activity.getActivityId()));
				intent.putExtra("shopId", Integer.parseInt(shopid));
				ActivityDataileActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.breakim:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		// The loading view is dismissed for every outcome before the result is checked.
		dissmisLoading();
		if(data!=null&&data instanceof ActivityEnity){
			ActivityEnity activityEnity=(ActivityEnity) data;
			// A false result shows a toast with the response code and keeps the current list.
			if(activityEnity.isResult()){
				list=activityEnity.getData();
				activityAdapter=new ActivityAdapter(this,list);
				listview.setAdapter(activityAdapter);
			}else {
				showResutToast(activityEnity.getCode());
			}
		}else {
			// A null or unexpected response gets the generic server error toast.
			showResutToast(getResources().getString(R.string.mx_server_error));
		}
		
	}
}
