/*
 * Checks that Server.host hands every accepted socket to the listener as a Connection. After stop,
 * the port must refuse connections, and it must be free to host on again.
 */
package telrivo.netcode;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.net.ConnectException;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ServerTest {
	
	@Test
	public void eachClientIsHandedToTheListenerUntilStop() throws Exception {
		final BlockingQueue<Connection> handed = new LinkedBlockingQueue<Connection>();
		ServerListener listener = new ServerListener() {
			@Override
			public void newConnection(Connection con) {
				handed.add(con);
			}
		};
		int port = Fixtures.freePort();
		Server server = Server.host(new BasicProtocol(), listener, port);
		// Two plain sockets must give two newConnection calls, each awaited for up to five
		// seconds.
		try (Socket a = new Socket("localhost", port); Socket b = new Socket("localhost", port)) {
			assertNotNull(handed.poll(5, TimeUnit.SECONDS));
			assertNotNull(handed.poll(5, TimeUnit.SECONDS));
		}
		server.stop();
		// With nothing listening after stop, the connect throws ConnectException. Reaching fail
		// means the server still accepted.
		try (Socket late = new Socket("localhost", port)) {
			fail("connected after stop");
		} catch (ConnectException e) {
			// refused, as it should be
		}
		// Hosting again on the same port must succeed, which shows stop released it.
		Server.host(new BasicProtocol(), listener, port).stop();
	}
}
