package com.ca.lisa.apptest.json;

import com.itko.lisa.annotations.NonNls;
import com.itko.lisa.editor.CompanionController;
import com.itko.lisa.editor.Controller;
import com.itko.lisa.editor.TestCaseInfo;
import com.itko.lisa.test.CompanionInterface;
import com.itko.lisa.test.TestCase;
import com.itko.lisa.test.TestExec;
import com.itko.util.ParameterList;
import com.itko.util.StrUtil;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.Criteria;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.Filter;
import com.jayway.jsonpath.InvalidJsonException;
import com.jayway.jsonpath.InvalidPathException;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;
import com.jayway.jsonpath.ParseContext;
import com.jayway.jsonpath.PathNotFoundException;
import com.jayway.jsonpath.Predicate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONString;
import org.json.JSONTokener;
import org.skyscreamer.jsonassert.JSONCompare;
import org.skyscreamer.jsonassert.JSONCompareMode;
import org.skyscreamer.jsonassert.JSONCompareResult;

/**
 * Static utility class for JSON parsing and compare.
 *
 */
public class JSONUtil {

    private JSONUtil() {
    }

    protected static Log log = LogFactory.getLog("com.ca.lisa.apptest.json.JSONUtil");

    static final Pattern ODATA_DATE_PATTERN = Pattern.compile("/Date\\((\\d+)\\)/");

    static final String JSON_NULL_AS_STRING = "null";

    /**
     * These tokens drive buildJsonPathFilters. NOTIN and IN require a preceding space, so letters
     * inside a property name are not taken for the operator.
     */
    static final String FILTER_BEGIN = "?(";
    static final String FILTER_END = ")";
    static final String CURRENT_OBJECT_PREFIX = "@.";
    static final String EQ = "==";
    static final String NE = "!=";
    static final String GTE = ">=";
    static final String LTE = "<=";
    static final String GT = ">";
    static final String LT = "<";
    static final String NOTIN = " not in";
    static final String IN = " in";
    static final String FILTER_PLACEHOLDER = "[?]";
    static final String INTEGER_PATTERN = "[+-]?[1-9]\\d*"; // no leading 0
    static final String DOUBLE_PATTERN = "[+-]?[0-9]*\\.?[0-9]+([eE][+-]?[0-9]+)?"; // can be something like: 0.0 or 000.1234 or 1E10 or 1.2e+3

    /*
     * Some patterns for parsing the json comparison result via JSONCompare
     */
    static final Pattern p_Diff                   = Pattern.compile("(.*)\nExpected: (.*)\n     got: (.*)\n"); //$NON-NLS-1$
    static final Pattern p_MissingJSONObject      = Pattern.compile("(.*)\nExpected: a JSON object\n     but none found\n"); //$NON-NLS-1$
    static final Pattern p_MissingJSONArray       = Pattern.compile("(.*)\nExpected: a JSON array\n     but none found\n"); //$NON-NLS-1$
    static final Pattern p_Missing                = Pattern.compile("(.*)\nExpected: (.*)\n     but none found\n"); //$NON-NLS-1$
    static final Pattern p_UnexpectedJSONObject   = Pattern.compile("(.*)\nUnexpected: a JSON object\n"); //$NON-NLS-1$
    static final Pattern p_UnexpectedJSONArray   = Pattern.compile("(.*)\nUnexpected: a JSON array\n"); //$NON-NLS-1$
    static final Pattern p_Unexpected             = Pattern.compile("(.*)\nUnexpected: (.*)\n"); //$NON-NLS-1$
    static final Pattern p_ArraySizeDiff          = Pattern.compile("(.*): Expected (.*) values but got (.*)"); //$NON-NLS-1$
    static final Pattern p_MatchNotFound          = Pattern.compile("(.*) Could not find match for element (.*)"); //$NON-NLS-1$


    /**
     * The copyright notice.
     */
    @NonNls
    public static final String copyrightNotice = "Copyright 2014 Example Corp.  All rights reserved"; //$NON-NLS-1$

    /**
     * Extract a value from a JSON String using a JSON path.
     * This should get a String, a nested (Lisa) JSONObject or a nested (Lisa) JSONArray
	 *
	 * @param value     The JSON object in a string representation
	 * @param path      JSON path where the required value is found, e.g. "$.array[2].PriceSetting[1]
	 * @return          The required value from a JSON String using a JSON path.
     * @throws org.json.JSONException   If an error parsing the JSON string
     * @throws java.lang.IllegalArgumentException   If invalid path
     */
    public static Object get(String value, String path) 
    		throws JSONException, IllegalArgumentException {

        Object json = null;
        final JSONPath jsonPath = new JSONPath(path, JSONNodeType.ANY);
        if(jsonPath == null)
            json = parseJSON(value);
        else
            json = get(value, jsonPath);
        return json;
    }

