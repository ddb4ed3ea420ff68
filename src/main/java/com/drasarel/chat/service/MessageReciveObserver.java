package com.drasarel.chat.service;

/**
 * A screen that wants the in-app update events (EvsaRexMessageInfoReceiver): code is the event
 * (402 group stored, 405 card sent, 1111 sessions changed, 1113 voice listened, -1111 post sent),
 * msg what it concerns; sendStatus and unRead are 0 unless the sender put them in.
 */
public interface MessageReciveObserver {
    void handleReciveMessage(int code, String msg, int sendStatus, int unRead);
}
