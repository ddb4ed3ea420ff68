/*
 * Lists gallery photo paths from the media store into a grid and keeps a separate list of chosen
 * paths, in the order they were tapped. A tap toggles a photo in or out of that list, up to
 * maxSelectedNum, then the grid redraws and the confirm button's counter is updated. Confirm
 * returns the chosen list. onCreate must keep its order: setContentView runs initView, which
 * creates the adapter and finds the views that initEvents and loadPhotos use.
 */
package com.evsarex.common.ui.imageSelector;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.common.ui.imageProcess.utils.MXImageLoader;
import com.evsarex.utils.ShowUtil;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks photos from the device's gallery, newest first. Extras: "isShowRecently" (show only the
 * newest "maxRecentlyShowNum" photos) and "maxSelectedNum". Answers RESULT_OK with the chosen
 * file paths in "photoPaths", in the order they were picked.
 */
public class PhotoWallActivity extends DrasarelBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private GridView photoGv;
	private TextView tvConfirm;
	private final List<String> photos = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private int maxSelectedNum;
	private PhotoAdapter adapter;
	private MXImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new MXImageLoader(this);
		// Without the extra only one photo can be picked.
		maxSelectedNum = getIntent().getIntExtra("maxSelectedNum", 1);
		setContentView(R.layout.photo_wall);
		initEvents();
		boolean showRecently = getIntent().getBooleanExtra("isShowRecently", false);
		// Without the extra the recent-only cap is 100 photos; when isShowRecently is false,
		// Integer.MAX_VALUE means no cap at all.
		int maxRecently = getIntent().getIntExtra("maxRecentlyShowNum", 100);
		loadPhotos(showRecently ? maxRecently : Integer.MAX_VALUE);
	}

	@Override
	protected void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.titleText);
		tvTitle.setText(getString(R.string.photo_wall_title));
		tvConfirm = (TextView) findViewById(R.id.next);
		photoGv = (GridView) findViewById(R.id.photoGv);
		adapter = new PhotoAdapter();
		photoGv.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.back).setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		photoGv.setOnItemClickListener(this);
		updateConfirm();
	}

	/** Reads up to max photo paths from the media store, newest first. */
	private void loadPhotos(int max) {
		photos.clear();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			// The size check stops reading once max paths are collected; rows with a null path are
			// skipped and don't count.
			while (cursor != null && cursor.moveToNext() && photos.size() < max) {
				String path = cursor.getString(0);
				if (path != null) {
					photos.add(path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Needs the adapter from initView, so loading must follow setContentView.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = photos.get(position);
		// A chosen photo is always removed on tap; a new one is only added while there is room,
		// otherwise the limit is shown in a toast.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() < maxSelectedNum) {
			selected.add(path);
		} else {
			ShowUtil.showToast(this, getString(R.string.photo_wall_max, maxSelectedNum));
		}
		adapter.notifyDataSetChanged();
		updateConfirm();
	}

	private void updateConfirm() {
		// Shows the count against the limit, e.g. "(2/5)"; with nothing chosen the button is
		// disabled.
		tvConfirm.setText(getString(R.string.photo_wall_confirm) + "(" + selected.size() + "/" + maxSelectedNum + ")");
		tvConfirm.setEnabled(selected.size() > 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.next:
			Intent data = new Intent();
			// The chosen list goes back in tap order.
			data.putStringArrayListExtra("photoPaths", selected);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.clearMemory();
	}

	/** One square thumbnail per photo; chosen photos are dimmed. */
	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = (ImageView) convertView;
			// Four thumbnails span the screen width; the same size is used as the decode bound, so
			// the loader's cache keys match across scrolls.
			int size = getResources().getDisplayMetrics().widthPixels / 4;
			// A recycled view keeps its size and scale type, so only new views need them set.
			if (iv == null) {
				iv = new ImageView(PhotoWallActivity.this);
				iv.setLayoutParams(new GridView.LayoutParams(size, size));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			String path = photos.get(position);
			iv.setImageBitmap(imageLoader.decodeFile(path, size, size));
			// Set every time, because a recycled view may still carry the previous photo's
			// dimming.
			iv.setAlpha(selected.contains(path) ? 0.5f : 1f);
			return iv;
		}
	}
}
