// Stands in for the host test platform's SDK.
package com.itko.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters by key, in the order they were added.
 */
public class ParameterList implements Iterable<Parameter> {
    private final Map<String, Parameter> parameters = new LinkedHashMap<String, Parameter>();

    /**
     * A parameter with a key already held replaces the one before.
     */
    public void addParameter(Parameter p) {
        parameters.put(p.getKey(), p);
    }

    public Parameter getParameter(String key) {
        return parameters.get(key);
    }

    public String getParameterValue(String key) {
        Parameter p = parameters.get(key);
        return p == null ? null : p.getValue();
    }

    /**
     * Sets the value of the parameter with that key, adding one if there is none.
     */
    public void setParameterValue(String key, String value) {
        Parameter p = parameters.get(key);
        if (p == null) {
            addParameter(new Parameter(key, value));
        } else {
            p.setValue(value);
        }
    }

    public String get(String key) {
        return getParameterValue(key);
    }

    public boolean containsKey(String key) {
        return parameters.containsKey(key);
    }

    public void removeParameter(String key) {
        parameters.remove(key);
    }

    public String[] getKeyArray() {
        return parameters.keySet().toArray(new String[0]);
    }

    public Iterator<Parameter> iterator() {
        return new ArrayList<Parameter>(parameters.values()).iterator();
    }

    @Override
    public String toString() {
        return parameters.values().toString();
    }
}
