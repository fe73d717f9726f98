package telrivo.netcode;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class Server implements Runnable {
	
	private ServerSocket sock;
	private Protocol protocol;
	private ServerListener listener;
	/**
	 * Cleared by stop, which also closes the socket, so a waiting accept fails and run returns.
	 */
	private volatile boolean keepRunning;
	private Thread acceptThread;
	
	private Server(Protocol protocol, ServerSocket sock, ServerListener listener) {
		this.sock = sock;
		this.listener = listener;
		this.protocol = protocol;
		this.keepRunning = true;
	}
	
	public void stop() {
		keepRunning=false;
		try {
			sock.close();
			// The port is freed only once the accept thread has left accept, so wait for it, unless
			// the listener itself called stop on that thread.
			if (Thread.currentThread()!=acceptThread)
				acceptThread.join();
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void run() {
		Socket newSock;
		while (true) {
			try {
				newSock = sock.accept();
				if (!keepRunning) {
					newSock.close();
					return;
				}
				// Each Connection shares the one Protocol; the listener must call listen for data
				// to be read.
				listener.newConnection(new Connection(protocol, newSock));
			} catch (IOException e) {
				// After stop the closed socket ends the loop; other accept errors are printed and the
				// loop keeps going.
				if (!keepRunning)
					return;
				e.printStackTrace();
			}
		}
	}
	
	public static Server host(Protocol protocol, ServerListener listener, int port) throws IOException {
		Server ret = new Server(protocol, new ServerSocket(port), listener);
		// Accepting runs on its own thread, so host returns right away.
		ret.acceptThread = new Thread(ret);
		ret.acceptThread.start();
		return ret;
	}
	
}
