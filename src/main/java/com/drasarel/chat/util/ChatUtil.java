package com.drasarel.chat.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drasarel.card.GiveCardBean;
import com.drasarel.chat.ChatActivity;
import com.drasarel.chat.TranspondActivity;
import com.drasarel.chat.manager.ChatContactManager;
import com.drasarel.chat.manager.ChatMessageManager;
import com.drasarel.chat.manager.ChatSessionManager;
import com.drasarel.chat.service.XmppSessionManager;
import com.drasarel.chat.single.bean.IMChatVoiceBody;
import com.drasarel.chat.single.bean.IMUserBody;
import com.drasarel.chat.single.bean.ImUserBean;
import com.drasarel.chat.single.bean.MessageBean;
import com.drasarel.chat.single.bean.MsgBody;
import com.drasarel.chat.single.bean.MsgChatBody;
import com.drasarel.chat.single.bean.MsgRichBody;
import com.drasarel.chat.single.bean.MsgSBody;
import com.drasarel.chat.single.bean.MsgSGroupBody;
import com.drasarel.personal.FriendsCenterActivity;
import com.drasarel.personal.PersonCenterActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.config.Constant;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.UserInfo;
import com.vellarex.evsarex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Chat helpers shared by the chat screens and the screens that hand things over to a chat.
 */
public class ChatUtil {

    /**
     * The in-app update broadcast; EvsaRexMessageInfoReceiver hands it to the registered
     * observers. Posting a topic or a dynamic sends the same action.
     */
    private static final String ACTION_UPDATE = "com.vellarex.evsarex.receiver.sendmessage";

    /** Voice messages being downloaded, by msgCode, so a message is fetched once at a time. */
    private static final Set<String> sLoadingVoices = new HashSet<String>();

    private Context context;

    public ChatUtil(Context context) {
        this.context = context;
    }

    /**
     * Tells the listening screens that chat data changed: code is the event (402 group stored,
     * 405 card sent, 1111 sessions changed), msg what it concerns (a message code, "msg", or "").
     * The broadcast stays inside this app.
     */
    public static void sendUpdateNotify(Context context, int code, String msg) {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", code);
        intent.putExtra("msg", msg);
        context.sendBroadcast(intent);
    }

    /**
     * The conversation id of a chat with contactId for shop shopid: "contactId@shopid", shopid "0"
     * for a person.
     */
    public static String getSessionId(String contactId, String shopid) {
        return contactId + "@" + (TextUtils.isEmpty(shopid) ? "0" : shopid);
    }

    /**
     * A new message holding msgBody: direction MessageBean.DIR_SEND (0) from -> to or DIR_RECIVED
     * (1), time in seconds, boxType 1 for a group chat. It gets a fresh msgCode, the conversation
     * id of the other side (with the shop of the body's user, if any), status 0 (sending) and the
     * class and type of the body; callers set the shown text (session).
     */
    public MessageBean getMessage(int direction, String from, String to, MsgBody msgBody, long time, int boxType) {
        MessageBean bean = new MessageBean();
        bean.setMsgCode(UUID.randomUUID().toString().replace("-", ""));
        bean.setMsgDirection(direction);
        bean.setFrom(from);
        bean.setTo(to);
        String chatWith = direction == MessageBean.DIR_SEND ? to : from;
        bean.setChatWith(chatWith);
        String shopid = null;
        if (msgBody != null) {
            msgBody.setFrom(from);
            msgBody.setTo(to);
            if (msgBody.getImUserBody() != null) {
                shopid = msgBody.getImUserBody().getShopid();
            }
            if (msgBody.getType() != null) {
                bean.setMsgClass(msgBody.getType().name());
            }
            bean.setMsgType(msgBody.getMsgTy());
        }
        bean.shopId = shopid;
        bean.setSessionId(getSessionId(chatWith, shopid));
        bean.setMsgBody(msgBody);
        bean.setMsgTime(time);
        bean.setBoxType(boxType);
        bean.setMsgStatus(0);
        bean.setIsRead(MessageBean.READ_UNREAD);
        return bean;
    }

    /**
     * The text the conversation list shows for message: a group notice's text, a card's line
     * ("[Card] name"), an invitation's line (who invites to which group), the words of a text,
     * else the mark of its kind ("[Picture]", "[Voice]", "[Location]", "[GIF]").
     */
    public static String sessionText(Context context, MessageBean message) {
        MsgBody body = message.getMsgBody();
        MsgSGroupBody notice = body == null ? null : body.getsGroupBody();
        if (notice != null) {
            return notice.getBaseBean() == null ? "" : notice.getBaseBean().getMsg();
        }
        MsgRichBody rich = body == null ? null : body.getRichBody();
        if (rich != null && rich.getCouponBody() != null) {
            return context.getString(R.string.chat_body_link, rich.getCouponBody().getField2());
        }
        MsgSBody s = body == null ? null : body.getMsgSBody();
        if (s != null && s.getInviteBody() != null) {
            return s.getInviteBody().getName() + context.getString(R.string.chat_group_invite_item_head) + "\""
                    + s.getInviteBody().getRoomName() + "\"";
        }
        switch (message.getMsgType()) {
        case 2:
            return context.getString(R.string.chat_session_picture);
        case 3:
            return context.getString(R.string.chat_session_voice);
        case 4:
            return context.getString(R.string.chat_session_location);
        case 5:
            return context.getString(R.string.gif);
        default:
            MsgChatBody chat = body == null ? null : body.getChatBody();
            return chat == null || chat.getTextBody() == null ? "" : chat.getTextBody().getMsg();
        }
    }

