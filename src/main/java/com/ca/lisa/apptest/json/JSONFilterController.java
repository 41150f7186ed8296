/*
 * Adds the property names held in the valueProp and lengthProp parameters to the set the
 * superclass reports, each only when StrUtil finds it non-empty.
 */
package com.ca.lisa.apptest.json;

import com.itko.lisa.annotations.NonNls;
import com.itko.lisa.editor.FilterController;
import com.itko.util.StrUtil;

import java.util.Collection;

public class JSONFilterController extends FilterController {

    @NonNls
    public static final String copyrightNotice = "Copyright 2014 Example Corp.  All rights reserved";

    @NonNls
    public static final String CLASS = "com.ca.lisa.apptest.json.JSONFilterController";

    @Override
    public Collection getPropertiesSet() {
        // The collection returned by the superclass is added to and returned as is.
        Collection s = super.getPropertiesSet();
        String v = getParameters().get("valueProp");
        if (StrUtil.isNotEmpty(v)) {
            s.add(v);
        }
        v = getParameters().get("lengthProp");
        if (StrUtil.isNotEmpty(v)) {
            s.add(v);
        }
        return s;
    }
}
