// Stands in for the host test platform's SDK.
package com.itko.lisa.editor;

import javax.swing.JPanel;

/**
 * The editor of a test element, shown for its controller.
 */
public abstract class CustomEditor extends JPanel {
    private Controller controller;

    public void setController(Controller controller) {
        this.controller = controller;
    }

    public Controller getController() {
        return controller;
    }

    /**
     * Shows the controller's values.
     */
    public abstract void display();

    /**
     * Writes the shown values back into the controller.
     */
    public abstract void save();

    /**
     * An error message, or null when the shown values are valid.
     */
    public abstract String isEditorValid();
}
