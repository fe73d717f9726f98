package telrivo.netcode;

import static org.junit.Assert.assertNotNull;

import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ServerTest {
	
	@Test
	public void eachClientIsHandedToTheListener() throws Exception {
		final BlockingQueue<Connection> handed = new LinkedBlockingQueue<Connection>();
		int port = Fixtures.freePort();
		Server server = Server.host(new BasicProtocol(), new ServerListener() {
			@Override
			public void newConnection(Connection con) {
				handed.add(con);
			}
		}, port);
		try (Socket a = new Socket("localhost", port); Socket b = new Socket("localhost", port)) {
			assertNotNull(handed.poll(5, TimeUnit.SECONDS));
			assertNotNull(handed.poll(5, TimeUnit.SECONDS));
		}
		server.stop();
	}
}
