/*
 * Shows a bottom-anchored dialog with four cyclic wheels for picking a start and an end time as
 * hour and minute. The constructor stores the initial values and sizes the window. onCreate then
 * inflates the layout, wires the cancel and OK buttons, and calls initData. initData sets up the
 * wheels and attaches listeners that copy each new selection into an int field. reAllValues reads
 * those fields back.
 */
package com.evsarex.view.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

/**
 * 通知风格
 */
public class WheelDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * mCurrentItem must be non-null. An empty array leaves all four selections at 0, and a
     * non-empty one must hold at least four entries: start hour, start minute, end hour, end
     * minute. The values are copied into fields here because initData attaches the change
     * listeners only after calling setCurrentItem, so the initial positions never reach the fields
     * through the listeners.
     */
    public WheelDialog(Context context, int[] mCurrentItem) {
        this(context, R.style.dialog_style);
        this.mCurrentItem = mCurrentItem;
        if (mCurrentItem.length != 0) {
            mStartTiem = mCurrentItem[0];
            mStart_minutes = mCurrentItem[1];
            mEndTime = mCurrentItem[2];
            mEndTime_minutes = mCurrentItem[3];
        }
        this.mContext = context;
        windowAttr();
    }

    public WheelDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Sizes the window to the full screen width and 0.6 of its height, anchored at the bottom; a
     * 1080x1920 display gives 1080x1152. mContext must be an Activity for the cast, so the
     * constructor assigns it before calling this. onCreate later calls setLayout with MATCH_PARENT
     * and WRAP_CONTENT, which replaces this width and height.
     */
    private void windowAttr() {
        Window win = getWindow();
        WindowManager m = getWindow().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager()
                .getDefaultDisplay().getMetrics(dm);
        android.view.WindowManager.LayoutParams p = new android.view.WindowManager.LayoutParams();
        p.x = 0;
        p.y = 0;
        p.width = dm.widthPixels; // 设置dialog宽度为屏幕宽度
        p.height = (int) (dm.heightPixels * 0.6); // 设置dialog高度为屏幕的0.6
        win.setAttributes(p);
        win.setWindowAnimations(R.style.mystyle);
        win.setGravity(Gravity.BOTTOM);
    }

    private Context mContext;
    public Button mCancle, mOK;
    public WheelView mStartView, mStartView_minutes, mEndView, mEndView_minutes;
    private int mCurrentItem[];
    private int mStartTiem, mStart_minutes, mEndTime, mEndTime_minutes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wheel);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        mCancle = (Button) findViewById(R.id.notice_cancle);
        mOK = (Button) findViewById(R.id.notice_ok);
        mCancle.setOnClickListener(this);
        mOK.setOnClickListener(this);
        initData();
    }


    private void initData() {
        mStartView = (WheelView) findViewById(R.id.notice_start_time);
        // Hours run from 0 to 23 and are padded to two digits, so 7 shows as "07"; cyclic lets the
        // wheel wrap from 23 back to 0.
        mStartView.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        mStartView.setCyclic(true);
        mStartView_minutes = (WheelView) findViewById(R.id.notice_start_time_minutes);
        mStartView_minutes.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mStartView_minutes.setCyclic(true);

        mEndView = (WheelView) findViewById(R.id.notice_end_time);
        mEndView.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        mEndView.setCyclic(true);
        mEndView_minutes = (WheelView) findViewById(R.id.notice_end_time_minutes);
        mEndView_minutes.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mEndView_minutes.setCyclic(true);
        if (mCurrentItem.length != 0) {
            mStartView.setCurrentItem(mCurrentItem[0]);
            mStartView_minutes.setCurrentItem(mCurrentItem[1]);
            mEndView.setCurrentItem(mCurrentItem[2]);
            mEndView_minutes.setCurrentItem(mCurrentItem[3]);
        }

        addChangeingListener(mStartView);
        addChangeingListener(mStartView_minutes);
        addChangeingListener(mEndView);
        addChangeingListener(mEndView_minutes);
    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.notice_cancle:
                doCancle();
                break;
            case R.id.notice_ok:
                doOk();
                break;

            default:
                break;
        }

    }

    public void doOk() {
    }

    /**
     * Returns a new array in the same order as the constructor input. It holds the latest value
     * each listener recorded, or the initial value for any wheel not yet moved.
     */
    public int[] reAllValues() {
        int[] allValues = new int[4];
        allValues[0] = mStartTiem;
        allValues[1] = mStart_minutes;
        allValues[2] = mEndTime;
        allValues[3] = mEndTime_minutes;
        return allValues;
    }

    public void doCancle() {
        this.dismiss();
    }

    /**
     * Each wheel gets its own listener object, but they share one body. That body finds the
     * changed wheel by comparing it with the four wheel fields and stores newValue in the matching
     * int field.
     */
    private void addChangeingListener(WheelView wv) {
        wv.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (mStartView.equals(wheel)) {
                    mStartTiem = newValue;
                } else if (mEndView.equals(wheel)) {
                    mEndTime = newValue;
                } else if (mStartView_minutes.equals(wheel)) {
                    mStart_minutes = newValue;
                } else if (mEndView_minutes.equals(wheel)) {
                    mEndTime_minutes = newValue;
                }

            }
        });
    }

}
