/*
 * Drives the JSON schema assertion editor through RunTestCase on step S, with the schema and
 * payload sources shown as two JSON editors. The first test runs Test and follows an issue into
 * both editors, renames the step, moves the schema to a URL with a subschema and inline mode,
 * saves, reruns the saved parameters as a real test case, then turns payload validation off. The
 * second test checks the order of validity messages.
 */
package com.ca.lisa.apptest.json;

import static com.ca.lisa.apptest.json.EditorKit.button;
import static com.ca.lisa.apptest.json.EditorKit.children;
import static com.ca.lisa.apptest.json.EditorKit.element;
import static com.ca.lisa.apptest.json.EditorKit.find;
import static com.ca.lisa.apptest.json.EditorKit.host;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itko.lisa.editor.CustomEditor;
import com.itko.lisa.editor.JSONEditor;
import com.itko.util.Parameter;
import com.itko.util.ParameterList;

import example.RunTestCase;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JSON schema editor as the host opens it: sources, Test and its issue links, the settings
 * tab, payload validation switched off, saving, and a step rename.
 */
class AssertJSONSchemaEditorTest {
    /**
     * At the top level a must be a string, while definitions/n requires an integer; RSP's a is 1,
     * so the full schema fails and the n subschema passes.
     */
    private static final String SCHEMA = "{\"type\":\"object\",\"properties\":{\"a\":{\"type\":\"string\"}},"
            + "\"definitions\":{\"n\":{\"properties\":{\"a\":{\"type\":\"integer\"}}}}}";
    private static final String RSP = "{\"a\":1}";

    @TempDir
    Path dir;

