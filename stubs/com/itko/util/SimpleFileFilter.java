// Stands in for the host test platform's SDK.
package com.itko.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders and the files with one of the given extensions.
 */
public class SimpleFileFilter extends FileFilter {
    private final String[] extensions;
    private final String description;

    public SimpleFileFilter(String[] extensions, String description) {
        this.extensions = extensions;
        this.description = description;
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        for (String ext : extensions) {
            if (f.getName().toLowerCase().endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
