// Stands in for the host test platform's SDK.
package com.itko.lisa.test;

import java.util.ArrayList;
import java.util.List;

/**
 * A test case: its project root and the companions of the running test.
 */
public class TestCase {
    private final String projectRoot;
    private final List<CompanionInterface> companions = new ArrayList<CompanionInterface>();

    public TestCase(String projectRoot) {
        this.projectRoot = projectRoot;
    }

    public List<CompanionInterface> getCompanions() {
        return companions;
    }

    public String getProjectRoot() {
        return projectRoot;
    }
}
