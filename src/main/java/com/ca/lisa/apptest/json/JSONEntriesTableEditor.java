package com.ca.lisa.apptest.json;

import com.itko.lisa.dynexec.BrandedTable;
import com.itko.lisa.swing.AbstractParameterCustomEditor;
import com.itko.util.Parameter;
import com.itko.util.StrUtil;
import com.itko.util.swing.Style;
import com.itko.util.swing.controls.LisaLabel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/**
 * Editor that shows the expected entries of "JSON contains" one a row, in a table that can add,
 * delete and move rows. The parameter holds the entries joined by AssertJSONContains.DELIMITER.
 */
public class JSONEntriesTableEditor extends AbstractParameterCustomEditor {
    private Parameter p = null;
    private IgnoredJsonNodesTableModel tableModel = null;
    private BrandedTable tablePanel = null;

    public void setParameter(final Parameter p) {
        this.p = p;
        this.tableModel = new IgnoredJsonNodesTableModel(p.getLabel());
        this.tablePanel = new BrandedTable(this.tableModel, this.tableModel, true, null);
    }

    public Component getLeftComponent(final Style style) {
        return new LisaLabel("");
    }

    public Component getCenterComponent(final Style style) {
        return this.tablePanel;
    }

    public Component getRightComponent(final Style style) {
        return null;
    }

    /**
     * Empty pieces, as between doubled delimiters, give no row.
     */
    public void display() {
        final List<String> entries = new ArrayList<String>();
        for (String entry : StrUtil.safeString(this.p.getValue()).split(AssertJSONContains.DELIMITER)) {
            if (StrUtil.isNotEmpty(entry.trim())) {
                entries.add(entry.trim());
            }
        }
        this.tableModel.setIgnoredNodes(entries);
    }

    public String validate() {
        return null;
    }

    /**
     * A cell still being edited is committed first. Blank rows are left out.
     */
    public void save() {
        final JTable table = this.tablePanel.getTable();
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        final StringBuilder value = new StringBuilder();
        for (String entry : this.tableModel.getIgnoredNodes()) {
            if (StrUtil.isNotEmpty(entry.trim())) {
                if (value.length() > 0) {
                    value.append(AssertJSONContains.DELIMITER);
                }
                value.append(entry.trim());
            }
        }
        this.p.setValue(value.toString());
    }
}
