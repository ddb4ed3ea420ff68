/*
 * Binds one favourited goods entry to a row view that the CommonAdapter base supplies through its
 * ViewHolder. It shows the logo image or a default drawable, and the summary only when one exists.
 * Both the current and the original price go through the same string resource, and the original
 * price is struck through.
 */
package com.drasarel.personal.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.personal.bean.CollectionGoodsBean.CollectionGoodsData;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.vellarex.evsarex.R;

import java.util.List;

/**
 * 我的收藏商品适配器
 */
public class CollectionGoodsAdapter extends CommonAdapter<CollectionGoodsData>{
    public CollectionGoodsAdapter(Context context, List<CollectionGoodsData> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, CollectionGoodsData item) {
        ImageView goodsImage = (ImageView) helper.getView(R.id.collection_goods_img);
        TextView goodsSummary = (TextView) helper.getView(R.id.collection_goods_summary);
        TextView currentPrice = (TextView) helper.getView(R.id.collection_discount_price);
        TextView originalPrice = (TextView) helper.getView(R.id.collection_price);
        
        // A null or empty logo URL sets a fixed default drawable instead of starting an image
        // load.
        if (!TextUtils.isEmpty(item.getLogoUrl())) {
            BaseApplication.sImageLoader.displayImage(item.getLogoUrl(), goodsImage);
        } else {
            goodsImage.setImageResource(R.drawable.ic_default_evsarex_normal);
        }
        
        String summary = item.getGoodsSummary();
        if (!TextUtils.isEmpty(summary)) {
            goodsSummary.setText(summary);
            
            goodsSummary.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the summary's space, so the row layout does not
            // shift when a summary is missing.
            goodsSummary.setVisibility(View.INVISIBLE);
        }
        
        double price = item.getPrice();
        // The price is turned into text with String.valueOf before formatting. For example, 12.5
        // gives "12.5" and 10 gives "10.0".
        currentPrice.setText(com.evsarex.utils.TextUtils.getStringByIdFormat(mContext,  R.string.market_mo_point_tips, String.valueOf(price)));
        double primePrice = item.getPrimePrice();
        originalPrice.setText(com.evsarex.utils.TextUtils.getStringByIdFormat(mContext,  R.string.market_mo_point_tips, String.valueOf(primePrice)));
        // Strike-through is added to the paint's existing flags.
        originalPrice.getPaint().setFlags(originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
