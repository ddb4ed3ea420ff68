/*
 * Binds a list of community posts to ListView rows using two layouts: an ordinary or topic post
 * with its own images or a forwarded post, and an activity post. getView handles the parts
 * specific to each layout, and setGeneralParams fills the parts they share: author, time,
 * distance, likes, action buttons and up to three comments. Clicks go back to this adapter's
 * onClick, chosen by view id, and each handler reads the post, user or id that binding stored in
 * the view's tag. Commenting and replying share one bottom PopupWindow, built on first use, whose
 * send button tag holds either a post or a comment. DynamicGeneralHelper makes the requests and
 * calls commentSuccess or deleteCommentSuccess, which redraw the list with refreshAll false.
 * setOnDynamicItemClickListener has to be called before rows are clicked, because row, more and
 * more-comment clicks call the listener directly.
 */
package com.evsarex.home.page.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.community.CommunityImageShowUtils;
import com.drasarel.community.MoxinCommentFaceUtils;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.ActivityBo;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.CommentBos;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.ForwardingBo;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.MomentCount;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.PostResourceBo;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.StarBo;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.User;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.find.activity.ActivityDetails;
import com.evsarex.home.page.DynamicDetailActivity;
import com.evsarex.home.page.DynamicGeneralHelper;
import com.evsarex.home.page.DynamicGeneralHelper.OnCommentListener;
import com.evsarex.home.page.DynamicGeneralHelper.OnStarActionListener;
import com.evsarex.lib.log.EvsaRexLog;
import com.evsarex.utils.ToolsUtils;
import com.evsarex.view.ActionSheet;
import com.evsarex.view.ActionSheet.MenuItemClickListener;
import com.evsarex.view.CircleImageView;
import com.evsarex.view.DrasaRelDisableScrollListView;
import com.evsarex.view.PasteEditText;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every row widget and for the reply popup, as the checked listener
 * for the expression checkbox, and as the star and comment callback target that the helper reports
 * back to.
 */
public class DynamicAdapter extends BaseAdapter implements OnClickListener, OnCheckedChangeListener, OnStarActionListener,OnCommentListener {

    private static final String TAG = "DynamicAdapter";

    /**
     * Row view types returned by getItemViewType. The values used, 1 and 2, are below
     * getViewTypeCount's 3. TYPE_ACTIVITY has the same value as TYPE_TOPIC, and getItemViewType
     * returns only TYPE_DYNAMIC or TYPE_ACTIVITY.
     */
    private static final int TYPE_DYNAMIC = 1; //只是动态
    private static final int TYPE_TOPIC = 2; //动态+话题
    private static final int TYPE_ACTIVITY = 2; //动态+活动

    private Context mContext;

    /**
     * The list passed in by the caller, kept by reference and read again on every bind, so changes
     * the caller makes show up after a notify.
     */
    private List<MoxinDynamicData> dynamicDatas;

    private LayoutInflater inflater;
    /**
     * Scratch list that setPostImages refills for each image container it binds; clearMemory
     * clears it and sets it to null.
     */
    private List<String> postImages = new ArrayList<String>();

    private CommunityImageShowUtils imageUtils;

    /**
     * Performs star, comment, forward, delete and navigation requests; its results come back
     * through the listener methods this adapter implements.
     */
    private DynamicGeneralHelper dynamicHelper;

    /**
     * Set by setOnDynamicItemClickListener and called directly by row clicks, the more button and
     * the more-comments link.
     */
    private OnDynamicItemViewClickListener listener;

    /**
     * Built once by initReplayPopupWindow on the first comment or reply click; reply_et,
     * reply_expression_cb, reply_bt and expression_container_view stay null until then.
     */
    private PopupWindow replyPopWindow = null;

    /**回复弹窗控件*/
    private PasteEditText reply_et;
    private CheckBox reply_expression_cb;
    private Button reply_bt;
    private View expression_container_view;

    private InputMethodManager inputManager;

    private Drawable maleDrawable;
    private Drawable femaleDrawable;

    /**
     * Checked by the send button together with non-empty text; nothing in this class assigns it
     * after initialization.
     */
    private boolean canReply = true;

    /**
     * The last position passed to getView, used here only in the log line.
     */
    private int curPosition;

    /**
     * When false, getView leaves the image and forward block of a plain row as it was last bound
     * when the row still shows the same post, and rebuilds only the rest. commentSuccess and
     * deleteCommentSuccess set it false, and
     * nothing in this class sets it back to true except the two setters.
     */
    private boolean refreshAll = true;

    /**
     * When true, the time label of every row gets the collected-at prefix string in front of it.
     */
    private boolean isCollection = false;

    private MoxinCommentFaceUtils commentFaceUtils = null;

    /**
     * Keeps the caller's list, creates one helper shared by all rows and registers this adapter
     * for its star and comment results, so commentSuccess and deleteCommentSuccess run after the
     * helper's requests.
     */
    public DynamicAdapter(Context ct, List<MoxinDynamicData> datas, boolean isCollection) {
        mContext = ct;
        dynamicDatas = datas;
        this.isCollection = isCollection;
        inflater = LayoutInflater.from(ct);
        imageUtils = new CommunityImageShowUtils(ct, true);

        dynamicHelper = new DynamicGeneralHelper(ct);
        dynamicHelper.setOnStarActionListeiner(this);
        dynamicHelper.setCommentListener(this);

        inputManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Bounds are set here because setCompoundDrawables, which setGeneralParams uses for the
        // sex icon, draws a drawable only with bounds; the minimum size keeps the icon at its
        // natural size.
        if (maleDrawable == null) {
            maleDrawable = mContext.getResources().getDrawable(R.drawable.ic_per_man);
            maleDrawable.setBounds(0, 0, maleDrawable.getMinimumWidth(), maleDrawable.getMinimumHeight());
        }
        if (femaleDrawable == null) {
            femaleDrawable = mContext.getResources().getDrawable(R.drawable.ic_per_female);
            femaleDrawable.setBounds(0, 0, femaleDrawable.getMinimumWidth(), femaleDrawable.getMinimumHeight());

        }
    }

