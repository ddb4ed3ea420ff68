/*
 * Shows one topic card on the home screen: its name, review count, thumbnail, and one line that
 * cycles through the topic's recent dynamic entries. setDatas has to run before the view is
 * created, because onCreateView calls setData, which reads those fields. setData shows entry 0 and
 * schedules a MyTask on the shared Timer. On each tick the task posts message 1 to mHandler, which
 * advances id with next() and calls updateText. isShow, set by onResume and cleared by onPause,
 * holds the cycling while the fragment is paused.
 */
package com.drasarel.topic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseFragment;
import com.evsarex.find.activity.bean.HomeTopicBean;
import com.evsarex.view.RollTextView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Configured through setDatas rather than a Bundle, so its data lives only in this instance's
 * fields.
 */
@SuppressLint("ValidFragment")
public class TopicHomeItemFragment extends DrasarelBaseFragment {
    private HomeTopicBean.DynamicListBean mDynamicListBean;
    private TextView nameTextView;
    private TextView countTextView;
    private RollTextView descTextView2;
    private TextSwitcher descTextView1;
    private ImageView topicImageView;
    private LinearLayout topicRelativeLayout;
    /**
     * Style switch: 0 gives the color_10 name colour and the RollTextView line, while 1 gives the
     * black name and the TextSwitcher line.
     */
    private int showType;
    /**
     * Index of the dynamic entry on screen; it starts at 0 and is advanced only by next() in the
     * handler.
     */
    private int id = 0;
    /**
     * False while paused; both the timer task and the handler check it, so ticks during a pause
     * neither send nor apply a change.
     */
    private boolean isShow = true;
    /**
     * Static, so one Timer is shared by every instance. Each instance keeps at most one task on
     * it and cancels only that task when destroyed.
     */
    private static Timer timer = null;
    /**
     * This instance's only task on the shared Timer, replaced in setData and cancelled in
     * onDestroy.
     */
    private MyTask mTask;

