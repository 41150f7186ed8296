/*
 * Builds the settings panel for the JSON schema assertion: a remembered-value combo for a
 * sub-schema path and a pair of radio buttons choosing canonical or inline reference mode. Three
 * listeners on the combo give a non-empty path a leading "/" when Enter is released, an entry is
 * picked, or focus leaves. The setters load values into the widgets. save() writes them into the
 * controller's custom parameters as "subPath" and "inlineMode", creating each parameter on its
 * first save and updating it afterwards.
 */
package com.ca.lisa.apptest.json;

import com.itko.lisa.annotations.NonNls;
import com.itko.lisa.gui.LisaPrefs;
import com.itko.util.Parameter;
import com.itko.util.StrUtil;
import com.itko.util.swing.MutableGridPanel;
import com.itko.util.swing.PrefillCombo;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AssertJSONSchemaSettingPanel {

    @NonNls
    public static final String copyrightNotice = "Copyright 2014 CA, Inc.  All rights reserved";

    @NonNls
    public static final String CLASS = "com.ca.lisa.apptest.json.AssertJSONSchemaSettingPanel";
    private AssertJSONSchemaController ctr;
    private MutableGridPanel panel;
    private PrefillCombo subPathTF;
    private JRadioButton modeCanonical;
    private JRadioButton modeInline;

    public AssertJSONSchemaSettingPanel(AssertJSONSchemaController ctr) {
        this.ctr = ctr;
        panel = new MutableGridPanel();

        MutableGridPanel pathPnl = new MutableGridPanel();
        pathPnl.getPanel().setBorder(BorderFactory.createTitledBorder(ModuleJSON.resources.get("JSON_SCHEMA_SUBSCHEMA_PATH")));
        // getPanel() dereferences the panel created above, so the grid must exist before the combo
        // is built; the combo's remembered entries are kept in LisaPrefs under the class name plus
        // ".subpath".
        subPathTF = new PrefillCombo(getClass().getName() + ".subpath", null, LisaPrefs.getLisaPrefsObj(), true, getPanel());
        subPathTF.setTooltipText(ModuleJSON.resources.get("JSON_SCHEMA_SUBSCHEMA_TOOLTIP"));


        // make sure the text starts with "/"
        subPathTF.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
                // Only the Enter key normalizes, so the slash is not inserted while the user is
                // still typing each character.
                if (e.getKeyChar() == '\n') {
                    setLeadingSlash();
                }
            }
        });

        subPathTF.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                // Picking an entry fires a DESELECTED event for the old item and a SELECTED event
                // for the new one; reacting only to SELECTED normalizes once per pick.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    setLeadingSlash();
                }

            }
        });

        subPathTF.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
            }

            public void focusLost(FocusEvent e) {
                // Focus loss covers edits that end without Enter or a selection, such as tabbing
                // away.
                setLeadingSlash();
            }
        });


        pathPnl.add(new JLabel(ModuleJSON.resources.get("JSON_SCHEMA_SUBSCHEMA_PATH_LABEL"), JLabel.RIGHT), subPathTF.getComponent());

        modeCanonical = new JRadioButton(ModuleJSON.resources.get("JSON_SCHEMA_REF_MODE_CANONICAL"));
        modeCanonical.setToolTipText(ModuleJSON.resources.get("JSON_SCHEMA_REF_MODE_TOOLTIP"));
        modeInline = new JRadioButton(ModuleJSON.resources.get("JSON_SCHEMA_REF_MODE_INLINE"));
        modeInline.setToolTipText(ModuleJSON.resources.get("JSON_SCHEMA_REF_MODE_TOOLTIP"));
        // The button group makes the two choices mutually exclusive, so isInlineMode can decide
        // the mode from the inline button alone.
        ButtonGroup group = new ButtonGroup();
        group.add(modeCanonical);
        group.add(modeInline);

        MutableGridPanel refModePnl = new MutableGridPanel();
        refModePnl.getPanel().setBorder(BorderFactory.createTitledBorder(ModuleJSON.resources.get("JSON_SCHEMA_REF_MODE_LABEL")));
        refModePnl.add(modeCanonical);
        refModePnl.add(modeInline);

        // Selecting canonical by default keeps one button always set, so an untouched panel saves
        // inlineMode as false.
        modeCanonical.setSelected(true);

        panel.add(pathPnl.getPanel());
        panel.add(refModePnl.getPanel());
    }

    /**
     * Prefixes a slash only when the text is non-empty and lacks one: "items/0" becomes
     * "/items/0", "/items/0" is unchanged, and empty text stays empty.
     */
    private void setLeadingSlash() {
        String s = subPathTF.getText();
        if (StrUtil.isNotEmpty(s) && !s.startsWith("/"))
            subPathTF.setText("/" + s);
    }

    /**
     * Saves current settings.
     */
    public void save() {
        String subpath = getSubPath();
        // Looking the parameter up by name first means repeated saves update one "subPath" entry
        // instead of adding duplicates.
        Parameter subPathParam = ctr.getCustomParameters().getParameter("subPath");

        if (subPathParam == null) {
            subPathParam = new Parameter(ModuleJSON.resources.get("JSON_SCHEMA_SUBSCHEMA_PATH_LABEL"),
                    "subPath",
                    subpath,
                    String.class);
            ctr.getCustomParameters().addParameter(subPathParam);
        }
        else {
            subPathParam.setValue(subpath);
        }

        boolean isInline = isInlineMode();
        Parameter inlineModeParam = ctr.getCustomParameters().getParameter("inlineMode");

        if (inlineModeParam == null) {
            inlineModeParam = new Parameter(ModuleJSON.resources.get("JSON_SCHEMA_REF_MODE_INLINE"),
                    "inlineMode",
                    Boolean.toString(isInline),
                    Boolean.class);
            ctr.getCustomParameters().addParameter(inlineModeParam);
        }
        else {
            inlineModeParam.setValue(Boolean.toString(isInline));
        }
    }

    public JPanel getPanel() {
        return panel.getPanel();
    }

    public String getSubPath() {
        return subPathTF.getText();
    }

    public void setSubPath(String subPath) {
        this.subPathTF.setText(subPath);
    }

    public void setSubPathEnabled(boolean enabled) {
        this.subPathTF.setEnabled(enabled);
    }

    public boolean isInlineMode() {
        return this.modeInline.isSelected();
    }

    /**
     * Selecting one button clears the other through the shared group, so no explicit deselect is
     * needed.
     */
    public void setRefMode(boolean isInline) {
        if (isInline) {
            this.modeInline.setSelected(true);
        }
        else {
            this.modeCanonical.setSelected(true);
        }
    }
}
