/*
 * Shows the phone number or email address bound to the account, chosen by the "bind_type" extra: 1
 * for phone, 2 for email. The change item opens SetVerifyPasswordActivity with the same type.
 * refreshData runs on every onResume and rereads the application's user bean, so a value saved by
 * the bind screens shows on return. Any other type leaves the layout's own texts and image in
 * place.
 */
package com.drasarel.setting.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.view.SettingItemView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.Map;

public class SetBindingPhoneEmailActivity extends DrasarelBaseActivity implements
		View.OnClickListener {
	
	private static final int TYPE_LOCATION = 11;
	private TextView  title,change_binding_note,set_binding_account;
	private ImageView mBack,set_binding_img;
	private Map<String, Object> parameter;
	private SettingItemView setting_binding_change;
	private Bundle mBundle;
	/**
	 * Stays 0 when the intent has no extras, and Bundle.getInt also returns 0 for a missing key.
	 * With 0, refreshData fills nothing and the change click sends a bundle with no bind_type.
	 */
	private int type=0;
	private String userPhone,userEmail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_binding_phone_email);
	}

	protected void initView() {
		mBack = (ImageView) this.findViewById(R.id.back);
		set_binding_img=(ImageView) this.findViewById(R.id.set_binding_img);
		set_binding_account=(TextView) this.findViewById(R.id.set_binding_account);
		setting_binding_change = (SettingItemView) this.findViewById(R.id.setting_binding_change);
		title = (TextView) this.findViewById(R.id.titleText);
		change_binding_note=(TextView) this.findViewById(R.id.change_binding_note);
		change_binding_note.setVisibility(View.VISIBLE);
		initEvents();
	}

	@Override
	protected void initEvents() {
		mBack.setOnClickListener(this);
		setting_binding_change.setOnClickListener(this);
		initData();
	}
	@Override
	protected void onResume() {
		// Rereading here rather than once in initData is what makes an updated phone or email show
		// after the user comes back from the change flow.
		refreshData();
		super.onResume();
	}
	private void initData() {
		mBundle=this.getIntent().getExtras();
		if(mBundle!=null){
			type=mBundle.getInt("bind_type");
		}
	}
	private void refreshData() {
		if(type==1){
			userPhone=BaseApplication.getInstance().getmUserBean().getData().getPhoneNo();
			title.setText(R.string.set_bind_phone);
			change_binding_note.setText(R.string.change_bind_phone_note);
			// A "+" is added for display because the stored number holds only digits. Example:
			// stored "44123456" shows as "+44123456" in the colored span that Html.fromHtml
			// renders.
			String account=getString(R.string.set_binding_phone)+": "+"<font color=\"#01ceb4\">"+"+"+userPhone+"</font>";
			set_binding_account.setText(Html.fromHtml(account));
			setting_binding_change.setTitle(getString(R.string.set_change_phone));
			set_binding_img.setImageResource(R.drawable.set_bingding_phone);
		}else if(type==2){
			userEmail=BaseApplication.getInstance().getmUserBean().getData().getEmail();
			title.setText(R.string.set_bind_email);
			change_binding_note.setText(R.string.change_bind_email_note);
			// The email is inserted into the colored span exactly as stored, without a prefix.
			String account=getString(R.string.set_binding_email)+": "+"<font color=\"#01ceb4\">"+userEmail+"</font>";
			set_binding_account.setText(Html.fromHtml(account));
			setting_binding_change.setTitle(getString(R.string.set_change_email));
			set_binding_img.setImageResource(R.drawable.set_bingding_email);
		}
	}
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.setting_binding_change:
			Intent mIntent=new Intent(this,SetVerifyPasswordActivity.class);
			Bundle mBundle=new Bundle();

			// Passes the type through unchanged, so the verify-password screen sees 1 or 2, or no
			// bind_type at all when this screen's type is 0.
			if(type==1){
				mBundle.putInt("bind_type", 1);
			}else if(type==2){
				mBundle.putInt("bind_type", 2);
			}
			mIntent.putExtras(mBundle);
			this.startActivity(mIntent);
			break;
		default:
			break;
		}
	}
}
