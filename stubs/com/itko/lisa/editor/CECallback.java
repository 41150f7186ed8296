// Stands in for the host test platform's SDK.
package com.itko.lisa.editor;

import com.itko.lisa.test.TestNode;
import com.itko.util.ParameterList;

import java.awt.Component;

/**
 * What a parameter panel may ask of the editor that shows it.
 */
public class CECallback {
    private final String editorName;
    private final Component editor;
    private final TestCaseInfo testCaseInfo;
    private final TestNode testNode;
    private final ParameterList parameters;

    public CECallback(String editorName, Component editor, TestCaseInfo testCaseInfo, TestNode testNode, ParameterList parameters) {
        this.editorName = editorName;
        this.editor = editor;
        this.testCaseInfo = testCaseInfo;
        this.testNode = testNode;
        this.parameters = parameters;
    }
}
