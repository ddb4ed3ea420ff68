package com.drasarel.chat.manager;

import com.drasarel.chat.single.bean.SessionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the chat lists from the local store for the list screens.
 */
public class ChatLoadManager {

    private static ChatLoadManager sInstance;

    public static synchronized ChatLoadManager getInstance() {
        if (sInstance == null) {
            sInstance = new ChatLoadManager();
        }
        return sInstance;
    }

    /**
     * The merchant conversations (the MOBIZ folder), one row each built from its newest message,
     * with the merchant's contact (imUserBean) and its pin (isTop). Unsorted.
     */
    public List<SessionBean> getListOfMobiz() {
        List<SessionBean> list = new ArrayList<SessionBean>();
        for (String sessionId : ChatMessageManager.getMobizSessionIds()) {
            SessionBean session = ChatMessageManager.getMobizSessionLast(sessionId);
            if (session.getSessionId().length() == 0) {
                continue;
            }
            session.setImUserBean(ChatContactManager.getImUserBean(session.getContactId(), session.shopid));
            session.setIsTop(session.getImUserBean().getIsTop());
            list.add(session);
        }
        return list;
    }
}
