// Stands in for the host test platform's SDK.
package com.itko.util.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * The popup menu of a table's actions.
 */
public class ActionManager {
    private final JTable table;
    private final JPopupMenu popup = new JPopupMenu();

    public ActionManager(JTable table, boolean popupOnTable) {
        this.table = table;
        if (popupOnTable) {
            table.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    if (e.isPopupTrigger()) {
                        doPopup(e);
                    }
                }

                public void mouseReleased(MouseEvent e) {
                    if (e.isPopupTrigger()) {
                        doPopup(e);
                    }
                }
            });
        }
    }

    public void addAction(Action a) {
        popup.add(a);
    }

    public void doPopup(MouseEvent e) {
        popup.show(table, e.getX(), e.getY());
    }
}
