// Stand-in for the I-X agent framework: debugging notes go to standard error.
package ix.util;

public class Debug {

	public static void noteln(String message) {
		System.err.println(message);
	}

	public static void displayException(Throwable e) {
		e.printStackTrace();
	}

	public static String describeException(Throwable e) {
		return e.toString();
	}
}