    /** Signs part with the signed-in user's profile (nickname, avatar, sex), as the receiver shows it. */
    public static void setSender(Context context, IMUserBody part) {
        UserInfo me = UserInfo.getInstance(context);
        part.setName(me.getNickname());
        part.setAvatar(me.getAvarar());
        part.setGender(me.getSex());
    }

    /**
     * Opens the chat with user (its mxId, and shopid for a merchant), keeping its profile in the
     * chat contacts.
     */
    public static void gotoChatRoom(Activity activity, ImUserBean user) {
        if (activity == null || user == null || user.getMxId() == null) {
            return;
        }
        ChatContactManager.saveContact(user);
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_USER, user);
        activity.startActivity(intent);
    }

    /**
     * Opens the chat with the receiver of bean (a card message picked for forwarding) and offers
     * there the dialog that gives the card (giveCardBean).
     */
    public static void gotoChatRoom(Activity activity, MessageBean bean, GiveCardBean giveCardBean) {
        if (activity == null || bean == null) {
            return;
        }
        ImUserBean user = ChatContactManager.getImUserBean(bean.getChatWith());
        if (bean.getUserBean() != null) {
            if (bean.getUserBean().getName() != null) {
                user.setName(bean.getUserBean().getName());
            }
            if (bean.getUserBean().getAvatar() != null) {
                user.setAvatar(bean.getUserBean().getAvatar());
            }
        }
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_USER, user);
        intent.putExtra(ChatActivity.EXTRA_MESSAGE, bean);
        intent.putExtra(ChatActivity.EXTRA_GIVE_CARD, giveCardBean);
        activity.startActivity(intent);
    }

    /**
     * The screen that picks who bean is forwarded to (started for a result). On RESULT_OK its
     * data holds the message under "IMMessageBean", addressed to the picked contact. multiSelect
     * lets several contacts be ticked (the first one is returned).
     */
    public static Intent transpond(Activity activity, MessageBean bean, boolean multiSelect) {
        Intent intent = new Intent(activity, TranspondActivity.class);
        intent.putExtra(TranspondActivity.EXTRA_MESSAGE, bean);
        intent.putExtra(TranspondActivity.EXTRA_MULTI_SELECT, multiSelect);
        return intent;
    }

    /**
     * Opens the profile of userId: the user's own page for the signed-in user, else the friend
     * page.
     */
    public static void lookUserInfo(Activity activity, String userId) {
        Intent intent = new Intent();
        if (userId != null && userId.equals(BaseApplication.getInstance().getSSOUserId())) {
            intent.setClass(activity, PersonCenterActivity.class);
        } else {
            intent.setClass(activity, FriendsCenterActivity.class);
            intent.putExtra("SSO_userid", userId);
        }
        activity.startActivity(intent);
    }

    /**
     * Sends body (the JSON of the message's part) as bean on a worker thread, then stores the
     * outcome in the message and its conversation row and tells the screens (update 1111 with the
     * message code).
     */
    public static void sendChatMessage(Context context, final MessageBean bean, final String body) {
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                XmppSessionManager.getInstance().sendMessage(bean, body);
                ChatSessionManager.updateSession(ChatSessionManager.isMobizSession(bean.getSessionId())
                        ? com.drasarel.chat.IMTypeUtil.SessionType.MOBIZ.name() : bean.getSessionId());
                sendUpdateNotify(app, 1111, bean.getMsgCode());
            }
        }).start();
    }

    /**
     * Downloads the voice of the received message to VOICES_FOLDER/from_to/msgCode.amr on a worker
     * thread. Then the message gets localUrl and status 1 (or -1 when the download fails), is
     * stored, and an open ChatActivity shows it. A message already downloading is skipped.
     */
    public static void loadVoice(final Activity activity, final MessageBean message) {
        if (message == null || message.getMsgBody() == null || message.getMsgBody().getChatBody() == null
                || message.getMsgBody().getChatBody().getVoiceBody() == null) {
            return;
        }
        synchronized (sLoadingVoices) {
            if (!sLoadingVoices.add(message.getMsgCode())) {
                return;
            }
        }
        final IMChatVoiceBody voice = message.getMsgBody().getChatBody().getVoiceBody();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = voicePath(message);
                boolean ok = download(voice.getUrl(), path);
                if (ok) {
                    voice.setLocalUrl(path);
                }
                message.setMsgStatus(ok ? 1 : -1);
                ChatMessageManager.insertMessage(message);
                synchronized (sLoadingVoices) {
                    sLoadingVoices.remove(message.getMsgCode());
                }
                if (activity instanceof ChatActivity) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ChatActivity) activity).onVoiceLoaded(message);
                        }
                    });
                }
            }
        }).start();
    }

    /** VOICES_FOLDER + from_to/ + msgCode.amr, both ids cut at "@" (as MessageAdapter looks). */
    private static String voicePath(MessageBean message) {
        String to = message.getMsgBody().getTo() == null ? "" : message.getMsgBody().getTo();
        if (to.indexOf("@") != -1) {
            to = to.substring(0, to.indexOf("@"));
        }
        String from = message.getMsgBody().getFrom() == null ? "" : message.getMsgBody().getFrom();
        if (from.indexOf("@") != -1) {
            from = from.substring(0, from.indexOf("@"));
        }
        return Constant.VOICES_FOLDER + from + "_" + to + File.separator + message.getMsgCode() + ".amr";
    }

    /** Fetches url (relative ones under the voice domain) into the file path; false on failure. */
    private static boolean download(String url, String path) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            url = URLConfig.getDomainUrl("voice") + url;
        }
        File file = new File(path);
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            return file.length() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
