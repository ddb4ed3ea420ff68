package com.drasarel.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evsarex.common.ui.imageProcess.utils.MXImageLoader;
import com.evsarex.utils.DensityUtil;

/**
 * One page of the emoticon picker: a grid cell per emoticon picture. getItem gives the picture's
 * resource id, which the page's click listener inserts into the text.
 */
public class EmotionImgAdapter extends BaseAdapter {

    private Context context;
    private int[] resIds;
    private MXImageLoader imageLoader;

    public EmotionImgAdapter(Context context, int[] resIds) {
        this.context = context;
        this.resIds = resIds;
    }

    /**
     * Pictures are then decoded through this loader (and its memory cache) instead of being set
     * straight from the resources.
     */
    public void setImageLoader(MXImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return resIds == null ? 0 : resIds.length;
    }

    @Override
    public Integer getItem(int position) {
        return resIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            int size = DensityUtil.dip2px(context, 32);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        if (imageLoader != null) {
            imageView.setImageBitmap(imageLoader.decodeResource(context.getResources(), resIds[position]));
        } else {
            imageView.setImageResource(resIds[position]);
        }
        return imageView;
    }
}
