/*
 * Checks JSONUtil's two ways of reading a value from JSON text. get walks a dotted path of names
 * and indexes, while getByJsonPath evaluates a "$" expression with filters, letting Jayway
 * JsonPath's PathNotFoundException and InvalidPathException reach the caller. Also covers
 * parseJSON and makeValueObject, which choose a JSON type from the text, getJSONString for one
 * quoted string, getLength, and reading OData "/Date(ms)/" values. Error messages are compared
 * against ModuleJSON resource text filled with the failing part.
 */
package com.ca.lisa.apptest.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jayway.jsonpath.InvalidPathException;
import com.jayway.jsonpath.PathNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Reading JSON by path, parsing and converting JSON text, and OData dates in JSONUtil.
 */
public class JSONUtilTest {

    /**
     * Book 0 has price 8 and no isbn, book 1 has price 12 and an isbn; "code" is a numeric-looking
     * string, "n" is null and "ok" is a boolean, each used to test one kind of value.
     */
    private static final String DOC = "{\"store\":{\"book\":[{\"title\":\"A\",\"price\":8},"
            + "{\"title\":\"B\",\"price\":12,\"isbn\":\"x\"}],\"code\":\"123\",\"n\":null,\"ok\":true}}";

    private static final LisaJSONObject BOOK_B = new LisaJSONObject("{\"title\":\"B\",\"price\":12,\"isbn\":\"x\"}");

    @Test
    public void getReadsADottedPathWithQuotedNamesAndIndexes() {
        // Quotes of either kind around names and spaces inside brackets are accepted; an empty
        // path returns the whole document.
        assertEquals("B", JSONUtil.get(DOC, "store.book[1].title"));
        assertEquals(8, JSONUtil.get(DOC, "'store'.\"book\"[ 0 ].price"));
        assertEquals(2, ((JSONArray) JSONUtil.get(DOC, "store.book")).length());
        assertEquals(new JSONObject(DOC).toString(), JSONUtil.get(DOC, "").toString());
    }

