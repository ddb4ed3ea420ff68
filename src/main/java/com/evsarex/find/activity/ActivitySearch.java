/*
 * Lets the user pick activity search filters (category, date and an "other" option) from three
 * grids and sends the choice to subscribers as a RefreshEvent on the default EventBus. initData
 * fills the grids, puts an "all" entry first among the categories and restores earlier choices
 * from UserInfo. Grid taps go through ItemClickListener, which updates the filter values and
 * clears isClear. Clear resets everything to defaults; confirm then either removes the cached
 * choices or builds a UserInfo holding them, posts the event and closes. The activity registers
 * with the EventBus in onCreate and unregisters in onDestroy.
 */
package com.evsarex.find.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.find.activity.bean.ActivityTypeListBean;
import com.evsarex.find.adapter.PublicSearchAdapter;
import com.evsarex.find.custom.MyGridView;
import com.evsarex.find.custom.ParamsUtils;
import com.evsarex.find.custom.RefreshEvent;
import com.evsarex.lib.utils.TelephoneUtil;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.lib.volley.UserInfo;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 活动搜索页面
 * 
 */
public class ActivitySearch extends DrasarelBaseActivity implements View.OnClickListener, MXRequestCallBack {
    private MyGridView gvType; // 活动类别
    private String[] typeList = null;
    private MyGridView gvTime; // 日期
    private String[] timeList = null;
    private MyGridView gvOther; // 其他
    private String[] otherList = null;
    private Button btnClearCondition, btnConfirm;

    private PublicSearchAdapter typeAdapter, timeAdapter, otherAdapter;

    /**
     * Selected category position, where 0 is the "all" entry added at the front.
     */
    private int activityTypeId = 0;
    /**
     * Selected position in the activity_time array.
     */
    private int activityTime = 0;
    /**
     * The "other" choice is stored as grid position plus 1; 2 is the default when nothing is
     * highlighted.
     */
    private int type = 1;
    /**
     * Confirm shows a toast instead of posting while this is false. initData sets it to true, so
     * confirm works even before any tap.
     */
    private boolean flag = false;

