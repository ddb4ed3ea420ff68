/*
 * Shows a menu of chat or group actions and returns the chosen action to whatever started it, as
 * an activity result code. The "type" extra decides which items become visible. The activity
 * finishes after any tap on an item or on the root view, and on back.
 */
package com.drasarel.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

public class ActionMenuActivity extends DrasarelBaseActivity implements View.OnClickListener {
    /**
     * Codes 1 to 6 stay clear of RESULT_OK (-1) and RESULT_CANCELED (0), so closing without a
     * choice is always told apart from a picked item.
     */
    public static final int RESULT_START_CHAT = 0x01;
    public static final int RESULT_ADD_USER = 0x02;
    public static final int RESULT_GROUP_MEMBER_ADD = 0x03;
    public static final int RESULT_GROUP_NAME_EDIT = 0x04;
    public static final int RESULT_GROUP_MEMBER_DELETE = 0x05;
    public static final int RESULT_GROUP_DELETE = 0x06;
    private TextView mMenuStartChat;
    private TextView mMenuAddUser;
    private TextView mMenuAddGroupMember;
    private TextView mMenuEditGroupName;
    private TextView mMenuDeleteUser;
    private TextView mMenuDeleteGroup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_menu);
        initEvents();
    }

    @Override
    protected void initView() {
        mMenuStartChat = (TextView) findViewById(R.id.menu_start_chat);
        mMenuAddUser = (TextView) findViewById(R.id.menu_add_user);
        mMenuAddGroupMember = (TextView) findViewById(R.id.menu_add_group_member);
        mMenuEditGroupName = (TextView) findViewById(R.id.menu_edit_group_name);
        mMenuDeleteUser = (TextView) findViewById(R.id.menu_delete_group_member);
        mMenuDeleteGroup = (TextView) findViewById(R.id.menu_delete_group);
        Intent intent = getIntent();
        // A missing "type" reads as 0 and selects the group menu; any positive value, e.g. 1,
        // shows the start-chat and add-user items instead. Items are only made visible here and
        // never hidden, so the rest keep whatever visibility the layout gives them.
        int type = intent.getIntExtra("type", 0);
        // hasFans defaults to true, so the delete-member item shows unless the caller passes false
        // explicitly.
        boolean flag = intent.getBooleanExtra("hasFans", true);
        if (type > 0) {
            mMenuStartChat.setVisibility(View.VISIBLE);
            mMenuAddUser.setVisibility(View.VISIBLE);
        } else {
            mMenuAddGroupMember.setVisibility(View.VISIBLE);
            mMenuEditGroupName.setVisibility(View.VISIBLE);
            if(flag) {
                mMenuDeleteUser.setVisibility(View.VISIBLE);
            }
            mMenuDeleteGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvents() {
        // The root view gets this listener too; a tap on it matches no case in onClick, so the
        // screen closes without setting a result.
        findViewById(R.id.root).setOnClickListener(this);
        findViewById(R.id.menu_start_chat).setOnClickListener(this);
        findViewById(R.id.menu_add_user).setOnClickListener(this);
        findViewById(R.id.menu_add_group_member).setOnClickListener(this);
        findViewById(R.id.menu_edit_group_name).setOnClickListener(this);
        findViewById(R.id.menu_delete_group_member).setOnClickListener(this);
        findViewById(R.id.menu_delete_group).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.menu_start_chat:
                setResult(RESULT_START_CHAT);
                break;
            case R.id.menu_add_user:
                setResult(RESULT_ADD_USER);
                break;
            case R.id.menu_add_group_member:
                setResult(RESULT_GROUP_MEMBER_ADD);
                break;
            case R.id.menu_edit_group_name:
                setResult(RESULT_GROUP_NAME_EDIT);
                break;
            case R.id.menu_delete_group_member:
                setResult(RESULT_GROUP_MEMBER_DELETE);
                break;
            case R.id.menu_delete_group:
                setResult(RESULT_GROUP_DELETE);
                break;
        }
        // finish runs for every click, including one on the root view, whose result stays the
        // default RESULT_CANCELED.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without setting a result, so the caller sees the default canceled
        // code.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
