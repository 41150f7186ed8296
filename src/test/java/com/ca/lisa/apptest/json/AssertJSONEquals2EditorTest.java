/*
 * Drives the JSON equals assertion editor through RunTestCase: each test writes f.json into a
 * temporary project directory, opens the only editor of an assertion on step S, and works it by
 * reflection, combo selection and button clicks. One test loads JSON from a file, a URL and the
 * step's response, selects a tree row that fills jsonPath and expectedValue, then clicks Test on a
 * changed value and compares the tray text with the resource messages. The other test covers a
 * failed file load and property sources that leave the text unchanged.
 */
package com.ca.lisa.apptest.json;

import static com.ca.lisa.apptest.json.EditorKit.button;
import static com.ca.lisa.apptest.json.EditorKit.element;
import static com.ca.lisa.apptest.json.EditorKit.find;
import static com.ca.lisa.apptest.json.EditorKit.host;
import static com.ca.lisa.apptest.json.EditorKit.tray;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ca.lisa.apptest.json.AssertJSONEquals2SourcePanel.SOURCE_FROM;
import com.itko.lisa.editor.CustomEditor;
import com.itko.lisa.editor.JSONEditor;
import com.itko.lisa.editor.LisaParameterPanel;
import com.itko.util.ParameterList;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JSON equals editor as the host opens it: JSON from a file, a URL and the step's response,
 * a row that fills the parameters, and Test showing the failure in the result tray.
 */
class AssertJSONEquals2EditorTest {
    /**
     * Content of f.json, and the editor text expected after any load of that file.
     */
    private static final String F = "[{\"f\":1}]";

    @TempDir
    Path dir;

    /**
     * f.json is rewritten on every open; the assertion named A starts with jsonPath $ and expected
     * value {}, and its editor is the only one, hence get(0).
     */
    private CustomEditor open(String rsp) throws Exception {
        Files.write(dir.resolve("f.json"), F.getBytes("UTF-8"));
        return host(dir, rsp, "", "S", element("Assertion", AssertJSONEquals2.class,
                "<jsonPath>$</jsonPath><expectedValue>{}</expectedValue>")).openEditors().get(0);
    }

    /** What the source panel's browse button does with the chosen file. */
    private static boolean loadFile(CustomEditor ed, String path) throws Exception {
        // Reaches the private sourcePanel field and its private method by reflection, so renaming
        // either breaks these tests.
        Field f = ed.getClass().getDeclaredField("sourcePanel");
        f.setAccessible(true);
        Object panel = f.get(ed);
        Method populate = panel.getClass().getDeclaredMethod("populateJSONEditor", String.class, SOURCE_FROM.class);
        populate.setAccessible(true);
        // Loads in CONTENT mode; the result tells whether the file could be read, and
        // {{PROJECT_ROOT}} resolves to the temporary directory, as the assertions on the text
        // show.
        return (Boolean) populate.invoke(panel, path, SOURCE_FROM.CONTENT);
    }

    /** Picks the source in the "load JSON from" combo. */
    private static void select(CustomEditor ed, SOURCE_FROM from) {
        for (JComboBox<?> c : find(ed, JComboBox.class)) {
            // The source combo is recognised only by having one item per SOURCE_FROM value, and
            // its items are assumed to be in enum order.
            if (c.getItemCount() == SOURCE_FROM.values().length) {
                c.setSelectedIndex(from.ordinal());
            }
        }
    }

    /** Types into the source's field and clicks its load button. */
    private static void load(CustomEditor ed, String tooltipKey, String text) {
        // The load button is found by its tooltip text, and the text field is the first combo
        // beside it.
        JButton load = button(ed, ModuleJSON.resources.get(tooltipKey));
        ((JTextComponent) find(load.getParent(), JComboBox.class).get(0).getEditor().getEditorComponent()).setText(text);
        load.doClick();
    }

    @Test
    void loadsSourcesFillsParametersFromRowAndShowsTestFailure() throws Exception {
        String rsp = "{\"a\":{\"b\":1}}";
        Files.write(dir.resolve("u.json"), "{\"u\":true}".getBytes("UTF-8"));
        CustomEditor ed = open(rsp);
        JSONEditor json = find(ed, JSONEditor.class).get(0);
        assertTrue(loadFile(ed, "{{PROJECT_ROOT}}/f.json"));
        assertEquals(F, json.getText());
        select(ed, SOURCE_FROM.URL);
        // Switching the source to URL empties the JSON view until something is loaded.
        assertEquals("", json.getText());
        load(ed, "JSON_RELOAD_URL_TOOLTIP", "file:{{PROJECT_ROOT}}/u.json");
        assertEquals("{\"u\":true}", json.getText());
        select(ed, SOURCE_FROM.PROPERTY);
        // PROPERTY shows the step's response straight away, since lisa.S.rsp already holds it.
        assertEquals(rsp, json.getText());

        // Row 1 of the JSON tree table is key a under the root; selecting it sets jsonPath to $.a
        // and expectedValue to its pretty-printed value, with a space after the colon.
        find(json, JTable.class).get(0).setRowSelectionInterval(1, 1);
        ParameterList pl = ed.getController().getCustomParameters();
        assertEquals("$.a", pl.get("jsonPath"));
        assertEquals("{\"b\": 1}", pl.get("expectedValue"));
        JTextArea expected = find(find(ed, LisaParameterPanel.class).get(0), JTextArea.class).get(0);
        assertEquals(pl.get("expectedValue"), expected.getText());
        // Changing the expected b from 1 to 2 makes Test fail with one difference at $.a.b.
        expected.setText("{\"b\":2}");
        button(ed, "Test").doClick();
        // The difference message takes key b, expected 2, actual 1 and path $.a.b, and it ends
        // with a newline inside the summary.
        String diff = ModuleJSON.resources.get("COMPARISON_RESULT_1_MSG", "b", "2", "1", "$.a.b") + "\n";
        assertEquals(ModuleJSON.resources.get("EQUALS_VALUE_FAILED_SUMMARY", "{\"b\":2}", "{\"b\":1}", diff),
                find(tray(ed), JTextArea.class).get(0).getText());
    }

    @Test
    void unreadableFileClearsTheJsonAndScalarOrUnknownPropertyKeepsIt() throws Exception {
        // The step response is the scalar 5.
        CustomEditor ed = open("5");
        JSONEditor json = find(ed, JSONEditor.class).get(0);
        // f.json is loaded first so that the failed load has text to clear.
        loadFile(ed, "{{PROJECT_ROOT}}/f.json");
        assertFalse(loadFile(ed, "{{PROJECT_ROOT}}/none.json"));
        assertEquals("", json.getText());
        loadFile(ed, "{{PROJECT_ROOT}}/f.json");
        select(ed, SOURCE_FROM.PROPERTY);
        // With a scalar response, switching to PROPERTY keeps the text from the file.
        assertEquals(F, json.getText());
        // A property name with no value in state also leaves the text as it was.
        load(ed, "JSON_RELOAD_PROP_TOOLTIP", "none");
        assertEquals(F, json.getText());
    }
}
