// Stands in for the host test platform's SDK.
package com.itko.lisa.editor;

import com.itko.lisa.test.TestExec;
import com.itko.util.Parameter;
import com.itko.util.ParameterList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the editors know of their test case: its companions, its run state and its project root.
 */
public class TestCaseInfo {
    public List<Controller> companions = new ArrayList<Controller>();
    private final TestExec testExec;
    private final String projectRoot;

    /**
     * The run state learns that it runs from an editor.
     */
    public TestCaseInfo(TestExec testExec, String projectRoot) {
        this.testExec = testExec;
        this.projectRoot = projectRoot;
        if (testExec != null) {
            testExec.setDesignTimeInfo(this);
        }
    }

    public TestExec getTestExec() {
        return testExec;
    }

    public String getProjectRoot() {
        return projectRoot;
    }

    /**
     * A new list of the state values, as text.
     */
    public ParameterList getAllStateVariables() {
        ParameterList pl = new ParameterList();
        if (testExec != null) {
            for (Map.Entry<String, Object> e : testExec.getState().entrySet()) {
                pl.addParameter(new Parameter(e.getKey(), String.valueOf(e.getValue())));
            }
        }
        return pl;
    }
}
