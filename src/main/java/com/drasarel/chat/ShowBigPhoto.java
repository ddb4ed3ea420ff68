/*
 * Fills a list of picture addresses from the intent once in onCreate, hands it to a pager adapter
 * that builds one image view per page, and keeps a "n/total" label in step with the page on
 * screen. The list must be complete before setAdapter, because the adapter reads its size and
 * entries directly and is never told of changes. The start page is set before the page listener
 * exists, so the label for that first page is drawn by hand.
 */
package com.drasarel.chat;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.chat.single.bean.IMChatImageBody;
import com.drasarel.chat.single.bean.MessageBean;
import com.drasarel.shopping.BannerBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures, swiped one by one; a tap closes the screen. Shows either the picture of a
 * chat image message (extra "IMMessageBean": its local file, else its url) or a list of pictures
 * (extra "shop_banner", a BannerBean, opened at "shop_banner_position"). "imagetype" 0 marks
 * network pictures.
 */
public class ShowBigPhoto extends DrasarelBaseActivity {

    private ViewPager pager;
    private TextView indexText;
    /**
     * Written only by readPictures and read by the adapter and showIndex; its order is the page
     * order.
     */
    private List<String> urls = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_photo);
        int position = readPictures();
        pager.setAdapter(new PhotoAdapter());
        // Position 0 is already the pager's first page, and an out-of-range value is ignored: a
        // banner position of 7 with 5 pictures leaves the pager on page 0.
        if (position > 0 && position < urls.size()) {
            pager.setCurrentItem(position);
        }
        // The page listener is attached only afterwards in initEvents, so it never reports this
        // first page; without this call the label would keep its layout text.
        showIndex(pager.getCurrentItem());
        initEvents();
    }

    /** Fills urls from the extras; returns the position to open at. */
    private int readPictures() {
        MessageBean message = (MessageBean) getIntent().getSerializableExtra("IMMessageBean");
        // A message whose chain reaches an image body takes precedence and returns 0 even when
        // neither the local path nor the url is set, which leaves the list empty and the banner
        // extra unread.
        if (message != null && message.getMsgBody() != null && message.getMsgBody().getChatBody() != null
                && message.getMsgBody().getChatBody().getImageBody() != null) {
            IMChatImageBody image = message.getMsgBody().getChatBody().getImageBody();
            if (!TextUtils.isEmpty(image.getLocalUrl())) {
                urls.add("file:///" + image.getLocalUrl());
            } else if (!TextUtils.isEmpty(image.getUrl())) {
                String url = image.getUrl();
                // An address without an http: or https: scheme is taken as relative and gets the
                // image domain put in front of it.
                urls.add(url.startsWith("http:") || url.startsWith("https:") ? url : URLConfig.getDomainUrl("image") + url);
            }
            return 0;
        }
        BannerBean banner = (BannerBean) getIntent().getSerializableExtra("shop_banner");
        if (banner != null && banner.getImageItems() != null) {
            for (ImageItem item : banner.getImageItems()) {
                urls.add(item.imagePath);
            }
        }
        return getIntent().getIntExtra("shop_banner_position", 0);
    }

    @Override
    protected void initView() {
        pager = (ViewPager) findViewById(R.id.vp_big_photo);
        indexText = (TextView) findViewById(R.id.tv_big_photo_index);
    }

    @Override
    protected void initEvents() {
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    /** "2/5" over the pictures; hidden for a single one. */
    private void showIndex(int position) {
        indexText.setVisibility(urls.size() > 1 ? View.VISIBLE : View.GONE);
        // The zero-based position becomes a one-based label: page 2 of 5 reads "3/5".
        indexText.setText((position + 1) + "/" + urls.size());
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page view itself, so identity is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ShowBigPhoto.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Each page is a fresh view that is never recycled; destroyItem only detaches it.
            BaseApplication.sImageLoader.displayImage(urls.get(position), imageView, BaseApplication.getDisplayImageOptions());
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
