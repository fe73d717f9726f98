package telrivo.netcode;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * What the tests share: a registered package type, a free port and a receiver that records.
 */
class Fixtures {
	
	/**
	 * Pair overrides the three factory methods so that received and copied packages are Pairs,
	 * since types match by exact class.
	 */
	static class Pair extends BasicPackage {
		Pair(String message) {
			super(message);
		}
		Pair(String text, int number) {
			append(text);
			append(""+number);
		}
		Pair() {
		}
		@Override
		public Pair copy() {
			return new Pair(toMessage());
		}
		@Override
		public Package receivePackage(String message) {
			return new Pair(message);
		}
		@Override
		public Package createBasePackage() {
			return new Pair();
		}
	}
	
	static int freePort() throws IOException {
		// Port 0 picks a free port, and the socket is closed before return so the server can bind
		// it.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
	
	/**
	 * Wants one type; records "type" for a signal and "type Class field,field" for a package.
	 */
	static class Recorder implements PackageReceiver {
		final BlockingQueue<String> got = new LinkedBlockingQueue<String>();
		final int wanted;
		/**
		 * The last package is kept so a test can check it is not the protocol's own instance.
		 */
		Package last;
		
		Recorder(int wanted) {
			this.wanted = wanted;
		}
		@Override
		public boolean wantsPackageOfType(int type) {
			return type==wanted;
		}
		@Override
		public void receivePackage(int type, Package pack) {
			last = pack;
			// DELIM becomes a comma to keep expected strings readable; a signal records only its
			// type.
			got.add(pack==null ? ""+type
					: type+" "+pack.getClass().getSimpleName()+" "+pack.toMessage().replace(BasicPackage.DELIM, ','));
		}
		String next() throws InterruptedException {
			// Waits at most five seconds and gives null on timeout, so an assert fails rather than
			// hanging.
			return got.poll(5, TimeUnit.SECONDS);
		}
	}
}
