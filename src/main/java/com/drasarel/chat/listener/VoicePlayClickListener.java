/*
 * Plays one chat voice message when its view is clicked, and stops it when the same message is
 * clicked again. playVoice either stops or switches playback, then plays the local file or
 * requests a download through ChatUtil.loadVoice. doPlayVoice starts a new MediaPlayer, holds a
 * wake lock, runs the icon animation and, for a received message, records it as read and listened.
 * On completion it stops and, for a received message not listened to before, asks the adapter to
 * play the next one. The activity must be a ChatActivity, because it is cast to one to share
 * playMsgId.
 */
package com.drasarel.chat.listener;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.drasarel.chat.ChatActivity;
import com.drasarel.chat.adapter.MessageAdapter;
import com.drasarel.chat.manager.ChatMessageManager;
import com.drasarel.chat.service.XmppSessionManager;
import com.drasarel.chat.single.bean.MessageBean;
import com.drasarel.chat.util.ChatUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.io.File;

public class VoicePlayClickListener implements View.OnClickListener {
    private static final String TAG = "VoicePlay";
    MessageBean message;
    ImageView voiceIconView;

    private AnimationDrawable voiceAnimation = null;
    private MediaPlayer mediaPlayer = null;
    ImageView iv_status;

    private MessageAdapter adapter;
    Activity activity;
    /**
     * Static, so a single flag is shared by every instance; doPlayVoice sets it and stopPlayVoice
     * clears it.
     */
    public static boolean isPlaying = false;
    private Handler handler;
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Decided before the listened flag changes, so auto-advance happens only after the first play
     * of an unlistened received message.
     */
    private boolean isNeedToPlayNext = false;

    public VoicePlayClickListener(MessageBean message, ImageView v, ImageView iv_status, MessageAdapter adapter, Activity activity, String username, MediaPlayer mediaPlayer, Handler handler) {
        this.message = message;
        this.iv_status = iv_status;
        this.adapter= adapter;
        voiceIconView = v;
        this.activity = activity;
        this.mediaPlayer = mediaPlayer;
        this.handler = handler;
        this.direction = message.getMsgDirection();
        mWakeLock = ((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE,
                TAG);
        // Not reference counted, so one release undoes any number of acquires.
        mWakeLock.setReferenceCounted(false);
    }

    public int key = 0;
    public int direction = 0;

    /**
     * Undoes everything doPlayVoice set up. It runs on completion, on a repeat click, or from
     * another listener through adapter.currentPlayListener.
     */
    public void stopPlayVoice() {
        try {
            // Failures are printed and swallowed so the rest of the teardown still runs.
            mWakeLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (voiceAnimation != null) {
            try {
                voiceAnimation.stop();
                voiceAnimation = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        System.gc();
        if (message.getMsgDirection() == MessageBean.DIR_RECIVED)
            voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing);
        else
            voiceIconView.setImageResource(R.drawable.chatto_voice_playing);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            // Nulled after release so a later stop skips the player.
            mediaPlayer = null;
        }
        isPlaying = false;
    }

    public void doPlayVoice(String filePath) {
        Log.d(TAG, "playVoice=========" + filePath);
        ((ChatActivity)activity).playMsgId = message.getMsgCode()+"";
        try {
            isNeedToPlayNext = false;
            // Example: a received message with getIsListen() 0 sets this to true. The flag becomes
            // 1 further down, so replaying it later will not auto-advance.
            if (message.getMsgDirection() == MessageBean.DIR_RECIVED && message.getIsListen() != 1){
                isNeedToPlayNext = true;
            }
            // A new player on every play; it replaces whatever player the constructor received.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(filePath);
            // Synchronous; if setDataSource or prepare throws, the outer catch skips everything
            // below, so isPlaying stays false.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice(); // stop animation
                    if (isNeedToPlayNext) {
                        adapter.playNext();
                    }
                }
            });
            isPlaying = true;
            mWakeLock.acquire();
            // Registered before start so a click on another message can stop this one.
            adapter.currentPlayListener = this;
            mediaPlayer.start();
            showAnimation();

            // 如果是接收的消息
            if (message.getMsgDirection() == MessageBean.DIR_RECIVED) {
                try {
                    if (message.getIsRead() != MessageBean.READ_READED) {
                        ChatMessageManager.updateMessageReadStatus(message.getMsgCode(), MessageBean.READ_READED);
                    }
                    // First listen only: hides the status icon, sends the listened notice, saves
                    // the status and updates the in-memory flag before signalling the handler.
                    if (message.getIsListen() != 1) {
                        iv_status.setVisibility(View.GONE);
                        XmppSessionManager.getInstance().sendListened(message);// 发送给对方已经听过
                        ChatMessageManager.updateMessageListenStatus(message.getMsgCode());
                        message.setIsListen(1);
                        if(handler != null){
                            handler.sendEmptyMessage(17);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // show the voice playing animation
    private void showAnimation() {
        // play voice, and start animation
        if (message.getMsgDirection() == MessageBean.DIR_RECIVED)
            voiceIconView.setImageResource(R.anim.voice_from_icon);
        else
            voiceIconView.setImageResource(R.anim.voice_to_icon);
        // The cast depends on the animation resource producing an AnimationDrawable.
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        playVoice();
    }

    public void playVoice() {
        // Example: while A plays, clicking A stops it and returns; clicking B stops A, then
        // continues to play B.
        if (isPlaying) {
            if(((ChatActivity)activity).playMsgId != null && ((ChatActivity)activity).playMsgId.equals(message.getMsgCode()+"")){
                if(adapter != null && adapter.currentPlayListener != null){
                    adapter.currentPlayListener.stopPlayVoice();
                }
                return;
            }
            if(adapter != null && adapter.currentPlayListener != null){
                adapter.currentPlayListener.stopPlayVoice();
            }
        }
        // Stays true unless a non-empty local file gets played.
        boolean isNeedToReload = true;
        String localUrl = message.getMsgBody().getChatBody().getVoiceBody().getLocalUrl();
        if (localUrl != null) {
            File localVoice = new File(localUrl);
            if (localVoice.exists()) {
                Log.d(TAG, "播放地址++" + localUrl);
                Log.d(TAG, "file size ==" + localVoice.length());
                if (localVoice.length() > 0) {
                    isNeedToReload = false;
                    doPlayVoice(localUrl);
                } else {
                    // A zero-length file is deleted so the download below replaces it.
                    localVoice.delete();
                }
            }
        }
        // 没有本地语音文件时重新下载
        if (isNeedToReload) {
            ChatUtil.loadVoice(activity, message);
        }
    }

    /**
     * False only for a received message already listened to; true otherwise, including when
     * message is null.
     */
    public boolean isNeedPlayNext(){
        if(message != null){
            if(message.getMsgDirection() == MessageBean.DIR_RECIVED && message.getIsListen() == 1){
                return false;
            }
        }
        return true;
    }
}
