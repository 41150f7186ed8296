// Stands in for the host test platform's SDK.
package com.itko.lisa.test;

import com.itko.util.ParameterList;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * A filter that acts before and after a step's response.
 */
public abstract class FilterBaseImpl implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract String getTypeName();

    public abstract ParameterList getParameters();

    public abstract void initialize(Element e) throws TestDefException;

    public abstract boolean subPreFilter(TestExec ts) throws TestRunException;

    public abstract boolean subPostFilter(TestExec ts) throws TestRunException;

    /**
     * The current node's last response.
     */
    protected Object getValueToFilter(TestExec ts) {
        return ts.getNodeResponse(ts.getCurrentNodeName());
    }
}
