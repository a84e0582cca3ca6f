package no.callalia.shiplog.routetraffic.vesselclient;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserType;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Undecorated, always-on-top frame that shows the pages listed in the registry value "webpages",
 * one browser per entry, with buttons to zoom, reload and hide them.
 */
public class WebView extends JFrame {

    private static WebView theInstance;

    /**
     * Get singleton instance of <code>WebView</code>
     * @return singleton instance
     */
    public static WebView getInstance() {
        // The frame is built on the first call and reused afterwards, so hiding it keeps its
        // browsers and loaded pages.
        if (theInstance == null) {
            theInstance = new WebView();
        }
        return theInstance;
    }

    // The page loader adds browsers while the buttons iterate over them on the event thread.
    private CopyOnWriteArrayList<Browser> browserList;

    /**
     * Creates new form WebView
     */
    private WebView() {
        initComponents();
        browserList = new CopyOnWriteArrayList<>();

        // Pages load on a separate thread, so the constructor returns before any browser exists.
        // On systems whose name lacks "win" the frame keeps only its buttons.
        Runnable run = new Runnable() {

            public void run() {
                String os = System.getProperty("os.name").toLowerCase();
                if (os.contains("win")) {
                    loadPages();
                } else {
                    System.err.println("[WARNING] " + new Date(System.currentTimeMillis()).toString() + ": Web view not supported for this os");
                }
            }

        };
        new Thread(run).start();
    }

