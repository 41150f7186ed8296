// Stands in for the host test platform's SDK.
package com.itko.lisa.core;

import com.itko.lisa.annotations.Module;
import com.itko.lisa.app.AbstractModule;
import com.itko.lisa.app.Resources;

/**
 * A host module whose messages the editors use.
 */
@Module(key = ModuleCore.CLASS, bundle = "com.itko.lisa.core.host")
public class ModuleCore extends AbstractModule {
    public static final String CLASS = "com.itko.lisa.core.ModuleCore";

    public static final Resources.Wrapper resources = new Resources.Wrapper(CLASS);

    public ModuleCore() {
        super(CLASS, "com.itko.lisa.core.host");
    }
}
