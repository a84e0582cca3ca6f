// Stand-in for JxBrowser's Browser, which no registry serves (a renderer is not rebuilt here): it keeps
// its URL and zoom level, and tells its load listeners that the main frame finished loading after
// each loadURL and reload. Only the members that WebView calls, and those its BrowserView reads.
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Browser {

	private final List<LoadAdapter> loadListeners = new CopyOnWriteArrayList<>();
	private String url = "";
	private double zoomLevel;

	public Browser(BrowserType type) {
	}

	public void addLoadListener(LoadAdapter listener) {
		loadListeners.add(listener);
	}

	public void loadURL(String url) {
		this.url = url;
		reload();
	}

	public void reload() {
		// Listeners run immediately on the caller's thread with nothing loaded, whereas JxBrowser
		// loads pages asynchronously and reports later.
		for (LoadAdapter listener : loadListeners) {
			listener.onFinishLoadingFrame(new FinishLoadingEvent(this, true));
		}
	}

	public String getURL() {
		return url;
	}

	public double getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(double zoomLevel) {
		this.zoomLevel = zoomLevel;
	}
}
