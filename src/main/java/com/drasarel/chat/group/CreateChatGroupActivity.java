/*
 * Creates a group chat from a typed name and the ticked friends. onCreate fetches the friends and
 * turns each into an IMUserBase row in the list the select adapter shows. The create button checks
 * the name, joins the ids of ticked items and posts them. receive saves the new room and closes
 * the screen. The friends list is shared by the fans callback, the adapter and create(), so it is
 * refilled in place. Each of the two models has its own request, and both are cancelled on
 * destroy.
 */
package com.drasarel.chat.group;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.chat.IMUserBase;
import com.drasarel.chat.IMUserSelectAdapter;

import com.drasarel.chat.group.bean.ChatGroupBean;
import com.drasarel.chat.manager.ChatGroupManager;
import com.drasarel.friend.FansBean;
import com.drasarel.friend.FansListBean;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Creates a group chat with the typed name and the ticked friends (POST URLConfig.CHAT_GRUOP_CREATE,
 * "roomName", "participants" as comma-joined ids; the friends come from URLConfig.FANS); the new
 * room is stored (ChatGroupManager, update 402) and the screen closes.
 */
public class CreateChatGroupActivity extends DrasarelBaseActivity implements MXRequestCallBack {

    private EditText nameText;
    private MXBaseModel<ChatGroupBean> model;
    private MXBaseModel<FansListBean> friendsModel;
    /**
     * This is the adapter's backing list. create() reads each item's isChecked from it, so ticks
     * live on these objects.
     */
    private List<IMUserBase> friends = new ArrayList<IMUserBase>();
    private IMUserSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_chat_group);
        initEvents();
        model = new MXBaseModel<ChatGroupBean>(this, ChatGroupBean.class);
        friendsModel = new MXBaseModel<FansListBean>(this, FansListBean.class);
        // The friends reply has its own callback, separate from this activity's receive, so it
        // never reaches the create handling. Any reply that is not a successful FansListBean
        // leaves the list unchanged and shows no message.
        friendsModel.httpJsonRequest(0, spliceURL(URLConfig.FANS), null, new MXRequestCallBack() {
            @Override
            public void receive(int httpStatusCode, Object data) {
                if (data instanceof FansListBean && ((FansListBean) data).isResult()) {
                    friends.clear();
                    for (FansBean fan : ((FansListBean) data).getData()) {
                        IMUserBase user = new IMUserBase();
                        // The numeric fan id becomes text here because participants are sent as a
                        // comma-joined string; for example, id 42 becomes "42".
                        user.setId(String.valueOf(fan.getId()));
                        user.setName(fan.getName());
                        user.setAvatarUrl(fan.getPhotoUrl());
                        // A friend with no catalog is filed under "#", so every row has one.
                        user.setCatalog(fan.getCatalog() == null ? "#" : fan.getCatalog());
                        friends.add(user);
                    }
                    // This relies on initView having created adapter before the reply arrives.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.titleText)).setText(R.string.chat_textview_title_4);
        nameText = (EditText) findViewById(R.id.et_group_name);
        adapter = new IMUserSelectAdapter(this, friends, true);
        ((ListView) findViewById(R.id.listview_group_friends)).setAdapter(adapter);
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
        // The name is trimmed, so a name of only spaces counts as empty and is refused with a
        // toast.
        String name = nameText.getText().toString().trim();
        if (name.length() == 0) {
            ShowUtil.showToast(this, R.string.chat_group_name_empty);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("roomName", name);
        StringBuilder participants = new StringBuilder();
        for (IMUserBase friend : friends) {
            if (friend.isChecked()) {
                // The comma goes in only once something has been appended; for example, ticked ids
                // 12 and 7 give "12,7". With nothing ticked, an empty string is still sent.
                participants.append(participants.length() == 0 ? "" : ",").append(friend.getId());
            }
        }
        params.put("participants", participants.toString());
        showLoading();
        // Every tap that passes the name check sends a new create request on the same model.
        model.httpJsonRequest(1, URLConfig.CHAT_GRUOP_CREATE, params, this);
    }

    @Override
    public void receive(int httpStatusCode, Object data) {
        dissmisLoading();
        // Only a successful reply saves the room and closes the screen. Errors show a toast and
        // keep the name and ticks, so the user can try again.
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
        // The friends request may still be pending when the screen closes, so it is cancelled
        // along with the create request.
        friendsModel.cancelRequest();
        super.onDestroy();
    }
}
