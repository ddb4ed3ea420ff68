/*
 * Shows the user's shaking history from a local per-user database, ten records at a time.
 * getDataFromeDb is the single loader. A zero mPageIndex replaces the list, which covers the first
 * load and pull-to-refresh; any other value appends the next batch for load more. An empty result
 * switches to the no-records view or shows a no-more-data toast. The title-bar clear button opens
 * a confirm dialog that wipes the in-memory list and the database and then disables itself.
 */
package com.drasarel.shaking;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.shaking.adapter.ShakingRecordAdapter;
import com.drasarel.shaking.bean.ShakingRecordData;
import com.drasarel.shaking.db.ShakingDBOperator;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShakingRecordActivity extends DrasarelBaseActivity implements View.OnClickListener {

    /**
     * Number of records requested from the database on every load.
     */
    public static final int PAGE_SIZE = 10;
    private List<ShakingRecordData> mShakingRecordData = new ArrayList<ShakingRecordData>();
    private ImageView mBack;
    private TextView mTitle, mClearBtn;
    private PullableListView mRefreshListView;
    private PullToRefreshLayout mRefreshLayout;
    /**
     * Set on the first pull-to-refresh and never reset. From then on every zero-offset load also
     * ends the refresh animation, while the first load in onCreate runs with it false.
     */
    private boolean isRefresh = false;
    /**
     * Holds the offset given to the database, not a page number: 0 means start over, otherwise it
     * equals the number of records already in the list.
     */
    private int mPageIndex = 0;
    private LinearLayout mNoShakingContainer;
    private ShakingRecordAdapter mShakingAdapter;
    private BaseDialog mConfirmDialog;
    private ShakingDBOperator mDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shaking_record);
        // Order matters: initEvents creates mDbHelper and the adapter that getDataFromeDb uses, so
        // loading comes last.
        initEvents();
        initClearRecordDialog();
        getDataFromeDb();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        mTitle = (TextView) findViewById(R.id.titleText);
        mTitle.setText(getString(R.string.shaking_record));
        mClearBtn = (TextView) findViewById(R.id.next);
        mClearBtn.setText(getString(R.string.shaking_record_clear));
        mClearBtn.setTextColor(getResources().getColor(R.color.text_color_title));
        mNoShakingContainer = (LinearLayout) findViewById(R.id.record_no_shaking_tips);

        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.shaking_refresh_layout);
        mRefreshListView = (PullableListView) findViewById(R.id.shaking_refresh_listview);
    }

    @Override
    protected void initEvents() {
        // getmLoginBean().getData() is used directly, so a logged-in user is needed when this
        // screen opens, and the records come from that user's database.
        String userId = BaseApplication.getInstance().getmLoginBean().getData().getUserId();
        mDbHelper = ShakingDBOperator.getInstance(this, userId);
        mBack.setOnClickListener(this);
        mClearBtn.setOnClickListener(this);
        mShakingAdapter = new ShakingRecordAdapter(this, mShakingRecordData);
        mRefreshListView.setAdapter(mShakingAdapter);
        mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                mPageIndex = 0;
                isRefresh = true;
                getDataFromeDb();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The size is read before loading, so with 20 records shown the query becomes
                // queryShakingInfos(20, 10).
                mPageIndex = mShakingRecordData.size();
                getDataFromeDb();
            }
        });
    }

    /**
     * 初始化清除记录的Dialog
     */
    private void initClearRecordDialog() {
        mConfirmDialog = new BaseDialog(this);
        mConfirmDialog.setMessage(getString(R.string.shaking_confirm_clear_record));
        mConfirmDialog.setButton1(getString(R.string.mx_selector_main_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mConfirmDialog.dismiss();
            }
        });
        mConfirmDialog.setButton2(getString(R.string.mx_selector_main_confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Memory and database are cleared together so the list and the stored records stay
                // in step; the empty tip is shown instead of reloading.
                mShakingRecordData.clear();
                mDbHelper.deleteAll();
                mShakingAdapter.notifyDataSetChanged();
                mRefreshLayout.setVisibility(View.GONE);
                mNoShakingContainer.setVisibility(View.VISIBLE);
                unEnableClearButton();
                mConfirmDialog.dismiss();
            }
        });
        mConfirmDialog.setButton1Background(R.drawable.bg_button_dialog_1);
        mConfirmDialog.setButton2Background(R.drawable.bg_button_dialog_2);
    }

    /**
     * 将清除按钮置灰
     */
    @SuppressWarnings("deprecation")
    protected void unEnableClearButton() {
        // Nothing in this class enables the button again, so it stays greyed and disabled for the
        // rest of this activity's life.
        mClearBtn.setTextColor(getResources().getColor(R.color.text_color_no_click));
        mClearBtn.setEnabled(false);
    }

    /**
     * 获取格式化的日期
     */
    public String getStringTime(Date date) {
        // A new formatter is made on each call, using year-month-day and 24-hour time in the
        // default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * 从数据库中获取数据并返回
     */
    private void getDataFromeDb() {
        List<ShakingRecordData> shakingInfos = mDbHelper.queryShakingInfos(mPageIndex, PAGE_SIZE);
        if (mPageIndex == 0) {
            // Ends the pull-down animation only on a refresh, since the first load never started
            // one.
            if (isRefresh) {
                mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
            mShakingRecordData.clear();
            // An empty first batch disables clearing, shows the empty tip and returns early; the
            // list was already cleared just above, so the adapter simply shows nothing.
            if (shakingInfos == null || shakingInfos.size() < 1) {
                unEnableClearButton();
                mNoShakingContainer.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
                return;
            } else {
                mNoShakingContainer.setVisibility(View.GONE);
            }
        } else {
            // The load-more indicator is finished first, even when nothing new comes back.
            mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            if (shakingInfos == null || shakingInfos.size() == 0) {
                Toast.makeText(this, getString(R.string.shaking_no_more_data), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Reached only with a non-empty batch, either on top of a just-cleared list or after the
        // rows already shown.
        mShakingRecordData.addAll(shakingInfos);
        mShakingAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next:
                // Stops a second show while the confirm dialog is already up.
                if (mConfirmDialog != null && !mConfirmDialog.isShowing()) {
                    mConfirmDialog.show();
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog window does not outlive the activity.
        if (mConfirmDialog != null) {
            mConfirmDialog.dismiss();
            mConfirmDialog = null;
        }
    }
}
