/*
 * Checks PositiveIntegerValue, built from text with a setting name and default, from text alone,
 * or from an int. It holds a whole number from 0 to Integer.MAX_VALUE and shows it through
 * toString. Values are compared with inclusive range checks and strict ordering.
 */
package com.ca.lisa.apptest.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * A setting that must be a whole number of 0 or more, with an optional default.
 */
public class PositiveIntegerValueTest {

    @Test
    public void aWholeNumberSettingIsReadAndShown() {
        PositiveIntegerValue value = new PositiveIntegerValue("Max", "1234567", 7);
        assertEquals(1234567, value.getValue());
        assertEquals("1234567", value.toString());
        assertEquals(0, new PositiveIntegerValue("0").getValue());
    }

    @Test
    public void anEmptySettingTakesTheDefaultAndTheMaximumIsNamed() {
        String unlimited = ModuleJSON.resources.get("POSITIVE_INTEGER_MAX_VALUE_MSG");
        // Empty or null text takes the default. Integer.MAX_VALUE is shown as the unlimited
        // message instead of digits, whether it came from the default or the MAX_VALUE constant,
        // while an explicit "3" still shows as 3.
        assertEquals("7", new PositiveIntegerValue("Max", "", 7).toString());
        PositiveIntegerValue max = new PositiveIntegerValue("Max", null, Integer.MAX_VALUE);
        assertEquals(unlimited, max.toString());
        assertEquals(Integer.MAX_VALUE, max.getValue());
        assertEquals("3", new PositiveIntegerValue("Max", "3", Integer.MAX_VALUE).toString());
        assertEquals(unlimited, PositiveIntegerValue.MAX_VALUE.toString());
    }

    @Test
    public void textThatIsNotAWholeNumberOfZeroOrMoreIsRejected() {
        // The text is not trimmed, so " 5" fails, and 2147483648 is past the int range; the
        // message names the setting and the text.
        for (String text : new String[]{"-1", "x", " 5", "2147483648"}) {
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new PositiveIntegerValue("Max", text, 7));
            assertEquals(ModuleJSON.resources.get("INVALID_POSITIVE_INTEGER_MSG", "Max", text), e.getMessage());
        }
        // The text-only constructor has no default to fall back on, so null and empty text fail,
        // with an empty setting name in the message.
        for (String text : new String[]{null, ""}) {
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new PositiveIntegerValue(text));
            assertEquals(ModuleJSON.resources.get("INVALID_POSITIVE_INTEGER_MSG", "", text), e.getMessage());
        }
    }

    @Test
    public void rangeChecksIncludeBothBounds() {
        PositiveIntegerValue five = new PositiveIntegerValue(5);
        PositiveIntegerValue ten = new PositiveIntegerValue(10);
        // Both bounds are included; a null bound makes the check false.
        assertTrue(five.isInRange(five, ten));
        assertTrue(ten.isInRange(five, ten));
        assertFalse(new PositiveIntegerValue(4).isInRange(five, ten));
        assertFalse(new PositiveIntegerValue(11).isInRange(five, ten));
        assertFalse(five.isInRange(null, ten));
        assertFalse(five.isInRange(five, null));
        assertTrue(five.isBefore(ten) && ten.isAfter(five));
        // isBefore and isAfter are strict, so equal values give false, as does a null argument.
        assertFalse(five.isBefore(five) || five.isAfter(five) || ten.isBefore(five) || five.isAfter(ten));
        assertFalse(five.isBefore(null) || five.isAfter(null));
    }
}
