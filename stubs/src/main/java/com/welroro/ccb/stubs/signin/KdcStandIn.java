/*
 * Stand-in for the Kerberos KDC of an Active Directory domain, which can't be had: Apache Kerby's
 * SimpleKdcServer on localhost (TCP), with a service principal for the SOI server and user
 * principals. Into its work directory it writes
 *   krb5.conf    realm and KDC address (TCP only, forwardable tickets, so the server can be given
 *                delegated credentials), for the SOI server's class path or java.security.krb5.conf;
 *   jaas.conf    the JAAS entries for java.security.auth.login.config: "Server", the service's
 *                login with its keytab (SunJaasKerberosTicketValidator), and "Client", a user's
 *                login with name and password;
 *   server.keytab the service principal's keys.
 * Kerby's TGS leaves the FORWARDED flag out of a ticket asked for with that option, which the
 * JDK's Kerberos client refuses ("Message stream modified"); the stand-in sets it, so a client can
 * forward its TGT to the service (delegation).
 * Usage: KdcStandIn <work dir> <port, 0 = a free one> <realm> <service principal> <service password>
 *        <user>=<password>...
 */
package com.welroro.ccb.stubs.signin;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.kerby.kerberos.kerb.KrbCodec;
import org.apache.kerby.kerberos.kerb.KrbException;
import org.apache.kerby.kerberos.kerb.server.KdcContext;
import org.apache.kerby.kerberos.kerb.server.KdcSetting;
import org.apache.kerby.kerberos.kerb.server.KdcUtil;
import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.apache.kerby.kerberos.kerb.server.impl.AbstractInternalKdcServer;
import org.apache.kerby.kerberos.kerb.server.impl.DefaultKdcHandler;
import org.apache.kerby.kerberos.kerb.server.preauth.PreauthHandler;
import org.apache.kerby.kerberos.kerb.server.request.TgsRequest;
import org.apache.kerby.kerberos.kerb.transport.KdcNetwork;
import org.apache.kerby.kerberos.kerb.transport.KrbTransport;
import org.apache.kerby.kerberos.kerb.type.base.KrbMessage;
import org.apache.kerby.kerberos.kerb.type.kdc.KdcOption;
import org.apache.kerby.kerberos.kerb.type.kdc.TgsReq;
import org.apache.kerby.kerberos.kerb.type.ticket.TicketFlag;
import org.apache.kerby.kerberos.kerb.type.ticket.TicketFlags;

/**
 * KDC stand-in.
 */
public class KdcStandIn implements AutoCloseable {

	private final SimpleKdcServer _kdc;
	private final File _workDir;

	/**
	 * @param pUsers user names and passwords, alternating
	 */
	public KdcStandIn(File pWorkDir, int pPort, String pRealm, String pServicePrincipal, String pServicePassword,
			String... pUsers) throws KrbException, IOException {
		_workDir = pWorkDir;
		int port = pPort;
		if (port == 0) {
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
		}
		pWorkDir.mkdirs();
		_kdc = new SimpleKdcServer();
		_kdc.setWorkDir(pWorkDir);
		_kdc.setKdcHost("localhost");
		_kdc.setKdcRealm(pRealm);
		// The KDC answers on TCP only, unlike an Active Directory KDC, which also serves UDP. The
		// udp_preference_limit of 1 in krb5.conf sends clients to TCP.
		_kdc.setAllowUdp(false);
		_kdc.setKdcTcpPort(port);
		_kdc.setInnerKdcImpl(new Server(_kdc.getKdcSetting()));
		_kdc.init();
		_kdc.createPrincipal(pServicePrincipal + "@" + pRealm, pServicePassword);
		for (int i = 0; i + 1 < pUsers.length; i += 2) {
			_kdc.createPrincipal(pUsers[i] + "@" + pRealm, pUsers[i + 1]);
		}
		File keytab = new File(pWorkDir, "server.keytab");
		keytab.delete();
		_kdc.exportPrincipal(pServicePrincipal + "@" + pRealm, keytab);
		Files.writeString(new File(pWorkDir, "krb5.conf").toPath(), "[libdefaults]\n  default_realm = " + pRealm
				+ "\n  udp_preference_limit = 1\n  forwardable = true\n  dns_lookup_kdc = false\n  dns_lookup_realm = false\n"
				+ "[realms]\n  " + pRealm + " = {\n    kdc = localhost:" + port + "\n  }\n[domain_realm]\n  localhost = "
				+ pRealm + "\n");
		Files.writeString(new File(pWorkDir, "jaas.conf").toPath(),
				"Server {\n  com.sun.security.auth.module.Krb5LoginModule required\n  principal=\"" + pServicePrincipal + "@"
						+ pRealm + "\"\n  useKeyTab=true\n  keyTab=\"" + keytab.getAbsolutePath()
						+ "\"\n  storeKey=true\n  isInitiator=false;\n};\n"
						+ "Client {\n  com.sun.security.auth.module.Krb5LoginModule required;\n};\n");
		_kdc.start();
	}

