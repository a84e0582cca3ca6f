// Stand-in for the I-X agent framework: the greeting an agent prints when it starts.
package ix.util;

public class Util {

	public static void printGreeting(String name) {
		System.out.println(name);
	}
}
