/*
 * Drives the vessel client's window and its gate-state server on localhost port 3503 over plain
 * sockets, then checks the gate label the window shows. It also exercises the web view built from
 * pages stored in Preferences. The window is a singleton opened by main in the first test; the
 * web-view test reaches it through getInstance and finds its buttons by their text, so main must
 * have run first.
 */
package no.callalia.shiplog.routetraffic.vesselclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import SolreZo.TestStore;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import no.callalia.shiplog.routetraffic.vesselclient.network.InputHandler;

class VesselClientTest {

	static String send(String request) throws Exception {
		// One request line goes out and one reply line comes back per connection.
		try (Socket socket = new Socket("localhost", 3503)) {
			new PrintWriter(socket.getOutputStream(), true).println(request);
			return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
		}
	}

	/** Waits for the window to show the gate state: the handler sets it after it answers. */
	static void assertGate(String expected) throws Exception {
		String shown = null;
		// Up to 50 reads, the first immediately and the rest 100 ms apart, each after the Swing
		// queue has drained.
		for (int i = 0; i < 50 && !expected.equals(shown); i++) {
			Thread.sleep(i == 0 ? 0 : 100);
			SwingUtilities.invokeAndWait(() -> { });
			shown = ShiplogRouteTrafficVesselClientUI.getInstance().gateStateLabel.getText();
		}
		assertEquals(expected, shown);
	}

	static <T extends Component> List<T> all(Component c, Class<T> type, List<T> found) {
		// Adds c itself and every descendant, depth-first, to the caller's list.
		if (type.isInstance(c)) found.add(type.cast(c));
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) all(child, type, found);
		}
		return found;
	}

	static void click(Container c, String text) throws Exception {
		// Runs on the Swing thread and clicks the first button whose text matches exactly; get
		// throws when there is none.
		SwingUtilities.invokeAndWait(() -> all(c, AbstractButton.class, new ArrayList<>()).stream()
			.filter(b -> b.getText().equals(text)).findFirst().get().doClick());
	}

	@Test
	void gateStateProtocolSetsTheWindowsGateState() throws Exception {
		ShiplogRouteTrafficVesselClientUI.main(new String[0]);
		// Retries for about five seconds until the server accepts connections; the successful try
		// is itself a 1000 request.
		for (int i = 0; i < 50; i++) {
			try {
				send("1000");
				break;
			} catch (java.net.ConnectException e) {
				Thread.sleep(100);
			}
		}
		// Replies are status codes. 1000, 6000 and 8000 get 200 and set the label, while 2000 and
		// plain text get 400 and leave it unchanged.
		assertEquals("200", send("1000"));
		assertGate("Portstatus ukjent");
		assertEquals("200", send("6000"));
		assertGate("Porten er åpen");
		// Running InputHandler.main must print the server's hello and leave the window showing the
		// gate closed.
		String printed = TestStore.printed(() -> InputHandler.main(new String[0]));
		assertTrue(printed.contains("Server replied hello!"), printed);
		assertGate("Porten er lukket");
		assertEquals("200", send("8000"));
		assertGate("Portstatus ukjent");
		assertEquals("400", send("2000"));
		assertEquals("400", send("hello"));
		assertGate("Portstatus ukjent");
	}

	@Test
	void webViewShowsTheRegistrysPages() throws Exception {
		Preferences settings = Preferences.userNodeForPackage(Registry.class);
		// Pages are stored as title,URL pairs separated by semicolons.
		settings.put("webpages", "Rute,http://localhost/rute;Vær,http://localhost/vaer");
		click(ShiplogRouteTrafficVesselClientUI.getInstance(), "Nettsider");
		WebView view = WebView.getInstance();
		assertTrue(view.isVisible());
		view.loadPages();
		SwingUtilities.invokeAndWait(() -> { });
		// Two pages give a tabbed pane with one browser per tab.
		JTabbedPane tabs = all(view, JTabbedPane.class, new ArrayList<>()).get(0);
		assertEquals(2, tabs.getTabCount());
		assertEquals("Vær", tabs.getTitleAt(1));
		// tabs as tall as twice the buttons' font size (the selected one is padded)
		int fontSize = all(view, AbstractButton.class, new ArrayList<>()).get(0).getFont().getSize();
		// Tab height follows the buttons' font: a 12-point font gives 24-pixel tabs.
		assertEquals(2 * fontSize, tabs.getBoundsAt(1).height);
		List<BrowserView> browsers = all(tabs, BrowserView.class, new ArrayList<>());
		assertEquals("http://localhost/vaer", browsers.get(1).getBrowser().getURL());
		click(view, "Zoom inn");
		click(view, "Zoom inn");
		click(view, "Zoom ut");
		// The zoom buttons act on every tab's browser, and Oppdater sets them all back to -1.0.
		for (BrowserView b : browsers) assertEquals(0.0, b.getBrowser().getZoomLevel());
		click(view, "Oppdater");
		for (BrowserView b : browsers) assertEquals(-1.0, b.getBrowser().getZoomLevel());
		click(view, "Tilbake");
		assertFalse(view.isVisible());

		// With one page there are no tabs, so its browser sits directly in a JPanel and is found
		// by that parent.
		settings.put("webpages", "Rute,http://localhost/rute");
		view.loadPages();
		SwingUtilities.invokeAndWait(() -> { });
		BrowserView single = all(view, BrowserView.class, new ArrayList<>()).stream()
			.filter(b -> b.getParent() instanceof JPanel).findFirst().get();
		assertEquals("http://localhost/rute", single.getBrowser().getURL());
		click(view, "Zoom inn");
		assertEquals(0.0, single.getBrowser().getZoomLevel());
		// The tab browsers from before keep -1.0, so the zoom buttons act only on the pages
		// currently loaded.
		for (BrowserView b : browsers) assertEquals(-1.0, b.getBrowser().getZoomLevel());
	}
}
