package com.ca.lisa.apptest.json;

import com.itko.lisa.annotations.Companion;
import com.itko.lisa.test.SimpleCompanion;
import com.itko.lisa.test.TestExec;
import com.itko.lisa.test.TestRunException;
import com.itko.util.Parameter;
import com.itko.util.ParameterList;
import com.itko.util.StrUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;

import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * A companion that holds the JSON paths of names and the regular expressions of values to ignore when comparing
 * JSON responses.
 */
@Companion(nameKey = "COMPANION_NAME",
        descriptionKey = "COMPANION_DESCRIPTION",
        moduleKey = "com.ca.lisa.apptest.json.ModuleJSON",
        category = "knowncomps",
        controller = "com.itko.lisa.editor.CompanionController",
        editor = "com.ca.lisa.apptest.json.IgnoredJsonNodesCompanionEditor")
public class IgnoredJsonNodesCompanion extends SimpleCompanion {

    private static Logger logger = Logger.getLogger(IgnoredJsonNodesCompanion.class);

    public static final String IGNORED_PATH_FOR_NAME_TAG = "ignoredJsonPathForName";
    public static final String IGNORED_REGEX_FOR_VALUE_TAG = "ignoredRegExForValue";
    private static final XStream xStream = createXStream();

    /**
     * All types are denied, then only null, String and String[] are allowed. fromXML throws for
     * XML naming any other type.
     */
    private static XStream createXStream() {
        XStream xs = new XStream();
        xs.addPermission(NoTypePermission.NONE);
        xs.addPermission(NullPermission.NULL);
        xs.allowTypes(new Class[]{String[].class, String.class});
        return xs;
    }

    /**
     * @return the localized type name for this companion.
     */
    public String getTypeName() {
        return ModuleJSON.resources.get("COMPANION_TYPE_NAME");
    }

    protected void testStarting(ParameterList parameters, TestExec testExec) throws TestRunException {
        // Both lists are listed in the long message at test start. With nothing configured, they
        // show as empty lists.
        String ignoreNames = StrUtil.getObjectAsString(Arrays.asList(getIgnoredNamesList()));
        String ignoreValues = StrUtil.getObjectAsString(Arrays.asList(getIgnoredValuesList()));
        setLongMsg(true, ModuleJSON.resources.get("COMPANION_INFO_MSG", new String[]{ignoreNames, ignoreValues}));
    }

    public void testEnded(ParameterList parameters, TestExec testExec) {
        // Do nothing
    }

    /**
     * Returns the ignorable paths for the JSON names.
     *
     * @param parameterList the parameter list with the ignored paths.
     * @return the ignorable paths.
     */
    public static String[] getIgnoredNamesList(ParameterList parameterList) {
        String[] ignoredPaths = null;
        Parameter parameter = parameterList.getParameter(IGNORED_PATH_FOR_NAME_TAG);
        if (null != parameter) {
            String xml = parameter.getValue();
            // A missing parameter, empty text or parse failure all yield an empty array, so
            // callers never get null.
            if (!StrUtil.isEmpty(xml)) {
                try {
                    // XML holding a single String passes the type permissions but fails this cast.
                    // The catch below logs it and returns an empty array.
                    ignoredPaths = (String[]) xStream.fromXML(xml);
                } catch (Exception e) {
                    logger.error("An unexpected error occurred.", e);
                }
            }
        }
        return (null != ignoredPaths) ? ignoredPaths : new String[0];
    }

    /**
     * Returns the configured ignorable path list.
     *
     * @return the list of ignorable paths.
     */
    public String[] getIgnoredNamesList() {
        return getIgnoredNamesList(getParameters());
    }

    /**
     * Sets the ignorable paths for the model.
     *
     * @param ignoredPaths the set of paths to ignore.
     */
    public void setIgnoredNamesList(String[] ignoredPaths) {
        setIgnoredNamesList(ignoredPaths, getParameters());
    }

