package com.ca.lisa.apptest.json;

import com.itko.lisa.annotations.Filter;
import com.itko.lisa.annotations.NonNls;
import com.itko.lisa.test.FilterBaseImpl;
import com.itko.lisa.test.TestDefException;
import com.itko.lisa.test.TestExec;
import com.itko.lisa.test.TestRunException;
import com.itko.util.Parameter;
import com.itko.util.ParameterList;
import com.itko.util.StrUtil;
import com.itko.util.XMLUtils;
import com.jayway.jsonpath.InvalidPathException;
import com.jayway.jsonpath.PathNotFoundException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.w3c.dom.Element;

/**
 * Evaluates a JSON path against the step response. It stores the match in one property and,
 * optionally, its length in another.
 */
@Filter(nameKey = "JSON_GET_FILTER_NAME",
        descriptionKey = "JSON_GET_FILTER_DESCRIPTION",
        moduleKey = "com.ca.lisa.apptest.json.ModuleJSON",
        category = "json",
        controller = "com.ca.lisa.apptest.json.JSONFilterController",
        editor = "com.itko.lisa.editor.DefaultFilterEditor")
public class FilterJSONGet extends FilterBaseImpl {

    @NonNls
    public static final String copyrightNotice = "Copyright 2014 CA, Inc.  All rights reserved";

    @NonNls
    public static final String CLASS = "com.ca.lisa.apptest.json.FilterJSONGet";

    private static final long serialVersionUID = 1L;

    protected static Log log = LogFactory.getLog(CLASS);

    // Parameter names
    public static final String JSON_PATH_PARAM = "jsonPath";
    public static final String VALUE_PROP_PARAM = "valueProp";
    public static final String LENGTH_PROP_PARAM = "lengthProp";


    public static final String JSON_ROOT_SYMBOL = "$";

    /**
     * Defaults to the root, so the whole document is selected until a path is configured.
     */
    private String path = JSON_ROOT_SYMBOL;
    private String valuePropertyName;
    private String lengthPropertyName;

    /**
     * Default empty constructor
     */
    public FilterJSONGet() {
    }

    /**
     * @return the type name of this Filter matching the value supplied in the
     *         annotation.
     */
    public String getTypeName() {
        return ModuleJSON.resources.get("JSON_GET_FILTER_NAME");
    }

    /**
     * Returns parameters that control this filter.
     *
     * @return parameters to configure this filter.
     */
    public ParameterList getParameters() {
        ParameterList parameters = new ParameterList();
        parameters.addParameter(new Parameter(ModuleJSON.resources.get("JSON_PATH_PARAM_LABEL"), JSON_PATH_PARAM,
                StrUtil.safeString(path), String.class));
        // The value property uses the required property type, while the length property uses the
        // optional one.
        parameters.addParameter(new Parameter(ModuleJSON.resources.get("VALUE_PROPERTY_PARAM_LABEL"), VALUE_PROP_PARAM,
                StrUtil.safeString(valuePropertyName), TestExec.PROPERTY_PARAM_TYPE));
        parameters.addParameter(new Parameter(ModuleJSON.resources.get("LENGTH_PROPERTY_PARAM_LABEL"), LENGTH_PROP_PARAM,
                StrUtil.safeString(lengthPropertyName), TestExec.PROPERTY_PARAM_TYPE_OPT));
        return parameters;
    }

    /**
     * Initialize this instance from an XML element.
     *
     * @param e the corresponding element.
     * @throws TestDefException indicating the initialization failed due to a problem with how this test element has been
     *                          defined elsewhere.
     */
    public void initialize(Element e) throws TestDefException {
        // Try and extract the parameters from the XML
        path = XMLUtils.findChildGetItsText(e, JSON_PATH_PARAM);
        valuePropertyName = XMLUtils.findChildGetItsText(e, VALUE_PROP_PARAM);
        lengthPropertyName = XMLUtils.findChildGetItsText(e, LENGTH_PROP_PARAM);
    }

