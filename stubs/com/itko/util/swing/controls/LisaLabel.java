// Stands in for the host test platform's SDK.
package com.itko.util.swing.controls;

import javax.swing.JLabel;

/**
 * A label.
 */
public class LisaLabel extends JLabel {
    public LisaLabel(String text) {
        super(text);
    }
}
