package com.drasarel.selectpic;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.find.uploadmultifiles.UploadMultiFilesUtils;
import com.evsarex.lib.volley.MXBaseBean;
import com.vellarex.evsarex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds a head picture: opens the gallery at once, uploads the picked image to UPLOADAVATAR
 * (multipart, fields userId and avatarId from the extra "avatarId", the image under
 * "uploadFile") and closes with RESULT_OK on success; a failure shows the reply code and closes
 * with RESULT_CANCELED, as does backing out of the gallery.
 */
public class UploadAvatarActivity extends DrasarelBaseActivity implements View.OnClickListener {

	private static final int REQUEST_CODE_PICK = 1;

	private int mAvatarId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAvatarId = getIntent().getIntExtra("avatarId", 0);
		setContentView(R.layout.activity_upload_avatar);
		initEvents();
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_CODE_PICK);
		}
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CODE_PICK) {
			return;
		}
		String path = resultCode == RESULT_OK && data != null ? getPath(data.getData()) : null;
		if (path == null) {
			finish();
			return;
		}
		upload(path);
	}

	/** File path of a picked image: a file: uri as it is, a content: uri through MediaStore. */
	private String getPath(Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private void upload(final String path) {
		showLoading();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				Map<String, Object> fields = new HashMap<String, Object>();
				fields.put("userId", BaseApplication.getInstance().getSSOUserId());
				fields.put("avatarId", mAvatarId);
				List<File> files = new ArrayList<File>();
				files.add(new File(path));
				return UploadMultiFilesUtils.uploadMultiFiles(null, fields, "uploadFile", files, URLConfig.UPLOADAVATAR);
			}

			@Override
			protected void onPostExecute(String result) {
				if (isFinishing()) {
					return;
				}
				dissmisLoading();
				MXBaseBean bean = null;
				try {
					bean = result == null ? null : JSON.parseObject(result, MXBaseBean.class);
				} catch (Exception e) {
					bean = null;
				}
				if (bean != null && bean.isResult()) {
					setResult(RESULT_OK);
					finish();
				} else {
					showResutToast(bean != null ? bean.getCode() : "mx_server_error");
					finish();
				}
			}
		}.execute();
	}
}
