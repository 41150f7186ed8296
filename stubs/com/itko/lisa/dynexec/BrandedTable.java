// Stands in for the host test platform's SDK.
package com.itko.lisa.dynexec;

import com.itko.util.swing.ActionManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table with add, delete, up and down actions, on buttons and in its popup, that call its
 * handler.
 */
public class BrandedTable extends JPanel {
    private final JTable table;
    protected Action addAction;
    protected Action delAction;
    protected Action upAction;
    protected Action downAction;

    public BrandedTable(TableModel model, final BrandedTableHandler handler, boolean showButtons, String title) {
        super(new BorderLayout());
        table = new JTable(model);
        addAction = new AbstractAction("Add") {
            public void actionPerformed(ActionEvent e) {
                handler.addRow(table);
            }
        };
        delAction = new AbstractAction("Delete") {
            public void actionPerformed(ActionEvent e) {
                handler.delRow(table);
            }
        };
        upAction = new AbstractAction("Up") {
            public void actionPerformed(ActionEvent e) {
                handler.moveRowUp(table);
            }
        };
        downAction = new AbstractAction("Down") {
            public void actionPerformed(ActionEvent e) {
                handler.moveRowDown(table);
            }
        };
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    handler.dblClick(table, table.rowAtPoint(e.getPoint()), table.columnAtPoint(e.getPoint()));
                }
            }
        });
        ActionManager actionManager = createActionManager(table);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        for (Action a : new Action[]{addAction, delAction, upAction, downAction}) {
            actionManager.addAction(a);
            buttons.add(new JButton(a));
        }
        buttons.setVisible(showButtons);
        if (title != null) {
            setBorder(BorderFactory.createTitledBorder(title));
        }
        add(buttons, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public JTable getTable() {
        return table;
    }

    protected ActionManager createActionManager(JTable table) {
        return new ActionManager(table, true);
    }
}
