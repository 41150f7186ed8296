// Stands in for the host test platform's SDK.
package com.itko.lisa.editor;

/**
 * The editor of a companion.
 */
public abstract class SimpleCompanionEditor extends CustomEditor {

    public void setCompanionInfo(TestCaseInfo testCaseInfo, CompanionController companionController) {
        setController(companionController);
    }
}
