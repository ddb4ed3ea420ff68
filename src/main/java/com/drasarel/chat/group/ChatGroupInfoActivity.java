/*
 * Loads a group's details into info, shows them and stores the group's id and name locally, then
 * sends each action the user picks as a request that ends in a reload of the same details. Clicks
 * other than back do nothing until the first load has set info, because member lookups, role
 * checks and the add and remove menus all read its participant list. Every change goes through
 * change(), which picks the HTTP method by number and then either reloads or closes the screen.
 * Each request kind has its own model, and onDestroy cancels all four.
 */
package com.drasarel.chat.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drasarel.chat.group.bean.ChatGroupBean;
import com.drasarel.chat.group.bean.ChatGroupInfoResultBean;
import com.drasarel.chat.group.bean.ChatGroupInfoResultBean.ChatGroupInfoData.MembersData;
import com.drasarel.chat.group.bean.ChatGroupLinkBean;
import com.drasarel.chat.manager.ChatGroupManager;
import com.drasarel.chat.single.bean.MessageBean;
import com.drasarel.chat.single.bean.MsgBody;
import com.drasarel.chat.single.bean.MsgSBody;
import com.drasarel.chat.single.bean.MsgSInviteBody;
import com.drasarel.chat.util.ChatUtil;
import com.drasarel.friend.FansBean;
import com.drasarel.friend.FansListBean;
import com.drasarel.friend.ReportActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.evsarex.view.ActionSheet;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One group chat ("roomId"): its name and members (URLConfig.CHAT_GRUOP_INFO), and what a member
 * may do to it: rename it (CHAT_GRUOP_UPDATE), add friends (CHAT_GRUOP_ADD_MEMBER), remove a member
 * of lower role (CHAT_GRUOP_DELETE_MEMBER), invite a friend (an invitation message with the key of
 * CHAT_GRUOP_ADD_LINK), show the group's code (qrcodeUrl of CHAT_GRUOP_INFO) and, as owner or admin,
 * renew it (CHAT_GROUP_RESET_QRCODE), set his nickname in it (CHAT_GROUP_SET_MY_NICKNAME),
 * report it (ReportActivity, group type), and leave it, or dissolve it as its owner
 * (CHAT_GROUP_DISSOLVE). Each change reloads the group and stores it (ChatGroupManager).
 */
public class ChatGroupInfoActivity extends DrasarelBaseActivity implements View.OnClickListener {

    public static final String EXTRA_ROOM_ID = "roomId";

    /**
     * Roles are compared as numbers, and a member may remove only members with a lower number.
     */
    private static final int ROLE_OWNER = 3;

    private String roomId;
    private String myId;
    /**
     * Null until the first successful load; every later load replaces it.
     */
    private ChatGroupInfoResultBean.ChatGroupInfoData info;

    private TextView nameText;
    private TextView membersText;
    private TextView quitButton;
    private ImageView qrcodeView;

