/*
 * Collects a text message with an optional single picture and posts it to the server, closing the
 * screen on success. Typing updates a byte counter measured in GBK against a 200 limit, and keeps
 * the text in mNextDailyMood, which both the submit and back paths read. Tapping the picture opens
 * a photo picker with request code 1001; onActivityResult keeps the chosen path in pic_path and
 * shows a downsampled preview. On submit with a picture, MyUploadFileTasks uploads the file first,
 * and its onPostExecute sends the feedback with the returned URL; without one, noImgGetdata sends
 * it directly, and both requests end in the same reply handling.
 */
package com.drasarel.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.common.ui.imageSelector.PhotoWallActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.utils.AndroidUtil;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.uploadFile.UploadBean;
import com.evsarex.uploadFile.UploadFileTasks;
import com.evsarex.utils.EditTextUtils;
import com.evsarex.utils.TextUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class SetRebackActivity extends DrasarelBaseActivity implements
		TextWatcher, View.OnClickListener {
	/**
	 * Limit in GBK bytes, not characters: each ASCII character counts 1 and each Chinese character
	 * 2, so 100 Chinese characters already reach it.
	 */
	private final static int COUNTLIMIT = 200;
	private BaseDialog mBackDialog;
	private ImageView mBack;
	private TextView mTitle;
	private TextView mNext;
	private EditText mEdit;
	private TextView mCount;
	private ImageView imageView;
	private ImageView imageView_delete;
	/** 0.图片地址 ，返回的 */
	private String pic_path;

	/** 记录输入的字符个数 */
	private int mCurrent;
	/**
	 * Latest full text of the edit box; the empty initial value lets back close at once and makes
	 * submit do nothing until something is typed.
	 */
	private String mNextDailyMood = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setreback);
		 // initEvents attaches listeners to mEdit, mNext and the image views, so initView must
		 // already have found those views before this call.
		 initEvents();
		initBackDialog();
		// Shows the starting counter, 0/200, before any text is typed.
		mCount.setText(new StringBuilder().append(mCurrent).append("/")
				.append(COUNTLIMIT));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled picker changes nothing, so any earlier picture and preview stay as they
		// were.
		if (resultCode == RESULT_OK) {
			if (1001 == requestCode) {
				if (data != null) {
					ArrayList<String> pic_filse = data
							.getStringArrayListExtra("photoPaths");
					if (pic_filse != null && !pic_filse.isEmpty()) {
						// Only the last returned path is kept; the picker is asked for at most one
						// photo, so this is normally the only entry.
						pic_path = pic_filse.get(pic_filse.size() - 1);
						// The reduced bitmap is only for the preview; the full file at pic_path is
						// what gets uploaded.
						Bitmap bitmap = decodeSampledBitmapFromResource(
								pic_path, 480, 480);
						imageView.setImageBitmap(bitmap);
						imageView_delete.setVisibility(View.VISIBLE);

					}
				}
			} else {
				// Any other successful result clears the chosen picture path.
				pic_path = null;
			}
		}
	}

	@Override
	protected void initView() {
		mNext = (TextView) findViewById(R.id.next);
		mNext.setText(R.string.about_reback_submit);

		mEdit = (EditText) findViewById(R.id.edit);

		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText(R.string.about_reback);
		mCount = (TextView) findViewById(R.id.current_count);
		mBack = (ImageView) findViewById(R.id.back);
		imageView = (ImageView) findViewById(R.id.imageView);
		imageView_delete = (ImageView) findViewById(R.id.imageView_delete);

	}

	@Override
	protected void initEvents() {
		mEdit.addTextChangedListener(this);
		mNext.setOnClickListener(this);
		imageView.setOnClickListener(this);
		imageView_delete.setOnClickListener(this);
		mBack.setOnClickListener(this);

		EditTextUtils.setEditTextStyle3(this, mEdit, mNext);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Repaints the counter with the count from the previous change; onTextChanged then
		// replaces it with the new count.
		mCount.setText(new StringBuilder().append(mCurrent).append("/")
				.append(COUNTLIMIT));
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		mNextDailyMood = s.toString();

		try {
			// Counts bytes in GBK rather than characters, e.g. "ab中" gives 1 + 1 + 2 = 4, so the
			// counter reads 4/200.
			mCurrent = (s.toString()).getBytes("GBK").length;
			mCount.setText(new StringBuilder().append(mCurrent).append("/")
					.append(COUNTLIMIT));

			// Over the limit, only the number before the slash is recoloured: for "205/200" the
			// slash is at index 3, so the range 0 to 3 covers "205".
			if (mCurrent > COUNTLIMIT) {
				TextUtils
						.setTextColor(
								mCount,
								0,
								mCount.getText().toString().indexOf("/"),
								getApplicationContext().getResources()
										.getColor(R.color.color_1));
			} else {
				mCount.setTextColor(getResources().getColor(
						R.color.text_color_no_click));
			}
		} catch (UnsupportedEncodingException e) {
			// If GBK is unavailable, getBytes throws before mCurrent is assigned, so the count and
			// counter keep their earlier values.
			e.printStackTrace();
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.back:
			// With text typed, back asks for confirmation first; the hardware back key is routed
			// here too by onKeyDown.
			if ("".equals(mNextDailyMood)) {
				finish();
			} else {
				mBackDialog.show();
			}
			break;
		case R.id.next:
			// The limit is checked before sending, so over-long text only shows a toast and
			// nothing is posted; empty text does nothing at all.
			if (mCurrent > COUNTLIMIT) {
				mToastor.showToast(R.string.personal_favoritePlace_textview_toast_1);
			} else if (!"".equals(mNextDailyMood)) {
				// Fallback kept if the package lookup fails; this value is only sent in the
				// no-picture branch below.
				String evsarexVersion = "evsarex";
				try {
					PackageInfo info = getPackageManager().getPackageInfo(
							getPackageName(), 0);
					evsarexVersion = info.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				// A chosen picture is uploaded first; the feedback itself is sent from
				// MyUploadFileTasks.onPostExecute once the upload returns its URL.
				if (pic_path != null && pic_path.length() > 0) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("userId", mApplication.getmLoginBean().getData()
							.getUserId());
					params.put("fileType", 0);
					params.put("fileClassfycation", 2);
					MyUploadFileTasks myUploadFileTasks = new MyUploadFileTasks(
							params, "uploadFile", pic_path,
							spliceURL(URLConfig.UP_LOAD));
					myUploadFileTasks.execute();
				} else {
					Map<String, Object> mParams = new HashMap<String, Object>();
					mParams.put("telephoneType", AndroidUtil.getSystemInfo());
					mParams.put("appVersion", evsarexVersion);
					mParams.put("userId", mApplication.getmLoginBean().getData().getUserId());
					mParams.put("text", mNextDailyMood);
					mParams.put("feedbackType", 1);
					noImgGetdata(mParams, URLConfig.FEEDBACK_NOPIC);
				}
			}
			break;
		case R.id.imageView:
			Intent intent = new Intent(this, PhotoWallActivity.class);
			intent.putExtra("isShowRecently", true);
			intent.putExtra("maxRecentlyShowNum", 100);
			intent.putExtra("maxSelectedNum", 1);// 图片最大张数
			// Request code 1001 is the one onActivityResult checks for.
			startActivityForResult(intent, 1001);
			break;
		case R.id.imageView_delete:
			// Clearing pic_path makes the next submit take the no-picture branch.
			imageView_delete.setVisibility(View.GONE);
			imageView.setImageResource(R.drawable.bg_add);
			pic_path = null;
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a model that parses the reply as MXBaseBean and hands the request to it; the outcome
	 * arrives in callback.receive.
	 */
	public void getData(Map<String, Object> mParams, String url,
			MXRequestCallBack callback) {
		MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(this,
				MXBaseBean.class);
		model.httpJsonRequest(1, url, mParams, callback);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs the same logic as the on-screen back button, and returning true keeps
		// the default handling from closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClick(mBack);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 创建返回确认dialog
	 */
	private void initBackDialog() {
		mBackDialog = BaseDialog.getDialog(this,
				getString(R.string.personal_dialog_message),
				getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only closes the dialog, leaving the typed text in place.
						dialog.cancel();
					}
				}, getString(R.string.rig_sure), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirm closes the dialog and then the screen, discarding the text.
						dialog.dismiss();
						finish();

					}
				});
		mBackDialog.setButton1Background(R.drawable.bg_button_dialog_1);
		mBackDialog.setButton2Background(R.drawable.bg_button_dialog_2);
	}

	/**
	 * Upload task for the picked image, sent with the user id and file fields; its result carries
	 * the uploaded file's URL, which becomes the image parameter of the feedback request.
	 */
	class MyUploadFileTasks extends UploadFileTasks {

		public MyUploadFileTasks(Map<String, Object> params, String mFile_key,
				String path, String url) {
			super(null, params, mFile_key, path, url);
		}

		@Override
		protected void onPostExecute(UploadBean result) {
			super.onPostExecute(result);
			// The data string of the upload result is taken as the image URL.
			String url = result.getData();

			Map<String, Object> mParams = new HashMap<String, Object>();
			mParams.put("telephoneType", AndroidUtil.getSystemInfo());
			mParams.put("appVersion", "evsarex");
			mParams.put("userId", mApplication.getmLoginBean().getData().getUserId());
			mParams.put("image", url);
			mParams.put("text", mNextDailyMood);
			mParams.put("feedbackType", 1);
			noImgGetdata(mParams, URLConfig.FEEDBACK);

		}

	}

	/**
	 * Posts the given parameters to the spliced URL; both submit paths end here and share this
	 * reply handling.
	 */
	void noImgGetdata(Map<String, Object> mParams, final String url) {
		getData(mParams, spliceURL(url), new MXRequestCallBack() {

			@Override
			public void receive(int httpStatusCode, Object data) {
				// Only a 200 carrying an MXBaseBean is acted on: a true result closes the screen
				// and shows success, a false one shows the message for its code; a 200 with other
				// data does nothing, and any other status shows a server error.
				if (httpStatusCode == 200) {
					if (data != null && data instanceof MXBaseBean) {
						MXBaseBean bean = (MXBaseBean) data;
						if (bean.isResult()) {
							finish();
							mToastor.showToast(R.string.set_feedback_secc);
						} else {
							showResutToast(bean.getCode());
						}
					}
				} else {
					mToastor.showToast(R.string.mx_server_error);
				}
			}
		});
	}

	/** 对返回的 图片 调整大小 */
	private Bitmap decodeSampledBitmapFromResource(String pathName,
			int reqWidth, int reqHeight) {
		// Options对象
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// options设置
		options.inJustDecodeBounds = true;
		// First pass with inJustDecodeBounds set only fills outWidth and outHeight without
		// allocating pixels; those sizes feed calculateInSampleSize.
		NBSBitmapFactoryInstrumentation.decodeFile(pathName, options);
		// options计算
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		// 使用获取到的inSampleSize再次解析图片
		options.inJustDecodeBounds = false;

		// Second pass decodes the pixels using the computed sample size.
		Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(pathName,
				options);

		return bitmap;
	}

	/** options计算 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		// 获取图片宽高
		final int width = options.outWidth;
		final int height = options.outHeight;
		// 默认初始值
		int inSampleSize = 1;

		// Scales only when both sides exceed the request; e.g. 1920x1080 against 480x480 gives
		// round(4.0) = 4 and round(2.25) = 2, so the larger, 4, is used, while 1000x400 stays at
		// 1.
		if (width > reqWidth && height > reqHeight) {
			// 计算宽/高缩放
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			// 最大比例作为srcSize/reqSize的比例
			inSampleSize = Math.max(widthRatio, heightRatio);
		}

		return inSampleSize;
	}

}
