// Stands in for the host test platform's SDK.
package com.itko.lisa.swing;

import com.itko.util.Parameter;
import com.itko.util.swing.Style;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits a parameter in a text area.
 */
public class ParameterTextArea extends AbstractParameterCustomEditor {
    private final JTextArea area;
    private Parameter p;

    public ParameterTextArea(int rows, int columns) {
        area = new JTextArea(rows, columns);
    }

    public void setParameter(Parameter p) {
        this.p = p;
    }

    public Component getLeftComponent(Style style) {
        return new JLabel(p.getLabel());
    }

    public Component getCenterComponent(Style style) {
        return new JScrollPane(area);
    }

    public Component getRightComponent(Style style) {
        return null;
    }

    public void display() {
        area.setText(p.getValue());
    }

    public String validate() {
        return null;
    }

    public void save() {
        p.setValue(area.getText());
    }
}
