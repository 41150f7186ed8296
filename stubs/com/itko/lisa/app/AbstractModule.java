// Stands in for the host test platform's SDK.
package com.itko.lisa.app;

/**
 * Base of a module the host loads, under its key and with the bundle of its messages.
 */
public abstract class AbstractModule {

    protected AbstractModule(String key, String bundle) {
    }
}