    public void setDatas(HomeTopicBean.DynamicListBean dynamicListBean, int type) {
        mDynamicListBean = dynamicListBean;
        showType = type;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.item_home_topic_list);
        initView();
        initEvents();
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        isShow = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isShow = false;
    }

    protected void initView() {
        nameTextView = (TextView) findViewById(R.id.item_topicName_tv);
        countTextView = (TextView) findViewById(R.id.item_count_tv);
        descTextView1 = (TextSwitcher) findViewById(R.id.item_topicDesc_tv1);
        descTextView2 = (RollTextView) findViewById(R.id.item_topicDesc_tv2);

        // Each view the switcher creates is a single-line grey 12dp TextView that ends in an
        // ellipsis; the TextSwitcher holds two of them and swaps them on setText.
        descTextView1.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(getActivity());
                tv.setMaxLines(1);
                tv.setMaxEms(18);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setTextColor(Color.GRAY);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                return tv;
            }
        });
        topicImageView = (ImageView) findViewById(R.id.item_topic_iv);
        topicRelativeLayout = (LinearLayout) findViewById(R.id.item_topic_rl);
    }

    protected void initEvents() {
        topicRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Opens the details screen only for a bean with a non-zero topicId, which is
                // passed as a String together with the name.
                if (mDynamicListBean != null && mDynamicListBean.getTopicId() != 0) {
                    Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
                    intent.putExtra("topicId", mDynamicListBean.getTopicId() + "");
                    intent.putExtra("topicName", mDynamicListBean.getTopicName());
                    startActivity(intent);
                }
            }
        });
    }

    public void setData() {
        if (null != mDynamicListBean) {
            // The name and its colour are applied only when the name is non-empty.
            if (mDynamicListBean.getTopicName() != null && !"".equals(mDynamicListBean.getTopicName()) && mDynamicListBean.getTopicName().length() > 0) {
                if (showType == 0) {
                    nameTextView.setTextColor(getActivity().getResources().getColor(R.color.color_10));
                } else {
                    nameTextView.setTextColor(getActivity().getResources().getColor(R.color.color_black));
                }
                nameTextView.setText(mDynamicListBean.getTopicName());
            }
            List<HomeTopicBean.DynamicList> dynamicContent = mDynamicListBean.getDynamicList();
            // The timer is started only for a non-empty list, which also keeps updateText from
            // indexing an empty one.
            if (null != dynamicContent && dynamicContent.size() > 0) {
                if (timer == null) {
                    timer = new Timer();
                }
                // The first tick fires after 5000 ms, then one every 5000 ms, so entry 0 is shown
                // for a full period before id moves from 0 to 1.
                if (mTask != null) {
                    // Cancelling the old task first keeps a repeated setData from leaving two
                    // tasks running for this instance.
                    mTask.cancel();
                }
                mTask = new MyTask();
                timer.scheduleAtFixedRate(mTask, 5000, 5000);
                if (showType == 0) {
                    // Line text is name + "：" + content, or just the content when the name is
                    // null, or the name plus home_none_content when the content is empty; with
                    // neither content nor name the view keeps its text.
                    if (!TextUtils.isEmpty(dynamicContent.get(0).getDynamicContent())) {
                        if (dynamicContent.get(0).getName() != null) {
                            descTextView2.setText(dynamicContent.get(0).getName() + "：" + dynamicContent.get(0).getDynamicContent());
                        } else {
                            descTextView2.setText(dynamicContent.get(0).getDynamicContent());
                        }
                    } else if (dynamicContent.get(0).getName() != null) {
                        descTextView2.setText(dynamicContent.get(0).getName() + getString(R.string.home_none_content));
                    }
                    descTextView2.next();
                } else if (showType == 1) {
                    // Fade-in and fade-out make later setText calls from updateText cross-fade
                    // between the switcher's two views.
                    descTextView1.setInAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                    descTextView1.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));

                    if (!TextUtils.isEmpty(mDynamicListBean.getDynamicList().get(0).getDynamicContent())) {
                        if (mDynamicListBean.getDynamicList().get(0).getName() != null) {
                            descTextView1.setText(mDynamicListBean.getDynamicList().get(0).getName() + "：" + mDynamicListBean.getDynamicList().get(0).getDynamicContent());
                        } else {
                            descTextView1.setText(mDynamicListBean.getDynamicList().get(0).getDynamicContent());
                        }
                    } else if (mDynamicListBean.getDynamicList().get(0).getName() != null) {
                        descTextView1.setText(mDynamicListBean.getDynamicList().get(0).getName() + getString(R.string.home_none_content));
                    }
                }
            }
            // Same cap as the topic list: above 9999 shows topic_count_max, otherwise the count
            // goes between the two count strings.
            if (mDynamicListBean.getReviewCnt() > 9999) {
                countTextView.setText(getResources().getString(R.string.topic_count_max));
            } else {
                countTextView.setText(getString(R.string.topic_count_1) + mDynamicListBean.getReviewCnt() + getString(R.string.topic_count_2));
            }

            // The thumbnail is loaded only for a non-empty URL; otherwise the ImageView keeps what
            // it showed.
            if (mDynamicListBean.getTopicHomeUrl() != null && !mDynamicListBean.getTopicHomeUrl().equals("")) {
                BaseApplication.sImageLoader.displayThumbnailImage(mDynamicListBean.getTopicHomeUrl(), topicImageView, 240, 240);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        // Stops only this instance's task; other instances keep using the static Timer.
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    /**
     * Runs on the Timer's background thread, so it only posts a message and leaves the view work
     * to mHandler.
     */
    private class MyTask extends TimerTask {
        @Override
        public void run() {
            if (isShow) {
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, so handleMessage,
     * and with it the view updates, runs there rather than on the Timer thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    // Checked again because a message sent just before onPause can be handled
                    // after it.
                    if (isShow) {
                        id = next();
                        updateText();
                    }
                    break;
            }
        }
    };

    /**
     * Wraps past the end: with 3 entries, id 2 gives 3, which is above 2, so 3 - 3 = 0; with a
     * single entry it returns 0 every time.
     */
    private int next() {
        int num = 0;
        num = id + 1;
        if (num > mDynamicListBean.getDynamicList().size() - 1) {
            num -= mDynamicListBean.getDynamicList().size();
        }
        return num;
    }

    /**
     * Renders entry id with the same text rules as setData; showType 0 writes to the RollTextView
     * and every other value to the TextSwitcher.
     */
    private void updateText() {
        if (isShow) {
            if (showType == 0) {
                if (!TextUtils.isEmpty(mDynamicListBean.getDynamicList().get(id).getDynamicContent())) {
                    if (mDynamicListBean.getDynamicList().get(id).getName() != null) {
                        descTextView2.setText(mDynamicListBean.getDynamicList().get(id).getName() + "：" + mDynamicListBean.getDynamicList().get(id).getDynamicContent());
                    } else {
                        descTextView2.setText(mDynamicListBean.getDynamicList().get(id).getDynamicContent());
                    }
                } else if (mDynamicListBean.getDynamicList().get(id).getName() != null) {
                    descTextView2.setText(mDynamicListBean.getDynamicList().get(id).getName() + getString(R.string.home_none_content));
                }
            } else {
                if (!TextUtils.isEmpty(mDynamicListBean.getDynamicList().get(id).getDynamicContent())) {
                    if (mDynamicListBean.getDynamicList().get(id).getName() != null) {
                        descTextView1.setText(mDynamicListBean.getDynamicList().get(id).getName() + "：" + mDynamicListBean.getDynamicList().get(id).getDynamicContent());
                    } else {
                        descTextView1.setText(mDynamicListBean.getDynamicList().get(id).getDynamicContent());
                    }
                } else if (mDynamicListBean.getDynamicList().get(id).getName() != null) {
                    descTextView1.setText(mDynamicListBean.getDynamicList().get(id).getName() + getString(R.string.home_none_content));
                }
            }
        }
    }
}
