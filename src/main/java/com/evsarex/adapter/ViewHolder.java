package com.evsarex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.config.DisplayImageConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The row of a CommonAdapter: inflated once, kept as the row view's tag, and looked up again when
 * the list recycles the row. Child views are found once and remembered by id.
 */
public class ViewHolder {

	private final SparseArray<View> mViews;
	private final View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * The holder of a recycled row, or a new row inflated from layoutId when there is none to
	 * reuse. Either way it is bound to position.
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	/** The list position this row is bound to now. */
	public int getPosition() {
		return mPosition;
	}

	/**
	 * The child view with this id, typed as the caller expects; null when the row has none.
	 */
	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (V) view;
	}

	public void setText(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		view.setText(text);
	}

	public void setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
	}

	public void setImageBitmap(int viewId, Bitmap bm) {
		ImageView view = getView(viewId);
		view.setImageBitmap(bm);
	}

	/**
	 * Loads the picture at url (a full URL or a path on the image domain) with the loader's
	 * default options, at full size.
	 */
	public void setImageByUrl(int viewId, String url) {
		ImageView view = getView(viewId);
		BaseApplication.sImageLoader.displayThumbnailImage(url, view, 0, 0);
	}

	/**
	 * Like setImageByUrl(int, String), decoded to size x size pixels; 0 keeps the full size.
	 */
	public void setImageByUrl(int viewId, String url, int size) {
		ImageView view = getView(viewId);
		BaseApplication.sImageLoader.displayThumbnailImage(url, view, size, size);
	}

	/**
	 * Loads a head picture: the default avatar while loading or when there is none, decoded to
	 * DisplayImageConfig.headThumbnailSize.
	 */
	public void setAvatarImageByUrl(int viewId, String url) {
		setAvatarImageByUrl(viewId, url, DisplayImageConfig.userLoginItemImageOptions);
	}

	/**
	 * Loads a small picture (head, shop logo, goods) with the given options, decoded to
	 * DisplayImageConfig.headThumbnailSize.
	 */
	public void setAvatarImageByUrl(int viewId, String url, DisplayImageOptions options) {
		ImageView view = getView(viewId);
		BaseApplication.sImageLoader.displayThumbnailImage(url, view, options,
				DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
	}

	public void setonClick(int viewId, View.OnClickListener listener) {
		View view = getView(viewId);
		view.setOnClickListener(listener);
	}
}
