// Stands in for the host test platform's SDK.
package com.itko.lisa.test;

/**
 * A companion: an element that acts at the start and the end of a test.
 */
public interface CompanionInterface {
    void startTest(TestExec testExec) throws TestRunException;

    void endTest(TestExec testExec) throws TestRunException;
}
