// Stands in for the host test platform's SDK.
package com.itko.lisa.editor;

import java.awt.event.ActionListener;

/**
 * The editor of an assertion.
 */
public abstract class BaseAssertionEditor extends CustomEditor {

    /**
     * The editor of the assertion's name and assert-on flag, with a Test button that calls the
     * listener.
     */
    public AssertBaseInfoEditor getBaseInfoEditor(Controller ctr, ActionListener testListener) {
        return new AssertBaseInfoEditor((DefaultAssertController) ctr, testListener);
    }
}
