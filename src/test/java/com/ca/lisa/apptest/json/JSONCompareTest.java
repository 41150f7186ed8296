/*
 * Checks that LisaJSONObject and LisaJSONArray compare by content: object members in any order,
 * numbers by value, and array order only when the receiving instance was built with the unordered
 * flag. hashCode is checked to agree with that equality, including for arrays whose elements are
 * reordered. JSONUtil.doJSONCompareWithSummary is checked for its boolean result and for the lines
 * it appends to a StringBuffer. Each line is built from a ModuleJSON resource key and ends with a
 * newline.
 */
package com.ca.lisa.apptest.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Comparing JSON regardless of key order, and of array order on request, with and without a
 * summary of the differences.
 */
public class JSONCompareTest {

    private static LisaJSONObject obj(String json) {
        return new LisaJSONObject(json);
    }

    private static LisaJSONArray arr(String json) {
        return new LisaJSONArray(json);
    }

    @Test
    public void objectsWithTheSameMembersInAnotherOrderAreEqual() {
        LisaJSONObject a = obj("{\"a\":1,\"b\":[1,{\"c\":\"x\"}]}");
        LisaJSONObject b = obj("{\"b\":[1,{\"c\":\"x\"}],\"a\":1}");
        // Key order is ignored, and equal objects must also give equal hash codes so they behave
        // alike as map keys.
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // Array order still counts here because neither object was built with the unordered flag.
        assertNotEquals(a, obj("{\"b\":[{\"c\":\"x\"},1],\"a\":1}"));
    }

    @Test
    public void objectsDifferingInMembersOrValueTypesAreNotEqual() {
        assertNotEquals(obj("{\"a\":1}"), obj("{\"b\":1}"));
        assertNotEquals(obj("{\"a\":1}"), obj("{\"a\":1,\"b\":2}"));
        // A string "1" never equals the number 1, but 1 and 1.0 below are equal numbers.
        assertNotEquals(obj("{\"a\":\"1\"}"), obj("{\"a\":1}"));
        // Equality needs both sides to be LisaJSONObject; a plain JSONObject with the same content
        // is not equal.
        assertFalse(obj("{\"a\":1}").equals(new JSONObject("{\"a\":1}")));
        assertEquals(obj("{\"a\":1}"), obj("{\"a\":1.0}"));
        assertNotEquals(obj("{\"a\":1}").hashCode(), obj("{\"a\":2}").hashCode());
    }

    @Test
    public void theReceiversFlagDecidesWhetherArrayOrderCounts() {
        String ordered = "{\"a\":[1,[2,3]]}";
        String reordered = "{\"a\":[[3,2],1]}";
        // Only the left object carries the flag, so the same pair compares equal one way and
        // unequal the other; the flag reaches the nested [2,3] as well.
        assertEquals(new LisaJSONObject(ordered, true), obj(reordered));
        assertNotEquals(obj(reordered), new LisaJSONObject(ordered, true));
        assertEquals(new LisaJSONArray("[1,[2,3],{\"a\":[4,5]}]", true), arr("[{\"a\":[5,4]},[3,2],1]"));
        assertNotEquals(arr("[2,1]"), new LisaJSONArray("[1,2]", true));
        // Ignoring order does not ignore length or content: [1,2] differs from [1,2,3] and from
        // [1,3].
        assertNotEquals(new LisaJSONArray("[1,2]", true), arr("[1,2,3]"));
        assertNotEquals(new LisaJSONArray("[1,2]", true), arr("[1,3]"));
        assertFalse(arr("[1]").equals(new JSONArray("[1]")));
    }

    @Test
    public void arrayHashCodesIgnoreElementOrder() {
        // Nested arrays are hashed without regard to order too, so [2,3] and [3,2] hash alike.
        assertEquals(arr("[1,\"a\",[2,3]]").hashCode(), arr("[[3,2],\"a\",1]").hashCode());
        assertNotEquals(arr("[1,2]").hashCode(), arr("[1,3]").hashCode());
    }

    @Test
    public void twoObjectsEqualComparesNumbersByValueAndNothingAcrossKinds() throws Exception {
        // Integer, Long and Double values are compared by numeric value, so 1, 1L and 1.0 all
        // match.
        assertTrue(LisaJSONObject.twoObjectsEqual(1, 1L));
        assertTrue(LisaJSONObject.twoObjectsEqual(1, 1.0));
        assertFalse(LisaJSONObject.twoObjectsEqual(1, 1.5));
        assertFalse(LisaJSONObject.twoObjectsEqual(1, "1"));
        assertFalse(LisaJSONObject.twoObjectsEqual(new JSONObject(), new JSONArray()));
        assertFalse(LisaJSONObject.twoObjectsEqual(new JSONArray(), new JSONObject()));
        assertTrue(LisaJSONObject.twoObjectsEqual(JSONObject.NULL, JSONObject.NULL));
        assertTrue(LisaJSONObject.twoObjectsEqual(new JSONObject("{\"a\":[1,2]}"), new JSONObject("{\"a\":[2,1]}"), true));
        // Without the third argument, array order counts.
        assertFalse(LisaJSONObject.twoObjectsEqual(new JSONArray("[1,2]"), new JSONArray("[2,1]")));
        // Both arrays have length three and the same distinct values, but 1 occurs twice in one
        // and 2 twice in the other, so the count of each element is compared, not just the set.
        assertFalse(LisaJSONObject.twoObjectsEqual(new JSONArray("[1,1,2]"), new JSONArray("[1,2,2]"), true));
    }

