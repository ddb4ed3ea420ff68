/*
 * Binds merchant posts into list rows, each showing a grid of post images, a creation time, the
 * text, a like toggle with a floating "+1" and a like count. getView reuses a Holder cached in the
 * view tag. It lays out the images through setImageItem, using a content width precomputed in the
 * constructor, and reports like taps to the MZDynamicListener passed in. Tapping a row opens
 * DynamicInfoActivity with the post id.
 */
package com.drasarel.shopping.Merchant.Adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.drasarel.shopping.Merchant.Bean.DynamicBean;
import com.drasarel.shopping.Merchant.DynamicInfoActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.find.custom.GMTDateUtil;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.TextUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vellarex.evsarex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.PatternSyntaxException;

@SuppressLint({"SimpleDateFormat", "NewApi"})
public class DynamicListAdapter extends BaseAdapter {
    // Spacing between images in pixels. The constructor replaces the initial 10 with the
    // personal_text_padding dimension.
    private  int padding=10;
    private Context context;
    private LayoutInflater layoutInflater;
    private List<DynamicBean> data;
    private MZDynamicListener listener;
    // Screen width in pixels, read once at construction.
    private int screenWith;
    private int index = 0;
    private int imageContentWith;
    // Per-image size, recomputed by setImageItem for each row. Because it is a field, it carries
    // the value from the last row bound.
    private int imageItemWith;
    private int imageItemHeight;
    private DisplayImageOptions mOptions;

