// Stands in for the host test platform's SDK.
package com.itko.lisa.editor;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits an assertion's name and whether it asserts on true or on false; its Test button runs it.
 */
public class AssertBaseInfoEditor extends JPanel {
    private final DefaultAssertController ctr;
    private final JTextField name = new JTextField(20);
    private final JComboBox<String> assertOn = new JComboBox<String>(new String[]{"true", "false"});
    private final JButton test = new JButton("Test");

    public AssertBaseInfoEditor(DefaultAssertController ctr, ActionListener testListener) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.ctr = ctr;
        add(new JLabel("Name"));
        add(name);
        add(new JLabel("Assert on"));
        add(assertOn);
        add(test);
        test.addActionListener(testListener);
    }

    public void display() {
        name.setText(ctr.getEditorName());
        assertOn.setSelectedIndex(ctr.isAssertTrue() ? 0 : 1);
    }

    public void save() {
        ctr.setEditorName(name.getText());
        ctr.setAssertTrue(isAssertTrue());
    }

    public String isEditorValid() {
        return null;
    }

    public boolean isAssertTrue() {
        return assertOn.getSelectedIndex() == 0;
    }
}
