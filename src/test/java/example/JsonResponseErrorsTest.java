/*
 * For each of AssertJSONEquals2 and AssertJSONContains, runs the same four assertions against an
 * empty response, a response that is not JSON, a missing path and a path that is not valid. It
 * checks that every one fails with its own detail. It then calls check directly with null as its
 * second argument.
 */
package example;

import static example.Cases.assertion;
import static example.Cases.msg;
import static example.Cases.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itko.lisa.test.Assertion;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JSON equals and contains assertions on responses and paths they cannot use.
 */
class JsonResponseErrorsTest {
    @TempDir
    Path dir;

    @Test
    void failWithTheReasonOnBadResponsesAndPaths() throws Exception {
        for (String type : new String[]{"AssertJSONEquals2", "AssertJSONContains"}) {
            // The files are written again on each loop pass: e.json is empty, b.json is "{bad" and
            // r.json is {"a":[1]}, where $.x does not exist and "$.." is not a valid path.
            RunTestCase t = Cases.run(dir, node("e", "e.json", at(type, "empty", "$"))
                    + node("b", "b.json", at(type, "json", "$"))
                    + node("n", "r.json", at(type, "missing", "$.x"), at(type, "invalid", "$..")),
                    "e.json", "", "b.json", "{bad", "r.json", "{\"a\":[1]}");
            for (String name : t.results.keySet()) {
                assertEquals(false, t.results.get(name), type + " " + name);
            }
            Assertion empty = t.assertions.get("empty");
            assertEquals(msg("INVALID_JSON_RESPONSE_MSG_EMPTY"), empty.getFailDetail(), type);
            String json = t.assertions.get("json").getFailDetail();
            // Compared as a prefix because the message is built here with an empty second
            // argument.
            assertTrue(json.startsWith(msg("INVALID_JSON_RESPONSE_MSG", "{bad", "")), type);
            assertEquals(msg("PATH_NOT_FOUND_MSG", "$.x"), t.assertions.get("missing").getFailDetail(), type);
            assertEquals(msg("PATH_INVALID_MSG", "$.."), t.assertions.get("invalid").getFailDetail(), type);
            // Calling check again replaces the earlier empty-response detail with the
            // null-response message.
            assertFalse(empty.check(t.exec, null), type);
            assertEquals(msg("INVALID_JSON_RESPONSE_MSG_NULL"), empty.getFailDetail(), type);
        }
    }

    private static String at(String type, String name, String path) {
        // Both assertion types get the same parameters, so only the path differs from case to
        // case.
        return assertion(type, name, "AnyOf", "false", "expectedValue", "1", "jsonPath", path);
    }
}