    @Test
    public void compareWithSummaryListsEachDifference() {
        StringBuffer summary = new StringBuffer();
        // With a null path prefix, names in the summary are dotted from the root, such as "b.x",
        // and their paths start with "$".
        assertFalse(JSONUtil.doJSONCompareWithSummary(new JSONObject("{\"a\":1,\"b\":{\"c\":2},\"d\":[1,2],\"e\":{}}"),
                new JSONObject("{\"a\":2,\"b\":{\"c\":2,\"x\":1},\"d\":[1,2,3],\"f\":[]}"), false, null, summary));
        // "a" holds 1 and 2; "b.x" and "f" appear only in the second document; the "d" arrays have
        // lengths 2 and 3; "e" appears only in the first.
        assertEquals(line("COMPARISON_RESULT_1_MSG", "a", "1", "2", "$.a")
                + line("COMPARISON_RESULT_3_MSG", "b.x", "$.b.x")
                + line("COMPARISON_RESULT_4_MSG", "d[]", "2", "3", "$.d[]")
                + line("COMPARISON_RESULT_2_MSG", "e", "$.e")
                + line("COMPARISON_RESULT_3_MSG", "f", "$.f"), summary.toString());
    }

    /**
     * Formats one summary line the way the comparison does: the message for the key filled with
     * the arguments, then a newline.
     */
    private static String line(String key, String... args) {
        return ModuleJSON.resources.get(key, (Object[]) args) + "\n";
    }

    @Test
    public void unorderedArrayDifferencesNameTheElements() {
        StringBuffer summary = new StringBuffer();
        // With unordered comparison of arrays of objects, each unmatched element is named by its
        // members in brackets under the "$.r" prefix: [id=2] from the first array and [id=3] from
        // the second.
        assertFalse(JSONUtil.doJSONCompareWithSummary(new JSONArray("[{\"id\":1},{\"id\":2}]"),
                new JSONArray("[{\"id\":1},{\"id\":3}]"), true, "$.r", summary));
        // The same buffer keeps the lines of the earlier call; arrays of arrays give one
        // COMPARISON_RESULT_5_MSG line instead of member-named lines.
        assertFalse(JSONUtil.doJSONCompareWithSummary(arr("[[1],[2]]"), arr("[[1],[3]]"), true, "$.r", summary));
        assertEquals(line("COMPARISON_RESULT_2_MSG", "[id=2]", "$.r.[id=2]")
                + line("COMPARISON_RESULT_3_MSG", "[id=3]", "$.r.[id=3]")
                + line("COMPARISON_RESULT_5_MSG", "[1]", "[2]", "$.r.[1]"), summary.toString());
    }

    @Test
    public void onlyArrayOrderIsIgnoredOnRequest() {
        StringBuffer summary = new StringBuffer();
        // The unordered comparison passes here and adds nothing, which is why the summary checked
        // at the end holds only the line of the last call.
        assertTrue(JSONUtil.doJSONCompareWithSummary(arr("[1,2]"), arr("[2,1]"), true, "", summary));
        // The flag covers array order only, so an extra member still fails; a null summary is
        // accepted.
        assertFalse(JSONUtil.doJSONCompareWithSummary(obj("{\"a\":1}"), obj("{\"a\":1,\"b\":2}"), true, "", null));
        assertFalse(JSONUtil.doJSONCompareWithSummary(arr("[1,2]"), arr("[2,1]"), false, "", null));
        assertFalse(JSONUtil.doJSONCompareWithSummary(arr("[1]"), arr("[2]"), false, "", summary));
        // The differing element is named by its index, "[0]", and an empty prefix gives "$" just
        // as a null prefix does.
        assertEquals(line("COMPARISON_RESULT_1_MSG", "[0]", "1", "2", "$.[0]"), summary.toString());
    }

    @Test
    public void scalarsAndNullsAreComparedWithoutASummary() {
        StringBuffer summary = new StringBuffer();
        // Top-level scalars, nulls and kind mismatches return a result but write nothing, which
        // the empty summary at the end confirms.
        assertTrue(JSONUtil.doJSONCompareWithSummary(null, null, false, null, summary));
        assertFalse(JSONUtil.doJSONCompareWithSummary(1, null, false, null, summary));
        assertFalse(JSONUtil.doJSONCompareWithSummary(null, 1, false, null, summary));
        assertTrue(JSONUtil.doJSONCompareWithSummary(1, 1L, false, null, summary));
        assertTrue(JSONUtil.doJSONCompareWithSummary(1.0, 1, false, null, summary));
        assertFalse(JSONUtil.doJSONCompareWithSummary(2L, 3L, false, null, summary));
        assertFalse(JSONUtil.doJSONCompareWithSummary("1", 1, false, null, summary));
        assertFalse(JSONUtil.doJSONCompareWithSummary(1, "1", false, null, summary));
        assertFalse(JSONUtil.doJSONCompareWithSummary(new JSONArray(), new JSONObject(), false, null, summary));
        assertFalse(JSONUtil.doJSONCompareWithSummary(new JSONObject(), new JSONArray(), false, null, summary));
        assertTrue(JSONUtil.doJSONCompareWithSummary(JSONObject.NULL, JSONObject.NULL, false, null, summary));
        assertEquals("", summary.toString());
    }
}