    /**
     * Expects "title,url" entries separated by ";". A single entry puts its browser straight into
     * jPanel1, while several entries get one tab each. An entry without a comma throws
     * ArrayIndexOutOfBoundsException.
     */
    public void loadPages() {
        browserList.clear();

        String[] pages = Registry.getValueFromRegistry("webpages").split(";");
        if (pages.length == 1) {
            String title = pages[0].split(",")[0];
            String page = pages[0].split(",")[1];
            final Browser browser = new Browser(BrowserType.LIGHTWEIGHT);


            // This method runs off the event thread, so the view is created and added through the
            // event queue. validate and repaint are needed because the frame is already laid out.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    BrowserView view = new BrowserView(browser);
                    jPanel1.add(view, BorderLayout.CENTER);
                    jPanel1.validate();
                    jPanel1.repaint();
                }

            });

            // Fires after every finished load, including reloads from the refresh button, so any
            // zoom set with the buttons goes back to -1 on reload.
            browser.addLoadListener(new LoadAdapter() {

                @Override
                public void onFinishLoadingFrame(FinishLoadingEvent event) {
                    if (event.isMainFrame()) {
                        event.getBrowser().setZoomLevel(-1);
                    }
                }

            });

            browser.loadURL(page);
            browserList.add(browser);
        } else {

            // The tab pane is queued before the per-page tasks below, and the event queue runs
            // tasks in order. That is why getComponent(0) is this pane when the tabs are added.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    JTabbedPane pane = new JTabbedPane();
                    pane.setFont(jButton12.getFont());
                    CWTabbedPaneUI ui = new CWTabbedPaneUI();
                    // Tab buttons are twice the button font size. With a 12 pt default font raised
                    // by 6 in initComponents, that gives 18 + 18 = 36.
                    int height = (int) (jButton12.getFont().getSize2D() + jButton12.getFont().getSize2D() * 1f);
                    ui.setButtonHeight(height);
                    pane.setUI(ui);
                    jPanel1.add(pane, BorderLayout.CENTER);
                }

            });

            for (String aPage : pages) {
                String title = aPage.split(",")[0];
                String page = aPage.split(",")[1];
                final Browser browser = new Browser(BrowserType.LIGHTWEIGHT);

                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        BrowserView view = new BrowserView(browser);
                        view.setGestureEventsHandler(null);
                        view.setMouseEventsHandler(null);
                        ((JTabbedPane) jPanel1.getComponent(0)).addTab(title, view);

                    }

                });

                browser.addLoadListener(new LoadAdapter() {

                    @Override
                    public void onFinishLoadingFrame(FinishLoadingEvent event) {
                        if (event.isMainFrame()) {
                            event.getBrowser().setZoomLevel(-1);
                        }
                    }

                });

                browser.loadURL(page);
                browserList.add(browser);
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jButton12 = new JButton();
        jButton13 = new JButton();
        jButton14 = new JButton();
        jButton15 = new JButton();

        // With no title bar, the "Tilbake" button is the way out of the frame, and it only hides
        // it.
        setAlwaysOnTop(true);
        setUndecorated(true);
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }

        });

        jPanel1.setLayout(new BorderLayout());

        // Each button font is 6 points larger than the look-and-feel default.
        jButton12.setFont(jButton12.getFont().deriveFont(jButton12.getFont().getSize() + 6f));
        jButton12.setText("Tilbake");
        jButton12.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton12ActionPerformed(evt);
            }

        });

        jButton13.setFont(jButton13.getFont().deriveFont(jButton13.getFont().getSize() + 6f));
        jButton13.setText("Oppdater");
        jButton13.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton13ActionPerformed(evt);
            }

        });

        jButton14.setFont(jButton14.getFont().deriveFont(jButton14.getFont().getSize() + 6f));
        jButton14.setText("Zoom ut");
        jButton14.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton14ActionPerformed(evt);
            }

        });

        jButton15.setFont(jButton15.getFont().deriveFont(jButton15.getFont().getSize() + 6f));
        jButton15.setText("Zoom inn");
        jButton15.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton15ActionPerformed(evt);
            }

        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);

        jPanel2.setLayout(jPanel2Layout);

        // The leading gap can grow without limit, which pushes the four buttons to the right edge
        // in the order zoom in, zoom out, refresh, back.
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jButton15)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton14)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton13)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton12))
                );

        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jButton13, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButton12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButton14, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButton15, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );

        GroupLayout layout = new GroupLayout(getContentPane());

        getContentPane().setLayout(layout);

        // jPanel1 prefers 781 by 298, and this sets the size that pack gives the frame.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 781, Short.MAX_VALUE)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );

        // jPanel2 is held at its preferred height, so only jPanel1 grows when the frame gets
        // taller.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 298, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
                );

        pack();
    }

    /**
     * Only hides the frame. The browsers keep their pages, and getInstance returns this same
     * frame.
     */
    private void jButton12ActionPerformed(ActionEvent evt) {
        setVisible(false);
    }

    /**
     * Each reload ends in the load listener, which sets the zoom back to -1.
     */
    private void jButton13ActionPerformed(ActionEvent evt) {
        for (Browser browser : browserList) {
            browser.reload();
        }
    }

    /**
     * Each click changes the zoom of every browser by one step, including tabs not on screen.
     */
    private void jButton14ActionPerformed(ActionEvent evt) {
        for (Browser browser : browserList) {
            browser.setZoomLevel(browser.getZoomLevel() - 1);
        }
    }

    private void jButton15ActionPerformed(ActionEvent evt) {
        for (Browser browser : browserList) {
            browser.setZoomLevel(browser.getZoomLevel() + 1);
        }
    }

    private void formComponentResized(ComponentEvent evt) {
        StaticFunctions.updateButtonPanel(jPanel2);
        validate();
        repaint();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel if it is available */
        try {
            // If Nimbus is not installed, the default look and feel stays. Any failure to set it
            // is logged and startup continues.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(WebView.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(WebView.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(WebView.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(WebView.class.getName()).log(Level.SEVERE, null, ex);
        }
        /* Create and display the form */
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                // This creates a frame separate from the one getInstance returns.
                new WebView().setVisible(true);

            }

        });


    }
    // Variables declaration
    private JButton jButton12;
    private JButton jButton13;
    private JButton jButton14;
    private JButton jButton15;
    private JPanel jPanel1;
    private JPanel jPanel2;
    // End of variables declaration
}
