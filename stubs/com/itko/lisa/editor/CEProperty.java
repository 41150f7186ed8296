// Stands in for the host test platform's SDK.
package com.itko.lisa.editor;

import com.itko.lisa.gui.LisaPrefs;
import com.itko.util.swing.PrefillCombo;

/**
 * Property editing parts.
 */
public class CEProperty {
    private CEProperty() {
    }

    /**
     * An editable combo listing the property names.
     */
    public static PrefillCombo makePropertyCombo(String[] keys) {
        return new PrefillCombo(CEProperty.class.getName(), keys, LisaPrefs.getLisaPrefsObj(), true, null);
    }
}
