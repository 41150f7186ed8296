// Stands in for the host test platform's SDK.
package com.itko.util.swing;

import com.itko.lisa.gui.LisaPrefs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * An editable combo with a list of choices and optional action buttons beside it. Setting its
 * text fires no item event; picking a choice does.
 */
public class PrefillCombo {
    private final JComboBox<String> combo = new JComboBox<String>();
    private final JPanel component = new JPanel(new BorderLayout());
    private final JPanel actions = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));

    public PrefillCombo(String prefKey, String[] items, LisaPrefs prefs, boolean editable, Container parent) {
        combo.setEditable(editable);
        setStaticList(items);
        component.add(combo, BorderLayout.CENTER);
        component.add(actions, BorderLayout.EAST);
    }

    private JTextComponent editor() {
        return (JTextComponent) combo.getEditor().getEditorComponent();
    }

    public String getText() {
        return editor().getText();
    }

    public void setText(String text) {
        editor().setText(text);
    }

    public void setStaticList(String[] items) {
        String text = getText();
        combo.setModel(new DefaultComboBoxModel<String>(items == null ? new String[0] : items));
        combo.setSelectedIndex(-1);
        setText(text);
    }

    public void addAction(String name, Icon icon, ActionListener l) {
        JButton b = new JButton(icon);
        b.setToolTipText(name);
        b.addActionListener(l);
        actions.add(b);
    }

    public void addKeyListener(KeyListener l) {
        editor().addKeyListener(l);
    }

    public void addFocusListener(FocusListener l) {
        editor().addFocusListener(l);
    }

    public void addItemListener(ItemListener l) {
        combo.addItemListener(l);
    }

    public void setTooltipText(String text) {
        combo.setToolTipText(text);
    }

    public void setEnabled(boolean enabled) {
        combo.setEnabled(enabled);
    }

    public Component getComponent() {
        return component;
    }
}
