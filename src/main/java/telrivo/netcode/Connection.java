package telrivo.netcode;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Scanner;

public class Connection {
	
	/**
	 * Char 0 ends both the type number and the message, so a frame looks like "type\0message\0".
	 */
	public final static char DELIM = (char)0;
	
	private Protocol protocol;
	private String address;
	private int port;
	private Socket sock;
	private Scanner inStream;
	private PrintStream outStream;
	private PackageReceiver receiver;
	
	
	public Connection(Protocol protocol, String address, int port) {
		this.protocol = protocol;
		this.address = address;
		this.port = port;
	}
	
	public Connection(Protocol protocol, Socket sock) throws IOException {
		this.protocol = protocol;
		this.sock = sock;
		inStream = new Scanner(sock.getInputStream());
		inStream.useDelimiter(String.valueOf(DELIM));
		outStream = new PrintStream(sock.getOutputStream());
	}
	
	public void setReceiver(PackageReceiver receiver) {
		this.receiver = receiver;
	}
	
	public InetAddress getInetAddress() {
		return sock.getInetAddress();
	}
	
	public void send(int type, Package pack) {
		outStream.append(type+""+DELIM+pack.toMessage()+DELIM);
		outStream.flush();
	}
	
	public void send(Package pack) {
		// An unregistered package gets type -1 and is sent as that signal alone, without its message.
		int type = protocol.getTypeOfPackage(pack);
		if (type<0)
			send(type);
		else
			send(type, pack);
	}
	
	public void send(int signal) {
		// Only negative values are sent, and without a flush, so they may wait until the next
		// flush or send.
		if (signal<0) {
			outStream.append(signal+""+DELIM);
		}
	}
	
	public void connect() throws UnknownHostException, IOException {
		sock = new Socket(address, port);
		inStream = new Scanner(sock.getInputStream());
		inStream.useDelimiter(String.valueOf(DELIM));
		outStream = new PrintStream(sock.getOutputStream());
	}
	
	/**
	 * Reads on a new thread until the stream ends, then closes the connection; connect or the socket
	 * constructor must have run first.
	 */
	public void listen() throws IOException {
		(new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					while (inStream.hasNext()) {
						int recType = inStream.nextInt();
						if (recType<0) {
							// Signals carry no message part, so no second token is read for them.
							protocol.receivePackage(recType, null);
							if (receiver != null)
								receiver.receivePackage(recType, null);
							continue;
						}
						Package pack = protocol.receivePackage(recType, inStream.next());
						// The receiver set here is informed in addition to the protocol's own
						// receivers.
						if (receiver!=null && receiver.wantsPackageOfType(recType))
							receiver.receivePackage(recType, pack);
					}
				} finally {
					// However the loop ends, the streams and so the socket are closed.
					inStream.close();
					outStream.close();
				}
			}
		}, "Connection Listener Thread")).start();
	}
}
