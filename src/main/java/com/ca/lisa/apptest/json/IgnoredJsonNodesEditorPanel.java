/*
 * Shows an instruction label above two stacked single-column editable tables: one lists JSON path
 * names to ignore, the other lists value patterns to ignore, and each has its own
 * IgnoredJsonNodesTableModel. Callers load the lists with the setters and read them back with the
 * getters, which go straight to the models. Each change to either model makes the panel fire a
 * property change, "ignoredJsonPathForName" or "ignoredRegExForValue". setEnabled on the panel
 * reaches both tables, their add, delete, up and down actions, and their popup menus.
 */
package com.ca.lisa.apptest.json;

import com.itko.lisa.dynexec.BrandedTable;
import com.itko.util.swing.ActionManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class IgnoredJsonNodesEditorPanel extends JPanel {

    private static final int PREFERRED_WIDTH = 250;
    private static final int PREFERRED_HEIGHT = 200;

    /**
     * Label text, read once by initComponents, so assigning it later changes nothing on screen.
     */
    private String instructionsText;

    /**
     * Each model feeds one BrandedTable and is also passed to it as the handler for its row
     * actions.
     */
    private IgnoredJsonNodesTableModel ignoredNamesTableModel;
    private BrandedTable ignoredNamesTablePanel;
    private IgnoredJsonNodesTableModel ignoredValuesTableModel;
    private BrandedTable ignoredValuesTablePanel;

    public IgnoredJsonNodesEditorPanel(String instructionsText) {
        this.instructionsText = instructionsText;
        initComponents();
    }

    private void initComponents() {
        setBorder(null);
        setLayout(new BorderLayout(5, 5));

        // Only the width is pinned to PREFERRED_WIDTH; the height is still the one the label
        // computes for its text.
        JLabel instructionsLabel = new JLabel(instructionsText) {
            public Dimension getPreferredSize() {
                Dimension preferredSize = super.getPreferredSize();
                preferredSize.width = PREFERRED_WIDTH;
                return preferredSize;
            }
        };

        add(instructionsLabel, BorderLayout.NORTH);

        JPanel lists = new JPanel();
        // PAGE_AXIS stacks the names table above the values table.
        lists.setLayout(new BoxLayout(lists, BoxLayout.PAGE_AXIS));

        // list of names (JsonPaths) to ignore
        ignoredNamesTableModel = new IgnoredJsonNodesTableModel(
                ModuleJSON.resources.get("COMPANION_IGNORE_NAME_DESC"));
        // The old value is null, so the event is never dropped as an equal-value change and fires
        // on every model change.
        ignoredNamesTableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent tableModelEvent) {
                firePropertyChange("ignoredJsonPathForName", null, ignoredNamesTableModel.getDataVector());
            }
        });

        // The model is passed twice, as the table's data and as the handler that adds, deletes and
        // moves the selected rows; the preferred size is fixed at 250 by 200.
        ignoredNamesTablePanel = new BrandedTable(ignoredNamesTableModel, ignoredNamesTableModel, true, null) {
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT);
            }

            // Disabling the component alone would leave the inner JTable and the four toolbar
            // actions live, so each is switched explicitly.
            @Override
            public void setEnabled(boolean b) {
                super.setEnabled(b);
                getTable().setEnabled(b);
                this.addAction.setEnabled(b);
                this.delAction.setEnabled(b);
                this.upAction.setEnabled(b);
                this.downAction.setEnabled(b);
            }

            // Right-click popups are offered only while the table is enabled, so a disabled panel
            // cannot be edited through the context menu.
            protected ActionManager createActionManager(final JTable table) {
                return new ActionManager(table, true) {
                    @Override
                    public void doPopup(MouseEvent e) {
                        if (table.isEnabled()) {
                            super.doPopup(e);
                        }
                    }
                };
            }
        };

        lists.add(ignoredNamesTablePanel);

        // list of values to ignore
        ignoredValuesTableModel = new IgnoredJsonNodesTableModel(
                ModuleJSON.resources.get("COMPANION_IGNORE_VALUE_DESC"));
        // Same wiring as the names table, under its own property name.
        ignoredValuesTableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent tableModelEvent) {
                firePropertyChange("ignoredRegExForValue", null, ignoredValuesTableModel.getDataVector());
            }
        });

        ignoredValuesTablePanel = new BrandedTable(ignoredValuesTableModel, ignoredValuesTableModel, true, null) {
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT);
            }

            @Override
            public void setEnabled(boolean b) {
                super.setEnabled(b);
                getTable().setEnabled(b);
                this.addAction.setEnabled(b);
                this.delAction.setEnabled(b);
                this.upAction.setEnabled(b);
                this.downAction.setEnabled(b);
            }

            protected ActionManager createActionManager(final JTable table) {
                return new ActionManager(table, true) {
                    @Override
                    public void doPopup(MouseEvent e) {
                        if (table.isEnabled()) {
                            super.doPopup(e);
                        }
                    }
                };
            }
        };

        lists.add(ignoredValuesTablePanel);

        add(lists, BorderLayout.CENTER);
    }

    /**
     * The model copies the list, so later changes to the caller's list do not show in the table.
     */
    public void setIgnoredNamesList(List<String> ignoredList) {
        ignoredNamesTableModel.setIgnoredNodes(ignoredList);
    }

    /**
     * Returns the model's live list, not a copy; changing it bypasses table events.
     */
    public List<String> getIgnoredNamesList() {
        return ignoredNamesTableModel.getIgnoredNodes();
    }

    public void setIgnoredValuesList(List<String> ignoredList) {
        ignoredValuesTableModel.setIgnoredNodes(ignoredList);
    }

    public List<String> getIgnoredValuesList() {
        return ignoredValuesTableModel.getIgnoredNodes();
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        ignoredNamesTablePanel.setEnabled(b);
        ignoredValuesTablePanel.setEnabled(b);
    }
}
