// Stands in for the host test platform's SDK.
package com.itko.lisa.test;

/**
 * A test element is defined wrongly.
 */
public class TestDefException extends Exception {
    public TestDefException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
