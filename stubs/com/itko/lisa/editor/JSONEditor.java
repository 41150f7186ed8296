// Stands in for the host test platform's SDK: a plain JSON text and node-table editor.
package com.itko.lisa.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A JSON text area above a table listing the document's nodes, one row per node in document
 * order (depth first, root first as "$"), with the node's JSON path and value. Rows are rebuilt
 * on every setText; text that is empty or not valid JSON gives no rows.
 */
public class JSONEditor extends JPanel {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final boolean flag;
    private final JTextArea textArea = new JTextArea();
    private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Path", "Value"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable table = new JTable(model);
    private final JScrollPane tableScroll = new JScrollPane(table);
    private final List<Row> rows = new ArrayList<Row>();

    /** One table row: the node, its path, its pointer tokens and its member name (null if none). */
    private static class Row {
        final String path;
        final List<String> tokens;
        final String key;
        final JsonNode node;

        Row(String path, List<String> tokens, String key, JsonNode node) {
            this.path = path;
            this.tokens = tokens;
            this.key = key;
            this.node = node;
        }
    }

    public JSONEditor(boolean flag) {
        super(new BorderLayout());
        this.flag = flag;
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(textArea), tableScroll);
        split.setResizeWeight(0.5);
        add(split, BorderLayout.CENTER);
    }

    public void setText(String text) {
        textArea.setText(text == null ? "" : text);
        textArea.setCaretPosition(0);
        rebuildRows();
    }

    public String getText() {
        return textArea.getText();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textArea.setEditable(enabled);
    }

    public void addListSelectionListener(ListSelectionListener listener) {
        table.getSelectionModel().addListSelectionListener(listener);
    }

    /** Returns the JSON path of the selected row, or null when no row is selected. */
    public String getJSONPathFromSelectedRow() {
        int i = table.getSelectedRow();
        return i < 0 || i >= rows.size() ? null : rows.get(i).path;
    }

    /** Selects the node addressed by JSON pointer tokens (null or empty: the root). */
    public boolean selectNodeByPath(String[] tokens, boolean expand) {
        List<String> wanted = new ArrayList<String>();
        if (tokens != null) {
            for (String t : tokens) {
                wanted.add(t.replace("~1", "/").replace("~0", "~"));
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).tokens.equals(wanted)) {
                selectRow(i);
                return true;
            }
        }
        return false;
    }

    /** Selects the first member named key whose text value equals value, after stripping suffix. */
    public boolean selectNodeByKeyValue(String key, String value, String suffixToStrip) {
        String k = strip(key, suffixToStrip);
        String v = strip(value, suffixToStrip);
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            if (row.key != null && row.node.isTextual()
                    && strip(row.key, suffixToStrip).equals(k)
                    && strip(row.node.textValue(), suffixToStrip).equals(v)) {
                selectRow(i);
                return true;
            }
        }
        return false;
    }

    public void deselectSelectedRow() {
        table.clearSelection();
    }

    /** Sizes the table's scroll pane from the table's preferred width. */
    public void setEditorWidthByTableWidth() {
        tableScroll.setPreferredSize(new Dimension(Math.max(table.getPreferredSize().width, 300), 200));
    }

    private void selectRow(int i) {
        table.setRowSelectionInterval(i, i);
        table.scrollRectToVisible(table.getCellRect(i, 0, true));
    }

    private static String strip(String s, String suffix) {
        if (s == null) {
            return "";
        }
        return suffix != null && !suffix.isEmpty() && s.endsWith(suffix)
                ? s.substring(0, s.length() - suffix.length()) : s;
    }

    private void rebuildRows() {
        rows.clear();
        model.setRowCount(0);
        String text = textArea.getText();
        if (text.trim().isEmpty()) {
            return;
        }
        JsonNode root;
        try {
            root = MAPPER.readTree(text);
        } catch (Exception e) {
            return;
        }
        if (root == null || root.isMissingNode()) {
            return;
        }
        addRows("$", new ArrayList<String>(), null, root);
        for (Row row : rows) {
            String value = row.node.isObject() ? "{...}" : row.node.isArray() ? "[...]" : row.node.toString();
            model.addRow(new Object[] {row.path, value});
        }
    }

    private void addRows(String path, List<String> tokens, String key, JsonNode node) {
        rows.add(new Row(path, tokens, key, node));
        if (node.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> it = node.fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> e = it.next();
                String name = e.getKey();
                String childPath = name.matches("[A-Za-z_][A-Za-z0-9_]*")
                        ? path + "." + name : path + "['" + name.replace("'", "\\'") + "']";
                addRows(childPath, append(tokens, name), name, e.getValue());
            }
        } else if (node.isArray()) {
            for (int i = 0; i < node.size(); i++) {
                addRows(path + "[" + i + "]", append(tokens, String.valueOf(i)), null, node.get(i));
            }
        }
    }

    private static List<String> append(List<String> tokens, String token) {
        List<String> result = new ArrayList<String>(tokens);
        result.add(token);
        return result;
    }
}
