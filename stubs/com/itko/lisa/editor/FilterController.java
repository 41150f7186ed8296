// Stands in for the host test platform's SDK.
package com.itko.lisa.editor;

import com.itko.util.ParameterList;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The controller of a filter.
 */
public class FilterController extends Controller {

    public ParameterList getParameters() {
        return getCustomParameters();
    }

    /**
     * The names of the properties the filter sets, in a new list the caller may add to.
     */
    public Collection getPropertiesSet() {
        return new ArrayList<String>();
    }
}