    @Test
    public void getReportsMissingNodesBadIndexesAndWrongTypes() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> JSONUtil.get(DOC, "store.nope"));
        // Messages carry the path walked so far with its trailing dot, then the failing name, then
        // the cause's message.
        assertEquals(ModuleJSON.resources.get("JSON_EXCEPTION_MSG", "store.", "nope", e.getCause().getMessage()), e.getMessage());
        // An index past the end of book is reported against the name "book" rather than the index.
        e = assertThrows(IllegalArgumentException.class, () -> JSONUtil.get(DOC, "store.book[5].title"));
        assertEquals(ModuleJSON.resources.get("JSON_EXCEPTION_MSG", "store.", "book", e.getCause().getMessage()), e.getMessage());
        e = assertThrows(IllegalArgumentException.class, () -> JSONUtil.get(DOC, "store.book[1].nope"));
        assertEquals(ModuleJSON.resources.get("JSON_EXCEPTION_MSG", "store.book[1].", "nope", e.getCause().getMessage()), e.getMessage());
        // Walking into the boolean "ok" names the type found and the type needed: JSONObject for a
        // following name, JSONArray for an index.
        e = assertThrows(IllegalArgumentException.class, () -> JSONUtil.get(DOC, "store.ok.x"));
        assertEquals(ModuleJSON.resources.get("INVALID_NODE_TYPE", "store.", "ok", Boolean.class.getName(), JSONObject.class.getName()), e.getMessage());
        e = assertThrows(IllegalArgumentException.class, () -> JSONUtil.get(DOC, "store.ok[0].x"));
        assertEquals(ModuleJSON.resources.get("INVALID_NODE_TYPE", "store.", "ok", Boolean.class.getName(), JSONArray.class.getName()), e.getMessage());
        // A name applied to a top-level array raises JSONException directly.
        assertThrows(JSONException.class, () -> JSONUtil.get("[1]", "a"));
    }

    @Test
    public void getByJsonPathAppliesAFilter() {
        // A filtered result comes back as a LisaJSONArray of the selected values.
        assertEquals(new LisaJSONArray("[\"A\"]"), JSONUtil.getByJsonPath(DOC, "$.store.book[?(@.price < 10)].title"));
    }

    @Test
    public void eachFilterOperatorSelectsItsElements() {
        // Comparisons take numbers and quoted strings; in and not in accept either case and a list
        // of quoted values; a bare member test keeps elements that have the member, here only book
        // B with its isbn.
        assertEquals("[\"B\"]", titles("@.price == 12"));
        assertEquals("[\"A\"]", titles("@.title != 'B'"));
        assertEquals("[\"B\"]", titles("@.price >= 12"));
        assertEquals("[\"A\"]", titles("@.price <= 8"));
        assertEquals("[\"B\"]", titles("@.price > 8"));
        assertEquals("[\"A\"]", titles("@.price<10"));
        assertEquals("[\"A\"]", titles("@.title in ('A','C')"));
        assertEquals("[\"B\"]", titles("@.title IN ('B')"));
        assertEquals("[\"B\"]", titles("@.title not in ('A')"));
        assertEquals("[\"A\"]", titles("@.title NOT IN ('B')"));
        assertEquals("[\"B\"]", titles("@.isbn"));
    }

    private static String titles(String filter) {
        return JSONUtil.getStringByJsonPath(DOC, "$.store.book[?(" + filter + ")].title");
    }

    @Test
    public void badFiltersAndMissingPathsAreReported() {
        // An unknown operator and a missing closing bracket raise IllegalArgumentException with
        // module messages; a missing member and text that is not JSON fail with the libraries' own
        // exceptions.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> titles("@.price ~ 8"));
        assertEquals(ModuleJSON.resources.get("INVALID_JSON_FILTER_OPERATOR"), e.getMessage());
        e = assertThrows(IllegalArgumentException.class, () -> JSONUtil.getStringByJsonPath(DOC, "$.store.book[0"));
        assertEquals(ModuleJSON.resources.get("UNCLOSED_JSON_FILTER", "$.store.book[0"), e.getMessage());
        assertThrows(PathNotFoundException.class, () -> JSONUtil.getByJsonPath(DOC, "$.store.nope"));
        assertThrows(JSONException.class, () -> JSONUtil.getByJsonPath("{", "$.a"));
    }

    @Test
    public void valuesFoundByJsonPathKeepTheirTypes() {
        // getStringByJsonPath gives JSON text, so a string comes back quoted.
        assertEquals("\"A\"", JSONUtil.getStringByJsonPath(DOC, "$.store.book[0].title"));
        // The string "123" stays a String, 12 an Integer, JSON null becomes JSONObject.NULL, and
        // an object becomes a LisaJSONObject equal to BOOK_B.
        assertEquals("123", JSONUtil.getByJsonPath(DOC, "$.store.code"));
        assertEquals(12, JSONUtil.getByJsonPath(DOC, "$.store.book[1].price"));
        assertEquals(JSONObject.NULL, JSONUtil.getByJsonPath(DOC, "$.store.n"));
        assertEquals(BOOK_B, JSONUtil.getByJsonPath(DOC, "$.store.book[1]"));
        // JSON null stays JSONObject.NULL inside a returned object as well.
        assertEquals(JSONObject.NULL, ((JSONObject) JSONUtil.getByJsonPath(DOC, "$.store")).get("n"));
    }

    @Test
    public void aLastSubscriptTheEngineRejectsIsAppliedToTheArrayBeforeIt() {
        // An index after a filter or wildcard picks from the list that part selects: the filter
        // keeps both books and [1] gives book B. After a plain index, which reaches an object, the
        // engine's error still comes through.
        assertEquals(BOOK_B, JSONUtil.getByJsonPath(DOC, "$.store.book[?(@.price > 1)][1]"));
        assertEquals(BOOK_B, JSONUtil.getByJsonPath(DOC, "$.store.book[*].[1]"));
        assertThrows(InvalidPathException.class, () -> JSONUtil.getByJsonPath(DOC, "$.store.book[0][1]"));
    }

    @Test
    public void getLengthCountsMembersElementsOrOneScalar() {
        // Arrays count elements, objects count members, each scalar counts 1 including JSON null,
        // and any other Java object counts 0.
        assertEquals(2, JSONUtil.getLength(new JSONArray("[1,{}]")));
        assertEquals(3, JSONUtil.getLength(new JSONObject("{\"a\":1,\"b\":2,\"c\":3}")));
        for (Object scalar : new Object[]{"s", 5L, true, JSONObject.NULL}) {
            assertEquals(1, JSONUtil.getLength(scalar));
        }
        assertEquals(0, JSONUtil.getLength(new Object()));
    }

    @Test
    public void parseJSONPicksTheTypeByTheFirstCharacter() {
        // Leading white space is skipped before the first character is read; text not opening with
        // { or [ becomes a string, with escapes decoded and surrounding quotes and white space
        // removed.
        assertEquals(1, ((JSONObject) JSONUtil.parseJSON(" {\"a\":1}")).getInt("a"));
        assertEquals(2, ((JSONArray) JSONUtil.parseJSON("[1,2]")).length());
        assertEquals("a\nb", JSONUtil.parseJSON("a\\nb").toString());
        assertEquals("a b", JSONUtil.parseJSON(" \"a b\"\n").toString());
        // getJSONType looks only at the first non-blank character, so "[abc" is typed as an array
        // though parsing it fails below; blank text counts as a string.
        assertEquals(JSONNodeType.JSONArray, JSONUtil.getJSONType("  [abc"));
        assertEquals(JSONNodeType.JSONString, JSONUtil.getJSONType("  "));
        assertNull(JSONUtil.parseJSON(null));
        assertThrows(JSONException.class, () -> JSONUtil.parseJSON("[abc"));
    }

    @Test
    public void getJSONStringReadsOneQuotedString() {
        // Single quotes allow a double quote inside; toJSONString returns the content without the
        // outer quotes.
        assertEquals("x\"y", JSONUtil.getJSONString("'x\"y'").toJSONString());
        assertEquals("q", JSONUtil.getJSONString("\"q\"").toString());
        assertEquals("", JSONUtil.getJSONString("").toString());
        assertNull(JSONUtil.getJSONString(null));
        JSONException e = assertThrows(JSONException.class, () -> JSONUtil.getJSONString("ab\"cd"));
        // Unquoted text with a quote in it is rejected; the message names the text and the part
        // before the quote.
        assertEquals(ModuleJSON.resources.get("INVALID_JSON_STRING", "ab\"cd", "ab"), e.getMessage());
        assertThrows(JSONException.class, () -> JSONUtil.getJSONString("\"abc"));
    }

    @Test
    public void makeValueObjectConvertsEachKindOfValue() {
        // Outer white space is trimmed; objects and arrays become Lisa types, and quoted strings
        // of either kind lose their quotes.
        assertEquals(new LisaJSONObject("{\"a\":1}"), JSONUtil.makeValueObject(" {\"a\":1} "));
        assertEquals(new LisaJSONArray("[1]"), JSONUtil.makeValueObject("[1]"));
        assertEquals("s", JSONUtil.makeValueObject("'s'"));
        assertEquals("s", JSONUtil.makeValueObject("\"s\""));
        assertEquals(Boolean.FALSE, JSONUtil.makeValueObject("false"));
        assertEquals(JSONObject.NULL, JSONUtil.makeValueObject("null"));
        // Leading zeros are allowed and an exponent gives a Double. "1." and the unclosed "{bad"
        // stay strings, while "{bad}" has both braces, is parsed as an object and fails.
        assertEquals(7, JSONUtil.makeValueObject("007"));
        assertEquals(1500.0, JSONUtil.makeValueObject("1.5e3"));
        assertEquals("1.", JSONUtil.makeValueObject("1."));
        assertEquals("{bad", JSONUtil.makeValueObject("{bad"));
        assertThrows(JSONException.class, () -> JSONUtil.makeValueObject("{bad}"));
    }

    @Test
    public void wholeNumbersBecomeIntegerOrLongByRange() {
        // Integer.MAX_VALUE stays an Integer, one more becomes a Long, and a value past the long
        // range throws NumberFormatException.
        assertEquals(Integer.MAX_VALUE, JSONUtil.makeValueObject("2147483647"));
        assertEquals(2147483648L, JSONUtil.makeValueObject("2147483648"));
        assertEquals(-2147483649L, JSONUtil.makeValueObject("-2147483649"));
        assertThrows(NumberFormatException.class, () -> JSONUtil.makeValueObject("99999999999999999999"));
    }

    @Test
    public void oDataDatesGiveTheirMillisecondsOrAFormattedDate() {
        String date = "/Date(1000000000000)/";
        assertTrue(JSONUtil.isODataDateValue(date));
        // Without a format, or with "ms", the milliseconds come back as written; "yyyy" formats
        // them as a date and gives its year.
        assertEquals("1000000000000", JSONUtil.getODataDateValue(date));
        assertEquals("1000000000000", JSONUtil.getODataDateValue(date, "ms"));
        assertEquals("2001", JSONUtil.getODataDateValue(date, "yyyy"));
    }

    @Test
    public void textThatIsNotAnODataDateGivesNothing() {
        // The text must start with "/Date(", so a leading space fails.
        assertFalse(JSONUtil.isODataDateValue(" /Date(1)/"));
        assertFalse(JSONUtil.isODataDateValue(null));
        // Negative or overflowing milliseconds give empty text, while an unknown pattern letter
        // throws.
        assertEquals("", JSONUtil.getODataDateValue("/Date(-1)/", "yyyy"));
        assertEquals("", JSONUtil.getODataDateValue("/Date(99999999999999999999)/"));
        assertThrows(IllegalArgumentException.class, () -> JSONUtil.getODataDateValue("/Date(1)/", "qq"));
    }
}
