// Stands in for the host test platform's SDK.
package com.itko.lisa.test;

import com.itko.lisa.editor.TestCaseInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The state of one run of a test case: named values, the current node and its test case.
 */
public class TestExec {
    /** Type marker of a parameter naming a property to set. */
    public static final String PROPERTY_PARAM_TYPE = "property";
    /** Type marker of a parameter naming a property to set, which may be left blank. */
    public static final String PROPERTY_PARAM_TYPE_OPT = "property-optional";

    private final Map<String, Object> state = new LinkedHashMap<String, Object>();
    private final TestCase testCase;
    private String currentNodeName;
    private TestCaseInfo designTimeInfo;

    public TestExec(TestCase testCase) {
        this.testCase = testCase;
    }

    /**
     * Replaces each {{name}} by the string of that state value; an unknown reference stays as
     * written.
     */
    public String parseInState(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        int start = 0;
        int open;
        while ((open = s.indexOf("{{", start)) >= 0) {
            int close = s.indexOf("}}", open + 2);
            if (close < 0) {
                break;
            }
            String name = s.substring(open + 2, close);
            out.append(s, start, open);
            out.append(state.containsKey(name) ? String.valueOf(state.get(name)) : s.substring(open, close + 2));
            start = close + 2;
        }
        return out.append(s.substring(start)).toString();
    }

    public void setStateValue(String name, Object value) {
        state.put(name, value);
    }

    public void setStateObject(String name, Object value) {
        state.put(name, value);
    }

    public Object getStateValue(String name) {
        return state.get(name);
    }

    public void removeState(String name) {
        state.remove(name);
    }

    public Map<String, Object> getState() {
        return state;
    }

    public String getCurrentNodeName() {
        return currentNodeName;
    }

    public void setCurrentNodeName(String currentNodeName) {
        this.currentNodeName = currentNodeName;
    }

    public TestCase getTestCase() {
        return testCase;
    }

    /**
     * The test case info of the editor that runs this, or null in a test run.
     */
    public TestCaseInfo getDesignTimeInfo() {
        return designTimeInfo;
    }

    public void setDesignTimeInfo(TestCaseInfo designTimeInfo) {
        this.designTimeInfo = designTimeInfo;
    }

    /**
     * The last response of the node, kept as state lisa.&lt;node&gt;.rsp.
     */
    public Object getNodeResponse(String node) {
        return state.get("lisa." + node + ".rsp");
    }

    public void warn(String node, String msg) {
        System.out.println("WARNING [" + node + "] " + msg);
    }

    public void log(String node, String msg) {
        System.out.println("LOG [" + node + "] " + msg);
    }
}
