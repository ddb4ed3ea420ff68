package com.drasarel.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.card.GiveCardBean;
import com.drasarel.card.GiveCardDialog;
import com.drasarel.card.CardActivity;
import com.drasarel.chat.adapter.MessageAdapter;
import com.drasarel.chat.group.ChatGroupInfoActivity;
import com.drasarel.chat.group.bean.ChatGroupBean;
import com.drasarel.chat.manager.ChatMessageManager;
import com.drasarel.chat.manager.ChatSessionManager;
import com.drasarel.chat.service.EvsaRexMessageInfoReceiver;
import com.drasarel.chat.service.MessageReciveObserver;
import com.drasarel.chat.single.bean.IMChatBaseBody;
import com.drasarel.chat.single.bean.IMChatImageBody;
import com.drasarel.chat.single.bean.IMChatLocationBody;
import com.drasarel.chat.single.bean.IMChatTextBody;
import com.drasarel.chat.single.bean.IMChatVoiceBody;
import com.drasarel.chat.single.bean.ImUserBean;
import com.drasarel.chat.single.bean.MessageBean;
import com.drasarel.chat.single.bean.MsgBody;
import com.drasarel.chat.single.bean.MsgChatBody;
import com.drasarel.chat.util.ChatUtil;
import com.drasarel.chat.util.ImageUtils;
import com.drasarel.chat.util.MXVoiceControl;
import com.drasarel.map.AMapActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.common.ui.imageSelector.PhotoWallActivity;
import com.evsarex.config.Constant;
import com.evsarex.config.URLConfig;
import com.evsarex.uploadFile.UploadBean;
import com.evsarex.uploadFile.UploadFileTasks;
import com.evsarex.utils.ShowUtil;
import com.vellarex.evsarex.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one-to-one chat with a contact (extra EXTRA_USER, an ImUserBean): the stored messages of the
 * conversation, a text box to send text, buttons to send a picture (PhotoWallActivity) or a place
 * (AMapActivity), a button held to record a voice message, and the long-press actions of MessageAdapter (copy,
 * forward, delete, re-send, copy/save photo). Started with EXTRA_MESSAGE and EXTRA_GIVE_CARD it
 * offers the dialog that gives that card to the contact.
 */
public class ChatActivity extends DrasarelBaseActivity implements MessageReciveObserver {

    public static final String EXTRA_USER = "imUser";
    public static final String EXTRA_MESSAGE = "IMMessageBean";
    public static final String EXTRA_GIVE_CARD = "giveCardBean";
    /** A group room: the group (ChatGroupBean.ChatGroupData) in place of EXTRA_USER. */
    public static final String EXTRA_GROUP = "chatGroup";
    /** The IM server's group service: a group's address is its id at this sub-domain. */
    private static final String GROUP_SERVICE = "talk.";

    /** The file a recording goes to before it becomes a voice message. */
    private static final String RECORD_FILE = "record.amr";

    /** Messages shown at a time, and loaded per pull for older ones. */
    private static final int PAGE_SIZE = 20;
    private static final int REQUEST_TRANSPOND = 30;
    private static final int REQUEST_CARD = 33;
    private static final int REQUEST_PICTURE = 31;
    private static final int REQUEST_LOCATION = 32;

    /**
     * Whether voice may switch between loudspeaker and earpiece (the voice menu's toggle works
     * only while set).
     */
    public static boolean isLoudspeaker = true;

    /** msgCode of the voice message playing or played last. */
    public String playMsgId;

    private ImUserBean user;
    private ChatGroupBean.ChatGroupData group;
    private String sessionId;
    private String myId;

    private TextView titleText;
    private ListView listView;
    private EditText inputText;

    private List<MessageBean> messages = new ArrayList<MessageBean>();
    private MessageAdapter adapter;
    private AudioManager audioManager;
    /** None shared: each voice row plays through its own player. */
    private MediaPlayer mediaPlayer = null;
    private ChatUtil chatUtil;
    /** The recording running while the voice button is held, else null; started at recordStart. */
    private MediaRecorder recorder;
    private long recordStart;

