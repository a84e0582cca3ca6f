/*
 * Serves one accepted connection on its own thread: it reads a single line, answers with a
 * one-line reply code, and for the three gate request codes passes a gate state to the UI
 * singleton on the Swing event thread. The constructor starts the thread itself, so creating the
 * object is all a caller does. Input that is unknown, empty or missing gets the failure code. The
 * socket is closed after the exchange, including when an IOException cut it short. main acts as a
 * small client that sends the gate-closed code and prints whether the success code came back.
 */
package no.callalia.shiplog.routetraffic.vesselclient.network;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import no.callalia.shiplog.routetraffic.vesselclient.ShiplogRouteTrafficVesselClientUI;

/**
 * Simple input handler
 */
public class InputHandler implements Runnable {

	/**
	 * Owned by this handler and closed at the end of run.
	 */
	private Socket socket;

	// Request codes
	public static String PROTOCOL_REQUEST_HELLO = "1000";
	public static String PROTOCOL_REQUEST_KILL_PA_OUTPUT = "2000";
	public static String PROTOCOL_REQUEST_TRASE_LIST = "3000";
	public static String PROTOCOL_REQUEST_START_SECURITY_INFO = "4000";
	public static String PROTOCOL_REQUEST_START_CUSTOM_AUDIO_FILE = "5000";

	public static String PROTOCOL_REQUEST_AUTOMATIC_GATE_OPEN = "6000";
	public static String PROTOCOL_REQUEST_AUTOMATIC_GATE_CLOSED = "7000";
	public static String PROTOCOL_REQUEST_AUTOMATIC_GATE_UNKNOWN = "8000";

	// Replies
	public static String PROTOCOL_REPLY_SUCCESS = "200";
	public static String PROTOCOL_REPLY_FAILURE = "400";
	public static String PROTOCOL_REPLY_NO_TRASE = "NA";

	/**
	 * The field is assigned before the thread starts, so run always sees the socket.
	 */
	public InputHandler(Socket socket) {
		this.socket = socket;
		new Thread(this).start();
	}

	@Override
	public void run() {
		try {
			// A client that never sends its line is let go after 3 s, the time InputHandler.main waits for a reply.
			socket.setSoTimeout(3000);
			BufferedReader br = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					socket.getOutputStream()));

			// Returns null if the peer closes without sending a line, and a timeout throws
			// SocketTimeoutException, which the IOException catch below handles.
			String input = br.readLine();

			// Calling equals on the constant keeps a null input from throwing, so null falls
			// through to the failure reply.
			if (PROTOCOL_REQUEST_HELLO.equals(input)) {
				bw.write(PROTOCOL_REPLY_SUCCESS);
				bw.newLine();
				bw.flush();

			} else if (PROTOCOL_REQUEST_AUTOMATIC_GATE_OPEN.equals(input)) {

				// The reply is flushed before the UI update is queued, so the client gets its
				// answer without waiting on the event thread.
				bw.write(PROTOCOL_REPLY_SUCCESS);
				bw.newLine();
				bw.flush();

				// invokeLater does not wait. Open maps to state 0, closed to 1 and unknown to 2.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						ShiplogRouteTrafficVesselClientUI.getInstance()
								.setGateState(0);
					}
				});

			} else if (PROTOCOL_REQUEST_AUTOMATIC_GATE_CLOSED.equals(input)) {

				bw.write(PROTOCOL_REPLY_SUCCESS);
				bw.newLine();
				bw.flush();

				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						ShiplogRouteTrafficVesselClientUI.getInstance()
								.setGateState(1);
					}
				});

			} else if (PROTOCOL_REQUEST_AUTOMATIC_GATE_UNKNOWN.equals(input)) {

				bw.write(PROTOCOL_REPLY_SUCCESS);
				bw.newLine();
				bw.flush();

				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						ShiplogRouteTrafficVesselClientUI.getInstance()
								.setGateState(2);
					}
				});

			} else {
				// Codes defined above but not handled here get the failure reply, so "2000" is
				// answered with "400".
				bw.write(PROTOCOL_REPLY_FAILURE);
				bw.newLine();
				bw.flush();
			}

			br.close();
			bw.close();

		} catch (IOException ex) {
			ex.printStackTrace();
		}

		// Kept in its own try so the socket is still closed after the exchange failed with an
		// IOException.
		try {
			socket.close();
		} catch (IOException ex) {
			Logger.getLogger(InputHandler.class.getName()).log(Level.SEVERE,
					null, ex);
		}

		System.out.println("[INFO] "
				+ new Date(System.currentTimeMillis()).toString()
				+ " Handler terminated");
	}

	// Used for testing locally
	public static void main(String[] args) {
		try {
			// Expects a listener on localhost port 3503 and reads one reply line within 3 s.
			Socket socket = new Socket("localhost", 3503);
			socket.setSoTimeout(3000);
			BufferedReader br = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					socket.getOutputStream()));

			bw.write(PROTOCOL_REQUEST_AUTOMATIC_GATE_CLOSED);
			bw.newLine();
			bw.flush();

			String reply = br.readLine();

			if (PROTOCOL_REPLY_SUCCESS.equals(reply)) {
				System.out.println("[INFO] "
						+ new Date(System.currentTimeMillis()).toString()
						+ " Server replied hello!");
			} else {
				System.out.println("[WARNING] "
						+ new Date(System.currentTimeMillis()).toString()
						+ " Server replied failure -> " + reply);
			}

			socket.close();
		} catch (Exception e) {
			System.out.println("[INFO] "
					+ new Date(System.currentTimeMillis()).toString()
					+ " Reg system not detected");
		}
	}
}