    private MXBaseModel<ActivityTypeListBean> activityTypeModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_activity_search);
        EventBus.getDefault().register(this);
        initData();
        initEvents();
    }

    // 活动类型列表
    private void requestActivityTypeData() {
        String nation = TelephoneUtil.GetCountryID(ActivitySearch.this);
        if (nation == null || nation.length() < 1)
            nation = "CN";
        activityTypeModel = new MXBaseModel<ActivityTypeListBean>(ActivitySearch.this, ActivityTypeListBean.class);
        Map<String, Object> mParams = ParamsUtils.setActivityTypeListParams(nation);
        activityTypeModel.httpJsonRequest(0, URLConfig.ACTIVITY_TYPE_URL, mParams, ActivitySearch.this);
    }

    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.titleText);
        tvTitle.setText(getResources().getString(R.string.search_activity));
        gvType = (MyGridView) findViewById(com.evsarex.lib.R.id.gridView);
        gvTime = (MyGridView) findViewById(R.id.gvTime);
        gvOther = (MyGridView) findViewById(R.id.gvOther);
        btnClearCondition = (Button) findViewById(R.id.btnClearCondition);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
    }

    private void initData() {
        // The categories are copied into a list so "all" can be inserted at index 0. This shifts
        // every category by one: the first array entry ends up at position 1.
        String[] newTypeList = getResources().getStringArray(R.array.activity_type);
        timeList = getResources().getStringArray(R.array.activity_time);
        otherList = getResources().getStringArray(R.array.activity_other);
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < newTypeList.length; i++) {
            list.add(newTypeList[i]);
        }
        list.add(0, getString(R.string.activity_type_1)); // “全部”放至第一位
        // The size-1 array only sets the element type; toArray returns an array as long as the
        // list.
        typeList = list.toArray(new String[1]);

        typeAdapter = new PublicSearchAdapter(this, typeList, null, true);
        gvType.setAdapter(typeAdapter);

        timeAdapter = new PublicSearchAdapter(this, timeList, null, true);
        gvTime.setAdapter(timeAdapter);

        otherAdapter = new PublicSearchAdapter(this, otherList, null, false);
        gvOther.setAdapter(otherAdapter);

        // 将缓存中获取到的选项显示至页面
        flag = true;
        // A cached value of -1 means no stored choice, so the first cell is highlighted and 0 is
        // used.
        int cacheActTypeId = UserInfo.getInstance(this).getActTypeId();
        if (cacheActTypeId != -1) {
            activityTypeId = cacheActTypeId;
            typeAdapter.setSeclection(activityTypeId);
        } else {
            typeAdapter.setSeclection(0);
            activityTypeId = 0;
        }
        int cacheActTimeId = UserInfo.getInstance(this).getActTimeId();
        if (cacheActTimeId != -1) {
            activityTime = cacheActTimeId;
            timeAdapter.setSeclection(activityTime);
        } else {
            timeAdapter.setSeclection(0);
            activityTime = 0;
        }
        int cacheActOtherId = UserInfo.getInstance(this).getActOtherId();
        // A cached value of 1 is treated like no choice: nothing is highlighted and type falls
        // back to 2. Otherwise the stored value maps back to grid position type - 1, so 3
        // highlights position 2.
        if (cacheActOtherId != -1 && cacheActOtherId != 1) {
            type = cacheActOtherId;
            otherAdapter.setSeclection(type - 1);
        } else {
            otherAdapter.setSeclection(-1);
            type = 2;
        }
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.back).setOnClickListener(this);
        btnClearCondition.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // The kind number 1, 2 or 3 tells the shared listener class which grid and which field a
        // tap updates.
        gvType.setOnItemClickListener(new ItemClickListener(1));
        gvTime.setOnItemClickListener(new ItemClickListener(2));
        gvOther.setOnItemClickListener(new ItemClickListener(3));
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.btnClearCondition: // 清除条件
            // Clearing resets the highlighted cells and the field values here. The cache is
            // reset when confirm is pressed.
            typeAdapter.setSeclection(0);
            timeAdapter.setSeclection(0);
            otherAdapter.setSeclection(-1);
            activityTypeId = 0;
            activityTime = 0;
            type = 2;
            isClear = true;
            break;
        case R.id.btnConfirm:
            // After a clear, the posted event carries the defaults 0, 0 and 2; otherwise it
            // carries the current selections.
            if (flag) {
                if (isClear) {
                    UserInfo.getInstance(this).removeActCache();
                    activityTypeId = 0;
                    activityTime = 0;
                    type = 2;
                } else {
                    UserInfo saveUserInfo = new UserInfo();
                    saveUserInfo.setActTypeId(activityTypeId);
                    saveUserInfo.setActTimeId(activityTime);
                    saveUserInfo.setActOtherId(type);
                }
                EventBus.getDefault().post(new RefreshEvent(false, activityTypeId, activityTime, type));
                finish();
            } else {
                ShowUtil.showToast(ActivitySearch.this, getString(R.string.activity_seach_none));
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void receive(int httpStatusCode, Object data) {
    }

    /**
     * Set to true by clear and back to false by any later grid tap, so clearing and then picking
     * again keeps the new pick instead of removing the cache.
     */
    private boolean isClear = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * One listener class serves all three grids; the index fixed at construction decides which
     * field a tap changes.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        private int index;

        public ItemClickListener(int kind) {
            index = kind;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (index) {
            case 1: // 活动类别
                // Cells whose label is an empty string ignore taps, so they never become a
                // selection.
                if (!typeList[position].equals("")) {
                    activityTypeId = position;
                    typeAdapter.setSeclection(position);
                    flag = true;
                    isClear = false;
                }
                break;
            case 2: // 日期
                if (!timeList[position].equals("")) {
                    activityTime = position;
                    timeAdapter.setSeclection(position);
                    flag = true;
                    isClear = false;
                }
                break;
            case 3: // 其他
                if (!otherList[position].equals("")) {
                    // The "other" choice is stored one-based: position 0 gives type 1 and position
                    // 1 gives type 2.
                    type = position + 1;
                    otherAdapter.setSeclection(position);
                    flag = true;
                    isClear = false;
                }
                break;
            }
        }

    }

}
