// Stands in for the host test platform's SDK.
package com.itko.lisa.editor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The editor of an assertion with no editor of its own: its name and flag, and its parameters.
 */
public class DefaultAssertEditor extends BaseAssertionEditor {
    private AssertBaseInfoEditor baseEditor;
    private LisaParameterPanel panel;

    public void display() {
        if (panel == null) {
            setLayout(new BorderLayout());
            baseEditor = getBaseInfoEditor(getController(), new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                }
            });
            panel = new LisaParameterPanel(getController());
            add(baseEditor, BorderLayout.NORTH);
            add(panel, BorderLayout.CENTER);
        }
        baseEditor.display();
        panel.setParameterList(getController().getCustomParameters(), false);
    }

    public void save() {
        if (panel != null) {
            baseEditor.save();
            panel.save();
        }
    }

    public String isEditorValid() {
        return panel == null ? null : panel.isEditorValid();
    }
}
