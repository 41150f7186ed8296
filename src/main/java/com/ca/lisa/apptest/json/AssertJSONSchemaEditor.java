/*
 * Swing editor for a JSON Schema assertion step. It shows a schema source panel and, when payload
 * validation is ticked, a payload source panel beside it, plus a settings tab for the sub-path and
 * inline reference mode. setController must run before display, because the lazily built layout in
 * setup reads the controller. display copies the step's custom parameters into the panels, and
 * save writes them back. A local test run goes from the base editor's listener to testAssertion,
 * then AssertJSONSchema.evaluate, then setTestResult. Clicking or expanding an issue in the result
 * tree calls linkIssueToEditor, which highlights the matching node in the schema or payload
 * editor.
 */
package com.ca.lisa.apptest.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.fge.jackson.JsonLoader;
import com.itko.lisa.annotations.NonNls;
import com.itko.lisa.core.ModuleLegacy;
import com.itko.lisa.editor.AssertBaseInfoEditor;
import com.itko.lisa.editor.BaseAssertionEditor;
import com.itko.lisa.editor.Controller;
import com.itko.lisa.editor.JSONEditor;
import com.itko.lisa.gui.ButtonManager;
import com.itko.lisa.gui.ClientUtils;
import com.itko.lisa.gui.LisaGuiPanel;
import com.itko.util.Parameter;
import com.itko.util.ParameterList;
import com.itko.util.StrUtil;
import com.itko.util.swing.controls.Gutter;
import com.itko.util.swing.controls.GutterButton;
import com.itko.util.swing.controls.TrayOrientation;
import com.itko.util.swing.controls.TrayPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The Editor for the JSON assertion
 */
public class AssertJSONSchemaEditor extends BaseAssertionEditor {
    @NonNls
    public static final String copyrightNotice = "Copyright 2014 Example Vendor.  All rights reserved";
    @NonNls
    public static final String CLASS = "com.ca.lisa.apptest.json.AssertJSONSchemaEditor";

    /**
     * Typed copy of the controller, set in setController; setup, display, save and stepNameChanged
     * all read it.
     */
    private AssertJSONSchemaController ctr;
    private AssertBaseInfoEditor baseEditor;
    /**
     * Its state decides the layout, whether the payload panel is checked in isEditorValid, saved
     * in save and used in testAssertion, and whether payload locations are highlighted.
     */
    private JCheckBox applyToPayloadCB;

    // content area
    private JTabbedPane tabbedPane;
    /**
     * Holds both source panels while payload validation is on. When it is off, the left panel is
     * moved straight into the tray panel instead.
     */
    private JSplitPane hSplitPane;
    private JPanel leftPanel;
    private JPanel rightPanel;
    private AssertJSONSchemaMainPanel leftActionEditorPanel;
    private AssertJSONSchemaMainPanel rightActionEditorPanel;
    private JSONEditor leftJsonEditor;
    private JSONEditor rightJsonEditor;
    /**
     * Body of the results gutter button. It starts with two hint labels, and each test run
     * replaces it with a result tree.
     */
    private JPanel resultPnl;
    private TrayPanel bottomTrayPanel;
    private JPanel southGutter;
    private GutterButton messagesButton;
    private JPanel messagesTitleComponent;
    private AssertJSONSchemaSettingPanel settingPanel;

    private static final String dlgTitle = ModuleJSON.resources.get("JSON_SCHEMA_DLG_TITLE");
    /**
     * Taken from the test case in setController and exposed through getAllVarsList;
     * stepNameChanged keeps its default response property in step with the step name.
     */
    private ParameterList allVarsList; //all properties and state values list

