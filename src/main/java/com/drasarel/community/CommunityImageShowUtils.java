package com.drasarel.community;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasarel.friend.NearbyPersonListBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.ToolsUtils;
import com.evsarex.view.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a LinearLayout with the pictures of a post (a grid of square thumbnails, three to a row,
 * one picture shown larger), or with a row of round avatars of nearby people. When showBig is
 * true, tapping a picture opens ShowDynamicPhoto on that picture.
 */
public class CommunityImageShowUtils {

	/** Pictures in one grid row. */
	private static final int COLUMNS = 3;

	private Context mContext;

	/** Whether a tap on a picture opens the viewer. */
	private boolean showBig;

	/** Space between two pictures or two avatars, in px. */
	private int space;

	private int screenWidth;

	public CommunityImageShowUtils(Context context, boolean showBig) {
		mContext = context;
		this.showBig = showBig;
		space = ToolsUtils.dip2px(context, 4);
		screenWidth = ShowUtil.getScreenSize(context, ShowUtil.ScreenEnum.WIDTH);
	}

	/**
	 * Pictures of a post, laid out to the container's width (or the screen width less the row
	 * margins while the container is not measured yet).
	 */
	public void showImage(LinearLayout container, List<String> images) {
		int width = container.getWidth() > 0 ? container.getWidth() : screenWidth - ToolsUtils.dip2px(mContext, 24);
		fillImages(container, images, width, null);
	}

	/**
	 * Pictures of the forwarded original, drawn inside the forward box, so a little narrower.
	 * listener, when not null, replaces the viewer on a tap.
	 */
	public void showForwardImage(LinearLayout container, List<String> images, View.OnClickListener listener) {
		int width = container.getWidth() > 0 ? container.getWidth() : screenWidth - ToolsUtils.dip2px(mContext, 40);
		fillImages(container, images, width, listener);
	}

	private void fillImages(LinearLayout container, List<String> images, int width, View.OnClickListener listener) {
		container.removeAllViews();
		container.setOrientation(LinearLayout.VERTICAL);
		if (images == null || images.size() == 0) {
			return;
		}
		// The viewer gets its own copy, because callers reuse and clear their list.
		final ArrayList<String> urls = new ArrayList<String>(images);
		int cell = (width - space * (COLUMNS - 1)) / COLUMNS;
		// A single picture is shown two cells wide.
		if (urls.size() == 1) {
			cell = cell * 2 + space;
		}
		LinearLayout row = null;
		for (int i = 0; i < urls.size(); i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(mContext);
				row.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if (i > 0) {
					rowParams.topMargin = space;
				}
				container.addView(row, rowParams);
			}
			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setBackgroundResource(R.drawable.default_picture);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cell, cell);
			if (i % COLUMNS != 0) {
				params.leftMargin = space;
			}
			row.addView(iv, params);
			BaseApplication.sImageLoader.displayThumbnailImage(urls.get(i), iv, cell, cell);

			final int pos = i;
			if (listener != null) {
				iv.setOnClickListener(listener);
			} else if (showBig) {
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						startPhotoView(urls, pos);
					}
				});
			}
		}
	}

	private void startPhotoView(ArrayList<String> urls, int pos) {
		Intent intent = new Intent(mContext, ShowDynamicPhoto.class);
		intent.putStringArrayListExtra("data", urls);
		intent.putExtra("loc_photo", false);
		intent.putExtra("pos", pos);
		mContext.startActivity(intent);
	}

	/**
	 * One row of round avatars, as many as fit the screen width. Each avatar is tagged with its
	 * PersonBean and gets listener, which reads the person back from the tag.
	 */
	public void showNearbyAvatar(LinearLayout container, List<NearbyPersonListBean.PersonBean> persons,
			View.OnClickListener listener) {
		container.removeAllViews();
		container.setOrientation(LinearLayout.HORIZONTAL);
		if (persons == null) {
			return;
		}
		int size = ToolsUtils.dip2px(mContext, 40);
		int margin = ToolsUtils.dip2px(mContext, 8);
		int width = container.getWidth() > 0 ? container.getWidth() : screenWidth - ToolsUtils.dip2px(mContext, 24);
		int max = Math.max(1, (width + margin) / (size + margin));
		for (int i = 0; i < persons.size() && i < max; i++) {
			NearbyPersonListBean.PersonBean person = persons.get(i);
			CircleImageView avatar = new CircleImageView(mContext);
			avatar.setImageResource(R.drawable.default_head);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			if (i > 0) {
				params.leftMargin = margin;
			}
			container.addView(avatar, params);
			String url = person.getAvatar();
			if (url != null && url.length() > 0) {
				BaseApplication.sImageLoader.displayThumbnailImage(url, avatar, DisplayImageConfig.userLoginItemImageOptions,
						DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
			}
			avatar.setTag(person);
			avatar.setOnClickListener(listener);
		}
	}

	/**
	 * Drops the pictures the shared loader keeps in memory.
	 */
	public void clearMemory() {
		BaseApplication.sImageLoader.clearMemoryCache();
	}
}
