/*
 * Backend stand-in (test code, not the real server): the IM server's group chat service, a
 * component of the stand-in IM server (vysper) at talk.<IM domain>.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONObject;

import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.protocol.NamespaceURIs;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.protocol.StanzaProcessor;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.components.Component;
import org.apache.vysper.xmpp.stanza.MessageStanza;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A message sent to a group's address (roomId@talk.<domain>) goes to every other member of that
 * group as the talk service keeps it (Store.ROOMS) at that moment, from roomId@talk.<domain>/senderId;
 * a member who is offline gets it when he logs in. A message from someone who is not in the group
 * goes nowhere. The talk service's changes reach the members as group notices (notice).
 */
final class GroupRelay extends DefaultModule implements Component, StanzaProcessor {

	static final String SUBDOMAIN = "talk";

	private ServerRuntimeContext context;

	/** The one running in the IM server; null before it starts. */
	private static volatile GroupRelay running;

	@Override
	public String getName() {
		return "group chats";
	}

	@Override
	public String getVersion() {
		return "1";
	}

	@Override
	public void initialize(ServerRuntimeContext serverRuntimeContext) {
		super.initialize(serverRuntimeContext);
		context = serverRuntimeContext;
		running = this;
	}

	/**
	 * Tells the users (ids) what has changed in group r (text): a group notice (subject SGROUP, a
	 * JSON body {ty, roomId, roomName, msg}) from the group's address; who is offline gets it when
	 * he logs in.
	 */
	static void notice(Store.Room r, Collection<String> userIds, String text) {
		GroupRelay relay = running;
		if (relay == null) {
			return;
		}
		JSONObject body = new JSONObject(true);
		body.put("ty", 1);
		body.put("roomId", r.id);
		body.put("roomName", r.info.getString("roomName"));
		body.put("msg", text);
		String domain = relay.context.getServerEnitity().getDomain();
		Entity from = new EntityImpl(r.id, SUBDOMAIN + "." + domain, null);
		for (String id : userIds) {
			Stanza notice = new MessageStanza(StanzaBuilder.createMessageStanza(from, new EntityImpl(id, domain, null),
					MessageStanzaType.CHAT, null, body.toJSONString()).startInnerElement("subject", NamespaceURIs.JABBER_CLIENT)
					.addText("SGROUP").endInnerElement().build());
			try {
				relay.context.getStanzaRelay().relay(notice.getTo(), notice, IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getSubdomain() {
		return SUBDOMAIN;
	}

	@Override
	public StanzaProcessor getStanzaProcessor() {
		return this;
	}

	@Override
	public void processStanza(ServerRuntimeContext serverRuntimeContext, SessionContext sessionContext, Stanza stanza,
			SessionStateHolder sessionStateHolder) {
		if (!"message".equals(stanza.getName()) || stanza.getTo() == null || stanza.getFrom() == null) {
			return;
		}
		String roomId = stanza.getTo().getNode();
		String sender = stanza.getFrom().getNode();
		List<String> others = new ArrayList<String>();
		synchronized (Store.LOCK) {
			Store.Room r = Store.ROOMS.get(roomId);
			if (r == null || !r.members.contains(sender)) {
				return;
			}
			for (String m : r.members) {
				if (!m.equals(sender)) {
					others.add(m);
				}
			}
		}
		Entity from = new EntityImpl(stanza.getTo().getBareJID(), sender);
		String domain = context.getServerEnitity().getDomain();
		for (String m : others) {
			// as a message stanza, which the offline store keeps for a member who is offline
			Stanza copy = new MessageStanza(StanzaBuilder.createForwardStanza(stanza, from, new EntityImpl(m, domain, null)));
			try {
				context.getStanzaRelay().relay(copy.getTo(), copy, IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void processTLSEstablished(SessionContext sessionContext, SessionStateHolder sessionStateHolder) {
		throw new IllegalStateException("no TLS for a component");
	}
}
