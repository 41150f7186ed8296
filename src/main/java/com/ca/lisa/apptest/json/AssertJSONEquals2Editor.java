/*
 * Builds the editor for a JSON equality assertion. A parameter panel sits on the left, a JSON
 * source chooser and JSON tree editor on the right, and a collapsible result tray below. display()
 * builds the layout once, then on every call binds the controller's custom parameter list to the
 * parameter panel. Selecting a row in the JSON editor writes that row's path and value into the
 * jsonPath and expectedValue parameters. The test action saves the editor, runs an
 * AssertJSONEquals2 against the step's current response, and shows any failure detail in the tray.
 */
package com.ca.lisa.apptest.json;

import com.itko.lisa.annotations.NonNls;
import com.itko.lisa.core.ModuleCore;
import com.itko.lisa.core.ModuleLegacy;
import com.itko.lisa.editor.AssertBaseInfoEditor;
import com.itko.lisa.editor.BaseAssertionEditor;
import com.itko.lisa.editor.CECallback;
import com.itko.lisa.editor.DefaultAssertController;
import com.itko.lisa.editor.JSONEditor;
import com.itko.lisa.editor.LisaParameterPanel;
import com.itko.lisa.gui.ButtonManager;
import com.itko.lisa.gui.ClientUtils;
import com.itko.lisa.gui.LisaGuiPanel;
import com.itko.util.ParameterList;
import com.itko.util.StrUtil;
import com.itko.util.swing.TextMessage;
import com.itko.util.swing.controls.Gutter;
import com.itko.util.swing.controls.GutterButton;
import com.itko.util.swing.controls.TrayOrientation;
import com.itko.util.swing.controls.TrayPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssertJSONEquals2Editor extends BaseAssertionEditor {

    /** {@value} */
    @NonNls
    public static final String CLASS = "com.ca.lisa.apptest.json.AssertJSONEquals2Editor";

    /**
     * Cast from getController() inside setup(), so it stays null until display() is first called.
     */
    private DefaultAssertController ctr;
    private AssertBaseInfoEditor baseEditor;
    /**
     * Also serves as the "already built" flag: display() runs setup() only while this is null, and
     * the selection listener ignores events until it is set.
     */
    private LisaParameterPanel customPanel = null;
    private JSplitPane hSplitPane;
    private JPanel fromPanel;
    private JSONEditor jsonEditor;
    private AssertJSONEquals2SourcePanel sourcePanel;
    private JPanel resultPnl;
    private TrayPanel trayPanel;
    private JPanel southGutter;
    private GutterButton messagesButton;
    private JPanel messagesTitleComponent;

    /**
     * Builds the whole component tree. It runs once, from display(), and must finish before
     * save(), isEditorValid() or testAssertion() can do more than return early.
     */
    private void setup() {
        setLayout(new BorderLayout());
        ctr = (DefaultAssertController) getController();

        // The run action in the base info editor triggers testAssertion() against the current step
        // response.
        baseEditor = getBaseInfoEditor(ctr, new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                testAssertion();
            }
        });
        baseEditor.display();
        add(baseEditor, BorderLayout.NORTH);

        // The outer padding is added only when the controller is not in compact mode.
        if (! ctr.isEditorCompact()) {
            setBorder(BorderFactory.createEmptyBorder(4, 6, 0, 6));
        }

        customPanel = new LisaParameterPanel(ctr);

        //JSON filename panel
        fromPanel = new JPanel(new BorderLayout(0, 0));
        jsonEditor = new JSONEditor(false);
        jsonEditor.setEditorWidthByTableWidth();
       jsonEditor.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // fill the path and expected value parameters from the selected JSON row
                if ( !e.getValueIsAdjusting() && !e.toString().contains("{}") && customPanel != null) {
                    String jsonPath = jsonEditor.getJSONPathFromSelectedRow();
                    if( StrUtil.isNotEmpty( jsonPath)) {
                        String text = jsonEditor.getText();
                        // The value is looked up in the editor's full text by the selected row's
                        // path; an empty result leaves both parameters untouched.
                        String expectedValue = JSONUtil.getStringByJsonPath(text, jsonPath);
                        if (StrUtil.isNotEmpty(expectedValue)) {
                            // Objects and arrays are re-serialized with an indent of 4, so the
                            // expected value shows multi-line; scalar values are kept exactly as
                            // returned.
                            Object object = JSONUtil.makeValueObject(expectedValue);
                            if( object instanceof JSONObject) {
                                expectedValue = new JSONObject(expectedValue).toString(4);
                            } else if( object instanceof JSONArray) {
                                expectedValue = new JSONArray(expectedValue).toString(4);
                            }
                            // apply selection, etc.
                            customPanel.save();
                            ParameterList pl = ctr.getCustomParameters();
                            pl.setParameterValue("jsonPath", jsonPath);
                            pl.setParameterValue("expectedValue", expectedValue);
                            customPanel.setParameterList(pl, false);
                            customPanel.revalidate();
                            customPanel.repaint();
                        }
                    }
                }
            }
        });
        // The source panel loads text into the same jsonEditor instance that this listener reads
        // from.
        sourcePanel = new AssertJSONEquals2SourcePanel(jsonEditor, ctr);
        fromPanel.add(sourcePanel.getPanel(), BorderLayout.NORTH);
        fromPanel.add(jsonEditor, BorderLayout.CENTER);

        // create our JSplitPane with our parameter panel and our from panel
        hSplitPane = new JSplitPane();
        hSplitPane.setLeftComponent(customPanel);
        hSplitPane.setRightComponent(fromPanel);
        hSplitPane.setDividerLocation( 0.5);// done so window open evenly divided
        hSplitPane.setResizeWeight( 0.5); // done so window open evenly divided

        // The tray is docked and pinned open, and the user cannot change its pinning.
        trayPanel = new TrayPanel( hSplitPane);
        trayPanel.setTrayPinned( true);
        trayPanel.setTrayUserPinable( false);
        trayPanel.setTrayDocked( true);

        //result panel
        resultPnl = new JPanel( new BorderLayout());
        resultPnl.add( new JLabel( ModuleJSON.resources.get("NO_TEST_RESULT_YET_MSG")), BorderLayout.NORTH);
        resultPnl.add( new JLabel( ModuleJSON.resources.get("JSON_EQUALS_CLICK_RUN_MSG")), BorderLayout.SOUTH);
        resultPnl.setSize( 100, 100);
        southGutter = new Gutter( trayPanel, TrayOrientation.BOTTOM);
        messagesTitleComponent = new ClientUtils.LisaPlainTitlePanel(ModuleJSON.resources.get("JSON_EQUALS_RESULT_LABEL"));
        // The gutter button toggles the result panel inside the tray; testAssertion() clicks it to
        // open the tray on failure.
        messagesButton =  ButtonManager.makeGutterButton(
                ModuleJSON.resources.get("JSON_EQUALS_RESULT_LABEL"), "", null,
                resultPnl,
                messagesTitleComponent
        );

        southGutter.add( messagesButton);

        JPanel panel = new JPanel( new BorderLayout());
        panel.add( trayPanel, BorderLayout.CENTER);
        panel.add( southGutter, BorderLayout.SOUTH);

        add( panel, BorderLayout.CENTER);
    }

    /**
     * The layout is built on the first call only. Each call creates a fresh callback and rebinds
     * the panel to the controller's current custom parameters.
     */
    public void display() {
        if (customPanel == null) { // Only do once
            setup();
        }

        ParameterList pl = ctr.getCustomParameters();
        CECallback ce = new CECallback(ctr.getEditorName(), this, ctr.getTestCaseInfo(), ctr.getTestNode(), pl);

        customPanel.setParameterPanelCallback(ce);
        customPanel.setParameterList(pl, false);
    }

    /**
     * Returns the first non-null message, checking the base info editor before the parameter
     * panel; null means valid, including before setup().
     */
    public String isEditorValid() {
        String msg = null;
        if (baseEditor != null) {
            msg = baseEditor.isEditorValid();
        }
        if (msg != null) {
            return msg;
        }
        if (customPanel != null) {
            return customPanel.isEditorValid();
        }
        return null;
    }

    /**
     * Each part is skipped while null, so calling this before setup() does nothing.
     */
    public void save() {
        if (baseEditor != null) {
            baseEditor.save();
        }
        if (customPanel != null) {
            customPanel.save();
        }
    }

    /**
     * Builds a standalone assertion from the saved parameters and evaluates it against the step's
     * stored response. Example: ignoreArrayOrder "TRUE" parses to true, while a missing value or
     * "yes" parses to false.
     */
    private void testAssertion() {
        try {
            // try to run /override the assertion but first make sure we have response
            Object res = ctr.getTestCaseInfo().getTestExec().getNodeResponse(ctr.getTestNode().getName());
            // With no recorded response for this step, only an informational message is shown and
            // nothing is evaluated.
            if (res != null) {
                save(); // note that for most this happens automatically
                // due to the custom parameters sharing a parameter list
                // but for editors which do not share this  you need to do this manually.
                AssertJSONEquals2 assertion = new AssertJSONEquals2();
                ParameterList pl = ctr.getCustomParameters();
                assertion.setPath(pl.getParameterValue("jsonPath"));
                assertion.setExpectedValue(pl.getParameterValue("expectedValue"));
                assertion.setIgnoreArrayOrder( Boolean.parseBoolean((pl.getParameterValue("ignoreArrayOrder"))));
                boolean result = assertion.evaluate(ctr.getTestCaseInfo().getTestExec(), res);
	            // Clears the previous run's output before adding the new one.
	            resultPnl.removeAll();

                // A failure with detail text shows that text and opens the tray if it is closed. A
                // pass, or a failure without detail, leaves only blank labels.
                if (!result && StrUtil.isNotEmpty(assertion.getFailDetail())) {
                    TextMessage detailMessage = new TextMessage(assertion.getFailDetail(), -1 /*wid*/, -1 /*hi*/, false);
                    resultPnl.add( detailMessage.getComponent(), BorderLayout.CENTER);
                    if( ! messagesButton.isSelected()) {
                        messagesButton.doClick();
                    }
                } else {
                    resultPnl.add( new JLabel( " "), BorderLayout.NORTH);
                    resultPnl.add( new JLabel( " "), BorderLayout.SOUTH);
                }
                resultPnl.revalidate();
                resultPnl.repaint();
                // A dialog always reports the boolean result, in addition to the tray contents.
                LisaGuiPanel.infoMsg(this, ModuleLegacy.resources.get("gui.assertbase.ui.exec.notsupported.title")
                        , ModuleLegacy.resources.get("gui.assertbase.ui.exec.assertionresult.msg") + result);
            } else {
                LisaGuiPanel.infoMsg(this, ModuleCore.resources.get("autogen.editor.AssertBaseInfoEditor.str.5")
                        , ModuleCore.resources.get("autogen.editor.AssertBaseInfoEditor.str.7"));
            }
        } catch (Exception e) {
            // Any exception raised while building or evaluating the assertion is shown as an error
            // dialog with its message.
            LisaGuiPanel.errorMsg(null, ModuleLegacy.resources.get("gui.assertbase.ui.exec.notsupported.title")
                    , e.getMessage());
        }
    }
}