    public DynamicListAdapter(Context context, List<DynamicBean> data, MZDynamicListener listener) {
        this.data = data;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.screenWith = ShowUtil.getScreenSize(context, ShowUtil.ScreenEnum.WIDTH);
        Resources resources = context.getResources();
        // Width available for a row's images: screen width minus the dymamic_imgae_size dimension
        // and three paddings. For example, a 1080 px screen with a 150 px image size and 30 px
        // padding leaves 1080 - 150 - 90 = 840 px. Padding is read from resources here because the
        // field is only assigned on the next line.
        imageContentWith = screenWith - ((int) resources.getDimension(R.dimen.dymamic_imgae_size)) - ((int) resources.getDimension(R.dimen.personal_text_padding)) * 3;
        padding= (int) resources.getDimension(R.dimen.personal_text_padding);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DynamicBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflates a new row only when nothing is recycled. Otherwise it reuses the Holder stored
        // in the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_merchant_dynamics, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every view in the row is rebound below from this bean, since a recycled row still shows
        // its previous post.
        final DynamicBean mDynamicBean = data.get(position);
        //来自图片列表项
        setImageItem(mDynamicBean, holder.imagesLayout);
        //格式化动态的创建时间
        SimpleDateFormat time1 = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
        // The formats are created on every bind. time1 feeds the relative display, while time2 and
        // year build the form used for older posts.
        SimpleDateFormat time2 = new SimpleDateFormat ("MM-dd");
        SimpleDateFormat year= new SimpleDateFormat("yyyy");

        String date1= time1.format(new Date(mDynamicBean.getCreateTime()));
        String date2= time2.format(new Date(mDynamicBean.getCreateTime()));
        // Year of the post, parsed back to an int from its formatted string in the device's
        // default time zone.
        int year2= Integer.valueOf(year.format(new Date(mDynamicBean.getCreateTime())));
        Calendar calendar = Calendar.getInstance();
        int  year3 =calendar.get(calendar.YEAR);
        // A post more than one calendar year older than the current year shows as its year, a new
        // line, then month-day. A post two years back gives a difference of 2 and takes this
        // branch. One from last year gives 1 and goes through GMTDateUtil.formatDisplayTime with
        // the full timestamp string.
        if(year3-year2>1){
            holder.time.setText(year2+"\n"+date2);
        }else{
            holder.time.setText(GMTDateUtil.formatDisplayTime(date1,"yyyy-MM-dd HH:mm:ss"));
        }

       //来自点赞+1动画
        final TextView likeAdd = holder.likeAdd;
        //来自动态消息具体内容
        holder.messgae.setText(mDynamicBean.getContent());
      //来自动态点赞按钮
        boolean status=mDynamicBean.isLikeStatus();
        // Restores the checked state from the bean, since a recycled row's checkbox keeps whatever
        // the previous post had.
        holder.like.setChecked(status);
        //布局监听事件
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // The listener runs first and the bean's like status is read afterwards. So the +1
                // animation plays only if the bean reports liked once the listener has returned.
                if (listener != null) {
                    listener.onLikeListener(mDynamicBean);
                }
                if(mDynamicBean.isLikeStatus()){
                    showStarAnim(likeAdd);
                }
            }
        });
        //获取点赞的数量
        holder.likesNum.setText(TextUtils.getStringFormat(context, R.string.merchant_text_has_num_like, mDynamicBean.getLikeCount() + ""));
        //点击每条动态列表事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Only the post id travels to DynamicInfoActivity, under the key "data".
                final long postId = mDynamicBean.getId();
                Intent intent = new Intent(context,DynamicInfoActivity.class);
                intent.putExtra("data",postId);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 显示动画
     */
    public void showStarAnim(final TextView likeAdd) {
        // Shows the "+1" text and floats it 30 px up while fading alpha from 1 to 0.3 over 1500
        // ms. A Handler on the calling thread then hides it after the same 1500 ms.
        likeAdd.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translationY= ObjectAnimator.ofFloat(likeAdd, "translationY", 0f, -30f);
        ObjectAnimator alpha= ObjectAnimator.ofFloat(likeAdd, "alpha", 1, .3f);
        animatorSet.playTogether(translationY,alpha);
        animatorSet.setDuration(1500);
        animatorSet.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                likeAdd.setVisibility(View.GONE);
            }
        },1500);
    }

    /**
     * 获取点赞人
     *
     * @param item
     * @param likersLayout
     */
    private void setLikerName(DynamicBean item, LinearLayout likersLayout) {
        // Adds two inflated text views per like, the first with a click handler that only records
        // the tap event. It then removes the last child, so n likes add 2n - 1 children.
        for (int count = 0; count < item.getLikeCount(); count++) {
            TextView textName = (TextView) LayoutInflater.from(context).inflate(R.layout.item_merchant_textview, null);
            likersLayout.addView(textName);
            textName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                }
            });
            textName = (TextView) LayoutInflater.from(context).inflate(R.layout.item_merchant_textview, null);
            likersLayout.addView(textName);
        }
        likersLayout.removeViewAt(likersLayout.getChildCount() - 1);
    }

    // Caches the row's child views so each bind only sets values.
    static class Holder {
        private LinearLayout imagesLayout;
        private TextView time;
        private TextView messgae;
        private TextView likeAdd;
        private CheckBox like;
        private LinearLayout likersLayout;
        private TextView likesNum;

        public Holder(View convertView) {
            imagesLayout = ((LinearLayout) convertView.findViewById(R.id.merchant_dynamics_images));
            time = ((TextView) convertView.findViewById(R.id.merchant_dynamics_time));
            messgae = ((TextView) convertView.findViewById(R.id.merchant_dynamics_message));
            like = (CheckBox) convertView.findViewById(R.id.merchant_btn_like);
            likersLayout = ((LinearLayout) convertView.findViewById(R.id.merchant_likers));
            likesNum = ((TextView) convertView.findViewById(R.id.merchant_liker_num));
            likeAdd=((TextView) convertView.findViewById(R.id.moxin_like_one_plus));
        }
    }

    // Built once on first use and reused for every multi-image row. It uses the default drawable
    // for loading, empty URI and failure, caches in memory and on disk, decodes ARGB_8888 bitmaps
    // at exact scale and rounds corners with radius 20.
    private DisplayImageOptions getOptions() {
        if (mOptions == null) {
            mOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.ic_default)
                    .showImageForEmptyUri(R.drawable.ic_default)
                    .showImageOnFail(R.drawable.ic_default)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new RoundedBitmapDisplayer(20))
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }
        return mOptions;
    }


    /**
     * 获得图片列表
     *
     * @param item
     * @param imagesLayout
     */

    private void setImageItem(DynamicBean item, LinearLayout imagesLayout) {
        // Images arrive as one string of paths separated by ";".
        String  imagespaths=item.getImages();
        System.out.println(imagespaths);
        // An empty string or the literal text "null" hides the image strip entirely.
        if (imagespaths.equals("")||imagespaths.isEmpty()||imagespaths.equals("null")) {
            imagesLayout.setVisibility(View.GONE);
        } else {
            String[] images;
            try {
                images = item.getImages().split(";");
            } catch (PatternSyntaxException e) {
                imagesLayout.setVisibility(View.GONE);
                return;
            }
            // split drops trailing empty strings, so a string made only of separators yields zero
            // images. The loop then adds no rows, and imageItemHeight keeps its previous value.
            int maxLen = images.length;
            imagesLayout.setVisibility(View.VISIBLE);
            LinearLayout linearLayout = null;
            // Clears the images left from the row's previous post before building new ones.
            imagesLayout.removeAllViews();
            int listItemWidth = imageContentWith;
            // Example with an 840 px content width and 30 px padding: two images get (840 - 30) /
            // 2 = 405 px each, three or more get (840 - 60) / 3 = 260 px each, and one image gets
            // the full 840.
            if (maxLen == 2)
                imageItemWith = (listItemWidth - padding) / 2;
            else if (maxLen > 2)
                imageItemWith = (listItemWidth - padding*2) / 3;
            else
                imageItemWith = listItemWidth;

            if (maxLen != 0) {
                // Images are square, with height equal to the computed width.
                imageItemHeight = imageItemWith;
            }

            for (int position = 0; position < maxLen; position++) {
                // A new horizontal row starts at every third image, or at every second when there
                // are exactly four. Four images therefore form a 2 by 2 grid, and seven images
                // give rows of 3, 3 and 1.
                if ((maxLen != 4 && position % 3 == 0) || (maxLen == 4 && position % 2 == 0)) {
                    linearLayout = new LinearLayout(context);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                }
                // A single image stretches to MATCH_PARENT width while keeping the computed
                // height.
                LayoutParams mParams = new LayoutParams(maxLen == 1 ? LayoutParams.MATCH_PARENT : imageItemWith, imageItemHeight);
                mParams.gravity = Gravity.CENTER;
                if ((position != 0 && maxLen != 4 && position % 3 != 0) || (maxLen == 4 && position % 2 == 1)) //只给每行第一项以后添加边距
                    mParams.leftMargin = padding;
                // Every image gets a bottom margin so rows are spaced vertically.
                mParams.bottomMargin=padding;
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.ic_default);
                imageView.setLayoutParams(mParams);
                imageView.setScaleType(ScaleType.CENTER_CROP);
                linearLayout.addView(imageView);
                // A single image loads with the loader's default options, while several use the
                // rounded options from getOptions.
                if (maxLen == 1) {
                    BaseApplication.getInstance();
                    BaseApplication.sImageLoader.displayImage(images[position], imageView);
                } else {
                    BaseApplication.getInstance();
                    BaseApplication.sImageLoader.displayImage(images[position], imageView, getOptions());
                }

                // The row is attached to imagesLayout when its first image is placed. Later images
                // in the same row land in a container that is already attached.
                if ((maxLen != 4 && position % 3 == 0) || (maxLen == 4 && position % 2 == 0)) {
                    imagesLayout.addView(linearLayout);
                }
            }
        }

    }

    // Callback for like taps, receiving the bean of the row whose toggle was clicked.
    public interface MZDynamicListener {
        public void onLikeListener(DynamicBean item);
    }
}
