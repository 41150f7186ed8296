/*
 * Implements a JSON equality assertion. It compares the value selected by a JSON path in the step
 * response with an expected JSON value. Both sides are parsed, then stripped of excluded paths and
 * of values matching excluded patterns, using the lists JSONUtil reads from the test state.
 * JSONUtil then compares them and can produce a summary of differences. Settings come from XML
 * through initialize, from the parameter list, or from the setters.
 */
package com.ca.lisa.apptest.json;

import com.itko.lisa.annotations.Assertion;
import com.itko.lisa.annotations.NonNls;
import com.itko.lisa.swing.ParameterTextArea;
import com.itko.lisa.test.CheckResult;
import com.itko.lisa.test.TestDefException;
import com.itko.lisa.test.TestExec;
import com.itko.util.Parameter;
import com.itko.util.ParameterList;
import com.itko.util.StrUtil;
import com.itko.util.XMLUtils;
import com.jayway.jsonpath.InvalidPathException;
import com.jayway.jsonpath.PathNotFoundException;
import com.jayway.jsonpath.Predicate;
import com.jayway.jsonpath.internal.JsonReader;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

@Assertion(nameKey = "JSON_EQUALS2_ASSERTION_NAME", descriptionKey = "JSON_EQUALS2_ASSERTION_DESCRIPTION", moduleKey = "com.ca.lisa.apptest.json.ModuleJSON", controller = "com.itko.lisa.editor.DefaultAssertController", editor = "com.ca.lisa.apptest.json.AssertJSONEquals2Editor", category = "json")
public class AssertJSONEquals2 extends CheckResult {
    @NonNls
    public static final String copyrightNotice = "Copyright 2014 Example Vendor Inc.  All rights reserved";
    @NonNls
    public static final String CLASS = "com.ca.lisa.apptest.json.AssertJSONEquals2";
    protected static Log log = LogFactory.getLog(CLASS);

    /**
     * An empty filter array, passed so that path deletion applies no predicates.
     */
    private static final Predicate[] noPred = new Predicate[0];
    public static final String EXPECTED_VALUE_PARAM = "expectedValue";
    public static final String IGNORE_ARRAY_ORDER = "ignoreArrayOrder";
    private static final String JSON_PATH_PARAM = "jsonPath";

    private String path = "$";
    private String expectedValue = "";
    private boolean ignoreArrayOrder = false;

    public String getTypeName() {
        return ModuleJSON.resources.get("JSON_EQUALS2_ASSERTION_NAME", new String[0]);
    }

    public ParameterList getCustomParameters() {
        final ParameterList pl = new ParameterList();
        pl.addParameter(new Parameter(ModuleJSON.resources.get("JSON_PATH_PARAM_LABEL", new String[0]), JSON_PATH_PARAM, StrUtil.safeString(path), String.class));
        pl.addParameter(new Parameter(ModuleJSON.resources.get("EXPECTED_VALUE_PARAM_LABEL", new String[0]), EXPECTED_VALUE_PARAM, StrUtil.safeString(expectedValue), new ParameterTextArea(25, 40)));
        pl.addParameter(new Parameter(ModuleJSON.resources.get("IGNORE_ARRAY_ORDER", new String[0]), IGNORE_ARRAY_ORDER, Boolean.toString(ignoreArrayOrder), Boolean.class));
        return pl;
    }

