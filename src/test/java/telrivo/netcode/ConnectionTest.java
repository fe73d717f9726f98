/*
 * Runs a real Server and a client Connection on a free local port, each with its own BasicProtocol
 * that knows Pair. The tests check what each side records. Recorders sit both on the server's
 * protocol and on the connection the server hands out, so one send is expected at both. The handed
 * queue lets a test reach the server-side connection to reply.
 */
package telrivo.netcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import telrivo.netcode.Fixtures.Pair;
import telrivo.netcode.Fixtures.Recorder;

public class ConnectionTest {
	
	/**
	 * atServer hears through the server's protocol and serverConnection through the handed
	 * connection. Both should see the same traffic.
	 */
	private Recorder atServer = new Recorder(1);
	private Recorder serverConnection = new Recorder(1);
	private Recorder atClient = new Recorder(1);
	/**
	 * A connection is added only after its listen call returns, so whatever a test polls from here
	 * is already reading.
	 */
	private BlockingQueue<Connection> handed = new LinkedBlockingQueue<Connection>();
	private Server server;
	private Connection client;
	private int port;
	
	@Before
	public void connect() throws Exception {
		BasicProtocol serverProtocol = new BasicProtocol();
		serverProtocol.addType(new Pair());
		serverProtocol.addReceiver(atServer);
		port = Fixtures.freePort();
		server = Server.host(serverProtocol, new ServerListener() {
			@Override
			public void newConnection(Connection con) {
				con.setReceiver(serverConnection);
				try {
					con.listen();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				handed.add(con);
			}
		}, port);
		BasicProtocol clientProtocol = new BasicProtocol();
		clientProtocol.addType(new Pair());
		clientProtocol.addReceiver(atClient);
		client = new Connection(clientProtocol, "localhost", port);
		client.connect();
		client.listen();
	}
	
	@After
	public void stop() {
		server.stop();
	}
	
	@Test
	public void packagesGoBothWays() throws Exception {
		client.send(new Pair("hi there", 3));
		assertEquals("1 Pair hi there,3", atServer.next());
		assertEquals("1 Pair hi there,3", serverConnection.next());
		
		// The wait of up to five seconds covers the listener thread, which may not have added the
		// connection yet.
		handed.poll(5, TimeUnit.SECONDS).send(1, new Pair("back", 4));
		assertEquals("1 Pair back,4", atClient.next());
	}
	
	@Test
	public void onlyNegativeSignalsAreSent() throws Exception {
		// Signal 5 must not arrive: the first thing recorded at the server has to be -2.
		client.send(5);
		client.send(-2);
		assertEquals("-2", atServer.next());
		assertEquals("-2", serverConnection.next());
	}
	
	@Test
	public void anUnregisteredPackageGoesAsASignalAndTheStreamStaysInStep() throws Exception {
		// The anonymous subclass has no registered type, so it arrives as signal -1. The Pair
		// after it still arriving whole as type 1 shows the reading kept its place.
		client.send(new BasicPackage("unknown") {});
		client.send(new Pair("after", 1));
		assertEquals("-1", atServer.next());
		assertEquals("1 Pair after,1", atServer.next());
	}
	
	@Test
	public void theSocketIsClosedWhenThePeerCloses() throws Exception {
		// A plain socket, not a Connection. Reading -1 after shutting our output shows the server
		// closed its side in turn, and the timeout makes a missing close fail instead of hang.
		try (Socket peer = new Socket("localhost", port)) {
			assertNotNull(handed.poll(5, TimeUnit.SECONDS));
			peer.shutdownOutput();
			peer.setSoTimeout(5000);
			assertEquals(-1, peer.getInputStream().read());
		}
	}
}
