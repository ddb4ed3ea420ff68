/*
 * Collects an activity's theme, address, detail, start, end, type, photos and flags, then creates
 * the activity on the server or changes the edited one. The photos list is state shared by the
 * grid adapter, addPhoto, onItemClick, publish and send. It holds local paths, URLs already
 * uploaded, and a trailing add cell whose locPath is null. publish checks the form and uploads
 * only the local photos on the thread-pool executor; the upload callback hands the returned paths
 * to send. send builds the parameters and fires the JSON request, whose answer arrives in receive.
 * The loading indicator shown in publish is closed in receive or in the upload-failure branch.
 */
package com.evsarex.find.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.drasarel.community.moxin.db.MoxinInfoItem;
import com.evsarex.base.BaseApplication;
import com.evsarex.common.ui.imageProcess.MXImageFilterActivity;
import com.evsarex.common.ui.imageSelector.PhotoWallActivity;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.find.activity.bean.ActivityDetailsBean;
import com.evsarex.find.custom.GMTDateUtil;
import com.evsarex.find.custom.ParamsUtils;
import com.evsarex.find.adapter.PublishActivityImageAdapter;
import com.evsarex.find.custom.RefreshEvent;
import com.evsarex.find.uploadmultifiles.MxUploadMultiFilesTasks;
import com.evsarex.find.uploadmultifiles.UploadMultiFilesBean;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.evsarex.view.draggrid.MXDragGridView;
import com.vellarex.evsarex.R;

import org.simple.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * Form to publish a personal activity, or to edit one. Extras: "from" 2 with "detailsDatas"
 * (ActivityDetailsBean.DataListBean) edits that activity; "from" 2 with only "activityId"
 * publishes it again as a new one. Up to six photos are picked (gallery, then filters) into a
 * grid whose last cell adds more; new ones are uploaded (UP_LOAD_MULTI_FILE) before the form is
 * sent, their paths joined with ";" in pictureUrls. After saving it posts the refresh events and
 * answers result code 1 with "isResult" true.
 */
