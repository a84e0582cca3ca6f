// Stand-in for JxBrowser's event that a frame finished loading (see Browser).
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

public class FinishLoadingEvent {

	private final Browser browser;
	private final boolean mainFrame;

	public FinishLoadingEvent(Browser browser, boolean mainFrame) {
		this.browser = browser;
		this.mainFrame = mainFrame;
	}

	public Browser getBrowser() {
		return browser;
	}

	public boolean isMainFrame() {
		return mainFrame;
	}
}
