/*
 * Shows a dialog card for one shaking topic. The constructor stores the topic data and image
 * loader, then inflates the layout, picks one of three backgrounds at random, starts an endless
 * swinging animation on an icon, and fills the logo, title and description. Clicks go through one
 * listener that tells views apart by id: the card closes the dialog and opens the topic details
 * screen, the close icon only dismisses, and the share icon only shows a short toast. A tap on the
 * surrounding root view also dismisses.
 */
package com.drasarel.shaking;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.shaking.bean.ShakingGiftsBean;
import com.drasarel.topic.TopicDetailsActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.common.ui.imageProcess.utils.MXImageLoader;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.view.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.Random;

public class ShakingTopicDialog extends ShakingSwingDialog implements android.view.View.OnClickListener {
    /**
     * Used to start the details activity and to show the share toast.
     */
    private Context mContext;
    private View dialogView;
    /**
     * The random index in setViewEvents is drawn with nextInt(3), so it only ever picks 0, 1 or 2
     * and must stay in step with this array's length.
     */
    private int[] bgResources = new int[] {
            R.drawable.bg_shaking_topic01,
            R.drawable.bg_shaking_topic02, R.drawable.bg_shaking_topic03
    };
    private MXImageLoader imageLoader = null;
    private ShakingGiftsBean.ShakingGiftsData.ShakingTopic mTopicData;
    private int logSizeWidth = 0;

    /**
     * The fields are assigned before initView runs because setViewEvents reads mTopicData and
     * imageLoader while building the view.
     */
    public ShakingTopicDialog(Context context, ShakingGiftsBean.ShakingGiftsData.ShakingTopic topicData, MXImageLoader imageLoader) {
        super(context, R.style.shaking_tips_dialog);
        mTopicData = topicData;
        mContext = context;
        this.imageLoader = imageLoader;
        logSizeWidth = (int) context.getResources().getDimension(R.dimen.friends_list_item_avatar_width);
        initView(context);
    }

    private void initView(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_topic_dialog, null);
        mView.setBackgroundResource(R.drawable.shape_shaking_gift);
        setViewEvents(mView, context);
        // A transparent window background leaves the shape drawable on the root view as the only
        // visible background.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);// 透明背景
        getWindow().setWindowAnimations(R.style.dialog_topic_animation); // 添加动画
        setContentView(mView);
        setCanceledOnTouchOutside(true);
    }

    private void setViewEvents(View view, Context context) {
        dialogView = view.findViewById(R.id.gift_animate_view);
        ImageView bgImg = (ImageView) view.findViewById(R.id.content_gitf_img);
        ImageView dismissImg = (ImageView) view.findViewById(R.id.del_img);
        ImageView shareIcon = (ImageView) view.findViewById(R.id.dialog_topic_share_img);
        ImageView shakingView = (ImageView) view.findViewById(R.id.topic_shaking_img);
        
        CircleImageView logoIv = (CircleImageView) view.findViewById(R.id.dialog_topic_logo);
        TextView topicTitleTv = (TextView) view.findViewById(R.id.dialog_topic_title);
        TextView topicDescTv = (TextView) view.findViewById(R.id.dialog_topic_desc);

        // 随机显示一个背景
        if (imageLoader != null) {
            bgImg.setImageBitmap(imageLoader.decodeResource(getContext().getResources(),
                    bgResources[new Random().nextInt(3)]));
        } else {
            bgImg.setImageResource(bgResources[new Random().nextInt(3)]);
        }
        bgImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // 摇摆
        shaking(shakingView);

        String topicLogo = mTopicData.getTopicLogo();
        String topicImage = mTopicData.getTopicImage();
        String topicTitle = mTopicData.getTopicTitle();
        String desc = mTopicData.getDesc();

        // Falls back to the topic image when the logo URL is null or empty. Both are loaded as
        // square thumbnails of headThumbnailSize.
        if (!TextUtils.isEmpty(topicLogo)) {
            BaseApplication.sImageLoader.displayThumbnailImage(topicLogo, logoIv, DisplayImageConfig.userLoginItemImageOptions, DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
        } else {
            BaseApplication.sImageLoader.displayThumbnailImage(topicImage, logoIv, DisplayImageConfig.userLoginItemImageOptions, DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
        }
        // The title is wrapped in hash marks, so "Travel" shows as "#Travel#".
        topicTitleTv.setText("#" + topicTitle + "#");
        topicDescTv.setText(desc);

        // The card, close and share views all share this class's onClick, which switches on the
        // view id.
        dialogView.setOnClickListener(this);
        dismissImg.setOnClickListener(this);
        shareIcon.setOnClickListener(this);

        // 触摸关闭dialog
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                dismiss();
            }
        });
    }

    /**
     * 摇摆
     */
    @SuppressLint("NewApi")
    private void shaking(View view) {
        // The animator is created once and then reused, so a repeat call restarts the same
        // rotation instead of building a new one.
        if (animator == null) {
            // The keyframes start and end at -20 degrees, so each 500 ms cycle swings left,
            // through center, to the right and back, and the loop joins without a jump.
            animator = ObjectAnimator.ofFloat(view, "rotation", new float[] {
                    -20, 0, 20, 0, -20
            });
        }
        // Integer.MAX_VALUE repeats keep the swing running for as long as the dialog is shown.
        animator.setRepeatCount(Integer.MAX_VALUE);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            // Dismisses first, then opens the details screen. The gift id is passed as the topicId
            // string, together with the title.
            case R.id.gift_animate_view://进入话题详情界面
                dismiss();
                Intent intent = new Intent(mContext,TopicDetailsActivity.class);
                intent.putExtra("topicId", String.valueOf(mTopicData.getGiftId()));
                intent.putExtra("topicName", mTopicData.getTopicTitle());
                mContext.startActivity(intent);
                break;

            case R.id.del_img://退出
                dismiss();
                break;

            case R.id.dialog_topic_share_img://分享
                // Sharing only shows a short toast with the share label.
                Toast.makeText(mContext, "分享", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
