// Stands in for the host test platform's SDK.
package com.itko.util;

/**
 * A named value of a test element. Its type is a Class, a type marker or an
 * AbstractParameterCustomEditor that edits it.
 */
public class Parameter {
    private final String label;
    private final String key;
    private String value;
    private final Object type;

    public Parameter(String label, String key, String value, Object type) {
        this.label = label;
        this.key = key;
        this.value = value;
        this.type = type;
    }

    public Parameter(String key, String value) {
        this(key, key, value, String.class);
    }

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Object getType() {
        return type;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
