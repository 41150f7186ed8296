// Stands in for the host test platform's SDK.
package com.itko.util.swing.controls;

/**
 * The side of a tray panel where its tray opens.
 */
public enum TrayOrientation {
    BOTTOM
}
