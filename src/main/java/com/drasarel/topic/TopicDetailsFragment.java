/*
 * Shows one topic's posts in a pull-to-refresh list, optionally topped by a header with the
 * topic's description and picture, whose middle part is blurred into the header background. The
 * arguments bundle supplies the topic id, the sort mode and whether the header is shown. The first
 * load, pull-down, load-more, refresh() and a qualifying return from the detail screen all go
 * through getTopic, which sends mCurrentPage and merges the reply into mDatas. The shared fields
 * mCurrentPage and isRefresh are set before each getTopic call and read in its callback, which
 * steps the page back when a page brings nothing. setData builds the adapter once and only
 * notifies it afterwards.
 */
package com.drasarel.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.chat.ChatActivity;
import com.drasarel.chat.single.bean.ImUserBean;
import com.drasarel.chat.util.ChatUtil;
import com.drasarel.community.CommunityImageShowUtils;
import com.drasarel.login.ImageUtils;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.base.DrasarelBaseFragment;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.config.URLConfig;
import com.evsarex.home.page.DynamicDetailActivity;
import com.evsarex.home.page.DynamicGeneralHelper;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vellarex.evsarex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 话题详情页面
 */
public class TopicDetailsFragment extends DrasarelBaseFragment implements AdapterView.OnItemClickListener,
        DynamicGeneralHelper.OnStarActionListener {

    /**
     * Request code for the detail screen opened from a row; onActivityResult reloads only for
     * results carrying this code.
     */
    public static final int REQUEST_CODE_DYNAMIC_DETAIL = 111;
    private PullableListView mTopicbyLv;
    private PullToRefreshLayout refresh_layout;

    /**
     * Created on the first setData call over mDatas itself, so later edits to mDatas appear after
     * notifyDataSetChanged.
     */
    private CommonAdapter<TopicDetailsBean.TopicDetailsDynamic.TopicDynamicBean> adapter;

    private View header;
    /**
     * Backing list shared with the adapter: cleared only when isRefresh is set, otherwise each
     * page is appended.
     */
    private List<TopicDetailsBean.TopicDetailsDynamic.TopicDynamicBean> mDatas = new ArrayList<>();//动态列表
    /**
     * Lays a row's pictures out into its picture container; its memory is cleared in onDestroy.
     */
    private CommunityImageShowUtils imageUtils;
    /**
     * 1-based page sent as pageIndex; load-more raises it before the request, and the callback
     * lowers it again when that page fails or is empty, so the next load-more asks for the same
     * page.
     */
    private int mCurrentPage = 1;
    /**
     * Tells the callback whether to clear mDatas before adding the new page.
     */
    private boolean isRefresh = false;
    private ImageView iv_topic;
    private TextView tv_topic_details;
    private RelativeLayout rl_topic_details;
    /**
     * Built on the first getTopic call and reused; onDestroy and onDestroyView cancel its request
     * through it.
     */
    private MXBaseModel<TopicDetailsBean> mModel = null;
    private int isNewHot;//1：最新 2.最热
    private String topicId;//话题id
    /**
     * Scratch list reused by every row to collect that row's picture URLs before handing them to
     * imageUtils.
     */
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Handles starring and unstarring, the star animation and opening a user's profile for rows.
     */
    private DynamicGeneralHelper mDynamicCtrl;

    /**
     * Lets only the first successful reply fill the header, so later refreshes leave its text and
     * image alone.
     */
    private Boolean isFirst = true;
    /**
     * Starts true, but once an arguments bundle exists getBoolean yields false when the key is
     * absent, so callers must pass it to get the header.
     */
    private Boolean isDisplay = true;
    /**
     * Blurred header background, kept so onDestroy can recycle it.
     */
    private Bitmap backgroudBmp = null;
    /**
     * 话题图片加载完成回调
     */
    private ImageLoadingListener topicImageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            // Only a delivered bitmap reaches setBackGroud; failed or cancelled loads leave the
            // header background unchanged.
            if (bitmap != null) {
                setBackGroud(bitmap);
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The order matters: arguments must be read before initView, because isDisplay decides
        // whether the header exists, and both helpers must exist before getTopic because its
        // callback ends in setData, which uses them.
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_topic_details);
        getBundleParams();
        imageUtils = new CommunityImageShowUtils(getActivity(), true);
        mDynamicCtrl = new DynamicGeneralHelper(getActivity());
        initView();
        initEvents();
        getTopic();
    }

    private void getBundleParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Sort mode defaults to 1 when missing; topicId stays null when the key is absent and
            // is sent as such.
            isNewHot = bundle.getInt("isNewHot", 1);
            topicId = bundle.getString("topicId");
            isDisplay = bundle.getBoolean("isDisplay");
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 刷新
     */
    public void refresh() {
        // Public entry with the same effect as a pull-down: back to page 1, list replaced by the
        // reply.
        mCurrentPage = 1;
        isRefresh = true;
        getTopic();
    }

    protected void initView() {
        mTopicbyLv = (PullableListView) findViewById(R.id.topic_moxin_lv);
        refresh_layout = (PullToRefreshLayout) findViewById(R.id.topic_moxin_ll);
        mTopicbyLv.setPullToRefreshMode(0);
        // Without the header, iv_topic, tv_topic_details and rl_topic_details stay null; the
        // callback checks isDisplay before touching them, and setBackGroud is reached only through
        // the image listener registered there.
        if (isDisplay) {
            header = LayoutInflater.from(getActivity()).inflate(R.layout.topic_details_head, null);
            iv_topic = (ImageView) header.findViewById(R.id.iv_topic);
            tv_topic_details = (TextView) header.findViewById(R.id.tv_topic_details);
            rl_topic_details = (RelativeLayout) header.findViewById(R.id.rl_topic_details);
            // Added while the list has no adapter yet; on older platform levels ListView accepts
            // header views only before setAdapter, which happens later in setData.
            mTopicbyLv.addHeaderView(header);
        }
    }


    @SuppressLint("NewApi")
    private void setBackGroud(Bitmap bitmap) {
        // getResources needs the fragment attached, so a detached or finishing activity skips the
        // work.
        if (bitmap == null || (getActivity() == null || getActivity().isFinishing()))
            return;
        // The middle of the bitmap is cut out first, then handed to ImageUtils.doBlurAndBlackApha;
        // the result is kept in backgroudBmp so onDestroy can recycle it.
        backgroudBmp = ImageUtils.doBlurAndBlackApha(ImageCrop(bitmap), 20, true);
        System.gc();
        if (backgroudBmp != null) {
            // View.setBackground exists from level 16; older levels use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rl_topic_details.setBackground(new BitmapDrawable(getResources(), backgroudBmp));
            } else {
                rl_topic_details.setBackgroundDrawable(new BitmapDrawable(getResources(), backgroudBmp));
            }
        }
    }

    /**
     * Keeps the middle two thirds of the width and the middle half of the height; e.g. 300x200
     * gives ww=200, hh=100, retX=50, retY=50, the region x 50..250, y 50..150. With integer
     * division retX+ww never exceeds w, but widths or heights under 2 give a zero size, which
     * createBitmap rejects.
     */
    public static Bitmap ImageCrop(Bitmap bitmap) {
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();

        int ww = w * 2 / 3;
        int hh = h / 2;

        int retX = w / 6;
        int retY = h / 4;

        return Bitmap.createBitmap(bitmap, retX, retY, ww, hh, null, false);
    }

    protected void initEvents() {
        // Pull-down restarts at page 1 and replaces the list; load-more asks for the next page and
        // appends.
        refresh_layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                mCurrentPage = 1;
                isRefresh = true;
                getTopic();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                mCurrentPage++;
                isRefresh = false;
                getTopic();
            }
        });
    }

    /**
     * Chooses which indicator to stop from the page that was requested; the callback calls it
     * before stepping the page back, so it still sees that page.
     */
    private void setRefreshStatus() {
        if (mCurrentPage == 1) {
            refresh_layout.refreshFinish(PullToRefreshLayout.SUCCEED);
        } else {
            refresh_layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    /**
     * 获取话题详情页动态列表
     */
    private void getTopic() {
        // Request body: topic, sort mode, page and the app's country code.
        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put("topicId", topicId);
        hm.put("isNewHot", isNewHot);
        hm.put("pageIndex", mCurrentPage);
        hm.put("countryCode", BaseApplication.getInstance().getCountryCode());

        // Created lazily so the fragment has an activity for the model's context.
        if (mModel == null) {
            mModel = new MXBaseModel<>(getActivity(), TopicDetailsBean.class);
        }
        ((DrasarelBaseActivity) getActivity()).showLoading();
        // The model parses the reply into TopicDetailsBean and reports through receive with the
        // HTTP status.
        mModel.httpJsonRequest(0, String.format(URLConfig.TOPIC_DETAILS), hm, new MXRequestCallBack() {
            @Override
            public void receive(int httpStatusCode, Object data) {
                // The indicator and loading dialog are dismissed first, whatever the reply holds.
                setRefreshStatus();
                ((DrasarelBaseActivity) getActivity()).dissmisLoading();
                if (data != null && data instanceof TopicDetailsBean) {
                    TopicDetailsBean topicList = (TopicDetailsBean) data;
                    if (topicList.isResult()) {
                        // The header needs a successful reply and the header views, which exist
                        // only when isDisplay is set.
                        if (isFirst && isDisplay) {
                            tv_topic_details.setText(topicList.getData().getTopicBo().getTopicDesc());
                            BaseApplication.sImageLoader.displayImage(topicList.getData().getTopicBo().getTopicUrl(), iv_topic,
                                    DisplayImageConfig.getListOfUserPupupWindowDisplayImageOptions(150), topicImageLoadingListener);

                            isFirst = false;
                        }
                        // Clearing waits for the reply, so the old rows stay visible while a
                        // refresh is in flight.
                        if (isRefresh) {
                            mDatas.clear();
                        }

                        // An empty later page, e.g. page 3, lowers the counter to 2 and shows a
                        // toast, leaving the list as is; an empty page 1 takes the else branch and
                        // still builds the adapter.
                        if (mCurrentPage > 1 && topicList.getData().getDynamicList().size() == 0) {
                            mCurrentPage = mCurrentPage > 1 ? mCurrentPage - 1 : 1;
                            ShowUtil.showToast(getActivity(), R.string.no_more_data);
                        } else {
                            mDatas.addAll(topicList.getData().getDynamicList());
                            setData();
                        }
                    } else {
                        // A reply with a false result also steps the page back; on a refresh the
                        // list is emptied and setData shows it empty.
                        mCurrentPage = mCurrentPage > 1 ? mCurrentPage - 1 : 1;
                        if (isRefresh) {
                            mDatas.clear();
                        }
                        setData();
                    }
                } else {
                    // A missing or foreign reply steps the page back and shows an error toast for
                    // the status code; the list and adapter are untouched.
                    mCurrentPage = mCurrentPage > 1 ? mCurrentPage - 1 : 1;
                    ShowUtil.showHttpRequestErrorResutToast(getActivity(), httpStatusCode, data);
                }
            }
        });
    }

    /**
     * Builds the adapter on first call and binds each row in convert; later calls only notify it
     * of changes in mDatas.
     */
    public void setData() {
        if (adapter == null) {
            adapter = new CommonAdapter<TopicDetailsBean.TopicDetailsDynamic.TopicDynamicBean>(getActivity(), mDatas,
                    R.layout.item_topic_details_list) {
                @Override
                public void convert(ViewHolder helper, final TopicDetailsBean.TopicDetailsDynamic.TopicDynamicBean item) {

                    // Tapping the row opens the post's detail with post_type 2; getDynamicId must
                    // be a numeric string or parseLong throws.
                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            long dynamicId = Long.parseLong(item.getDynamicId());
                            Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
                            intent.putExtra("post_id", dynamicId);
                            intent.putExtra("post_type", 2);
                            startActivityForResult(intent, REQUEST_CODE_DYNAMIC_DETAIL);
                        }
                    });
                    //用户头像
                    String ivUrl = item.getHeadUrl();
                    // With no head URL the default drawable is used; getSex must then be non-null,
                    // since equals is called on it.
                    if (ivUrl != null && ivUrl.length() > 0) {
                        helper.setImageByUrl(R.id.face_iv, ivUrl, 120);
                    } else {
                        if (item.getSex().equals("1")) {
                            helper.setImageResource(R.id.face_iv, R.drawable.default_head);
                        } else {
                            helper.setImageResource(R.id.face_iv, R.drawable.default_head);
                        }
                    }
                    ImageView face_iv = (ImageView) helper.getView(R.id.face_iv);
                    TextView name_tv = (TextView) helper.getView(R.id.name_tv);

                    TextView time_tv = (TextView) helper.getView(R.id.time_tv);

                    MoreTextView dynamic_tv = (MoreTextView) helper.getView(R.id.dynamic_tv);

                    ImageView chat_iv = (ImageView) helper.getView(R.id.chat_iv);
                    //图片
                    LinearLayout imageContainerLl = (LinearLayout) helper.getView(R.id.moxin_pic_container);


                    //底下三个布局
                    RelativeLayout like_rl = (RelativeLayout) helper.getView(R.id.like_rl);
                    RelativeLayout Reply_rl = (RelativeLayout) helper.getView(R.id.Reply_rl);

                    TextView look_tv = (TextView) helper.getView(R.id.look_tv);
                    CheckBox like_iv = (CheckBox) helper.getView(R.id.like_iv);
                    TextView like_tv = (TextView) helper.getView(R.id.like_tv);
                    TextView Reply_tv = (TextView) helper.getView(R.id.Reply_tv);
                    TextView likeOnPlusTv = (TextView) helper.getView(R.id.moxin_like_one_plus);

                    //用户name
                    if (item.getUserName() != null && item.getUserName().length() > 0) {
                        name_tv.setText(String.valueOf(item.getUserName()));
                    }
                    //动态发布时间
                    if (item.getCreateTime() != null && item.getCreateTime().length() > 0) {
                        String publishTime = item.getCreateTime();
                        // getTime shortens the stored timestamp by how recent it is.
                        time_tv.setText(getTime(publishTime));
                    }

                    //动态描述
                    if (item.getDynamicContent() != null && item.getDynamicContent().length() > 0) {
                        // Hidden rows without text, shown again when recycled for a row with text.
                        dynamic_tv.setVisibility(View.VISIBLE);
                        dynamic_tv.setDesc(String.valueOf(item.getDynamicContent()));
                    } else {
                        dynamic_tv.setVisibility(View.GONE);
                    }

                    //浏览量
                    if (item.getBrowseCnt() != null && item.getBrowseCnt().length() > 0) {
                        look_tv.setText(String.valueOf(item.getBrowseCnt()));
                    }

                    //赞人数
                    if (item.getLikeCount() != null && item.getLikeCount().length() > 0) {
                        like_tv.setText(String.valueOf(item.getLikeCount()));
                    }

                    //回复数
                    if (item.getReviewCnt() != null && item.getReviewCnt().length() > 0) {
                        Reply_tv.setText(String.valueOf(item.getReviewCnt()));
                    }

                    //点赞状态
                    if (item.isLikeStatus()) {
                        // The checkbox mirrors the server's like state on every bind, so recycled
                        // rows never keep the previous post's state.
                        like_iv.setChecked(true);
                    } else {
                        like_iv.setChecked(false);
                    }

                    // Hidden first so a recycled row does not keep the previous post's pictures
                    // when this post has none.
                    imageContainerLl.setVisibility(View.GONE);
                    List<TopicDetailsBean.TopicDetailsDynamic.TopicDynamicBean.TopicDynamicPicBean> postResourceBos = item.getDynamicPicList();
                    if (postResourceBos != null && postResourceBos.size() > 0) {
                        // images is shared by all rows, so it is emptied before this row's URLs
                        // are added.
                        images.clear();
                        for (TopicDetailsBean.TopicDetailsDynamic.TopicDynamicBean.TopicDynamicPicBean bo : postResourceBos) {
                            images.add(bo.getPictrueUrl());
                        }
                        imageContainerLl.setVisibility(View.VISIBLE);
                        imageUtils.showImage(imageContainerLl, images);
                    }
                    // Name and avatar both open the poster's profile; a null user id does nothing,
                    // a non-numeric one makes parseLong throw.
                    name_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            NBSEventTrace.onClickEvent(arg0);
                            if (item.getUserId() != null) {
                                mDynamicCtrl.goToPersonCenter(Long.parseLong(item.getUserId()));
                            }
                        }
                    });

                    face_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            NBSEventTrace.onClickEvent(arg0);
                            if (item.getUserId() != null) {
                                mDynamicCtrl.goToPersonCenter(Long.parseLong(item.getUserId()));
                            }
                        }
                    });
                    // Chat is hidden on the logged-in user's own posts; the login bean must be
                    // loaded, and a null post user id counts as someone else.
                    if (BaseApplication.getInstance().getmLoginBean().getData().getUserId().equals(item.getUserId())) {
                        chat_iv.setVisibility(View.GONE);
                    } else {
                        chat_iv.setVisibility(View.VISIBLE);
                        chat_iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTrace.onClickEvent(v);
                                //进入聊天
                                new Intent(getApplicationContext(), ChatActivity.class);
                                // The chat target is built from the poster's id, name and avatar
                                // and opened from the app's last activity.
                                ImUserBean imUser = new ImUserBean();
                                imUser.setMxId(item.getUserId());
                                imUser.setName(item.getUserName());
                                imUser.setAvatar(item.getHeadUrl());
                                ChatUtil.gotoChatRoom(BaseApplication.getInstance().getLastActivity(), imUser);
                            }
                        });
                    }
                    like_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            // isChecked is the state after the tap toggled the box, so checked
                            // means a new like and unchecked an unlike.
                            onLikeButtonCheckListener(likeOnPlusTv, ((CheckBox) v).isChecked(), item);
                            if (((CheckBox) v).isChecked()) {
                                // The shown count is the displayed count plus or minus one, based on
                                // the new checkbox state. The count must be a numeric string, or
                                // parseInt throws.
                                like_tv.setText(Integer.parseInt(like_tv.getText().toString()) + 1 + "");
                            } else {
                                like_tv.setText(Integer.parseInt(like_tv.getText().toString()) - 1 + "");
                            }
                        }
                    });
                    like_rl.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            NBSEventTrace.onClickEvent(arg0);
                        }
                    });
                    // Same detail screen as the row tap, with come_for_comment set as well.
                    Reply_rl.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            NBSEventTrace.onClickEvent(arg0);
                            long dynamicId = Long.parseLong(item.getDynamicId());
                            Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
                            intent.putExtra("post_id", dynamicId);
                            intent.putExtra("post_type", 2);
                            intent.putExtra("come_for_comment", true);
                            startActivityForResult(intent, REQUEST_CODE_DYNAMIC_DETAIL);
                        }
                    });
                }

            };
            // Attached once; the header added in initView must precede this call.
            mTopicbyLv.setAdapter(adapter);
        } else {
            // mDatas is the adapter's own list, so notifying is enough to show appended or cleared
            // rows.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss"; today gives HH:mm (chars 11-16), yesterday the yesterday
     * label plus HH:mm, this year MM-dd HH:mm (chars 5-16), older years yyyy-MM-dd HH:mm (chars
     * 0-16). A string that fails to parse is returned unchanged.
     */
    public String getTime(String time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date date = sdf.parse(time);

            Date nowDay = new Date();
            Calendar yesterdayCal = Calendar.getInstance();
            yesterdayCal.setTime(nowDay);
            // Calendar subtraction rolls across month and year ends, so yesterday on the first of
            // a month is the previous month's last day.
            yesterdayCal.add(Calendar.DATE, -1);
            Date yesterday = yesterdayCal.getTime();
            // Compares year, month and day fields in the default time zone; time of day is
            // ignored.
            if ((date.getYear() == nowDay.getYear()) && (date.getMonth() == nowDay.getMonth())
                    && (date.getDate() == nowDay.getDate())) {
                time = time.substring(11, 16);
            } else if ((date.getYear() == yesterday.getYear()) && (date.getMonth() == yesterday.getMonth())
                    && (date.getDate() == yesterday.getDate())) {
                time = getString(R.string.yesterday) + time.substring(11, 16);
            } else if (date.getYear() == nowDay.getYear()) {
                time = time.substring(5, 16);
            } else {
                time = time.substring(0, 16);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * 动态点赞
     *
     * @param isChecked
     * @param data
     */
    public void onLikeButtonCheckListener(View view, boolean isChecked, TopicDetailsBean.TopicDetailsDynamic.TopicDynamicBean data) {
        // view must be a TextView, the overlay that the star animation plays on.
        TextView onePlusTv = (TextView) view;

        if (isChecked) {
            // The animation plays only when starring; both actions need a numeric dynamic id.
            mDynamicCtrl.showStarAnim(onePlusTv);
            mDynamicCtrl.doStarAction(Long.parseLong(data.getDynamicId()), data);
        } else {
            mDynamicCtrl.doUnStarAction(Long.parseLong(data.getDynamicId()), data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending page request so its callback does not reach a destroyed fragment.
        if (mModel != null) {
            mModel.cancelRequest();
        }
        // Recycled once and nulled so the check stays false on any later call.
        if (backgroudBmp != null && !backgroudBmp.isRecycled()) {
            backgroudBmp.recycle();
            backgroudBmp = null;
        }
        imageUtils.clearMemory();
        images.clear();
        System.gc();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also cancelled when only the view goes, since the callback touches list and header
        // views.
        if (mModel != null) {
            mModel.cancelRequest();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results count; for this request code the returned Intent must be non-null,
        // because its extras are read directly.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case (REQUEST_CODE_DYNAMIC_DETAIL): {
                    boolean isIgnore = data.getBooleanExtra("is_ignore", false);
                    // When the detail screen reports is_ignore, the list is reloaded from page 1
                    // and replaced.
                    if (isIgnore) {
                        mCurrentPage = 1;
                        isRefresh = true;
                        getTopic();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void doStarSuccess() {

    }

    @Override
    public void doUnStarSuccess() {

    }
}
