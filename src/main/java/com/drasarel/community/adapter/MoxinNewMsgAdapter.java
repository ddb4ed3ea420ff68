/*
 * Binds each new-message entry to a list row: avatar and sender name, a coloured header picked
 * from the entity type and message type followed by the message text, and a preview of the source
 * post as an image, as text, or as a deleted label. Tapping a row opens the activity or dynamic
 * detail screen when the source post is marked active, and otherwise shows a dialog. Long-pressing
 * a row passes its position to the listener given to setOnItemDeleteListener, so that setter must
 * be called before any long press is handled. The list given to the constructor is kept only to
 * find the last row, whose divider is hidden. clearMemory empties the shared image loader's
 * in-memory cache.
 */
package com.drasarel.community.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.community.MoxinCommentFaceUtils;
import com.drasarel.community.bean.MoxinNewMsgBean;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.find.activity.ActivityDetails;
import com.evsarex.home.page.DynamicDetailActivity;
import com.evsarex.view.CircleImageView;
import com.vellarex.evsarex.R;

import java.util.List;

public class MoxinNewMsgAdapter extends CommonAdapter<MoxinNewMsgBean.MoxinNewMsgData> {
    private Context mContext;
    /**
     * Same list reference as the one handed to the superclass, so its size tracks the rows the
     * adapter shows.
     */
    private List<MoxinNewMsgBean.MoxinNewMsgData> data;

    public MoxinNewMsgAdapter(Context context, List<MoxinNewMsgBean.MoxinNewMsgData> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        mContext = context;
        data = mDatas;
    }

    /**
     * Called for each row being bound; a null item leaves every view of the row as it was last
     * bound.
     */
    @Override
    public void convert(ViewHolder helper, final MoxinNewMsgBean.MoxinNewMsgData item) {
        CircleImageView imgHead = helper.getView(R.id.newmsg_avatar);
        TextView nameTextView = helper.getView(R.id.new_msg_name);
        ImageView imgFlag = helper.getView(R.id.newmsg_red_star);
        TextView contentTextView = helper.getView(R.id.newmsg_comment_content);
        TextView dateTextView = helper.getView(R.id.newmsg_comment_time);

        ImageView dynamicImage = helper.getView(R.id.newmsg_dynamic_pic);
        TextView dynamicContentTextView = helper.getView(R.id.newmsg_dynamic_content);
        TextView dynamicDeleted = helper.getView(R.id.newmsg_dynamic_deleted);

        View line = helper.getView(R.id.newmsg_line);
        if (item != null) {
            int pos = getPosition(item);
            // The divider is hidden only on the row whose position is the last index, e.g. with 5
            // entries only position 4 hides it; all other rows set it visible again, since views
            // are reused.
            if (pos == data.size() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }

            MoxinNewMsgBean.MoxinNewMsgData.UserBo user = item.getUserBo();
            // With no user object the avatar and name are not touched, so a reused row keeps the
            // previous values.
            if (user != null) {// 用户头像
                String path = user.getAvatar();
                String name = user.getName();
                // An image is loaded only for a non-null, non-empty path that is not the literal
                // text "null"; any other path shows the default head drawable.
                if (path != null && !path.equals("null") && path.length() > 0) {
                    BaseApplication.sImageLoader.displayThumbnailImage(path, imgHead, DisplayImageConfig.userLoginItemImageOptions,
                            DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
                } else {
                    if (user.getSex() == 1) {
                        imgHead.setImageResource(R.drawable.default_head);
                    } else {
                        imgHead.setImageResource(R.drawable.default_head);
                    }
                }
                nameTextView.setText(name);
            }

            // 评论时间
            String date = item.getCreateTime();
            dateTextView.setText(date);

            // 评论内容
            int status = item.getType();
            final int activityOrShop = item.getEntityType();
            String content = item.getContent();
            String theContentString;
            // Entity types 1 and 2
            if (activityOrShop == 1 || activityOrShop == 2) {
                switch (status) {
                    case 1: // comment me
                        theContentString = mContext.getString(R.string.dynamic_comment_me);
                        contentTextView.setVisibility(View.VISIBLE);
                        imgFlag.setVisibility(View.GONE);
                        formatContentString(theContentString, content, contentTextView);
                        break;
                    case 3: // replay me
                        theContentString = mContext.getString(R.string.dynamic_reply_me);
                        contentTextView.setVisibility(View.VISIBLE);
                        imgFlag.setVisibility(View.GONE);
                        formatContentString(theContentString, content, contentTextView);
                        break;
                    case 4: // forward dynamic
                        theContentString = mContext.getString(R.string.dynamic_forward_dynamic);
                        contentTextView.setVisibility(View.VISIBLE);
                        imgFlag.setVisibility(View.GONE);
                        // A dynamic forward has no message text, so the row shows only the header
                        // and a trailing space.
                        formatContentString(theContentString, "", contentTextView);
                        break;
                    default:
                        contentTextView.setVisibility(View.GONE);
                        imgFlag.setVisibility(View.VISIBLE);
                        break;
                }
            } else { // Activity
                switch (status) {
                    case 1: // comment activity
                        theContentString = mContext.getString(R.string.dynamic_comment_my_activity);
                        contentTextView.setVisibility(View.VISIBLE);
                        imgFlag.setVisibility(View.GONE);
                        formatContentString(theContentString, content, contentTextView);
                        break;
                    case 3: // replay I comment
                        theContentString = mContext.getString(R.string.dynamic_reply_me);
                        contentTextView.setVisibility(View.VISIBLE);
                        imgFlag.setVisibility(View.GONE);
                        formatContentString(theContentString, content, contentTextView);
                        break;
                    case 4: // forward activity
                        theContentString = mContext.getString(R.string.dynamic_forward_my_activity);
                        contentTextView.setVisibility(View.VISIBLE);
                        imgFlag.setVisibility(View.GONE);
                        formatContentString(theContentString, content, contentTextView);
                        break;
                    case 5: // join activity
                        theContentString = mContext.getString(R.string.dynamic_join_my_activity);
                        contentTextView.setVisibility(View.VISIBLE);
                        imgFlag.setVisibility(View.GONE);
                        formatContentString(theContentString, content, contentTextView);
                        break;
                    default:
                        contentTextView.setVisibility(View.GONE);
                        imgFlag.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // Source dynamic still available
            final String active = item.getPostactive();
            // Only the exact value "y" counts as active; null or any other value shows the deleted
            // label and hides both previews.
            if ("y".equals(active)) {
                String forwardImgUrl = item.getPostavatar();
                // A post image takes priority over text. The text preview uses the post content,
                // and falls back to this message's content when the post content is empty.
                if (!TextUtils.isEmpty(forwardImgUrl)) {
                    BaseApplication.sImageLoader.displayImage(forwardImgUrl, dynamicImage);
                    dynamicImage.setVisibility(View.VISIBLE);
                    dynamicContentTextView.setVisibility(View.GONE);
                    dynamicDeleted.setVisibility(View.GONE);
                } else {
                    String forwardContent = item.getPostContent();
                    if (TextUtils.isEmpty(forwardContent)) {
                        forwardContent = content;
                    }
                    dynamicContentTextView.setText(forwardContent);
                    dynamicImage.setVisibility(View.GONE);
                    dynamicContentTextView.setVisibility(View.VISIBLE);
                    dynamicDeleted.setVisibility(View.GONE);
                }
            } else {
                dynamicContentTextView.setVisibility(View.GONE);
                dynamicImage.setVisibility(View.GONE);
                dynamicDeleted.setVisibility(View.VISIBLE);
            }

            // Both listeners are set again on every bind, so the captured item, active flag and
            // entity type always belong to the row's current data.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("y".equals(active)) {
                        // Only entity type 3 opens the activity screen; all other entity types
                        // open the dynamic screen with the same post id.
                        if (activityOrShop == 3) {// activity
                            goToActivityDetail(mContext, item.getPost());
                        } else {
                            goToDynamicDetail(mContext, item.getPost());
                        }
                    } else {
                        BaseDialog.getDialog(mContext, mContext.getString(R.string.dynamic_was_deleted), mContext.getString(R.string.setlable_textview_btn_1), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }, true).show();
                    }
                }
            });

