/*
 * Binds each comment row of a dynamic post: avatar, publisher name, formatted time and the comment
 * body, which may carry a reply marker and the replied-to user's name. The body is built as HTML
 * anchors and parsed with Html.fromHtml. Each link span is then copied as a CommentClickSpan onto
 * a reused SpannableStringBuilder, which MoxinCommentFaceUtils.getSmiledText turns into the final
 * text. Avatar and name clicks, and clicks on the reply-name span, open a profile via
 * goToPersonCenter. Whole-row clicks go to the listener given to setOnCommentItemClickListener,
 * which must be set before a row is tapped.
 */
package com.drasarel.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.drasarel.community.MoxinCommentFaceUtils;
import com.drasarel.community.bean.MoxinDynamicBean;
import com.drasarel.personal.FriendsCenterActivity;
import com.drasarel.personal.PersonCenterActivity;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.home.page.DynamicGeneralHelper;
import com.evsarex.view.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.List;

public class MoxinCommentAdapter extends CommonAdapter<MoxinDynamicBean.MoxinDynamicData.CommentBos> implements View.OnClickListener {
    private Context mContext;
    /**
     * Reused for every row and emptied at the start of each body build.
     */
    private StringBuilder builder = new StringBuilder();
    /**
     * Reused for every row; cleared of both text and spans before each use.
     */
    SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
    private OnCommentItmeClickListener listener;
    private DynamicGeneralHelper dynamicHelper;

    public MoxinCommentAdapter(Context context, List<MoxinDynamicBean.MoxinDynamicData.CommentBos> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        mContext = context;
        dynamicHelper = new DynamicGeneralHelper(context);
    }

