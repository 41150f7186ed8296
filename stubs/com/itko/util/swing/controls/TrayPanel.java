// Stands in for the host test platform's SDK.
package com.itko.util.swing.controls;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * A panel with its main component in the center and a tray that opens below it.
 */
public class TrayPanel extends JPanel {
    private Component tray;

    public TrayPanel(Component main) {
        super(new BorderLayout());
        add(main, BorderLayout.CENTER);
    }

    /**
     * Shows the component in the tray, or closes the tray for null.
     */
    public void setTray(Component c) {
        if (tray != null) {
            remove(tray);
        }
        tray = c;
        if (c != null) {
            add(c, BorderLayout.SOUTH);
        }
        revalidate();
        repaint();
    }

    /**
     * The plain tray is always pinned and docked; these settings change nothing.
     */
    public void setTrayPinned(boolean trayPinned) {
    }

    public void setTrayUserPinable(boolean trayUserPinable) {
    }

    public void setTrayDocked(boolean trayDocked) {
    }
}
