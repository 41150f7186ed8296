// Stands in for the host test platform's SDK.
package com.itko.lisa.test;

import com.itko.util.Parameter;
import com.itko.util.ParameterList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A companion whose parameters are the children of its element.
 */
public abstract class SimpleCompanion implements CompanionInterface {
    private final ParameterList parameters = new ParameterList();

    public abstract String getTypeName();

    public ParameterList getParameters() {
        return parameters;
    }

    /**
     * Each child element becomes a parameter keyed by its tag, holding its text.
     */
    public void initialize(Element e) throws TestDefException {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                parameters.addParameter(new Parameter(n.getNodeName(), n.getNodeName(), n.getTextContent(), String.class));
            }
        }
    }

    protected abstract void testStarting(ParameterList parameters, TestExec testExec) throws TestRunException;

    protected void testEnded(ParameterList parameters, TestExec testExec) throws TestRunException {
    }

    public void startTest(TestExec testExec) throws TestRunException {
        testStarting(parameters, testExec);
    }

    public void endTest(TestExec testExec) throws TestRunException {
        testEnded(parameters, testExec);
    }

    protected void setLongMsg(boolean isInfo, String msg) {
        System.out.println((isInfo ? "INFO " : "ERROR ") + "[" + getTypeName() + "] " + msg);
    }
}
