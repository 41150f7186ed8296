// Stands in for the host test platform's SDK.
package com.itko.lisa.editor;

import com.itko.lisa.test.TestNode;
import com.itko.util.ParameterList;

/**
 * Joins a test element's parameters to its editor, in its test case and step.
 */
public class Controller {
    private String type;
    private String name;
    private ParameterList customParameters;
    private TestCaseInfo testCaseInfo;
    private TestNode testNode;
    private CustomEditor editor;

    /**
     * Sets the element's class name, name and one parameter list, its test case and its step.
     */
    public void setup(String type, String name, ParameterList customParameters, TestCaseInfo testCaseInfo, TestNode testNode) {
        this.type = type;
        this.name = name;
        this.customParameters = customParameters;
        this.testCaseInfo = testCaseInfo;
        this.testNode = testNode;
    }

    public String getType() {
        return type;
    }

    public String getEditorName() {
        return name;
    }

    public void setEditorName(String name) {
        this.name = name;
    }

    public ParameterList getCustomParameters() {
        return customParameters;
    }

    public TestCaseInfo getTestCaseInfo() {
        return testCaseInfo;
    }

    public TestNode getTestNode() {
        return testNode;
    }

    public CustomEditor getEditor() {
        return editor;
    }

    public void setEditor(CustomEditor editor) {
        this.editor = editor;
    }

    public boolean isEditorCompact() {
        return false;
    }

    /**
     * Renames the step.
     */
    public void stepNameChanged(String oldName, String newName) {
        if (testNode != null && oldName.equals(testNode.getName())) {
            testNode.setName(newName);
        }
    }
}
