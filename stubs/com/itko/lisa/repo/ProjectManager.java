// Stands in for the host test platform's SDK.
package com.itko.lisa.repo;

/**
 * Project paths.
 */
public class ProjectManager {
    /** The property reference that stands for the project's root folder. */
    public static final String PROJECT_ROOT_PROPERTY = "{{PROJECT_ROOT}}";

    private ProjectManager() {
    }

    /**
     * Replaces each reference to the project root by the root's path.
     */
    public static String convertPropertyStringToPath(String s, String projectRoot) {
        if (s == null || projectRoot == null) {
            return s;
        }
        return s.replace(PROJECT_ROOT_PROPERTY, projectRoot);
    }
}
