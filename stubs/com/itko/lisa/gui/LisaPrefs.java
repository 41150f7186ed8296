// Stands in for the host test platform's SDK.
package com.itko.lisa.gui;

/**
 * The user's preferences; the plain stand-in keeps none.
 */
public class LisaPrefs {
    private static final LisaPrefs prefs = new LisaPrefs();

    public static LisaPrefs getLisaPrefsObj() {
        return prefs;
    }
}
