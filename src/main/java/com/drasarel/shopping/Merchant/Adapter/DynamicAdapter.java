/*
 * Shows a list of images as an endlessly repeating strip by reporting a huge count and wrapping
 * each position onto the image list with a modulo. Each bound image loads through the shared
 * application image loader. Tapping an image opens ShowBigPhoto with the whole list and the
 * wrapped index.
 */
package com.drasarel.shopping.Merchant.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drasarel.chat.ImageItem;
import com.drasarel.chat.ShowBigPhoto;
import com.drasarel.shopping.BannerBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.config.DisplayImageConfig;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.List;

public class DynamicAdapter extends BaseAdapter {
    private Context context;
    private List<ImageItem> data;
    private LayoutInflater inflater;

    public DynamicAdapter(Context context, List<ImageItem> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count is not the list size. Every real lookup wraps the position with position %
        // data.size(), so data must hold at least one item.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw position, not an ImageItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.image_item, null);
        }
        // Wrapping example: with three images, position 7 maps to 7 % 3 = 1, the second image.
        String str = data.get(position % data.size()).imagePath;
        ImageView imageView = ((ImageView) convertView.findViewById(R.id.imgView));
        BaseApplication.sImageLoader.displayImage(str,imageView,DisplayImageConfig.mBannerOptionsoptions);
        // The listener is set again on every bind, so a recycled view opens the image of the
        // position it now shows.
        convertView.findViewById(R.id.imgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                int index = position % data.size();
                Intent intent1 = new Intent(context, ShowBigPhoto.class);
                BannerBean bannerBeans = new BannerBean();
                // The full list is sent rather than the tapped item, with the wrapped index as the
                // start position.
                bannerBeans.setImageItems(data);
                intent1.putExtra("shop_banner", bannerBeans);
                intent1.putExtra("shop_banner_position", index);
                intent1.putExtra("imagetype",0);
                context.startActivity(intent1);
            }
        });
        return convertView;
    }
}
