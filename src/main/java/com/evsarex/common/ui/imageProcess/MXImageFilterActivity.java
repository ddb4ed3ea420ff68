/*
 * Shows one picked photo at a time with a preview of the chosen filter, keeping one filter code
 * per photo in a parallel array. Moving back and forth only changes the index and redraws. Photo
 * files are only written when the user confirms: applyFilters then renders each filtered photo at
 * full size into a new JPEG file and returns the list of paths. Leaving with back finishes without
 * setting a result.
 */
package com.evsarex.common.ui.imageProcess;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.common.ui.imageProcess.utils.MXBitmapUtils;
import com.evsarex.common.ui.imageProcess.utils.MXImageLoader;
import com.evsarex.config.Constant;
import com.vellarex.evsarex.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lets the user give the picked photos a filter (none, black and white, or warm), one photo at a
 * time. Extra "photoPaths" in; answers RESULT_OK with "photoPaths" out, where a filtered photo is
 * replaced by the path of its saved copy.
 */
public class MXImageFilterActivity extends DrasarelBaseActivity implements View.OnClickListener {

	/**
	 * Filter codes stored in filters[]; FILTER_NONE must stay 0 so a fresh array means every photo
	 * is unfiltered.
	 */
	private static final int FILTER_NONE = 0;
	private static final int FILTER_GRAY = 1;
	private static final int FILTER_WARM = 2;

	private ArrayList<String> paths;
	private int[] filters;
	private int index;
	private ImageView ivPhoto;
	private TextView tvIndex;
	private MXImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new MXImageLoader(this);
		paths = getIntent().getStringArrayListExtra("photoPaths");
		if (paths == null) {
			paths = new ArrayList<String>();
		}
		// One filter slot per photo, all FILTER_NONE at first; index and filters[] stay in step
		// with paths.
		filters = new int[paths.size()];
		// Must come before showPhoto, since setContentView runs initView, which finds tvIndex and
		// ivPhoto.
		setContentView(R.layout.image_filter);
		initEvents();
		showPhoto();
	}

	@Override
	protected void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.titleText);
		tvTitle.setText(getString(R.string.image_filter_title));
		ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
		tvIndex = (TextView) findViewById(R.id.tvIndex);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		findViewById(R.id.tvPrev).setOnClickListener(this);
		findViewById(R.id.tvNextPhoto).setOnClickListener(this);
		findViewById(R.id.tvFilterNone).setOnClickListener(this);
		findViewById(R.id.tvFilterGray).setOnClickListener(this);
		findViewById(R.id.tvFilterWarm).setOnClickListener(this);
	}

	private void showPhoto() {
		if (paths.isEmpty()) {
			tvIndex.setText("0/0");
			return;
		}
		// For example the second of five photos shows "2/5".
		tvIndex.setText((index + 1) + "/" + paths.size());
		// Decodes to about a screen-width square for the preview; the filter is only a view color
		// filter, so the file is untouched.
		int size = getResources().getDisplayMetrics().widthPixels;
		ivPhoto.setImageBitmap(imageLoader.decodeFile(paths.get(index), size, size));
		ivPhoto.setColorFilter(filters[index] == FILTER_NONE ? null : new ColorMatrixColorFilter(matrix(filters[index])));
	}

	private static ColorMatrix matrix(int filter) {
		ColorMatrix m = new ColorMatrix();
		if (filter == FILTER_GRAY) {
			// Saturation 0 turns the picture into grays.
			m.setSaturation(0);
		} else if (filter == FILTER_WARM) {
			// Scales red up by 10% and blue down by 15%, leaving green and alpha as they are.
			m.setScale(1.1f, 1.0f, 0.85f, 1.0f);
		}
		return m;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tvPrev:
			// Both arrows stop at the ends instead of wrapping round.
			if (index > 0) {
				index--;
				showPhoto();
			}
			break;
		case R.id.tvNextPhoto:
			if (index < paths.size() - 1) {
				index++;
				showPhoto();
			}
			break;
		case R.id.tvFilterNone:
		case R.id.tvFilterGray:
		case R.id.tvFilterWarm:
			// With no photos there is no slot to write, so filter taps do nothing.
			if (!paths.isEmpty()) {
				filters[index] = v.getId() == R.id.tvFilterGray ? FILTER_GRAY
						: v.getId() == R.id.tvFilterWarm ? FILTER_WARM : FILTER_NONE;
				showPhoto();
			}
			break;
		case R.id.next:
			Intent data = new Intent();
			// Photos are rendered only here, so paging and changing filters never writes files.
			data.putStringArrayListExtra("photoPaths", applyFilters());
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	/** Saves a filtered copy of each filtered photo; unfiltered photos keep their path. */
	private ArrayList<String> applyFilters() {
		ArrayList<String> out = new ArrayList<String>();
		for (int i = 0; i < paths.size(); i++) {
			String path = paths.get(i);
			if (filters[i] != FILTER_NONE) {
				// Decoded at full size so the saved copy keeps the original resolution; if
				// decoding fails, the original path is kept.
				Bitmap src = imageLoader.decodeFile(path);
				if (src != null) {
					Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
					Paint paint = new Paint();
					paint.setColorFilter(new ColorMatrixColorFilter(matrix(filters[i])));
					new Canvas(dst).drawBitmap(src, 0, 0, paint);
					// The time stamp plus the index keeps names apart for photos saved in the same
					// run.
					String target = Constant.CACHE_COMMON_PATH + "filter_" + System.currentTimeMillis() + "_" + i + ".jpg";
					// Creates the cache folder if it does not exist yet, so the save has somewhere
					// to write.
					new File(target).getParentFile().mkdirs();
					MXBitmapUtils.saveImage(dst, target);
					path = target;
				}
			}
			out.add(path);
		}
		return out;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the decoded previews held by this screen's loader.
		imageLoader.clearMemory();
	}
}