    /**
     * Sets the ignored path value to the parameter list.
     *
     * @param xml           the encoded ignorable paths.
     * @param parameterList the list of parameters to populate with the ignorable paths.
     */
    private static void setIgnoredNamesList(String xml, ParameterList parameterList) {
        Parameter parameter = parameterList.getParameter(IGNORED_PATH_FOR_NAME_TAG);
        // The parameter is created on the first set and updated afterwards, so the list never
        // holds two entries under this tag.
        if (null == parameter) {
            parameterList.addParameter(new Parameter(ModuleJSON.resources.get("COMPANION_IGNORE_NAME_DESC"), IGNORED_PATH_FOR_NAME_TAG, xml, String.class));
        } else {
            parameter.setValue(xml);
        }
    }

    /**
     * Sets the ignorable paths to the parameter list.
     *
     * @param ignoredPaths  the set of ignorable paths.
     * @param parameterList the list of parameters to populate with the ignorable paths.
     */
    public static void setIgnoredNamesList(String[] ignoredPaths, ParameterList parameterList) {
        // An empty array becomes null and is stored as "" rather than as XML for an empty array.
        // The getter turns "" back into an empty array.
        if (null != ignoredPaths && 0 == ignoredPaths.length) {
            ignoredPaths = null;
        }
        String xml = (null != ignoredPaths) ? xStream.toXML(ignoredPaths) : "";
        setIgnoredNamesList(xml, parameterList);
    }

    /**
     * Returns the ignorable values for the JSON names.
     *
     * @param parameterList the parameter list with the ignored values.
     * @return the ignorable values.
     */
    public static String[] getIgnoredValuesList(ParameterList parameterList) {
        String[] ignoredRegexs = null;
        Parameter parameter = parameterList.getParameter(IGNORED_REGEX_FOR_VALUE_TAG);
        if (null != parameter) {
            String xml = parameter.getValue();
            if (!StrUtil.isEmpty(xml)) {
                try {
                    ignoredRegexs = (String[]) xStream.fromXML(xml);
                } catch (Exception e) {
                    logger.error("An unexpected error occurred.", e);
                }
            }
        }
        return (null != ignoredRegexs) ? ignoredRegexs : new String[0];
    }

    /**
     * Returns the configured ignorable values list.
     *
     * @return the list of ignorable values.
     */
    public String[] getIgnoredValuesList() {
        return getIgnoredValuesList(getParameters());
    }

    /**
     * Sets the ignorable values list for the model.
     *
     * @param ignoredRegexs the set of values to ignore.
     */
    public void setIgnoredValuesList(String[] ignoredRegexs) {
        setIgnoredValuesList(ignoredRegexs, getParameters());
    }

    /**
     * Sets the ignored values to the parameter list.
     *
     * @param xml           the encoded ignorable values.
     * @param parameterList the list of parameters to populate with the ignorable values.
     */
    private static void setIgnoredValuesList(String xml, ParameterList parameterList) {
        Parameter parameter = parameterList.getParameter(IGNORED_REGEX_FOR_VALUE_TAG);
        if (null == parameter) {
            parameterList.addParameter(new Parameter(ModuleJSON.resources.get("COMPANION_IGNORE_VALUE_DESC"), IGNORED_REGEX_FOR_VALUE_TAG, xml, String.class));
        } else {
            parameter.setValue(xml);
        }
    }

    /**
     * Sets the ignorable values to the parameter list.
     *
     * @param ignoredRegexs the set of ignorable values.
     * @param parameterList the list of parameters to populate with the ignorable values.
     */
    public static void setIgnoredValuesList(String[] ignoredRegexs, ParameterList parameterList) {
        // Same rule as for names: null and empty arrays are both stored as "".
        if (null != ignoredRegexs && 0 == ignoredRegexs.length) {
            ignoredRegexs = null;
        }
        String xml = (null != ignoredRegexs) ? xStream.toXML(ignoredRegexs) : "";
        setIgnoredValuesList(xml, parameterList);
    }

}
