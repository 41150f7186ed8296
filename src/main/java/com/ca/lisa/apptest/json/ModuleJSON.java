/*
 * Registers the JSON module with the framework under its class name and message bundle.
 */
package com.ca.lisa.apptest.json;

import com.itko.lisa.annotations.Module;
import com.itko.lisa.annotations.NonNls;
import com.itko.lisa.app.AbstractModule;
import com.itko.lisa.app.Resources;

@Module(key = ModuleJSON.CLASS, bundle = ModuleJSON.BUNDLE, depends = {})
public class ModuleJSON extends AbstractModule {
	@NonNls
	public static final String copyrightNotice = "Copyright 2014 Example Corp.  All rights reserved";
	
	@NonNls
    public static final String CLASS = "com.ca.lisa.apptest.json.ModuleJSON";
	
	@NonNls
    public static final String KEY = CLASS; 
	
    @NonNls
    public static final String KEY_PREFIX = KEY + '#';
    
    @NonNls
    static final String BUNDLE = "com.ca.lisa.apptest.json.json";
    
    // Message lookup shared by the other classes for their unsupported-operation and
    // invalid-integer texts.
    public static final Resources.Wrapper resources = new Resources.Wrapper(CLASS);
    
	public ModuleJSON() {
		super(KEY, BUNDLE); 
	}
}
