/*
 * A single lazily created listener that, once started with a port, accepts TCP connections on its
 * own thread and gives each socket to a new InputHandler, which serves it on a further thread. The
 * accept loop ends only through an IOException. The server socket is then closed and the flag is
 * cleared, so start can launch the listener again.
 */
package no.callalia.shiplog.routetraffic.vesselclient.network;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class InputListener implements Runnable {

	private static InputListener _theInstance;

	private int port;
	private boolean isListening = false;

	private ServerSocket server;

	public static InputListener getInstance() {
		if (_theInstance == null) {
			_theInstance = new InputListener();
		}

		return _theInstance;
	}

	// Not instantiatable, this is a Singleton
	private InputListener() {
	}

	public void start(int port) {
		if (!isListening) {
			// Set before the thread starts, so a second start finds the listener running.
			isListening = true;
			this.port = port;
			new Thread(this).start();
		} else {
			System.out.println("InputListener already running");
		}
	}

	@Override
	public void run() {

		try {
			// If binding fails, for example because the port is in use, server stays null and the
			// close below is skipped.
			server = new ServerSocket(port);

			while (isListening) {
				System.out.println("[INFO] "
						+ new Date(System.currentTimeMillis()).toString()
						+ " Waiting for requests....");

				// Wait for request
				Socket client = server.accept();

				System.out.println("[INFO] "
						+ new Date(System.currentTimeMillis()).toString()
						+ " Got request, starting handler...");

				// Get new handler
				new InputHandler(client);
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		}

		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException ex) {
			Logger.getLogger(InputListener.class.getName()).log(Level.SEVERE,
					null, ex);
		}

		// Clearing the flag lets a later start call run the listener again.
		isListening = false;
	}

}
