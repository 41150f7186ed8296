// Stands in for the host test platform's SDK.
package com.itko.util.swing;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A read-only text.
 */
public class TextMessage {
    private final JScrollPane component;

    public TextMessage(String text, int width, int height, boolean wrap) {
        JTextArea area = new JTextArea(text);
        area.setEditable(false);
        area.setLineWrap(wrap);
        component = new JScrollPane(area);
    }

    public Component getComponent() {
        return component;
    }
}