	/** 
	 * Gets the length of the JSON object:
	 * If the value is a JSONObject then the length (number of members) of the JSONObject is returned
	 * If the value is a String, Number, Boolean or JSON null then 1 is returned.
	 * If the value is a JSONArray then the length of the JSONArray is returned
	 * Otherwise 0 is returned. 
	 * 
	 */
    public static int getLength(Object json) {
    	// json must not be null; getClass throws NullPointerException first.
    	final Class<?> jsonClass = json.getClass();
    	final int len;
    	if (json instanceof JSONArray) {
    		len = ((JSONArray)json).length();
    	}
    	else if (json instanceof JSONObject) {
    		len = ((JSONObject) json).length();
    	}
        else if (json instanceof Number || jsonClass.equals(String.class) || jsonClass.equals(Boolean.class) || jsonClass.equals(JSONObject.NULL.getClass())){
            len = 1;
        }
    	else{
    		len = 0;
    	}
    	return len;
    }
    
    
    private static Object get(String jsonString, JSONPath jsonPath)
        throws JSONException {
        // The document root must be a JSON object; an array or scalar document fails here with
        // JSONException.
        Object json = new JSONObject(jsonString);
        if (jsonPath == null) {
            return json;
        }

        final Iterator<JSONNode> iterator = jsonPath.iterator();

        // The first path node is the root "$", which json already represents.
        iterator.next(); //skip the first element of $ symbol

        String currentNode = "";

        while (iterator.hasNext()) {
            JSONNode jsonNode = iterator.next();
            final String jsonNodeName = jsonNode.getName();
            try {
                // json always holds the object the current node name is looked up in. A missing
                // key throws JSONException, which is handled below.
                Object jsonForNode = ((JSONObject) json).get(jsonNodeName);
                // Intermediate nodes must match the type the path declares for them. The terminal
                // node is checked against the path's terminal type further down.
                if (iterator.hasNext()) {
                    //check the class of the current jsonForNode
                    final Class<?> expectedNodeClass = jsonNode.getNodeType().getNodeClass();
                    Class<?> jsonNodeClass = jsonForNode.getClass();
                    if (!expectedNodeClass.isAssignableFrom(jsonNodeClass)) {
                        throw new IllegalArgumentException(ModuleJSON.resources.get("INVALID_NODE_TYPE", new Object[]{
                                currentNode, jsonNodeName, jsonNodeClass.getName(), expectedNodeClass.getName()}));
                    }
                }
								String currentNodeName;
				if (jsonNode.isArray()) {
					JSONArray jsonArray = (JSONArray) jsonForNode;
										final int arrayIndex = jsonNode.getIndex();
										currentNodeName = jsonNodeName + "[" + arrayIndex + "]";
					json = jsonArray.get(arrayIndex);
				}
				else {
					json = jsonForNode;
										currentNodeName = jsonNodeName;
				}

                if (!iterator.hasNext()) {
                    final Class<?> expectedNodeClass = jsonPath.getTerminalNodeType().getNodeClass();
                    // For an indexed terminal node this checks the class of the array, not of the
                    // selected element.
                    Class<?> jsonNodeClass = jsonForNode.getClass();
                    if (!expectedNodeClass.isAssignableFrom(jsonNodeClass)) {
                        throw new IllegalArgumentException(ModuleJSON.resources.get("INVALID_NODE_TYPE", new Object[]{
                            currentNode, currentNodeName, jsonNodeClass.getName(), expectedNodeClass.getName()}));
                    }
                }

								// This builds the prefix used in error messages, e.g.
								// "store.book[2]." after two nodes.
								currentNode = currentNode + currentNodeName + ".";
            } catch (JSONException e) {
				// A missing key or an out-of-range index surfaces as IllegalArgumentException
				// naming the location reached.
				throw new IllegalArgumentException(ModuleJSON.resources.get("JSON_EXCEPTION_MSG",
                        new Object[]{currentNode, jsonNodeName, e.getMessage()}), e);
            }
        }
        return json;
    }

