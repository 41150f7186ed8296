// Stands in for the host test platform's SDK.
package com.itko.lisa.dynexec;

import javax.swing.JTable;

/**
 * What the add, delete, up and down actions of a branded table do.
 */
public interface BrandedTableHandler {
    void addRow(JTable table);

    void delRow(JTable table);

    void moveRowUp(JTable table);

    void moveRowDown(JTable table);

    void dblClick(JTable table, int row, int col);
}
