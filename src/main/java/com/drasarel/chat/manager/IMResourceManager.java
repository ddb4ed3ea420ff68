/*
 * Fetches chat group data over HTTP and stores it through ChatGroupManager, stamps messages with a
 * server-supplied time, and tears down the chat managers. Loading the group list and looking up
 * the time each run on a new background thread. initGroupInfo issues its request from the caller's
 * thread and, after storing the group, sends an update notice with code 402. resetIM resets all
 * four managers before stopping the XMPP service.
 */
package com.drasarel.chat.manager;

import android.content.Context;

import com.drasarel.chat.group.bean.ChatGroupBean;
import com.drasarel.chat.group.bean.ChatGroupListBean;
import com.drasarel.chat.service.XmppServerManager;
import com.drasarel.chat.util.ChatUtil;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;

public class IMResourceManager {
    /**
     * 初始化群组和好友信息
     */
    public static void initDataForGroupsAndFriends(final DrasarelBaseActivity context) {

        // Each call starts its own thread, so repeated calls send parallel group-list requests.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getGroups(context);
            }
        }).start();
    }


    private static void getGroups(DrasarelBaseActivity context) {
        MXBaseModel<ChatGroupListBean> mode = new MXBaseModel<ChatGroupListBean>(context,
                ChatGroupListBean.class);
        HashMap<String, Object> parmas = new HashMap<String, Object>();
        mode.httpJsonRequest(0, URLConfig.CHAT_GRUOP_LIST, parmas, new MXRequestCallBack() {
            @Override
            public void receive(int httpStatusCode, Object object) {
                // A null result, or a result of any other type, is ignored, so the stored groups
                // stay unchanged.
                if (object == null || !(object instanceof ChatGroupListBean)) {
                    return;
                }
                ChatGroupListBean bean = (ChatGroupListBean) object;
                ChatGroupManager.insertGroupInfos(bean);

            }

        });


    }

    /**
     * 更新group
     */
    public static void initGroupInfo(Context context, String roomId) {

        MXBaseModel<ChatGroupBean> mode = new MXBaseModel<ChatGroupBean>(context,
                ChatGroupBean.class);
        HashMap<String, Object> parmas = new HashMap<String, Object>();
        // roomId is substituted into the CHAT_GRUOP_BASE format pattern to build the URL for a
        // single group.
        mode.httpJsonRequest(0, String.format(URLConfig.CHAT_GRUOP_BASE, roomId), parmas, new MXRequestCallBack() {
            @Override
            public void receive(int httpStatusCode, Object object) {
                if (object == null || !(object instanceof ChatGroupBean)) {
                    return;
                }
                    ChatGroupBean bean = (ChatGroupBean) object;
                    // The update notice is sent only after the group has been stored, and never
                    // for an ignored response.
                    ChatGroupManager.insertGroup(bean, false);
                    ChatUtil.sendUpdateNotify(BaseApplication.getInstance(), 402, "");


            }
        });
    }

    /**
     * 获取北京时间
     */
    public static long getBeiJingTime() {
        // The time comes from the HTTP Date header of the remote server. If any step throws, the
        // device clock is used instead. If the response has no Date header, getDate gives 0, so
        // the method returns 0. The milliseconds are divided by 1000, so the result is whole
        // seconds: for example, 1700000000123 becomes 1700000000.
        long l = 0L;
        try {
            URL url = new URL("http://www.bjtime.cn");
            URLConnection uc = url.openConnection();
            // The connection is wrapped by NBSInstrumentation before connect, so all later calls
            // go through the wrapper.
            uc = NBSInstrumentation.openConnection(uc);// 生成连接对象
            uc.connect(); // 发出连接
            l = uc.getDate(); // 取得网站日期时间
            Date date = new Date(l);
            l = date.getTime();

        } catch (Exception e) {
            Date date = new Date();
            l = date.getTime();

        }
        return l / 1000;
    }

    /**
     * 更新
     */
    public static void updateIMTime(final String msgCode) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network lookup blocks, so it runs here on its own thread, and the message
                // keyed by msgCode is updated with the seconds value it returns.
                long beiJingTime = getBeiJingTime();
                ChatMessageManager.updateMessageTime(msgCode, beiJingTime);
            }
        }).start();
    }

    public static void releaseManagerForIM() {
        ChatMessageManager.reset();
        ChatSessionManager.reset();
        ChatContactManager.reset();
        ChatGroupManager.reset();
    }

    public static void resetIM() {
        releaseManagerForIM();
        XmppServerManager.ExitService();
    }
}
