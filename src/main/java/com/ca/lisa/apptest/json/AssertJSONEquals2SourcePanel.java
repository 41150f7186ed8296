/*
 * Provides the "load JSON" strip that fills a shared JSONEditor from a file, a URL or a test
 * property. The user picks the source in a combo box, and each source has its own card in a
 * CardLayout, named by the enum ordinal. Browse and refresh buttons call populateJSONEditor, which
 * gets text through getContent and loads it only when it parses as a JSON object or array. After a
 * load attempt, the editor is disabled. Paths and URLs may hold {{name}} references, which are
 * expanded from the test execution state when one exists, and otherwise from the test case's state
 * variables.
 */
package com.ca.lisa.apptest.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.fge.jackson.JsonLoader;
import com.itko.lisa.annotations.NonNls;
import com.itko.lisa.editor.CEProperty;
import com.itko.lisa.editor.DefaultAssertController;
import com.itko.lisa.editor.JSONEditor;
import com.itko.lisa.editor.TestCaseInfo;
import com.itko.lisa.gui.ButtonManager;
import com.itko.lisa.gui.LisaGuiPanel;
import com.itko.lisa.gui.LisaPrefs;
import com.itko.lisa.repo.ProjectManager;
import com.itko.lisa.test.TestExec;
import com.itko.lisa.utils.LisaBrowseForStreamButton;
import com.itko.util.Parameter;
import com.itko.util.ParameterList;
import com.itko.util.SimpleFileFilter;
import com.itko.util.StrUtil;
import com.itko.util.StreamHelp;
import com.itko.util.swing.PrefillCombo;
import com.itko.util.swing.controls.LisaLabel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AssertJSONEquals2SourcePanel
{
    /** {@value} */
    @NonNls
    public static final String copyrightNotice = "Copyright 2014 Example Vendor.  All rights reserved";
    /** {@value} */
    @NonNls
    public static final String CLASS = "com.ca.lisa.apptest.json.AssertJSONEquals2SourcePanel";
    protected static Log log = LogFactory.getLog(CLASS);

    /**
     * Resolved once, when the class initializes, and shared as the title of every dialog this
     * panel opens.
     */
    private static final String dlgTitle = ModuleJSON.resources.get("JSON_EQUALS_LOAD_JSON_DLG_TITLE");
    private DefaultAssertController ctr;
    private JSONEditor jsonEditor;

    /**
     * Tracks the combo index that was last acted on. It starts at 0 (CONTENT), matching the
     * combo's initial selection and the first card shown.
     */
    private int currComboSel = 0;
    private JPanel panel;
    private JPanel cardPanel;
    /**
     * The URL and property combos and their buttons are assigned in the constructor's URL and
     * PROPERTY cases; setCard() and the key listeners rely on them being set.
     */
    private PrefillCombo urlTF;
    private JButton viewUrlBtn;
    private PrefillCombo propTF;
    private JButton viewPropBtn;
    private JComboBox<String> fromList;

    /**
     * The declaration order sets each source's ordinal, which is both its combo index and its card
     * name. Each description is looked up from resources when the enum initializes.
     */
    public enum SOURCE_FROM {
        CONTENT("JSON_EQUALS_FROM_CONTENT"),
        URL("JSON_EQUALS_FROM_URL"),
        PROPERTY("JSON_EQUALS_FROM_PROP");

        private String description;

        SOURCE_FROM(String name) {
            description = ModuleJSON.resources.get(name);
        }

        public String getDescription() {
            return description;
        }
    }

    public AssertJSONEquals2SourcePanel(JSONEditor jsonEditor, DefaultAssertController ctr) {
        this.jsonEditor = jsonEditor;
        this.ctr = ctr;
        cardPanel = new JPanel(new CardLayout());

        // The arrays are indexed by ordinal, so combo item i and the card named "i" always refer
        // to the same source.
        int size = SOURCE_FROM.values().length;
        JPanel[] cards = new JPanel[size];
        String[] fromItems = new String[size];
        for (SOURCE_FROM from : SOURCE_FROM.values()) {
            int idx = from.ordinal();
            // create individual panel
            cards[idx] = new JPanel(new BorderLayout());

            // set up right side of panel depending on case
            switch (from) {
                case CONTENT:
                    JPanel filePnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
                    JLabel contentLabel = new JLabel(ModuleJSON.resources.get("JSON_FILE_LABEL"), SwingConstants.RIGHT);
                    filePnl.add(contentLabel);
                    filePnl.add(createBrowseButton(contentLabel));

                    cards[idx].add(filePnl, BorderLayout.WEST);
                    break;
                case URL:
                    // The combo's listeners click viewUrlBtn; that field is assigned on the next
                    // line, before any user event can reach them.
                    urlTF = getPrefillCombo(cards[idx]);
                    viewUrlBtn = createRefreshButton(urlTF, from);
                    viewUrlBtn.setEnabled(true);

                    cards[idx].add(new JLabel(ModuleJSON.resources.get("JSON_URL_PATH_LABEL"), SwingConstants.RIGHT) , BorderLayout.WEST);
                    cards[idx].add(urlTF.getComponent(), BorderLayout.CENTER);
                    cards[idx].add(viewUrlBtn, BorderLayout.EAST);
                    break;
                case PROPERTY:
                    // The property choices are taken from the state variable keys at construction
                    // time.
                    propTF = getPropertyCombo();
                    viewPropBtn = createRefreshButton(propTF, from);
                    viewPropBtn.setEnabled(true);

                    cards[idx].add(new JLabel(ModuleJSON.resources.get("JSON_PROP_NAME_LABEL"), SwingConstants.RIGHT) , BorderLayout.WEST);
                    cards[idx].add(propTF.getComponent(), BorderLayout.CENTER);
                    cards[idx].add(viewPropBtn, BorderLayout.EAST);
                    break;
            }
            fromItems[idx] = from.getDescription();
            cardPanel.add(cards[idx], String.valueOf(idx));
        }

        JPanel titlePanel = new JPanel(new BorderLayout());
        titlePanel.add(new LisaLabel(ModuleJSON.resources.get("JSON_EQUALS_LOAD_JSON_LABEL")), BorderLayout.WEST);

        // put our 3 FROM options on a combo, added to the panel
        fromList = new JComboBox<>(fromItems);
        // Acts only when the index actually changes. Choosing PROPERTY (index 2) asks setCard to
        // preload the step's response property; any other choice clears the editor.
        fromList.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (currComboSel != fromList.getSelectedIndex()) {
                    currComboSel = fromList.getSelectedIndex();
                    setCard(currComboSel == SOURCE_FROM.PROPERTY.ordinal());
                }
            }
        });
        JPanel menuPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
        menuPanel.add(fromList);

        titlePanel.add(menuPanel, BorderLayout.EAST);

        // create complete panel from components
        panel = new JPanel(new BorderLayout());
        panel.add(titlePanel, BorderLayout.NORTH);
        panel.add(cardPanel, BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    }

    public JPanel getPanel() {
        return panel;
    }

    /**
     * A cancelled browse returns null and changes nothing. A chosen path is loaded as CONTENT, and
     * the editor is disabled whether or not the load worked. closeTo positions the dialog.
     */
    private JButton createBrowseButton(Component closeTo) {
        JButton btn = new JButton(ModuleJSON.resources.get("JSON_BROWSE_LABEL"));
        btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // browse and load filename here...
                String s = LisaBrowseForStreamButton.browseFilesystem(
                        true, ModuleJSON.resources.get("JSON_EQUALS_LOAD_DLG_TITLE"), new SimpleFileFilter(new String[] { "json" }, dlgTitle),
                        closeTo, null);
                if (s != null) {
                    populateJSONEditor(s, SOURCE_FROM.CONTENT);
                    jsonEditor.setEnabled(false);
                }
            }
        });
        return btn;
    }

    /**
     * The tooltip key depends on the source. Empty combo text is ignored; otherwise the text is
     * loaded and the editor is disabled.
     */
    private JButton createRefreshButton(final PrefillCombo valueTF, final SOURCE_FROM from) {
        JButton btn = ButtonManager.makeIconButton(ModuleJSON.resources.get(from.equals(SOURCE_FROM.PROPERTY)
                ? "JSON_RELOAD_PROP_TOOLTIP" : "JSON_RELOAD_URL_TOOLTIP"), ModuleJSON.resources.getIcon("JSON_REFRESH_ICON"),
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        if (StrUtil.isEmpty(valueTF.getText())) {
                            return;
                        }
                        populateJSONEditor(valueTF.getText(), from);
                        jsonEditor.setEnabled(false);
                    }
                });
        return btn;
    }

    /**
     * returns false if error occurred
     *
     * @param s the file path, URL or property name to load from
     * @param from the kind of source
     * @return false if an error occurred
     */
    private boolean populateJSONEditor(String s, SOURCE_FROM from) {
        // Empty input counts as a no-op success and leaves the editor as it is.
        if (StrUtil.isEmpty(s)) {
            return true;
        }

        boolean hasError = false;
        try {
            String content = getContent(s, from);
            // Non-empty text must parse as a JSON object or array. A scalar gives a warning and
            // leaves the editor text unchanged, and a parse failure is handled as an IOException
            // below.
            if (StrUtil.isNotEmpty(content)) {
                JsonNode n = JsonLoader.fromString(content);
                if (n.isObject() || n.isArray()) {
                    jsonEditor.setText(content);
                } else {
                    LisaGuiPanel.warningMsg(null, dlgTitle,
                            ModuleJSON.resources.get("NOT_JSON_ARRAY_OBJECT_MSG", s));
                }
            } else if (content != null) {
                // content was empty string
                LisaGuiPanel.infoMsg(null, dlgTitle,
                        ModuleJSON.resources.get("EMPTY_JSON_MSG"));
            }
        } catch (MalformedURLException e1) {
            hasError = true;
            LisaGuiPanel.errorMsg(null, dlgTitle,
                    ModuleJSON.resources.get("BAD_JSON_URL_MSG", s));
        } catch (IOException e1) {
            hasError = true;
            LisaGuiPanel.errorMsg(null, dlgTitle,
                    ModuleJSON.resources.get("LOAD_JSON_ERROR_MSG",
                            from, s, e1.getMessage()));
        } finally {
            // On any caught error the editor is cleared, so text from an earlier source is not
            // left showing.
            if (hasError) {
                jsonEditor.setText("");
            }
        }
        return !hasError;
    }

    /**
     * Returns the raw text for one source. CONTENT and URL first resolve project-relative paths,
     * then expand {{name}} references; PROPERTY looks up the name directly.
     */
    private String getContent(String s, SOURCE_FROM from) throws IOException {
        // returns null if the property is not found, otherwise the contents, even if empty
        TestCaseInfo tci = ctr.getTestCaseInfo();

        String content = "";
        switch (from) {
        case CONTENT:
            s = ProjectManager.convertPropertyStringToPath(s, tci.getProjectRoot());
            s = replaceAllPropertiesWithValues(tci.getTestExec(), s);

            // could throw an IOException, so just let them handle it
            String fileContent = StreamHelp.readFileIntoString(s);
            // A null file read becomes an empty string, so populateJSONEditor reports empty JSON
            // rather than property-not-found.
            content = (fileContent != null ? fileContent : "");
            break;
        case URL:
            s = ProjectManager.convertPropertyStringToPath(s, tci.getProjectRoot());
            s = replaceAllPropertiesWithValues(tci.getTestExec(), s);

            // Lines are joined without separators; JSON text stays valid because JSON strings
            // cannot hold raw line breaks. The reader is closed in finally even when reading
            // fails.
            URL u = new URL(s);
            StringBuilder response = new StringBuilder();
            BufferedReader in = null;
            try {
                in = new BufferedReader(new InputStreamReader(u.openStream()));
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }

            content = response.toString();
            break;
        // Only this case can return null, after showing its own not-found dialog.
        case PROPERTY:
            // make sure this is a reference we can find
            ParameterList pl = getAllVarsList();
            content = getPropertyValue(tci.getTestExec(), pl, s);
            if (content == null) {
                // property name not found
                LisaGuiPanel.errorMsg(null, dlgTitle,
                        ModuleJSON.resources.get("LOAD_JSON_ERROR_PROP_NOTFOUND_MSG",
                                "{{" + s + "}}"));
            }
            break;
        }
        return content;
    }

    /**
     * Collects each distinct name between "{{" and "}}" and replaces every occurrence that has a
     * value. Example: "{{HOME}}/x/{{NAME}}.json" yields {HOME, NAME}. An unterminated "{{" stops
     * the scan, and names without a value stay in place.
     */
    private String replaceAllPropertiesWithValues(TestExec ts, String s) {
        int startVar, endVar;
        SortedSet<String> params = new TreeSet<>();

        startVar = s.indexOf("{{");
        while (startVar >= 0) {
            endVar = s.indexOf("}}", startVar);
            if (endVar > 0) {
                params.add(s.substring(startVar + 2, endVar));
            } else {
                // unterminated property reference
                break;
            }
            startVar = s.indexOf("{{", endVar);
        }

        ParameterList pl = getAllVarsList();

        // get property value (expanded) and replace in the text string we're returning
        for (String param : params) {
            String valueToSubInForParam = getPropertyValue(ts, pl, param);
            if (valueToSubInForParam != null) {
                // The quoting makes braces in the pattern literal, and keeps $ and \ in the value
                // from being read as group references or escapes.
                s = s.replaceAll(Pattern.quote("{{" + param + "}}"),
                        Matcher.quoteReplacement(valueToSubInForParam)); // in case value has $or backslash
            }
        }

        return s;
    }

    /**
     * With an execution, "{{param}}" is parsed against its state, and a result equal to that input
     * is treated as unresolved (null). Without one, the value comes from the parameter list, or
     * null if the name is absent.
     */
    private String getPropertyValue(TestExec ts, ParameterList pl, String param) {
        String value = null;

        if (ts != null) {
            String p = "{{" + param + "}}";
            value = ts.parseInState(p);
            value = (p.equals(value) ? null : value);
        } else if (pl != null) {
            Parameter state = pl.getParameter(param);
            if (state != null) {
                value = state.getValue();
            }
        }

        return value;
    }

    private ParameterList getAllVarsList() {
        return ctr.getTestCaseInfo().getAllStateVariables();
    }

    /**
     * Shows the card for currComboSel and always clears the URL text. For PROPERTY it fills in the
     * step's response property, probes it, and clicks refresh only when a value exists; a missing
     * property still shows getContent's error dialog.
     */
    private void setCard(boolean loadDefaultProp) {
        // swap in selected card panel
        CardLayout cl = (CardLayout)(cardPanel.getLayout());
        cl.show(cardPanel, String.valueOf(currComboSel));

        //reset url value
        urlTF.setText("");

        // if user chose property combo and you want to set default value
        if (loadDefaultProp) {
            String defaultPropName = getStepRespProperty(null);
            propTF.setText(defaultPropName);
            try {
                String s = getContent(defaultPropName, SOURCE_FROM.PROPERTY);
                if (s != null) {
                    viewPropBtn.doClick();
                }
            } catch( IOException e) {
                jsonEditor.setText( "");
            }
        } else {
            jsonEditor.setText("");
        }
    }

    /**
     * Builds a name of the form "lisa.<step>.rsp", using the current step's name when none is
     * given; for example, step "GetUser" gives "lisa.GetUser.rsp".
     */
    private String getStepRespProperty(String name) {
        if (name == null) {
            return "lisa." + ctr.getTestNode().getName() + ".rsp";
        } else {
            return "lisa." + name + ".rsp";
        }
    }

    /**
     * The history is stored in preferences under this class name plus ".url". Releasing Enter or
     * selecting a history item loads the URL by clicking the refresh button.
     */
    private PrefillCombo getPrefillCombo(Container c) {
        PrefillCombo txtCombo = new PrefillCombo(getClass().getName() + ".url", null, LisaPrefs.getLisaPrefsObj(), true, c);
        txtCombo.addKeyListener(new KeyListener() {
            @Override
            public void keyPressed(KeyEvent ee) {

            }

            @Override
            public void keyReleased(KeyEvent e) {
                if (e.getKeyChar() == '\n') {
                    viewUrlBtn.doClick();
                }
            }

            @Override
            public void keyTyped(KeyEvent e) {

            }
        });
        txtCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    viewUrlBtn.doClick();
                }
            }
        });
        return txtCombo;
    }

    /**
     * Built from the current state variable names. As with the URL combo, Enter or an item
     * selection triggers loading through the refresh button.
     */
    private PrefillCombo getPropertyCombo() {
        ParameterList pl = getAllVarsList();
        String[] keys = pl.getKeyArray();
        PrefillCombo propCombo = CEProperty.makePropertyCombo(keys);

        propCombo.addKeyListener(new KeyListener() {
            @Override
            public void keyPressed(KeyEvent e) {

            }

            @Override
            public void keyReleased(KeyEvent e) {
                if (e.getKeyChar() == '\n') {
                    viewPropBtn.doClick();
                }
            }

            @Override
            public void keyTyped(KeyEvent e) {

            }
        });
        propCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    viewPropBtn.doClick();
                }
            }
        });

        return propCombo;
    }
}
