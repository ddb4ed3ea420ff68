/*
 * Runs a timed splash: onCreate fires the domain and picture requests, then posts mGoOn on the
 * picture view to run after SHOW_TIME, and a tap cancels that post and moves on at once. A newly
 * fetched picture is only written to disk, so it is shown on a later start. goOn picks the next
 * screen from the SSO token and finishes this activity.
 */
package com.drasarel.startpage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drasarel.domain.MXDomainNameCtrl;
import com.drasarel.home.HomeActivity;
import com.drasarel.welcome.WelcomeActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.Constant;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.vellarex.evsarex.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: shows the start picture kept in Constant.STARTPAGE_PATH, refreshes it and the
 * file domains from the backend, then goes on to the main screen for a logged-in user or to the
 * welcome screen otherwise, handing on the extras a notification opened it with (pushType,
 * activityId, type). The first start after an install or an update (Constant.FIRST_USE_KEY)
 * drops the picture of the old version.
 */
public class StartPageActivity extends DrasarelBaseActivity {

	/**
	 * Milliseconds the picture stays before goOn runs by itself: 2000 is 2 s.
	 */
	private static final long SHOW_TIME = 2000;
	private static final String PICTURE_NAME = "startpage.png";

	private ImageView mPicture;
	/**
	 * One Runnable kept in a field so removeCallbacks can cancel exactly the post made in
	 * onCreate.
	 */
	private final Runnable mGoOn = new Runnable() {
		@Override
		public void run() {
			goOn();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_page);
		new MXDomainNameCtrl(this).requestDomainConfig();
		requestStartPicture();
		// Needs mPicture already set by initView; the delayed run goes through this view, which is
		// why both cancels also call removeCallbacks on mPicture.
		mPicture.postDelayed(mGoOn, SHOW_TIME);
	}

	@Override
	protected void initView() {
		mPicture = (ImageView) findViewById(R.id.start_page_picture);
		File picture = new File(Constant.STARTPAGE_PATH, PICTURE_NAME);
		// Defaults to true, so a missing key counts as first use; the flag is then written false
		// so the picture is deleted only once.
		if (mHelper.getBoolean(Constant.FIRST_USE_KEY, true)) {
			picture.delete();
			mHelper.put(Constant.FIRST_USE_KEY, false);
		}
		if (picture.exists()) {
			mPicture.setImageBitmap(BitmapFactory.decodeFile(picture.getAbsolutePath()));
		}
		initEvents();
	}

	@Override
	protected void initEvents() {
		mPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels the timed run first so goOn does not start the next screen a second
				// time.
				mPicture.removeCallbacks(mGoOn);
				goOn();
			}
		});
	}

	private void requestStartPicture() {
		new MXBaseModel<StartPageBean>(this, StartPageBean.class).httpJsonRequest(0, URLConfig.STARTPAGE, null,
				new MXRequestCallBack() {
					@Override
					public void receive(int httpStatusCode, Object data) {
						// Only a successful reply with a non-null address starts the download; any
						// other reply leaves the saved picture as it is.
						if (data instanceof StartPageBean && ((StartPageBean) data).isResult()
								&& ((StartPageBean) data).getData() != null) {
							BaseApplication.sImageLoader.loadImage(((StartPageBean) data).getData(),
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
											savePicture(bitmap);
										}
									});
						}
					}
				});
	}

	private void savePicture(Bitmap bitmap) {
		File dir = new File(Constant.STARTPAGE_PATH);
		// Creates the folder on first save; its result is not checked, so a failure surfaces as an
		// exception when the stream is opened.
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, PICTURE_NAME));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void goOn() {
		// Stops a second call after finish, for instance when the delayed run and a tap both fire.
		if (isFinishing()) {
			return;
		}
		String token = mApplication.getSSOToken();
		// A non-empty SSO token counts as logged in; a null or zero-length token leads to the
		// welcome screen.
		Intent intent = new Intent(this, token != null && token.length() > 0 ? HomeActivity.class : WelcomeActivity.class);
		// Copies every extra of the start intent onto the next intent; with no extras nothing is
		// added.
		if (getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		mPicture.removeCallbacks(mGoOn);
		super.onDestroy();
	}
}
