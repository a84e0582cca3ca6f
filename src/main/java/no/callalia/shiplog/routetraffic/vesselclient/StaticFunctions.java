package no.callalia.shiplog.routetraffic.vesselclient;

import javax.swing.JPanel;

/**
 * Functions shared by the client's windows.
 */
public class StaticFunctions {

    /**
     * Lays the button panel out again, after its frame is resized
     * @param panel the button panel
     */
    public static void updateButtonPanel(JPanel panel) {
        panel.revalidate();
        panel.repaint();
    }
}
