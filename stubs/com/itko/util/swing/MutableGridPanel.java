// Stands in for the host test platform's SDK.
package com.itko.util.swing;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A panel of rows: a component alone, or a label and its field.
 */
public class MutableGridPanel {
    private final JPanel panel = new JPanel(new GridBagLayout());
    private int row;

    public JPanel getPanel() {
        return panel;
    }

    public void add(Component c) {
        GridBagConstraints gc = constraints(0);
        gc.gridwidth = 2;
        panel.add(c, gc);
        row++;
    }

    public void add(Component label, Component field) {
        panel.add(label, constraints(0));
        GridBagConstraints gc = constraints(1);
        gc.weightx = 1;
        panel.add(field, gc);
        row++;
    }

    private GridBagConstraints constraints(int column) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = column;
        gc.gridy = row;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.insets = new Insets(2, 2, 2, 2);
        return gc;
    }
}
