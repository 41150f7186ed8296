// Stands in for the host test platform's SDK.
package com.itko.lisa.gui;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons of the menu bar.
 */
public class GuiMenuBar {
    public static final Icon urlIcon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
}