    private Handler chatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 17: a received voice message has been listened to; its row drops the unheard dot.
            if (msg.what == 17 && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = (ImUserBean) getIntent().getSerializableExtra(EXTRA_USER);
        group = (ChatGroupBean.ChatGroupData) getIntent().getSerializableExtra(EXTRA_GROUP);
        if (group != null) {
            user = new ImUserBean();
            user.setMxId(group.getId());
            user.setName(group.getRoomName());
        }
        if (user == null || user.getMxId() == null) {
            finish();
            return;
        }
        myId = BaseApplication.getInstance().getSSOUserId();
        sessionId = ChatUtil.getSessionId(user.getMxId(), user.getShopid());
        chatUtil = new ChatUtil(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setContentView(R.layout.activity_chat);
        initEvents();
        loadMessages();
        EvsaRexMessageInfoReceiver.registerReceiverHandler(this);
        offerGiveCard();
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.titleText);
        listView = (ListView) findViewById(R.id.listview_chat);
        inputText = (EditText) findViewById(R.id.et_chat_input);
        String name = !TextUtils.isEmpty(user.getRemark()) ? user.getRemark() : user.getName();
        titleText.setText(TextUtils.isEmpty(name) ? user.getMxId() : name);
        findViewById(R.id.tv_chat_group_info).setVisibility(group != null ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_chat_card).setVisibility(group == null ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(inputText.getText().toString());
            }
        });
        findViewById(R.id.tv_chat_group_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatActivity.this, ChatGroupInfoActivity.class);
                intent.putExtra(ChatGroupInfoActivity.EXTRA_ROOM_ID, group.getId());
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_chat_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatActivity.this, CardActivity.class);
                intent.putExtra("activityType", 2);
                intent.putExtra("imUser", user);
                startActivityForResult(intent, REQUEST_CARD);
            }
        });
        findViewById(R.id.btn_chat_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatActivity.this, PhotoWallActivity.class);
                intent.putExtra("isShowRecently", true);
                intent.putExtra("maxSelectedNum", 1);
                startActivityForResult(intent, REQUEST_PICTURE);
            }
        });
        findViewById(R.id.btn_chat_voice).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRecording();
                }
                return true;
            }
        });
        findViewById(R.id.btn_chat_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ChatActivity.this, AMapActivity.class), REQUEST_LOCATION);
            }
        });
    }

    /** Shows the newest page of the conversation and marks it read. */
    private void loadMessages() {
        messages.clear();
        messages.addAll(ChatMessageManager.getMessages(sessionId, 0, PAGE_SIZE));
        adapter = new MessageAdapter(this, messages, audioManager, mediaPlayer, chatHandler);
        adapter.chatWithShop = ChatSessionManager.isMobizSession(sessionId);
        listView.setAdapter(adapter);
        adapter.refresh();
        listView.setSelection(Math.max(0, messages.size() - 1));
        ChatSessionManager.clearUnread(sessionId);
        ChatUtil.sendUpdateNotify(this, 1111, "msg");
    }

    /** With a card handed over (gotoChatRoom with a GiveCardBean), opens the dialog that gives it. */
    private void offerGiveCard() {
        MessageBean cardMessage = (MessageBean) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        GiveCardBean giveCardBean = (GiveCardBean) getIntent().getSerializableExtra(EXTRA_GIVE_CARD);
        if (cardMessage != null && giveCardBean != null) {
            GiveCardDialog dialog = new GiveCardDialog(this, giveCardBean, cardMessage);
            dialog.setIsFromChat(true);
            dialog.show();
        }
    }

    /** Sends text (trimmed; nothing when empty) as a text message and clears the box. */
    private void sendText(String text) {
        if (text == null || text.trim().length() == 0) {
            return;
        }
        IMChatTextBody textBody = new IMChatTextBody();
        textBody.setMsg(text);
        MsgChatBody chatBody = chatBody(1, textBody);
        chatBody.setTextBody(textBody);
        inputText.setText("");
        send(message(chatBody), textBody.getSendBody());
    }

    /**
     * Sends the picture at path: shown at once from the file, uploaded (UP_LOAD), then sent with
     * the address the upload gave; a failed upload leaves it failed, to be sent again.
     */
    private void sendPicture(String path) {
        final IMChatImageBody image = new IMChatImageBody();
        image.setLocalUrl(path);
        ImageUtils.MXImageSize size = ImageUtils.getBitmapSize(path);
        image.setWidth(size.width);
        image.setHeight(size.height);
        MsgChatBody chatBody = chatBody(2, image);
        chatBody.setImageBody(image);
        final MessageBean bean = message(chatBody);
        store(bean);
        upload(bean, path, 0);
    }

    /**
     * Uploads the file at path (fileType 0 picture, 2 voice) of bean, then sends bean with the
     * address the upload gave; the upload failing marks it failed.
     */
    private void upload(final MessageBean bean, String path, final int fileType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", myId);
        params.put("fileType", fileType);
        params.put("fileClassfycation", 3);
        new UploadFileTasks(this, params, "uploadFile", path, URLConfig.UP_LOAD) {
            @Override
            protected void onPostExecute(UploadBean result) {
                if (result.isResult() && !TextUtils.isEmpty(result.getData())) {
                    MsgChatBody chat = bean.getMsgBody().getChatBody();
                    if (fileType == 0) {
                        chat.getImageBody().setUrl(result.getData());
                    } else {
                        chat.getVoiceBody().setUrl(result.getData());
                    }
                    ChatMessageManager.insertMessage(bean);
                    ChatUtil.sendChatMessage(ChatActivity.this, bean, sendBodyOf(bean));
                } else {
                    bean.setMsgStatus(-1);
                    ChatMessageManager.updateMessageStatus(bean.getMsgCode(), -1);
                    adapter.upDataMsgStatusUI(bean);
                }
            }
        }.execute();
    }

    /** Records from the microphone into RECORD_FILE while the voice button is held. */
    private void startRecording() {
        File file = new File(Constant.VOICES_FOLDER, RECORD_FILE);
        file.getParentFile().mkdirs();
        file.delete();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
            recordStart = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    /** Stops the recorder (a recording too short to stop is dropped) and frees it. */
    private void releaseRecorder() {
        try {
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
    }

    /**
     * Ends the recording and sends it as a voice message (length in whole seconds, at least 1):
     * moved to the voice file MessageAdapter plays, uploaded (fileType 2), then sent with the
     * address the upload gave. Nothing is sent when nothing was recorded.
     */
    private void stopRecording() {
        if (recorder == null) {
            return;
        }
        releaseRecorder();
        File recorded = new File(Constant.VOICES_FOLDER, RECORD_FILE);
        if (recorded.length() == 0) {
            return;
        }
        IMChatVoiceBody voice = new IMChatVoiceBody();
        voice.setLen((int) Math.max(1, (System.currentTimeMillis() - recordStart) / 1000));
        MsgChatBody chatBody = chatBody(3, voice);
        chatBody.setVoiceBody(voice);
        MessageBean bean = message(chatBody);
        File file = new File(Constant.VOICES_FOLDER + myId + "_" + user.getMxId(), bean.getMsgCode() + ".amr");
        file.getParentFile().mkdirs();
        recorded.renameTo(file);
        voice.setLocalUrl(file.getPath());
        store(bean);
        upload(bean, file.getPath(), 2);
    }

    /** Sends the place picked on the map (latitude, longitude, address). */
    private void sendLocation(double latitude, double longitude, String address) {
        IMChatLocationBody location = new IMChatLocationBody();
        location.setX(latitude);
        location.setY(longitude);
        location.setMsg(address);
        MsgChatBody chatBody = chatBody(4, location);
        chatBody.setLocationBody(location);
        send(message(chatBody), location.getSendBody());
    }

    /** A chat body of type ty from this user to the contact, part signed with this user's profile. */
    private MsgChatBody chatBody(int ty, IMChatBaseBody part) {
        part.setTy(ty);
        ChatUtil.setSender(this, part);
        MsgChatBody chatBody = new MsgChatBody();
        chatBody.setFrom(myId);
        chatBody.setTo(user.getMxId());
        chatBody.setMsgTy(ty);
        return chatBody;
    }

    /** The message of this conversation holding chatBody, going out now. */
    private MessageBean message(MsgChatBody chatBody) {
        MsgBody msgBody = new MsgBody();
        msgBody.setChatBody(chatBody);
        MessageBean bean = chatUtil.getMessage(MessageBean.DIR_SEND, myId, user.getMxId(), msgBody,
                System.currentTimeMillis() / 1000, group != null ? 1 : 0);
        if (group != null) {
            // to the group's address at the IM server's group service, which hands it to the members
            bean.setMsgClass(IMTypeUtil.MsgBaseClass.GROUPCHAT.name());
            bean.setTo(group.getId() + "@" + GROUP_SERVICE + URLConfig.getServerName());
        }
        bean.setMsgType(chatBody.getMsgTy());
        bean.setSessionId(sessionId);
        bean.shopId = user.getShopid();
        bean.setSession(ChatUtil.sessionText(this, bean));
        bean.setUserBean(user);
        return bean;
    }

    /** Stores bean and shows it at the bottom. */
    private void store(MessageBean bean) {
        ChatMessageManager.insertMessage(bean);
        ChatSessionManager.insertSession(bean, bean.getSession());
        if (sessionId.equals(bean.getSessionId())) {
            messages.add(bean);
            adapter.refresh();
            listView.setSelection(messages.size() - 1);
        }
    }

    /** Stores bean, shows it at the bottom and sends it. */
    private void send(MessageBean bean, String body) {
        store(bean);
        ChatUtil.sendChatMessage(this, bean, body);
    }

    /** The JSON sent for bean: the send form of the part its class and type name. */
    private static String sendBodyOf(MessageBean bean) {
        MsgBody body = bean.getMsgBody();
        if (body == null) {
            return "";
        }
        if (body.getRichBody() != null && body.getRichBody().getCouponBody() != null
                && IMTypeUtil.MsgBaseClass.RICH.name().equals(bean.getMsgClass())) {
            return body.getRichBody().getCouponBody().getSendBody();
        }
        MsgChatBody chat = body.getChatBody();
        if (chat == null) {
            return "";
        }
        switch (bean.getMsgType()) {
        case 2:
            return chat.getImageBody() == null ? "" : chat.getImageBody().getSendBody();
        case 3:
            return chat.getVoiceBody() == null ? "" : chat.getVoiceBody().getSendBody();
        case 4:
            return chat.getLocationBody() == null ? "" : chat.getLocationBody().getSendBody();
        default:
            return chat.getTextBody() == null ? "" : chat.getTextBody().getSendBody();
        }
    }

    /** Asks whether to send the failed message bean again, and does so. */
    public void reSendDialog(final MessageBean bean) {
        BaseDialog.getDialog(this, getString(R.string.chat_resend_message), getString(R.string.chat_resend),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        bean.setMsgStatus(0);
                        ChatMessageManager.updateMessageStatus(bean.getMsgCode(), 0);
                        adapter.upDataMsgStatusUI(bean);
                        MsgChatBody chat = bean.getMsgBody() == null ? null : bean.getMsgBody().getChatBody();
                        if (chat != null && bean.getMsgType() == 2 && chat.getImageBody() != null
                                && TextUtils.isEmpty(chat.getImageBody().getUrl())) {
                            upload(bean, chat.getImageBody().getLocalUrl(), 0);
                        } else if (chat != null && bean.getMsgType() == 3 && chat.getVoiceBody() != null
                                && TextUtils.isEmpty(chat.getVoiceBody().getUrl())) {
                            upload(bean, chat.getVoiceBody().getLocalUrl(), 2);
                        } else {
                            ChatUtil.sendChatMessage(ChatActivity.this, bean, sendBodyOf(bean));
                        }
                    }
                }, getString(com.evsarex.lib.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /** Removes bean from the conversation and the store. */
    public void delete(MessageBean bean, int position) {
        adapter.stopVoice();
        ChatMessageManager.deleteMessage(bean.getMsgCode());
        messages.remove(bean);
        ChatSessionManager.updateSession(ChatSessionManager.isMobizSession(sessionId)
                ? IMTypeUtil.SessionType.MOBIZ.name() : sessionId);
        adapter.refresh();
        ChatUtil.sendUpdateNotify(this, 1111, "msg");
    }

    /** Opens the picker of whom to forward bean to; the pick comes back in onActivityResult. */
    public void transpond(MessageBean bean) {
        startActivityForResult(ChatUtil.transpond(this, bean, false), REQUEST_TRANSPOND);
    }

    /** Puts the text of bean on the clipboard. */
    public void copy(MessageBean bean, int position) {
        toClipboard(bean.getSession());
    }

    /** Puts the address of bean's picture (its file, else its url) on the clipboard. */
    public void copyPhoto(MessageBean bean) {
        toClipboard(photoUrl(bean));
    }

    /** Saves bean's picture (as loaded) to IMAGES_FOLDER/msgCode.jpg. */
    public void savePhoto(MessageBean bean) {
        String url = photoUrl(bean);
        File source = url == null ? null : (url.startsWith("http") ? BaseApplication.getInstance().findInImageLoaderCache(url) : new File(url));
        boolean ok = false;
        if (source != null && source.exists()) {
            File target = new File(Constant.IMAGES_FOLDER, bean.getMsgCode() + ".jpg");
            InputStream in = null;
            OutputStream out = null;
            try {
                target.getParentFile().mkdirs();
                in = new FileInputStream(source);
                out = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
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
            }
        }
        ShowUtil.showToast(this, ok ? R.string.chat_save_photo_success : R.string.chat_save_photo_fail);
    }

    private String photoUrl(MessageBean bean) {
        if (bean.getMsgBody() == null || bean.getMsgBody().getChatBody() == null
                || bean.getMsgBody().getChatBody().getImageBody() == null) {
            return null;
        }
        String local = bean.getMsgBody().getChatBody().getImageBody().getLocalUrl();
        return !TextUtils.isEmpty(local) ? local : bean.getMsgBody().getChatBody().getImageBody().getUrl();
    }

    private void toClipboard(String text) {
        if (text == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("chat", text));
        ShowUtil.showToast(this, R.string.chat_copy_success);
    }

    /** A voice download ended (ChatUtil.loadVoice): its row shows the voice, or the reload button. */
    public void onVoiceLoaded(MessageBean message) {
        for (MessageBean m : messages) {
            if (m.getMsgCode().equals(message.getMsgCode())) {
                m.setMsgStatus(message.getMsgStatus());
                m.setMsgBody(message.getMsgBody());
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A message of this chat changed its send or listened state, or came in (update 1111 with its
     * code): its row shows the stored state, a new one of this conversation is added at the bottom
     * and marked read.
     */
    @Override
    public void handleReciveMessage(int code, String msg, int sendStatus, int unRead) {
        if (code == 405 && adapter != null) {
            // a card given in this chat (GiveCardDialog) has been stored
            loadMessages();
            return;
        }
        if (code != 1111 || msg == null || adapter == null) {
            return;
        }
        MessageBean stored = ChatMessageManager.getMessage(msg);
        if (stored == null) {
            return;
        }
        for (MessageBean m : messages) {
            if (msg.equals(m.getMsgCode())) {
                m.setMsgStatus(stored.getMsgStatus());
                m.setIsRead(stored.getIsRead());
                m.setIsListen(stored.getIsListen());
                adapter.upDataMsgStatusUI(m);
                return;
            }
        }
        if (sessionId.equals(stored.getSessionId())) {
            messages.add(stored);
            adapter.refresh();
            listView.setSelection(messages.size() - 1);
            ChatSessionManager.clearUnread(sessionId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TRANSPOND && resultCode == RESULT_OK && data != null) {
            MessageBean bean = (MessageBean) data.getSerializableExtra(EXTRA_MESSAGE);
            if (bean != null) {
                send(bean, sendBodyOf(bean));
            }
        } else if (requestCode == REQUEST_CARD && resultCode == RESULT_OK && data != null) {
            GiveCardDialog dialog = new GiveCardDialog(this, (GiveCardBean) data.getSerializableExtra(EXTRA_GIVE_CARD),
                    (MessageBean) data.getSerializableExtra("bean"));
            dialog.setIsFromChat(true);
            dialog.show();
        } else if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("photoPaths");
            if (paths != null && !paths.isEmpty()) {
                sendPicture(paths.get(0));
            }
        } else if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK && data != null) {
            sendLocation(data.getDoubleExtra("LOC_LAT", 0), data.getDoubleExtra("LOC_LON", 0),
                    data.getStringExtra("LOC_ADDR"));
        } else if (requestCode == 20 || requestCode == 24) {
            // Back from the big picture or a profile: rows may show changed data.
            adapter.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        EvsaRexMessageInfoReceiver.unregisterReceiverHandler(this);
        if (recorder != null) {
            releaseRecorder();
        }
        if (adapter != null) {
            adapter.stopVoice();
            adapter.clearCache();
        }
        if (audioManager != null) {
            MXVoiceControl.openSpeaker(null, audioManager);
        }
        super.onDestroy();
    }
}