    /**
     * Returns true only when the filtered expected value equals the filtered selection. On every
     * failure a fail detail is recorded through logError.
     */
    public boolean evaluate(TestExec ts, Object result) {
        String pathSubstituted = "";
        String expectedValueSubstituted = (expectedValue == null) ? "" : expectedValue;
        String jsonString = null;
        Object json = null;
        Object expected = null;

        try {
            // result could be null or empty string, both is invalid
            if (result == null) {
                logError(this, "INVALID_JSON_RESPONSE_MSG_NULL", null, null);
                return false;
            }
            if (result.toString().isEmpty()) {
                logError(this, "INVALID_JSON_RESPONSE_MSG_EMPTY", null, null);
                return false;
            }

            expectedValueSubstituted = ts.parseInState(expectedValueSubstituted);
            pathSubstituted = ts.parseInState(path);
            jsonString = JSONUtil.getStringByJsonPath(result.toString(), pathSubstituted);
            json = JSONUtil.makeValueObject(jsonString);
            expected = JSONUtil.makeValueObject(expectedValueSubstituted);
            setValueDetail(pathSubstituted.equals("$") ? result.toString() : jsonString, expectedValueSubstituted);

            // The exclusions are read from the test state and applied alike to both sides, so an
            // ignored part cannot cause a mismatch from either side.
            String[] excludedPaths = JSONUtil.getIgnoredNameList(ts);
            String[] excludedValues = JSONUtil.getIgnoredValueList(ts);

            // Only objects and arrays are filtered, and scalars are compared as parsed.
            if (json instanceof JSONObject || json instanceof JSONArray) {
                json = excludePathsAndValues(ts, json, excludedPaths, excludedValues);
            }
            if (expected instanceof JSONObject || expected instanceof JSONArray) {
                expected = excludePathsAndValues(ts, expected, excludedPaths, excludedValues);
            }
            log.debug("After excluding paths and values, JSON Path result=" + json.toString() + ", Expected Value=" + expected.toString());

            StringBuffer summary = new StringBuffer();
            // The expected value goes first and the actual value second. The path is passed along,
            // and the summary buffer is filled with details of the differences.
            if (JSONUtil.doJSONCompareWithSummary(expected, json, ignoreArrayOrder, pathSubstituted, summary)) {
                return true;
            }
            else {
                // The message with a summary is used only when the comparison produced one.
                // Otherwise a plain expected-versus-actual message is used.
                if (StrUtil.isNotEmpty(summary.toString())) {
                    logError(this, "EQUALS_VALUE_FAILED_SUMMARY", new Object[] {expected, json, summary}, null);
                }
                else {
                    logError(this, "EQUALS_VALUE_FAILED", new Object[] {expected, json}, null);
                }
                return false;
            }
        }
        catch (PathNotFoundException e) {
            logError(this, "PATH_NOT_FOUND_MSG", new Object[] { StrUtil.safeString(pathSubstituted) }, e);
            return false;
        }
        catch (InvalidPathException e) {
            logError(this, "PATH_INVALID_MSG", new Object[] { StrUtil.safeString(pathSubstituted) }, e);
            return false;
        }
        catch (AssertionError e) {
            logError(this, "INVALID_JSON_RESPONSE_MSG", new Object[] { StrUtil.safeString(result.toString()), e.getMessage() }, e);
            return false;
        }
        catch (JSONException e) {
            logError(this, "INVALID_JSON_RESPONSE_MSG", new Object[] { StrUtil.safeString(result.toString()), e.getMessage() }, e);
            return false;
        }
    }

    /*
     * this exclude path and value
     * the result is the json object returned back after removing the values that it is to be ignored
     */
    private Object excludePathsAndValues(TestExec ts, final Object jsonObj, String[] excludedPaths, String[] excludedValues) throws JSONException {
        if (jsonObj instanceof JSONObject || jsonObj instanceof JSONArray) {
            Object retObj = jsonObj;
            int objSize = (jsonObj instanceof JSONObject) ? ((JSONObject)jsonObj).length() : ((JSONArray)jsonObj).length();
            // Path deletion is skipped for empty containers or an empty path list.
            if (objSize > 0 && excludedPaths.length > 0) {
                JsonReader jsonRdr = new JsonReader();
                jsonRdr = (JsonReader)jsonRdr.parse(jsonObj.toString());

                for (String excludedPath : excludedPaths) {
                    try {
                        // Each path has its properties substituted and is trimmed, and a blank
                        // path is skipped. A path absent from this document is ignored, so one
                        // exclusion list can serve responses of different shapes.
                        excludedPath = ts.parseInState(excludedPath.trim());
                        if (!excludedPath.isEmpty()) {
                            jsonRdr = (JsonReader)jsonRdr.delete(excludedPath, noPred);
                        }
                    }
                    catch (PathNotFoundException e) {
                        // never mind if path not found
                    }
                }
                if (jsonObj instanceof JSONObject) {
                    retObj = new JSONObject((Map) jsonRdr.json());
                    objSize = ((JSONObject)jsonObj).length();
                }
                else {
                    retObj = new JSONArray(jsonRdr.json().toString());
                    objSize = ((JSONArray)jsonObj).length();
                }
            }

            // exclude values
            if (objSize > 0 && excludedValues.length > 0) {
                // The patterns are resolved and trimmed once here, not on every pass of the loop
                // below.
                String[] excludedVals = new String[excludedValues.length];
                for (int i = 0; i < excludedValues.length; i++) {
                    excludedVals[i] = ts.parseInState(excludedValues[i].trim());
                }
                boolean cont = true;
                // Each call removes at most one entry, so the loop repeats until a full pass finds
                // nothing to remove.
                while (cont) {
                    cont = deepDeletePropWithValueLike(retObj, excludedVals);
                }
            }

            return retObj;
        }
        else {
            return jsonObj;
        }
    }

