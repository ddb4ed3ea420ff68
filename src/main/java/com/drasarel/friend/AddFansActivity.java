/*
 * Acts as the hub screen for finding people to follow. Its entries open search, nearby users, a QR
 * scanner and a share sheet. Phone contacts are reached only after a confirmation dialog. The
 * dialog is built once in initView and reused for every tap on the contacts entry.
 */
package com.drasarel.friend;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.qrcode.MXQRCodeActivity;
import com.evsarex.utils.ShareUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

/**
 * 添加粉丝页面
 * 
 */
public class AddFansActivity extends DrasarelBaseActivity implements View.OnClickListener {

	/**
	 * Request code passed with the QR scanner launch in onClick.
	 */
	private static final int REQUEST_CODE_SCAN = 1002;

	private MXBaseModel<MXBaseBean> mModel;
	// 确认对话框
	private BaseDialog mConfirmDialog;

	private ShareUtil shareUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_fans);
	}

	@Override
	protected void initView() {
		TextView title = (TextView) findViewById(R.id.titleText);
		title.setText(getString(R.string.chat_textview_title_5));
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.searchArea).setOnClickListener(this);
		findViewById(R.id.add_mobile_ll).setOnClickListener(this);
		findViewById(R.id.add_nearby_ll).setOnClickListener(this);
		findViewById(R.id.add_3d_ll).setOnClickListener(this);
		findViewById(R.id.add_qr_ll).setOnClickListener(this);
		String strTitle = getString(R.string.add_mobile_access_title) + "\n\n\n" + getString(R.string.add_mobile_access_msg);
		// The first button only cancels the dialog. The second dismisses it and opens
		// AddContactsActivity, so the contacts screen is reached only through this confirmation.
		mConfirmDialog = BaseDialog.getDialog(this, strTitle, getString(R.string.add_mobile_access_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}, getString(R.string.add_mobile_access_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(AddContactsActivity.class);
			}
		});
		// 设置确认对话框按钮样式
		mConfirmDialog.setButton1Background(R.drawable.bg_button_dialog_1);
		mConfirmDialog.setButton2Background(R.drawable.bg_button_dialog_2);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.searchArea:
			startActivity(SearchFansActivity.class);
			break;
		case R.id.add_nearby_ll:
			// 附近的人
			startActivity(NearbyFriendActivity.class);
			break;
		case R.id.add_mobile_ll:
			// 手机联系人
			mConfirmDialog.show();
			break;
		case R.id.add_qr_ll:
			// 二维码
			Intent intent = new Intent(AddFansActivity.this, MXQRCodeActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SCAN);
			break;
		case R.id.add_3d_ll:
			// Uses the ShareUtil instance returned by getInstance, not the shareUtil field.
			ShareUtil.getInstance(this).showShare(this, true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requstCode, int resultCode, Intent data) {
		super.onActivityResult(requstCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Outstanding requests are cancelled only when the model has been created.
		if (mModel != null)
			mModel.cancelRequest();
	}
}
