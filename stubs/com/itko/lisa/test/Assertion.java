// Stands in for the host test platform's SDK.
package com.itko.lisa.test;

import com.itko.util.ParameterList;

import org.w3c.dom.Element;

/**
 * An assertion on a step's response. It fires when its result equals its assert-on flag.
 */
public abstract class Assertion {
    private String name;
    private boolean assertTrue = true;
    private String failDetail;
    private String actualValue;
    private String expectedValue;

    public abstract String getTypeName() throws Exception;

    public abstract void initialize(Element e) throws TestDefException;

    public abstract ParameterList getCustomParameters();

    protected abstract boolean evaluate(TestExec ts, Object result);

    /**
     * Runs the assertion on a response and returns its result.
     */
    public boolean check(TestExec ts, Object response) {
        failDetail = null;
        return evaluate(ts, response);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAssertTrue() {
        return assertTrue;
    }

    public void setAssertTrue(boolean assertTrue) {
        this.assertTrue = assertTrue;
    }

    public String getFailDetail() {
        return failDetail;
    }

    public void setFailDetail(String failDetail) {
        this.failDetail = failDetail;
    }

    public void setValueDetail(String actualValue, String expectedValue) {
        this.actualValue = actualValue;
        this.expectedValue = expectedValue;
    }

    public String getActualValue() {
        return actualValue;
    }

    public String getExpectedValue() {
        return expectedValue;
    }
}