    /**
     * linkIssueToEditor recognises an issue's detail lines by these prefixes and strips them off
     * to get each value.
     */
    private static final String SCHEMA_TAG   = "schema: ";
    private static final String KEYWORD_TAG  = "keyword: ";
    private static final String INSTANCE_TAG = "instance: ";
    private static final String URI_TAG = "uri: ";
    /**
     * Field names read from the JSON object parsed out of a schema or instance detail line.
     */
    private static final String LOADINGURI_TAG = "loadingURI";
    private static final String POINTER_TAG = "pointer";
    private static final String REF_TAG = "$ref";
    /**
     * Passed as the last argument to selectNodeByKeyValue, and also compared with loadingURI to
     * tell a local schema from a remote one.
     */
    private static final String STRIP_SUFFIX = "#";

    @Override
    public void setController(Controller ctr) {
        super.setController(ctr);
        this.ctr = (AssertJSONSchemaController)ctr;
        // Kept in a field so that getAllVarsList and stepNameChanged work on the same list.
        allVarsList = this.ctr.getTestCaseInfo().getAllStateVariables();

        //add its own response property into the list
        String defaultProp = "lisa." + ctr.getTestNode().getName() + ".rsp";
        // For a step named Login the property is lisa.Login.rsp. It is added with a null value
        // only when absent, so calling setController again adds no duplicate.
        if (!allVarsList.containsKey(defaultProp)) {
            allVarsList.addParameter(new Parameter(defaultProp, null));
        }
    }

    /**
     * Returns the first message reported by a panel, or null when everything is valid; the payload
     * panel is consulted only while its check box is ticked.
     */
    public String isEditorValid() {
        String msg = leftActionEditorPanel.isEditorValid();
        if (msg != null) {
            return msg;
        }
        if (applyToPayloadCB.isSelected()) {
            msg = rightActionEditorPanel.isEditorValid();
            if (msg != null) {
                return msg;
            }
        }
        // msg is null here, because any non-null message has already been returned.
        return msg;
    }

    /**
     * Lays out the screen.
     * Values dependent on the test settings are applied in display().
     */

