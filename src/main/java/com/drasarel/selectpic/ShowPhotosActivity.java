/*
 * Shows a user's head pictures in a ViewPager, one full-screen page each, with a "position/count"
 * label that the page-change listener keeps in step. The pictures are copied once, in onCreate,
 * from the UserBean extra into mAvatars. mCurrentItem tracks the page on screen, so the set and
 * delete buttons act on that picture. Either button sends the picture's URL and the signed-in user
 * id to the server, and a successful reply closes the screen with RESULT_OK. Tapping a picture or
 * back closes the screen without setting a result.
 */
package com.drasarel.selectpic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.personal.bean.AvatarBean;
import com.drasarel.personal.bean.UserBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages through a user's head pictures, full screen. Extras: "mBean" (UserBean whose
 * userAvatarList is shown), "currentItem" (page to open on, default 0) and "canEditAvatar"
 * (own pictures: the shown one can be made the head picture or deleted). After a change the
 * screen closes with RESULT_OK so the caller reloads the list.
 */
public class ShowPhotosActivity extends DrasarelBaseActivity implements View.OnClickListener {

	private ViewPager mViewPager;
	private TextView mIndexTv;
	private View mEditContainer;

	private List<AvatarBean> mAvatars = new ArrayList<AvatarBean>();
	private boolean mCanEdit;
	private int mCurrentItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mCanEdit = intent.getBooleanExtra("canEditAvatar", false);
		mCurrentItem = intent.getIntExtra("currentItem", 0);
		UserBean bean = (UserBean) intent.getSerializableExtra("mBean");
		// Any link in this chain may be null; if one is, mAvatars stays empty and the pager has no
		// pages.
		if (bean != null && bean.getData() != null && bean.getData().getUserAvatarList() != null) {
			mAvatars.addAll(bean.getData().getUserAvatarList());
		}
		setContentView(R.layout.activity_show_photos);
		initEvents();
	}

	@Override
	protected void initView() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mIndexTv = (TextView) findViewById(R.id.photo_index);
		mEditContainer = findViewById(R.id.photo_edit_container);
		// The edit buttons show only for the user's own pictures, and only when there is at least
		// one picture to act on.
		mEditContainer.setVisibility(mCanEdit && mAvatars.size() > 0 ? View.VISIBLE : View.GONE);

		mViewPager.setAdapter(new PhotoPagerAdapter());
		// An out-of-range start page falls back to the first: with 5 pictures, currentItem 7 opens
		// page 0 and the label reads "1/5"; with no pictures the page stays 0 and the label is
		// empty.
		if (mCurrentItem < 0 || mCurrentItem >= mAvatars.size()) {
			mCurrentItem = 0;
		}
		mViewPager.setCurrentItem(mCurrentItem);
		showIndex(mCurrentItem);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.photo_set_avatar).setOnClickListener(this);
		findViewById(R.id.photo_delete).setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentItem = position;
				showIndex(position);
			}
		});
	}

	/** "2/5" style position; empty when there is no picture. */
	private void showIndex(int position) {
		mIndexTv.setText(mAvatars.size() > 0 ? (position + 1) + "/" + mAvatars.size() : "");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.photo_set_avatar) {
			// The size check keeps an empty list from being indexed, and a picture that already
			// has isAvatar 1 is not sent again.
			if (mCurrentItem < mAvatars.size() && mAvatars.get(mCurrentItem).getIsAvatar() != 1) {
				operateAvatar(URLConfig.SET_AVATAR, mAvatars.get(mCurrentItem));
			}
		} else if (id == R.id.photo_delete) {
			if (mCurrentItem < mAvatars.size()) {
				operateAvatar(URLConfig.AVATAR_DALETE, mAvatars.get(mCurrentItem));
			}
		}
	}

	/**
	 * Sends {userId, avatarUrl} to url (set as head picture, or delete); on success closes with
	 * RESULT_OK.
	 */
	private void operateAvatar(String url, AvatarBean avatar) {
		showLoading();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", BaseApplication.getInstance().getSSOUserId());
		params.put("avatarUrl", avatar.getAvatarUrl());
		// The reply is parsed as a plain MXBaseBean because only its result flag and code are
		// used; any other data is passed, with the status code, to the HTTP error toast.
		new MXBaseModel<MXBaseBean>(this, MXBaseBean.class).httpJsonRequest(1, url, params, new MXRequestCallBack() {
			@Override
			public void receive(int httpStatusCode, Object data) {
				dissmisLoading();
				if (data instanceof MXBaseBean) {
					MXBaseBean bean = (MXBaseBean) data;
					if (bean.isResult()) {
						setResult(RESULT_OK);
						finish();
					} else {
						showResutToast(bean.getCode());
					}
				} else {
					ShowUtil.showHttpRequestErrorResutToast(ShowPhotosActivity.this, httpStatusCode, data);
				}
			}
		});
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mAvatars.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity is the match
			// and destroyItem can remove the view directly.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a new ImageView that shows default_head until the image loader fills
			// in the picture from its URL; tapping it closes the screen.
			ImageView imageView = new ImageView(ShowPhotosActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageResource(R.drawable.default_head);
			BaseApplication.sImageLoader.displayImage(mAvatars.get(position).getAvatarUrl(), imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
