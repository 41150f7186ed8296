// Stands in for the host test platform's SDK.
package com.itko.lisa.gui;

import java.awt.Component;

/**
 * Messages to the user, printed to standard error.
 */
public class LisaGuiPanel {
    private LisaGuiPanel() {
    }

    public static void infoMsg(Component parent, String title, String msg) {
        System.err.println("INFO " + title + ": " + msg);
    }

    public static void warningMsg(Component parent, String title, String msg) {
        System.err.println("WARNING " + title + ": " + msg);
    }

    public static void errorMsg(Component parent, String title, String msg) {
        System.err.println("ERROR " + title + ": " + msg);
    }

    public static void errorMsg(Component parent, String title, String msg, Throwable e) {
        errorMsg(parent, title, msg + " (" + e + ")");
    }
}
