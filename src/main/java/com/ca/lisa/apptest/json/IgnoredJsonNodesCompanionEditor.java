/*
 * Lazily builds an editor around a panel of ignored JSON name paths and value patterns. display()
 * loads both lists from the controller's custom parameters into the panel, and save() writes them
 * back whenever the panel reports a property change. setCompanionInfo must run before display or
 * save, since both read the stored controller.
 */
package com.ca.lisa.apptest.json;

import com.itko.lisa.annotations.NonNls;
import com.itko.lisa.editor.CompanionController;
import com.itko.lisa.editor.SimpleCompanionEditor;
import com.itko.lisa.editor.TestCaseInfo;
import com.itko.util.ParameterList;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

/**
 * Editor for the companion holding the JSON names and values to ignore when comparing JSON responses.
 */
public class IgnoredJsonNodesCompanionEditor extends SimpleCompanionEditor implements PropertyChangeListener {

    @NonNls
    public static final String CLASS = "com.ca.lisa.apptest.json.IgnoredJsonNodesCompanionEditor";

    private static final String instructionsText = ModuleJSON.resources.get("COMPANION_INSTRUCTION");
    private CompanionController companionController;
    private IgnoredJsonNodesEditorPanel ignoredJsonNodesEditorPanel;
    private boolean initialized = false;
    private boolean displaying = false;

    /**
     * Guarded by the initialized flag so repeated display calls reuse the same panel instead of
     * adding another.
     */
    private void initComponents() {
        if (initialized) {
            return;
        }
        this.setLayout(new BorderLayout());
        ignoredJsonNodesEditorPanel = new IgnoredJsonNodesEditorPanel(instructionsText);
        // Registering this editor as the listener is what turns panel edits into save calls
        // through propertyChange.
        ignoredJsonNodesEditorPanel.addPropertyChangeListener(this);
        this.add(ignoredJsonNodesEditorPanel, BorderLayout.CENTER);
        initialized = true;
    }

    public void display() {
        initComponents();
        // While loading, any property change the panel fires is ignored, so a save cannot write
        // back lists that are only partly loaded from the parameters.
        displaying = true;
        ParameterList parameterList = (ParameterList) companionController.getCustomParameters();
        String[] ignoredNamesList = IgnoredJsonNodesCompanion.getIgnoredNamesList(parameterList);
        ignoredJsonNodesEditorPanel.setIgnoredNamesList(Arrays.asList(ignoredNamesList));
        String[] ignoredValuesList = IgnoredJsonNodesCompanion.getIgnoredValuesList(parameterList);
        ignoredJsonNodesEditorPanel.setIgnoredValuesList(Arrays.asList(ignoredValuesList));
        displaying = false;
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        if (!displaying) {
            save();
        }
    }

    @Override
    public void setCompanionInfo(TestCaseInfo testCaseInfo, CompanionController companionController) {
        super.setCompanionInfo(testCaseInfo, companionController);
        this.companionController = companionController;
    }

    public void save() {
        // Before the first display the panel is null, so save writes nothing.
        if (null != ignoredJsonNodesEditorPanel) {
            ParameterList parameterList = (ParameterList) companionController.getCustomParameters();
            List<String> ignoredNamesList = ignoredJsonNodesEditorPanel.getIgnoredNamesList();
            // An empty list reaches the companion as a zero-length array, which it stores as an
            // empty string rather than serialized XML.
            IgnoredJsonNodesCompanion.setIgnoredNamesList(ignoredNamesList.toArray(new String[ignoredNamesList.size()]),
                                                          parameterList);
            List<String> ignoredValuesList = ignoredJsonNodesEditorPanel.getIgnoredValuesList();
            IgnoredJsonNodesCompanion.setIgnoredValuesList(ignoredValuesList.toArray(new String[ignoredValuesList.size()]),
                                                           parameterList);
        }
    }

    public String isEditorValid() {
        return null;
    }

    @Override
    public String toString() {
        return ModuleJSON.resources.get("COMPANION_EDITOR");
    }

}
