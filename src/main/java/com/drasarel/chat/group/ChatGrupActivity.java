/*
 * Shows the signed-in user's group chats. onCreate asks the server for the room list. receive
 * saves the reply through ChatGroupManager and refills the list that the adapter draws from.
 * Tapping a row opens ChatActivity for that room. The list field is the only data behind both the
 * adapter and the click handler, so a row's position always indexes the same room. The single
 * request is cancelled in onDestroy.
 */
package com.drasarel.chat.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.chat.ChatActivity;
import com.drasarel.chat.group.bean.ChatGroupBean;
import com.drasarel.chat.group.bean.ChatGroupListBean;
import com.drasarel.chat.manager.ChatGroupManager;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's group chats: the list from the server (URLConfig.CHAT_GRUOP_LIST), also kept in the
 * local store (ChatGroupManager). A row opens the group's room (ChatActivity.EXTRA_GROUP).
 */
public class ChatGrupActivity extends DrasarelBaseActivity implements MXRequestCallBack {

    /**
     * The adapter gets this same list object, so it must be changed in place (clear/addAll);
     * assigning a new list would leave the adapter and the click lookups on the old one.
     */
    private List<ChatGroupBean.ChatGroupData> list = new ArrayList<ChatGroupBean.ChatGroupData>();
    private CommonAdapter<ChatGroupBean.ChatGroupData> adapter;
    private TextView emptyView;
    private MXBaseModel<ChatGroupListBean> model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_list);
        initEvents();
        model = new MXBaseModel<ChatGroupListBean>(this, ChatGroupListBean.class);
        // Each branch of receive calls dissmisLoading, so the spinner goes away whatever the
        // outcome.
        showLoading();
        model.httpJsonRequest(0, URLConfig.CHAT_GRUOP_LIST, null, this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.titleText)).setText(R.string.chat_group_list_title);
        emptyView = (TextView) findViewById(R.id.empty_chat_group);
        ListView listView = (ListView) findViewById(R.id.listview_chat_group);
        adapter = new CommonAdapter<ChatGroupBean.ChatGroupData>(this, list, R.layout.item_chat_group) {
            @Override
            public void convert(ViewHolder helper, ChatGroupBean.ChatGroupData item) {
                // A row shows only the room name; the id travels with the item when the row is
                // tapped.
                helper.setText(R.id.name_chat_group, item.getRoomName());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ChatGrupActivity.this, ChatActivity.class);
                // position indexes list directly because the adapter renders that same list.
                // ChatGroupData is Serializable, which lets it travel as an extra.
                intent.putExtra(ChatActivity.EXTRA_GROUP, list.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void receive(int httpStatusCode, Object data) {
        dissmisLoading();
        // There are three outcomes: a successful list, a server reply carrying an error code, or
        // anything else, which is treated as an HTTP failure.
        if (data instanceof ChatGroupListBean && ((ChatGroupListBean) data).isResult()) {
            ChatGroupListBean bean = (ChatGroupListBean) data;
            // The local store is written before the screen list is refreshed. On failure neither
            // changes, so rows from an earlier load stay.
            ChatGroupManager.insertGroupInfos(bean);
            list.clear();
            // A reply with no data clears the list, and the empty view is then shown.
            if (bean.getData() != null) {
                list.addAll(bean.getData());
            }
            adapter.notifyDataSetChanged();
        } else if (data instanceof MXBaseBean) {
            showResutToast(((MXBaseBean) data).getCode());
        } else {
            ShowUtil.showHttpRequestErrorResutToast(this, httpStatusCode, data);
        }
        // This runs after every branch, so a first load that fails shows the empty view.
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        model.cancelRequest();
        super.onDestroy();
    }
}
