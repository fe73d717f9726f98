// Example of a caller: hosts a Server on localhost, connects a client, sends each argument as a
// package of two fields, prints what the server computes from them, then sends one signal.
// Run after the build: java -cp target/classes examples/Echo.java hello world

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import telrivo.netcode.BasicPackage;
import telrivo.netcode.BasicProtocol;
import telrivo.netcode.Connection;
import telrivo.netcode.Package;
import telrivo.netcode.PackageReceiver;
import telrivo.netcode.Server;
import telrivo.netcode.ServerListener;

public class Echo {
	
	static final int PORT = 5123;
	
	/**
	 * A package type of its own: the protocol matches the exact class, so it overrides the three
	 * methods that make new instances.
	 */
	static class Word extends BasicPackage {
		Word(String message) {
			super(message);
		}
		Word() {
		}
		@Override
		public Word copy() {
			return new Word(toMessage());
		}
		@Override
		public Package receivePackage(String message) {
			return new Word(message);
		}
		@Override
		public Package createBasePackage() {
			return new Word();
		}
	}
	
	public static void main(String[] args) throws Exception {
		BasicProtocol protocol = new BasicProtocol();
		protocol.addType(new Word());
		// One reply is counted per argument, so with no arguments the wait for replies returns at
		// once.
		final CountDownLatch replies = new CountDownLatch(args.length);
		final CountDownLatch signal = new CountDownLatch(1);
		
		Server server = Server.host(protocol, new ServerListener() {
			@Override
			public void newConnection(final Connection con) {
				con.setReceiver(new PackageReceiver() {
					@Override
					public boolean wantsPackageOfType(int type) {
						return true;
					}
					@Override
					public void receivePackage(int type, Package pack) {
						// A null package means a signal: only its type arrives.
						if (pack==null) {
							System.out.println("server got signal "+type);
							signal.countDown();
							return;
						}
						// The reply is computed from both fields: the position and the text.
						Word word = (Word)pack;
						// Fields are read in the order they were appended, text first and position
						// second.
						String text = word.getNextString();
						int position = word.getNextInt();
						Word reply = new Word();
						reply.append(position+". "+text.toUpperCase()+" ("+text.length()+" chars)");
						con.send(reply);
					}
				});
				try {
					con.listen();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, PORT);
		
		Connection client = new Connection(protocol, "localhost", PORT);
		client.connect();
		// The receiver is set before listen, so every reply has somewhere to go.
		client.setReceiver(new PackageReceiver() {
			@Override
			public boolean wantsPackageOfType(int type) {
				return true;
			}
			@Override
			public void receivePackage(int type, Package pack) {
				System.out.println("client got: "+((Word)pack).getNextString());
				replies.countDown();
			}
		});
		client.listen();
		for (int i = 0; i<args.length; i++) {
			Word word = new Word();
			word.append(args[i]);
			// The position goes as text counting from 1, and the server reads it back with
			// getNextInt.
			word.append(""+(i+1));
			client.send(word);
		}
		// Every reply must arrive before the signal is sent, so all of them are printed before the
		// server stops.
		replies.await();
		// Only a negative number goes out as a signal; a positive one is never sent.
		client.send(-1);
		// The server is stopped only after it has seen the signal.
		signal.await();
		server.stop();
		// The listener threads read until their sockets close, so the example ends here.
		System.exit(0);
	}
}
