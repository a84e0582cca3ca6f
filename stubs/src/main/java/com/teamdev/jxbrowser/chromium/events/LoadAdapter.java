// Stand-in for JxBrowser's load listener (see Browser): override what to do when a frame has loaded.
package com.teamdev.jxbrowser.chromium.events;

public class LoadAdapter {

	public void onFinishLoadingFrame(FinishLoadingEvent event) {
	}
}
