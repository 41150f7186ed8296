// Stands in for the host test platform's SDK.
package com.itko.util.swing.controls;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A toggle in a gutter: selected, it shows its title and content in the gutter's tray.
 */
public class GutterButton extends JToggleButton {
    private final JPanel trayContent = new JPanel(new BorderLayout());

    public GutterButton(String label, String tooltip, Icon icon, JComponent content, JComponent title) {
        super(label, icon);
        setToolTipText(tooltip);
        if (title != null) {
            trayContent.add(title, BorderLayout.NORTH);
        }
        trayContent.add(content, BorderLayout.CENTER);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (getParent() instanceof Gutter) {
                    ((Gutter) getParent()).getTrayPanel().setTray(isSelected() ? trayContent : null);
                }
            }
        });
    }
}
