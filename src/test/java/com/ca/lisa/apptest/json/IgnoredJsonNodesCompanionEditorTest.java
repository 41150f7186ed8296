/*
 * Drives the ignored JSON nodes companion editor through its Swing controls, as the host opens it
 * next to a JSON equals assertion editor. The first editor returned belongs to the companion and
 * holds two BrandedTable lists: names first, values second. Each button click or cell edit is read
 * straight back from the controller's custom parameters, with no separate save step. The
 * assertion's Test button writes its outcome into a tray, and the number of JTextArea components
 * in that tray tells whether differences were reported.
 */
package com.ca.lisa.apptest.json;

import static com.ca.lisa.apptest.json.EditorKit.button;
import static com.ca.lisa.apptest.json.EditorKit.element;
import static com.ca.lisa.apptest.json.EditorKit.find;
import static com.ca.lisa.apptest.json.EditorKit.host;
import static com.ca.lisa.apptest.json.EditorKit.tray;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.itko.lisa.dynexec.BrandedTable;
import com.itko.lisa.editor.CustomEditor;
import com.itko.util.ParameterList;

import java.awt.Container;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ignored JSON nodes companion editor as the host opens it: row edits saved at once, and a
 * JSON equals Test run from its editor leaving the listed paths and values out.
 */
class IgnoredJsonNodesCompanionEditorTest {
    @TempDir
    Path dir;

    /** The companion element ignoring the names at these paths. */
    private static String companion(String... paths) {
        // Each path becomes one string element of a string-array held in CDATA, so its markup
        // stays text inside the outer Companion element; with no paths the array is empty.
        StringBuilder s = new StringBuilder("<Companion type=\"" + IgnoredJsonNodesCompanion.class.getName()
                + "\"><ignoredJsonPathForName><![CDATA[<string-array>");
        for (String path : paths) {
            s.append("<string>").append(path).append("</string>");
        }
        return s.append("</string-array>]]></ignoredJsonPathForName></Companion>").toString();
    }

    @Test
    void rowEditsAreSavedAtOnceAndLeftOutOfJsonEqualsTest() throws Exception {
        // The response differs from the expected value only in "id" and "at", while the companion
        // starts by ignoring "$.x", which matches neither, so the first Test run reports a
        // difference.
        List<CustomEditor> editors = host(dir, "{\"id\":\"r-1\",\"v\":1,\"at\":\"2025-01-01T00:00:00Z\"}", companion("$.x"), "S",
                element("Assertion", AssertJSONEquals2.class, "<jsonPath>$</jsonPath>"
                + "<expectedValue>{\"id\":\"r-2\",\"v\":1,\"at\":\"2024-12-31T09:00:00Z\"}</expectedValue>")).openEditors();
        CustomEditor ed = editors.get(0);
        CustomEditor equals = editors.get(1);
        ParameterList pl = ed.getController().getCustomParameters();
        List<BrandedTable> lists = find(ed, BrandedTable.class);
        JTable names = lists.get(0).getTable();
        JTable values = lists.get(1).getTable();
        assertEquals(ModuleJSON.resources.get("COMPANION_IGNORE_NAME_DESC"), names.getColumnName(0));
        assertEquals(ModuleJSON.resources.get("COMPANION_IGNORE_VALUE_DESC"), values.getColumnName(0));

        button(equals, "Test").doClick();
        // The same tray object is checked again after the second Test run below.
        Container tray = tray(equals);
        assertEquals(1, find(tray, JTextArea.class).size());

        // With no row selected, Add appends a blank row after "$.x", which is why the edit goes to
        // row 1.
        button(lists.get(0), "Add").doClick();
        names.setValueAt("$.id", 1, 0);
        names.setRowSelectionInterval(1, 1);
        // Up swaps the selected row with the one above, and Down then restores the order; each
        // change shows in the parameters at once.
        button(lists.get(0), "Up").doClick();
        assertArrayEquals(new String[]{"$.id", "$.x"}, IgnoredJsonNodesCompanion.getIgnoredNamesList(pl));
        button(lists.get(0), "Down").doClick();
        assertArrayEquals(new String[]{"$.x", "$.id"}, IgnoredJsonNodesCompanion.getIgnoredNamesList(pl));
        // Deleting row 0 drops "$.x", leaving "$.id" as the only ignored name.
        names.setRowSelectionInterval(0, 0);
        button(lists.get(0), "Delete").doClick();
        assertArrayEquals(new String[]{"$.id"}, IgnoredJsonNodesCompanion.getIgnoredNamesList(pl));
        button(lists.get(1), "Add").doClick();
        // The Java literal yields the pattern \d{4}-.*Z, which the "at" values of both the
        // response and the expected value match.
        values.setValueAt("\\d{4}-.*Z", 0, 0);
        assertArrayEquals(new String[]{"\\d{4}-.*Z"}, IgnoredJsonNodesCompanion.getIgnoredValuesList(pl));

        // Now "id" is ignored by path, "at" is ignored by value pattern and "v" is equal, so no
        // difference text appears.
        button(equals, "Test").doClick();
        assertEquals(0, find(tray, JTextArea.class).size());
    }

    @Test
    void deleteShiftsSelectedRowsEndsDoNotMoveAndAddGoesAboveSelection() throws Exception {
        CustomEditor ed = host(dir, "{}", companion("a", "b", "c", "d"), "S", "").openEditors().get(0);
        ParameterList pl = ed.getController().getCustomParameters();
        BrandedTable list = find(ed, BrandedTable.class).get(0);
        JTable names = list.getTable();
        // Rows 0 and 2 ("a" and "c") are selected together; Delete removes both and leaves one
        // selection at row 0, which now holds "b".
        names.setRowSelectionInterval(0, 0);
        names.addRowSelectionInterval(2, 2);
        button(list, "Delete").doClick();
        assertArrayEquals(new String[]{"b", "d"}, IgnoredJsonNodesCompanion.getIgnoredNamesList(pl));
        assertEquals(0, names.getSelectedRow());
        // Up on the first row and Down on the last leave the order unchanged, as the next check
        // shows b and d still in place.
        button(list, "Up").doClick();
        names.setRowSelectionInterval(1, 1);
        button(list, "Down").doClick();
        // With row 1 ("d") selected, Add inserts a blank row above it, giving b, blank, d.
        button(list, "Add").doClick();
        assertArrayEquals(new String[]{"b", "", "d"}, IgnoredJsonNodesCompanion.getIgnoredNamesList(pl));
        names.setRowSelectionInterval(0, 2);
        button(list, "Delete").doClick();
        // Deleting every row leaves the parameter as empty text, not an empty string-array.
        assertEquals("", pl.get(IgnoredJsonNodesCompanion.IGNORED_PATH_FOR_NAME_TAG));
    }
}
