package com.drasarel.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.base.MxImageLoader;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;

/**
 * Full-screen photo viewer. Extras: "data" the photos (urls, or local paths when "loc_photo" is
 * true) and "pos" the one shown first. With local photos the current one can be removed, and the
 * screen returns RESULT_OK with "data" set to the photos left.
 */
public class ShowDynamicPhoto extends DrasarelBaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private ArrayList<String> photos;

	/** Local files picked for a new post rather than pictures of a posted one. */
	private boolean isLocPhoto;

	private int curPos;

	private ViewPager photo_vp;

	private TextView index_tv;

	private ImageView delete_iv;

	private PhotoPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		photos = intent.getStringArrayListExtra("data");
		if (photos == null) {
			photos = new ArrayList<String>();
		}
		isLocPhoto = intent.getBooleanExtra("loc_photo", false);
		curPos = intent.getIntExtra("pos", 0);
		if (curPos < 0 || curPos >= photos.size()) {
			curPos = 0;
		}
		setContentView(R.layout.activity_show_dynamic_photo);
		initEvents();
	}

	@Override
	protected void initView() {
		photo_vp = (ViewPager) findViewById(R.id.photo_view_pager);
		index_tv = (TextView) findViewById(R.id.photo_index);
		delete_iv = (ImageView) findViewById(R.id.photo_delete);
		delete_iv.setVisibility(isLocPhoto ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.back).setOnClickListener(this);
		delete_iv.setOnClickListener(this);
		mAdapter = new PhotoPagerAdapter();
		photo_vp.setAdapter(mAdapter);
		photo_vp.setOnPageChangeListener(this);
		photo_vp.setCurrentItem(curPos);
		showIndex();
	}

	/** "2/5" for the second of five photos. */
	private void showIndex() {
		if (photos.size() > 0) {
			index_tv.setText((curPos + 1) + "/" + photos.size());
		} else {
			index_tv.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			doBackAction();
			break;
		case R.id.photo_delete:
			if (curPos < photos.size()) {
				photos.remove(curPos);
			}
			// Removing the last photo closes the viewer.
			if (photos.size() == 0) {
				doBackAction();
				return;
			}
			if (curPos >= photos.size()) {
				curPos = photos.size() - 1;
			}
			// A new adapter, because the pages kept by the old one no longer match the list.
			mAdapter = new PhotoPagerAdapter();
			photo_vp.setAdapter(mAdapter);
			photo_vp.setCurrentItem(curPos);
			showIndex();
			break;
		default:
			break;
		}
	}

	/**
	 * With local photos the caller always gets the photos left, even when none was removed.
	 */
	private void doBackAction() {
		if (isLocPhoto) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("data", photos);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			doBackAction();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		curPos = position;
		showIndex();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.sImageLoader.clearMemoryCache();
	}

	/**
	 * One page per photo.
	 */
	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(ShowDynamicPhoto.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String path = photos.get(position);
			String uri = isLocPhoto && path.indexOf("://") < 0 ? "file://" + path : MxImageLoader.convateUrl(path);
			BaseApplication.sImageLoader.displayImage(uri, iv);
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
