// Stands in for the host test platform's SDK.
package com.itko.lisa.utils;

import java.awt.Component;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Lets the user pick a file.
 */
public class LisaBrowseForStreamButton {
    private LisaBrowseForStreamButton() {
    }

    /**
     * The chosen file's path, or null when the user cancels.
     */
    public static String browseFilesystem(boolean open, String title, FileFilter filter, Component closeTo, String start) {
        JFileChooser chooser = new JFileChooser(start);
        chooser.setDialogTitle(title);
        if (filter != null) {
            chooser.setFileFilter(filter);
        }
        int answer = open ? chooser.showOpenDialog(closeTo) : chooser.showSaveDialog(closeTo);
        return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getPath() : null;
    }

    public static String browseFilesystem(boolean open, String title, String start, FileFilter filter, Component closeTo, String startFile, boolean filesOnly) {
        return browseFilesystem(open, title, filter, closeTo, start);
    }
}