    /**
     * Inflates the reply bar and wires its send button and input field to this adapter's onClick
     * and its expression checkbox to onCheckedChanged. The emoticon pager is handed to
     * MoxinCommentFaceUtils together with the input field it writes into.
     */
    private void initReplayPopupWindow() {
        if (replyPopWindow == null) {
            View replyView = inflater.inflate(R.layout.item_dynamic_reply, null);
            // The popup takes the width and height of these params (match parent, wrap content),
            // so the bar spans the screen and is as tall as its content.
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            replyView.setLayoutParams(params);
            reply_et = (PasteEditText)replyView.findViewById(R.id.reply_et);
            reply_expression_cb = (CheckBox)replyView.findViewById(R.id.reply_expression_cb);
            reply_bt = (Button)replyView.findViewById(R.id.reply_send_bt);
            expression_container_view = replyView.findViewById(R.id.expression_container);
            ViewPager expression_vp = (ViewPager)replyView.findViewById(R.id.view_pager);

            commentFaceUtils = new MoxinCommentFaceUtils(mContext, replyView, reply_et, expression_vp);

            //弹出窗体
            replyPopWindow = new PopupWindow(replyView, params.width, params.height);
            // Adjust-resize lets the window shrink for the soft keyboard, so the bar at the bottom
            // moves up with it.
            replyPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); //解决popupwindow屏幕遮挡问题
            // A PopupWindow must be focusable for the EditText inside it to take focus and receive
            // keyboard input.
            replyPopWindow.setFocusable(true);
            replyPopWindow.setOutsideTouchable(true);
            // A background drawable, here a fully transparent color, is what lets older Android
            // versions dismiss the popup on an outside touch or the back key.
            replyPopWindow.setBackgroundDrawable(new ColorDrawable(0)); //设置透明背景

            reply_bt.setOnClickListener(this);
            reply_expression_cb.setOnCheckedChangeListener(this);
            reply_et.setOnClickListener(this);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // postType 3 maps to TYPE_ACTIVITY (value 2); postType 1, 2 and any other value stay
        // TYPE_DYNAMIC (value 1), so topic posts use the plain post layout and getView formats
        // their topic label there.
        int type = dynamicDatas.get(position).getPostType();//1、普通动态 2、话题动态 3、活动动态
        int returnType = TYPE_DYNAMIC;
        switch (type) {
        case 1:
            returnType = TYPE_DYNAMIC;
        break;
        case 3:
            returnType = TYPE_ACTIVITY;
        break;

        }
        return returnType;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires each returned type to lie in 0 to count minus 1; with 3 the used
        // values 1 and 2 fit.
        return 3;
    }

    @Override
    public int getCount() {
        return dynamicDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return dynamicDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across data changes.
        return position;
    }

    /**
     * Finds the post by equals in the current list and returns -1 when it is no longer there.
     * Click handlers call it at click time, so they get the post's current index rather than the
     * position it had when the row was bound.
     */
    public int getPosition(MoxinDynamicData dynamicData) {
        return dynamicDatas.indexOf(dynamicData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DynamicHolder holder = null;
        this.curPosition = position;
        EvsaRexLog.i(TAG, "current position: " + curPosition);
        int viewType = getItemViewType(position);
        if (viewType == TYPE_DYNAMIC) {
            if (convertView == null) {
                holder = new DynamicHolder();
                // Inflating with a null parent drops the layout params from the item root; the row
                // then gets the list's default layout params.
                convertView = inflater.inflate(R.layout.item_dynamic, null);
                findDynamicViews(convertView, holder);
                holder.dynamic_image_container = (LinearLayout)convertView
                        .findViewById(R.id.dynamic_image_container);
                holder.publish_location_tv = (TextView)convertView.findViewById(R.id.dynamic_publish_location);

                //转发控件
                holder.forward_container_ll = (LinearLayout)convertView.findViewById(R.id.dynamic_forward_container);
                holder.forward_conetnt_tv = (TextView)convertView.findViewById(R.id.dynamic_forward_content);
                holder.forward_pic_ll = (LinearLayout)convertView.findViewById(R.id.dynamic_forward_image_container);
                convertView.setTag(holder);
            } else {
                holder = (DynamicHolder)convertView.getTag();
                // The like listener is removed before setGeneralParams sets the checked state of
                // the recycled box; otherwise that setChecked would fire the previous post's
                // LikeOrCancle and send a star or unstar request for the wrong post.
                holder.like_cb.setOnCheckedChangeListener(null);
            }

            final MoxinDynamicData dynamicData = dynamicDatas.get(position);
            setGeneralParams(dynamicData, holder);

            //帖子类型，是普通帖子还是话题帖子
            int postType = dynamicData.getPostType(); //1：普通帖子  2：话题贴子
            String content = dynamicData.getContent();
            String topicLabel = dynamicData.getTopicName();

            holder.publish_content_tv.setVisibility(View.VISIBLE);
            // Only topic posts (postType 2) get the topic label joined in front of the content
            // through the helper, with the topic id passed along; other posts show the raw content
            // or hide the field when it is empty.
            if (postType == 2) {
                dynamicHelper.formatTopicContent(mContext, topicLabel, content, holder.publish_content_tv, true,
                        dynamicData.getTopicId(), false);
            } else {
                if (!TextUtils.isEmpty(content)) {
                    holder.publish_content_tv.setText(content);
                } else {
                    holder.publish_content_tv.setVisibility(View.GONE);
                }
            }

            //帖子图片
            if (refreshAll || holder.dynamic_image_container.getTag(R.id.dynamic_image_container) != dynamicData) {
                // The container's own id is the tag key, and the check above compares the stored
                // post by reference. For example, after a comment is added with refreshAll false,
                // a row that still shows the same object keeps its images and forward block, and
                // only a row bound to a different post rebuilds them.
                holder.dynamic_image_container.setTag(R.id.dynamic_image_container, dynamicData);
                // A forwardId of 0 marks an original post with its own images; any other value
                // marks a forward, whose own image block is hidden in favour of the forwarded
                // post's block.
                if (dynamicData.getForwardId() == 0) {
                    holder.forward_container_ll.setVisibility(View.GONE);
                    List<PostResourceBo> postResourceBo = dynamicData.getPostResourceBo();
                    if (postResourceBo != null && postResourceBo.size() > 0) {
                        setPostImages(holder.dynamic_image_container, postResourceBo, false);
                        holder.dynamic_image_container.setVisibility(View.VISIBLE);
                    } else {
                        holder.dynamic_image_container.setVisibility(View.GONE);
                    }
                } else {
                    holder.dynamic_image_container.setVisibility(View.GONE);
                    //说明帖子是转发的
                    ForwardingBo forwardingBo = dynamicData.getForward();
                    holder.forward_container_ll.setVisibility(View.VISIBLE);
                    // The old listener is cleared and the container made unclickable first, so a
                    // recycled row whose forwarded post is missing or deleted does not keep
                    // opening the previous row's post.
                    holder.forward_container_ll.setOnClickListener(null);
                    holder.forward_container_ll.setClickable(false);
                    if (forwardingBo != null) {
                        String active = forwardingBo.getActive();
                        // Only an active flag of "y" shows the forwarded content; any other value,
                        // null included since the literal is on the left, takes the deleted-post
                        // branch.
                        if ("y".equals(active)) {
                            String forwardContent = forwardingBo.getContent();
                            User forwardUser = forwardingBo.getUser();
                            ArrayList<PostResourceBo> postForwardResourceBo = forwardingBo
                                    .getPostResourceBo();
                            if (forwardUser != null) {
                                holder.forward_conetnt_tv.setVisibility(View.VISIBLE);
                                //如果帖子转发时有评论内容。则显示。注意评论（发帖用户名）的用户名跳转到该用户
                                dynamicHelper.formatTopicContent(mContext, forwardUser.getName(),
                                        forwardContent, holder.forward_conetnt_tv, false,
                                        forwardUser.getId(), true);
                            } else {
                                holder.forward_conetnt_tv.setVisibility(View.GONE);
                            }
                            if (postForwardResourceBo != null && postForwardResourceBo.size() > 0) {
                                holder.forward_pic_ll.setVisibility(View.VISIBLE);
                                setPostImages(holder.forward_pic_ll, postForwardResourceBo, true);
                            } else {
                                holder.forward_pic_ll.setVisibility(View.GONE);
                            }
                            holder.forward_container_ll.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    NBSEventTrace.onClickEvent(view);
                                    Intent intent = new Intent(mContext, DynamicDetailActivity.class);
                                    // Opens the forwarded post, not the forwarding one, by passing
                                    // forwardId as the post id.
                                    intent.putExtra("post_id", dynamicData.getForwardId());
                                    mContext.startActivity(intent);

                                }
                            });
                        } else {
                            //该帖子已经被删除
                            holder.forward_conetnt_tv.setText(mContext.getResources().getString(R.string.moxin_dynamic_was_delete));
                            holder.forward_conetnt_tv.setVisibility(View.VISIBLE);
                            holder.forward_pic_ll.setVisibility(View.GONE);
                        }
                    } else {
                        holder.forward_conetnt_tv.setText(mContext.getResources().getString(R.string.moxin_dynamic_was_delete));
                        holder.forward_conetnt_tv.setVisibility(View.VISIBLE);
                        holder.forward_pic_ll.setVisibility(View.GONE);
                    }
                }
            }
            // The location text carries the post in its tag; a click on it reaches onClick, which
            // passes the post to goToMap.
            final String address = dynamicData.getAddress();
            if (!TextUtils.isEmpty(address)) {
                holder.publish_location_tv.setVisibility(View.VISIBLE);
                holder.publish_location_tv.setText(address);
                holder.publish_location_tv.setTag(dynamicData);
                holder.publish_location_tv.setOnClickListener(this);
            } else {

                holder.publish_location_tv.setVisibility(View.GONE);
            }

