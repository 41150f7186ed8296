/*
 * Builds AssertJSONSchema assertions whose schema and payload each come from inline content, a URL
 * or a state property, runs them, and checks the result, the fail detail and the state value
 * lisa.assert.<name>.rsp. The first test loads the case, sets a property and then runs it;
 * assertions that pass have no detail and an empty rsp, while failures leave a JSON array of
 * errors in rsp. The second test covers sources and schemas that cannot be used, each with its own
 * message.
 */
package example;

import static example.Cases.assertion;
import static example.Cases.msg;
import static example.Cases.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ca.lisa.apptest.json.AssertJSONSchema;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JSON schema assertion run in a test case: schema and payload from content, URL or property.
 */
class AssertJSONSchemaTest {
    /**
     * Requires a property p; definitions/t is the string sub-schema that subPath selects.
     */
    private static final String SCHEMA = "{\"type\":\"object\",\"required\":[\"p\"],"
            + "\"definitions\":{\"t\":{\"type\":\"string\"}}}";
    /** Its $ref names a sub-schema by the id declared inside it, which only inline mode resolves. */
    private static final String INLINE = "{\"definitions\":{\"b\":{\"id\":\"#bk\",\"type\":\"string\"}},\"$ref\":\"#bk\"}";

    @TempDir
    Path dir;

    /** The schema and the payload each from CONTENT, URL or PROPERTY; options come first and win. */
    private static String schema(String name, String schemaFrom, String schema, String payloadFrom, String payload,
            String... options) {
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
        // addAll on it would throw.
        List<String> p = new ArrayList<String>(Arrays.asList(options));
        // The value's tag is named after the source, so "URL" gives schemaUrl and payloadUrl, and
        // "PROPERTY" gives schemaProp.
        p.addAll(Arrays.asList("validatePayload", "true", "schemaFrom", schemaFrom, "schema" + tag(schemaFrom), schema,
                "payloadFrom", payloadFrom, "payload" + tag(payloadFrom), payload));
        return assertion("AssertJSONSchema", name, p.toArray(new String[0]));
    }

    private static String tag(String from) {
        // Any source other than URL or CONTENT maps to Prop.
        return "URL".equals(from) ? "Url" : "CONTENT".equals(from) ? "Content" : "Prop";
    }

    private static Object rsp(RunTestCase t, String name) {
        // The assertion leaves its report here: "" when the assertion passes, otherwise a JSON
        // array of error objects.
        return t.exec.getStateValue("lisa.assert." + name + ".rsp");
    }

    @Test
    void validatesPayloadsAgainstSchemas() throws Exception {
        // Node s comes first so that the property lisa.s.rsp holds SCHEMA for propUrl. propUrl's
        // payload {} from bad.json lacks p, so it fails on "required". subSchema checks the string
        // "x" against /definitions/t only. syntaxOnly's payload 1 is not an object, yet the
        // assertion passes because its validatePayload false comes first.
        RunTestCase t = Cases.load(dir, node("s", "s.json") + node("n", "r.json",
                schema("content", "CONTENT", SCHEMA, "CONTENT", "{\"p\":1}"),
                schema("propName", "CONTENT", "{{schema(1)}}", "CONTENT", "{\"p\":1}"),
                schema("urlResponse", "URL", "file:{{PROJECT_ROOT}}/s.json", "PROPERTY", ""),
                schema("propUrl", "PROPERTY", "lisa.s.rsp", "URL", "file:{{PROJECT_ROOT}}/bad.json"),
                schema("subSchema", "CONTENT", SCHEMA, "CONTENT", "\"x\"", "subPath", "/definitions/t"),
                schema("inline", "CONTENT", INLINE, "CONTENT", "\"x\"", "inlineMode", "true"),
                schema("canonical", "CONTENT", INLINE, "CONTENT", "\"x\""),
                schema("syntaxOnly", "CONTENT", SCHEMA, "CONTENT", "1", "validatePayload", "false")),
                "s.json", SCHEMA, "r.json", "{\"p\":2}", "bad.json", "{}");
        // Set after load and before run, so {{schema(1)}} in propName resolves to SCHEMA.
        t.exec.setStateValue("schema(1)", SCHEMA);
        t.run();
        for (String name : new String[]{"content", "propName", "urlResponse", "subSchema", "inline", "syntaxOnly"}) {
            assertEquals(true, t.results.get(name), name);
            assertNull(t.assertions.get(name).getFailDetail(), name);
            assertEquals("", rsp(t, name), name);
        }
        // Without inlineMode, the $ref to #bk is not resolved.
        assertEquals(false, t.results.get("canonical"));
        assertEquals(false, t.results.get("propUrl"));
        // The argument 1 is the error count.
        assertTrue(t.assertions.get("propUrl").getFailDetail().contains(msg("JSON_SCHEMA_FAILED_1_MSG", 1)));
        assertEquals("required", new JSONArray((String) rsp(t, "propUrl")).getJSONObject(0).getString("keyword"));
    }

    @Test
    void reportsSourcesAndSchemasThatCannotBeUsed() throws Exception {
        // Node e runs on an empty e.json; the others run on {} and each has one unusable part: a
        // schema type that does not exist, a property that is not set, text that is not JSON, a
        // URL that cannot be used, or a subPath that is not in SCHEMA.
        RunTestCase t = Cases.run(dir, node("e", "e.json", schema("empty", "CONTENT", SCHEMA, "PROPERTY", ""))
                + node("n", "r.json", schema("invalid", "CONTENT", "{\"type\":\"foo\"}", "CONTENT", "{}"),
                schema("noProp", "PROPERTY", "nope", "CONTENT", "{}"),
                schema("badJson", "CONTENT", "{bad", "CONTENT", "{}"),
                schema("badUrl", "URL", "nope", "CONTENT", "{}"),
                schema("noSubSchema", "CONTENT", SCHEMA, "CONTENT", "{}", "subPath", "/definitions/nope")),
                "e.json", "", "r.json", "{}");
        // Covers the assertions of both nodes.
        for (String name : t.results.keySet()) {
            assertEquals(false, t.results.get(name), name);
        }
        assertEquals(msg("EMPTY_JSON_SCHEMA_MSG"), t.assertions.get("empty").getFailDetail());
        assertEquals(msg("LOAD_JSON_ERROR_PROP_NOTFOUND_MSG", "nope"), t.assertions.get("noProp").getFailDetail());
        assertTrue(t.assertions.get("badJson").getFailDetail().startsWith(
                msg("LOAD_JSON_ERROR_MSG", AssertJSONSchema.SOURCE_FROM.CONTENT, "{bad", "")));
        assertEquals(msg("BAD_JSON_SCHEMA_URL_MSG", "nope"), t.assertions.get("badUrl").getFailDetail());
        assertTrue(t.assertions.get("invalid").getFailDetail().contains(msg("JSON_SCHEMA_SYNTAX_INVALID_1_MSG", 1)));
        // An invalid schema is reported in the syntax domain.
        assertEquals("syntax", new JSONArray((String) rsp(t, "invalid")).getJSONObject(0).getString("domain"));
        assertTrue(t.assertions.get("noSubSchema").getFailDetail().contains(msg("JSON_SCHEMA_FAILED_1_MSG", 1)));
        // A subPath that is not in the schema gives exactly one error.
        assertEquals(1, new JSONArray((String) rsp(t, "noSubSchema")).length());
    }
}