    /*
     * this deletes the property with value that matches the excluded value
     * NOTE that it only deletes one prop/value pair at a time
     * the method still needs to be called repeatedly in a while loop until it returns false
     */
    private boolean deepDeletePropWithValueLike(final Object jsonObj, String[] excludedValues) throws JSONException {
        int objSize = (jsonObj instanceof JSONObject) ? ((JSONObject)jsonObj).length() : ((JSONArray)jsonObj).length();
        if (jsonObj instanceof JSONObject) {
            final JSONObject obj = (JSONObject)jsonObj;
            final Iterator iter = obj.keys();
            while (iter.hasNext()) {
                final String key = (String)iter.next();
                final Object val = obj.get(key);
                if (val instanceof JSONObject || val instanceof JSONArray) {
                    final boolean found = deepDeletePropWithValueLike(val, excludedValues);
                    if (found) {
                        return true;
                    }
                }
                else if (valueLike(val, excludedValues)) {
                    obj.remove(key);
                    return true;
                }
            }
        }
        else if (jsonObj instanceof JSONArray) {
            final JSONArray obj = (JSONArray) jsonObj;
            for (int i = 0; i < objSize; i++) {
                final Object val = obj.get(i);
                if (val instanceof JSONObject || val instanceof JSONArray) {
                    final boolean found = deepDeletePropWithValueLike(val, excludedValues);
                    if (found) {
                        return true;
                    }
                }
                else if (valueLike(val, excludedValues)) {
                    obj.remove(i);
                    return true;
                }
            }
        }

        return false;
    }

    // only check for match, matches exists, return true
    private boolean valueLike(Object val, String[] excludedValues) {
        for (String excludedVal : excludedValues) {
            if (!excludedVal.isEmpty() && val.toString().matches(excludedVal)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing ignoreArrayOrder element leaves array order significant.
     */
    public void initialize(final Element rNode) throws TestDefException {
        expectedValue = XMLUtils.getChildText(XMLUtils.findChildElement(rNode, EXPECTED_VALUE_PARAM));
        path = XMLUtils.getChildText(XMLUtils.findChildElement(rNode, JSON_PATH_PARAM));
        String ignoreArrayOrderText = XMLUtils.getChildText(XMLUtils.findChildElement(rNode, IGNORE_ARRAY_ORDER));
        ignoreArrayOrder = (ignoreArrayOrderText == null) ? false : Boolean.parseBoolean(ignoreArrayOrderText);
    }

    /**
     * Sets the assertion's fail detail from the localised message before logging, so the reason
     * appears on the step result.
     */
    protected void logError(final com.itko.lisa.test.Assertion assertion, final String msgKey, final Object[] values, final Throwable e) {
        final String errMsg = ModuleJSON.resources.get(msgKey, values);
        assertion.setFailDetail(errMsg);
        if (e == null) {
            log.error(errMsg);
        } else {
            log.error(errMsg, e);
        }
    }

    public String getExpectedValue() {
        return expectedValue;
    }

    /**
     * The value is stored as given, and properties in it are substituted only when evaluate runs.
     */
    public void setExpectedValue(String expectedValue) {
        this.expectedValue = expectedValue;
    }

    public void setIgnoreArrayOrder(boolean ignoreArrayOrder) {
        this.ignoreArrayOrder = ignoreArrayOrder;
    }

    /**
     * The path is also substituted at evaluation, and "$" selects the whole response.
     */
    public void setPath(String path) {
        this.path = path;
    }
}
