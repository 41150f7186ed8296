// Stands in for the host test platform's SDK.
package com.itko.lisa.gui;

import com.itko.util.swing.controls.GutterButton;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Makes the client's buttons.
 */
public class ButtonManager {
    private ButtonManager() {
    }

    public static JButton makeIconButton(String tooltip, Icon icon, ActionListener l) {
        JButton b = new JButton(icon);
        b.setToolTipText(tooltip);
        b.addActionListener(l);
        return b;
    }

    public static GutterButton makeGutterButton(String label, String tooltip, Icon icon, JComponent content, JComponent title) {
        return new GutterButton(label, tooltip, icon, content, title);
    }
}
