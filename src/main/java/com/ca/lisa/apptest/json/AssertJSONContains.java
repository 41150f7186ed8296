/*
 * Implements a JSON "contains" assertion for test steps. evaluate resolves properties in the JSON
 * path and the expected text, and selects the value at that path from the step response. That
 * value must be a JSON array or object. The expected text is split on DELIMITER into items, and
 * each item is checked against the selected value in either "all" or "any" mode. The settings come
 * from XML through initialize or from the editor parameters. The inner radio-button editor stores
 * the mode as the string "true" or "false" in the AnyOf parameter.
 */
package com.ca.lisa.apptest.json;

import com.itko.lisa.annotations.Assertion;
import com.itko.lisa.annotations.NonNls;
import com.itko.lisa.swing.AbstractParameterCustomEditor;
import com.itko.lisa.test.CheckResult;
import com.itko.lisa.test.TestDefException;
import com.itko.lisa.test.TestExec;
import com.itko.util.Parameter;
import com.itko.util.ParameterList;
import com.itko.util.StrUtil;
import com.itko.util.XMLUtils;
import com.itko.util.swing.Style;
import com.itko.util.swing.controls.LisaLabel;
import com.jayway.jsonpath.InvalidPathException;
import com.jayway.jsonpath.PathNotFoundException;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.w3c.dom.Element;

@Assertion(nameKey = "JSON_CONTAINS_ASSERTION_NAME", descriptionKey = "JSON_CONTAINS_ASSERTION_DESCRIPTION", moduleKey = "com.ca.lisa.apptest.json.ModuleJSON", controller = "com.itko.lisa.editor.DefaultAssertController", editor = "com.itko.lisa.editor.DefaultAssertEditor", category = "json")
public class AssertJSONContains extends CheckResult {
    @NonNls
    public static final String copyrightNotice = "Copyright 2014 Example Vendor Inc.  All rights reserved";
    @NonNls
    public static final String CLASS = "com.ca.lisa.apptest.json.AssertJSONContains";
    protected static Log log = LogFactory.getLog(CLASS);
    /**
     * Separates expected items inside the single expectedValue string; convertJSONArrayToString
     * builds strings in this form.
     */
    public static final String DELIMITER = "###";
    private static final String JSON_PATH_PARAM = "jsonPath";
    private static final String EXPECTED_VALUE_PARAM = "expectedValue";
    private static final String JSON_COMPARE_ANY_OF = "AnyOf";

    private String path = "$";
    private String expectedValue = "";
    /**
     * Kept as the text "true" or "false" rather than a boolean, because that is how the
     * radio-button editor saves it and how initialize reads it from XML.
     */
    private String anyOf = Boolean.FALSE.toString();
    private boolean ignoreArrayOrder = false;

    public String getTypeName() {
        return ModuleJSON.resources.get("JSON_CONTAINS_ASSERTION_NAME", new String[0]);
    }

    /**
     * Builds the editable parameters from the current field values. The parameter keys must match
     * the element names read back in initialize, so values survive a save-and-load round trip.
     */
    public ParameterList getCustomParameters() {
        final ParameterList pl = new ParameterList();
        pl.addParameter(new Parameter(ModuleJSON.resources.get("JSON_PATH_PARAM_LABEL", new String[0]), JSON_PATH_PARAM, StrUtil.safeString(path), String.class));
        pl.addParameter(new Parameter(ModuleJSON.resources.get("CONTAINS_ANY_VALUES", new String[0]), JSON_COMPARE_ANY_OF, StrUtil.safeString(anyOf), new ParameterRadioButtonGroup()));
        pl.addParameter(new Parameter(ModuleJSON.resources.get("EXPECTED_VALUE_PARAM_LABEL", new String[0]), EXPECTED_VALUE_PARAM, StrUtil.safeString(expectedValue), new JSONEntriesTableEditor()));
        pl.addParameter(new Parameter(ModuleJSON.resources.get("IGNORE_ARRAY_ORDER", new String[0]), "ignoreArrayOrder", Boolean.toString(ignoreArrayOrder), Boolean.class));
        return pl;
    }

