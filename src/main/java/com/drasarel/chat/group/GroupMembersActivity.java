/*
 * Shows a chat group's member list. onCreate reads the serialized group info from the launching
 * intent, wires the back button, then fills a title with the member count and a grid of members.
 * Each grid cell shows an avatar, a nickname and a role badge, and tapping a cell opens that
 * member's profile through ChatUtil. The back button and the system back key both end the activity
 * through reback.
 */
package com.drasarel.chat.group;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.chat.group.bean.ChatGroupInfoResultBean.ChatGroupInfoData;
import com.drasarel.chat.group.bean.ChatGroupInfoResultBean.ChatGroupInfoData.MembersData;
import com.drasarel.chat.util.ChatUtil;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.DrasarelBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

public class GroupMembersActivity extends DrasarelBaseActivity {

    private ChatGroupInfoData data;
    private TextView titleText;
    private GridView gv_members_group_invite;
    private CommonAdapter<MembersData> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_members);
        // getIntentData must run before setMembers, because setMembers reads data and falls back
        // to a zero count when it is null.
        getIntentData();
        initEvents();
        setMembers();

    }

    private void getIntentData() {
        // If the intent has no "groupInfo" extra this leaves data null, which setMembers treats as
        // an empty group.
        data = (ChatGroupInfoData)getIntent().getSerializableExtra("groupInfo");
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.titleText);
        gv_members_group_invite = (GridView) findViewById(R.id.gv_members_group_invite);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                reback();
            }
        });

    }
    /**
     * With five participants the title reads as the member label followed by "(5)". With no data
     * or no participant list it shows "(0)" and the grid gets no adapter.
     */
    private void setMembers() {
        String tile = getString(R.string.chat_group_info_member);
        int size = 0;
        if (data != null && data.getParticipantList() != null)
        {
            size = data.getParticipantList().size();
            titleText.setText(tile+"("+size+")");
            // The adapter is built once over the participant list. Later calls only notify it, so
            // they only show changes made to that same list object.
            if (adapter == null)
            {
                adapter = new CommonAdapter<MembersData>(GroupMembersActivity.this, data.getParticipantList(), R.layout.item_members) {

                    @Override
                    public void convert(ViewHolder helper, final MembersData item) {
                        helper.setAvatarImageByUrl(R.id.avatar_members_item, item.getPhotoUrl());
                        helper.setText(R.id.name_members_item, item.getNickName());
                        ImageView tag_members_item = helper.getView(R.id.tag_members_item);
                        // Role 1 hides the badge, role 2 shows the admin icon and role 3 the owner
                        // icon. Any other value leaves the badge as the reused cell last had it.
                        switch (item.getRole()) {
                            case 1://普通
                                tag_members_item.setVisibility(View.GONE);
                                break;
                            case 2://管理员
                                tag_members_item.setVisibility(View.VISIBLE);
                                tag_members_item.setImageResource(R.drawable.ic_head_group_admin);
                                break;
                            case 3://群主
                                tag_members_item.setVisibility(View.VISIBLE);
                                tag_members_item.setImageResource(R.drawable.ic_head_group_ower);
                                break;

                            default:
                                break;
                        }
                        // The listener is set again on every bind, so a reused cell opens the
                        // profile of the member it now shows. The user id is passed as its decimal
                        // string.
                        helper.getConvertView().setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                NBSEventTrace.onClickEvent(v);
                                ChatUtil.lookUserInfo(GroupMembersActivity.this,String.valueOf(item.getUserId()));
                            }
                        });
                    }
                };
                gv_members_group_invite.setAdapter(adapter);
            }
            else
            {
                adapter.notifyDataSetChanged();
            }
        }
        else
        {
            titleText.setText(tile+"("+size+")");
        }

    }

    @Override
    public void onBackPressed() {
        reback();
        super.onBackPressed();
    }

    /**
     * Shared exit path for the back button and the system back key. It only finishes the activity.
     */
    private void reback() {
        finish();
    }
}
