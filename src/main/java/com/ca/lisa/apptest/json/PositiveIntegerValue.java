/*
 * Holds a non-negative int taken from a string parameter, with an optional default used when the
 * string gives no value. The public constructors feed stringToInteger and then a private
 * constructor, which picks the parsed value or the default and throws when neither exists. When
 * the default is Integer.MAX_VALUE and no value was parsed, toString gives a resource message
 * instead of the number. isBefore, isAfter and isInRange compare the int values and answer false
 * for null arguments.
 */
package com.ca.lisa.apptest.json;

import com.itko.util.StrUtil;

import java.text.MessageFormat;

/**
 *
 * Wrapper class around a string parameter in which the value needs to be a non-negative integer. 
 *
 */
public class PositiveIntegerValue {
	/**
	 * Pattern 0 prints the integer without grouping, so 1234567 gives 1234567 rather than
	 * 1,234,567.
	 */
	private static final String INTEGER_VALUE_MSG = "{0,number,0}";
    public static PositiveIntegerValue MAX_VALUE = new PositiveIntegerValue(null, null, Integer.valueOf(Integer.MAX_VALUE));

    private final String valueName;
    private final String stringValue;
    private final int value;

    public PositiveIntegerValue(String stringValue) throws IllegalArgumentException {
        // No default is given, so an empty string throws instead of falling back.
        this("", stringValue, null);
    }

    public PositiveIntegerValue(int i) {
        // The value is used as given, with no parsing; because it is non-null, the label is
        // dropped and toString prints the number.
        this("", "", Integer.valueOf(i), null, null);
    }

    public PositiveIntegerValue(String name, String stringValue, Integer defaultValue) throws IllegalArgumentException {
        // The max-value message is picked only when the default is exactly Integer.MAX_VALUE.
        this(name, Integer.valueOf(Integer.MAX_VALUE).equals(defaultValue) ? ModuleJSON.resources.get("POSITIVE_INTEGER_MAX_VALUE_MSG", new String[0]) : null,
                stringToInteger(name, stringValue), stringValue, defaultValue);
    }

    private PositiveIntegerValue(String name, String valueName, Integer value, String stringValue, Integer defaultValue) throws IllegalArgumentException {
        // The label is kept only when the value falls back on the default.
        this.valueName = ((null == value) ? valueName : null);
        this.stringValue = stringValue;
        if ((null == value) && (null == defaultValue)) {
            throw new IllegalArgumentException(ModuleJSON.resources.get("INVALID_POSITIVE_INTEGER_MSG", new Object[] { name, stringValue }));
        }
        this.value = (null == value ? defaultValue.intValue() : value.intValue());
    }

    /**
     * Returns null for an empty string and the parsed number when it is zero or more; for example
     * 12 gives 12, -3 reaches the throw below, and abc throws from the catch with the
     * NumberFormatException as its cause.
     */
    private static Integer stringToInteger(String name, String stringValue) throws IllegalArgumentException {
        if (!StrUtil.isEmpty(stringValue)) {
            try {
                Integer value = Integer.valueOf(stringValue);
                if (value.intValue() >= 0) {
                    return value;
                }
            }
            catch (NumberFormatException e) {
                throw new IllegalArgumentException(ModuleJSON.resources.get("INVALID_POSITIVE_INTEGER_MSG", new Object[] { name, stringValue }), e);
            }

            throw new IllegalArgumentException(ModuleJSON.resources.get("INVALID_POSITIVE_INTEGER_MSG", new Object[]{name, stringValue}));
        }

        return null;
    }

    @Override
    public String toString() {
    	if (null != this.valueName)
    		return this.valueName;

        return MessageFormat.format(INTEGER_VALUE_MSG, Integer.valueOf(this.value));
    }

    public String getStringValue() {
        return stringValue;
    }

    public boolean isBefore(PositiveIntegerValue other) {
        return (other != null) && (value < other.value);
    }

    public boolean isAfter(PositiveIntegerValue other) {
        return (other != null) && (value > other.value);
    }

    public boolean isInRange(PositiveIntegerValue start, PositiveIntegerValue end) {
        // Both bounds are inclusive: a value of 5 with start 5 and end 10 gives true.
        return ((start != null) && (end != null) && !isBefore(start) && !isAfter(end));
    }

    public int getValue() {
        return value;
    }
	 
}