    private void setup() {
        setLayout(new BorderLayout());
        // Before each test run, the highlighted rows from the previous run are cleared so that
        // stale links do not stay selected.
        baseEditor = getBaseInfoEditor(ctr, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                leftJsonEditor.deselectSelectedRow();
                if (applyToPayloadCB.isSelected()) {
                    rightJsonEditor.deselectSelectedRow();
                }
                testAssertion();
            }
        });
        baseEditor.display();
        add(baseEditor, BorderLayout.NORTH);
        // The padding border is added only in the non-compact editor.
        if (!ctr.isEditorCompact()) {
            setBorder(BorderFactory.createEmptyBorder(4, 6, 0, 6));
        }

        JPanel wPnl = new JPanel(new BorderLayout());

        // top panel contains the payload validation option
        JPanel optPnl = new JPanel(new BorderLayout());
        applyToPayloadCB = new JCheckBox(ModuleJSON.resources.get("JSON_SCHEMA_CHECK_PAYLOAD"));
        // Selected before the item listener below is attached, so this does not trigger a
        // relayout; the split pane built next matches this ticked state.
        applyToPayloadCB.setSelected(true);
        optPnl.add(applyToPayloadCB, BorderLayout.WEST);
        wPnl.add(optPnl, BorderLayout.NORTH);

        leftPanel = new JPanel(new BorderLayout(0, 0));
        leftJsonEditor = new JSONEditor(false);
        leftJsonEditor.setEditorWidthByTableWidth();
        leftActionEditorPanel = new AssertJSONSchemaMainPanel(ModuleJSON.resources.get("JSON_SCHEMA_PANEL_LABEL"),
                leftJsonEditor, ctr, this, true);
        leftPanel.add(leftActionEditorPanel.getPanel(), BorderLayout.NORTH);
        leftPanel.add(leftJsonEditor, BorderLayout.CENTER);

        rightPanel = new JPanel(new BorderLayout(0, 0));
        rightJsonEditor = new JSONEditor(false);
        rightJsonEditor.setEditorWidthByTableWidth();
        rightActionEditorPanel = new AssertJSONSchemaMainPanel(ModuleJSON.resources.get("JSON_PAYLOAD_PANEL_LABEL"),
                rightJsonEditor, ctr, this, false);
        rightPanel.add(rightActionEditorPanel.getPanel(), BorderLayout.NORTH);
        rightPanel.add(rightJsonEditor, BorderLayout.CENTER);

        hSplitPane = new JSplitPane();
        hSplitPane.setLeftComponent(leftPanel);
        hSplitPane.setRightComponent(rightPanel);
        // Puts the divider in the middle and shares extra width equally, so both editors stay the
        // same size when resized.
        hSplitPane.setDividerLocation(.5);
        hSplitPane.setResizeWeight(.5);

        resultPnl = new JPanel(new BorderLayout());
        resultPnl.add(new JLabel(ModuleJSON.resources.get("NO_TEST_RESULT_YET_MSG")), BorderLayout.NORTH);
        resultPnl.add(new JLabel(ModuleJSON.resources.get("JSON_SCHEMA_CLICK_RUN_MSG")), BorderLayout.SOUTH);
        resultPnl.setSize(100, 100);
        // The tray wraps the split pane, and the bottom gutter's messages button opens resultPnl
        // under its title panel.
        bottomTrayPanel = new TrayPanel(hSplitPane);
        bottomTrayPanel.setTrayPinned(true);
        bottomTrayPanel.setTrayUserPinable(false);
        bottomTrayPanel.setTrayDocked(true);
        southGutter = new Gutter(bottomTrayPanel, TrayOrientation.BOTTOM);
        messagesTitleComponent = new ClientUtils.LisaPlainTitlePanel(ModuleJSON.resources.get("JSON_SCHEMA_RESULT_LABEL"));
        messagesButton = ButtonManager.makeGutterButton(ModuleJSON.resources.get("JSON_SCHEMA_RESULT_LABEL"), "",
                null, resultPnl, messagesTitleComponent);

        southGutter.add(messagesButton);
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(bottomTrayPanel, BorderLayout.CENTER);
        topPanel.add(southGutter, BorderLayout.SOUTH);

        // put settings for subpath and inline mode
        settingPanel = new AssertJSONSchemaSettingPanel(ctr);
        tabbedPane = new JTabbedPane();
        tabbedPane.removeAll();
        tabbedPane.addTab(ModuleJSON.resources.get("JSON_SCHEMA_SELECT_CONTENT_LABEL"), topPanel);
        tabbedPane.addTab(ModuleJSON.resources.get("JSON_SCHEMA_SETTINGS_LABEL"), settingPanel.getPanel());

        wPnl.add(tabbedPane, BorderLayout.CENTER);
        add(wPnl, BorderLayout.CENTER);

        // Rebuilds the content area whenever the box is toggled, including the toggles caused by
        // display restoring a saved value.
        applyToPayloadCB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean isSelected = e.getStateChange() == ItemEvent.SELECTED;
                if (!isSelected) {
                    // Unticked: the split pane is emptied and hidden, and the schema panel alone
                    // fills the tray.
                    hSplitPane.remove(leftPanel);
                    hSplitPane.remove(rightPanel);
                    hSplitPane.setVisible(false);
                    bottomTrayPanel.remove(hSplitPane);
                    bottomTrayPanel.add(leftPanel);
                    settingPanel.setSubPath(""); //clear the sub-path when the payload is not automatically validated
                } else {
                    // Ticked: the schema panel is taken out of the tray and both panels go back
                    // into the split pane, with the half-and-half divider restored.
                    bottomTrayPanel.remove(leftPanel);
                    hSplitPane.setLeftComponent(leftPanel);
                    hSplitPane.setRightComponent(rightPanel);
                    hSplitPane.setResizeWeight(.5);
                    hSplitPane.setDividerLocation(.5);
                    hSplitPane.setVisible(true);
                    bottomTrayPanel.add(hSplitPane);
                }
                // The sub-path can be edited only while the payload is validated.
                settingPanel.setSubPathEnabled(isSelected);

                // Components were added and removed after layout, so the tray must be laid out and
                // painted again.
                bottomTrayPanel.revalidate();
                bottomTrayPanel.repaint();
            }
        });

    }

    /**
     * Builds the layout on the first call only, because tabbedPane is null until setup has run. It
     * then loads every stored value into the controls.
     */
    public void display() {
        if (tabbedPane == null) {
            setup();
        }

        ParameterList pl = ctr.getCustomParameters();
        String validatePayloadValue = pl.getParameterValue("validatePayload");
        // parseBoolean gives true only for "true" in any letter case, so a missing parameter
        // leaves payload validation off.
        boolean doPayload = Boolean.parseBoolean(validatePayloadValue);
        // If this changes the box's state, the item listener relays the panels to match.
        applyToPayloadCB.setSelected(doPayload);

        String sfrom = pl.getParameterValue("schemaFrom");
        // valueOf needs the exact constant name; a null or unknown schemaFrom value throws before
        // anything else is loaded.
        AssertJSONSchema.SOURCE_FROM schemaFrom = AssertJSONSchema.SOURCE_FROM.valueOf(sfrom);
        leftActionEditorPanel.setFrom(schemaFrom);

        // For CONTENT the stored text goes into the editor, which is enabled. For URL and PROPERTY
        // only the reference goes to the action panel, which supplies the content later through
        // getContent.
        switch (schemaFrom) {
            case CONTENT:
                String sContent = pl.getParameterValue("schemaContent");
                leftJsonEditor.setText(sContent);
                leftJsonEditor.setEnabled(true);
                break;
            case URL:
                String sUrl = pl.getParameterValue("schemaUrl");
                leftActionEditorPanel.setUrl(sUrl);
                break;
            case PROPERTY:
                String sProp = pl.getParameterValue("schemaProp");
                leftActionEditorPanel.setProperty(sProp);
                break;
        }

        // Payload source values and the sub-path are read only when payload validation is on;
        // otherwise the payload panel keeps whatever it already showed.
        if (doPayload) {
            String pfrom = pl.getParameterValue("payloadFrom");
            AssertJSONSchema.SOURCE_FROM payloadFrom = AssertJSONSchema.SOURCE_FROM.valueOf(pfrom);
            rightActionEditorPanel.setFrom(payloadFrom);

            switch (payloadFrom) {
                case CONTENT:
                    String pContent = pl.getParameterValue("payloadContent");
                    rightJsonEditor.setText(pContent);
                    rightJsonEditor.setEnabled(true);
                    break;
                case URL:
                    String pUrl = pl.getParameterValue("payloadUrl");
                    rightActionEditorPanel.setUrl(pUrl);
                    break;
                case PROPERTY:
                    String pProp = pl.getParameterValue("payloadProp");
                    rightActionEditorPanel.setProperty(pProp);
                    break;
            }

            String subPathValue = pl.getParameterValue("subPath");
            settingPanel.setSubPath(subPathValue);
        }

        String inlineModeValue = pl.getParameterValue("inlineMode");
        // parseBoolean treats a missing inlineMode value as false.
        boolean isInline = Boolean.parseBoolean(inlineModeValue);
        settingPanel.setRefMode(isInline);
    }

    public void save() {
        // A null base editor means setup has never run, so there are no controls to read.
        if (baseEditor == null) {
            return;
        }

        baseEditor.save();
        boolean doPayload = applyToPayloadCB.isSelected();

        // The first save creates the validatePayload parameter with a label, name, value and
        // Boolean type; later saves only update its value.
        Parameter validateParam = ctr.getCustomParameters().getParameter("validatePayload");
        if (validateParam == null) {
            validateParam = new Parameter(ModuleJSON.resources.get("JSON_SCHEMA_CHECK_PAYLOAD"),
                    "validatePayload", Boolean.toString(doPayload), Boolean.class);
            ctr.getCustomParameters().addParameter(validateParam);
        } else {
            ctr.getCustomParameters().setParameterValue("validatePayload", Boolean.toString(doPayload));
        }

        if (leftActionEditorPanel != null) {
            leftActionEditorPanel.save();
        }
        // Stored payload parameters are left untouched while validation is off, so ticking the box
        // again can restore them on the next display.
        if (applyToPayloadCB.isSelected()) {
            if (rightActionEditorPanel != null) {
                rightActionEditorPanel.save();
            }
        }
        if (settingPanel != null) {
            settingPanel.save();
        }
    }

    /**
     * Runs the assertion against what the editors currently show, without executing the test. It
     * validates and parses the schema and then the payload, evaluates them, shows the result tree
     * and reports whether the assertion would fire.
     */
    private void testAssertion() {
        try {
            String lContent;
            try {
                lContent = leftActionEditorPanel.getContent();
            } catch (IOException e) {
                // A failed content load ends the test run here without a message of its own.
                return;
            }
            // Text that is empty or starts with "{}", such as "{}" itself, counts as an empty
            // schema. The error dialog is skipped for a property source, but the run still stops.
            if (StrUtil.isEmpty(lContent) || lContent.startsWith("{}")) {
                if (leftActionEditorPanel.getFrom() != AssertJSONSchema.SOURCE_FROM.PROPERTY) {
                    LisaGuiPanel.errorMsg(this, dlgTitle, ModuleJSON.resources.get("EMPTY_JSON_SCHEMA_MSG"));
                }
                return;
            }

            JsonNode schemaJson;
            try {
                // Malformed JSON raises IOException, and the dialog then shows the offending text.
                schemaJson = JsonLoader.fromString(lContent);
            } catch (IOException e) {
                LisaGuiPanel.errorMsg(this, dlgTitle,
                        ModuleJSON.resources.get("LOAD_JSON_SCHEMA_READ_STRING_ERROR_MSG", lContent));
                return;
            }

            // With payload checking off, payloadJson stays null and evaluate is told through
            // checkPayload not to use it.
            boolean checkPayload = applyToPayloadCB.isSelected();
            String rContent = null;
            JsonNode payloadJson = null;
            if (checkPayload) {
                try {
                    rContent = rightActionEditorPanel.getContent();
                } catch (IOException e) {
                    return;
                }
                // The same emptiness rule as for the schema, applied to the payload text.
                if (StrUtil.isEmpty(rContent) || rContent.startsWith("{}")) {
                    if (rightActionEditorPanel.getFrom() != AssertJSONSchema.SOURCE_FROM.PROPERTY) {
                        LisaGuiPanel.errorMsg(this, dlgTitle, ModuleJSON.resources.get("EMPTY_JSON_PAYLOAD_MSG"));
                    }
                    return;
                }
                try {
                    payloadJson = JsonLoader.fromString(rContent);
                } catch (IOException e) {
                    LisaGuiPanel.errorMsg(this, dlgTitle,
                            ModuleJSON.resources.get("LOAD_JSON_SCHEMA_READ_STRING_ERROR_MSG", rContent));
                    return;
                }
            }

            String schemaSubPath = settingPanel.getSubPath();
            boolean isInlineRefMode = settingPanel.isInlineMode();

            // The sub-path and inline reference mode from the settings tab are passed through to
            // the evaluation.
            AssertJSONSchema.ResultObject result = AssertJSONSchema.evaluate(schemaJson, payloadJson, checkPayload, 
                    schemaSubPath, isInlineRefMode);

            // The tree replaces the previous content, so the panel is laid out and painted again.
            setTestResult(resultPnl, result);
            resultPnl.revalidate();
            resultPnl.repaint();
            // hit says whether the assertion fires. If it fires on true, a successful validation
            // gives hit true; if it fires on false, the same success gives hit false.
            boolean hit = baseEditor.isAssertTrue() ? result.isSuccess : !result.isSuccess;
            LisaGuiPanel.infoMsg(this,
                    ModuleLegacy.resources.get("gui.assertbase.ui.exec.notsupported.title"),
                    ((result.isSuccess) ? ModuleJSON.resources.get("ASSERTION_RESULT_1_MSG",
                            hit) : ModuleJSON.resources.get("ASSERTION_RESULT_2_MSG", hit)));
        } catch (Exception e) {
            // Any other failure during parsing or evaluation ends up here and is reported together
            // with the exception.
            LisaGuiPanel.errorMsg(null, dlgTitle,
                    ModuleJSON.resources.get("TEST_SCHEMA_ASSERTION_EXCEPTION", e.getMessage()), e);
        }
    }

    // update the references on name update
    public void stepNameChanged(String oldName, String newName) {
        // Renaming step A to B moves the default response property lisa.A.rsp to lisa.B.rsp.
        String oldPropName = "lisa." + oldName + ".rsp";
        String newPropName = "lisa." + newName + ".rsp";

        if (allVarsList != null) {
            String oldValue = allVarsList.getParameterValue(oldPropName);
            // The new name is added with the old value, and the old entry is removed only if it
            // exists.
            allVarsList.addParameter(new Parameter(newPropName, oldValue));
            if (allVarsList.containsKey(oldPropName)) {
                allVarsList.removeParameter(oldPropName);
            }
        }
        // The state value is moved only while a test execution exists.
        if (ctr.getTestCaseInfo().getTestExec() != null) {
            Object stateValue = ctr.getTestCaseInfo().getTestExec().getStateValue(oldPropName);
            ctr.getTestCaseInfo().getTestExec().setStateObject(newPropName, stateValue);
            ctr.getTestCaseInfo().getTestExec().removeState(oldPropName);
        }

        // The stored schema and payload property references are rewritten only when they equal the
        // old default name exactly; any other property name is kept as it is.
        Parameter schemaPropParam = ctr.getCustomParameters().getParameter("schemaProp");
        if (schemaPropParam != null) {
            String schemaPropValue = schemaPropParam.getValue();
            if (schemaPropValue != null && schemaPropValue.equals(oldPropName)) {
                ctr.getCustomParameters().setParameterValue("schemaProp", newPropName);
            }
        }

        Parameter payloadPropParam = ctr.getCustomParameters().getParameter("payloadProp");
        if (payloadPropParam != null) {
            String payloadPropValue = payloadPropParam.getValue();
            if (payloadPropValue != null && payloadPropValue.equals(oldPropName)) {
                ctr.getCustomParameters().setParameterValue("payloadProp", newPropName);
            }
        }

        // set the new step name on left and right text prop editors to update the path if needed
        if (leftActionEditorPanel != null) {
            leftActionEditorPanel.stepNameChanged(oldName, newName);
        }
        if (rightActionEditorPanel != null) {
            rightActionEditorPanel.stepNameChanged(oldName, newName);
        }
    }

    /**
     * Null until setController has run.
     */
    public ParameterList getAllVarsList() {
        return allVarsList;
    }

    // show the test result tree in the messages panel
    private void setTestResult(JPanel panel, AssertJSONSchema.ResultObject result) {
        // Removes the placeholder labels or the previous run's tree.
        panel.removeAll();

        // The tree has four levels: the summary root at level 0, the result head at level 1, one
        // node per issue key at level 2, and that issue's detail lines at level 3.
        // linkIssueToEditor depends on this shape.
        DefaultMutableTreeNode top = new DefaultMutableTreeNode(ModuleJSON.resources.get("JSON_SCHEMA_TEST_SUMMARY"));
        JTree tree = new JTree(top);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        renderer.setLeafIcon(ModuleJSON.resources.getIcon("JSON_SCHEMA_LEAF_ICON"));
        renderer.setOpenIcon(ModuleJSON.resources.getIcon("JSON_SCHEMA_OPEN_ICON"));
        renderer.setClosedIcon(ModuleJSON.resources.getIcon("JSON_SCHEMA_CLOSE_ICON"));
        tree.setCellRenderer(renderer);
        // Expanding an issue node links it to the editors too, so the user need not select it
        // first.
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent event) {
                DefaultMutableTreeNode selectedElement = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
                linkIssueToEditor(selectedElement); //navigate to JSON editor cell for selected issue
            }

            public void treeCollapsed(TreeExpansionEvent event) {
                // Don't do anything when collapsing.
            }
        });
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                TreePath tp = e.getNewLeadSelectionPath();
                // The new lead path is null when the selection is cleared, and then there is
                // nothing to link.
                if (tp != null) {
                    DefaultMutableTreeNode selectedElement = (DefaultMutableTreeNode) tp.getLastPathComponent();
                    linkIssueToEditor(selectedElement); //navigate to JSON editor cell for selected issue
                }
            }
        });

        DefaultMutableTreeNode headNode = new DefaultMutableTreeNode(result.msgHead);
        top.add(headNode);

        // With no message map, the tree shows only the head node.
        if (result.msgList != null) {
            for (Map.Entry<String, List<String>> entry : result.msgList.entrySet()) {
                DefaultMutableTreeNode failureRoot = new DefaultMutableTreeNode(entry.getKey());
                headNode.add(failureRoot);

                for (int j = 0; j < entry.getValue().size(); j++) {
                    DefaultMutableTreeNode failureDetail = new DefaultMutableTreeNode(entry.getValue().get(j));
                    failureRoot.add(failureDetail);
                }
            }
        }

        // Expands the root so that the head node shows.
        tree.expandRow(0);
        panel.add(tree, BorderLayout.CENTER);

        // Opens the results tray if it is not already shown.
        if (!messagesButton.isSelected()) {
            messagesButton.doClick();
        }

        // Switches back to the content tab so the results and both editors can be seen.
        if (tabbedPane.getSelectedIndex() != 0) {
            tabbedPane.setSelectedIndex(0);
        }
    }

    /**
     * Only level-2 issue nodes are handled. Their children give schema, keyword, instance and uri
     * values, which are turned into editor selections: the uri matches a $ref in the schema, the
     * schema pointer and keyword give a path in the schema, and the instance pointer gives a path
     * in the payload.
     */
    private void linkIssueToEditor(DefaultMutableTreeNode element) {

        if (element.getLevel() != 2) {
            return;
        }

        // Clears the earlier highlights so that only this issue's location is selected.
        leftJsonEditor.deselectSelectedRow(); //deselect any old selection
        if (applyToPayloadCB.isSelected()) {
            rightJsonEditor.deselectSelectedRow();
        }

        String schema = "";
        String keyword = "";
        String instance = "";
        String uri = "";
        Enumeration<?> childEnum = element.children();
        while (childEnum.hasMoreElements()) {
            // Each child's user object is one message string from the result map; if two lines
            // share a prefix, the last one wins.
            String childText = (String) ((DefaultMutableTreeNode) childEnum.nextElement()).getUserObject();

            if (childText.startsWith(SCHEMA_TAG)) {
                schema = childText.substring(SCHEMA_TAG.length());
            } else if (childText.startsWith(KEYWORD_TAG)) {
                keyword = childText.substring(KEYWORD_TAG.length());
            } else if (childText.startsWith(INSTANCE_TAG)) {
                instance = childText.substring(INSTANCE_TAG.length());
            } else if (childText.startsWith(URI_TAG)) {
                uri = childText.substring(URI_TAG.length());
            }
        }

        // Without schema or instance details, the only link left is the uri, looked up as the
        // value of a $ref key in the schema editor.
        if (schema.isEmpty() && instance.isEmpty()) { //no detail element nodes from issue
            if (!uri.isEmpty()) {
                if (!leftJsonEditor.selectNodeByKeyValue(REF_TAG, uri, STRIP_SUFFIX)) {
                    LisaGuiPanel.errorMsg(null, dlgTitle,
                            ModuleJSON.resources.get("BAD_POINTER_LOC_MSG", URI_TAG + uri));
                }
            } else {
                LisaGuiPanel.infoMsg(null, dlgTitle, ModuleJSON.resources.get("NO_LINK_INFO_MSG"));
            }
            return; //done with process
        }

        //proceed further when non-zero schema or instance text is present
        String[] tokens;
        if (!schema.isEmpty()) {
            JsonNode jnodeSchema;
            try {
                // The text after "schema: " is itself a JSON object holding loadingURI and
                // pointer.
                jnodeSchema = JsonLoader.fromString(schema);
            } catch (IOException e1) {
                LisaGuiPanel.errorMsg(null, dlgTitle,
                        ModuleJSON.resources.get("LOAD_JSON_DATA_FROM_STRING_MSG", schema));
                return;
            }

            // A missing field becomes an empty string.
            String loadingURI = jnodeSchema.has(LOADINGURI_TAG) ? jnodeSchema.get(LOADINGURI_TAG).textValue() : "";
            String pointer = jnodeSchema.has(POINTER_TAG) ? jnodeSchema.get(POINTER_TAG).textValue() : "";
            // Any loadingURI other than the bare marker names another document, so the editor
            // looks for the $ref that loads it instead of following a pointer.
            if (!loadingURI.equals(STRIP_SUFFIX)) { //if URI is remote
                if (!leftJsonEditor.selectNodeByKeyValue(REF_TAG, loadingURI, STRIP_SUFFIX)) {
                    LisaGuiPanel.errorMsg(null, dlgTitle,
                            ModuleJSON.resources.get("BAD_POINTER_LOC_MSG", LOADINGURI_TAG + ": " + loadingURI));
                }
            } else { //if URI is local
                // A missing or "/" pointer means the root, selected by passing a null path.
                if (pointer.isEmpty() || pointer.equals("/")) { //pointer not present, or root
                    if (!leftJsonEditor.selectNodeByPath(null, false)) {
                        LisaGuiPanel.errorMsg(null, dlgTitle, ModuleJSON.resources.get("BAD_POINTER_LOC_MSG", pointer));
                    }
                } else { //process pointer path
                    if (pointer.startsWith("/")) {
                        // For example, pointer "/properties/age" with keyword "type" becomes
                        // "properties/age/type", which splits into the tokens properties, age and
                        // type.
                        pointer = pointer.substring(1); //don't want the root to be selected
                    }
                    if (!keyword.isEmpty()) {  //check if keyword is also present
                        pointer = pointer + "/" + keyword;
                    }

                    tokens = pointer.split("/");
                    if (!leftJsonEditor.selectNodeByPath(tokens, false)) {
                        LisaGuiPanel.errorMsg(null, dlgTitle, ModuleJSON.resources.get("BAD_POINTER_LOC_MSG", pointer));
                    }
                }
            }
        }

        // Payload locations are followed only while the payload editor is in use.
        if (!instance.isEmpty() && applyToPayloadCB.isSelected()) {
            JsonNode jnodePayload;
            try {
                jnodePayload = JsonLoader.fromString(instance);
            } catch (IOException e1) {
                LisaGuiPanel.errorMsg(null, dlgTitle,
                        ModuleJSON.resources.get("LOAD_JSON_DATA_FROM_STRING_MSG", instance));
                return;
            }

            String pointer = jnodePayload.has(POINTER_TAG) ? jnodePayload.get(POINTER_TAG).textValue() : "";
            if (pointer.isEmpty() || pointer.equals("/")) { //pointer not present, or root
                // The payload editor is called with true and the schema editor with false above.
                if (!rightJsonEditor.selectNodeByPath(null, true)) {
                    LisaGuiPanel.errorMsg(null, dlgTitle, ModuleJSON.resources.get("BAD_POINTER_LOC_MSG", pointer));
                }
            } else {
                if (pointer.startsWith("/")) {
                    pointer = pointer.substring(1); //don't want the root to be selected
                }
                // For example, "/items/0" becomes the tokens items and 0, a path under the payload
                // root.
                tokens = pointer.split("/");
                if (!rightJsonEditor.selectNodeByPath(tokens, true)) {
                    LisaGuiPanel.errorMsg(null, dlgTitle, ModuleJSON.resources.get("BAD_POINTER_LOC_MSG", pointer));
                }
            }
        }
    }
}