    /**
     * Create a JSONString from a provided String
     * @param s the string to convert to JSON string
     * @return JSONString - a string that is JSON escaped.
     * @throws org.json.JSONException thrown if invalid JSON String is passed into the function
     */
    public static JSONString getJSONString(String s)
        throws JSONException {


        // null in, null out. The empty string passes through unchanged.
        if (s == null){
            return null;
        }

        String stringValue = s;

        int len = s.length();
        if (len > 0) {
            String quotedString = s;
            char firstChar = s.charAt(0);
            // A value that does not start with a quote is wrapped in double quotes so the tokener
            // reads it as a string literal, unescaping sequences such as \n. A leading single
            // quote is kept and must be closed by a single quote.
            if((firstChar != '\'') && (firstChar != '\"')) {
                quotedString = '\"' + s + '\"';
                firstChar = '\"';
            }
                final JSONTokener t = new JSONTokener(quotedString);
            // This skips the opening quote; nextString then reads up to the matching quote.
            t.next();
            stringValue = t.nextString(firstChar);
            // Text left after the closing quote is rejected. Unquoted ab"cd becomes "ab"cd", reads
            // ab, then finds cd left over and throws.
            if(t.more()) {
                throw new JSONException(ModuleJSON.resources.get("INVALID_JSON_STRING", new Object[]{
                    s, stringValue}));
            }
        }
				final String jsonStringValue = stringValue;
        return new JSONString() {
            public String toJSONString() {
                return jsonStringValue;
            }

            public String toString() {
                return jsonStringValue;
            }
        };
    }

    /**
     * Evaluate the JSON type of the given string
     * @param json
     */
    public static JSONNodeType getJSONType(String json) {
        if (json == null)
        {
            return null;
        }

        // Trim the string
        json = json.trim();

        // Blank input counts as a string.
        if (json.length() == 0) {
            return JSONNodeType.JSONString;
        }

				final JSONNodeType nodeType;
        // Only the first non-blank character decides, and the text is not validated here, so
        // "[abc" is classed as an array and fails later when parsed.
        switch (json.charAt(0)) {

          case '{':
                  nodeType = JSONNodeType.JSONObject;
                  break;
          case '[':
                  nodeType = JSONNodeType.JSONArray;
                  break;
          default:
                  nodeType = JSONNodeType.JSONString;
                  break;
        }
        return nodeType;
    }


    /**
     * Create the appropriate JSON Node object to represent this JSON string.
     * @param json  JSON string to parse
     * @return the appropriate JSON Node object to represent this JSON string.  This will return null if json is null
     * @throws org.json.JSONException   If invalid JSON
     */
    public static Object parseJSON(String json)
        throws JSONException {

      final JSONNodeType jsonNodeType = getJSONType(json);

      if (jsonNodeType == null){
         return null;
      }

        Object node;
        switch(jsonNodeType) {
            case JSONString:
                // getJSONType trimmed only its own copy, so the blanks around the value go here.
                node = getJSONString(json.trim());
                break;
            case JSONObject:
                node = new JSONObject(json);
                break;
            case JSONArray:
                node = new JSONArray(json);
                break;
            // getJSONType returns only the three types handled above, so this branch is not
            // reached from it.
            default:
                node = null;
                break;
        }

        return node;
    }

    /**
     * check if the JSON escaped string is representing an OData Date value
     * @param value OData(JSON) Date object
     * @return true if it is of OData Date format, false otherwise
     */
    public static boolean isODataDateValue(Object value) {
        Matcher m = oDataDateValueMatcher(value);
        return m != null && m.matches();
    }

    /**
     * Get number of ms for this OData(JSON) representation of a date.
     * If value is not a OData date then empty string will be returned
     * @param value String representation of a OData(JSON) Date object
     */
    public static String getODataDateValue(Object value) {
        return getODataDateValue(value, null);
    }
    
    /**
     * 1. Get number of ms for this OData(JSON) representation of a date.
     * 2. Format to new date format if format is provided
     * @param value String representation of a OData(JSON) Date object
     * @param format Format of date output
     * @return  If value is not a OData date then empty string will be returned
     */
    public static String getODataDateValue(Object value, String format) {
        Matcher m = oDataDateValueMatcher(value);
        // matches() requires the whole text to be the date form. "/Date(86400000)/" matches; "
        // /Date(1)/" and "/Date(-1)/" do not.
        if (m != null && m.matches()) {
            String msValue = m.group(1);
            Date date = null;
            try {
                date = new Date(Long.parseLong(msValue));
            }
            catch (NumberFormatException e) {
                return "";
            }
            // A null, empty or "ms" format returns the millisecond digits as written, e.g.
            // "86400000". Any other format is applied by SimpleDateFormat in the default time
            // zone, and an invalid pattern throws IllegalArgumentException.
            if (format == null || format.isEmpty() || format.equals("ms")) {
                return msValue;
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                return sdf.format(date);
            }
        }
        return "";
    }

