/*
 * Replaces the look-and-feel tab height with one fixed value; calculateTabHeight ignores the
 * placement, index and font.
 */
package no.callalia.shiplog.routetraffic.vesselclient;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Tabs as tall as buttons.
 */
public class CWTabbedPaneUI extends BasicTabbedPaneUI {

    /**
     * Stays 0, and so gives zero-height tabs, until setButtonHeight is called.
     */
    private int buttonHeight;

    /**
     * Sets the height of every tab
     * @param buttonHeight the height in pixels
     */
    public void setButtonHeight(int buttonHeight) {
        this.buttonHeight = buttonHeight;
    }

    @Override
    protected int calculateTabHeight(int tabPlacement, int tabIndex, int fontHeight) {
        return buttonHeight;
    }
}
