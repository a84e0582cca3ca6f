// Stand-in for JxBrowser's Swing view (see Browser): it renders no page, and shows the browser's URL
// and zoom level instead.
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.Browser;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.Timer;

public class BrowserView extends JComponent {

	private final Browser browser;

	public BrowserView(Browser browser) {
		this.browser = browser;
		setPreferredSize(new Dimension(400, 200));
		// Repaints every 250 ms so URL and zoom changes show; JxBrowser's view draws the rendered
		// page instead.
		new Timer(250, e -> repaint()).start();
	}

	public Browser getBrowser() {
		return browser;
	}

	/** The stand-in handles no gestures: the handler is not used. */
	public void setGestureEventsHandler(Object handler) {
	}

	/** The stand-in handles no mouse events: the handler is not used. */
	public void setMouseEventsHandler(Object handler) {
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.drawString(browser.getURL(), 10, 20);
		g.drawString("Zoom: " + browser.getZoomLevel(), 10, 40);
	}
}
