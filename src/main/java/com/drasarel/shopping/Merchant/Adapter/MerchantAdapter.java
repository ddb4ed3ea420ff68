/*
 * Binds goods beans into product rows showing a logo, a summary, price text, a sold count and
 * recommend or special badges. The price layout depends on the bean's sale type. The logo loads as
 * a sized thumbnail once setShowImageSize has given a positive width. Tapping a row starts
 * WalkInfoActivity through the MerchantActivity captured in the constructor.
 */
package com.drasarel.shopping.Merchant.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.shopping.Merchant.Bean.GoodsBean;
import com.drasarel.shopping.Merchant.MerchantActivity;
import com.drasarel.shopping.WalkInfoActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.utils.TextUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.io.Serializable;
import java.util.List;

public class MerchantAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<GoodsBean> data;
    /**
     * Set only when the context is a MerchantActivity. The click handler builds its Intent and
     * starts it through this field.
     */
    private MerchantActivity activity;
    private int showImageWith = 0;
    private int showImageHeight = 0;
    /**
     * Overwritten on every bind, so it holds the name of the row bound last.
     */
    private String mGoodsName;
    public MerchantAdapter(Context context, List<GoodsBean> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        if (context instanceof MerchantActivity) {
            activity = (MerchantActivity) context;
        }
    }

    /**
     * 设置商品logo图片显示大小，注意只针对本次实例有效
     *
     * @param withPixels  显示图片宽度/px
     * @param heightPixels 显示图片高度/px
     */
    public void setShowImageSize(int withPixels, int heightPixels) {
        // The values are read on each later bind. A width of zero or less keeps full-size loading.
        showImageWith = withPixels;
        showImageHeight = heightPixels;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public GoodsBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Looks up each child view once and keeps it in the Holder stored in the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_merchant_adapter, null);
            holder.commodityImage = ((ImageView) convertView.findViewById(R.id.merchant_commodityImage));
            holder.commodityIntroduce = ((TextView) convertView.findViewById(R.id.merchant_commodityIntroduce));
            holder.realPrice = (TextView) convertView.findViewById(R.id.merchant_realPrice);
            holder.prcice = ((TextView) convertView.findViewById(R.id.merchant_price));
            holder.soldNum = ((TextView) convertView.findViewById(R.id.merchant_soldNum));
            holder.specialImg= ((ImageView) convertView.findViewById(R.id.market_recommend_item_shop_good_special_img));
            holder.recommendImg= (ImageView) convertView.findViewById(R.id.market_recommend_item_shop_good_recommend_img);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final GoodsBean goodsBean = data.get(position);
        mGoodsName = goodsBean.getGoodsName();
        // Example: after setShowImageSize(200, 150), logos load through displayThumbnailImage at
        // 200 by 150 px.
        if (showImageWith > 0) {
            BaseApplication.sImageLoader.displayThumbnailImage(goodsBean.getLogoUrl(), holder.commodityImage, DisplayImageConfig.getGoodLogoImageOptions(), showImageWith, showImageHeight);
        } else {
            BaseApplication.sImageLoader.displayImage(goodsBean.getLogoUrl(), holder.commodityImage, DisplayImageConfig.getGoodLogoImageOptions());
        }
        holder.commodityIntroduce.setText(goodsBean.getGoodsSummary());
        // Both strings are format patterns filled with String.format: mMxPrice formats the points
        // amount and mPrice the cash amount.
        String mMxPrice = context.getString(R.string.market_mo_point_tips);
        String mPrice = context.getString(R.string.market_cash_tips);
        // Sale type 1 shows only the prime cash price and hides the struck-through price and the
        // sold count. Any value other than 1 or 2 leaves these three views as they were.
        if(goodsBean.getIsSale()==1){
            holder.realPrice.setText(String.format(mPrice, goodsBean.getPrimePrice()));
            holder.prcice.setVisibility(View.GONE);
            holder.soldNum.setVisibility(View.GONE);
        }else if(goodsBean.getIsSale()==2){
            holder.prcice.setVisibility(View.VISIBLE);
            // Special goods show the special points price plus a cash amount of 1, with the
            // regular points price as the struck-through comparison. Other goods show the regular
            // points price plus 1 in cash, compared with the prime cash price.
            if (goodsBean.getIsSpecial() == 1) {
                holder.realPrice.setText(String.format(mMxPrice, goodsBean.getSpecialPrice()) + "+" + String.format(mPrice, "1"));
                holder.prcice.setText(String.format(mMxPrice, goodsBean.getPrice()));
            } else {
                holder.realPrice.setText(String.format(mMxPrice, goodsBean.getPrice()) + "+" + String.format(mPrice, "1"));
                holder.prcice.setText(String.format(mPrice, goodsBean.getPrimePrice()));
            }
            holder.soldNum.setVisibility(View.VISIBLE);
            holder.soldNum.setText(TextUtils.getStringFormat(context, R.string.merchant_text_sold, goodsBean.getSoldNumber() + ""));
        }
        if (goodsBean.getIsRecommend() == 1) {
            holder.recommendImg.setVisibility(View.VISIBLE);
        } else {
            holder.recommendImg.setVisibility(View.GONE);
        }
        if (goodsBean.getIsSpecial() == 1) {
            holder.specialImg.setVisibility(View.VISIBLE);
        } else {
            holder.specialImg.setVisibility(View.GONE);
        }
        // Applied on every bind, whether or not the price view is visible.
        TextUtils.drawMiddleLine(holder.prcice);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(activity, WalkInfoActivity.class);
                intent.putExtra("info", 0);
                Bundle data = new Bundle();
                // The bean is re-read from the list by position at click time. Search results send
                // the whole bean as a Serializable under "goodsBean". Other goods send the goods
                // id, the shop id, the application's current longitude and latitude, and the name,
                // so WalkInfoActivity receives one of two different sets of extras.
                if (MerchantAdapter.this.data.get(position).getSearchResult() == 1) {
                    data.putSerializable("goodsBean", (Serializable) MerchantAdapter.this.data.get(position));
                }else{

                    data.putInt("goodsId",MerchantAdapter.this.data.get(position).getGoodsId());
                    data.putInt("shopId", MerchantAdapter.this.data.get(position).getShopId());
                    data.putDouble("mLongitude", BaseApplication.getInstance().getLongitude());
                    data.putDouble("mLatitude", BaseApplication.getInstance().getLatitude());
                    data.putString("goodsName",goodsBean.getGoodsName());
                }
                intent.putExtras(data);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Plain holder for the row's child views, filled once per inflated row.
     */
    class Holder {
        ImageView commodityImage;
        TextView commodityIntroduce;
        TextView realPrice;
        TextView prcice;
        TextView soldNum;
        ImageView specialImg;
        ImageView recommendImg;

    }
}