public class PublishActivityActivity extends DrasarelBaseActivity implements View.OnClickListener, MXRequestCallBack,
		AdapterView.OnItemClickListener {

	/**
	 * Request codes for the gallery picker and the filter screen; onActivityResult chains the
	 * first result into the second.
	 */
	private static final int PICK_PHOTOS = 1001;
	private static final int FILTER_PHOTOS = 1101;
	/**
	 * Cap on photos in the grid: addPhoto drops the add cell once it is reached, and onItemClick
	 * asks the picker for only the remaining slots.
	 */
	private static final int MAX_PHOTOS = 6;

	/** Request code of the group picker. */
	private static final int SELECT_GROUP = 1;
	/** userGroupId of a public activity; 2 is private. */
	private static final int GROUP_PUBLIC = 0;
	private static final int GROUP_PRIVATE = 2;

	private EditText etTheme;
	private EditText etAddress;
	private EditText etDetail;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private TextView tvType;
	private TextView tvGroup;
	private CheckBox cbNeedPhone;
	private CheckBox cbPrivate;
	/** Photos shown: each a local path or a URL already uploaded; the add cell (no path) last. */
	private final List<MoxinInfoItem.MXFileItem> photos = new ArrayList<MoxinInfoItem.MXFileItem>();
	/**
	 * Shares the photos list itself, so every change to photos needs notifyDataSetChanged before
	 * it shows.
	 */
	private PublishActivityImageAdapter photoAdapter;

	/** Edited activity, or null for a new one. */
	private ActivityDetailsBean.DataListBean detailsDatas;
	/** Start and end in epoch ms; 0 = not chosen. */
	private long startTime;
	private long endTime;
	/** Chosen type id, 1-based position in R.array.activity_type; 0 = not chosen. */
	private int activityTypeId;
	private int groupId;
	/**
	 * These start as the app's current location and are replaced by the edited activity's
	 * coordinates; send posts them with the form.
	 */
	private double latitude;
	private double longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_activity_publish);
		// initEvents dereferences the views that initView looks up, so those fields must already
		// be set here. initDatas then needs photoAdapter and the add cell that initView creates.
		initEvents();
		initDatas();
	}

	@Override
	protected void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.titleText);
		tvTitle.setText(getString(R.string.publish_activity));
		TextView next = (TextView) findViewById(R.id.next);
		next.setText(getString(R.string.find_publish));
		etTheme = (EditText) findViewById(R.id.etTheme);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etDetail = (EditText) findViewById(R.id.etDetail);
		tvStartTime = (TextView) findViewById(R.id.tvStartTime);
		tvEndTime = (TextView) findViewById(R.id.tvEndTime);
		tvType = (TextView) findViewById(R.id.tvType);
		tvGroup = (TextView) findViewById(R.id.tvGroup);
		cbNeedPhone = (CheckBox) findViewById(R.id.cbNeedPhone);
		cbPrivate = (CheckBox) findViewById(R.id.cbPrivate);
		MXDragGridView grid = (MXDragGridView) findViewById(R.id.mGV);
		// The add cell is a file item with no locPath, which photoCount skips and onItemClick
		// opens the picker for; it must exist before addPhoto inserts in front of it.
		photos.add(new MoxinInfoItem.MXFileItem());
		photoAdapter = new PublishActivityImageAdapter(this, photos);
		grid.setAdapter(photoAdapter);
		grid.setOnItemClickListener(this);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		tvStartTime.setOnClickListener(this);
		tvEndTime.setOnClickListener(this);
		tvType.setOnClickListener(this);
		tvGroup.setOnClickListener(this);
	}

	private void initDatas() {
		latitude = BaseApplication.getInstance().getLatitude();
		longitude = BaseApplication.getInstance().getLongitude();
		Bundle extras = getIntent().getExtras();
		// A "from" of 2 without "detailsDatas" leaves detailsDatas null, so the form stays a new
		// activity.
		if (extras != null && extras.getInt("from") == 2) {
			detailsDatas = (ActivityDetailsBean.DataListBean) extras.getSerializable("detailsDatas");
		}
		if (detailsDatas != null) {
			etTheme.setText(detailsDatas.getTheme());
			etAddress.setText(detailsDatas.getAddress());
			etDetail.setText(detailsDatas.getDetail());
			// GMTDateUtil's value is multiplied by 1000 to get the epoch milliseconds that
			// startTime and endTime hold and that showTime prints.
			startTime = GMTDateUtil.getGMTToLong(detailsDatas.getStartTime()) * 1000;
			endTime = GMTDateUtil.getGMTToLong(detailsDatas.getEndTime()) * 1000;
			showTime(tvStartTime, startTime);
			showTime(tvEndTime, endTime);
			// Only the type name is shown. activityTypeId stays 0, which publish accepts for an
			// edit and send passes on unless a type is picked again.
			tvType.setText(detailsDatas.getActivityTypeName());
			cbNeedPhone.setChecked(detailsDatas.getIsNeedPhone() == 1);
			latitude = detailsDatas.getLatitude();
			longitude = detailsDatas.getLongitude();
			// Empty pieces are skipped, so an empty pictureUrls adds nothing, since splitting ""
			// gives one empty string. Each URL becomes a photo through addPhoto, which stops
			// taking them at six.
			for (String url : detailsDatas.getPictureUrls().split("\\|")) {
				if (url.length() > 0) {
					addPhoto(url);
				}
			}
		}
	}

	/** Adds a photo before the add cell; the add cell goes once there are six. */
	private void addPhoto(String path) {
		// At six photos the add cell is already gone, so nothing more is taken.
		if (photoCount() >= MAX_PHOTOS) {
			return;
		}
		MoxinInfoItem.MXFileItem item = new MoxinInfoItem.MXFileItem();
		item.locPath = path;
		// Inserting at size - 1 keeps the add cell last. For example, two photos plus the cell
		// (size 3) put the new photo at index 2 and push the cell to index 3.
		photos.add(photos.size() - 1, item);
		// Reaching six removes the add cell. Five photos and the cell become six photos and the
		// cell, and the cell at index 6 is dropped.
		if (photoCount() >= MAX_PHOTOS) {
			photos.remove(photos.size() - 1);
		}
		photoAdapter.notifyDataSetChanged();
	}

	/**
	 * Counts only items with a path, so the add cell is excluded; while the cell is present this
	 * equals photos.size() - 1.
	 */
	private int photoCount() {
		int n = 0;
		for (MoxinInfoItem.MXFileItem item : photos) {
			if (item.locPath != null) {
				n++;
			}
		}
		return n;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the add cell, the one item with no path, opens the picker; taps on photos do
		// nothing here. The size check guards positions beyond the list.
		if (position < photos.size() && photos.get(position).locPath == null) {
			Intent intent = new Intent(this, PhotoWallActivity.class);
			intent.putExtra("isShowRecently", true);
			intent.putExtra("maxRecentlyShowNum", 100);
			// The picker is limited to the free slots: with four photos it may return at most two.
			intent.putExtra("maxSelectedNum", MAX_PHOTOS - photoCount());
			startActivityForResult(intent, PICK_PHOTOS);
		}
	}

	private void showTime(TextView tv, long millis) {
		// A value of 0 shows as blank. Other values print in the device's default time zone with
		// Locale.US digits.
		tv.setText(millis == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(millis));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tvStartTime:
			pickTime(true);
			break;
		case R.id.tvEndTime:
			pickTime(false);
			break;
		case R.id.tvType:
			final String[] types = getResources().getStringArray(R.array.activity_type);
			new AlertDialog.Builder(this).setItems(types, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Position 0 of the filter grid is "all", so type ids start at 1.
					activityTypeId = which + 1;
					tvType.setText(types[which]);
				}
			}).show();
			break;
		case R.id.tvGroup:
			startActivityForResult(new Intent(this, RelevanceGroupActivity.class), SELECT_GROUP);
			break;
		case R.id.next:
			publish();
			break;
		default:
			break;
		}
	}

	/** Date, then time of day, for the start or the end. */
	private void pickTime(final boolean start) {
		// The calendar is seeded from the stored value, or from now when none is set. The same
		// Calendar is changed by both dialogs.
		final Calendar c = Calendar.getInstance();
		long current = start ? startTime : endTime;
		if (current != 0) {
			c.setTimeInMillis(current);
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The date goes into c first, and the time dialog opens on the previously stored
				// hour and minute. If the time dialog is dismissed, the field keeps its old value.
				c.set(year, month, day);
				new TimePickerDialog(PublishActivityActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						c.set(Calendar.HOUR_OF_DAY, hour);
						c.set(Calendar.MINUTE, minute);
						// Seconds and milliseconds are cleared so the stored value is a whole
						// minute: 14:30 is saved as 14:30:00.000.
						c.set(Calendar.SECOND, 0);
						c.set(Calendar.MILLISECOND, 0);
						if (start) {
							startTime = c.getTimeInMillis();
							showTime(tvStartTime, startTime);
						} else {
							endTime = c.getTimeInMillis();
							showTime(tvEndTime, endTime);
						}
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void publish() {
		String theme = etTheme.getText().toString().trim();
		String address = etAddress.getText().toString().trim();
		// A new activity needs a chosen type. An edit may keep activityTypeId at 0, since its type
		// name is already shown.
		if (TextUtils.isEmpty(theme) || TextUtils.isEmpty(address) || startTime == 0 || endTime == 0
				|| (detailsDatas == null && activityTypeId == 0)) {
			ShowUtil.showToast(this, getString(R.string.publish_activity_incomplete));
			return;
		}
		// Equal times are rejected as well; with the pickers' whole minutes, an activity lasts at
		// least one minute.
		if (endTime <= startTime) {
			ShowUtil.showToast(this, getString(R.string.publish_activity_time_error));
			return;
		}
		showLoading();
		final List<String> local = new ArrayList<String>();
		for (MoxinInfoItem.MXFileItem item : photos) {
			// Paths starting with "http" are already on the server, having come from the edited
			// activity, and are sent as they are. Only the others are uploaded, in grid order.
			if (item.locPath != null && !item.locPath.startsWith("http")) {
				local.add(item.locPath);
			}
		}
		// With no local photos, send gets null, which it never reads because every path it meets
		// then starts with "http".
		if (local.isEmpty()) {
			send(null);
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", BaseApplication.getInstance().getSSOUserId());
		params.put("fileType", 0);
		params.put("fileClassfycation", 10);
		new MxUploadMultiFilesTasks(null, params, "uploadFile", local, URLConfig.UP_LOAD_MULTI_FILE,
				new MxUploadMultiFilesTasks.MxImageUploadMultiFilesListener() {
					@Override
					public void onResult(UploadMultiFilesBean bean) {
						// The count check guarantees that send finds one uploaded entry for each
						// local path. A short or failed answer closes the loading indicator and
						// shows the failure without sending the form.
						if (bean != null && bean.isResult() && bean.getData().size() == local.size()) {
							send(bean.getData());
						} else {
							dissmisLoading();
							ShowUtil.showToast(PublishActivityActivity.this, getString(R.string.publish_activity_upload_failed));
						}
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Sends the form; uploaded holds the server paths of the local photos, in grid order. */
	private void send(List<UploadMultiFilesBean.DataBean> uploaded) {
		StringBuilder pictureUrls = new StringBuilder();
		int next = 0;
		for (MoxinInfoItem.MXFileItem item : photos) {
			if (item.locPath != null) {
				String path = item.locPath.startsWith("http") ? item.locPath : uploaded.get(next++).getFilepath();
				pictureUrls.append(pictureUrls.length() > 0 ? ";" : "").append(path);
			}
		}
		String theme = etTheme.getText().toString().trim();
		String address = etAddress.getText().toString().trim();
		// An id of 0 marks a new activity; any other id makes the request change that activity.
		int editId = detailsDatas == null ? 0 : detailsDatas.getActivityId();
		Map<String, Object> mParams = ParamsUtils.setPublishActivityParams(
				pictureUrls.toString(), theme, startTime, endTime, address,
				BaseApplication.getInstance().getCityCode(), latitude, longitude,
				etDetail.getText().toString().trim(), cbPrivate.isChecked() ? GROUP_PRIVATE : GROUP_PUBLIC,
				activityTypeId, cbNeedPhone.isChecked() ? 1 : 0, editId);
		MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
		// PUT changes the edited activity; POST creates a new one.
		model.httpJsonRequest(editId != 0 ? 2 : 1, URLConfig.PUBLISH_ACTIVITY_URL, mParams, this);
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		dissmisLoading();
		// A status code of -1, or a body without a true result, counts as failure and goes to the
		// error toast. The loading indicator is closed first either way.
		if (httpStatusCode != -1 && data instanceof MXBaseBean && ((MXBaseBean) data).isResult()) {
			// The activity lists and "my published" reload.
			EventBus.getDefault().post(new RefreshEvent(true, true, false));
			EventBus.getDefault().post(new RefreshEvent(true, true));
			Intent result = new Intent();
			result.putExtra("isResult", true);
			// The caller reads result code 1 with "isResult" true to know the activity was saved.
			setResult(1, result);
			finish();
		} else {
			ShowUtil.showHttpRequestErrorResutToast(this, httpStatusCode, data);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery's picks go straight on to the filter screen, and only the paths returned
		// from there become photos.
		if (resultCode == RESULT_OK && data != null && requestCode == PICK_PHOTOS) {
			Intent filter = new Intent(this, MXImageFilterActivity.class);
			filter.putStringArrayListExtra("photoPaths", data.getStringArrayListExtra("photoPaths"));
			startActivityForResult(filter, FILTER_PHOTOS);
		} else if (resultCode == RESULT_OK && data != null && requestCode == FILTER_PHOTOS
				&& data.getStringArrayListExtra("photoPaths") != null) {
			// addPhoto ignores paths past the sixth photo, so extra filtered paths are dropped.
			for (String path : data.getStringArrayListExtra("photoPaths")) {
				addPhoto(path);
			}
		}
		// The group picker answers with result code 1; groupId 0 is the system group.
		if (requestCode == SELECT_GROUP && resultCode == 1 && data != null) {
			groupId = data.getIntExtra("groupId", 0);
			String groupName = data.getStringExtra("groupName");
			// A missing group name clears the label instead of showing "null".
			tvGroup.setText(groupName == null ? "" : groupName);
		}
	}
}
