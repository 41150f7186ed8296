/*
 * Runs AssertJSONEquals2 assertions inside a written test case through Cases.run and reads each
 * outcome by assertion name from t.results. The first test covers four comparisons against
 * {"o":{"x":1},"b":[1,2]}: an equal object, a differing value with its failure detail, and the
 * same array checked with and without array order. The second test puts an
 * IgnoredJsonNodesCompanion ahead of the node, so its name paths and value patterns are left out
 * when comparing.
 */
package example;

import static example.Cases.assertion;
import static example.Cases.el;
import static example.Cases.msg;
import static example.Cases.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JSON equals assertion run in a test case.
 */
class AssertJSONEquals2Test {
    @TempDir
    Path dir;

    /**
     * Builds one AssertJSONEquals2 element: jsonPath picks the part of the response, expectedValue
     * is compared with it, and the boolean goes in as the text "true" or "false".
     */
    private static String eq(String name, String path, String expected, boolean ignoreOrder) {
        return assertion("AssertJSONEquals2", name, "jsonPath", path, "expectedValue", expected,
                "ignoreArrayOrder", String.valueOf(ignoreOrder));
    }

    @Test
    void comparesWithAndWithoutArrayOrder() throws Exception {
        // "same" differs from the response only in spacing; "order" and "anyOrder" both expect
        // [2,1] against the response's [1,2].
        RunTestCase t = Cases.run(dir, node("n", "r.json", eq("same", "$.o", "{ \"x\" : 1 }", false),
                eq("differs", "$.o", "{\"x\":2}", false), eq("order", "$.b", "[2,1]", false),
                eq("anyOrder", "$.b", "[2,1]", true)), "r.json", "{\"o\":{\"x\":1},\"b\":[1,2]}");
        assertEquals(true, t.results.get("same"));
        assertEquals(false, t.results.get("differs"));
        String detail = t.assertions.get("differs").getFailDetail();
        // The message arguments are the key x, the values 2 and 1, and the full path $.o.x of the
        // difference.
        assertTrue(detail.contains(msg("COMPARISON_RESULT_1_MSG", "x", "2", "1", "$.o.x")), detail);
        // Reversed elements fail when order counts and pass once ignoreArrayOrder is true.
        assertEquals(false, t.results.get("order"));
        assertEquals(true, t.results.get("anyOrder"));
    }

    @Test
    void leavesOutTheCompanionsPathsAndValues() throws Exception {
        // Ignores the node at $.id, and any value matching four digits followed by a dash.
        String companion = el("Companion", "IgnoredJsonNodesCompanion", "",
                "ignoredJsonPathForName", "<string-array><string>$.id</string></string-array>",
                "ignoredRegExForValue", "<string-array><string>\\d{4}-.*</string></string-array>");
        // "ignored" differs only in id and in the dated "at" values, including the one nested in
        // the array, so it passes; "kept" also has o.x 2 against 1, which the companion does not
        // cover.
        RunTestCase t = Cases.run(dir, companion + node("n", "r.json",
                eq("ignored", "$", "{\"id\":8,\"at\":\"1999-09-09\",\"a\":[1,{\"at\":\"1999-01-01\"}],\"o\":{\"x\":1}}", false),
                eq("kept", "$", "{\"id\":7,\"at\":\"2025-01-01\",\"a\":[1,{}],\"o\":{\"x\":2}}", false)),
                "r.json", "{\"id\":7,\"at\":\"2025-01-01\",\"a\":[1,{\"at\":\"2024-02-02\"}],\"o\":{\"x\":1}}");
        assertEquals(true, t.results.get("ignored"));
        assertEquals(false, t.results.get("kept"));
    }
}
