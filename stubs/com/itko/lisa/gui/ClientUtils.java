// Stands in for the host test platform's SDK.
package com.itko.lisa.gui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shared parts of the client's panels.
 */
public class ClientUtils {

    /**
     * A panel showing a title.
     */
    public static class LisaPlainTitlePanel extends JPanel {
        public LisaPlainTitlePanel(String title) {
            super(new BorderLayout());
            add(new JLabel(title), BorderLayout.WEST);
        }
    }
}
