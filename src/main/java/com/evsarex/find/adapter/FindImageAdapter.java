/*
 * Feeds a draggable grid of square image cells built from a list of file items, sizing each cell
 * so six cells and their spacing span the screen width. The constructor computes the cell side
 * once, and getView applies it to each newly inflated cell. For each item, getView shows a
 * placeholder, a decoded local file, or a loader request. notifyDataSetChanged also reports the
 * new item count to the base adapter's observer, and clearMemory releases the local loader's
 * cache.
 */
package com.evsarex.find.adapter;

import android.content.Context;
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
import com.vellarex.evsarex.R;

import java.io.File;
import java.util.List;

public class FindImageAdapter extends MXDragGridBaseAdapter {
    private Context context;

    /**
     * Stored by reference, so adding or removing items elsewhere must be followed by
     * notifyDataSetChanged.
     */
    private List<MoxinInfoItem.MXFileItem> list;
    private MXImageLoader imageLoader;
    private int index = 0;

    public FindImageAdapter(Context context, List<MoxinInfoItem.MXFileItem> list) {
        this.context = context;
        this.list = list;

        imageLoader = new MXImageLoader(context);

        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
        int mScreenWidth = outMetrics.widthPixels;

        // This dimension value is replaced two lines below, so the final side depends only on
        // screen width and spacing.
        mItemHeight = (int) context.getResources().getDimension(R.dimen.send_moxin_forward_show_image_width);
        int mItemVerticalSpacing = (int) context.getResources().getDimension(R.dimen.send_moxin_grid_horizontal_spacing);

        // Example: a 1080-pixel-wide screen with 10-pixel spacing gives (1080 - 60) / 6 = 170
        // pixels per side. Integer division drops any remainder.
        mItemHeight = (mScreenWidth-mItemVerticalSpacing * 6)/6;
    }

    /**
     * Field initializers run before the constructor body even when declared after it, so the value
     * computed in the constructor is kept.
     */
    private int mItemHeight = 0;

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

        // The observer is told the current item count. Nothing is sent while either the observer
        // or the list is null.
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

            // Width and height are both the computed side, which makes every cell square. The
            // params type assumes the image sits inside a LinearLayout in the item layout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemHeight, mItemHeight);

            viewHolder.img.setLayoutParams(params);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null path marks the add-picture cell, which is drawn from a bundled resource.
        if (fileItem.locPath == null) {
            viewHolder.img.setImageBitmap(imageLoader.decodeResource(context.getResources(), R.drawable.add_pic));
        } else {
            File imgFile = new File(fileItem.locPath);
            // An existing local file is decoded down to the cell size. Any other path is handed to
            // the shared image loader as a URI.
            if (imgFile.exists()) {
                viewHolder.img.setImageBitmap(imageLoader.decodeFile(fileItem.locPath, mItemHeight, mItemHeight));
            } else {
                BaseApplication.sImageLoader.displayImage(fileItem.locPath, viewHolder.img);
            }
        }

        return convertView;
    }

    //内存清理
    public void clearMemory() {
        imageLoader.clearMemory();
    }

    private class ViewHolder {
        ImageView img;
    }
}
