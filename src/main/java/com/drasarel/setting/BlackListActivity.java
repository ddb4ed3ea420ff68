/*
 * Shows the user's blacklist and lets each entry be removed. onCreate shows the spinner and
 * requests the list; a successful reply is appended to list and passed to setData, which builds
 * the CommonAdapter on first use and only notifies it after that. Each row's remove button calls
 * removeBlack with the row position and the entry id. When the server confirms, that position is
 * removed from list and setData refreshes the view. Failed results show the server code through
 * showResutToast, and missing or unexpected data shows a generic toast.
 */
package com.drasarel.setting;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.friend.FriendsRelationCtrl;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 黑名单管理
 */
public class BlackListActivity extends DrasarelBaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView title;
    private ListView listview_blacklist;

    private FriendsRelationCtrl ctrl;
    /**
     * Created on the first successful fetch; setData and removeBlack assume it already exists.
     */
    private ArrayList<BlacklistBean.BlacklistData> list;
    /**
     * Placeholder layout shown instead of the list when the list is empty.
     */
    private RelativeLayout inital;
    private CommonAdapter<BlacklistBean.BlacklistData> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        showLoading();
        getBlackList();
    }

    private void getBlackList() {
        HashMap<String, Object> hm = new HashMap<String, Object>();
        MXBaseModel<BlacklistBean> mMXBaseModel =
                new MXBaseModel<BlacklistBean>(getApplicationContext(), BlacklistBean.class);
        mMXBaseModel.httpJsonRequest(0, URLConfig.GET_BLACK_LIST, hm, new MXRequestCallBack() {
            @Override
            public void receive(int httpStatusCode, Object data) {

                // The spinner is hidden half a second after the reply arrives, using a Handler
                // created inside this callback, rather than at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dissmisLoading();
                    }
                }, 500);

                // Null data and a reply that is not a BlacklistBean both show the same generic
                // server-error toast.
                if (null != data) {
                    if (data instanceof BlacklistBean) {
                        BlacklistBean bean = (BlacklistBean) data;
                        if (bean.isResult()) {
                            if (list == null) {
                                list = new ArrayList<BlacklistBean.BlacklistData>();
                            }
                            // Entries are appended rather than replaced, so a second fetch adds to
                            // what is already shown.
                            list.addAll(bean.getData());
                            setData();
                        } else {
                            showResutToast(bean.getCode());
                        }
                    } else {
                        ShowUtil.showToast(BlackListActivity.this, R.string.mx_server_string_null);
                    }
                } else {
                    ShowUtil.showToast(BlackListActivity.this, R.string.mx_server_string_null);
                }
            }
        });
    }

    /**
     * Relies on initView having set listview_blacklist and inital. An empty list hides the
     * ListView and shows the placeholder. The first call builds the adapter; later calls only
     * notify it of changes.
     */
    protected void setData() {
        if (list.size() == 0) {
            listview_blacklist.setVisibility(View.GONE);
            inital.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {

            adapter = new CommonAdapter<BlacklistBean.BlacklistData>(this, list, R.layout.item_blacklist) {

                @Override
                public void convert(ViewHolder helper, final BlacklistBean.BlacklistData item) {
                    helper.setText(R.id.name_item_blacklist, item.getName());
                    helper.setImageByUrl(R.id.avatar_item_blacklist, item.getAvatar());
                    // The position is captured when the row is bound and passed to removeBlack,
                    // which removes that index from list after the server confirms.
                    final int position = helper.getPosition();
                    helper.setonClick(R.id.remove_item_blacklist, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            removeBlack(position, item.getId());
                        }
                    });

                }
            };

            listview_blacklist.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void removeBlack(final int position, long id) {
        showLoading();
        HashMap<String, Object> hm = new HashMap<String, Object>();
        MXBaseModel<MXBaseBean> mMXBaseModel = new MXBaseModel<MXBaseBean>(getApplicationContext(), MXBaseBean.class);
        // The entry id is formatted into the FANS_BLACK URL; the request body stays empty.
        mMXBaseModel.httpJsonRequest(3, String.format(URLConfig.FANS_BLACK, id), hm, new MXRequestCallBack() {

            @Override
            public void receive(int httpStatusCode, Object data) {
                // Unlike the fetch, this reply hides the spinner immediately.
                dissmisLoading();
                if (null != data) {
                    if (data instanceof MXBaseBean) {
                        MXBaseBean bean = (MXBaseBean) data;
                        if (bean.isResult()) {
                            ShowUtil.showToast(BlackListActivity.this, R.string.chat_listdialog_delete_success);
                            Log.d("weyko", "removeBlack-position--------" + position);
                            // The index removed is the one captured when the row was bound;
                            // setData follows so the adapter redraws the remaining rows.
                            list.remove(position);
                            setData();
                        } else {
                            showResutToast(bean.getCode());
                        }
                    } else {
                        ShowUtil.showToast(BlackListActivity.this, R.string.mx_server_string_null);
                    }
                } else {
                    ShowUtil.showToast(BlackListActivity.this, R.string.mx_server_string_null);
                }

            }
        });

    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.titleText);
        title.setText(R.string.setting_blacklist);
        mBack.setOnClickListener(this);
        inital = (RelativeLayout) findViewById(R.id.initial);
        listview_blacklist = (ListView) findViewById(R.id.listview_blacklist);
    }

    /**
     * No listeners are set here; initView sets the back button's listener.
     */
    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
