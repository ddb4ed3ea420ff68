package com.drasarel.chat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evsarex.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the in-app update broadcast (action ACTION, extras "type", "msg", "sendStatus",
 * "unRead") to the registered screens. The receiver itself is registered with the application
 * while at least one screen is.
 */
public class EvsaRexMessageInfoReceiver extends BroadcastReceiver {

    /** The action ChatUtil.sendUpdateNotify and the post senders broadcast. */
    public static final String ACTION = "com.vellarex.evsarex.receiver.sendmessage";

    private static final List<MessageReciveObserver> sObservers = new ArrayList<MessageReciveObserver>();
    private static EvsaRexMessageInfoReceiver sReceiver;

    /**
     * Adds observer (once); the first one registers the receiver.
     */
    public static synchronized void registerReceiverHandler(MessageReciveObserver observer) {
        if (observer == null || sObservers.contains(observer)) {
            return;
        }
        sObservers.add(observer);
        if (sReceiver == null) {
            sReceiver = new EvsaRexMessageInfoReceiver();
            BaseApplication.getInstance().registerReceiver(sReceiver, new IntentFilter(ACTION));
        }
    }

    /**
     * Removes observer; when none is left the receiver is unregistered.
     */
    public static synchronized void unregisterReceiverHandler(MessageReciveObserver observer) {
        sObservers.remove(observer);
        if (sObservers.isEmpty() && sReceiver != null) {
            try {
                BaseApplication.getInstance().unregisterReceiver(sReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            sReceiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        int code = intent.getIntExtra("type", 0);
        String msg = intent.getStringExtra("msg");
        int sendStatus = intent.getIntExtra("sendStatus", 0);
        int unRead = intent.getIntExtra("unRead", 0);
        List<MessageReciveObserver> observers;
        synchronized (EvsaRexMessageInfoReceiver.class) {
            observers = new ArrayList<MessageReciveObserver>(sObservers);
        }
        // A copy, so an observer may unregister while being told.
        for (MessageReciveObserver observer : observers) {
            observer.handleReciveMessage(code, msg, sendStatus, unRead);
        }
    }
}