    /** Types text into an editable combo the way a user does: the text, then Enter. */
    private static void type(JComboBox<?> combo, String text) {
        JTextComponent field = (JTextComponent) combo.getEditor().getEditorComponent();
        field.setText(text);
        for (KeyListener l : field.getKeyListeners()) {
            l.keyTyped(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x'));
        }
        for (KeyListener l : field.getKeyListeners()) {
            l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        }
    }

    @Test
    void editsSourcesTestsLinksIssuesSavesAndFollowsStepRename() throws Exception {
        Files.write(dir.resolve("schema.json"), SCHEMA.getBytes("UTF-8"));
        // The payload comes from PROPERTY with no payloadProp given; the editor fills it with
        // lisa.S.rsp, as checked below.
        RunTestCase host = host(dir, RSP, "", "S", element("Assertion", AssertJSONSchema.class,
                "<validatePayload>true</validatePayload><schemaFrom>CONTENT</schemaFrom><schemaContent><![CDATA["
                + SCHEMA + "]]></schemaContent><schemaProp>lisa.S.rsp</schemaProp><payloadFrom>PROPERTY</payloadFrom>"));
        CustomEditor ed = host.openEditors().get(0);
        AssertJSONSchemaController ctr = (AssertJSONSchemaController) ed.getController();
        ParameterList pl = ctr.getCustomParameters();
        List<JSONEditor> json = find(ed, JSONEditor.class);
        // The schema editor comes before the payload editor in the component tree.
        JSONEditor schema = json.get(0);
        JSONEditor payload = json.get(1);
        assertEquals(SCHEMA, schema.getText());
        assertEquals("lisa.S.rsp", pl.get("payloadProp"));
        assertEquals(RSP, payload.getText());

        button(ed, "Test").doClick();
        JTree tree = find(ed, JTree.class).get(0);
        DefaultMutableTreeNode head = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(0);
        // Test reports exactly one failure, and its first child is the issue selected next.
        assertEquals(ModuleJSON.resources.get("JSON_SCHEMA_FAILED_1_MSG", 1), head.getUserObject());
        tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) head.getChildAt(0)).getPath()));
        // Selecting the issue highlights the failing rule in the schema and the offending value in
        // the payload.
        assertEquals("$.properties.a.type", schema.getJSONPathFromSelectedRow());
        assertEquals("$.a", payload.getJSONPathFromSelectedRow());

        // Renaming S to T moves the response from lisa.S.rsp to lisa.T.rsp and rewrites both
        // property parameters that named the old step.
        ctr.stepNameChanged("S", "T");
        assertEquals("T", ctr.getTestNode().getName());
        assertEquals(RSP, host.exec.getStateValue("lisa.T.rsp"));
        assertNull(host.exec.getStateValue("lisa.S.rsp"));
        assertEquals("lisa.T.rsp", pl.get("schemaProp"));
        assertEquals("lisa.T.rsp", pl.get("payloadProp"));

        for (JComboBox<?> c : find(schema.getParent(), JComboBox.class)) {
            // The schema source selector is the only non-editable combo; the editable ones are URL
            // and property fields.
            if (!c.isEditable()) {
                c.setSelectedIndex(AssertJSONSchema.SOURCE_FROM.URL.ordinal());
            }
        }
        assertEquals("", schema.getText());
        Container urlCard = button(schema.getParent(), ModuleJSON.resources.get("JSON_RELOAD_URL_TOOLTIP")).getParent();
        // Typing the URL and pressing Enter loads the schema without the reload button.
        type(find(urlCard, JComboBox.class).get(0), "file:{{PROJECT_ROOT}}/schema.json");
        assertEquals(SCHEMA, schema.getText());
        JComboBox<?> subPath = null;
        for (JComboBox<?> c : find(ed, JComboBox.class)) {
            if (ModuleJSON.resources.get("JSON_SCHEMA_SUBSCHEMA_TOOLTIP").equals(c.getToolTipText())) {
                subPath = c;
            }
        }
        // Saved as "/definitions/n", with a leading slash added.
        type(subPath, "definitions/n");
        find(ed, JRadioButton.class).get(1).doClick(); // inline $ref mode
        ed.save();
        StringBuilder saved = new StringBuilder();
        for (Parameter p : pl) {
            saved.append(p.getKey()).append('=').append(p.getValue()).append(';');
        }
        // Moving the schema to URL clears schemaContent and schemaProp in the saved parameters,
        // which are listed in list order.
        assertEquals("validatePayload=true;schemaFrom=URL;schemaContent=;schemaUrl=file:{{PROJECT_ROOT}}/schema.json;"
                + "schemaProp=;payloadFrom=PROPERTY;payloadContent=;payloadUrl=;payloadProp=lisa.T.rsp;"
                + "subPath=/definitions/n;inlineMode=true;", saved.toString());
        // The saved parameters run as a real step T, and assertion A passes because the n
        // subschema accepts the integer 1.
        RunTestCase run = host(dir, RSP, "", "T", element("Assertion", AssertJSONSchema.class, children(pl)));
        run.run();
        assertTrue(run.results.get("A"));

        // The first checkbox turns payload validation off: the payload editor goes away, and the
        // subschema path is cleared and disabled.
        find(ed, JCheckBox.class).get(0).doClick();
        assertEquals(1, find(ed, JSONEditor.class).size());
        assertEquals("", ((JTextComponent) subPath.getEditor().getEditorComponent()).getText());
        assertFalse(subPath.isEnabled());
        ed.save();
        assertEquals("false", pl.get("validatePayload"));
        assertEquals("", pl.get("subPath"));
        // With the payload off, Test only checks that the schema itself is valid.
        button(ed, "Test").doClick();
        tree = find(ed, JTree.class).get(0);
        assertEquals(ModuleJSON.resources.get("JSON_SCHEMA_SYNTAX_VALID_MSG"),
                ((DefaultMutableTreeNode) tree.getModel().getRoot()).getFirstLeaf().getUserObject());
    }

    @Test
    void validityAsksForSchemaContentThenPayloadUrlUnlessPayloadIsOff() throws Exception {
        // The schema is {} and the payload source is URL with no URL given.
        CustomEditor ed = host(dir, RSP, "", "S", element("Assertion", AssertJSONSchema.class,
                "<validatePayload>true</validatePayload><schemaFrom>CONTENT</schemaFrom><schemaContent>{}</schemaContent>"
                + "<payloadFrom>URL</payloadFrom>")).openEditors().get(0);
        // The schema content message comes first, so {} counts as no content here.
        assertEquals(ModuleJSON.resources.get("NO_SCHEMA_CONTENT_MSG"), ed.isEditorValid());
        JTextArea schema = find(find(ed, JSONEditor.class).get(0), JTextArea.class).get(0);
        assertTrue(schema.isEditable());
        schema.setText(SCHEMA);
        // Once the schema is set, the missing payload URL is reported next.
        assertEquals(ModuleJSON.resources.get("NO_PAYLOAD_URL_MSG"), ed.isEditorValid());
        find(ed, JCheckBox.class).get(0).doClick();
        // With payload validation off, nothing remains to report.
        assertNull(ed.isEditorValid());
    }
}
