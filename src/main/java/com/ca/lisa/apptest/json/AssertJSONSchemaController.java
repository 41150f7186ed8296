/*
 * Keeps the JSON schema assertion's editor in step when a test step is renamed, after the default
 * controller's own handling.
 */
package com.ca.lisa.apptest.json;

import com.itko.lisa.annotations.NonNls;
import com.itko.lisa.editor.DefaultAssertController;

/**
 * Controller for the JSON schema assertion; forwards step renames to its editor.
 */

public class AssertJSONSchemaController extends DefaultAssertController {

    @NonNls
    public static final String copyrightNotice = "Copyright 2014 Example Corp.  All rights reserved";

    /** Class name */
    @NonNls public static final String CLASS = "com.ca.lisa.apptest.json.AssertJSONSchemaController";

    @Override
    public void stepNameChanged(String oldName, String newName) {
        super.stepNameChanged(oldName, newName);
        // The cast relies on the assertion's annotation naming AssertJSONSchemaEditor as its
        // editor.
        AssertJSONSchemaEditor editor = (AssertJSONSchemaEditor) getEditor();
        editor.stepNameChanged(oldName, newName);
    }
}
