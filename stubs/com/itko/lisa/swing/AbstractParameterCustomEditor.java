// Stands in for the host test platform's SDK.
package com.itko.lisa.swing;

import com.itko.util.Parameter;
import com.itko.util.swing.Style;

import java.awt.Component;

/**
 * Edits one parameter in a row of a parameter panel: a left, a center and a right component.
 */
public abstract class AbstractParameterCustomEditor {

    public abstract void setParameter(Parameter p);

    public abstract Component getLeftComponent(Style style);

    public abstract Component getCenterComponent(Style style);

    public abstract Component getRightComponent(Style style);

    /**
     * Shows the parameter's value.
     */
    public abstract void display();

    /**
     * An error message, or null when the shown value is valid.
     */
    public abstract String validate();

    /**
     * Writes the shown value into the parameter.
     */
    public abstract void save();
}
