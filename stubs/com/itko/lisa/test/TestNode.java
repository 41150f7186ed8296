// Stands in for the host test platform's SDK.
package com.itko.lisa.test;

/**
 * A step of a test case.
 */
public class TestNode {
    private String name;

    public TestNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