    @Override
    public void convert(ViewHolder helper, final MoxinDynamicBean.MoxinDynamicData.CommentBos item) {
        CircleImageView publisheImg = helper.getView(R.id.comment_avatar_img);
        TextView publisheNameTv = helper.getView(R.id.comment_publisher);
        //发表评论时间
        TextView commentTimeTv = helper.getView(R.id.comment_time);
        TextView commentContentTv = helper.getView(R.id.comment_content);
        // The tag carries the row's item so onClick can read it back.
        publisheImg.setTag(item);
        publisheNameTv.setTag(item);
        publisheImg.setOnClickListener(this);
        publisheNameTv.setOnClickListener(this);

        if (null == item) {
            return;
        }
        //发表评论时间
        String commentTime = item.getCreateTime();

        commentTimeTv.setText(dynamicHelper.getTime(commentTime));

        MoxinDynamicBean.MoxinDynamicData.User publishUser = item.getPublishUser();
        if (publishUser != null) {
            int gender = publishUser.getSex();
            //发表评论用户头像
            String imgUrl = publishUser.getAvatar();
            String name = publishUser.getName();
            // Without an avatar URL the default head image is used; both gender branches set the
            // same drawable.
            if (!TextUtils.isEmpty(imgUrl)) {
                BaseApplication.sImageLoader.displayThumbnailImage(imgUrl, publisheImg, DisplayImageConfig.userLoginItemImageOptions,
                        DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
            } else if (gender == 1) {
                publisheImg.setImageResource(R.drawable.default_head);
            } else {
                publisheImg.setImageResource(R.drawable.default_head);
            }
            //发表评论用户名称
            publisheNameTv.setText(name);
        }
        //评论内容
        builder.delete(0, builder.length());
        // Each part is an anchor: href 'text' for plain parts and 'reply_user' for the replied-to
        // name. The href becomes the span URL that CommentClickSpan uses to pick its colour and
        // click behaviour, and user text goes through htmlText first.
        MoxinDynamicBean.MoxinDynamicData.User replyUser = item.getReplyUser();
        if (replyUser == null) {
            builder.append("<a style=\"text-decoration:none;\" href='text'>" + htmlText(item.getContent()) + "</a>");
        } else {
            builder.append("<a style=\"text-decoration:none;\" href='text'>" + mContext.getString(R.string.rep_text) + "</a>");
            builder.append("<a style=\text-decoration:none;\" href='reply_user'>" + htmlText(replyUser.getName()) + "</a>");
            builder.append("<a style=\"text-decoration:none;\" href='text'>: " + htmlText(item.getContent()) + " </a>");
        }

        commentContentTv.setText(Html.fromHtml(builder.toString()));

        // The trimmed text is what spanBuilder holds, and the span offsets read from the parsed
        // text are applied to it.
        String text = commentContentTv.getText().toString().trim();
        int len = text.length();
        // Without LinkMovementMethod the TextView would not deliver clicks to the ClickableSpans.
        commentContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        Spannable spannable = (Spannable) commentContentTv.getText();
        URLSpan[] urlspan = spannable.getSpans(0, len, URLSpan.class);

        spanBuilder.clear();
        spanBuilder.clearSpans();

        spanBuilder.append(text);

        for (int i = 0; i < urlspan.length; i++) {
            URLSpan url = urlspan[i];
            CommentClickSpan urlSpan = new CommentClickSpan(mContext, url.getURL(), commentContentTv, item);
            // The last span always ends one character early; in the reply form that character is
            // the trailing space that trim removed.
            if (i != urlspan.length - 1) {
                spanBuilder.setSpan(urlSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spanBuilder.setSpan(urlSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url) - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The result replaces the parsed HTML in the view, so only the CommentClickSpans set above
        // remain clickable.
        Spannable spanText = MoxinCommentFaceUtils.getSmiledText(mContext, text, 1.5f, spanBuilder);
        commentContentTv.setText(spanText);
        //设置点击事件
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                listener.onCommentClick(v, item, getPosition(item));
            }
        });
    }

    // Escapes user text so it cannot add its own markup or links to the comment HTML
    private static String htmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    public void setOnCommentItemClickListener(OnCommentItmeClickListener clickListener) {
        this.listener = clickListener;
    }

    public static interface OnCommentItmeClickListener {
        void onCommentClick(View view, MoxinDynamicBean.MoxinDynamicData.CommentBos item, int position);
    }

    /**
     * Compares the logged-in user id, as a string, with id: other users open FriendsCenterActivity
     * with the id under "SSO_userid", and the user's own id opens PersonCenterActivity.
     */
    public void goToPersonCenter(long id) {
        Intent personInfoIntent;
        String userId = BaseApplication.getInstance().getmLoginBean().getData().getUserId();
        if (!userId.equals(String.valueOf(id))) {
            personInfoIntent = new Intent(mContext, FriendsCenterActivity.class);
            personInfoIntent.putExtra("SSO_userid", String.valueOf(id));
        } else {
            personInfoIntent = new Intent(mContext, PersonCenterActivity.class);
        }
        // NEW_TASK lets startActivity work when mContext is not an Activity context.
        personInfoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(personInfoIntent);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Both views share one path, reading the comment back from the tag set in convert.
        switch (v.getId()) {
            case R.id.comment_avatar_img:
            case R.id.comment_publisher:
                MoxinDynamicBean.MoxinDynamicData.CommentBos bos = (MoxinDynamicBean.MoxinDynamicData.CommentBos) v.getTag();
                if (bos.getPublishUser() != null) {
                    goToPersonCenter(bos.getPublishUser().getId());
                }
                break;
        }
    }

    /**
     * content is the anchor href from convert; it decides the span's colour and whether a click
     * opens a profile.
     */
    public class CommentClickSpan extends ClickableSpan {
        private Context mContext;
        private String content;
        private TextView textView;
        private MoxinDynamicBean.MoxinDynamicData.CommentBos data;

        public CommentClickSpan(Context context, String cont, TextView tv, MoxinDynamicBean.MoxinDynamicData.CommentBos item) {
            this.mContext = context;
            this.content = cont;
            this.data = item;
            this.textView = tv;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Links show without underline; user-name hrefs use the main colour and everything
            // else uses the title text colour.
            ds.setUnderlineText(false);
            if (content.equals("publish_user")) {
                ds.setColor(mContext.getResources().getColor(R.color.main_color));
            } else if (content.equals("reply_user")) {
                ds.setColor(mContext.getResources().getColor(R.color.main_color));
            } else {
                ds.setColor(mContext.getResources().getColor(R.color.text_color_title));
            }
        }

        @Override
        public void onClick(View widget) {
            NBSEventTrace.onClickEvent(widget);
            // Only the replied-to name acts on click; plain-text spans do nothing.
            if (content.equals("reply_user")) {
                goToPersonCenter(data.getReplyUser().getId());
                textView.setClickable(false);
            }
        }
    }

    /**
     * Drops the image loader's in-memory cache, then asks the VM to run garbage collection.
     */
    public void clearMemory() {
        BaseApplication.sImageLoader.clearMemoryCache();
        System.gc();
    }
}
