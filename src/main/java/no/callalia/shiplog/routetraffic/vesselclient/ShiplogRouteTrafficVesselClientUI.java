/*
 * A single window, built lazily through getInstance, with a large centred label for the gate state
 * and a button that shows the WebView. main queues the window's creation on the Swing event thread
 * and then starts InputListener on the main thread, so the two run at the same time.
 */
package no.callalia.shiplog.routetraffic.vesselclient;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import no.callalia.shiplog.routetraffic.vesselclient.network.InputListener;

/**
 * The vessel client's window: it shows the gate state that the registration system reports on
 * port 3503, and opens the web view.
 */
public class ShiplogRouteTrafficVesselClientUI extends JFrame {

    /**
     * Set on the first getInstance call; main makes that call on the event thread.
     */
    private static ShiplogRouteTrafficVesselClientUI theInstance;

    /**
     * Norwegian label texts; their order is the state number that setGateState takes.
     */
    private static final String[] GATE_STATES = {"Porten er åpen", "Porten er lukket", "Portstatus ukjent"};

    JLabel gateStateLabel;

    /**
     * Get singleton instance of <code>ShiplogRouteTrafficVesselClientUI</code>
     * @return singleton instance
     */
    public static ShiplogRouteTrafficVesselClientUI getInstance() {
        if (theInstance == null) {
            theInstance = new ShiplogRouteTrafficVesselClientUI();
        }
        return theInstance;
    }

    private ShiplogRouteTrafficVesselClientUI() {
        super("Rutetrafikk");
        // Starts at index 2, unknown, until a state is set.
        gateStateLabel = new JLabel(GATE_STATES[2], SwingConstants.CENTER);
        // The label font is 12 points larger than the default label font; the button below gets 6
        // more.
        gateStateLabel.setFont(gateStateLabel.getFont().deriveFont(gateStateLabel.getFont().getSize() + 12f));
        JButton webButton = new JButton("Nettsider");
        webButton.setFont(webButton.getFont().deriveFont(webButton.getFont().getSize() + 6f));
        // Each click shows the WebView singleton, whether or not it is already open.
        webButton.addActionListener(evt -> WebView.getInstance().setVisible(true));
        getContentPane().add(gateStateLabel, BorderLayout.CENTER);
        getContentPane().add(webButton, BorderLayout.SOUTH);
        // Closing this window ends the whole program, including the listener started in main.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(500, 200);
    }

    /**
     * Shows the gate state
     * @param state 0 open, 1 closed, 2 unknown
     */
    public void setGateState(int state) {
        // A state outside 0 to 2 throws ArrayIndexOutOfBoundsException and leaves the text as it
        // was.
        gateStateLabel.setText(GATE_STATES[state]);
    }

    public static void main(String[] args) {
        EventQueue.invokeLater(() -> getInstance().setVisible(true));
        // Runs on the main thread right after the window's creation is queued, not after the
        // window appears.
        InputListener.getInstance().start(3503);
    }
}
