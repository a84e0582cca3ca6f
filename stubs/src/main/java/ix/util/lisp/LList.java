// Stand-in for the I-X agent framework: a list of an activity's parameters, printed as "(a b c)".
package ix.util.lisp;

import java.util.List;

public class LList {

	private final List<?> elements;

	public LList(List<?> elements) {
		this.elements = elements;
	}

	public int size() {
		return elements.size();
	}

	public Object elementAt(int i) {
		return elements.get(i);
	}

	public String toString() {
		StringBuilder b = new StringBuilder("(");
		for (int i = 0; i < elements.size(); i++) {
			b.append(i > 0 ? " " : "").append(elements.get(i));
		}
		return b.append(")").toString();
	}
}