    private static Matcher oDataDateValueMatcher(Object value) {
        if (value == null) {
            return null;
        }
        // Any object is matched through its toString text.
        return ODATA_DATE_PATTERN.matcher(value.toString());
    }

    /**
     * Return a string representation for the Object that's found with this jsonPath. The jsonPath must resolve to 
     * exactly one Object. If the object found is a String, Double, Number the raw value is returned. 
     * Otherwise, return a <code>JSONArray</code> or a <code>JSONObject</code> 
     * <em>Caution</em> the Integer value maybe changed on the fly 
     * @param json JSON document in String format
     * @param path The JsonPath used to find the Object
     * @return The String representation of the Object
     * @throws java.lang.IllegalArgumentException   If no associated Object can be 
     * found the from jsonPath in the document  
     * @throws org.json.JSONException If the document in String format cannot be parsed to a <code>JSONObject</code>
     */
    public static String getStringByJsonPath(String json, String path) 
        throws InvalidPathException, PathNotFoundException, IllegalArgumentException, JSONException {
        String retStr = null;
        try {
            retStr = getStringByJsonPath0(json, path);
        }
        catch (InvalidPathException e) {
            //fallback for a path ending with a subscript the JsonPath engine rejects:
            //resolve the path before the last subscript, then apply the subscript to the resulting array.
            
            path = path.trim();
            //the path starts with '$' and ends with "[...]"
            if (!path.matches("\\$.*\\[.+\\]\\z"))
                throw e;

            int idx = -1;
            if (!path.endsWith("]") || (idx = path.lastIndexOf("[")) == -1)
                throw e;
            // The path is split at its last "[": "$.a.b[x]" gives the prefix "$.a.b" and the
            // subscript "[x]". The subscript is then read as "$.[x]" against the array text found
            // at the prefix.
            String newPath = path.substring(0, idx);
            // A path written as "$.a.[1]" leaves a trailing dot before the subscript, which is
            // removed so the prefix path stays valid.
            if (newPath.endsWith("."))
                newPath = newPath.substring(0, newPath.length() - 1);
            String range = path.substring(idx);
            
            try {
                //if object is a JSONArray only
                Object obj = makeValueObject(getStringByJsonPath0(json, newPath));
                if (!(obj instanceof JSONArray))
                    throw e;
                    
                retStr = getStringByJsonPath0(obj.toString(), "$." + range);
            }
            catch (Exception e2) {
                // Any failure of the fallback, including a prefix that is not an array, rethrows
                // the original InvalidPathException so callers see the error for the path they
                // gave.
                throw e;
            }
        }
        return retStr;
    }
    
    private static String getStringByJsonPath0(String json, String path)
        throws PathNotFoundException, IllegalArgumentException, JSONException {
        //build the JsonPath Filter
        String[] newJsonPath = new String[1];
        // newJsonPath is a one-element out parameter that receives the path with each filter
        // subscript replaced by "[?]".
        Filter[] filters = buildJsonPathFilters(path, newJsonPath);

        Object output = null;
        final ParseContext context = JsonPath.using(Configuration.defaultConfiguration().setOptions(Option.REQUIRE_PROPERTIES));
        final DocumentContext document;
        try {
            document = context.parse(json);
        }
        catch (InvalidJsonException e) {
            // A document that cannot be parsed is reported as JSONException, as this method declares.
            throw new JSONException(e);
        }

        if (filters == null || filters.length == 0)
            output = document.read(path, new Predicate[] {});
        else
            output = document.read(newJsonPath[0], filters);
        if (output == null) {
            // A JSON null becomes the bare text null, which makeValueObject maps to
            // JSONObject.NULL.
            output = JSON_NULL_AS_STRING;
        }
        else if (output instanceof String) {
          // Strings are re-quoted so makeValueObject keeps them as strings. A string value 123
          // comes back as "\"123\"" and is not turned into Integer 123.
          output = "\"" + output + "\"";
        }
        else if (output instanceof Map<?, ?>) {
          output = new LisaJSONObject((Map<String,Object>)output);
        }
        return output.toString();
    }

