/*
 * Supplies the square image cells for a draggable grid of picked files. A cell shows an add
 * placeholder when the item has no path, and a decoded local file when the path exists on disk.
 * Otherwise it shows a default image and starts a network load of the path. The cell side is
 * computed once from the screen width. Dragging goes through reorderItems, which moves one entry
 * within the caller's list, and setHideItem, which marks one position to draw invisible and
 * refreshes. notifyDataSetChanged also passes the list size to the grid's observer.
 */
package com.evsarex.find.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasarel.community.moxin.db.MoxinInfoItem;
import com.evsarex.base.BaseApplication;
import com.evsarex.common.ui.imageProcess.utils.MXImageLoader;
import com.evsarex.view.draggrid.MXDragGridBaseAdapter;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vellarex.evsarex.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class PublishActivityImageAdapter extends MXDragGridBaseAdapter {

	private Context context;
	private List<MoxinInfoItem.MXFileItem> list;
	private int mItemHeight ;

	/**
	 * Compared with the list size in notifyDataSetChanged; setLimit replaces the default.
	 */
	private int limitNum = 6;//moxin发布图片个数限制
	private MXImageLoader imageLoader;
	/**
	 * -1 matches no position, since positions start at 0, so no cell is hidden until setHideItem
	 * is called.
	 */
	private int mHidePosition = -1;

	public PublishActivityImageAdapter(Context context,
			List<MoxinInfoItem.MXFileItem> list) {
		this.context = context;
		this.list = list;
		imageLoader = new MXImageLoader(context);

		WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
		mItemHeight = (int)context.getResources().getDimension(R.dimen.send_moxin_forward_height);
		int mItemVerticalSpacing = (int) context.getResources().getDimension(R.dimen.send_moxin_grid_horizontal_spacing);
		// Fits four cells and five gaps across the screen, replacing the value read two lines
		// above. For example, a width of 1080 px and a spacing of 20 px give (1080 - 100) / 4 =
		// 245 px per side, and integer division drops any remainder.
		mItemHeight = (outMetrics.widthPixels - mItemVerticalSpacing* 5)/4;

	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	public void setLimit(int limitNum) {
		this.limitNum = limitNum;
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// 调用dragGrid的观察器，判断这里items的数量
		if (observer != null && list != null)
			observer.notifyDataSetChanged(list.size());
		// Only sets the inherited flag, for example with 5 items and a limit of 6. Nothing here
		// clears it once the list reaches the limit.
		if (list.size() < limitNum) {
			lastNotMove = true;
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MoxinInfoItem.MXFileItem info = list.get(position);
		// A fresh view is inflated on every call and convertView is ignored, so the INVISIBLE
		// state set below never carries over to another position.
		convertView = LayoutInflater.from(context).inflate( R.layout.item_send_moxin_image, null);

		ViewHolder holder = new ViewHolder();
		holder.img = (ImageView) convertView.findViewById(R.id.img);

		// Width and height are both mItemHeight, so every cell is square.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mItemHeight,mItemHeight);
		holder.img.setLayoutParams(layoutParams);

		// A null path marks the add slot, drawn from a bundled resource.
		if (info.locPath == null) {
			holder.img.setImageBitmap(imageLoader.decodeResource( context.getResources(), R.drawable.bg_add));
		} else {

			File f = new File(info.locPath);
			// An existing local file is decoded at the cell size. Any other path is treated as a
			// URI and handed to the shared network loader, which replaces the default image once
			// it loads.
			if (f.exists()) {

				holder.img.setImageBitmap(imageLoader.decodeFile(info.locPath,mItemHeight,mItemHeight));
			} else {
				
				holder.img.setImageBitmap(imageLoader.decodeResource( context.getResources(), R.drawable.ic_default));
                //网络图片加载
                BaseApplication.sImageLoader.displayImage(info.locPath,holder.img,new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
			}
		}

		// Hides the cell being dragged while keeping its space in the grid.
		if (position == mHidePosition) {
			convertView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private class  ViewHolder {
		ImageView img;
	}

	public void clearMemory() {
		imageLoader.clearMemory();
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {

		// Moves the item by adjacent swaps. For old 0 and new 2, [A,B,C] becomes [B,A,C] and then
		// [B,C,A]. The final set writes A to index 2, where it already is. No refresh is triggered
		// here.
		MoxinInfoItem.MXFileItem temp = list.get(oldPosition);
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(list, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(list, i, i - 1);
			}
		}
		list.set(newPosition, temp);
	}

	@Override
	public void setHideItem(int hidePosition) {
		// Refreshes right away so that getView redraws the marked cell as invisible.
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}

}
