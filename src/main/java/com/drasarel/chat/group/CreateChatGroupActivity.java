package com.drasarel.chat.group;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drasarel.chat.group.bean.ChatGroupBean;
import com.drasarel.chat.manager.ChatGroupManager;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.vellarex.evsarex.R;

import java.util.HashMap;

/**
 * Creates a group chat with the typed name (POST URLConfig.CHAT_GRUOP_CREATE, "roomName"); the new
 * room is stored (ChatGroupManager, update 402) and the screen closes.
 */
public class CreateChatGroupActivity extends DrasarelBaseActivity implements MXRequestCallBack {

    private EditText nameText;
    private MXBaseModel<ChatGroupBean> model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_chat_group);
        initEvents();
        model = new MXBaseModel<ChatGroupBean>(this, ChatGroupBean.class);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.titleText)).setText(R.string.chat_textview_title_4);
        nameText = (EditText) findViewById(R.id.et_group_name);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_group_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create();
            }
        });
    }

    private void create() {
        String name = nameText.getText().toString().trim();
        if (name.length() == 0) {
            ShowUtil.showToast(this, R.string.chat_group_name_empty);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("roomName", name);
        showLoading();
        model.httpJsonRequest(1, URLConfig.CHAT_GRUOP_CREATE, params, this);
    }

    @Override
    public void receive(int httpStatusCode, Object data) {
        dissmisLoading();
        if (data instanceof ChatGroupBean && ((ChatGroupBean) data).isResult()) {
            ChatGroupManager.insertGroup((ChatGroupBean) data, true);
            finish();
        } else if (data instanceof MXBaseBean) {
            showResutToast(((MXBaseBean) data).getCode());
        } else {
            ShowUtil.showHttpRequestErrorResutToast(this, httpStatusCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        model.cancelRequest();
        super.onDestroy();
    }
}