    /**
     * Returns true when the value selected by the path holds the expected items. In "all" mode
     * every item must match, and in "any" mode at least one must. Every false result first records
     * a fail detail through logError.
     */
    public boolean evaluate(TestExec ts, Object result) {
        String pathSubstituted = "";
        // The failure message key is picked once for the mode, and every mismatch path below uses
        // it.
        String msgKey = anyOf.equals(Boolean.TRUE.toString()) ? "CONTAINS_ANY_VALUES_FAILED" : "CONTAINS_ALL_VALUES_FAILED";
        String expectedValueSubstituted = (expectedValue == null) ? "" : expectedValue;
        String jsonString = null;
        Object json = null;

        try {
            if (result == null) {
                logError(this, "INVALID_JSON_RESPONSE_MSG_NULL", null, null);
                return false;
            }
            if (result.toString().isEmpty()) {
                logError(this, "INVALID_JSON_RESPONSE_MSG_EMPTY", null, null);
                return false;
            }

            // Properties are substituted before the path is applied and before items are parsed.
            expectedValueSubstituted = ts.parseInState(expectedValueSubstituted);
            pathSubstituted = ts.parseInState(path);
            jsonString = JSONUtil.getStringByJsonPath(result.toString(), pathSubstituted);
            json = JSONUtil.makeValueObject(jsonString);
            // When the path is the root "$", the detail shows the raw response instead of the
            // re-serialised selection.
            setValueDetail(pathSubstituted.equals("$") ? result.toString() : jsonString, expectedValueSubstituted);

            if (json instanceof LisaJSONArray || json instanceof LisaJSONObject) {
                // For example, "1###2" gives two items "1" and "2". A trailing delimiter leaves no
                // extra item because split drops trailing empty strings.
                String[] strItems = expectedValueSubstituted.split(DELIMITER);
                final ArrayList<Object> expectedItems = new ArrayList();

                for (String strItem : strItems) {
                    if (!StrUtil.isEmpty(strItem)) {
                        // we need to substitute value
                        strItem = ts.parseInState(strItem.trim());
                        // For an object target, each item is a name/value pair. For example,
                        // "\"a\":1" becomes "{\"a\":1}" so it parses as a one-key object.
                        if (json instanceof LisaJSONObject) {
                            // if this is a json object, then make sure it starts with { and ends with }
                            strItem = strItem.trim();
                            if (!(strItem.startsWith("{") && strItem.endsWith("}"))) {
                                strItem = "{" + strItem + "}";
                            }
                        }
                        Object item = JSONUtil.makeValueObject(strItem);
                        if (item != null) {
                            // ignore empty string
                            expectedItems.add(item);
                        }
                    }
                }

                // No usable expected items, for example an empty or blank expectedValue, counts as
                // a pass in both modes.
                if (expectedItems.isEmpty()) {
                    // list is empty, then it contains! true
                    return true;
                }

                boolean retVal = true;
                int jsonSize = (json instanceof LisaJSONArray) ? ((LisaJSONArray)json).length() : ((LisaJSONObject)json).length();
                // An empty array or object can contain nothing, so this fails even in "any" mode.
                if (jsonSize == 0) {
                    retVal = false;
                }
                else {
                    if (json instanceof LisaJSONArray) {
                        // Each expected item is compared with the array elements in turn. In "any"
                        // mode the first equal pair returns true at once. In "all" mode the first
                        // item with no equal element fails at once.
                        for (Object item : expectedItems) {
                            boolean isEqual = false;
                            for (Object jsonItem : (LisaJSONArray) json) {
                                if (LisaJSONObject.twoObjectsEqual(item, jsonItem, ignoreArrayOrder)) {
                                    if (anyOf.equals(Boolean.TRUE.toString())) {
                                        return true;
                                    }
                                    isEqual = true;
                                    break;
                                }
                            }
                            if (anyOf.equals(Boolean.FALSE.toString()) && !isEqual) {
                                logError(this, msgKey, new Object[]{expectedItems, json}, null);
                                return false;
                            }
                        }
                        // Reaching here means no early return happened. In "all" mode every item
                        // found a match, so the result is true. In "any" mode no item matched, so
                        // it is false. For example, [1,2,3] with items 2 and 5 fails in "all" mode
                        // at 5 and passes in "any" mode at 2.
                        retVal = anyOf.equals(Boolean.TRUE.toString()) ? false : true;
                    }
                    else {
                        // LisaJSONObject
                        for (Object item : expectedItems) {
                            // we need to get the name and value and check the json object
                            LisaJSONObject obj = (LisaJSONObject) item;
                            // Only the first key of each expected object is checked. An item that
                            // parses to an empty object is skipped without affecting the result.
                            final Iterator iter = obj.keys();
                            if (iter.hasNext()) {
                                // should have only one key
                                String name = (String) iter.next();
                                // A pair matches only if the target has the same name and the two
                                // values are equal under the array-order setting.
                                boolean isMatched = (((LisaJSONObject) json).has(name) && LisaJSONObject.twoObjectsEqual(obj.get(name), ((LisaJSONObject) json).get(name), ignoreArrayOrder));
                                if (anyOf.equals(Boolean.TRUE.toString()) && isMatched) {
                                    return true;
                                }
                                if (anyOf.equals(Boolean.FALSE.toString()) && !isMatched) {
                                    logError(this, msgKey, new Object[]{expectedItems, json}, null);
                                    return false;
                                }
                            }
                        }

                        retVal = anyOf.equals(Boolean.TRUE.toString()) ? false : true;
                    }
                }

                if (!retVal) {
                    logError(this, msgKey, new Object[]{expectedItems, json}, null);
                }

                return retVal;
            }
            else {
                // Scalars and null at the path are rejected because containment is only defined
                // for arrays and objects.
                logError(this, "JSON_ARRAY_OR_OBJECT_NEEDED", new Object[] {ModuleJSON.resources.get("JSON_CONTAINS_ASSERTION_NAME", new String[0]), json}, null);
                return false;
            }
        }
        catch (PathNotFoundException e) {
            logError(this, "PATH_NOT_FOUND_MSG", new Object[]{StrUtil.safeString(pathSubstituted)}, e);
            return false;
        }
        catch (InvalidPathException e) {
            logError(this, "PATH_INVALID_MSG", new Object[]{StrUtil.safeString(pathSubstituted)}, e);
            return false;
        }
        catch (AssertionError e) {
            logError(this, "INVALID_JSON_RESPONSE_MSG", new Object[]{StrUtil.safeString(result.toString()), e.getMessage()}, e);
            return false;
        }
        catch (JSONException e) {
            logError(this, "INVALID_JSON_RESPONSE_MSG", new Object[]{StrUtil.safeString(result.toString()), e.getMessage()}, e);
            return false;
        }
    }

