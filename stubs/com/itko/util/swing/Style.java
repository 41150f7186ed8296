// Stands in for the host test platform's SDK.
package com.itko.util.swing;

/**
 * The look a parameter editor is asked to take; the plain one has no settings.
 */
public class Style {
}