    /**
     * Return the Object that's found with this jsonPath. The jsonPath should return exactly one object. 
     * Otherwise, return a <code>JSONArray</code> or a <code>JSONObject</code> 
     * <em>Caution</em> the Integer value maybe changed on the fly 
     * @param json JSON document in String Format
     * @param path The JsonPath used to find the Object
     * @return One object found by the jsonPath in the document 
     * @throws java.lang.IllegalArgumentException   If the jsonPath doesn't resolve
     * to a single Object
     * @throws org.json.JSONException If the document in String format cannot be parsed to a <code>JSONObject</code>
     */
    public static Object getByJsonPath(String json, String path) 
        throws InvalidPathException, PathNotFoundException, IllegalArgumentException, JSONException {
        String s = getStringByJsonPath(json, path);
        // The text is converted back to a value: a quoted string becomes a String, a number
        // becomes an Integer, Long or Double, and null becomes JSONObject.NULL.
        return makeValueObject(s);
    }


    private static Filter[] buildJsonPathFilters(String jsonPath, String newJsonPath[])
        throws JSONException {

        final StringBuilder newPathBuilder = new StringBuilder();
        final ArrayList<Filter>  list = new ArrayList<Filter>();

        int start = 0;
        int open= 0;
        int close = 0;
        int pos = 0;
        int closeParen = 0;
        // Each "[...]" subscript holding "?(" ... ")" is replaced by the "[?]" placeholder and
        // turned into a Criteria filter, in path order; other subscripts are copied unchanged.
        // Example: "$.book[?(@.price < 10)].title" becomes "$.book[?].title" with one filter
        // where("price").lt(10).
        while ((open = jsonPath.indexOf("[", start)) != -1) {
            newPathBuilder.append(jsonPath.substring(start, open));
            // check the subscription need to convert to filter
            // brackets are not matched in pairs, so a case like $[?(@.a == [1])].b is not parsed correctly
            // e.g $.book[?(@.type == 'fiction')].author
            if ((close = jsonPath.indexOf("]", open + 1)) == -1) {
                throw new IllegalArgumentException(ModuleJSON.resources.get("UNCLOSED_JSON_FILTER", new Object[]{jsonPath}));
            }
            // check the inside string, only support the outside filter for now
            final String arraySub = jsonPath.substring(open + 1, close).trim();
            if ((pos = arraySub.indexOf(FILTER_BEGIN)) != -1 &&
                (closeParen = arraySub.lastIndexOf(FILTER_END, arraySub.length() -1)) != -1) {

                String expr = arraySub.substring(pos + FILTER_BEGIN.length(), closeParen).trim();

                // The first operator found in this order sets pos. The chain throws only when no
                // operator is found and the expression still contains a space, so "@.isbn" passes
                // as an existence test while "@.a ~ 1" is rejected.
                if ((pos = expr.indexOf(EQ)) == -1 &&
                    (pos = expr.indexOf(NE)) == -1 &&
                    (pos = expr.indexOf(GTE)) == -1 &&
                    (pos = expr.indexOf(LTE)) == -1 &&
                    (pos = expr.indexOf(GT)) == -1 &&
                    (pos = expr.indexOf(LT)) == -1 &&
                    (pos = expr.indexOf(NOTIN)) == -1 &&
                    (pos = expr.indexOf(NOTIN.toUpperCase())) == -1 &&
                    (pos = expr.indexOf(IN)) == -1 &&
                    (pos = expr.indexOf(IN.toUpperCase())) == -1 &&
                    (pos = expr.indexOf(' ')) != -1) {

                      throw new IllegalArgumentException(ModuleJSON.resources.get("INVALID_JSON_FILTER_OPERATOR", new String[0]));
                }
                //case of "[?(str)]" without compared value, when no parsing operator error, pos equals -1
                if (pos == -1)
                    pos = expr.length();

                // The left-hand side loses its "@." prefix because Criteria.where takes the
                // property name relative to the current element.
                String comp = expr.substring(0, pos).trim();
                    if (comp.startsWith(CURRENT_OBJECT_PREFIX))
                        comp = comp.substring(CURRENT_OBJECT_PREFIX.length());

                final Criteria criteria = Criteria.where(comp);

                Object val = null;
                // Two-character operators are tested before their one-character prefixes, and "
                // not in" before " in". So "@.p >= 5" yields gte(5) rather than gt with the text
                // "= 5", and "x not in (1)" is not read as an "in" test.
                if ((pos = expr.indexOf(EQ)) != -1) {
                    val = makeValueObject(expr.substring(pos + EQ.length()).trim());
                    criteria.eq(val);
                }
                else if ((pos = expr.indexOf(NE)) != -1) {
                    val = makeValueObject(expr.substring(pos + NE.length()).trim());
                    criteria.ne(val);
                }
                else if ((pos = expr.indexOf(GTE)) != -1) {
                    val = makeValueObject(expr.substring(pos + GTE.length()).trim());
                    criteria.gte(val);
                }
                else if ((pos = expr.indexOf(LTE)) != -1) {
                    val = makeValueObject(expr.substring(pos + LTE.length()).trim());
                    criteria.lte(val);
                }
                else if ((pos = expr.indexOf(GT)) != -1) {
                    val = makeValueObject(expr.substring(pos + GT.length()).trim());
                    criteria.gt(val);
                }
                else if ((pos = expr.indexOf(LT)) != -1) {
                    val = makeValueObject(expr.substring(pos + LT.length()).trim());
                    criteria.lt(val);
                }
                else if (( (pos = expr.indexOf(NOTIN)) != -1) || ( (pos = expr.indexOf(NOTIN.toUpperCase())) != -1) ) {
                    Object[] vals = makeValueList(expr.substring(pos + NOTIN.length()).trim());
                    if (vals == null)
                        throw new IllegalArgumentException(ModuleJSON.resources.get("INVALID_JSON_FILTER_LIST", new Object[]{jsonPath}));
                    else
                        criteria.nin(vals);
                }
                else if (( (pos = expr.indexOf(IN)) != -1) || ( (pos = expr.indexOf(IN.toUpperCase())) != -1) ) {
                    Object[] vals = makeValueList(expr.substring(pos + IN.length()).trim());
                    if (vals == null)
                        throw new IllegalArgumentException(ModuleJSON.resources.get("INVALID_JSON_FILTER_LIST", new Object[]{jsonPath}));
                    else
                        criteria.in(vals);
                }
                else {
                    criteria.exists(true);
                }

                //"[?]" is the placeholder the JsonPath engine fills with the next filter
                newPathBuilder.append(FILTER_PLACEHOLDER);
                list.add(Filter.filter(criteria));
                start = close + 1;
            }
            else {
              newPathBuilder.append(jsonPath.substring(open, close + 1));
              start = close + 1;
            }
        }

        newPathBuilder.append(jsonPath.substring(start));
        newJsonPath[0] = newPathBuilder.toString(); 

        Filter[] filters = null;
        if (list.size() > 0) {
            filters = new Filter[list.size()];
            list.toArray(filters);
        }
            
        // Null, not an empty array, when the path has no filter subscript; the caller tests for
        // both.
        return filters;
    }


