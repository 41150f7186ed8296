/*
 * Checks LisaJSONObjectMapAdapter, which presents a LisaJSONObject as a Map. get, values and
 * entries yield members as Java values or Lisa JSON types, and containsValue compares by JSON
 * value. Each of put, putAll, remove and clear throws UnsupportedOperationException with a module
 * message naming the operation.
 */
package com.ca.lisa.apptest.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * A JSON object read as a read-only Map whose values are converted to Java values.
 */
public class LisaJSONObjectMapAdapterTest {

    /**
     * JUnit makes a new test instance for each method, so each test sees this adapter as built
     * here.
     */
    private final LisaJSONObjectMapAdapter map = new LisaJSONObjectMapAdapter(new LisaJSONObject(
            "{\"s\":\"abc\",\"n\":5,\"q\":\"123\",\"z\":null,\"a\":[1,2],\"o\":{\"x\":1}}"));

    @Test
    public void getReturnsEachMemberAsAJavaValue() {
        assertEquals("abc", map.get("s"));
        assertEquals(5, map.get("n"));
        assertEquals("123", map.get("q"));
        // JSON null comes back as JSONObject.NULL, so a null from get means the key is absent.
        assertEquals(JSONObject.NULL, map.get("z"));
        assertEquals(new LisaJSONArray("[1,2]"), map.get("a"));
        assertEquals(new LisaJSONObject("{\"x\":1}"), map.get("o"));
        assertNull(map.get("nope"));
        assertEquals(new HashSet<String>(Arrays.asList("s", "n", "q", "z", "a", "o")), map.keySet());
        assertEquals(6, map.size());
        // containsKey is true for "z" even though its value is JSON null.
        assertTrue(map.containsKey("z"));
        assertFalse(map.containsKey("x"));
    }

    @Test
    public void containsValueMatchesConvertedValues() {
        assertTrue(map.containsValue("abc"));
        // 5L matches the Integer member 5 because numbers are compared by value.
        assertTrue(map.containsValue(5L));
        // Text such as "[1,2]" is read as JSON before comparing, so array order counts unless the
        // adapter is built with true, as the next adapter is.
        assertTrue(map.containsValue("[1,2]"));
        assertFalse(map.containsValue("[2,1]"));
        assertTrue(new LisaJSONObjectMapAdapter(new LisaJSONObject("{\"a\":[1,2]}"), true).containsValue("[2,1]"));
        assertFalse(map.containsValue("nope"));
        // A null argument matches nothing, not even the JSON null member.
        assertFalse(map.containsValue(null));
    }

    @Test
    public void valuesAndEntriesHoldTheConvertedMembers() {
        LisaJSONObjectMapAdapter small = new LisaJSONObjectMapAdapter(new LisaJSONObject("{\"s\":\"abc\",\"a\":[1]}"));
        // values() is compared as a set, so its order is not checked.
        assertEquals(new HashSet<Object>(Arrays.asList("abc", new LisaJSONArray("[1]"))), new HashSet<Object>(small.values()));
        Map<String, Object> entries = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : small.entrySet()) {
            entries.put(entry.getKey(), entry.getValue());
        }
        assertEquals("abc", entries.get("s"));
        assertEquals(new LisaJSONArray("[1]"), entries.get("a"));
        assertEquals(2, entries.size());
    }

    @Test
    public void anEmptyObjectIsAnEmptyMap() {
        LisaJSONObjectMapAdapter empty = new LisaJSONObjectMapAdapter(new LisaJSONObject("{}"));
        assertTrue(empty.isEmpty());
        assertTrue(empty.keySet().isEmpty());
        assertFalse(empty.containsValue(1));
        assertFalse(map.isEmpty());
    }

    @Test
    public void changesAreRefused() {
        assertRefused("put", () -> map.put("x", 1));
        assertRefused("putAll", () -> map.putAll(new HashMap<String, Object>()));
        assertRefused("remove", () -> map.remove("s"));
        assertRefused("clear", () -> map.clear());
        // Removing from the key set neither throws nor changes the map.
        map.keySet().remove("s");
        assertTrue(map.containsKey("s"));
    }

    private static void assertRefused(String operation, Executable change) {
        UnsupportedOperationException e = assertThrows(UnsupportedOperationException.class, change);
        assertEquals(ModuleJSON.resources.get("UNSUPPORTED_OPERATION", operation), e.getMessage());
    }
}