    /**
     * If allowed, has filter handle itself, pre-response
     *
     * @param ts the test that has used us.
     * @return true if the test run should be aborted, false if it should continue normally.
     * @throws TestRunException indicating the filter failed in some fashion at run time.
     */
    public boolean subPreFilter(TestExec ts) throws TestRunException {
        // Nothing happens before the response. Returning false never aborts the run.
        return false;
    }

    /**
     * If allowed, has filter handle itself, post response
     *
     * @param ts the test that has used us.
     * @return true if the test run should be aborted, false if it should continue normally.
     * @throws TestRunException indicating the filter failed in some fashion at run time.
     */
    public boolean subPostFilter(TestExec ts) throws TestRunException {
        boolean hasError = false;
        String errMsg = "";
        // A null response fails inside the try below and is rethrown as TestRunException by the
        // catch-all.
        Object response = getValueToFilter(ts);

        // Resolve property references in the path, e.g. $[${idx}].id
        String pathSubstituted = ts.parseInState(path);

        // Expected failures become warnings and set hasError. Any other Throwable aborts with
        // TestRunException, and ThreadDeath is rethrown unwrapped.
        try {
            Object json = JSONUtil.getByJsonPath(response.toString(), pathSubstituted);
            if (StrUtil.isNotEmpty(valuePropertyName)) {
                ts.setStateValue(valuePropertyName, json.toString());
            }
            if (StrUtil.isNotEmpty(lengthPropertyName)) {
                ts.setStateValue(lengthPropertyName, String.valueOf(JSONUtil.getLength(json)));
            }
        } catch (PathNotFoundException pnfe) {
            errMsg = ModuleJSON.resources.get("PATH_NOT_FOUND_MSG", new Object[]{StrUtil.safeString(pathSubstituted)});
            ts.warn(ts.getCurrentNodeName(), errMsg);
            log.error(errMsg, pnfe);
            hasError = true;
        } catch (InvalidPathException ipe) {
            errMsg = ModuleJSON.resources.get("PATH_INVALID_MSG", new Object[]{StrUtil.safeString(pathSubstituted)});
            ts.warn(ts.getCurrentNodeName(), errMsg);
            log.error(errMsg, ipe);
            hasError = true;
        } catch (IllegalArgumentException iae) {
            errMsg = ModuleJSON.resources.get("INVALID_FILTER_PATH_MSG", new Object[]{StrUtil.safeString(pathSubstituted), iae.getMessage()});
            ts.warn(ts.getCurrentNodeName(), errMsg);
            log.error(errMsg, iae);
            hasError = true;
        } catch (JSONException je) {
            errMsg = ModuleJSON.resources.get("INVALID_JSON_RESPONSE_MSG", new Object[]{StrUtil.safeString(response.toString()), je.getMessage()});
            ts.warn(ts.getCurrentNodeName(), errMsg);
            log.error(errMsg, je);
            hasError = true;
        } catch (ClassCastException cce) {
            errMsg = ModuleJSON.resources.get("INVALID_JSON_DATA_MSG", new Object[]{StrUtil.safeString(response.toString()), cce.getMessage()});
            ts.warn(ts.getCurrentNodeName(), errMsg);
            log.error(errMsg, cce);
            hasError = true;
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable tw) {
            throw new TestRunException(ts.getCurrentNodeName(), ModuleJSON.resources.get("UNEXPECTED_EXCEPTION_MSG", new Object[]{getTypeName(), tw.getMessage()}), tw);
        } finally {
            // This runs only for the handled failures. The value property gets the message and the
            // length gets "-1", so later steps can tell a failure from an empty match.
            if (hasError) {
                if (StrUtil.isNotEmpty(valuePropertyName)) {
                    ts.setStateValue(valuePropertyName, errMsg);
                }
                if (StrUtil.isNotEmpty(lengthPropertyName)) {
                    ts.setStateValue(lengthPropertyName, "-1");
                }
            }
        }

        // A handled failure is only a warning, so the run goes on and later steps read the values.
        return false;
    }

    /**
     * @param path the path to set
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @param valuePropertyName the valuePropertyName to set
     */
    public void setValuePropertyName(String valuePropertyName) {
        this.valuePropertyName = valuePropertyName;
    }

    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * @return the valuePropertyName
     */
    public String getValuePropertyName() {
        return valuePropertyName;
    }

}
