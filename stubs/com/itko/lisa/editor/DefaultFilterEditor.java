// Stands in for the host test platform's SDK.
package com.itko.lisa.editor;

import java.awt.BorderLayout;

/**
 * The editor of a filter with no editor of its own: its parameters.
 */
public class DefaultFilterEditor extends CustomEditor {
    private LisaParameterPanel panel;

    public void display() {
        if (panel == null) {
            setLayout(new BorderLayout());
            panel = new LisaParameterPanel(getController());
            add(panel, BorderLayout.CENTER);
        }
        panel.setParameterList(((FilterController) getController()).getParameters(), false);
    }

    public void save() {
        if (panel != null) {
            panel.save();
        }
    }

    public String isEditorValid() {
        return panel == null ? null : panel.isEditorValid();
    }
}
