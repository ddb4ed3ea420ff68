package com.evsarex.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.evsarex.interfaces.HandleCallBack;
import com.evsarex.lib.assist.PreferencesHelper;
import com.evsarex.lib.assist.Toastor;
import com.evsarex.utils.ShowUtil;
import com.vellarex.evsarex.R;

/**
 * Base of every screen. setContentView(int) calls initView() (not initEvents(), which most
 * screens call at the end of initView). The activity joins BaseApplication's activity list while
 * it lives, and has one loading dialog that both pairs of names show and hide.
 */
public abstract class DrasarelBaseActivity extends FragmentActivity {

	protected BaseApplication mApplication;
	public Toastor mToastor;
	protected PreferencesHelper mHelper;
	protected Handler mHandler;
	protected LoadingDialog mLoadingDialog;
	protected LayoutInflater mInflater;
	protected Resources mRe;
	protected int mScreenWidth;

	protected abstract void initView();

	protected abstract void initEvents();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplication();
		mToastor = new Toastor(this);
		mHelper = new PreferencesHelper(this);
		mInflater = LayoutInflater.from(this);
		mRe = getResources();
		mScreenWidth = mRe.getDisplayMetrics().widthPixels;
		mLoadingDialog = new LoadingDialog(this);
		mApplication.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		mApplication.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initView();
	}

	public BaseApplication getmApplication() {
		return mApplication;
	}

	/** Creates mHandler, whose messages go to the callback. */
	public void getHandler(final HandleCallBack callBack) {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				callBack.handleMessage(msg);
			}
		};
	}

	public void showLoading() {
		showLoading(null);
	}

	public void showLoading(String message) {
		if (isFinishing()) {
			return;
		}
		// The message view belongs to the main thread, also when a worker thread asks.
		runOnUiThread(() -> {
			mLoadingDialog.setMessage(message);
			mLoadingDialog.show();
		});
	}

	public void dissmisLoading() {
		mLoadingDialog.diss();
	}

	public void showLoadingDialog() {
		showLoading();
	}

	public void dismissLoadingDialog() {
		dissmisLoading();
	}

	/** Shows the string resource named after a backend code (a generic error when there is none). */
	public void showResutToast(String code) {
		ShowUtil.showResutToast(this, code);
	}

	/** Adds the app's language (1 simplified Chinese, 2 traditional, 3 English) to a backend URL. */
	public String spliceURL(String url) {
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + "language=" + mApplication.getmLanguage();
	}

	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	public void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void hiddenSoftInput(View view) {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null && view != null) {
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** The spinner shown while a request runs. */
	public static class LoadingDialog extends Dialog {

		private final TextView mMessage;

		public LoadingDialog(Context context) {
			super(context, R.style.LoadingDialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_loading);
			setCanceledOnTouchOutside(false);
			mMessage = (TextView) findViewById(R.id.loading_message);
		}

		public void setMessage(String message) {
			mMessage.setText(message != null ? message : getContext().getString(R.string.loading));
		}

		/** Shows the dialog on the main thread, also when asked from a worker thread (GoogleMapActivity's searches). */
		@Override
		public void show() {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				super.show();
			} else {
				new Handler(Looper.getMainLooper()).post(super::show);
			}
		}

		public void diss() {
			if (isShowing()) {
				dismiss();
			}
		}
	}
}
