// Stands in for the host test platform's SDK.
package com.itko.lisa.test;

/**
 * An assertion that checks the result of a step.
 */
public abstract class CheckResult extends Assertion {
}
