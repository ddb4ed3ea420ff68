package com.drasarel.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasarel.community.moxin.db.MoxinInfoItem;
import com.evsarex.base.BaseApplication;
import com.evsarex.common.ui.imageProcess.utils.MXImageLoader;
import com.evsarex.utils.ShowUtil;
import com.evsarex.view.draggrid.MXDragGridBaseAdapter;
import com.vellarex.evsarex.R;

import java.io.File;
import java.util.List;

/**
 * Photo grid of the post composers: one square cell per picked photo, and the "add photo" cell
 * for the item whose locPath is null. Cells are sized so four fit across the screen. It serves
 * both a plain grid and the drag grid; dragging does not reorder the photos.
 */
public class SendMoxinImageAdapter extends MXDragGridBaseAdapter {

	/** Cells in one row. */
	private static final int COLUMNS = 4;

	private Context context;

	private List<MoxinInfoItem.MXFileItem> list;

	private MXImageLoader imageLoader;

	private int mItemHeight;

	/**
	 * The list is kept, not copied, so the caller's changes show after notifyDataSetChanged.
	 */
	public SendMoxinImageAdapter(Context context, List<MoxinInfoItem.MXFileItem> list) {
		this.context = context;
		this.list = list;
		imageLoader = new MXImageLoader(context);

		int screenWidth = ShowUtil.getScreenSize(context, ShowUtil.ScreenEnum.WIDTH);
		int spacing = (int) context.getResources().getDimension(R.dimen.send_moxin_grid_horizontal_spacing);
		// COLUMNS cells with a spacing after each, e.g. (1080 - 4 * 10) / 4 = 260 px.
		mItemHeight = (screenWidth - spacing * COLUMNS) / COLUMNS;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
	}

	@Override
	public void setHideItem(int hidePosition) {
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// The drag grid also needs the new item count.
		if (observer != null && list != null) {
			observer.notifyDataSetChanged(list.size());
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		MoxinInfoItem.MXFileItem fileItem = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_send_moxin_image, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.img.setLayoutParams(new LinearLayout.LayoutParams(mItemHeight, mItemHeight));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (fileItem.locPath == null) {
			viewHolder.img.setImageBitmap(imageLoader.decodeResource(context.getResources(), R.drawable.add_pic));
		} else {
			File imgFile = new File(fileItem.locPath);
			// Local files are decoded down to the cell size; anything else (a url) goes to the
			// shared loader.
			if (imgFile.exists()) {
				viewHolder.img.setImageBitmap(imageLoader.decodeFile(fileItem.locPath, mItemHeight, mItemHeight));
			} else {
				BaseApplication.sImageLoader.displayImage(fileItem.locPath, viewHolder.img);
			}
		}
		return convertView;
	}

	/**
	 * Frees the decoded photos.
	 */
	public void clearMemory() {
		imageLoader.clearMemory();
	}

	private class ViewHolder {
		ImageView img;
	}
}
