/*
 * Checks JSONPath parsing of dotted paths with quoted names and indexes, and its toString forms.
 * Also checks toJSON, which builds a single-quoted sample document whose path ends at the given
 * value, X by default.
 */
package com.ca.lisa.apptest.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * Parsing a dotted path, writing it back, and building a sample document from it.
 */
public class JSONPathTest {

    @Test
    public void toJSONBuildsASampleDocumentForThePath() {
        // An index n adds n filler elements ahead of the path's element: {} when the path goes on
        // after the index, '' when the index ends it, as in a[2].
        assertEquals("{'a':[{},{'b':X}]}", new JSONPath("a[1].b").toJSON());
        assertEquals("{'a':{'b':5}}", new JSONPath("a.b").toJSON("5"));
        assertEquals("X", new JSONPath(" ").toJSON());
        assertEquals("{'a':['','','X']}", new JSONPath("a[2]").toJSON());
        assertEquals("{'a':[{},{'b':[{'c':X}]}]}", new JSONPath("a[1].b[0].c").toJSON());
    }

    @Test
    public void anArrayTerminalTypeWrapsTheValueInBrackets() {
        // With a JSONArray terminal type, the value is wrapped in brackets and fillers become [].
        assertEquals("{'a':[1]}", new JSONPath("a", JSONNodeType.JSONArray).toJSON("1"));
        assertEquals("{'a':[[],[],[1]]}", new JSONPath("a[2]", JSONNodeType.JSONArray).toJSON("1"));
    }

    @Test
    public void toStringQuotesEachName() {
        // Spaces around brackets and dots are dropped and each name is single-quoted; a name
        // containing a single quote keeps double quotes, and toString(false) gives names unquoted.
        assertEquals("'a'[1].'b'", new JSONPath("a [ 1 ] . b").toString());
        JSONPath path = new JSONPath("\"it's\".'x.y[0]'[2]");
        assertEquals("\"it's\".'x.y[0]'[2]", path.toString());
        assertEquals("it's.x.y[0][2]", path.toString(false));
    }

    @Test
    public void badNamesAndIndexesAreRejected() {
        // Each message is filled with the segment at fault, not the whole path.
        assertRejected("a.'b", "UNTERMINATED_NAME_MSG", "'b");
        assertRejected("'a'x.b", "INVALID_NODE_MSG", "'a'x");
        assertRejected("a[1", "UNTERMINATED_ARRAY_INDEX_MSG", "a[1");
        assertRejected("b.a[-1].c", "INVALID_NEGATIVE_ARRAY_INDEX_MSG", "a[-1]");
        assertRejected("a[x]", "INVALID_ARRAY_INDEX_MSG", "a[x]");
        assertRejected("a[1]x.b", "INVALID_NODE_MSG", "a[1]x");
        assertRejected("a[0][1]", "INVALID_NODE_MSG", "a[0][1]");
    }

    private static void assertRejected(String path, String key, String arg) {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new JSONPath(path));
        assertEquals(ModuleJSON.resources.get(key, arg), e.getMessage());
    }
}