	/** @return the directory holding krb5.conf, jaas.conf and server.keytab */
	public File getWorkDir() {
		return _workDir;
	}

	/** @return the KDC's TCP port on localhost */
	public int getPort() {
		return _kdc.getKdcTcpPort();
	}

	@Override
	public void close() throws KrbException {
		_kdc.stop();
	}

	/**
	 * Kerby's KDC with request handlers that answer a TGS request for a forwarded ticket with
	 * {@link ForwardedTgsRequest}.
	 */
	private static class Server extends AbstractInternalKdcServer {
		private ExecutorService _executor;
		private KdcNetwork _network;

		Server(KdcSetting pSetting) {
			super(pSetting);
		}

		@Override
		protected void doStart() throws Exception {
			super.doStart();
			KdcContext context = new KdcContext(getSetting());
			context.setIdentityService(getIdentityService());
			PreauthHandler preauthHandler = new PreauthHandler();
			preauthHandler.init();
			context.setPreauthHandler(preauthHandler);
			_executor = Executors.newCachedThreadPool();
			_network = new KdcNetwork() {
				@Override
				protected void onNewTransport(KrbTransport pTransport) {
					_executor.execute(new DefaultKdcHandler(context, pTransport) {
						@Override
						public ByteBuffer handleMessage(ByteBuffer pMessage, boolean pTcp, InetAddress pAddress)
								throws KrbException {
							ByteBuffer reply = handleForwardedTgsRequest(context, pMessage, pTcp, pAddress);
							return reply != null ? reply : super.handleMessage(pMessage, pTcp, pAddress);
						}
					});
				}
			};
			_network.init();
			_network.listen(KdcUtil.getTransportPair(getSetting()));
			_network.start();
		}

		@Override
		protected void doStop() throws Exception {
			super.doStop();
			_network.stop();
			_executor.shutdownNow();
		}
	}

	/**
	 * @return the reply to a TGS request asking for a forwarded ticket, or null for any other
	 *         message and on failure (Kerby's own handling then answers, with its error reply)
	 */
	static ByteBuffer handleForwardedTgsRequest(KdcContext pContext, ByteBuffer pMessage, boolean pTcp,
			InetAddress pAddress) {
		try {
			KrbMessage message = KrbCodec.decodeMessage(pMessage.duplicate());
			if (!(message instanceof TgsReq)
					|| !((TgsReq) message).getReqBody().getKdcOptions().isFlagSet(KdcOption.FORWARDED)) {
				return null;
			}
			TgsRequest request = new ForwardedTgsRequest((TgsReq) message, pContext);
			request.setClientAddress(pAddress);
			request.isTcp(pTcp);
			request.process();
			KrbMessage reply = request.getReply();
			int length = reply.encodingLength();
			ByteBuffer buffer = ByteBuffer.allocate(length + (pTcp ? 4 : 0));
			if (pTcp) {
				buffer.putInt(length);
			}
			KrbCodec.encode(reply, buffer);
			buffer.flip();
			return buffer;
		} catch (IOException | KrbException e) {
			return null;
		}
	}

	/** A TGS request whose ticket carries the FORWARDED flag. */
	private static class ForwardedTgsRequest extends TgsRequest {
		ForwardedTgsRequest(TgsReq pRequest, KdcContext pContext) {
			super(pRequest, pContext);
		}

		@Override
		protected void makeReply() throws KrbException {
			// a new object: Kerby keeps the encoding of the one the ticket was sealed with
			TicketFlags flags = new TicketFlags(getTicket().getEncPart().getFlags().getFlags());
			flags.setFlag(TicketFlag.FORWARDED);
			getTicket().getEncPart().setFlags(flags);
			super.makeReply();
		}
	}

	public static void main(String[] pArgs) throws Exception {
		String[] users = new String[2 * (pArgs.length - 5)];
		for (int i = 5; i < pArgs.length; i++) {
			String[] user = pArgs[i].split("=", 2);
			users[2 * (i - 5)] = user[0];
			users[2 * (i - 5) + 1] = user[1];
		}
		KdcStandIn kdc = new KdcStandIn(new File(pArgs[0]), Integer.parseInt(pArgs[1]), pArgs[2], pArgs[3], pArgs[4], users);
		System.out.println("KDC stand-in listening on port " + kdc.getPort() + ", " + new File(kdc.getWorkDir(), "krb5.conf"));
	}
}
