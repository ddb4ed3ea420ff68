/*
 * Backs a list of shake records, each holding a gift, coupon, person or coin reward, and picks a
 * row layout and view holder by the record's type. getItemViewType maps the numeric record type to
 * one of four view types. getView uses that type to inflate a new row or reuse an old one, fills
 * it from the matching payload, and, for people, attaches a click that opens that user's profile.
 * Coupons and gifts share one layout but keep separate view types, so a recycled row always
 * carries the holder class it was built with. Small string helpers trim server timestamps to a
 * date or an hour-and-minute part for display.
 */
package com.drasarel.shaking.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.personal.FriendsCenterActivity;
import com.drasarel.shaking.bean.ShakingGiftsBean;
import com.drasarel.shaking.bean.ShakingPeopleBean;
import com.drasarel.shaking.bean.ShakingRecordData;
import com.evsarex.base.BaseApplication;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.view.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShakingRecordAdapter extends BaseAdapter {
    /**
     * The view type ids equal the record type values 1 to 4. getViewTypeCount returns 5 so that
     * each of them falls inside the 0 to count-minus-one range the list requires; 0 is left
     * unused.
     */
    public static final int TYPE_GIFT = 1, TYPE_COUPON = 2, TYPE_PEOPLE = 3,
            TYPE_MOCOIN = 4;
    private Context mContext;
    /**
     * The adapter reads this list on every getCount and getView call, so changes to it show up
     * after notifyDataSetChanged.
     */
    private List<ShakingRecordData> mDatas;

    private LayoutInflater inflater;
    /**
     * Gender icons drawn to the right of a person's name. They are loaded once per adapter and
     * shared by all rows.
     */
    private Drawable maleDrawable, femaleDrawable;

    public ShakingRecordAdapter(Context context, List<ShakingRecordData> data) {
        mContext = context;
        mDatas = data;
        inflater = LayoutInflater.from(context);
        if (maleDrawable == null) {
            maleDrawable = mContext.getResources().getDrawable(
                    R.drawable.ic_per_man);
            // The bounds are needed because setCompoundDrawables draws a drawable at its own
            // bounds; without them the icon would have zero size.
            maleDrawable.setBounds(0, 0, maleDrawable.getMinimumWidth(),
                    maleDrawable.getMinimumHeight());
        }
        if (femaleDrawable == null) {
            femaleDrawable = mContext.getResources().getDrawable(
                    R.drawable.ic_per_female);
            femaleDrawable.setBounds(0, 0, femaleDrawable.getMinimumWidth(),
                    femaleDrawable.getMinimumHeight());
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Unknown record types fall back to TYPE_GIFT, so such rows are drawn with the gift layout
        // and read the gift payload.
        int type = mDatas.get(position).getType();
        int returnType = TYPE_GIFT;
        switch (type) {
            case 1:
                returnType = TYPE_GIFT;
                break;
            case 2:
                returnType = TYPE_COUPON;
                break;
            case 3:
                returnType = TYPE_PEOPLE;
                break;
            case 4:
                returnType = TYPE_MOCOIN;
                break;
            default:
                break;
        }
        return returnType;
    }

    @Override
    public int getViewTypeCount() {
        // Must be larger than the largest view type id, which is 4.
        return 5;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Coin records (type 4) keep their data in the gift field, so they return the gift as
        // well; unknown types return null.
        int type = mDatas.get(position).getType();
        Object obj = null;
        switch (type) {
            case 1:
                obj = mDatas.get(position).getGift();
                break;
            case 2:
                obj = mDatas.get(position).getCoupon();
                break;
            case 3:
                obj = mDatas.get(position).getPeople();
                break;
            case 4:
                obj = mDatas.get(position).getGift();
                break;
            default:
                break;
        }

        return obj;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The view type decides both which layout is inflated and which holder class the recycled
        // tag is cast to.
        int viewType = getItemViewType(position);

        switch (viewType) {
        // 优惠券
        case TYPE_COUPON:
            CouponViewHolder couponHolder;
            // The list only hands back a convertView built for the same view type, so the tag cast
            // to CouponViewHolder matches the view.
            if (convertView == null) {
                couponHolder = new CouponViewHolder();
                // Coupons reuse the gift row layout and its view ids, filling the same four views
                // with coupon fields.
                convertView = inflater.inflate(R.layout.item_shaking_gift, null);// 优惠券和礼物使用一样布局
                couponHolder.couponImage = (ImageView) convertView
                        .findViewById(R.id.item_gift_image);
                couponHolder.couponNameTv = (TextView) convertView
                        .findViewById(R.id.item_gift_name);
                couponHolder.couponValidityTv = (TextView) convertView
                        .findViewById(R.id.item_gift_validity);
                couponHolder.couponCreateTime = (TextView) convertView
                        .findViewById(R.id.gift_item_time);
                // 重复使用时保存item显示内容的状态
                convertView.setTag(couponHolder);
            } else {
                couponHolder = (CouponViewHolder) convertView.getTag();
            }

            final ShakingGiftsBean.ShakingGiftsData.ShakingCoupon shakingCoupon = mDatas.get(position)
                    .getCoupon();
            // When the coupon is null the row is returned as inflated or recycled, with no fields
            // overwritten.
            if (shakingCoupon != null) {
                String couponImage = shakingCoupon.getCouponImage();
                String couponName = shakingCoupon.getCouponName();
                String startTime = shakingCoupon.getUst();// 超始时间
                String endTime = shakingCoupon.getUet();// 结束时间
                String createTime = shakingCoupon.getCreateTime();// 获得记录的创建时间

                if (!TextUtils.isEmpty(couponImage)) {
                    BaseApplication.sImageLoader.displayImage(couponImage,
                            couponHolder.couponImage);
                } else {
                    // Clearing the drawable keeps a recycled row's old image from covering the
                    // default coupon background.
                    couponHolder.couponImage.setImageDrawable(null);
                    couponHolder.couponImage
                            .setBackgroundResource(R.drawable.default_shaking_coupon);
                }
                couponHolder.couponNameTv.setText(couponName);
                // The validity shows the date part of the start and end times, joined by "~".
                couponHolder.couponValidityTv.setText(getFormatTime(startTime)
                        + "~" + getFormatTime(endTime));
                couponHolder.couponCreateTime
                        .setText(getSimpleTime(createTime));
            }
            break;
        // 礼物
        case TYPE_GIFT:
            GiftViewHolder giftHolder;
            if (convertView == null) {
                giftHolder = new GiftViewHolder();
                convertView = inflater.inflate(R.layout.item_shaking_gift, null);
                giftHolder.giftImage = (ImageView) convertView
                        .findViewById(R.id.item_gift_image);
                giftHolder.giftNameTv = (TextView) convertView
                        .findViewById(R.id.item_gift_name);
                giftHolder.giftValidityTv = (TextView) convertView
                        .findViewById(R.id.item_gift_validity);
                giftHolder.giftCreateTime = (TextView) convertView
                        .findViewById(R.id.gift_item_time);

                convertView.setTag(giftHolder);// 重复使用时保存item显示内容的状态
            } else {
                giftHolder = (GiftViewHolder) convertView.getTag();
            }
            // Gift rows read only the gift payload of the record.
            final ShakingGiftsBean.ShakingGiftsData.ShakingGift shakingGift = mDatas.get(position).getGift();
            if (shakingGift != null) {
                String giftImageUrl = shakingGift.getGiftImage();
                String giftName = shakingGift.getGiftName();
                String startTime = shakingGift.getUst();// 超始时间
                String endTime = shakingGift.getUet();// 结束时间
                String createTime = shakingGift.getCreateTime();// 获得记录的创建时间
                // Only type 2 shows a date range; every other value shows the no-limit text.
                int giftVaildType = shakingGift.getGiftVaildType();// 礼物有效期类型：2--限制时间，其他--永久有效

                if (!TextUtils.isEmpty(giftImageUrl)) {
                    BaseApplication.sImageLoader.displayImage(giftImageUrl,
                            giftHolder.giftImage);
                } else {
                    giftHolder.giftImage.setImageDrawable(null);
                }
                giftHolder.giftNameTv.setText(giftName);
                // getSimpleTime reduces the creation time to its hour and minute.
                giftHolder.giftCreateTime.setText(getSimpleTime(createTime));

                if (giftVaildType == 2) {// 限制时间
                    giftHolder.giftValidityTv.setText(getFormatTime(startTime)
                            + "~" + getFormatTime(endTime));
                } else {// 永久有效
                    giftHolder.giftValidityTv.setText(mContext
                            .getString(R.string.shaking_validity_no_limit));
                }

            }
            break;
        // 人物
        case TYPE_PEOPLE:
            PeopleViewHolder peopleHolder;
            if (convertView == null) {
                peopleHolder = new PeopleViewHolder();
                convertView = inflater.inflate(
                        R.layout.item_shaking_record_people, null);
                peopleHolder.peopleAvatar = (CircleImageView) convertView
                        .findViewById(R.id.item_people_avatar);
                peopleHolder.peopleNameTv = (TextView) convertView
                        .findViewById(R.id.item_people_name);
                peopleHolder.peopledistanceTv = (TextView) convertView
                        .findViewById(R.id.item_people_distance);
                peopleHolder.peopleCreateTime = (TextView) convertView
                        .findViewById(R.id.item_people_time);
                convertView.setTag(peopleHolder);
            } else {
                peopleHolder = (PeopleViewHolder) convertView.getTag();
            }
            final ShakingPeopleBean.ShakingPeople people = mDatas.get(position).getPeople();
            if (people != null) {
                String avatarUrl = people.getAvatar();
                String nickName = people.getNickName();
                int sex = people.getSex();// 0：女，其他：男
                double distance = people.getDistance();// 距离
                String createTime = people.getCreateTime();

                // With no avatar URL the default head image is shown, whatever the sex value.
                if (!TextUtils.isEmpty(avatarUrl)) {
                    BaseApplication.sImageLoader
							.displayThumbnailImage(avatarUrl,  peopleHolder.peopleAvatar, DisplayImageConfig.userLoginItemImageOptions, DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
                } else {
                    if (sex == 0) {
                        peopleHolder.peopleAvatar
                                .setImageResource(R.drawable.default_head);
                    } else {
                        peopleHolder.peopleAvatar
                                .setImageResource(R.drawable.default_head);
                    }
                }
                peopleHolder.peopleNameTv.setText(nickName);

                // Female icon for sex 0, male icon for every other value.
                if (sex == 0) {
                    peopleHolder.peopleNameTv.setCompoundDrawables(null, null,
                            femaleDrawable, null);
                } else {
                    peopleHolder.peopleNameTv.setCompoundDrawables(null, null,
                            maleDrawable, null);
                }

                // The distance is appended as a double, so a distance of 120 shows as "120.0m".
                peopleHolder.peopledistanceTv.setText(distance + "m");
                peopleHolder.peopleCreateTime
                        .setText(getSimpleTime(createTime));
                // A new listener is set on every bind and replaces the one from the row's previous
                // position, so the profile opened matches the person bound last.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        NBSEventTrace.onClickEvent(view);
                        Intent intent = new Intent(mContext,
                                FriendsCenterActivity.class);
                        // The user id is sent as a string under the SSO_userid key.
                        intent.putExtra("SSO_userid",
                                String.valueOf(people.getEvsarexId()));
                        mContext.startActivity(intent);

                    }
                });
            }
            break;
        case TYPE_MOCOIN:
            MocoinViewHolder coinHolder;

            if (convertView == null) {
                coinHolder = new MocoinViewHolder();
                convertView = inflater.inflate(R.layout.item_shaking_record_mocoin, null);
                coinHolder.mocoinLogoView = (ImageView) convertView.findViewById(R.id.item_mocoin_logo);
                coinHolder.mocoinWorthTv = (TextView) convertView.findViewById(R.id.item_mocoin_worth);
                coinHolder.mocoinCreateTimeTv = (TextView) convertView.findViewById(R.id.item_mocoin_time);

                convertView.setTag(coinHolder);// 重复使用时保存item显示内容的状态
            } else {
                coinHolder = (MocoinViewHolder) convertView.getTag();
            }
            // Coin records read their shop logo, worth and creation time from the gift payload.
            final ShakingGiftsBean.ShakingGiftsData.ShakingGift mocoin = mDatas.get(position).getGift();
            if (mocoin != null) {
                String coinLogoUrl = mocoin.getShopLogo();
                if (!TextUtils.isEmpty(coinLogoUrl)) {
                    BaseApplication.sImageLoader.displayImage(coinLogoUrl, coinHolder.mocoinLogoView);
                } else {
                    coinHolder.mocoinLogoView.setImageDrawable(null);
                }

                // String.valueOf is needed because setText with a plain int would be read as a
                // string resource id.
                coinHolder.mocoinWorthTv.setText(String.valueOf(mocoin.getWorth()));
                coinHolder.mocoinCreateTimeTv.setText(getSimpleTime(mocoin.getCreateTime()));
            }

            break;
        default:
            break;
        }
        return convertView;
    }

    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's default time zone. A new
     * formatter is made on each call, so no SimpleDateFormat instance is shared.
     */
    public String getStringTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * Keeps the first 10 characters, which is the yyyy-MM-dd part of a "yyyy-MM-dd HH:mm:ss"
     * string. Null, or a string of 10 characters or fewer, is returned unchanged.
     */
    public String getFormatTime(String sourceTime) {

        if (sourceTime != null && sourceTime.length() > 10) {
            return sourceTime.substring(0, 10);
        }
        return sourceTime;
    }

    /**
     * Returns characters 11 to 15, the HH:mm part of a "yyyy-MM-dd HH:mm:ss" string. The input
     * must be longer than 16 characters, so a 16-character "yyyy-MM-dd HH:mm" string or null comes
     * back unchanged.
     */
    public String getSimpleTime(String sourceTime) {
        if (sourceTime != null && sourceTime.length() > 16) {
            return sourceTime.substring(11, 16);
        }
        return sourceTime;
    }

    /**
     * Holders cache the row's child views, found once at inflation and stored as the row's tag, so
     * a recycled row skips findViewById.
     */
    static class PeopleViewHolder {

        CircleImageView peopleAvatar;
        TextView peopleNameTv;
        TextView peopledistanceTv;
        TextView peopleCreateTime;
    }

    static class CouponViewHolder {
        ImageView couponImage;
        TextView couponNameTv;
        TextView couponValidityTv;// 优惠券有效期
        TextView couponCreateTime;// 获得优惠券的时间
    }

    static class GiftViewHolder {
        ImageView giftImage;
        TextView giftNameTv;
        TextView giftValidityTv;// 礼物有效期
        TextView giftCreateTime;// 获得礼物的时间
    }

    /**
     * The coin row has only a logo, a worth and a time, with no name or validity range.
     */
    static class MocoinViewHolder {
        ImageView mocoinLogoView;
        TextView mocoinWorthTv;
        TextView mocoinCreateTimeTv;
    }

}