    private MXBaseModel<ChatGroupInfoResultBean> infoModel;
    private MXBaseModel<MXBaseBean> changeModel;
    private MXBaseModel<FansListBean> friendsModel;
    private MXBaseModel<ChatGroupLinkBean> linkModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
        myId = BaseApplication.getInstance().getSSOUserId();
        setContentView(R.layout.activity_chat_group_info);
        // Listeners are set before the first load, but taps that come before it finishes are
        // dropped by the null check on info.
        initEvents();
        infoModel = new MXBaseModel<ChatGroupInfoResultBean>(this, ChatGroupInfoResultBean.class);
        changeModel = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
        friendsModel = new MXBaseModel<FansListBean>(this, FansListBean.class);
        linkModel = new MXBaseModel<ChatGroupLinkBean>(this, ChatGroupLinkBean.class);
        load();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.titleText)).setText(R.string.chat_group_info_title);
        nameText = (TextView) findViewById(R.id.tv_group_info_name);
        membersText = (TextView) findViewById(R.id.tv_group_info_members);
        quitButton = (TextView) findViewById(R.id.btn_group_info_quit);
        qrcodeView = (ImageView) findViewById(R.id.iv_group_info_qrcode);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.back).setOnClickListener(this);
        nameText.setOnClickListener(this);
        membersText.setOnClickListener(this);
        findViewById(R.id.tv_group_info_add).setOnClickListener(this);
        findViewById(R.id.tv_group_info_remove).setOnClickListener(this);
        findViewById(R.id.tv_group_info_invite).setOnClickListener(this);
        findViewById(R.id.tv_group_info_nickname).setOnClickListener(this);
        findViewById(R.id.tv_group_info_report).setOnClickListener(this);
        quitButton.setOnClickListener(this);
        qrcodeView.setOnClickListener(this);
    }

    /** Fetches the group and its members, shows them and stores the group. */
    private void load() {
        // Method 0 with no parameters; the room id fills the URL's placeholder.
        infoModel.httpJsonRequest(0, String.format(URLConfig.CHAT_GRUOP_INFO, roomId), null, new MXRequestCallBack() {
            @Override
            public void receive(int httpStatusCode, Object data) {
                if (data instanceof ChatGroupInfoResultBean && ((ChatGroupInfoResultBean) data).isResult()) {
                    info = ((ChatGroupInfoResultBean) data).getData();
                    show();
                    // Only the id and name are stored, wrapped in a ChatGroupBean marked
                    // successful, which is the form insertGroup takes.
                    ChatGroupBean.ChatGroupData room = new ChatGroupBean.ChatGroupData();
                    room.setId(roomId);
                    room.setRoomName(info.getRoomName());
                    ChatGroupBean stored = new ChatGroupBean();
                    stored.setResult(true);
                    stored.setData(room);
                    ChatGroupManager.insertGroup(stored, true);
                } else if (data instanceof MXBaseBean) {
                    showResutToast(((MXBaseBean) data).getCode());
                } else {
                    ShowUtil.showHttpRequestErrorResutToast(ChatGroupInfoActivity.this, httpStatusCode, data);
                }
            }
        });
    }

    private void show() {
        nameText.setText(getString(R.string.chat_group_info_name, info.getRoomName()));
        // The member label is followed by the participant count in brackets: four participants
        // give "(4)".
        membersText.setText(getString(R.string.chat_group_info_member) + "(" + info.getParticipantList().size() + ")");
        // Only the owner is offered dissolving; every other member, including a user not found in
        // the list, is offered leaving.
        quitButton.setText(myRole() == ROLE_OWNER ? R.string.chat_group_info_dissolve : R.string.chat_group_info_quit);
        BaseApplication.sImageLoader.displayImage(info.getQrcodeUrl(), qrcodeView);
    }

    private int myRole() {
        MembersData me = member(myId);
        // A user missing from the participant list gets role 0, so only members with a negative
        // role would count as lower.
        return me == null ? 0 : me.getRole();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
            return;
        }
        // Every action below reads info, so before the first load only back works.
        if (info == null) {
            return;
        }
        switch (v.getId()) {
        case R.id.tv_group_info_name:
            askText(getString(R.string.action_menu_edit_group_name), info.getRoomName(), new TextListener() {
                @Override
                public void onText(String text) {
                    // Method 2 with the trimmed new name under "roomName"; an empty text is sent
                    // as it is.
                    change(2, URLConfig.CHAT_GRUOP_UPDATE, "roomName", text, false);
                }
            });
            break;
        case R.id.tv_group_info_members:
            Intent members = new Intent(this, GroupMembersActivity.class);
            // The members screen gets the whole loaded details, not just the room id.
            members.putExtra("groupInfo", info);
            startActivity(members);
            break;
        case R.id.tv_group_info_add:
            pickFriend(false);
            break;
        case R.id.tv_group_info_invite:
            pickFriend(true);
            break;
        case R.id.tv_group_info_remove:
            pickMemberToRemove();
            break;
        case R.id.tv_group_info_nickname:
            // The field starts empty rather than holding the current nickname.
            askText(getString(R.string.chat_group_info_my_nickname), "", new TextListener() {
                @Override
                public void onText(String text) {
                    change(2, URLConfig.CHAT_GROUP_SET_MY_NICKNAME, "nickName", text, false);
                }
            });
            break;
        case R.id.iv_group_info_qrcode:
            // Tapping the code asks for a new one with method 1 and no parameters; the reload that
            // follows shows the new image.
            change(1, URLConfig.CHAT_GROUP_RESET_QRCODE, null, null, false);
            break;
        case R.id.tv_group_info_report:
            Intent report = new Intent(this, ReportActivity.class);
            report.putExtra(ReportActivity.REPORT_TYPE, ReportActivity.TYPE_GROUP);
            report.putExtra("roomId", roomId);
            startActivity(report);
            break;
        case R.id.btn_group_info_quit:
            // Decided at tap time and captured for the dialog, so the request sent matches the
            // question the dialog asked.
            final boolean owner = myRole() == ROLE_OWNER;
            BaseDialog.getDialog(this, getString(owner ? R.string.chat_group_info_dissolve_ask : R.string.chat_group_info_quit_ask),
                    getString(com.evsarex.lib.R.string.cancel), null, getString(R.string.chat_group_info_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (owner) {
                                // Both paths pass leaves as true, so the screen closes instead of
                                // reloading; leaving is the delete-member request made with the
                                // user's own id.
                                change(3, URLConfig.CHAT_GROUP_DISSOLVE, null, null, true);
                            } else {
                                change(3, URLConfig.CHAT_GRUOP_DELETE_MEMBER, "userId", myId, true);
                            }
                        }
                    }).show();
            break;
        default:
            break;
        }
    }

    /** What the text dialog hands back. */
    private interface TextListener {
        void onText(String text);
    }

    /** A dialog with one text field (filled with text); OK hands the trimmed text on. */
    private void askText(String title, String text, final TextListener listener) {
        final BaseDialog dialog = new BaseDialog(this);
        final EditText field = new EditText(this);
        field.setSingleLine(true);
        field.setText(text);
        dialog.setTitle(title);
        dialog.setDialogContentView(field);
        dialog.setLeftButton(getString(com.evsarex.lib.R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(getString(R.string.chat_group_info_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The text is trimmed but not checked, so an empty field still reaches the
                // listener.
                listener.onText(field.getText().toString().trim());
            }
        });
        dialog.show();
    }

    /** Offers the friends who are not in the group; the one picked is added, or invited. */
    private void pickFriend(final boolean invite) {
        // The friends list is fetched again on each use with method 0, so the menu includes
        // friends added since the screen opened.
        friendsModel.httpJsonRequest(0, spliceURL(URLConfig.FANS), null, new MXRequestCallBack() {
            @Override
            public void receive(int httpStatusCode, Object data) {
                if (!(data instanceof FansListBean) || !((FansListBean) data).isResult()) {
                    ShowUtil.showHttpRequestErrorResutToast(ChatGroupInfoActivity.this, httpStatusCode, data);
                    return;
                }
                // ids and names are parallel lists: the menu shows names, and itemPosition picks
                // the id at the same index.
                final List<String> ids = new ArrayList<String>();
                List<String> names = new ArrayList<String>();
                for (FansBean fan : ((FansListBean) data).getData()) {
                    // Friends already in the group are left out; ids are compared in their string
                    // form.
                    if (member(String.valueOf(fan.getId())) == null) {
                        ids.add(String.valueOf(fan.getId()));
                        names.add(fan.getName());
                    }
                }
                pick(names, new ActionSheet.MenuItemClickListener() {
                    @Override
                    public void onActionSheetItemClick(int itemPosition) {
                        if (invite) {
                            invite(ids.get(itemPosition));
                        } else {
                            // Adding goes through change with method 1 and the friend's id under
                            // "participants", and then the group reloads.
                            change(1, URLConfig.CHAT_GRUOP_ADD_MEMBER, "participants", ids.get(itemPosition), false);
                        }
                    }
                });
            }
        });
    }

    /** Sends friendId an invitation message (S, type 1) holding the group's invitation key and the inviter's profile. */
    private void invite(final String friendId) {
        showLoading();
        // Method 1 to the group's link address; the answer carries the invitation body with the
        // key.
        linkModel.httpJsonRequest(1, String.format(URLConfig.CHAT_GRUOP_ADD_LINK, roomId), null, new MXRequestCallBack() {
            @Override
            public void receive(int httpStatusCode, Object data) {
                dissmisLoading();
                if (!(data instanceof ChatGroupLinkBean) || !((ChatGroupLinkBean) data).isResult()) {
                    ShowUtil.showHttpRequestErrorResutToast(ChatGroupInfoActivity.this, httpStatusCode, data);
                    return;
                }
                MsgSInviteBody inviteBody = ((ChatGroupLinkBean) data).getData();
                // The inviter's profile is filled into the invitation before the invitation is
                // wrapped in the message.
                ChatUtil.setSender(ChatGroupInfoActivity.this, inviteBody);
                MsgSBody sBody = new MsgSBody();
                sBody.setFrom(myId);
                sBody.setTo(friendId);
                // Type 1 marks an invitation in the S body, and the outer message gets type 1 as
                // well.
                sBody.setMsgTy(1);
                sBody.setInviteBody(inviteBody);
                MsgBody msgBody = new MsgBody();
                msgBody.setMsgSBody(sBody);
                // A sent message from the user to the friend, timestamped in seconds, with status
                // 0.
                MessageBean bean = new ChatUtil(ChatGroupInfoActivity.this).getMessage(MessageBean.DIR_SEND, myId, friendId,
                        msgBody, System.currentTimeMillis() / 1000, 0);
                bean.setMsgType(1);
                bean.setSession(inviteBody.getRoomName());
                // The invitation goes out as JSON: its toString is parsed and "ty": 1 is added
                // before the string is sent along with the message.
                JSONObject body = JSON.parseObject(inviteBody.toString());
                body.put("ty", 1);
                ChatUtil.sendChatMessage(ChatGroupInfoActivity.this, bean, body.toJSONString());
                // The toast appears as soon as sendChatMessage returns; this callback reads no
                // answer to the send.
                ShowUtil.showToast(ChatGroupInfoActivity.this, R.string.chat_group_info_invite_sent);
            }
        });
    }

    /** Offers the members of lower role than the user's; the one picked is removed. */
    private void pickMemberToRemove() {
        int mine = myRole();
        final List<MembersData> lower = new ArrayList<MembersData>();
        List<String> names = new ArrayList<String>();
        for (MembersData m : info.getParticipantList()) {
            // Strictly lower: with role 3 the user may pick members below 3, and members of equal
            // role, the user included, are left out.
            if (m.getRole() < mine) {
                lower.add(m);
                names.add(m.getNickName());
            }
        }
        pick(names, new ActionSheet.MenuItemClickListener() {
            @Override
            public void onActionSheetItemClick(int itemPosition) {
                // Removal is method 3 with the member's id under "userId"; unlike leaving, it ends
                // in a reload of the group.
                change(3, URLConfig.CHAT_GRUOP_DELETE_MEMBER, "userId", String.valueOf(lower.get(itemPosition).getUserId()), false);
            }
        });
    }

    /**
     * Linear search of the participant list; it needs info, and each caller runs only after info
     * is set.
     */
    private MembersData member(String userId) {
        for (MembersData m : info.getParticipantList()) {
            if (String.valueOf(m.getUserId()).equals(userId)) {
                return m;
            }
        }
        return null;
    }

    /** A menu of names; a toast when there is none. */
    private void pick(List<String> names, ActionSheet.MenuItemClickListener listener) {
        // No menu opens for an empty list, so itemPosition always indexes a non-empty list.
        if (names.isEmpty()) {
            ShowUtil.showToast(this, R.string.chat_group_info_nobody);
            return;
        }
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet menu = new ActionSheet(this);
        menu.setCancelButtonTitle(getString(com.evsarex.lib.R.string.cancel));
        // Items keep the order of names, which keeps itemPosition aligned with the caller's
        // parallel list.
        menu.addItems(names.toArray(new String[names.size()]));
        menu.setItemClickListener(listener);
        menu.setCancelableOnTouchMenuOutside(true);
        menu.showMenu();
    }

    /**
     * Sends one change of the group (method 1 POST, 2 PUT, 3 DELETE; the URL takes the room id; one
     * parameter, or none). Then the group is shown again, or, when the user leaves it (leaving or
     * dissolving it), the screen closes.
     */
    private void change(int method, String url, String name, String value, final boolean leaves) {
        // The map is always sent and stays empty when name is null.
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (name != null) {
            params.put(name, value);
        }
        showLoading();
        // The room id fills url's placeholder, as it does in load and invite.
        changeModel.httpJsonRequest(method, String.format(url, roomId), params, new MXRequestCallBack() {
            @Override
            public void receive(int httpStatusCode, Object data) {
                dissmisLoading();
                if (data instanceof MXBaseBean && ((MXBaseBean) data).isResult()) {
                    ShowUtil.showToast(ChatGroupInfoActivity.this, R.string.chat_group_info_done);
                    // After leaving or dissolving, a reload would ask for a group the user no
                    // longer belongs to, so the screen closes instead.
                    if (leaves) {
                        finish();
                    } else {
                        load();
                    }
                } else if (data instanceof MXBaseBean) {
                    showResutToast(((MXBaseBean) data).getCode());
                } else {
                    ShowUtil.showHttpRequestErrorResutToast(ChatGroupInfoActivity.this, httpStatusCode, data);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels whatever each of the four models still has pending before the screen goes away.
        infoModel.cancelRequest();
        changeModel.cancelRequest();
        friendsModel.cancelRequest();
        linkModel.cancelRequest();
        super.onDestroy();
    }
}
