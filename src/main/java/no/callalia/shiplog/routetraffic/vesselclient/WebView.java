/*
 * Builds a borderless, always-on-top Swing window that shows web pages in JxBrowser lightweight
 * browsers above a row of buttons that hide the window, reload, zoom out and zoom in. The
 * constructor first builds the widgets in initComponents, then starts a background thread that
 * calls loadPages only when the OS name contains "win". loadPages reads a "title,url;..." setting,
 * creates each Browser on that thread and queues the Swing view work onto the event thread.
 * browserList is the state shared between the two threads: the loader appends to it, and every
 * button handler applies its action to each browser in it.
 */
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

public class WebView extends JFrame {

    /**
     * Frame handed out by getInstance; main builds its own frame and never sets this.
     */
    private static WebView theInstance;

    /**
     * Get singleton instance of <code>WebView</code>
     * @return singleton instance
     */
    public static WebView getInstance() {
        // Created on the first call and reused after that, so the constructor's page-loading
        // thread starts once per created frame.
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
        // Assigned before the loader thread starts at the end of the constructor, so loadPages
        // never sees this field unset.
        browserList = new CopyOnWriteArrayList<>();

        Runnable run = new Runnable() {

            public void run() {
                // Lower-casing makes the check case-insensitive, e.g. "Windows 10" becomes
                // "windows 10" and matches "win".
                String os = System.getProperty("os.name").toLowerCase();
                if (os.contains("win")) {
                    loadPages();
                } else {
                    // No browsers are created on this path, so browserPanel stays empty and the
                    // buttons have nothing to act on.
                    System.err.println("[WARNING] " + new Date(System.currentTimeMillis()).toString() + ": Web view not supported for this os");
                }
            }

        };
        // Loading runs on a plain thread so the constructor returns without waiting for browser
        // creation or URL loads.
        new Thread(run).start();
    }