    /**
     * Convert the input JSON string to the object at the correct type
     * Note: It's different from JSONUtil.parseJSON(),  which is used to parse for the whole JSON document(including values with different types)
     * @param value
     * @return The java Object with correct type 
     * @throws org.json.JSONException
     */
    public static Object makeValueObject(String value)
        throws JSONException {

        Object retObj = null;
        // The value is trimmed first, so every test below sees it without surrounding blanks. A
        // null input throws NullPointerException here.
        value = value.trim();
        if (value.startsWith("{") && value.endsWith("}") ) {
            retObj = new LisaJSONObject(value);
        }
        else if (value.startsWith("[") && value.endsWith("]") ) {
            retObj = new LisaJSONArray(value);
        }
        else if (JSONUtil.isQuotedString(value)) {
          retObj = JSONUtil.removeEnclosingQuotes(value);
        }
        else if (value.equals(Boolean.TRUE.toString()) || value.equals(Boolean.FALSE.toString())) {
          retObj = Boolean.parseBoolean(value);
        }
        else if(value.equals(JSON_NULL_AS_STRING)){
            retObj = JSONObject.NULL;
        }
        else if (value.matches(INTEGER_PATTERN) || value.matches(DOUBLE_PATTERN)) {
            if (value.indexOf('.') == -1 && value.indexOf('e') == -1 && value.indexOf('E') == -1) {
                //integer
                final Long longInt = Long.parseLong(value);
                // A value that fits in an int becomes an Integer, otherwise a Long: "2147483647"
                // gives an Integer, "2147483648" a Long. A digit string beyond the long range
                // throws NumberFormatException from parseLong.
                if (longInt <= Integer.MAX_VALUE && longInt >= Integer.MIN_VALUE) {
                    retObj = Integer.parseInt(value);
                }
                else {
                  retObj = longInt;
                }
            }
            else {
              retObj = Double.parseDouble(value);
            }
         }
        //fall back to the string presentation if it's not any numeric number
        else {
            retObj =  value; 
        }
        
        return retObj;
    }

