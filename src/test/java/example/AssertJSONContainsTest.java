/*
 * Runs JSON contains assertions against one response in a test case and checks each pass result
 * and failure detail. Expected entries are separated by "###": JSON values for an array, name and
 * value pairs for an object. AnyOf chooses between needing all entries and needing any one.
 */
package example;

import static example.Cases.assertion;
import static example.Cases.msg;
import static example.Cases.node;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JSON contains assertion run in a test case.
 */
class AssertJSONContainsTest {
    @TempDir
    Path dir;

    /**
     * Builds the assertion element from its name, JSONPath, AnyOf flag as "true" or "false", and
     * expected entries.
     */
    private static String has(String name, String path, boolean any, String expected) {
        return assertion("AssertJSONContains", name, "jsonPath", path, "AnyOf", String.valueOf(any),
                "expectedValue", expected);
    }

    @Test
    void holdsAllOrAnyOfTheEntries() throws Exception {
        RunTestCase t = Cases.run(dir, node("n", "r.json",
                has("allArr", "$.tags", false, "\"json\"###\"books\""),
                has("allArrMiss", "$.tags", false, "\"json\"###\"xml\""),
                has("anyArr", "$.tags", true, "\"xml\"###\"books\""),
                has("anyArrMiss", "$.tags", true, "\"xml\"###\"csv\""),
                has("allObj", "$.o", false, "\"a\":1###\"b\":\"x\""),
                has("allObjMiss", "$.o", false, "\"a\":1###\"b\":\"y\""),
                has("anyObj", "$.o", true, "\"a\":2###\"b\":\"x\""),
                has("anyObjMiss", "$.o", true, "\"a\":2###\"c\":1"),
                has("scalar", "$.o.a", false, "1"),
                assertion("AssertJSONContains", "noMode", "jsonPath", "$.tags", "expectedValue", "\"json\"###\"xml\"")),
                "r.json", "{\"tags\":[\"json\",\"books\"],\"o\":{\"a\":1,\"b\":\"x\"}}");
        // Each passing case has a failing twin named with a "Miss" suffix.
        for (String name : new String[]{"allArr", "anyArr", "allObj", "anyObj"}) {
            assertEquals(true, t.results.get(name), name);
            assertEquals(false, t.results.get(name + "Miss"), name);
        }
        String tags = "[\"json\",\"books\"]";
        // The detail lists all expected entries, unquoted, followed by the actual array text.
        assertEquals(msg("CONTAINS_ALL_VALUES_FAILED", "[json, xml]", tags), t.assertions.get("allArrMiss").getFailDetail());
        assertEquals(msg("CONTAINS_ANY_VALUES_FAILED", "[xml, csv]", tags), t.assertions.get("anyArrMiss").getFailDetail());
        // Without an AnyOf element every entry must be there.
        assertEquals(msg("CONTAINS_ALL_VALUES_FAILED", "[json, xml]", tags), t.assertions.get("noMode").getFailDetail());
        // A path ending at a number fails, and the detail names the assertion and the value found.
        assertEquals(false, t.results.get("scalar"));
        assertEquals(msg("JSON_ARRAY_OR_OBJECT_NEEDED", msg("JSON_CONTAINS_ASSERTION_NAME"), "1"),
                t.assertions.get("scalar").getFailDetail());
    }
}