    /**
     * Expects "title,url" entries separated by ";". A single entry puts its browser straight into
     * browserPanel, while several entries get one tab each. An entry without a comma throws
     * ArrayIndexOutOfBoundsException.
     */
    public void loadPages() {
        // Clearing first means the buttons act only on browsers made by this call.
        browserList.clear();

        String[] pages = Registry.getValueFromRegistry("webpages").split(";");
        if (pages.length == 1) {
            // Index 1 is the URL; the title at index 0 is not used when there is only one page.
            String page = pages[0].split(",")[1];
            // The Browser is made on the loader thread, and only the BrowserView that wraps it is
            // built on the event thread, where Swing components must be touched.
            final Browser browser = new Browser(BrowserType.LIGHTWEIGHT);


            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    BrowserView view = new BrowserView(browser);
                    browserPanel.add(view, BorderLayout.CENTER);
                    // The view is added after the frame was laid out, so validate and repaint are
                    // needed for it to appear.
                    browserPanel.validate();
                    browserPanel.repaint();
                }

            });

            browser.addLoadListener(new LoadAdapter() {

                @Override
                public void onFinishLoadingFrame(FinishLoadingEvent event) {
                    // Sub-frame loads are ignored, so zoom is set once per page rather than once
                    // per embedded frame.
                    if (event.isMainFrame()) {
                        // This runs on every finished main-frame load, reloads included, so any
                        // zoom set with the buttons goes back to -1 once a page loads again.
                        event.getBrowser().setZoomLevel(-1);
                    }
                }

            });

            // The load listener is attached before loading starts, so the first page load also
            // gets its zoom set.
            browser.loadURL(page);
            browserList.add(browser);
        } else {

            // This task is queued before any tab task, and the event queue runs them in order, so
            // browserPanel.getComponent(0) in the tab tasks finds this pane.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    JTabbedPane pane = new JTabbedPane();
                    pane.setFont(backButton.getFont());
                    CWTabbedPaneUI ui = new CWTabbedPaneUI();
                    // The button height is twice the button font size: an 18-point font gives 36.
                    int height = (int) (backButton.getFont().getSize2D() + backButton.getFont().getSize2D() * 1f);
                    ui.setButtonHeight(height);
                    pane.setUI(ui);
                    browserPanel.add(pane, BorderLayout.CENTER);
                }

            });

            for (String aPage : pages) {
                // Each entry is split twice, once for the tab title and once for the URL.
                String title = aPage.split(",")[0];
                String page = aPage.split(",")[1];
                final Browser browser = new Browser(BrowserType.LIGHTWEIGHT);

                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        BrowserView view = new BrowserView(browser);
                        // Only tab views have these handlers cleared; the single-page view keeps
                        // its defaults.
                        view.setGestureEventsHandler(null);
                        view.setMouseEventsHandler(null);
                        ((JTabbedPane) browserPanel.getComponent(0)).addTab(title, view);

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

        browserPanel = new JPanel();
        buttonPanel = new JPanel();
        backButton = new JButton();
        reloadButton = new JButton();
        zoomOutButton = new JButton();
        zoomInButton = new JButton();

        // With no title bar, the back button is the window's own control for hiding it.
        setAlwaysOnTop(true);
        setUndecorated(true);
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent evt) {
                // Every resize runs formComponentResized, which refreshes the button panel.
                formComponentResized(evt);
            }

        });

        browserPanel.setLayout(new BorderLayout());

        // Each button font is its default size plus 6 points, e.g. 12 becomes 18; loadPages later
        // reads backButton's font to size the tabs.
        backButton.setFont(backButton.getFont().deriveFont(backButton.getFont().getSize() + 6f));
        backButton.setText("Tilbake");
        backButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                backButtonActionPerformed(evt);
            }

        });

        reloadButton.setFont(reloadButton.getFont().deriveFont(reloadButton.getFont().getSize() + 6f));
        reloadButton.setText("Oppdater");
        reloadButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                reloadButtonActionPerformed(evt);
            }

        });

        zoomOutButton.setFont(zoomOutButton.getFont().deriveFont(zoomOutButton.getFont().getSize() + 6f));
        zoomOutButton.setText("Zoom ut");
        zoomOutButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                zoomOutButtonActionPerformed(evt);
            }

        });

        zoomInButton.setFont(zoomInButton.getFont().deriveFont(zoomInButton.getFont().getSize() + 6f));
        zoomInButton.setText("Zoom inn");
        zoomInButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                zoomInButtonActionPerformed(evt);
            }

        });

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);

        buttonPanel.setLayout(buttonPanelLayout);

        // A flexible leading gap pushes the buttons right, in the order zoom in, zoom out, reload,
        // back.
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(zoomInButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(zoomOutButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(reloadButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(backButton))
                );

        // All four buttons share one parallel group and may grow, so they take the same row
        // height.
        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(buttonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(reloadButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(backButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(zoomOutButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(zoomInButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );

        GroupLayout layout = new GroupLayout(getContentPane());

        getContentPane().setLayout(layout);

        // browserPanel prefers 781 by 298, and this sets the size that pack gives the frame.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(browserPanel, GroupLayout.DEFAULT_SIZE, 781, Short.MAX_VALUE)
                .addComponent(buttonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );

        // buttonPanel is held at its preferred height, so only browserPanel grows when the frame gets
        // taller.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(browserPanel, GroupLayout.DEFAULT_SIZE, 298, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
                );

        // pack sizes the frame from the preferred sizes set in the groups above.
        pack();
    }

    private void backButtonActionPerformed(ActionEvent evt) {
        // The frame is hidden, not disposed, so its browsers stay alive and getInstance can show
        // the same frame again.
        setVisible(false);
    }

    private void reloadButtonActionPerformed(ActionEvent evt) {
        // The loop runs over a snapshot of the list, so a browser the loader adds during the click
        // is skipped and no ConcurrentModificationException occurs.
        for (Browser browser : browserList) {
            browser.reload();
        }
    }

    private void zoomOutButtonActionPerformed(ActionEvent evt) {
        for (Browser browser : browserList) {
            // Zoom changes by one step per click from the current level, e.g. -1 after a load
            // becomes -2.
            browser.setZoomLevel(browser.getZoomLevel() - 1);
        }
    }

    private void zoomInButtonActionPerformed(ActionEvent evt) {
        for (Browser browser : browserList) {
            browser.setZoomLevel(browser.getZoomLevel() + 1);
        }
    }

    private void formComponentResized(ComponentEvent evt) {
        // validate and repaint run afterwards so the updated button panel is laid out and drawn.
        StaticFunctions.updateButtonPanel(buttonPanel);
        validate();
        repaint();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel if it is available */
        try {
            // Nimbus is used if it is installed; otherwise the default look and feel stays.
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
                // This bypasses getInstance, so a later getInstance call would build a second
                // frame with its own loader thread.
                new WebView().setVisible(true);

            }

        });


    }
    // Variables declaration
    private JButton backButton;
    private JButton reloadButton;
    private JButton zoomOutButton;
    private JButton zoomInButton;
    /**
     * Holds either one BrowserView or, for several pages, one JTabbedPane at index 0.
     */
    private JPanel browserPanel;
    private JPanel buttonPanel;
    // End of variables declaration
}
