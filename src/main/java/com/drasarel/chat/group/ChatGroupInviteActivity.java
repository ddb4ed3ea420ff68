/*
 * Reads the room id and invitation key from the intent, fetches the room once to show its name,
 * and sends the key when the join button is pressed. On success it fetches the room a second time
 * in joined mode, which stores the answer instead of showing it. The screen then closes without
 * waiting for that second answer.
 */
package com.drasarel.chat.group;

import android.os.Bundle;
import android.view.View;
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
 * Joins the group chat "roomid" with its invitation key "invite" (from an invitation message or a
 * group QR code), whose name it shows (CHAT_GRUOP_BASE). The join goes to
 * URLConfig.CHAT_GRUOP_ADD_MEMBER (POST, "key"); the joined room is then fetched again and stored
 * (ChatGroupManager, update 402).
 */
public class ChatGroupInviteActivity extends DrasarelBaseActivity {

    private String roomId;
    private String key;
    private MXBaseModel<MXBaseBean> joinModel;
    /**
     * Built on the application context, unlike joinModel, and used for both fetches, including the
     * one started just before finish().
     */
    private MXBaseModel<ChatGroupBean> roomModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getIntent().getStringExtra("roomid");
        key = getIntent().getStringExtra("invite");
        setContentView(R.layout.activity_chat_group_invite);
        initEvents();
        joinModel = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
        roomModel = new MXBaseModel<ChatGroupBean>(getApplicationContext(), ChatGroupBean.class);
        // The value false makes this first fetch only fill in the room's name.
        fetchRoom(false);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.titleText)).setText(R.string.chat_group_invite_title);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_group_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                join();
            }
        });
    }

    private void join() {
        // Without a room id there is no address to join; a missing key is not checked and goes out
        // as null.
        if (roomId == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("key", key);
        showLoading();
        // Method 1 with the key under "key"; the room id fills the URL.
        joinModel.httpJsonRequest(1, String.format(URLConfig.CHAT_GRUOP_ADD_MEMBER, roomId), params, new MXRequestCallBack() {
            @Override
            public void receive(int httpStatusCode, Object data) {
                dissmisLoading();
                if (data instanceof MXBaseBean && ((MXBaseBean) data).isResult()) {
                    ShowUtil.showToast(ChatGroupInviteActivity.this, R.string.chat_group_join_success);
                    // Started before finish(), so the group is stored in a callback that runs
                    // after the screen has closed; in joined mode that callback never touches the
                    // views.
                    fetchRoom(true);
                    finish();
                } else if (data instanceof MXBaseBean) {
                    showResutToast(((MXBaseBean) data).getCode());
                } else {
                    ShowUtil.showHttpRequestErrorResutToast(ChatGroupInviteActivity.this, httpStatusCode, data);
                }
            }
        });
    }

    /** Fetches the room (CHAT_GRUOP_BASE): before joining its name is shown, once joined it is stored. */
    private void fetchRoom(final boolean joined) {
        roomModel.httpJsonRequest(0, String.format(URLConfig.CHAT_GRUOP_BASE, roomId), null, new MXRequestCallBack() {
            @Override
            public void receive(int httpStatusCode, Object data) {
                // joined is tested first, so a joined fetch never writes to the closed screen's
                // view; a failed answer is ignored in both modes.
                if (joined && data instanceof ChatGroupBean && ((ChatGroupBean) data).isResult()) {
                    ChatGroupManager.insertGroup((ChatGroupBean) data, true);
                } else if (data instanceof ChatGroupBean && ((ChatGroupBean) data).isResult()) {
                    ((TextView) findViewById(R.id.tv_group_invite_room)).setText(((ChatGroupBean) data).getData().getRoomName());
                }
            }
        });
    }
}