            helper.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is looked up when the long press happens, not when the row is
                    // bound; returning true consumes the press, so no click follows it.
                    listener.onItemDeleteClickListener(getPosition(item));
                    return true;
                }
            });
        }
    }

    /**
     * Shows the highlighted header followed by the content, with emoticons rendered.
     *
     * @param content       highlighted header text
     * @param obssCommtType text shown after the header
     * @param tv            target view
     */
    private void formatContentString(String content, String obssCommtType, TextView tv) {
        // The header colour covers the range 0 to content.length() and stops before the space and
        // the message text. For example, an 8-character header followed by "hi" colours only
        // characters 0 to 7 of the 11. The whole string is then passed through the emoticon
        // converter at a 1.5 scale.
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(content).append(" ").append(obssCommtType);
        style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_mark)), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Spannable span = MoxinCommentFaceUtils.getSmiledText(mContext, style, 1.5f);
        tv.setText(span);
    }

    /**
     * The activity screen receives type 1, the post id narrowed to int as activityId, and -1 as
     * shopId.
     */
    protected void goToActivityDetail(Context context, long postId) {
        Intent intent = new Intent(context, ActivityDetails.class);
        intent.putExtra("type", 1);
        intent.putExtra("activityId", (int) postId);
        intent.putExtra("shopId", -1);
        context.startActivity(intent);
    }

    /**
     * Unlike the activity screen, the dynamic screen receives the full long id under "post_id".
     */
    public void goToDynamicDetail(Context contex, long postId) {
        Intent intent = new Intent(contex, DynamicDetailActivity.class);
        intent.putExtra("post_id", postId);
        contex.startActivity(intent);
    }

    /**
     * Clears the shared image loader's memory cache and asks the VM to collect garbage; row views
     * are not touched.
     */
    public void clearMemory() {
        BaseApplication.sImageLoader.clearMemoryCache();
        System.gc();
    }

    public interface OnItemDeleteListener {
        void onItemDeleteClickListener(int index);
    }

    /**
     * Stays null until setOnItemDeleteListener is called; the long-press handler calls it without
     * a null check.
     */
    private OnItemDeleteListener listener;

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.listener = listener;
    }

}
