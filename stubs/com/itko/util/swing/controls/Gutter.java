// Stands in for the host test platform's SDK.
package com.itko.util.swing.controls;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * A strip of gutter buttons that open their content in a tray panel.
 */
public class Gutter extends JPanel {
    private final TrayPanel trayPanel;

    public Gutter(TrayPanel trayPanel, TrayOrientation orientation) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        this.trayPanel = trayPanel;
    }

    public TrayPanel getTrayPanel() {
        return trayPanel;
    }
}