    //e.g. (1,2,3) or 1,2,3
    private static Object[] makeValueList(String value) 
        throws JSONException {

        Object[] objList = null;

        if (value.startsWith("("))
            value = value.substring(1);
        if (value.endsWith(")"))
            value = value.substring(0, value.length() - 1);

        // The split is not quote-aware: "('a,b')" yields the two values "'a" and "b'". Example:
        // "(1,'x',true)" gives [1, "x", true].
        final String[] tokens= value.split(",");
        final ArrayList<Object> valueList = new ArrayList<Object>();
        for(String token: tokens) {
            valueList.add(makeValueObject(token.trim()));
        }

        if (valueList.size() > 0) {
            objList = new Object[valueList.size()];
            valueList.toArray(objList);
        }

        return objList;
    }

    private static String removeEnclosingQuotes(String value) {
      if (isQuotedString(value))
        return value.substring(0, value.length() - 1).substring(1);
      return value;
    }

    private static boolean isQuotedString(String value) {
      return ( (value.startsWith("\"") && value.endsWith("\"")) ||
              (value.startsWith("'") && value.endsWith("'")) );
    }

    public static String[] getIgnoredNameList(TestExec testExec) {
        return getIgnoredList(testExec, true);
    }
    
    public static String[] getIgnoredValueList(TestExec testExec) {
        return getIgnoredList(testExec, false);
    }
    
    /**
     * Design-time info from the editor takes precedence; otherwise the runtime test case's
     * companions are searched. In both cases the first IgnoredJsonNodesCompanion wins, and an
     * empty array is returned when none is found or testExec is null.
     */
    private static String[] getIgnoredList(TestExec testExec, boolean isKey) {
        TestCaseInfo testCaseInfo = null;
            
            if (testExec != null)
                testCaseInfo = testExec.getDesignTimeInfo();
            if (testCaseInfo != null)
                return getIgnoredList(testCaseInfo, isKey);
            return getIgnoredList(testExec != null ? testExec.getTestCase() : null, isKey);
    }
    
    private static String[] getIgnoredList(TestCase testCase, boolean isKey) {
        if (testCase != null) {
            List<?> companionsList = testCase.getCompanions();
            for(Object companion: companionsList) {
                // Every companion must be a CompanionInterface, or this cast throws
                // ClassCastException.
                CompanionInterface companionInterface = (CompanionInterface)companion;
                if (companionInterface instanceof IgnoredJsonNodesCompanion) {
                    IgnoredJsonNodesCompanion ignoredNodesCompanion = (IgnoredJsonNodesCompanion)companionInterface;
                    return (isKey ? ignoredNodesCompanion.getIgnoredNamesList() : ignoredNodesCompanion.getIgnoredValuesList());
                }
            }
        }
        return new String[0];
    }

    private static String[] getIgnoredList(TestCaseInfo testCaseInfo, boolean isKey) {
        List<Controller> companionsList = testCaseInfo.companions;
        for(Controller companion: companionsList) {
            CompanionController companionController = (CompanionController)companion;
            // Editor companions are matched by type name, not by instance.
            if (companionController.getType().equals(IgnoredJsonNodesCompanion.class.getName())) {
                ParameterList parameterList = (ParameterList)(companionController.getCustomParameters());
                return (isKey ? IgnoredJsonNodesCompanion.getIgnoredNamesList(parameterList) : IgnoredJsonNodesCompanion.getIgnoredValuesList(parameterList));
            }
        }
        return new String[0];
    }


