/*
 * Backs a single-column table with its own list of strings instead of DefaultTableModel's row
 * storage, and overrides the accessors to read that list. It also implements the add, delete and
 * move actions that a BrandedTable calls with its JTable. Each mutation fires a full data-changed
 * event and then reselects the affected row.
 */
package com.ca.lisa.apptest.json;

import com.itko.lisa.annotations.NonNls;
import com.itko.lisa.dynexec.BrandedTableHandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class IgnoredJsonNodesTableModel extends DefaultTableModel implements BrandedTableHandler {
    @NonNls
    private final String columnNames[] = new String[1];
    public IgnoredJsonNodesTableModel(String colName_) {
        columnNames[0] = colName_;
    }

    /**
     * Field initializers run after the superclass constructor, so this is still null while
     * DefaultTableModel sets itself up; getRowCount guards for that.
     */
    private List<String> ignoredNodes = new ArrayList<String>();

    public void setValueAt(Object aValue, int row, int column) {
        ignoredNodes.set(row, (String)aValue);
        fireTableDataChanged();
    }

    public Object getValueAt(int row, int column) {
        return ignoredNodes.get(row);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return ignoredNodes != null ? ignoredNodes.size() : 0;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public List<String> getIgnoredNodes() {
        return ignoredNodes;
    }

    public void setIgnoredNodes(List<String> ignoredNodes_) {
        ignoredNodes = new ArrayList<String>();
        ignoredNodes.addAll(ignoredNodes_);
        fireTableDataChanged();
    }

    /**
     * The blank row goes before the selected row, or at the end when nothing is selected; with row
     * 2 of 5 selected, the new row takes index 2, the old one moves to 3, and the new row is
     * selected.
     */
    public void addRow(JTable currentOfTable) {
        int row = currentOfTable.getSelectedRow();
        if (row < 0) {
            row = ignoredNodes.size();
        }
        ignoredNodes.add(row, "");
        fireTableDataChanged();
        currentOfTable.setRowSelectionInterval(row, row);
    }

    public void delRow(JTable currentOfTable) {
        int rows[] = currentOfTable.getSelectedRows();
        if (rows != null && rows.length > 0) {
            for (int i = 0; i < rows.length; i++) {
                // getSelectedRows is ascending and each removal shifts later rows up by one, so
                // subtracting i keeps the original targets: selection {1, 3} removes index 1, then
                // index 2.
                ignoredNodes.remove(rows[i] - i);
            }
            fireTableDataChanged();
        }
        if (!ignoredNodes.isEmpty() && rows != null && rows.length > 0) {
            // Selection moves to the row above the first deleted one, clamped into the remaining
            // range; deleting row 0 selects the new row 0.
            int r = rows[0] - 1;
            if (r < 0) {
                r = 0;
            }
            else if (r > (ignoredNodes.size() - 1)) {
                r = ignoredNodes.size() - 1;
            }

            currentOfTable.setRowSelectionInterval(r, r);
        }
    }

    public void moveRowUp(JTable currentOfTable) {
        int r = currentOfTable.getSelectedRow();
        // r is -1 with no selection and 0 at the top, and neither can move up.
        if (r <= 0) {
            return;
        }
        String node = ignoredNodes.remove(r);
        ignoredNodes.add(r-1, node);
        fireTableDataChanged();
        currentOfTable.setRowSelectionInterval(r-1, r-1);
    }

    public void moveRowDown(JTable currentOfTable) {
        int r = currentOfTable.getSelectedRow();
        // Returns with no selection or when the last row is selected.
        if (r < 0 || (r+1) > (ignoredNodes.size() - 1)) {
            return;
        }
        String node = ignoredNodes.remove(r);
        ignoredNodes.add(r+1, node);
        fireTableDataChanged();
        currentOfTable.setRowSelectionInterval(r+1, r+1);
    }

    public void dblClick(JTable onTable, int row, int col) {
    }
}
