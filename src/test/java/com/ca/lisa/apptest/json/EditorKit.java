package com.ca.lisa.apptest.json;

import com.itko.util.Parameter;
import com.itko.util.ParameterList;
import com.itko.util.swing.controls.TrayPanel;

import example.Cases;
import example.RunTestCase;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

/**
 * Finds the Swing components of an editor and writes the small test cases the editor tests open.
 */
final class EditorKit {
    private EditorKit() {
    }

    /** The components of that type under c, depth first. */
    static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /** The first button under c with that text or tooltip. */
    static JButton button(Container c, String label) {
        for (JButton b : find(c, JButton.class)) {
            if (label.equals(b.getText()) || label.equals(b.getToolTipText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** What the editor's result tray shows (the south of its tray panel), or null while it is closed. */
    static Container tray(Container editor) {
        TrayPanel panel = find(editor, TrayPanel.class).get(0);
        return (Container) ((BorderLayout) panel.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
    }

    /** An element of that tag and class, named A, holding the parameters as child elements. */
    static String element(String tag, Class<?> type, String children) {
        return "<" + tag + " type=\"" + type.getName() + "\" name=\"A\">" + children + "</" + tag + ">";
    }

    /** The parameters as the child elements initialize(Element) reads. */
    static String children(ParameterList pl) {
        StringBuilder s = new StringBuilder();
        for (Parameter p : pl) {
            s.append('<').append(p.getKey()).append("><![CDATA[").append(p.getValue()).append("]]></").append(p.getKey()).append('>');
        }
        return s.toString();
    }

    /** Writes rsp.json and a test case of one step on it (after the companions) into dir. */
    static RunTestCase host(Path dir, String response, String companions, String node, String step) throws Exception {
        return Cases.load(dir, companions + "<Node name=\"" + node + "\" response=\"rsp.json\">" + step + "</Node>", "rsp.json", response);
    }
}
