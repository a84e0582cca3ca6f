// Stand-in for JxBrowser's browser types (see Browser).
package com.teamdev.jxbrowser.chromium;

public enum BrowserType {
	/**
	 * JxBrowser also has HEAVYWEIGHT.
	 */
	LIGHTWEIGHT
}