    /**
     * A missing AnyOf element means "all", and a missing ignoreArrayOrder element leaves array
     * order significant.
     */
    public void initialize(final Element rNode) throws TestDefException {
        expectedValue = XMLUtils.getChildText(XMLUtils.findChildElement(rNode, EXPECTED_VALUE_PARAM));
        path = XMLUtils.getChildText(XMLUtils.findChildElement(rNode, JSON_PATH_PARAM));
        String anyOfText = XMLUtils.getChildText(XMLUtils.findChildElement(rNode, JSON_COMPARE_ANY_OF));
        anyOf = (anyOfText == null) ? Boolean.FALSE.toString() : anyOfText;
        String ignoreArrayOrderText = XMLUtils.getChildText(XMLUtils.findChildElement(rNode, "ignoreArrayOrder"));
        ignoreArrayOrder = (ignoreArrayOrderText == null) ? false : Boolean.parseBoolean(ignoreArrayOrderText);
    }

    /**
     * Sets the assertion's fail detail from the localised message before logging, so the reason is
     * visible on the step result as well as in the log.
     */
    protected void logError(final com.itko.lisa.test.Assertion assertion, final String msgKey, final Object[] values, final Throwable e) {
        final String errMsg = ModuleJSON.resources.get(msgKey, values);
        assertion.setFailDetail(errMsg);
        if (e == null) {
            log.error(errMsg);
        }
        else {
            log.error(errMsg, e);
        }
    }

