/*
 * Opens the host's default editors for a JSON Get filter and a JSON contains assertion on step S,
 * edits their parameter panels and checks what save writes. Two tests work the expected entries
 * table of JSON contains, whose rows are joined with ### in the saved parameter; one reruns the
 * saved parameters as a real test case to see the contains-all failure.
 */
package com.ca.lisa.apptest.json;

import static com.ca.lisa.apptest.json.EditorKit.button;
import static com.ca.lisa.apptest.json.EditorKit.children;
import static com.ca.lisa.apptest.json.EditorKit.element;
import static com.ca.lisa.apptest.json.EditorKit.find;
import static com.ca.lisa.apptest.json.EditorKit.host;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itko.lisa.dynexec.BrandedTable;
import com.itko.lisa.editor.CustomEditor;
import com.itko.lisa.editor.FilterController;
import com.itko.lisa.editor.LisaParameterPanel;
import com.itko.util.ParameterList;

import example.RunTestCase;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JSON Get and JSON contains in the host's default editors, and the expected entries table that
 * the default assertion editor shows for JSON contains.
 */
class DefaultEditorsTest {
    @TempDir
    Path dir;

    /**
     * A JSON contains assertion over the whole response in all-of mode, with the given entries
     * separated by ###.
     */
    private static String contains(String expected) {
        return element("Assertion", AssertJSONContains.class, "<jsonPath>$</jsonPath><AnyOf>false</AnyOf><expectedValue>"
                + expected + "</expectedValue>");
    }

    @Test
    void jsonGetAndContainsParametersShowAndSave() throws Exception {
        // The filter comes before the assertion in the step, so editors.get(0) is the filter and
        // get(1) the assertion.
        List<CustomEditor> editors = host(dir, "[1]", "", "S", element("Filter", FilterJSONGet.class,
                "<jsonPath>$[0]</jsonPath><valueProp>v</valueProp><lengthProp>n</lengthProp>") + contains("1")).openEditors();
        CustomEditor get = editors.get(0);
        // The fields are in order: jsonPath, valueProp, lengthProp.
        List<JTextField> fields = find(find(get, LisaParameterPanel.class).get(0), JTextField.class);
        assertEquals("$[0]", fields.get(0).getText());
        assertEquals("v", fields.get(1).getText());
        assertEquals("n", fields.get(2).getText());
        fields.get(1).setText("w");
        get.save();
        assertEquals("w", get.getController().getCustomParameters().get("valueProp"));
        // The filter's properties set follows the saved valueProp and then lengthProp.
        assertEquals(Arrays.asList("w", "n"), new ArrayList<Object>(((FilterController) get.getController()).getPropertiesSet()));

        CustomEditor contains = editors.get(1);
        LisaParameterPanel panel = find(contains, LisaParameterPanel.class).get(0);
        // Button 0 is all-of and button 1 is any-of, so AnyOf false selects the first.
        List<JRadioButton> allAny = find(panel, JRadioButton.class);
        assertTrue(allAny.get(0).isSelected());
        assertFalse(allAny.get(1).isSelected());
        find(panel, JTextField.class).get(0).setText("$.a");
        allAny.get(1).doClick();
        // The first checkbox sets ignoreArrayOrder.
        find(panel, JCheckBox.class).get(0).doClick();
        contains.save();
        ParameterList pl = contains.getController().getCustomParameters();
        assertEquals("$.a", pl.get("jsonPath"));
        assertEquals("true", pl.get("AnyOf"));
        assertEquals("true", pl.get("ignoreArrayOrder"));
    }

    @Test
    void entriesTableRowsAreSavedJoinedAndEvaluated() throws Exception {
        CustomEditor ed = host(dir, "[]", "", "S", contains("1###\"a\"###{\"b\":2}")).openEditors().get(0);
        BrandedTable entries = find(ed, BrandedTable.class).get(0);
        JTable table = entries.getTable();
        // The three entries 1, "a" and {"b":2} give three rows.
        assertEquals(3, table.getRowCount());
        button(entries, "Add").doClick();
        table.setValueAt("true", 3, 0);
        // Deleting row 1 removes "a" and leaves 1, {"b":2} and the new true, joined in row order.
        table.setRowSelectionInterval(1, 1);
        button(entries, "Delete").doClick();
        ed.save();
        ParameterList pl = ed.getController().getCustomParameters();
        assertEquals("1###{\"b\":2}###true", pl.get("expectedValue"));

        // The response holds 1, {"b":2} and "a" but no true, so contains-all fails.
        RunTestCase run = host(dir, "[1,{\"b\":2},\"a\"]", "", "S", element("Assertion", AssertJSONContains.class, children(pl)));
        run.run();
        assertFalse(run.results.get("A"));
        // The detail lists the expected entries as an array, then the response as it stands.
        assertEquals(ModuleJSON.resources.get("CONTAINS_ALL_VALUES_FAILED", "[1, {\"b\":2}, true]", "[1,{\"b\":2},\"a\"]"),
                run.assertions.get("A").getFailDetail());
    }

    @Test
    void entriesTableSkipsEmptyPiecesAndBlankRowsAndCommitsTheCellBeingEdited() throws Exception {
        // Split on ###, this value gives "", "1", "", " " and "2"; only the two non-blank pieces
        // become rows.
        CustomEditor ed = host(dir, "[]", "", "S", contains("###1###### ###2")).openEditors().get(0);
        BrandedTable entries = find(ed, BrandedTable.class).get(0);
        JTable table = entries.getTable();
        assertEquals(2, table.getRowCount());
        button(entries, "Add").doClick();
        // The Add button's blank row is index 2, and row 1's "2" is replaced with " 3 " while its
        // cell is still being edited.
        table.editCellAt(1, 0);
        ((JTextField) table.getEditorComponent()).setText(" 3 ");
        ed.save();
        // save commits the open cell and trims " 3 " to 3, and the blank row is left out.
        assertEquals("1###3", ed.getController().getCustomParameters().get("expectedValue"));
    }
}
