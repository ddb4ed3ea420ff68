/*
 * Lists people found by shaking near the user. onCreate reads a city or country code from the
 * launching intent and binds the list view to an adapter over mShakingPeopleData. It then sends
 * one JSON request carrying that code plus the application's longitude and latitude. The callback
 * appends the returned people to the same list and refreshes the adapter. A row tap looks the
 * person up by position in that list and opens their profile page.
 */
package com.drasarel.shaking;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.personal.FriendsCenterActivity;
import com.drasarel.shaking.bean.ShakingPeopleBean;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.view.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShakingPeopleActivity extends DrasarelBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra key for the city or country code; callers must use this key for the code to
     * reach the request.
     */
    public static final String CITY_COUNTRY_CODE = "city_country_code";
    private ImageView mBack;
    private TextView mTitle;
    /**
     * Shared by the adapter and onItemClick, so a row position indexes this list directly. It is
     * only appended to, never replaced, so the adapter keeps the same reference.
     */
    List<ShakingPeopleBean.ShakingPeople> mShakingPeopleData = new ArrayList<ShakingPeopleBean.ShakingPeople>();
    /**
     * 摇到的好友的ListView
     */
    private ListView mShakingPeopleLv;
    /**
     * 摇到好友的适配器
     */
    private ShakingPeopleAdapter mShakingAdapter;
    /**
     * 城市国家Code
     */
    private String cityCountryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shaking_people);
        // Must run before getShakingFriends, which puts cityCountryCode straight into the request
        // parameters.
        getIntentParams();
        // initEvents uses mBack and mShakingPeopleLv, so initView must have run before this call.
        initEvents();
        getShakingFriends();
    }

    private void getIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the key is absent, and the null is then sent as the
            // code parameter.
            cityCountryCode = intent.getStringExtra(CITY_COUNTRY_CODE);
        }
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        mTitle = (TextView) findViewById(R.id.titleText);
        mTitle.setText(getString(R.string.shaking_people));
        mShakingPeopleLv = (ListView) findViewById(R.id.shaking_people_lv);
    }

    @Override
    protected void initEvents() {
        mBack.setOnClickListener(this);
        mShakingPeopleLv.setOnItemClickListener(this);
        mShakingAdapter = new ShakingPeopleAdapter(this, mShakingPeopleData, R.layout.item_shaking_people);
        mShakingPeopleLv.setAdapter(mShakingAdapter);
    }

    /**
     * 获取摇到的好友
     */
    private void getShakingFriends() {
        MXBaseModel<ShakingPeopleBean> model = new MXBaseModel<ShakingPeopleBean>(this, ShakingPeopleBean.class);
        Map<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("cityCountryCode", cityCountryCode);
        mParams.put("longitude", BaseApplication.getInstance().getLongitude());
        mParams.put("latitude", BaseApplication.getInstance().getLatitude());
        // The host comes from mHelper's "shaking_domain" value, so only the path is fixed here.
        String url = String.format("http://%s/mo_shake/m2/shake/friends", mHelper.getString("shaking_domain"));
        model.httpJsonRequest(0, url, mParams, new MXRequestCallBack() {

            @Override
            public void receive(int httpStatusCode, Object data) {
                // A status of -1 or a null body ends in the server error toast; a body of any type
                // other than ShakingPeopleBean is ignored without a message.
                if (httpStatusCode == -1 || data == null) {
                    showResutToast("mx_server_error");
                } else if (data instanceof ShakingPeopleBean) {
                    ShakingPeopleBean people = (ShakingPeopleBean) data;
                    setData(people.getData());
                }

            }
        });
    }

    /**
     * 设置列表数据
     */
    private void setData(List<ShakingPeopleBean.ShakingPeople> data) {
        // A null list leaves the rows as they are. A non-null one is appended, not swapped in, so
        // a second call would show both batches.
        if (data != null) {
            mShakingPeopleData.addAll(data);
            mShakingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    public class ShakingPeopleAdapter extends CommonAdapter<ShakingPeopleBean.ShakingPeople> {

        /**
         * Both icons are loaded once per adapter and shared by every row. Bounds are set from the
         * minimum size because setCompoundDrawables draws a drawable only within bounds already
         * set on it.
         */
        private Drawable maleDrawable;
        private Drawable femaleDrawable;

        public ShakingPeopleAdapter(Context context, List<ShakingPeopleBean.ShakingPeople> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
            if (maleDrawable == null) {
                maleDrawable = ShakingPeopleActivity.this.getResources().getDrawable(R.drawable.ic_per_man);
                maleDrawable.setBounds(0, 0, maleDrawable.getMinimumWidth(), maleDrawable.getMinimumHeight());
            }
            if (femaleDrawable == null) {
                femaleDrawable = ShakingPeopleActivity.this.getResources().getDrawable(R.drawable.ic_per_female);
                femaleDrawable.setBounds(0, 0, femaleDrawable.getMinimumWidth(), femaleDrawable.getMinimumHeight());
            }
        }

        @Override
        public void convert(ViewHolder helper, ShakingPeopleBean.ShakingPeople item) {
            CircleImageView avatarImg = helper.getView(R.id.shaking_avatar_img);
            TextView nameTv = helper.getView(R.id.shaking_name);
            TextView distanceTv = helper.getView(R.id.shaking_distance);
            String avatar = item.getAvatar();
            String name = item.getNickName();
            int sex = item.getSex();
            double distance = item.getDistance();
            nameTv.setText(name);
            // Only sex 0 gets the female icon; every other value, including unknown ones, gets the
            // male icon.
            if (sex == 0) {
                nameTv.setCompoundDrawables(null, null, femaleDrawable, null);
            } else {
                nameTv.setCompoundDrawables(null, null, maleDrawable, null);
            }

            // A non-empty avatar URL loads a thumbnail sized headThumbnailSize on both sides; an
            // empty one falls back to default_head, which both sex branches set alike.
            if (!TextUtils.isEmpty(avatar)) {
                BaseApplication.sImageLoader.displayThumbnailImage(avatar, avatarImg, DisplayImageConfig.userLoginItemImageOptions, DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
            } else {
                if (sex == 0) {
                    avatarImg.setImageResource(R.drawable.default_head);
                } else {
                    avatarImg.setImageResource(R.drawable.default_head);
                }

            }
            // The raw double is appended, so 120.5 shows as "120.5m" and 80 shows as "80.0m".
            distanceTv.setText(distance + "m");
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Positions past the end of the data list are ignored rather than passed to get, which
        // would throw.
        if (mShakingPeopleData != null && position < mShakingPeopleData.size()) {
            ShakingPeopleBean.ShakingPeople shakingPeople = mShakingPeopleData.get(position);
            Intent intent = new Intent(this, FriendsCenterActivity.class);
            // The numeric evsarexId is passed as a string under the "SSO_userid" key.
            intent.putExtra("SSO_userid", String.valueOf(shakingPeople.getEvsarexId()));
            startActivity(intent);
        }
    }
}
