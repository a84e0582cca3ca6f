/*
 * Starts the local triple store on a free port and routes this JVM's plain HTTP through it. start
 * must run before stop, and the store field is shared by every test class that calls them; printed
 * captures what a callback writes to System.out.
 */
package SolreZo;

import com.sun.net.httpserver.HttpServer;

import triplestore.TripleStoreServer;

/** Runs the triple store stand-in as this JVM's HTTP proxy, so the code's own addresses reach it. */
public class TestStore {

	static HttpServer store;

	public static void start() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below for the proxy setting.
		store = TripleStoreServer.start(0, "stubs/triplestore.ttl");
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + store.getAddress().getPort());
	}

	public static void stop() {
		store.stop(0);
	}

	/** What main prints to standard output; the other parts' tests use it too. */
	public static String printed(ThrowingRunnable main) throws Exception {
		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		System.setOut(new java.io.PrintStream(printed, true));
		try {
			main.run();
		} finally {
			// Restored even when main throws; that exception then propagates and nothing is
			// returned.
			System.setOut(out);
		}
		return printed.toString();
	}

	public interface ThrowingRunnable {
		void run() throws Exception;
	}
}
