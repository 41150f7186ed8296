// Stands in for the host test platform's SDK.
package com.itko.lisa.app;

/**
 * Base of a module the host loads: its key and the bundle of its messages.
 */
public abstract class AbstractModule {
    private final String key;
    private final String bundle;

    protected AbstractModule(String key, String bundle) {
        this.key = key;
        this.bundle = bundle;
    }

    public String getKey() {
        return key;
    }

    public String getBundle() {
        return bundle;
    }
}
