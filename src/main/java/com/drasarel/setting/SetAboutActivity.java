/*
 * Shows the app's About screen: the installed version label, a background image scaled to the
 * screen width, and entries for features, feedback, the service agreement and a support phone
 * number. On creation it asks the server for the latest version without prompting, and only marks
 * the version row with a new-version indicator. Tapping the version row repeats the check with a
 * toast or update dialog. Accepting the update queues an APK download with the system
 * DownloadManager after removing any earlier copy. Dialogs and the pending version request are
 * released in onDestroy.
 */
package com.drasarel.setting;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.ToolsUtils;
import com.evsarex.view.ActionSheet;
import com.evsarex.view.SettingItemView;
import com.evsarex.web.MXCommonWebActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SetAboutActivity extends DrasarelBaseActivity implements View.OnClickListener, ActionSheet.MenuItemClickListener{

	private ImageView mBack, aboutNew, aboutBg;
	private TextView title, aboutVersionName, aboutMobileTv;
	private SettingItemView aboutFunction, aboutReback;
	private LinearLayout aboutVersion, aboutMobile;
	private BaseDialog backDialog, mUpdataDialog;
	private DownloadManager downloadManager;
	/**
	 * Replaced on every version check, so onDestroy can cancel only the most recent request.
	 */
	private MXBaseModel<VersionBean> model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initEvents();
		initData();
		// The DownloadManager is fetched last, before any user tap can reach startDownload.
		initDownloadDatas();
	}

	private void initData() {
		setBgAdaptive();
		initVersionInfo();
		// Passing false means no toast or dialog appears at startup; only the indicator can
		// change.
		checkVersionFromServer(false);
	}

	private void initDownloadDatas() {
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
	}

	private void initVersionInfo() {
		PackageInfo info;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// On NameNotFoundException the label keeps its layout text.
			aboutVersionName.setText(info.versionName+" Beta");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
		mBack = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.titleText);
		title.setText(R.string.setting_about);
		aboutVersion = (LinearLayout) findViewById(R.id.about_version_ll);
		aboutNew = (ImageView) findViewById(R.id.about_new_iv);
		aboutFunction = (SettingItemView) findViewById(R.id.about_function_siv);
		aboutReback = (SettingItemView) findViewById(R.id.about_reback_siv);
		aboutMobile = (LinearLayout) findViewById(R.id.about_mobile_ll);
		aboutMobileTv = (TextView) findViewById(R.id.about_mobile_tv);
		aboutVersionName = (TextView) findViewById(R.id.about_versionname);
		aboutBg = (ImageView) findViewById(R.id.about_bg_evsarex);
		// The agreement row gets its listener here, while the other rows get theirs in initEvents.
		findViewById(R.id.about_service).setOnClickListener(this);
	}
	
	private void setBgAdaptive() {
		int screenWidth = ShowUtil.getScreenSize(this, ShowUtil.ScreenEnum.WIDTH);
		Drawable drawable = getResources().getDrawable(R.drawable.bg_about);
		int dWidth = drawable.getIntrinsicWidth();
		int dHeight = drawable.getIntrinsicHeight();
		ViewGroup.LayoutParams params = aboutBg.getLayoutParams();
		// Keeps the drawable's aspect ratio at full screen width, multiplying before the integer
		// division to keep precision: a 1080-pixel-wide screen with a 720x480 drawable gives 1080
		// * 480 / 720 = 720 pixels high.
		params.height = screenWidth * dHeight / dWidth;
		aboutBg.setLayoutParams(params);
	}

	@Override
	protected void initEvents() {
		mBack.setOnClickListener(this);
		aboutVersion.setOnClickListener(this);
		aboutFunction.setOnClickListener(this);
		aboutReback.setOnClickListener(this);
		aboutMobile.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Reports the click to the NetworkBench agent before it is handled.
		NBSEventTrace.onClickEvent(v);

		switch (v.getId()) {
		case R.id.about_version_ll:
			checkVersionFromServer(true);
			break;
		case R.id.about_function_siv:
			startActivity(SetAppActivity.class);
			break;
		case R.id.about_reback_siv:
			Intent reback = new Intent(this, SetRebackActivity.class);
			startActivity(reback);
			break;
		case R.id.about_mobile_ll: {
			showSelectPhoneNumMenu();
		}
			break;
		case R.id.about_service:
			openWeb();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void showSelectPhoneNumMenu() {
		// The iOS 7 action sheet theme is applied before the sheet is built.
		setTheme(R.style.ActionSheetStyleIOS7);

		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle(getString(com.evsarex.lib.R.string.cancel));
		// Only one entry is added, so the sheet's item position 0 is the China number.
		menuView.addItems(getString(R.string.service_number_china_with_name));
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	@Override
	public void onActionSheetItemClick(int itemPosition) {
		switch (itemPosition) {
			case 0: {
				// Opens a confirmation dialog before any call is placed.
				showDialog(getString(R.string.service_number_china));
			}
			break;
			case 1: {
				showDialog(getString(R.string.service_number_malaysia));
			}
			break;
		}
	}

	private void checkVersionFromServer(final boolean isShowUpdateDialog) {
		model = new MXBaseModel<VersionBean>(this, VersionBean.class);
		Map<String, Object> mParams = new HashMap<String, Object>();
		mParams.put("versionNo", ToolsUtils.getVersionName(this));
		mParams.put("appType", 3);
		// The loading indicator is dismissed first thing in the callback, whatever the outcome.
		showLoading();
		model.httpJsonRequest(0, spliceURL(URLConfig.CHECK_APP_UPDATE_ONLOGIN), mParams, new MXRequestCallBack() {
			@Override
			public void receive(int httpStatusCode, Object data) {
				dissmisLoading();
				// A status of -1 or a null body counts as a server error; a successful body of
				// another type is ignored.
				if (httpStatusCode != -1 && data != null) {
					if (data instanceof VersionBean) {
						VersionBean bean = (VersionBean) data;
						if ("mx2020007".equals(bean.getCode())) {//无需升级
							if (isShowUpdateDialog) {
								Toast.makeText(getApplicationContext(), getString(R.string.setting_is_new_version),
										Toast.LENGTH_SHORT).show();
							}
						} else if (bean.isResult()) {
							// The server's version number is compared as a string with the local
							// version code, so any difference counts as an update: local "12" with
							// server "13" shows the indicator, and so would server "11".
							String versionNo = bean.getData().getVersionNo();
							String localVersionNo = ToolsUtils.getVersionCode(getApplicationContext(),
									getApplicationContext().getPackageName());
							if (!localVersionNo.equals(versionNo)) {
								if (isShowUpdateDialog) {
									VersionBean.VersionData versionData = bean.getData();
									showUpdateDialog(versionData.getReleaseVersionDesc(), versionData.getVersionUploadUrl());
								}
								// The indicator is shown whether or not the dialog is, so the
								// silent startup check still marks the row.
								aboutNew.setVisibility(View.VISIBLE);
							} else {
								if (isShowUpdateDialog) {
									Toast.makeText(getApplicationContext(), getString(R.string.setting_is_new_version),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				} else {
					showResutToast("mx_server_error");
				}
			}
		});
	}

	private void showUpdateDialog(String desc, final String downloadUrl) {
		// The dialog is built once; later calls show it again, so its message and download URL
		// stay those from the first call.
		if (null != mUpdataDialog) {
			mUpdataDialog.show();
		} else {
			mUpdataDialog = new BaseDialog(this);
			String title = getString(R.string.setting_about_update);
			mUpdataDialog.setTitle(title);
			mUpdataDialog.setMessage(desc);
			mUpdataDialog.setButton1(getString(R.string.setting_dialog_cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel closes the dialog without downloading.
					mUpdataDialog.cancel();
				}
			});
			mUpdataDialog.setButton2(getString(R.string.setting_about_updata_ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startDownload(downloadUrl);
					mUpdataDialog.dismiss();
				}
			});
			mUpdataDialog.setButton1Background(R.drawable.bg_button_dialog_1);
			mUpdataDialog.setButton2Background(R.drawable.bg_button_dialog_2);
			mUpdataDialog.show();
		}
	}

	@SuppressLint("NewApi")
	private void startDownload(String downloadUrl) {
		// relative paths are resolved against the download host
		if (!TextUtils.isEmpty(downloadUrl) && !downloadUrl.startsWith("http:") && !downloadUrl.startsWith("https:")) {
			if (URLConfig.getMainUrl().contains("dev2.app.example")) {
				downloadUrl = "https://image." + URLConfig.getMainUrl() + "/" + downloadUrl;
			} else {
				downloadUrl = "https://downapp." + URLConfig.getMainUrl() + "/" + downloadUrl;
			}
		}
        try {
        	Uri uri = Uri.parse(downloadUrl);
            DownloadManager.Request request = null;
            // An unparseable or non-HTTP URI makes the Request constructor throw, which lands in
            // the catch and shows the failure toast.
            request = new DownloadManager.Request(uri);
            //delete the file if exist
            deleteFile();
            request.setDestinationInExternalPublicDir("/evsarex/apk", "drasarel.apk");
            request.setTitle(getString(R.string.about_version_mx));
            request.setDescription(getString(R.string.downloading_new_app));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");
			request.allowScanningByMediaScanner();
			request.setVisibleInDownloadsUi(true); //设置显示下载界面
			// The id returned by enqueue is saved through mHelper with a first_use flag, so other
			// code can find this download.
			long downloadId = downloadManager.enqueue(request);
			mHelper.put("downloadId", downloadId);
			mHelper.put("first_use", true);
        } catch (Exception e) {
			Toast.makeText(this, getString(R.string.download_failure), Toast.LENGTH_SHORT).show();
		}

	}

	/** delete file */
	private void deleteFile() {
		try {
			String filePath = getStorageDirectory(this);
			File file = new File(filePath + File.separator + "drasarel.apk");
			// Only an existing regular file is removed; a directory with that name is left alone.
			if (file.isFile() && file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**get sdcard storage directory*/
    public String getStorageDirectory(Context context) {
    	// The app cache directory is the fallback when external storage is not mounted; both
    	// branches add the same "/evsarex/apk" suffix.
    	String mDataRootPath = context.getCacheDir().getPath();
    	String mSdRootPath = android.os.Environment.getExternalStorageDirectory().getPath();
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED) ? mSdRootPath + "/evsarex/apk"
                : mDataRootPath + "/evsarex/apk";
    }
	
	/**open agreement WebActivity*/
	private void openWeb() {
		Intent intent = new Intent();
		intent.setClass(this, MXCommonWebActivity.class);
		String str = "http://www.app.example/user/mobileweb/agreement?";
		// Language 3 selects the English agreement; any other value selects the "cs" one.
		if (BaseApplication.getInstance().getmLanguage() == 3) {
			str += "_lang_=en";
		} else {
			str += "_lang_=cs";
		}
		intent.putExtra("URL", str);
		intent.putExtra("TITLE", getString(R.string.registration_title));
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Finishing before super leaves the activity closed either way.
		this.finish();
		super.onBackPressed();
	}

	public void showDialog(final String phoneNum) {
		// The message is the confirmation prefix followed directly by the number; Cancel only
		// cancels the dialog.
		backDialog = BaseDialog.getDialog(this, getString(R.string.about_mobile_sure) + phoneNum, getString(com.evsarex.lib.R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}, getString(R.string.about_mobile_call), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before the call intent starts, so it is gone
						// when the dialer appears.
						dialog.dismiss();
						callMobile(phoneNum);
					}
				});
		backDialog.setButton1Background(R.drawable.bg_button_dialog_1);
		backDialog.setButton2Background(R.drawable.bg_button_dialog_2);
		backDialog.show();
	}

	@Override
	protected void onDestroy() {
		if (backDialog != null) {
			backDialog.dismiss();
			backDialog = null;
		}
		if (null != mUpdataDialog) {
			mUpdataDialog.dismiss();
			mUpdataDialog = null;
		}
		if (null != model) {
			// Cancels the version request before the reference is dropped, so the callback is not
			// left pending on a destroyed screen.
			model.cancelRequest();
			model = null;
		}
		super.onDestroy();
	}

	/**call mobile*/
	private void callMobile(String number) {
		if (number != null)
			number = number.trim();
		// ACTION_CALL dials immediately without a dialer confirmation, and Android requires the
		// CALL_PHONE permission for it.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		startActivity(intent);
	}
}