            // A new row listener is made on each bind, so the click reports the index of the post
            // this row currently shows, looked up by getPosition when clicked.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View item) {
                    NBSEventTrace.onClickEvent(item);
                    listener.onItemClicked(getPosition(dynamicData));
                }
            });
        }
        // The activity layout has its own card views, and its row click and card click are set
        // only when the post carries activity data.
        if (viewType==TYPE_ACTIVITY) {
            if (convertView==null) {
                holder = new DynamicHolder();
                convertView = inflater.inflate(R.layout.item_dynamic_activity, null);
                findDynamicViews(convertView, holder);
                holder.activity_container_ll = (LinearLayout)convertView.findViewById(R.id.activity_container);
                holder.activity_image_iv = (ImageView)convertView.findViewById(R.id.activity_image);
                holder.activity_name_tv = (TextView)convertView.findViewById(R.id.activity_name);
                holder.activity_validity_time_tv = (TextView)convertView.findViewById(R.id.activity_validity_time);
                holder.activity_address_tv = (TextView)convertView.findViewById(R.id.acitivity_address);
                holder.activity_join_count = (TextView)convertView.findViewById(R.id.activity_join_count);
                convertView.setTag(holder);
            } else {
                holder = (DynamicHolder)convertView.getTag();
                holder.like_cb.setOnCheckedChangeListener(null);//防止ViewHolder重复使用导致的状态Bug
            }

            final MoxinDynamicData dynamicData = dynamicDatas.get(position);
            //设置公共参数
            setGeneralParams(dynamicData, holder);

            // For an activity post that is not a forward, the text is the author's name, linked to
            // the author's id, followed by a fixed activity-published string; a forward shows its
            // own content instead.
            if (dynamicData.getForwardId()==0) { //是参加活动，不是转发别人的动态
                String userName = dynamicData.getUser().getName();
                long userId = dynamicData.getUser().getId();
                dynamicHelper.formatTopicContent(mContext, userName, mContext.getString(R.string.dynamic_publish_activity), holder.publish_content_tv,
                        false, userId, false);
                holder.publish_content_tv.setVisibility(View.VISIBLE);
            } else {
                String content = dynamicData.getContent();
                if (!TextUtils.isEmpty(content)) {
                    holder.publish_content_tv.setVisibility(View.VISIBLE);
                    holder.publish_content_tv.setText(content);
                } else {
                    holder.publish_content_tv.setVisibility(View.GONE);
                }
            }
            ActivityBo activityBo = dynamicData.getActivtyBo();
            if (activityBo != null) {
                String theme = activityBo.getTheme();
                // Keeps the first ten characters of each time, the date part of a value shaped
                // like YYYY-MM-DD hh:mm:ss, so the range reads as two dates joined by "~". A value
                // shorter than ten characters throws StringIndexOutOfBoundsException.
                String startTime = activityBo.getStartTime().substring(0, 10);
                String endTime = activityBo.getEndTime().substring(0, 10);
                String address = activityBo.getAddress();
                String picture = activityBo.getPicture();
                int count = activityBo.getCount();
                // The picture is requested as a 250 by 250 thumbnail, and only when its URL is
                // non-empty.
                if (!TextUtils.isEmpty(picture)) {
                    BaseApplication.sImageLoader.displayThumbnailImage(picture, holder.activity_image_iv,
                            250, 250);
                }
                holder.activity_name_tv.setText(theme);
                holder.activity_validity_time_tv.setText(startTime + "~" +endTime);
                holder.activity_address_tv.setText(address);
                String countString = String.format(mContext.getResources().getString(R.string.dynamic_join_activity_count), count);
                holder.activity_join_count.setText(countString);
                holder.activity_container_ll.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        Intent intent = new Intent(mContext, ActivityDetails.class);
                        intent.putExtra("type", 1);
                        // The activity id comes from the post's topic id, narrowed to int; shopId
                        // -1 marks the invitation case for the details screen.
                        intent.putExtra("activityId", (int)dynamicData.getTopicId());
                        intent.putExtra("shopId", -1);//活动邀约使用-1
                        mContext.startActivity(intent);
                    }
                });
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View item) {
                        NBSEventTrace.onClickEvent(item);
                        listener.onItemClicked(getPosition(dynamicData));
                    }
                });
            } else {
                // Without activity data both listeners are cleared, so a recycled row keeps no
                // click target from the post it showed before.
                holder.activity_container_ll.setOnClickListener(null);
                convertView.setOnClickListener(null);
            }
        }
        return convertView;
    }

    /**
     * Fills the parts both layouts share and creates, on each bind, like listeners that capture
     * this post and holder. The like box's checked state has to be set before its new listener is
     * attached, which getView makes possible by clearing the old listener first.
     */
    private void setGeneralParams(final MoxinDynamicData dynamicData, final DynamicHolder holder) {

        // The signed-in user's id as a String, compared with String.valueOf of numeric ids here
        // and in LikeOrCancle; it may be null.
        final String userId = BaseApplication.getInstance().getSSOUserId();
        //设置发帖用户信息
        User user = dynamicData.getUser();
        if (user != null) {
            final long id = user.getId();
            String avatar = user.getAvatar();
            String name = user.getName();
            int sex = user.getSex();

            holder.name_tv.setText(name);
            // A sex value of 0 shows the female icon to the right of the name, and any other value
            // shows the male icon.
            if (sex == 0) {
                holder.name_tv.setCompoundDrawables(null, null, femaleDrawable, null);
            } else {
                holder.name_tv.setCompoundDrawables(null, null, maleDrawable, null);
            }

            if (!TextUtils.isEmpty(avatar)) {
                BaseApplication.sImageLoader.displayThumbnailImage(avatar,
                        holder.avatar_iv, DisplayImageConfig.userLoginItemImageOptions,
                        DisplayImageConfig.headThumbnailSize,DisplayImageConfig.headThumbnailSize);
            } else {
                // Both branches set the same default head image, so without an avatar URL the sex
                // makes no difference.
                if (sex == 0) {
                    holder.avatar_iv.setImageResource(R.drawable.default_head);
                } else {
                    holder.avatar_iv.setImageResource(R.drawable.default_head);
                }
            }

            // Hides the chat button on the signed-in user's own posts. For example, userId "42"
            // and author id 42 hide it; a null userId leaves it visible.
            if (userId != null && userId.equals(String.valueOf(id))) {
                holder.talk_iv.setVisibility(View.GONE);
            } else {
                holder.talk_iv.setVisibility(View.VISIBLE);
            }

            // The id is stored boxed as a Long, which onClick unboxes for the avatar and name
            // cases.
            holder.avatar_iv.setTag(id);
            holder.name_tv.setTag(id);
            holder.avatar_iv.setOnClickListener(this);
            holder.name_tv.setOnClickListener(this);

            // The chat button carries the whole User, because goToChat needs more than the id.
            holder.talk_iv.setTag(user);
            holder.talk_iv.setOnClickListener(this);
        }
        String publishTime = dynamicHelper.getTime(dynamicData.getCreateTime());
        if (isCollection) { //因为是收藏帖子，需要在时间前加上 收藏于
            publishTime = mContext.getString(R.string.dynamic_collect_time) + " " + publishTime;
        }
        holder.publish_time_tv.setText(publishTime);

        //设置浏览人数
        MomentCount momentCount = dynamicData.getMomentCount();
        int viewCount = momentCount.getViewCount();
        holder.view_count_tv.setText(String.valueOf(viewCount));

        //设置距离
        //此距离是基于当前用户的距离
        boolean isNearby = dynamicData.isIsnearby();
        // The distance is shown only for nearby posts that have both coordinates; the post's
        // coordinates are strings and the user's come from the application.
        if (!isNearby || dynamicData.getLatitude() == null || dynamicData.getLongitude() == null) {
            holder.publish_distance_tv.setVisibility(View.GONE);
        } else {
            try {
                // A coordinate string that does not parse as a double ends in the
                // NumberFormatException handler, which hides the distance.
                double lo1 = Double.parseDouble(dynamicData.getLongitude());
                double la1 = Double.parseDouble(dynamicData.getLatitude());
                double lo2 = BaseApplication.getInstance().getLongitude();
                double la2 = BaseApplication.getInstance().getLatitude();
                try {
                    double distance = ToolsUtils.getDistance(lo1, la1, lo2, la2);
                    // The double is appended as Java prints it, so a result of 1.5 shows as
                    // "1.5km" and any digits the helper returns are all shown.
                    holder.publish_distance_tv.setText(distance + "km");
                    holder.publish_distance_tv.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    //当经纬度错误，返回异常时的处理
                    holder.publish_distance_tv.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
                holder.publish_distance_tv.setVisibility(View.GONE);
            }
        }

        // Local holder used only to read the post's starBo when the like area is set up below; its
        // other fields are never filled.
        class StarUtils {
            MoxinDynamicData.StarBo starBo;
            TextView like_people_tv;
            TextView like_plus_tv;
            CheckBox like_cb;
            LinearLayout like_people_container_ll;
            RelativeLayout like_heart_container_ll;
        }

        /*
         * 点赞相关
         */
        class LikeOrCancelAction implements View.OnClickListener {
            StarBo starBo;
            TextView like_plus_tv;
            long dynamicId;
            TextView like_people_tv;
            LinearLayout like_people_container_ll;
            RelativeLayout like_heart_container_ll;
            CheckBox like_cb;

            public void onClick(View item) {
                NBSEventTrace.onClickEvent(item);
                like_cb.setChecked(!like_cb.isChecked());
            };
        }
        // Updates the like state locally and sends the request. Checking puts the current user at
        // the front of the list, adds one to the count, marks the post starred and calls
        // doStarAction. Unchecking does the reverse, removing the user only when the list has
        // entries. Without a starBo only the starred flag and the request are handled.
        class LikeOrCancle implements OnCheckedChangeListener {
            MoxinDynamicData dynamicData;
            MoxinDynamicData.StarBo starBo;
            long dynamicId;
            TextView like_plus_tv;
            TextView like_people_tv;
            LinearLayout like_people_container_ll;
            DynamicHolder holder;
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a starBo there is no list or count to update, so only the post's starred
                // flag is changed and the request sent.
                if (starBo == null) {
                    dynamicData.setStar(isChecked);
                    if (isChecked) {
                        dynamicHelper.doStarAction(dynamicData.getId());
                    } else {
                        dynamicHelper.doUnStarAction(dynamicData.getId());
                    }
                    return;
                }
                List<MoxinDynamicData.User> users = starBo.getUsers();
                // A null user list is replaced by a new one here so the current user can be added
                // on checking.
                if (users == null) {
                    users = new ArrayList<MoxinDynamicData.User>();
                }
                if (isChecked) {
                    dynamicHelper.showStarAnim(holder.like_plus_tv);
                    MoxinDynamicData.User user = dynamicHelper.getMyInfo();
                    // The current user goes to index 0 so the newest liker is listed first, and
                    // the count rises by one. For example, a count of 4 becomes 5 and the text is
                    // rebuilt from the five users.
                    users.add(0, user);
                    starBo.setUsers(users);
                    starBo.setCount(starBo.getCount()+1);

                    dynamicData.setStar(true);
                    dynamicHelper.doStarAction(dynamicData.getId());
                } else {
                    // Unchecking removes list entries whose id, as a string, matches the signed-in
                    // id captured when the row was bound.
                    if (users != null && users.size() > 0) { //当users集大于0时进行删除操作
                        for(int i = 0; i < users.size(); i++) {
                            if (String.valueOf(users.get(i).getId()).equals(userId)) {
                                users.remove(i);
                            }
                        }
                        starBo.setUsers(users);
                    }
                    // The count drops by one whether or not a matching user was found. A count of
                    // 1 becomes 0, which hides the likers row and shows blank_view below.
                    starBo.setCount(starBo.getCount() - 1);
                    dynamicData.setStar(false);
                    dynamicHelper.doUnStarAction(dynamicData.getId());
                }
                int starCount = starBo.getCount();

                if (starCount > 0) {
                    if (users != null && users.size() > 0) {
                        // With users present the helper builds the liker names; with an empty list
                        // only the count is formatted into the string.
                        dynamicHelper.setLikeUsers(mContext, users, starCount, holder.like_people_tv);
                    }else{
                        String formatString = String.format(mContext.getString(R.string.moxin_like_user01), starCount);
                        holder.like_people_tv.setText(formatString);
                    }
                    holder.like_people_container_ll.setVisibility(View.VISIBLE);
                    holder.blank_view.setVisibility(View.GONE);
                } else {
                    holder.like_people_container_ll.setVisibility(View.GONE);
                    holder.blank_view.setVisibility(View.VISIBLE);
                }
            }
        }

        /*
         * 点赞者设置
         */
        StarUtils starUtils = new StarUtils();
        // Likers are shown only when starBo exists and its count is above 0; otherwise blank_view
        // takes the place of the likers row. The row's tag is the post id for the likers-list
        // click.
        StarUtils aStar = starUtils;
        aStar.starBo = dynamicData.getStarBo();
        if (aStar.starBo != null) {
            final StarBo starBo = aStar.starBo;
            holder.like_people_container_ll.setVisibility(View.VISIBLE);
            holder.blank_view.setVisibility(View.GONE);
            // getId is stored boxed as a Long, which onClick unboxes in the likers-list case.
            holder.like_people_container_ll.setTag(dynamicData.getId());
            holder.like_people_container_ll.setOnClickListener(this);
            List<User> starUsers = starBo.getUsers();
            int starCount = starBo.getCount();
            if (starCount > 0) {
                if (starUsers != null && starUsers.size() > 0) {
                    dynamicHelper.setLikeUsers(mContext, starUsers, starCount, holder.like_people_tv);
                } else {
                    String formatString = String.format(mContext.getString(R.string.moxin_like_user01), starCount);
                    holder.like_people_tv.setText(formatString);
                }
            } else { //当赞的人数小于1时直接隐藏点赞容器
                holder.like_people_container_ll.setVisibility(View.GONE);
                holder.blank_view.setVisibility(View.VISIBLE);
            }
        } else { //当starBo为空时
            holder.like_people_container_ll.setVisibility(View.GONE);
            holder.blank_view.setVisibility(View.VISIBLE);
        }
        /*
         * 点赞按钮事件设置
         */
        boolean isStar = dynamicData.isStar();
        // No listener is attached at this point, because getView cleared it or the view is new, so
        // restoring the state here sends no request.
        if (isStar) {
            holder.like_cb.setChecked(true);
        } else {
            holder.like_cb.setChecked(false);
        }

        // A fresh action object per bind, so the heart area flips the box of this row.
        LikeOrCancelAction starAction = new LikeOrCancelAction();
        LikeOrCancelAction aStarAction = starAction;
        aStarAction.starBo = dynamicData.getStarBo();
        aStarAction.dynamicId = dynamicData.getId();
        aStarAction.like_plus_tv = holder.like_plus_tv;
        aStarAction.like_people_tv = holder.like_people_tv;
        aStarAction.like_people_container_ll = holder.like_people_container_ll;
        aStarAction.like_heart_container_ll = holder.like_heart_container_ll;
        aStarAction.like_cb = holder.like_cb;
        holder.like_heart_container_ll.setOnClickListener(starAction);//点赞容器大的点击事件。实现与点赞按钮一样的效果

        // Attached after setChecked above; from here on, any change of the box by the user or the
        // heart area updates the post and calls the helper.
        LikeOrCancle changeStar = new LikeOrCancle();
        LikeOrCancle aChangeStar = changeStar;
        aChangeStar.starBo = dynamicData.getStarBo();
        aChangeStar.dynamicData = dynamicData;
        aChangeStar.dynamicId = dynamicData.getId();
        aChangeStar.like_plus_tv = holder.like_plus_tv;
        aChangeStar.like_people_tv = holder.like_people_tv;
        aChangeStar.like_people_container_ll = holder.like_people_container_ll;
        aChangeStar.holder = holder;
        holder.like_cb.setOnCheckedChangeListener(changeStar);

        /*
         * 评论设置
         */
        holder.comment_iv.setTag(dynamicData);
        holder.comment_iv.setOnClickListener(this);

        /*
         * 转发设置
         */
        holder.forward_iv.setTag(dynamicData); //设置转发的动态数据实体
        holder.forward_iv.setOnClickListener(this);

        /**
         * 更多操作设置
         */
        holder.more_iv.setTag(dynamicData);
        holder.more_iv.setOnClickListener(this);

        /*
         * 评论列表加载
         */

        List<CommentBos> commentBos = dynamicData.getCommentBos();
        // The count label uses the post's total comment count, which can exceed the number of
        // loaded comments.
        int commentCount = dynamicData.getCommentCount();
        holder.comment_count_tv.setText(String.valueOf(commentCount));
        if (commentBos != null && commentBos.size() > 0) {
            holder.comment_container_ll.setVisibility(View.VISIBLE);
            // The more-comments link appears when either the total or the loaded list exceeds
            // three. For example, a total of 5 with 3 loaded shows the link and lists those three.
            if (commentCount > 3 || commentBos.size() > 3) {
                holder.more_comment_container_ll.setVisibility(View.VISIBLE);
                holder.more_comment_tv.setTag(dynamicData);
                holder.more_comment_tv.setOnClickListener(this);
            } else {
                holder.more_comment_container_ll.setVisibility(View.GONE);
            }
            // subList keeps the first three comments as a view of the post's list, so the
            // displayed index of a comment equals its index in the full list.
            if (commentBos.size() > 3) {
                commentBos = commentBos.subList(0, 3);
            }

            // A new nested adapter per bind, given the post's current index; its spans use that
            // index for replies and deletes.
            DynamicCommentAdapter commentAdapter = new DynamicCommentAdapter(mContext, commentBos,
                    R.layout.item_textview, getPosition(dynamicData));
            holder.comment_listview.setAdapter(commentAdapter);
        } else {
            holder.comment_container_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Collects the resource values into the shared list and lets the image helper lay them out,
     * with a separate layout for forwarded images.
     */
    private void setPostImages(LinearLayout imageContainer, List<PostResourceBo> postResourceBo, boolean isForward) {
        postImages.clear();
        for (PostResourceBo bo : postResourceBo) {
            postImages.add(bo.getResourceValue());
        }
        // At most nine images are passed on. For example, 12 resources give the first 9 and the
        // last 3 are dropped.
        if (postImages.size() > 9) {//只显示图片，最大为九宫格，所有需要截取九位数据，超过九位数不显示
            postImages = postImages.subList(0, 9);
        }
        if (isForward) {
            imageUtils.showForwardImage(imageContainer, postImages, null);
        } else {
            imageUtils.showImage(imageContainer, postImages);
        }
    }

    /**
     * Looks up the views both layouts contain; the layout-specific views are found in getView
     * after this call.
     */
    private void findDynamicViews(View convertView, DynamicHolder holder) {
        holder.avatar_iv = (CircleImageView)convertView.findViewById(R.id.dynamic_avatar);
        holder.name_tv = (TextView)convertView.findViewById(R.id.dynamic_name);
        holder.talk_iv = (ImageView)convertView.findViewById(R.id.dynamic_talk);
        holder.publish_time_tv = (TextView)convertView.findViewById(R.id.dynamic_time);
        holder.publish_distance_tv = (TextView)convertView.findViewById(R.id.dynamic_distance);
        holder.view_count_tv = (TextView)convertView.findViewById(R.id.dynamic_view_count);
        holder.like_people_container_ll = (LinearLayout)convertView.findViewById(R.id.dynamic_like_people_container);
        holder.publish_content_tv = (TextView)convertView.findViewById(R.id.dynamic_content);
        holder.like_heart_container_ll = (RelativeLayout)convertView.findViewById(R.id.like_container);
        holder.like_cb = (CheckBox)convertView.findViewById(R.id.dynamic_like);
        holder.like_plus_tv = (TextView)convertView.findViewById(R.id.dynamic_like_one_plus);
        holder.comment_iv = (ImageView)convertView.findViewById(R.id.dynamic_comment);
        holder.forward_iv = (ImageView)convertView.findViewById(R.id.dynamic_forward);
        holder.more_iv = (ImageView)convertView.findViewById(R.id.dynamic_more);
        holder.like_people_tv = (TextView)convertView.findViewById(R.id.dynamic_like_people);
        holder.comment_container_ll = (LinearLayout)convertView.findViewById(R.id.dynamic_comment_area);
        holder.comment_count_tv = (TextView)convertView.findViewById(R.id.dynamic_comment_count);
        holder.comment_listview = (DrasaRelDisableScrollListView)convertView.findViewById(R.id.dynamic_comment_list);
        holder.more_comment_tv = (TextView)convertView.findViewById(R.id.dynamic_more_comment);
        holder.more_comment_container_ll = (LinearLayout)convertView.findViewById(R.id.dynamic_more_container);
        holder.blank_view = convertView.findViewById(R.id.white_blank);
    }

    /**
     * Stored as the row's tag. The image and forward fields are set only for the plain post layout
     * and the activity fields only for the activity layout; the rest come from findDynamicViews.
     */
    static class DynamicHolder {
        LinearLayout dynamic_image_container;
        LinearLayout comment_container_ll;
        CircleImageView avatar_iv;
        TextView name_tv;
        ImageView talk_iv;
        TextView publish_time_tv;
        TextView publish_distance_tv;

        TextView view_count_tv;

        TextView publish_location_tv, publish_content_tv;
        //转发
        LinearLayout forward_container_ll, forward_pic_ll;
        TextView forward_conetnt_tv;

        RelativeLayout like_heart_container_ll;

        CheckBox like_cb;
        TextView like_plus_tv;
        TextView comment_count_tv;
        ImageView comment_iv;
        ImageView forward_iv;
        ImageView more_iv;
        LinearLayout like_people_container_ll;
        TextView like_people_tv;
        DrasaRelDisableScrollListView comment_listview;
        TextView more_comment_tv;
        LinearLayout more_comment_container_ll;

        LinearLayout activity_container_ll;
        ImageView activity_image_iv;
        TextView activity_name_tv;
        TextView activity_validity_time_tv;
        TextView activity_address_tv;
        TextView activity_join_count;
        View blank_view;
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        MoxinDynamicData dynamicData = null;
        User postUser = null;
        switch(view.getId()) {
        case R.id.dynamic_avatar:
        case R.id.dynamic_name://名字
            // Avatar and name both carry the author's id as a Long, and both open the same
            // profile.
            long userId = (Long)view.getTag();
            dynamicHelper.goToPersonCenter(userId);
        break;
        case R.id.dynamic_talk://说话
            postUser = (User)view.getTag();
            dynamicHelper.goToChat(mContext, postUser);
        break;
        case R.id.dynamic_publish_location://定位
            MoxinDynamicData data = (MoxinDynamicData)view.getTag();
            dynamicHelper.goToMap(data);
        break;
        case R.id.dynamic_like_people_container://点赞者列表
            long postId2 = (Long)view.getTag();
            dynamicHelper.goToLikePersonActivity(mContext, postId2);
        break;
        case R.id.dynamic_comment://点击评论时直接打开软键盘进行发送
            dynamicData = (MoxinDynamicData)view.getTag();
            // The popup is opened first because that call creates reply_expression_cb, reply_et
            // and reply_bt on the first click. The post stored on the send button makes the next
            // send a top-level comment.
            openCommentDialog(view);

            reply_expression_cb.setChecked(false);
            reply_et.setHint(mContext.getString(R.string.moxin_say_something));
            reply_bt.setTag(dynamicData);
        break;
        case R.id.dynamic_forward://转发
            MoxinDynamicData forwardData = (MoxinDynamicData)view.getTag();
            // Forwarding a forward needs the forwarded post to be present; when it is missing a
            // short toast is shown (duration 0 is Toast.LENGTH_SHORT). Original posts are
            // forwarded directly.
            if (forwardData.getForwardId()!= 0) {
                if (forwardData.getForward()!=null) {
                    dynamicHelper.doForwardMoxin(forwardData);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.community_dynamic_was_deleted), 0).show();
                }

            } else {
                dynamicHelper.doForwardMoxin(forwardData);
            }
        break;
        case R.id.dynamic_more://更多操作
            MoxinDynamicData moreData = (MoxinDynamicData)view.getTag();
            // The listener receives a null view and the post.
            listener.onShowMoreClickListener(null, moreData);
        break;
        case R.id.dynamic_more_comment://查看更多评论，评论数大于3时显示
            MoxinDynamicData d = (MoxinDynamicData) view.getTag();
            listener.onMoreCommentClicked(d, getPosition(d));
        break;
        case R.id.reply_et://回复输入框。隐藏表情选择界面
            // Tapping the input unchecks the expression box and hides the emoticon panel so the
            // keyboard can take its place.
            reply_expression_cb.setChecked(false);
            expression_container_view.setVisibility(View.GONE);
        break;
        case R.id.reply_send_bt://发送按钮
            // Whitespace-only text trims to empty and sends nothing. The send button's tag picks
            // the action: a post sends a comment on it, a comment sends a reply to its author
            // within the post whose index reply_et carries.
            String replyContent = reply_et.getText().toString().trim();
            if (!TextUtils.isEmpty(replyContent) && canReply) {
                // The button is disabled while the request goes out and re-enabled 3000 ms later
                // by the delayed task below.
                reply_bt.setEnabled(false);
                Object obj = view.getTag();

                if (obj instanceof MoxinDynamicData) {
                    MoxinDynamicData replyData = (MoxinDynamicData) obj;
                    dynamicHelper.doCommentAction(replyData, null, null, replyContent);
                }
                if (obj instanceof CommentBos) {
                    CommentBos bo = (CommentBos) obj;
                    // Set by CommentClickSpan just before the reply popup opens, together with the
                    // comment stored on the send button.
                    int pos = (Integer) reply_et.getTag();
                    dynamicHelper.doCommentAction(dynamicDatas.get(pos), null, bo.getPublishUser(), replyContent);
                }

                // The text is cleared and the popup dismissed right after sending, before the
                // helper reports success.
                reply_et.setText("");
                if (replyPopWindow != null) {
                    replyPopWindow.dismiss();
                }
                reply_et.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (reply_bt != null) {
                            reply_bt.setEnabled(true);
                        }
                    }
                }, 3000);
            }
        break;
        }
    }

    /**是否要刷新整个列表数据
     * */
    public void notifyDataSetChanged(boolean refreshAll) {
        // Stores the flag and redraws; with false, rows that still show the same post keep their
        // image and forward blocks.
        this.refreshAll = refreshAll;
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; the next redraw, from any caller, uses it.
     */
    public void setRefreshFlag(boolean refreshAll) {
        this.refreshAll = refreshAll;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.reply_expression_cb) {
            if (isChecked) {
                expression_container_view.setVisibility(View.VISIBLE);
                inputManager.hideSoftInputFromWindow(buttonView.getWindowToken(), 0);
            } else {
                expression_container_view.setVisibility(View.GONE);
            }
        }
    }

    private void openCommentDialog(View view) {
        // Builds the popup on first use, shows it at the bottom of the window the clicked view
        // belongs to unless it is already up, then asks for the keyboard.
        if (replyPopWindow == null) {
            initReplayPopupWindow();
        }

        if (!replyPopWindow.isShowing()) {
            replyPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }

        // The 300 ms delay gives the popup time to be shown before the input is focused and the
        // keyboard requested.
        openKeyboard(new Handler(), 300);
    }

    //直接打开软键盘
    private void openKeyboard(Handler mHandler, int s) {
        // The Handler is created on the calling thread, here the UI thread of the click, so the
        // focus and keyboard calls run on it.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // showSoftInput leaves the keyboard up if it is already showing.
                reply_et.requestFocus();
                inputManager.showSoftInput(reply_et, 0);
            }
        }, s);
    }

    /**
     * Frees image helpers, drawables and the scratch list and drops the helper. After this,
     * binding a row or sending a comment would hit those null fields, so it belongs at the end of
     * the list's life. It also clears the shared image loader's memory cache, which other screens
     * use as well.
     */
    public void clearMemory() {
        if (imageUtils != null) {
            imageUtils.clearMemory();
            imageUtils = null;
        }

        if (commentFaceUtils != null) {
            commentFaceUtils.clearCache();
            commentFaceUtils = null;
        }

        maleDrawable = null;
        femaleDrawable = null;

        postImages.clear();
        postImages = null;

        dynamicHelper = null;

        BaseApplication.sImageLoader.clearMemoryCache();
        System.gc();
    }

    /**
     * Must be set before any row, more or more-comments click, since onClick and the row listeners
     * call it directly.
     */
    public void setOnDynamicItemClickListener(OnDynamicItemViewClickListener l) {
        this.listener = l;
    }

    /**
     * onItemClicked and onMoreCommentClicked get the post's index from getPosition at click time;
     * onShowMoreClickListener is called with a null view.
     */
    public interface OnDynamicItemViewClickListener {
        public void onItemClicked(int position);
        public void onShowMoreClickListener(View view, MoxinDynamicData data);
        public void onMoreCommentClicked(MoxinDynamicData data, int postion);
    }

    /**
     * The like state was already changed locally when the box was toggled, so nothing is done when
     * the request succeeds.
     */
    @Override
    public void doStarSuccess() {
    }

    @Override
    public void doUnStarSuccess() {

    }

    /**
     * Redraws with refreshAll false, so rows that still show the same post rebuild their comments
     * but keep their image and forward blocks.
     */
    @Override
    public void commentSuccess() {
        //评论成功后刷新列表数据
        notifyDataSetChanged(false);
    }

    /**
     * Shows one row per comment. convert builds HTML whose anchor hrefs are markers (publish_user,
     * reply_user, text), parses it, moves each link's range onto CommentClickSpan spans and adds
     * emoticons. The two builders are reused across rows and cleared at the start of each call.
     */
    public class DynamicCommentAdapter extends CommonAdapter<CommentBos> {
        private StringBuilder builder = new StringBuilder();
        private SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        private Context context;
        private int currentPos;

        public DynamicCommentAdapter(Context ct, List<CommentBos> mDatas, int itemLayoutId, int pos) {
            super(ct, mDatas, itemLayoutId);
            this.context = ct;
            currentPos = pos;
        }

        @Override
        public void convert(ViewHolder helper, CommentBos item) {
            TextView textview = helper.getView(R.id.comment_text_view);
            // Emptied first because the same builder served the previous row.
            builder.delete(0, builder.length());
            User publishUser = item.getPublishUser();
            User replyUser = item.getReplyUser();
            // A reply reads author, reply word, replied user, then ": content"; a plain comment
            // reads author then ": content". With neither user the HTML stays empty.
            if (replyUser != null && publishUser != null) {
                // Names and content are HTML-encoded so text such as "a<b" becomes "a&lt;b" and is
                // shown as typed instead of parsed as markup.
                builder.append("<a style=\"text-decoration:none;\" href='publish_user'>"+encode(publishUser.getName())+"</a>");
                builder.append("<a style=\"text-decoration:none;\" href='text'>" +
                        context.getString(R.string.rep_text)+"</a>");
                builder.append("<a style=\text-decoration:none;\" href='reply_user'>" +encode(replyUser.getName())+"</a>");
                builder.append("<a style=\"text-decoration:none;\" href='text'>: "+encode(item.getContent())+"</a>");
            } else if(publishUser != null) {
                builder.append("<a style=\text-decoration:none;\" href='publish_user'>" +encode(publishUser.getName())+"</a>");
                builder.append("<a style=\"text-decoration:none;\" href='text'>: "+encode(item.getContent())+"</a>");
            }

            textview.setText(Html.fromHtml(builder.toString()));
            // The trimmed plain text is what the new spans and emoticons are built on; the span
            // ranges come from the parsed text.
            String text = textview.getText().toString().trim();
            int len = text.length();
            // Setting a movement method makes the TextView keep its text as Spannable, which the
            // cast on the next line relies on, and lets the spans receive taps.
            textview.setMovementMethod(LinkMovementMethod.getInstance());
            Spannable spannable = (Spannable) textview.getText();
            URLSpan[] urlspan = spannable.getSpans(0, len, URLSpan.class);
            spanBuilder.clear();
            spanBuilder.clearSpans();
            spanBuilder.append(text);

            // Each parsed link becomes a CommentClickSpan over the same range, carrying its
            // marker, the post index and the comment's position. The last span ends one character
            // early: a last link spanning 3 to 7 is set from 3 to 6.
            for (int i = 0; i < urlspan.length; i ++) {
                URLSpan url = urlspan[i];
                CommentClickSpan urlSpan = new CommentClickSpan(context,
                        url.getURL(), textview, item , currentPos, getPosition(item));
                if (i != urlspan.length-1) {
                    spanBuilder.setSpan(urlSpan, spannable.getSpanStart(url),
                            spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spanBuilder.setSpan(urlSpan, spannable.getSpanStart(url),
                            (spannable.getSpanEnd(url)-1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Emoticon codes in the text are turned into images at 1.5 times scale on top of the
            // click spans.
            Spannable spanText = MoxinCommentFaceUtils.getSmiledText(context, text, 1.5f, spanBuilder);
            textview.setText(spanText);
        }

        private String encode(String value) {
            // String.valueOf turns a null value into the text "null" before encoding.
            return TextUtils.htmlEncode(String.valueOf(value));
        }
    }

    /**
     * Click target for one part of a comment, chosen by the href marker in content: user names
     * open profiles, any other part opens a reply or, on the signed-in user's own comment, a
     * delete menu.
     */
    public class CommentClickSpan extends ClickableSpan implements MenuItemClickListener{

        private String content;// 点击的超链接
        private Context mContext;
        private TextView textView;
        private CommentBos data;
        private int currPos;
        private int commentPosition;

        public CommentClickSpan(Context context, String cont, TextView tv, CommentBos item, int pos, int commPos) {
            this.mContext = context;
            content = cont;
            this.data = item;
            this.textView = tv;
            this.currPos = pos;
            this.commentPosition = commPos;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // Both user markers get the click color and every other part the title color, all
            // without underline.
            if (content.equals("publish_user")) {
                ds.setColor(mContext.getResources().getColor(R.color.text_color_click));
            } else if(content.equals("reply_user")) {
                ds.setColor(mContext.getResources().getColor(R.color.text_color_click));
            }else {
                ds.setColor(mContext.getResources().getColor(R.color.text_color_title));
            }
        }

        @Override
        public void onClick(View view) {
            NBSEventTrace.onClickEvent(view);
            if (content.equals("publish_user")) {//点击发布用户
                dynamicHelper.goToPersonCenter(data.getPublishUser().getId());
                // The TextView is made unclickable after a name opens a profile.
                textView.setClickable(false);
            } else if(content.equals("reply_user")) { //点击被回复用户
                dynamicHelper.goToPersonCenter(data.getReplyUser().getId());
                textView.setClickable(false);
            } else { //点击评论内容。
                /**
                 * 判断当前用户是否为发帖人。如果是弹出删除选项。如果不是显示回复弹窗
                 * */
                long myId = 0;
                try{
                    String userId = BaseApplication.getInstance().getSSOUserId();
                    myId = Long.parseLong(userId);
                }catch(Exception e){
                    e.printStackTrace();
                }
                long friendId = data.getPublishUser().getId();
                if (myId == friendId) {
                    showDeleteCommentMenu(data.getId());
                } else {
                    openCommentDialog(view);
                    reply_expression_cb.setChecked(false);
                    reply_et.setHint(mContext.getString(R.string.moxin_reply) + data.getPublishUser().getName());
                    // The post index goes on the input field and the comment on the send button;
                    // onClick's send case reads both to reply to that comment's author.
                    reply_et.setTag(currPos);
                    reply_bt.setTag(data);
                }
            }
        }

        /**
         * 显示删除评论菜单
         *
         * @param id
         */
        public void showDeleteCommentMenu(long id) {
            // The ActionSheet style is set on the shared context before the sheet is created; the
            // sheet has one item, delete, plus a cancel button.
            mContext.setTheme(R.style.ActionSheetStyleIOS7);
            ActionSheet menuView = new ActionSheet(mContext);
            menuView.setCancelButtonTitle(mContext.getString(com.evsarex.lib.R.string.cancel));
            menuView.addItems(mContext.getString(R.string.grout_delete_delete));
            menuView.setItemClickListener(this);
            menuView.setCancelableOnTouchMenuOutside(true);
            menuView.showMenu();
        }

        @Override
        public void onActionSheetItemClick(int itemPosition) {
            // Index 0 is the only item added, delete; any other index does nothing.
            switch (itemPosition) {
            case 0:
                //直接调用删除评论方法
                dynamicHelper.deleteComment(data.getId(), currPos, commentPosition);
            break;
            default:
            break;
            }
        }
    }

    @Override
    public void deleteCommentSuccess(int dynamicPos, int pos) {
        MoxinDynamicData dynamicData = dynamicDatas.get(dynamicPos);
        List<CommentBos> commentBos = dynamicData.getCommentBos();
        if (pos < commentBos.size()) {
            commentBos.remove(pos);
            dynamicData.setCommentCount(dynamicData.getCommentCount()-1);
        }

        notifyDataSetChanged(false);
    }
}
