package com.drasarel.welcome;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 欢迎页图片的无限循环适配器：页数近似无限，第 position 页显示第 position % 图片数 张图片。
 * 图片经 {@link WelcomePageImageLoader} 解码并缓存。
 */
public class ViewPageAdpter extends PagerAdapter {
    private int[] drawableIds;
    private Context context;

    public ViewPageAdpter(int[] drawableIds, Context context) {
        this.drawableIds = drawableIds;
        this.context = context;
    }

    /**
     * Practically endless so the pager can be swiped either way from the middle; no pages at
     * all when there are no images.
     */
    @Override
    public int getCount() {
        return drawableIds.length == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(WelcomePageImageLoader.getInstance().decodeResource(
                context.getResources(), drawableIds[position % drawableIds.length]));
        container.addView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
