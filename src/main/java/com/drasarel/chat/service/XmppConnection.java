package com.drasarel.chat.service;

import com.drasarel.chat.single.bean.MessageBean;
import com.evsarex.config.URLConfig;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;

import java.io.IOException;
import java.util.Date;

/**
 * The signed-in user's XMPP connection (Smack): the user id at URLConfig.getServerName(), resource
 * URLConfig.IMResource, signed in with the login token, to the server at URLConfig.IM_HOST. A chat
 * message travels as a chat stanza whose id is the msgCode, whose subject is the msgClass and whose
 * body is the JSON of its part; a "listened" receipt as a normal stanza with subject LISTENED and
 * the msgCode as body. What comes in is handed to XmppSessionManager.receive, in order.
 */
public class XmppConnection implements XmppServerManager.IMConnection {

    /** Subject of the receipt that a voice message has been listened to. */
    static final String LISTENED = "listened";

    private final XMPPTCPConnection connection;

    /** Connects and signs in; throws when the server can't be reached or refuses the login. */
    public XmppConnection(String userId, String token) throws Exception {
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(URLConfig.getServerName())
                .setHost(URLConfig.IM_HOST)
                .setUsernameAndPassword(userId, token)
                .setResource(URLConfig.IMResource)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .build();
        connection = new XMPPTCPConnection(config);
        // Registered before the login, so the messages kept while offline are not missed.
        connection.addSyncStanzaListener(new StanzaListener() {
            @Override
            public void processStanza(Stanza stanza) {
                Message message = (Message) stanza;
                if (message.getType() == Message.Type.error || message.getError() != null || message.getFrom() == null
                        || message.getFrom().getLocalpartOrNull() == null) {
                    return;
                }
                String from = message.getFrom().getLocalpartOrNull().toString();
                if (LISTENED.equals(message.getSubject())) {
                    XmppSessionManager.getInstance().receiveListened(from, message.getBody());
                    return;
                }
                DelayInformation delay = DelayInformation.from(message);
                Date time = delay != null ? delay.getStamp() : new Date();
                XmppSessionManager.getInstance().receive(from, message.getStanzaId(), message.getSubject(),
                        message.getBody(), time.getTime() / 1000);
            }
        }, StanzaTypeFilter.MESSAGE);
        try {
            connection.connect();
            connection.login();
        } catch (Exception e) {
            connection.disconnect();
            throw e;
        }
    }

    @Override
    public void sendMessage(MessageBean bean, String body) throws IOException {
        send(Message.Type.chat, bean.getTo(), bean.getMsgCode(), bean.getMsgClass(), body);
    }

    @Override
    public void sendListened(MessageBean bean) throws IOException {
        send(Message.Type.normal, bean.getFrom(), null, LISTENED, bean.getMsgCode());
    }

    private void send(Message.Type type, String to, String id, String subject, String body) throws IOException {
        try {
            Jid jid = JidCreate.from(to.indexOf('@') >= 0 ? to : to + "@" + URLConfig.getServerName());
            Message message = connection.getStanzaFactory().buildMessageStanza().ofType(type).to(jid)
                    .setSubject(subject).setBody(body).build();
            if (id != null) {
                message.setStanzaId(id);
            }
            connection.sendStanza(message);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Drops the link at once, so the server takes the user as offline straight away and keeps
     * what comes for them.
     */
    @Override
    public void close() {
        connection.instantShutdown();
    }
}
