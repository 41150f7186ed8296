// Stands in for the host test platform's SDK.
package com.itko.lisa.editor;

import com.itko.lisa.swing.AbstractParameterCustomEditor;
import com.itko.util.Parameter;
import com.itko.util.ParameterList;
import com.itko.util.swing.Style;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One row a parameter: a text field, a check box for a Boolean, or the custom editor's left,
 * center and right components.
 */
public class LisaParameterPanel extends JPanel {
    private final Style style = new Style();
    private final List<Parameter> parameters = new ArrayList<Parameter>();
    private final List<Object> fields = new ArrayList<Object>();
    private CECallback callback;

    public LisaParameterPanel(Controller ctr) {
        super(new GridBagLayout());
    }

    public void setParameterPanelCallback(CECallback callback) {
        this.callback = callback;
    }

    public void setParameterList(ParameterList pl, boolean readOnly) {
        removeAll();
        parameters.clear();
        fields.clear();
        int row = 0;
        for (Parameter p : pl) {
            Object type = p.getType();
            Component left;
            Component center;
            Component right = null;
            if (type instanceof AbstractParameterCustomEditor) {
                AbstractParameterCustomEditor editor = (AbstractParameterCustomEditor) type;
                editor.setParameter(p);
                editor.display();
                left = editor.getLeftComponent(style);
                center = editor.getCenterComponent(style);
                right = editor.getRightComponent(style);
                fields.add(editor);
            } else if (Boolean.class.equals(type)) {
                left = new JLabel(p.getLabel());
                center = new JCheckBox("", Boolean.parseBoolean(p.getValue()));
                fields.add(center);
            } else {
                left = new JLabel(p.getLabel());
                center = new JTextField(p.getValue());
                fields.add(center);
            }
            parameters.add(p);
            addCell(left, 0, row, 0);
            addCell(center, 1, row, 1);
            addCell(right, 2, row, 0);
            row++;
        }
        GridBagConstraints filler = new GridBagConstraints();
        filler.gridy = row;
        filler.weighty = 1;
        add(new JPanel(), filler);
        revalidate();
        repaint();
    }

    private void addCell(Component c, int column, int row, double weight) {
        if (c == null) {
            return;
        }
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = column;
        gc.gridy = row;
        gc.weightx = weight;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.insets = new Insets(2, 2, 2, 2);
        add(c, gc);
    }

    /**
     * Writes the rows back into their parameters.
     */
    public void save() {
        for (int i = 0; i < parameters.size(); i++) {
            Object field = fields.get(i);
            if (field instanceof AbstractParameterCustomEditor) {
                ((AbstractParameterCustomEditor) field).save();
            } else if (field instanceof JCheckBox) {
                parameters.get(i).setValue(Boolean.toString(((JCheckBox) field).isSelected()));
            } else {
                parameters.get(i).setValue(((JTextField) field).getText());
            }
        }
    }

    /**
     * The first message of a custom editor's validate(), or null.
     */
    public String isEditorValid() {
        for (Object field : fields) {
            if (field instanceof AbstractParameterCustomEditor) {
                String msg = ((AbstractParameterCustomEditor) field).validate();
                if (msg != null) {
                    return msg;
                }
            }
        }
        return null;
    }
}
