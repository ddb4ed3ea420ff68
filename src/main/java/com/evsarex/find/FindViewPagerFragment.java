/*
 * Hosts a two-page pager, with a topic page and ActivityFragment, under two title tabs and a
 * sliding cursor image. onCreateView runs the setup in order: find the views, measure the cursor
 * and set its start offset, build the pager, then attach tab listeners. The cursor distance per
 * page is computed from offset and bmpW when the page listener is created, so the image must be
 * measured before the pager is built. Tab taps move the pager, and page changes move the cursor,
 * show the chosen fragment and restyle the titles.
 */
package com.evsarex.find;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.topic.TopicFragment;
import com.evsarex.base.DrasarelBaseFragment;
import com.evsarex.find.adapter.FindFragmentAdapter;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;

/**
 * 类名:发现
 *
 * @Description 话题与活动两个页卡
 */
public class FindViewPagerFragment extends DrasarelBaseFragment {
    private int offset;// 动画图片偏移量
    /**
     * Page shown before the latest selection; onPageSelected animates the cursor from this page to
     * the new one.
     */
    private int currIndex;// 当前页卡编号
    private int bmpW;// 动画图片宽度
    // 选择标题
    private TextView tvTopic;
    private TextView tvActivity;
    // 页卡标签
    private ViewPager mPager;
    // Tab页面列表
    private ArrayList<Fragment> fragmentList;
    // 动画图片
    private ImageView selLine;
    /**
     * Is 1 until the first setSelectBg call, which only sets text sizes; every later call also
     * sets colours and runs the scale animations.
     */
    private int flag = 1;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.find_fragment_view);
        initView(getContentView());
        initImage();
        InitViewPager();
        initEvent();
    }

    private void initEvent() {
        tvTopic.setOnClickListener(new txListener(0));
        tvActivity.setOnClickListener(new txListener(1));
    }

    public void initView(View view) {
        tvTopic = (TextView) view.findViewById(R.id.tvTopic);
        tvActivity = (TextView) view.findViewById(R.id.tvActivity);
        selLine = (ImageView) view.findViewById(R.id.cursor);
        mPager = (ViewPager) view.findViewById(R.id.viewpager);
    }

    /**
     * 初始化动画
     */
    public void initImage() {
        // 动画图片宽度
        bmpW = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.select_line).getWidth();
        float scale = getResources().getDisplayMetrics().density;
        // Converts 120 dp to pixels with rounding, for example 240 at density 2.
        int w = (int) (120 * scale + 0.5f);
        // Centres the cursor within half of w: with w 240 and a 40-pixel image, offset is (120 -
        // 40) / 2 = 40, and one page step is 40 * 2 + 40 = 120.
        offset = (w / 2 - bmpW) / 2; // 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        selLine.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 初始化ViewPager
     */
    public void InitViewPager() {
        fragmentList = new ArrayList<Fragment>();
        Fragment btFragment = new TopicFragment();
        Fragment secondFragment = new ActivityFragment();
        fragmentList.add(btFragment);
        fragmentList.add(secondFragment);
        // Uses the child fragment manager, so the two pages belong to this fragment and not to the
        // hosting activity.
        mPager.setAdapter(new FindFragmentAdapter(getChildFragmentManager(), fragmentList));
        mPager.setCurrentItem(0);
        // First call while flag is 1: it enlarges the topic title and switches flag, so later
        // calls take the animated branch.
        setSelectBg(tvTopic, tvActivity);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 显示fragment
     *
     * @param position
     */
    public void showFragment(int position) {
        if (position >= 0 && position < fragmentList.size()) {
            // When the page is attached it is shown and its onResume called directly; otherwise
            // the whole pager is rebuilt with new fragment instances.
            if (fragmentList.get(position).isAdded()) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.show(fragmentList.get(position));
                ft.commitAllowingStateLoss();
                fragmentList.get(position).onResume();
            } else {
                InitViewPager();
            }
        }
    }

    /**
     * 显示选中的textview
     *
     * @param selTv
     */
    private void setSelectBg(TextView selTv, TextView unSelTv) {
        if (flag == 1) {
        	selTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        	unSelTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        	flag = 2;
        }else{
        	selTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        	// Both titles get the same size here, and the scale animations make the difference:
        	// the selected one grows from 0.8 to full size, and the other shrinks to 0.8 and stays
        	// there because fill-after is set.
        	unSelTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            selTv.setTextColor(getResources().getColor(R.color.color_purple));
            unSelTv.setTextColor(getResources().getColor(R.color.color_dark_gray));
            selTv.startAnimation(setMaxAnimation());
            unSelTv.startAnimation(setMinAnimation());
        }
    }

    /**
     * 导航按钮点击监听
     */
    public class txListener implements View.OnClickListener {
        /**
         * Page index this title opens; 0 for the topic tab and 1 for the activity tab.
         */
        private int index = 0;

        public txListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            mPager.setCurrentItem(index);
        }

    }

    /**
     * 导航选中之后改变页数
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Read once, when the listener is created, so initImage must run before InitViewPager.
         * Each page moves the cursor by offset * 2 + bmpW pixels, one tab width.
         */
        private int one = offset * 2 + bmpW;

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Moves the cursor from the old page's position to the new one; with a step of 120,
            // going from page 0 to 1 slides it from 0 to 120 pixels.
            Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
            if (currIndex != position) {
                // The fragment is shown only on a real change, but the cursor and titles are
                // refreshed even when the same page is selected again.
                showFragment(position);
            }
            currIndex = position;
            animation.setFillAfter(true);
            animation.setDuration(200);
            selLine.startAnimation(animation);
            // The topic title is styled as selected for page 0 and the activity title for any
            // other page.
            if (currIndex + 1 == 1) {
                setSelectBg(tvTopic, tvActivity);
            } else {
                setSelectBg(tvActivity, tvTopic);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    private ScaleAnimation setMaxAnimation() {
        // Grows from 80% to full size around the view's centre.
        ScaleAnimation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(200);
        return animation;
    }

    private ScaleAnimation setMinAnimation() {
        // Shrinks from full size to 80% around the view's centre.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(200);
        return animation;
    }

}