  /**
   * Returns true when expected and actual match. Scalars are compared directly and add nothing to
   * summary. Only JSONObject and JSONArray pairs go through JSONCompare, and for those each
   * failure is appended to summary, if it is non-null, as one line.
   */
  public static boolean doJSONCompareWithSummary(Object expected, Object actual, boolean ignoreArrayOrder, String path, StringBuffer summary) {
        // If both null, they match
        if (actual == null && expected == null)
        {
            return true;
        }

        // Otherwise, if either is null, there is issue
        if (actual == null || expected == null)
        {
            return false;
        }

        // Otherwise, if JSONObjects are not of the same type, then it is an issue
        if (actual instanceof JSONObject)
        {
            if (!(expected instanceof JSONObject))
            {
                return false;
            }
        }
        else if (actual instanceof JSONArray)
        {
            if (!(expected instanceof JSONArray))
            {
                return false;
            }
        } else if (actual instanceof Number) {
                if (!(expected instanceof Number))
                {
                    return false;
            }
                
                // Numbers of the same class compare with equals. Otherwise both are compared as
                // Double, so Integer 1 and Long 1, or Integer 1 and Double 1.0, match.
                if (actual.getClass().getName().equals(expected.getClass().getName())) {
                        return actual.equals(expected);
                }
                
                //otherwise compare them both as Double (integer and double issue)
                try {
                        actual = Double.valueOf(actual.toString());
                        expected = Double.valueOf(expected.toString());
                }
                catch (Exception e) {
                        return false;
                }
                return actual.equals(expected);
        }
        else
        {
            // Strings, Booleans and JSONObject.NULL are compared with equals, so the string "1"
            // does not match the number 1.
            return actual.equals(expected);
        }
        
        // The root "$" is used when no path is given.
        final String prefix = StrUtil.isEmpty(path) ? "$" : path;
        try {
            // STRICT requires array order and allows no extra fields; NON_EXTENSIBLE drops only
            // the order requirement.
            final JSONCompareResult result = JSONCompare.compareJSON(expected.toString(), actual.toString(), ignoreArrayOrder ? JSONCompareMode.NON_EXTENSIBLE : JSONCompareMode.STRICT);
            if (!result.failed())
                return true;
            
            if (summary != null) {
                // JSONCompare joins its failure descriptions with " ; ", so each piece is matched
                // on its own.
                String[] details = result.getMessage().split(" ; ");
                for(int index = 0; index < details.length; index++) {
                    String detail = details[index];
                    Matcher m;
                    // The patterns for "a JSON object" and "a JSON array" are tried before the
                    // general Missing and Unexpected ones, which would match the same text and
                    // take "a JSON object" as the field.
                    if ((m = p_Diff.matcher(detail)).find()) {
                        String field = m.group(1);
                        summary.append(ModuleJSON.resources.get("COMPARISON_RESULT_1_MSG", new String[] {field, (m.group(2)), (m.group(3)), (prefix + "." + field)})).append("\n");
                    }
                    else if ((m = p_MissingJSONObject.matcher(detail)).find()) {
                        final String field = m.group(1);
                        summary.append(ModuleJSON.resources.get("COMPARISON_RESULT_2_MSG", new String[] {field, (prefix + "." + field)})).append("\n");
                    }
                    else if ((m = p_MissingJSONArray.matcher(detail)).find()) {
                        final String field = m.group(1);
                        summary.append(ModuleJSON.resources.get("COMPARISON_RESULT_2_MSG", new String[] {field, (prefix + "." + field)})).append("\n");
                    }
                    else if ((m = p_Missing.matcher(detail)).find()) {
                        // At top level group 1 is empty and the field is the key itself.
                        // "\nExpected: id\n     but none found\n" gives the field "id" and the
                        // path "$.id".
                        final String field = StrUtil.isEmpty(m.group(1)) ? m.group(2) : (m.group(1) + "." + m.group(2));
                        summary.append(ModuleJSON.resources.get("COMPARISON_RESULT_2_MSG", new String[] {field, (prefix + "." + field)})).append("\n");
                    }
                    else if ((m = p_UnexpectedJSONObject.matcher(detail)).find()) {
                        final String field = (m.group(1));
                        summary.append(ModuleJSON.resources.get("COMPARISON_RESULT_3_MSG", new String[] {field, prefix + "." + field})).append("\n");
                    }
                    else if ((m = p_UnexpectedJSONArray.matcher(detail)).find()) {
                        final String field = (m.group(1));
                        summary.append(ModuleJSON.resources.get("COMPARISON_RESULT_3_MSG", new String[] {field, prefix + "." + field})).append("\n");
                    }
                    else if ((m = p_Unexpected.matcher(detail)).find()) {
                        final String field = StrUtil.isEmpty(m.group(1)) ? m.group(2) : (m.group(1) + "." + m.group(2));
                        summary.append(ModuleJSON.resources.get("COMPARISON_RESULT_3_MSG", new String[] {field, prefix + "." + field})).append("\n");
                    }
                    else if ((m = p_ArraySizeDiff.matcher(detail)).find()) {
                        String field = m.group(1);
                        summary.append(ModuleJSON.resources.get("COMPARISON_RESULT_4_MSG", new String[] {field, m.group(2), m.group(3), (prefix + "." + field)})).append("\n");
                    }
                    else if ((m = p_MatchNotFound.matcher(detail)).find()) {
                        String field = m.group(1);
                        summary.append(ModuleJSON.resources.get("COMPARISON_RESULT_5_MSG", new String[] {field, (m.group(2)), (prefix + "." + field)})).append("\n");
                    }
                    else
                    {
                        log.debug("Unknown case: " + detail);
                    }
                }
            }
            return false;
        } 
        catch (JSONException e) {
            // A parse failure inside JSONCompare is logged and treated as a mismatch.
            log.error("Exception in doJSONCompareWithSummary(): " + e.toString());
        }
        return false;
    }
}