    /**
     * Expected values set through this setter are normalised. A JSON array becomes its elements
     * joined with DELIMITER, which matches the item format evaluate splits on.
     */
    public void setExpectValue(String expectedvalue) {
        expectedValue = this.convertJSONArrayToString(expectedvalue);
    }

    //convert the JSON array to string with DELIMITER
    private String convertJSONArrayToString(String expectedValue) {
        String output = "";
        Object json = JSONUtil.makeValueObject(expectedValue);

        if (json instanceof LisaJSONArray) {
            String completeStr = "";
            for (Object jsonItem : (LisaJSONArray) json) {
                String jsonItemStr = jsonItem.toString();
                completeStr = completeStr + jsonItemStr + DELIMITER;
            }
            if (completeStr != "") {
                output = completeStr.substring(0, completeStr.length() - DELIMITER.length());
            }
        }
        else {
            //not an array, so the value is kept as it is
            output = expectedValue;
        }
        return output;
    }

    /**
     * Editor for the AnyOf parameter, with two exclusive radio buttons. setParameter must run
     * before display, save or getCenterComponent, because it creates the buttons and the panel
     * they use.
     */
    private class ParameterRadioButtonGroup extends AbstractParameterCustomEditor {
        private Parameter p = null;
        private JPanel outerPanel = null;
        private JRadioButton rAll = null;
        private JRadioButton rAny = null;

        public ParameterRadioButtonGroup() {
            super();
        }

        public void setParameter(final Parameter p) {
            this.p = p;
            final JPanel btnGroupPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // The ButtonGroup makes the two buttons mutually exclusive, so exactly one mode is
            // saved.
            final ButtonGroup btnGroup = new ButtonGroup();
            this.rAll = new JRadioButton(ModuleJSON.resources.get("CONTAINS_ALL_VALUES", new String[0]));
            this.rAny = new JRadioButton(ModuleJSON.resources.get("CONTAINS_ANY_VALUES", new String[0]));
            btnGroup.add(this.rAll);
            btnGroup.add(this.rAny);
            btnGroupPanel.add(this.rAll);
            btnGroupPanel.add(this.rAny);

            this.outerPanel = new JPanel();
            this.outerPanel.setLayout(new BoxLayout(this.outerPanel, BoxLayout.Y_AXIS));
            this.outerPanel.add(btnGroupPanel);
        }

        public Component getLeftComponent(final Style style) {
            return new LisaLabel("");
        }

        public Component getCenterComponent(final Style style) {
            return this.outerPanel;
        }

        public Component getRightComponent(final Style style) {
            return null;
        }

        /**
         * Any stored value other than "true", including null, selects "all", which matches the
         * default in initialize.
         */
        public void display() {
            boolean isAny = false;
            final String values = this.p.getValue();
            if (values != null) {
                isAny = values.equals(Boolean.TRUE.toString());
            }
            this.rAll.setSelected(!isAny);
            this.rAny.setSelected(isAny);
        }

        public String validate() {
            return null;
        }

        /**
         * Writes "true" only when "any" is chosen. This is the exact text evaluate compares
         * against.
         */
        public void save() {
            this.p.setValue(Boolean.toString(this.rAny.isSelected()));
        }
    }
}
