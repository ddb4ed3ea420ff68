/*
 * Shows a QR code image loaded from the URL passed in the QUICKMARK extra, and lets the user share
 * it or open the scanner from here. initView binds the views, onCreate loads the image into the
 * bound ImageView, and initEvents attaches the click handlers and sets isInChina from the device's
 * country code. onClick sends each tap to finish, the scanner screen or ShareUtil. isInChina
 * decides which share targets showShareDailog lists and how onActionSheetItemClick reads the
 * chosen position.
 */
package com.drasarel.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.areacode.AreaCodeBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.qrcode.MXQRCodeActivity;
import com.evsarex.utils.ShareUtil;
import com.evsarex.utils.ToolsUtils;
import com.evsarex.view.ActionSheet;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

/**
 * 查看并分享二维码
 * 
 *
 */
public class SeeQuickmarkActivity extends DrasarelBaseActivity implements View.OnClickListener ,ActionSheet.MenuItemClickListener{
	/**
	 * Intent extra key under which the caller passes the QR image URL; it is read once in
	 * onCreate.
	 */
	public static final String QUICKMARK = "com.drasarel.personal.quickmack";
	private TextView mTitle;
	private ImageView mBack;
	private ImageView mQuickmark;
	private ImageView mShareImage;
	private LinearLayout mUseScanLl;
	private String mUrl;
	private ShareUtil mShareUtil;
	/**
	 * Chooses between the three-item and five-item share menus, and how their positions are read.
	 */
	private boolean isInChina;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quickmark);
		mUrl = getIntent().getStringExtra(QUICKMARK);
		// Relies on initView having already bound mQuickmark; a null view here would have nothing
		// to load into.
		BaseApplication.sImageLoader.displayImage(mUrl, mQuickmark);
		initEvents();
	}
	
	@Override
	protected void initView() {
		mTitle = (TextView) findViewById(R.id.titleText);
		mBack = (ImageView) findViewById(R.id.back);
		mQuickmark = (ImageView) findViewById(R.id.quickmark_img);
		mShareImage = (ImageView) findViewById(R.id.rightImg);
		// The share icon is hidden, so while it stays GONE the QR image itself is the tap target
		// that reaches sharing.
		mShareImage.setVisibility(View.GONE);
		mShareImage.setImageResource(R.drawable.act_share);
		mUseScanLl = (LinearLayout) findViewById(R.id.use_scan_ll);
	}

	@Override
	protected void initEvents() {
		mShareUtil = new ShareUtil(this);
		mTitle.setText(getResources().getString(R.string.personal_textview_title_18));
		mBack.setOnClickListener(this);
		mShareImage.setOnClickListener(this);
		mQuickmark.setOnClickListener(this);
		mUseScanLl.setOnClickListener(this);
    	AreaCodeBean mCodeBean = ToolsUtils.getCountryZipCode(this);
		String countryCode = mCodeBean.getCode();
		// Exact string match: "+86" sets the flag, and any other code, e.g. "+1", leaves the field
		// default false.
		if ("+86".equals(countryCode)) {
			isInChina = true;
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.use_scan_ll:
			Intent intent = new Intent(this,MXQRCodeActivity.class);
			// Request code 1; onActivityResult only forwards to super, so the scanner's result is
			// not read here.
			startActivityForResult(intent, 1);
			break;
		case R.id.rightImg:
		// The share icon and the QR image both open the same ShareUtil share UI.
		case R.id.quickmark_img:
			mShareUtil.showShare();
			break;
		default:
			break;
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 分享方法
	 */
	private void showShareDailog() {
		// Set before the ActionSheet is constructed, so the sheet is built while this style is the
		// current theme.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle(getString(com.evsarex.lib.R.string.cancel));
		// Positions differ by list: in the China list index 0 is the weibo entry, while in the
		// other list index 0 is facebook and weibo sits at index 2.
		if (isInChina) {
			menuView.addItems(getString(R.string.authorized_weibo),
					getString(R.string.authorized_wechat_friend),
					getString(R.string.authorized_wechat_friend_circle));
		} else {
			 menuView.addItems(getString(R.string.authorized_facebook), 
			    		getString(R.string.authorized_twitter), 
			    		getString(R.string.authorized_weibo),
			    		getString(R.string.authorized_wechat_friend),
			    		getString(R.string.authorized_wechat_friend_circle));
		}
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	@Override
	public void onActionSheetItemClick(int itemPosition) {
		// Only index 0 of the China list triggers a share; every index of the other list returns
		// with no action.
		if (isInChina) {
			switch (itemPosition) {
			case 0:
				mShareUtil.showShare();
				break;
			}
		} else {
			switch (itemPosition) {
			case 0:
				break;
			case 1:
				break;
			}
		}
	}
}
