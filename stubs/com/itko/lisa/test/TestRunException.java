// Stands in for the host test platform's SDK.
package com.itko.lisa.test;

/**
 * A test element failed while the test ran.
 */
public class TestRunException extends Exception {
    public TestRunException(String node, String msg, Throwable cause) {
        super("[" + node + "] " + msg, cause);
    }
}
