// Stands in for the host test platform's SDK.
package com.itko.lisa.core;

import com.itko.lisa.annotations.Module;
import com.itko.lisa.app.AbstractModule;
import com.itko.lisa.app.Resources;

/**
 * A host module whose messages the editors use.
 */
@Module(key = ModuleLegacy.CLASS, bundle = "com.itko.lisa.core.host")
public class ModuleLegacy extends AbstractModule {
    public static final String CLASS = "com.itko.lisa.core.ModuleLegacy";

    public static final Resources.Wrapper resources = new Resources.Wrapper(CLASS);

    public ModuleLegacy() {
        super(CLASS, "com.itko.lisa.core.host");
    }
}
