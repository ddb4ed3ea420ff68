/*
 * Backend stand-in (test code, not the real server): the IM (XMPP) server, run by the embeddable
 * Apache Vysper server.
 */
package com.evsarex.stub.backend;

import com.evsarex.config.URLConfig;

import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.delivery.StanzaRelayBroker;
import org.apache.vysper.xmpp.delivery.inbound.DeliveringInternalInboundStanzaRelay;
import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.AbstractOfflineStorageProvider;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.Stanza;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The IM server of the XMPP domain URLConfig.getServerName(), on 127.0.0.1 port 5222
 * ("im.port"), plain (PlainEndpoint). Every account of the stand-in is an IM account: the user id at the domain, logged in
 * with the token of one of its live logins (the app signs in to the IM server as it does to the
 * HTTP services). Messages to a user who is offline are kept until the user comes online.
 */
public final class ImServer {

	private static final String KEY_STORE_PASSWORD = "stand-in";

	private static XMPPServer server;

	private ImServer() {
	}

	/** Starts the server unless it is up already. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		OpenStorageProviderRegistry registry = new OpenStorageProviderRegistry();
		Accounts accounts = new Accounts();
		OfflineStore offline = new OfflineStore();
		registry.add(accounts);
		registry.add(new MemoryRosterManager());
		registry.add(offline);
		XMPPServer s = new XMPPServer(URLConfig.getServerName());
		s.setStorageProviderRegistry(registry);
		s.addEndpoint(new PlainEndpoint());
		try {
			// The server insists on a key store for TLS, which it never uses here: an empty one.
			KeyStore keys = KeyStore.getInstance("JKS");
			keys.load(null, null);
			ByteArrayOutputStream store = new ByteArrayOutputStream();
			keys.store(store, KEY_STORE_PASSWORD.toCharArray());
			s.setTLSCertificateInfo(new ByteArrayInputStream(store.toByteArray()), KEY_STORE_PASSWORD);
			s.start();
			// Vysper hands stanzas on from a pool of threads, so one could overtake another; an XMPP
			// server keeps their order (RFC 6120, 10.1): one thread hands them on.
			ServerRuntimeContext context = s.getServerRuntimeContext();
			DeliveringInternalInboundStanzaRelay inOrder = new DeliveringInternalInboundStanzaRelay(
					context.getServerEnitity(), context.getResourceRegistry(), accounts, offline) {
				{
					executor = Executors.newSingleThreadExecutor();
				}
			};
			inOrder.setServerRuntimeContext(context);
			((StanzaRelayBroker) context.getStanzaRelay()).setInternalRelay(inOrder);
			s.addModule(new GroupRelay());
		} catch (Exception e) {
			throw new IllegalStateException("IM server did not start", e);
		}
		server = s;
		System.out.println("[backend stand-in] IM server for " + URLConfig.getServerName() + " listening on port "
				+ Integer.getInteger("im.port", 5222));
	}

	/**
	 * Client connections on 127.0.0.1, port "im.port" (5222). Vysper offers sign-in only on an
	 * encrypted stream; here a new plain one counts as such.
	 */
	private static final class PlainEndpoint implements Endpoint {

		private ServerRuntimeContext context;
		private NioSocketAcceptor acceptor;

		@Override
		public void setServerRuntimeContext(ServerRuntimeContext serverRuntimeContext) {
			context = serverRuntimeContext;
		}

		@Override
		public void start() throws IOException {
			NioSocketAcceptor a = new NioSocketAcceptor();
			DefaultIoFilterChainBuilder chain = new DefaultIoFilterChainBuilder();
			chain.addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
			chain.addLast("plain", new IoFilterAdapter() {
				@Override
				public void sessionOpened(NextFilter next, IoSession session) throws Exception {
					((SessionStateHolder) session.getAttribute(XmppIoHandlerAdapter.ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER))
							.setState(SessionState.ENCRYPTED);
					next.sessionOpened(session);
				}
			});
			a.setFilterChainBuilder(chain);
			XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter();
			handler.setServerRuntimeContext(context);
			a.setHandler(handler);
			a.setReuseAddress(true);
			a.bind(new InetSocketAddress("127.0.0.1", Integer.getInteger("im.port", 5222)));
			acceptor = a;
		}

		@Override
		public void stop() {
			acceptor.unbind();
			acceptor.dispose();
		}
	}

	/** The stand-in's accounts as IM accounts; the password is the token of a live login. */
	private static final class Accounts implements UserAuthorization, AccountManagement {

		@Override
		public boolean verifyCredentials(Entity jid, String passwordCleartext, Object credentials) {
			return verifyCredentials(jid.getNode(), passwordCleartext, credentials);
		}

		@Override
		public boolean verifyCredentials(String username, String passwordCleartext, Object credentials) {
			String node = username.indexOf('@') >= 0 ? username.substring(0, username.indexOf('@')) : username;
			synchronized (Store.LOCK) {
				return Store.sessionUser(node, passwordCleartext) != null;
			}
		}

		@Override
		public boolean verifyAccountExists(Entity jid) {
			synchronized (Store.LOCK) {
				return Store.user(jid.getNode()) != null;
			}
		}

		@Override
		public void addUser(Entity username, String password) {
			throw new UnsupportedOperationException("accounts come from the stand-in's users");
		}

		@Override
		public void changePassword(Entity username, String password) {
			throw new UnsupportedOperationException("accounts come from the stand-in's users");
		}
	}

	/**
	 * Stanzas kept for users who were offline, by bare JID. Each is kept with the account it was
	 * meant for, so an account made again under the same id after Backend.reset gets none of them.
	 */
	private static final class OfflineStore extends AbstractOfflineStorageProvider {

		private final Map<String, List<Object[]>> kept = new HashMap<String, List<Object[]>>();

		@Override
		protected synchronized void storeStanza(Stanza stanza) {
			String bare = stanza.getTo().getBareJID().getFullQualifiedName();
			User owner;
			synchronized (Store.LOCK) {
				owner = Store.user(stanza.getTo().getNode());
			}
			if (!kept.containsKey(bare)) {
				kept.put(bare, new ArrayList<Object[]>());
			}
			kept.get(bare).add(new Object[] { owner, stanza });
		}

		@Override
		public synchronized Collection<Stanza> getStanzasForBareJID(String bareJID) {
			List<Stanza> out = new ArrayList<Stanza>();
			List<Object[]> list = kept.remove(bareJID);
			if (list == null) {
				return out;
			}
			User owner;
			synchronized (Store.LOCK) {
				owner = Store.user(bareJID.substring(0, bareJID.indexOf('@')));
			}
			for (Object[] entry : list) {
				if (entry[0] == owner) {
					out.add((Stanza) entry[1]);
				}
			}
			return out;
		}
	}
}
