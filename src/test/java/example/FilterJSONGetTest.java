/*
 * Runs FilterJSONGet filters, each storing the value at jsonPath in valueProp and its length in
 * valueProp + "Len", then reads both back from the run's state. The first test covers an object, a
 * scalar and filter expressions using <, in and not in. The second test covers failures: the value
 * property gets the message, the length gets "-1", and a WARNING line is printed. The third test
 * opens the editors and asks each controller which properties it sets.
 */
package example;

import static example.Cases.el;
import static example.Cases.msg;
import static example.Cases.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ca.lisa.apptest.json.FilterJSONGet;
import com.ca.lisa.apptest.json.JSONFilterController;
import com.itko.lisa.editor.CustomEditor;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JSON Get filter run in a test case, and its controller.
 */
class FilterJSONGetTest {
    private static final String RSP = "{\"book\":[{\"t\":\"A\",\"p\":8},{\"t\":\"B\",\"p\":12},"
            + "{\"t\":\"C\",\"p\":9}],\"o\":{\"k\":true}}";

    @TempDir
    Path dir;

    private static String get(String path, String prop) {
        // The length property is always named after the value property with Len added.
        return el("Filter", "FilterJSONGet", "", "jsonPath", path, "valueProp", prop, "lengthProp", prop + "Len");
    }

    private static Object state(RunTestCase t, String name) {
        return t.exec.getStateValue(name);
    }

    @Test
    void setsTheValueAndLengthAtThePath() throws Exception {
        RunTestCase t = Cases.run(dir, node("n", "r.json", get("$.o", "obj"), get("$.book[1].t", "str"),
                get("$.book[?(@.p < 10)].t", "lt"), get("$.book[?(@.t in ('A','B'))].p", "in"),
                get("$.book[?(@.t not in ('A','B'))].t", "nin")), "r.json", RSP);
        // Each row is a property, its value and its length. For lt, p<10 keeps A (8) and C (9), so
        // the value is ["A","C"] with length 2. A single object or scalar gives length "1".
        // Lengths are compared as strings.
        String[][] expected = {{"obj", "{\"k\":true}", "1"}, {"str", "B", "1"}, {"lt", "[\"A\",\"C\"]", "2"},
            {"in", "[8,12]", "2"}, {"nin", "[\"C\"]", "1"}};
        for (String[] e : expected) {
            assertEquals(e[1], state(t, e[0]), e[0]);
            assertEquals(e[2], state(t, e[0] + "Len"), e[0]);
        }
    }

    @Test
    void failuresWarnAndSetTheMessageAndMinusOne() throws Exception {
        // Node b parses "{bad"; node n has a missing key, a path that is not valid, and a filter
        // with an unclosed bracket.
        RunTestCase t = Cases.load(dir, node("b", "b.json", get("$", "json"))
                + node("n", "r.json", get("$.x", "missing"), get("$..", "invalid"), get("$.book[0", "unclosed")),
                "b.json", "{bad", "r.json", RSP);
        // Output is captured so that the warning lines can be checked.
        String out = Cases.runCapturing(t);
        String[][] expected = {{"b", "json", msg("INVALID_JSON_RESPONSE_MSG", "{bad", "")},
            {"n", "missing", msg("PATH_NOT_FOUND_MSG", "$.x")}, {"n", "invalid", msg("PATH_INVALID_MSG", "$..")},
            {"n", "unclosed", msg("INVALID_FILTER_PATH_MSG", "$.book[0", msg("UNCLOSED_JSON_FILTER", "$.book[0"))}};
        for (String[] e : expected) {
            String value = (String) state(t, e[1]);
            // Compared as a prefix; the message for text that is not JSON is built with an empty
            // second argument.
            assertTrue(value.startsWith(e[2]), value);
            assertEquals("-1", state(t, e[1] + "Len"), e[1]);
            // Each warning names the node and repeats exactly the value stored in the property.
            assertTrue(out.contains("WARNING [" + e[0] + "] " + value), e[1]);
        }
        FilterJSONGet missing = new FilterJSONGet();
        missing.setPath("$.x");
        assertFalse(missing.subPostFilter(t.exec), "a warning does not abort the run");
    }

    @Test
    void controllerNamesThePropertiesSet() throws Exception {
        // The second filter has an empty lengthProp.
        RunTestCase t = Cases.load(dir, node("n", "r.json", get("$", "v"),
                el("Filter", "FilterJSONGet", "", "jsonPath", "$", "valueProp", "w", "lengthProp", "")), "r.json", RSP);
        // Editors come back in the order of the filters in node n.
        List<CustomEditor> editors = t.openEditors();
        JSONFilterController both = (JSONFilterController) editors.get(0).getController();
        JSONFilterController valueOnly = (JSONFilterController) editors.get(1).getController();
        assertEquals(Arrays.asList("v", "vLen"), both.getPropertiesSet());
        // An empty length property is left out of the list.
        assertEquals(Arrays.asList("w"), valueOnly.getPropertiesSet());
    }
}
