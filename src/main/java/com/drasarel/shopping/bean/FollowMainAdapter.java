/*
 * Binds a mixed list with two row kinds: RecommendBoBean items become recommended-goods rows and
 * PostBoBean items become shop post rows. getItemViewType chooses the kind per position and each
 * kind has its own layout, so recycled views never cross kinds. getView reuses a Holder kept in
 * each row's tag and passes it to handelRecommendBoBean or handlePostBobean, which fill text, load
 * images through the shared image loader, and install click listeners that open the goods, shop or
 * post screens. Follow, like and unlike actions are not performed here; they are reported through
 * the clickFollow callback given at construction. notifyDataSetChanged(boolean) chooses whether
 * post images are rebuilt on every bind or only when a row switches to another post.
 */
package com.drasarel.shopping.bean;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.community.CommunityImageShowUtils;
import com.drasarel.shopping.Merchant.DynamicInfoActivity;
import com.drasarel.shopping.Merchant.MerchantActivity;
import com.drasarel.shopping.WalkInfoActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.utils.DateUtils;
import com.evsarex.utils.TextUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

public class FollowMainAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by the caller and read live on every getCount and getView. Entries that are neither
     * bean type get the post layout but are left unbound.
     */
    private List<Object> data;
    private LayoutInflater inflater;
    private DisplayImageOptions mOptions;
    /**
     * 关注，取消关注接口回调接口
     */
    private clickFollow clickCallBack;
    private CommunityImageShowUtils imageShowUtils = null;
    protected boolean isFollowed = false;
    // 商铺logo的固定大小
    private int logoSize = 0;
    /**
     * Half the screen width in pixels, set once in the constructor. Goods images are requested at
     * half of this again.
     */
    private int goodsSize = 0;
    private enum BeanType {
        POST, RECOMMEND
    }
    ;
    private BeanType currentType;
    /**
     * 是否要刷新界面
     */
    private boolean refreshAll = true;

    public FollowMainAdapter(Context context, List<Object> data,
            clickFollow clickCallBack) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.clickCallBack = clickCallBack;
        imageShowUtils = new CommunityImageShowUtils(context, false);
        // Measures the display once, at construction. A width of 1080 pixels gives goodsSize 540,
        // so goods thumbnails are requested at 270 by 270.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        goodsSize = outMetrics.widthPixels/2;
        logoSize = (int) context.getResources().getDimension(R.dimen.chat_image_size);
    }

    /**
     * 清除内存
     */
    public void clearMemory() {
        imageShowUtils.clearMemory();
    }

    private View getViewByType(BeanType type) {
        return type == BeanType.POST ? inflater.inflate(
                R.layout.item_follow_ilike, null) : inflater.inflate(
                R.layout.item_follow_youlike, null);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for RecommendBoBean and 0 for everything else. Together with a
        // getViewTypeCount of 2, this makes the list recycle each kind only into rows of the same
        // layout.
        return data.get(position) instanceof RecommendBoBean ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so item lookups through the adapter get no bean; rows
        // read the data list by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view type decides the layout, so a recycled convertView passed in already matches
        // currentType. Its Holder has only that kind's fields set, and the other kind's fields
        // stay null.
        if (getItemViewType(position) == 1) {
            currentType = BeanType.RECOMMEND;
        } else {
            currentType = BeanType.POST;
        }
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = getViewByType(currentType);
            if (currentType == BeanType.POST) {
                holder.postTitle = (TextView) convertView
                        .findViewById(R.id.title_walk_follow);
                holder.likeOnePlusTv = (TextView) convertView
                        .findViewById(R.id.like_one_plus);
                holder.likeStarCb = (CheckBox) convertView
                        .findViewById(R.id.like_star);
                holder.likeCountTv = (TextView) convertView
                        .findViewById(R.id.like_count);
                holder.postImagesLayout = (LinearLayout) convertView
                        .findViewById(R.id.images_walk_follow);
                holder.postTime = (TextView) convertView
                        .findViewById(R.id.time_walk_follow);
                holder.postContent = (TextView) convertView
                        .findViewById(R.id.content_walk_follow);
                holder.postShopLogo = (ImageView) convertView
                        .findViewById(R.id.icon_walk_follow);
                holder.postTag = (TextView) convertView
                        .findViewById(R.id.follow_ilike_tags);
            } else {
                holder.hotIcon = (ImageView) convertView
                        .findViewById(R.id.spanner_merchant_walk_follow);
                holder.hotReason = (TextView) convertView
                        .findViewById(R.id.recommended_reason);
                holder.hotShopLogo = (ImageView) convertView
                        .findViewById(R.id.img_merchant_walk_follow);
                holder.hotFollowBtn = (TextView) convertView
                        .findViewById(R.id.follow_merchant_walk_follow);
                holder.hasFollowBtn = (TextView) convertView
                        .findViewById(R.id.has_follow);
                holder.hotShopName = (TextView) convertView
                        .findViewById(R.id.shopname_merchant_walk_follow);
                holder.hotPrice = (TextView) convertView
                        .findViewById(R.id.follow_youlike_price);
                holder.hotPrimePrice = (TextView) convertView
                        .findViewById(R.id.follow_youlike_primePrice);
            }
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // 清除之前监听
            if (holder.likeStarCb != null) {
                // Detaches the old row's listener before binding. handlePostBobean calls
                // setChecked, which would otherwise fire the listener of the previously bound post
                // and send a stray onStar or onUnStar for it.
                holder.likeStarCb.setOnCheckedChangeListener(null);
            }
        }
        // 推荐的宝贝
        if (data.get(position) instanceof RecommendBoBean) {
            final RecommendBoBean bean = (RecommendBoBean) data.get(position);
            handelRecommendBoBean(holder,bean,convertView);
        }
        // 动态
        if (data.get(position) instanceof PostBoBean) {
            final PostBoBean  bean = (PostBoBean) data.get(position);
            handlePostBobean(holder,bean,convertView);
        }
        // A row whose item is neither bean type is returned without binding and shows whatever a
        // recycled view held.
        return convertView;
    }

    /**
     * Caches one row's child views. Recommend rows fill the hot* and hasFollowBtn fields, post
     * rows fill the post* and like* fields, and imagesBean remembers which post's images the row
     * currently shows.
     */
    class Holder {
        ImageView hotIcon;
        TextView hotReason;
        TextView hotPrice;
        TextView hotPrimePrice;
        ImageView hotShopLogo;
        TextView hotShopName;
        TextView hotFollowBtn;
        TextView hasFollowBtn;
        TextView postTitle;
        CheckBox likeStarCb;
        TextView likeOnePlusTv;
        TextView likeCountTv;
        LinearLayout postImagesLayout;
        TextView postTime, postContent;
        ImageView postShopLogo;
        TextView postTag;
        PostBoBean imagesBean;
    }

    /**
     * Fills a recommend row and replaces every listener on its views, so clicks act on this bean
     * and not on one bound earlier to the recycled row. The reason text is a fixed string when
     * getType() is 1. Otherwise getDistance() is multiplied by 1000, cast to int and passed to
     * formatDistance; for example, 1.25 becomes 1250.
     */
    private void handelRecommendBoBean(final Holder holder,final RecommendBoBean bean,View convertView){
        // 推荐理由
        holder.hotReason.setText(bean.getType() == 1 ? context
                .getString(R.string.walk_text_maybeyoulike) : TextUtils
                .formatDistance((int) (bean.getDistance() * 1000)));
        // 商铺名称
        holder.hotShopName.setText(bean.getShopName());
        // 价格
        holder.hotPrice.setText(bean.getPrice()+"");
        holder.hotPrimePrice.setText(bean.getPrimePrice() + " "
                + bean.getCurrency());
        // ORs the strike-through flag into the existing paint flags, so repeating this on every
        // bind keeps the other flags and leaves the flag set only once.
        holder.hotPrimePrice.getPaint().setFlags(
                holder.hotPrimePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // 关注状态
        if (bean.isAttention()) {
            holder.hotFollowBtn.setVisibility(View.GONE);
            holder.hasFollowBtn.setVisibility(View.VISIBLE);
        } else {
            holder.hotFollowBtn.setVisibility(View.VISIBLE);
            holder.hasFollowBtn.setVisibility(View.GONE);
        }
        holder.hotFollowBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Passes false as isFollow together with both views, which leaves the request and
                // any later visibility swap to the callback implementer.
                clickCallBack.follew(bean.getShopId(), false,
                        holder.hotFollowBtn, holder.hasFollowBtn);
            }
        });
        // Shop logos use the shared rounded options at logoSize. The goods icon below passes no
        // options and is requested at a quarter of the screen width.
        BaseApplication.sImageLoader.displayThumbnailImage(
                bean.getShopLogoUrl(), holder.hotShopLogo,getOptions(),logoSize,logoSize);

        // 商品icon
        BaseApplication.sImageLoader.displayThumbnailImage(
        		bean.getGoodsLogoUrl(), holder.hotIcon,goodsSize/2,goodsSize/2);
        holder.hotIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(context, WalkInfoActivity.class);
                intent.putExtra("info", 0);
                intent.putExtra("goodsId", bean.getGoodsId());
                // The shop id is put under shopId cast to int for WalkInfoActivity, while the
                // shop-logo click below puts the uncast value under the same key.
                intent.putExtra("shopId",(int) bean.getShopId());
                intent.putExtra("mLongitude", BaseApplication.getInstance()
                        .getLongitude());
                intent.putExtra("mLatitude", BaseApplication.getInstance()
                        .getLatitude());
                context.startActivity(intent);
            }
        });
        // 商铺logo 点击进入商铺
        holder.hotShopLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent mIntent = new Intent(context, MerchantActivity.class);
                mIntent.putExtra("shopId", bean.getShopId());
                context.startActivity(mIntent);
            }
        });
    }
    
    // 是否要刷新图片
    public void notifyDataSetChanged(boolean b) {
        // The flag stays set for every later bind. With false, showImages is skipped only for a
        // row that already shows the images of the same post.
        this.refreshAll = b;
        this.notifyDataSetChanged();
    }

    /**
     * Binds a post row. The images strip is rebuilt only when refreshAll is set or when the row
     * last showed a different post. The test compares by reference, so an equal but newly created
     * bean still triggers a rebuild.
     */
    private void handlePostBobean(final Holder holder,final PostBoBean postBoBean,final View convertView) {
      holder.postContent.setText(postBoBean.getContent() + "");
      if (refreshAll || holder.imagesBean != postBoBean) {
          showImages(postBoBean, holder.postImagesLayout);
          // Recorded only after showImages, so the skip test on the next bind matches what the
          // layout really holds.
          holder.imagesBean = postBoBean;
      }
      // 商铺logo
      BaseApplication.sImageLoader.displayThumbnailImage(
              postBoBean.getLogoUrl(), holder.postShopLogo,getOptions(),logoSize,logoSize);
      // 时间显示
      String createTime = postBoBean.getCreateTime();
      // getCreateTime yields an empty string rather than null when unset, and DateUtils parses it
      // and produces the displayed text.
      String tampString = DateUtils.getTimesTampString(context,
              DateUtils.getDate(createTime));
      holder.postTime.setText(tampString);
      holder.postTitle.setText(postBoBean.getShopName());
      holder.postTag.setText(postBoBean.getTag());
      // 商铺logo 点击进入商铺
      holder.postShopLogo.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
              NBSEventTrace.onClickEvent(v);
              Intent mIntent = new Intent(context, MerchantActivity.class);
              mIntent.putExtra("shopId", (long)postBoBean.getShopId());
              context.startActivity(mIntent);
          }
      });

      // 点赞
      boolean isLike = postBoBean.isLike();
      // Setting the check state here runs with no listener attached, because the old listener was
      // removed in getView and the new one is added only afterwards.
      if (isLike) {
          holder.likeStarCb.setChecked(true);
      } else {
          holder.likeStarCb.setChecked(false);
      }
      int likeCount = postBoBean.getLikeCount();
      holder.likeCountTv.setText(likeCount + "");
      // Each bind adds a new listener that captures this post. Checking plays the one-plus
      // animation and calls onStar, unchecking calls onUnStar, and the count text is not updated
      // here.
      holder.likeStarCb
              .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                  @Override
                  public void onCheckedChanged(CompoundButton buttonView,
                          boolean isChecked) {
                      if (isChecked) {
                          showStarAnim(holder.likeOnePlusTv);
                          clickCallBack.onStar(postBoBean);
                      } else {
                          clickCallBack.onUnStar(postBoBean);
                      }

                  }
              });
      // 点击进入动态
      convertView.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
              NBSEventTrace.onClickEvent(v);
              long l = postBoBean.getShopId();
              // Only the post id is passed, under data. FLAG_ACTIVITY_NEW_TASK lets the start
              // succeed when context is not an Activity.
              Intent intent = new Intent(context,DynamicInfoActivity.class);
              intent.putExtra("data", postBoBean.getPostId());
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(intent);
          }
      });
    }
    /**
     * 动态图片展示
     * 
     * @param postBoBean
     * @param imagesLayout
     */
    private void showImages(PostBoBean postBoBean, LinearLayout imagesLayout) {
        // Splits the semicolon-separated image string and drops empty pieces, so "a.jpg;;b.jpg"
        // gives two urls. An empty or null string hides the layout instead of calling showImage.
        String imageStr = postBoBean.getImages();
        if (null == imageStr || imageStr.length() <= 0) {
            imagesLayout.setVisibility(View.GONE);
            return;
        }
        // Made visible again because a recycled row may have been hidden by an earlier post that
        // had no images.
        imagesLayout.setVisibility(View.VISIBLE);
        String[] imageUrls = imageStr.split(";");
        ArrayList<String> images = new ArrayList<String>();
        for (String itemS : imageUrls) {
            if (itemS != null && itemS.length() > 0) {
                images.add(itemS + "");
            }
        }
        imageShowUtils.showImage(imagesLayout, images);
    }

    // 商铺logo显示参数
    private DisplayImageOptions getOptions() {
        // Built lazily once and then shared by all logo loads. The same default drawable stands in
        // while loading, for an empty uri and on failure. Results are cached in memory and on
        // disc, decoded as RGB_565, rounded and scaled exactly.
        if (mOptions == null) {
            mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_default)
                    .showImageForEmptyUri(R.drawable.ic_default).showImageOnFail(R.drawable.ic_default).cacheInMemory()
                    .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(20))// 圆角图片
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }
        return mOptions;
    }

    /**
     * Implemented by the list's owner. The adapter only forwards taps and never changes follow or
     * like data itself.
     */
    public interface clickFollow {
        void follew(long shopId, boolean isFollow, TextView followBtn,
                TextView hasFollowBtn);

        void onStar(PostBoBean postBoBean);

        void onUnStar(PostBoBean postBoBean);
    }

    @SuppressLint("NewApi")
    public void showStarAnim(final TextView onePlusTv) {
        final TextView texToAnimatie = onePlusTv;
        texToAnimatie.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(texToAnimatie, "translationY", 0, -70),
                ObjectAnimator.ofFloat(texToAnimatie, "alpha", 1.0f, 0.3f));
        set.setDuration(800);
        set.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                texToAnimatie.setVisibility(View.GONE);
            }
        }, 800);
    }
}
