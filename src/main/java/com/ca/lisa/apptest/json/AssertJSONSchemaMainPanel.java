/*
 * Builds a Swing panel where the user picks where a JSON schema or payload (chosen by isSchema)
 * comes from: a browsed file loaded into an editable editor, a URL, or a named property. A source
 * combo drives a CardLayout whose cards are named by enum ordinal, and switching cards clears the
 * URL and property fields and may preload the step's response property. Refresh buttons, the Enter
 * key and combo selections all run populateJSONEditor, which reads text through getContent(source,
 * from), parses it and shows it in the shared editor. save writes the chosen source, URL, property
 * and editor text into the controller's custom parameters, and isEditorValid checks that the
 * chosen source has a value. setCard uses both combos and both refresh buttons, so the constructor
 * must build every card before any card switch.
 */
package com.ca.lisa.apptest.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.fge.jackson.JsonLoader;
import com.itko.lisa.annotations.NonNls;
import com.itko.lisa.core.ModuleLegacy;
import com.itko.lisa.editor.CEProperty;
import com.itko.lisa.editor.JSONEditor;
import com.itko.lisa.editor.TestCaseInfo;
import com.itko.lisa.gui.ButtonManager;
import com.itko.lisa.gui.GuiMenuBar;
import com.itko.lisa.gui.LisaGuiPanel;
import com.itko.lisa.gui.LisaPrefs;
import com.itko.lisa.utils.LisaBrowseForStreamButton;
import com.itko.util.Parameter;
import com.itko.util.SimpleFileFilter;
import com.itko.util.StrUtil;
import com.itko.util.StreamHelp;
import com.itko.util.swing.PrefillCombo;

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
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * One instance drives one JSON source, either the schema or the payload, and it shares the editor
 * and controller passed to its constructor.
 */
public class AssertJSONSchemaMainPanel {
    @NonNls
    public static final String copyrightNotice = "Copyright 2014 Example Corp.  All rights reserved";
    @NonNls
    public static final String CLASS = AssertJSONSchemaMainPanel.class.getName();
    private AssertJSONSchemaController ctr;
    private JPanel panel;
    private JComboBox<String> actionList;
    private JPanel cards;
    private PrefillCombo urlTF;
    private JButton viewUrlBtn;
    private PrefillCombo propTF;
    private JButton viewPropBtn;
    /**
     * Index of the chosen source, always a SOURCE_FROM ordinal. getFrom maps it back to the enum,
     * and the combo listener compares against it to detect a real change.
     */
    private int currComboSel;
    /**
     * Shared editor that shows the loaded JSON. It stays editable for CONTENT and is locked after
     * a URL or property refresh.
     */
    private JSONEditor jEditor;
    /**
     * Selects the schema or payload parameter tags and message keys in every save and message
     * call.
     */
    private boolean isSchema;
    /**
     * Supplies the variable list used for property keys, for property expansion and for property
     * lookup without a test execution.
     */
    private AssertJSONSchemaEditor edt;

    /**
     * Title for every message dialog, also used as the description of the json file filter.
     */
    private static final String dlgTitle = ModuleJSON.resources.get("JSON_SCHEMA_DLG_TITLE");

    /**
     * Intialize
     *
     * @param ctr AssertJSONSchemaController controller.
     */
    public AssertJSONSchemaMainPanel( String title, JSONEditor jEditor, AssertJSONSchemaController ctr, AssertJSONSchemaEditor edt, boolean isSchema ) {
        this.ctr = ctr;
        this.isSchema = isSchema;
        this.jEditor = jEditor;
        this.edt = edt;

        // Matches the combo, which selects item 0 when it is built from a non-empty array.
        currComboSel = 0;

        // One card and one combo item per enum constant, each stored at its ordinal, so the combo
        // index, the card name and the ordinal always agree.
        int size = AssertJSONSchema.SOURCE_FROM.values().length;
        cards = new JPanel( new CardLayout() );
        JPanel[] card = new JPanel[size];
        String[] fromItems = new String[size];

        for (AssertJSONSchema.SOURCE_FROM from : AssertJSONSchema.SOURCE_FROM.values()) {

            int idx = from.ordinal();
            card[idx] = new JPanel( new BorderLayout( ) );

            switch (from) {
                case CONTENT:
                    // The file card has no text field: the browse button reads the chosen file
                    // straight into the editor.
                    JPanel filePnl = new JPanel( new FlowLayout( FlowLayout.LEFT, 2, 0 ) );
                    JLabel contentLabel = new JLabel(ModuleJSON.resources.get("JSON_FILE_PATH_LABEL"), SwingConstants.RIGHT);
                    filePnl.add( contentLabel );
                    filePnl.add( createBrowseButton( contentLabel ) );

                    card[idx].add( filePnl, BorderLayout.WEST );
                    break;
                case URL:
                    JLabel urlLabel = new JLabel(ModuleJSON.resources.get("JSON_URL_PATH_LABEL"), SwingConstants.RIGHT);
                    urlTF = getPrefillCombo( card[idx], urlLabel );
                    viewUrlBtn = createRefreshButton( urlTF, from );
                    // The URL refresh stays disabled until text is typed or set through setUrl.
                    viewUrlBtn.setEnabled( false );
                    addViewButtonEvent( urlTF, viewUrlBtn );

                    card[idx].add( urlLabel, BorderLayout.WEST );
                    card[idx].add( urlTF.getComponent(), BorderLayout.CENTER );
                    card[idx].add( viewUrlBtn, BorderLayout.EAST );
                    break;
                case PROPERTY:
                    propTF = getPropertyCombo();
                    viewPropBtn = createRefreshButton( propTF, from );
                    // Enabled only if the new property combo already shows text.
                    viewPropBtn.setEnabled( StrUtil.isNotEmpty( propTF.getText() ) );
                    addViewButtonEvent( propTF, viewPropBtn );

                    card[idx].add(new JLabel(ModuleJSON.resources.get("JSON_PROP_NAME_LABEL"), SwingConstants.RIGHT), BorderLayout.WEST );
                    card[idx].add( propTF.getComponent(), BorderLayout.CENTER );
                    card[idx].add( viewPropBtn, BorderLayout.EAST );
                    break;
            }

            //describe combo box items
            fromItems[idx] = from.getDescription();

            // The card name is the ordinal as a string, for example "1" for the constant with
            // ordinal 1, and setCard shows cards by the same string.
            cards.add( card[idx], String.valueOf( idx ) );
        }

        actionList = new JComboBox<>(fromItems);
        actionList.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                // setFrom sets currComboSel before calling setSelectedIndex, so this check skips
                // the programmatic change and setCard is not run twice.
                if (currComboSel != actionList.getSelectedIndex()) {
                    currComboSel = actionList.getSelectedIndex();
                    // A default property is loaded only when the user switches to the PROPERTY
                    // source.
                    setCard( currComboSel == AssertJSONSchema.SOURCE_FROM.PROPERTY.ordinal() );
                }
            }
        } );

        panel = new JPanel( new BorderLayout() );
        JPanel titlePnl = new JPanel( new BorderLayout() );
        JLabel titleLabel = new JLabel(ModuleJSON.resources.get("JSON_SCHEMA_BOLD_STYLE", title));
        titlePnl.add(titleLabel, BorderLayout.WEST);
        JPanel menuPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT, 2, 0 ) );
        menuPanel.add( actionList );
        titlePnl.add(menuPanel, BorderLayout.EAST);

        panel.add(titlePnl, BorderLayout.NORTH);
        panel.add( cards, BorderLayout.CENTER );

        panel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));

    }

    /**
     * get step's response property.
     *
     * @return String name
     */
    private String getStepRespProperty(String name) {
        // For example, a step named Step1 gives "lisa.Step1.rsp". A null name uses the name of the
        // controller's current test node.
        if(name == null)
            return "lisa." + ctr.getTestNode().getName() + ".rsp";
        else
            return "lisa." + name + ".rsp";
    }

    /**
     * switch card
     * @param loadDefaultProp load default property or not
     */
    private void setCard( boolean loadDefaultProp ) {
        // Shows the card for currComboSel, then resets both value fields so nothing carries over
        // from the previous source.
        CardLayout cl = ( CardLayout ) ( cards.getLayout() );
        cl.show( cards, String.valueOf( currComboSel ) );

        urlTF.setText( "" );
        viewUrlBtn.setEnabled( false );

        // When loadDefaultProp is false the property field is cleared and the editor is emptied.
        String defaultPropName = ( loadDefaultProp ? getValidDefaultPropName() : "" );

        propTF.setText( defaultPropName );
        if( !defaultPropName.isEmpty() ) {
            savePropParameter( defaultPropName );
            // doClick fires no action on a disabled button, so the button is enabled before the
            // click that loads the property into the editor.
            viewPropBtn.setEnabled( true );
            viewPropBtn.doClick();
        }
        else {
            viewPropBtn.setEnabled( false );
            jEditor.setText("");
        }
    }

    /**
     * Returns the step's response property name only when its value parses as JSON. A parse
     * failure throws IOException and yields "". If getContent returns null, the name is returned
     * without parsing.
     */
    private String getValidDefaultPropName() {
        String defaultPropName = getStepRespProperty( null );
        try {
            //try to ensure that the property loads as valid json, before setting the default
            String content = getContent( defaultPropName, AssertJSONSchema.SOURCE_FROM.PROPERTY );
            if( content != null )
                JsonLoader.fromString( content );
        } catch ( IOException ex ) {
            defaultPropName = "";
        }
        return defaultPropName;
    }

    /**
     *
     * @param c parent container
     * @param closeTo component to position in screen
     * @return PrefillCombo
     */
    private PrefillCombo getPrefillCombo(Container c, final Component closeTo) {
        // Every instance builds this key from the same class name, so the schema and payload URL
        // combos share one key.
        final PrefillCombo txtCombo = new PrefillCombo( getClass().getName() + ".url", null, LisaPrefs.getLisaPrefsObj(), true, c );

        txtCombo.addKeyListener(new KeyListener() {
            public void keyTyped( KeyEvent e ) {}

            public void keyPressed( KeyEvent e ) {}

            public void keyReleased( KeyEvent e ){
                // Enter reloads the URL through the refresh button, which does nothing while that
                // button is disabled.
                if( e.getKeyChar() == '\n' ){
                    viewUrlBtn.doClick();
                }
            }
        } );

        txtCombo.addItemListener(new ItemListener() {
            public void itemStateChanged( ItemEvent e ) {
                // Item events fire for both deselection and selection, and only selection triggers
                // a reload.
                if( e.getStateChange () == ItemEvent.SELECTED ) {
                    viewUrlBtn.doClick();
                }
            }
        } );

        // Extra combo action: the path picked in the filesystem browser goes into the URL field
        // and is loaded at once through the URL source.
        txtCombo.addAction(ModuleLegacy.resources.get("qsp.new.nxws.test.browse.fs"), GuiMenuBar.urlIcon, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String selected = LisaBrowseForStreamButton.browseFilesystem(true, ModuleJSON.resources.get("JSON_SCHEMA_LOAD_DLG_TITLE"), null, new SimpleFileFilter(new String[]{"json"}, dlgTitle), closeTo, null, true );
                if (selected != null) {
                    txtCombo.setText(selected);
                    viewUrlBtn.doClick();
                }
            }
        });

        return txtCombo;
    }

    /**
     * create the property name combo
     *
     * @return PrefillCombo
     */
    private PrefillCombo getPropertyCombo() {

        // The keys are not sorted here; stepNameChanged later replaces them with a sorted copy.
        String[] keys = edt.getAllVarsList().getKeyArray();
        PrefillCombo propCombo = CEProperty.makePropertyCombo( keys );

        propCombo.addKeyListener(new KeyListener() {
            public void keyTyped( KeyEvent e ) {}

            public void keyPressed( KeyEvent e ) {}

            public void keyReleased( KeyEvent e ){
                // As with the URL combo, Enter and a selected item reload through the property
                // refresh button.
                if( e.getKeyChar() == '\n' ){
                    viewPropBtn.doClick();
                }
            }
        } );

        propCombo.addItemListener(new ItemListener() {
            public void itemStateChanged( ItemEvent e ) {
                if( e.getStateChange () == ItemEvent.SELECTED ) {
                    viewPropBtn.doClick();
                }
            }
        } );

        return propCombo;
    }

    /**
     * create a browse JButton to choose file
     *
     * @param closeTo component to position in screen
     * @return JButton
     */
    private JButton createBrowseButton(final Component closeTo) {
        // The chosen file goes through the CONTENT branch of getContent, which expands properties
        // in the path before reading it.
        JButton btn = new JButton(ModuleJSON.resources.get("JSON_BROWSE_LABEL"));
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String selected = LisaBrowseForStreamButton.browseFilesystem( true, ModuleJSON.resources.get("JSON_SCHEMA_LOAD_DLG_TITLE"), new SimpleFileFilter(new String[]{"json"}, dlgTitle), closeTo, null );
                if( selected != null ) {
                    populateJSONEditor( selected, AssertJSONSchema.SOURCE_FROM.CONTENT );
                    // The editor is enabled even when the load failed or the file was empty, so
                    // the user can still type content.
                    jEditor.setEnabled( true );
                }
            }
        });

        return btn;
    }

    /**
     * create a refresh JButton that reloads the content from the combo's value
     *
     * @param valueTF combo holding the URL or property name
     * @param from source of json content
     * @return JButton
     */
    @SuppressWarnings( "SameParameterValue" )
    private JButton createRefreshButton( final PrefillCombo valueTF, final AssertJSONSchema.SOURCE_FROM from ) {
        // The tooltip text depends on the source. Only PROPERTY uses the property tooltip; any
        // other source gets the URL tooltip.
        JButton btn = ButtonManager.makeIconButton(
                ModuleJSON.resources.get(from.equals( AssertJSONSchema.SOURCE_FROM.PROPERTY ) ? "JSON_RELOAD_PROP_TOOLTIP" : "JSON_RELOAD_URL_TOOLTIP"),
                ModuleJSON.resources.getIcon("JSON_REFRESH_ICON"),
                new ActionListener() {
                    public void actionPerformed(ActionEvent actionEvent) {
                        // An empty combo loads nothing and leaves the editor state unchanged.
                        if( StrUtil.isEmpty( valueTF.getText()) ) return;

                        populateJSONEditor(  valueTF.getText(), from );
                        // Runs after populateJSONEditor, so the editor ends up locked whether or
                        // not the load worked.
                        jEditor.setEnabled( false );
                    }
            });

        return btn;
    }


    /**
     * Keeps a refresh button's enabled state in step with its combo as the user types or picks an
     * item.
     */
    private void addViewButtonEvent( final PrefillCombo comboTF, final JButton btn ) {
        comboTF.addKeyListener(new KeyListener() {
            public void keyTyped( KeyEvent e ) {
                int code = e.getKeyChar();
                // keyTyped judges by the typed character itself, since the combo text may not
                // include it yet. A printable ASCII code from 32 to 126 enables the button; any
                // other key, such as backspace (code 8), enables it only if the text is not empty.
                boolean isPrintableAscii = ( code > 31 && code < 127 );
                btn.setEnabled( isPrintableAscii || StrUtil.isNotEmpty( comboTF.getText() ) );
            }

            public void keyPressed( KeyEvent e ) {}

            public void keyReleased( KeyEvent e ){}
         } );

        comboTF.addItemListener(new ItemListener() {
            public void itemStateChanged( ItemEvent e ) {
                if( e.getStateChange () == ItemEvent.SELECTED ) {
                    // A picked item enables the button only if the resulting text is not empty.
                    btn.setEnabled( StrUtil.isNotEmpty( comboTF.getText() ) );
                }
            }
        } );
    }

    /**
     *  popup json schema content
     *
     *  @param source path of sourced json schema
     * @return true if load content into editor correctly
     */
    private boolean populateJSONEditor( String source, AssertJSONSchema.SOURCE_FROM from ) {
        // An empty source loads nothing and counts as success.
        if( StrUtil.isEmpty( source ) ) return true;

        boolean hasError = false;

        try {
            String content = getContent( source, from );
            if( StrUtil.isNotEmpty( content ) ) {
                JsonNode node = JsonLoader.fromString( content );
                // Only an object or an array is accepted: a scalar such as 42 parses, but it only
                // raises a warning and leaves the editor unchanged.
                if (!node.isObject() && !node.isArray()) {
                    LisaGuiPanel.warningMsg(null, dlgTitle, ModuleJSON.resources.get("NOT_JSON_ARRAY_OBJECT_MSG", source ));
                } else {
                    jEditor.setText(content);
                    jEditor.setEnabled( from.equals( AssertJSONSchema.SOURCE_FROM.CONTENT ) );
                }
            }
            else if( content != null )
                LisaGuiPanel.infoMsg(null, dlgTitle, ModuleJSON.resources.get(isSchema ? "EMPTY_JSON_SCHEMA_MSG" : "EMPTY_JSON_PAYLOAD_MSG"));
        }
        catch ( MalformedURLException ex) {
            // MalformedURLException is a subclass of IOException, so it is caught first to give
            // the URL-specific message.
            hasError = true;
            LisaGuiPanel.errorMsg(null, dlgTitle, ModuleJSON.resources.get("BAD_JSON_SCHEMA_URL_MSG", source)  );
        }
        catch ( IOException ex ) {
            hasError = true;
            LisaGuiPanel.errorMsg( null, dlgTitle, ModuleJSON.resources.get("LOAD_JSON_ERROR_MSG", from, source, ex.getMessage()));
        }
        finally {
            // On any error the editor is cleared so it does not keep stale content from an earlier
            // load.
            if( hasError )
                jEditor.setText("");
        }

        return !hasError;
    }


    /**
     * @param source source of json content
     * @param from source of json content
     * @return  content of json
     * @throws IOException source cannot read correctly
     */
    public String getContent( String source, AssertJSONSchema.SOURCE_FROM from ) throws IOException {
        // Expands properties in the source for CONTENT and URL, then reads the text. It returns ""
        // when nothing is found and null only for a property that the test execution cannot
        // resolve.
        TestCaseInfo tci = ctr.getTestCaseInfo();
        String content = "";
        switch (from) {
            case CONTENT:
                source = AssertJSONSchema.convertProperty(tci.getTestExec(), tci.getProjectRoot(), edt.getAllVarsList(), source);
                String fileContent = StreamHelp.readFileIntoString(source);
                // A null read result is turned into "" so callers see empty content, not null.
                content = ( fileContent != null ? fileContent : "" );
                break;

            case URL:
                source = AssertJSONSchema.convertProperty(tci.getTestExec(), tci.getProjectRoot(), edt.getAllVarsList(), source);
                // new URL throws MalformedURLException for an unparsable string, such as an empty
                // one.
                URL u = new URL( source );
                BufferedReader in = new BufferedReader( new InputStreamReader( u.openStream() ) );
                StringBuilder response = new StringBuilder();
                String inputLine;
                try {
                    // Lines are joined without separators, so "{" and "\"a\":1}" on two lines
                    // become "{\"a\":1}". JSON is still valid unless a string literal spans lines.
                    while ( (inputLine = in.readLine()) != null )
                        response.append( inputLine );
                }
                finally {
                    // The reader is closed in finally, so it closes even when reading fails
                    // partway.
                    in.close();
                }

                content = response.toString();
                break;

            case PROPERTY:
                // For example, the source lisa.Step1.rsp becomes {{lisa.Step1.rsp}}. An unchanged
                // result means the property did not resolve, so content becomes null and an error
                // is shown.
                String param = "{{" + source + "}}";
                if( ctr.getTestCaseInfo().getTestExec() != null ) {
                    String val = ctr.getTestCaseInfo().getTestExec().parseInState( param );
                    if( param.equals( val ) ) {
                        content = null;
                        LisaGuiPanel.errorMsg( null, dlgTitle, ModuleJSON.resources.get("LOAD_JSON_ERROR_PROP_NOTFOUND_MSG", param) );
                    }
                    else if( val != null )
                        content = val;
                } else {
                    // Without a test execution the name is looked up in the editor's variable
                    // list; a missing entry or a null value leaves content as "".
                    Parameter state = edt.getAllVarsList().getParameter( source );
                    if( state != null && state.getValue() != null )
                        content = state.getValue();
                }
                break;
        }
        return content;
    }

    /**
     * save property to parameter
     *
     * @param value JSON schema property
     */
    private void savePropParameter( String value ) {
        //save json schema property string
        final String propTag = isSchema ? "schemaProp" : "payloadProp";
        final String propDesc = isSchema ? "JSON_SCHEMA_PROP_DESC" : "JSON_PAYLOAD_PROP_DESC";

        // Create-or-update: a new Parameter is added only the first time, and later calls just
        // replace its value. save uses the same pattern for every tag.
        Parameter p = ctr.getCustomParameters().getParameter( propTag );
        if( p == null ) {
            p = new Parameter( ModuleJSON.resources.get( propDesc ), propTag, value, String.class );
            ctr.getCustomParameters().addParameter( p );
        }
        else
            p.setValue( value );
    }
    /**
     * Save all properties. Called on OK.
     */
    public void save() {

        // Tags and description keys differ only by the schema or payload prefix, so both panels
        // can save into the same custom parameters.
        final String fromTag = isSchema ? "schemaFrom" : "payloadFrom";
        final String fromDesc = isSchema ? "JSON_SCHEMA_FROM_DESC" : "JSON_PAYLOAD_FROM_DESC";
        final String urlTag = isSchema ? "schemaUrl" : "payloadUrl";
        final String urlDesc = isSchema ? "JSON_SCHEMA_URL_DESC" : "JSON_PAYLOAD_URL_DESC";
        final String contentTag = isSchema ? "schemaContent" : "payloadContent";
        final String contentDesc = isSchema ? "JSON_SCHEMA_CONTENT_DESC" : "JSON_PAYLOAD_CONTENT_DESC";

        //save source selection
        AssertJSONSchema.SOURCE_FROM from = getFrom();
        // The chosen source is stored as the enum constant's toString value.
        Parameter fromParam = ctr.getCustomParameters().getParameter( fromTag );
        if( fromParam == null ) {
            fromParam = new Parameter( ModuleJSON.resources.get( fromDesc ), fromTag, from.toString(), String.class );
            ctr.getCustomParameters().addParameter( fromParam );
        }
        else
            fromParam.setValue( from.toString() );

        //save url string
        String url = getUrl();
        Parameter urlParam = ctr.getCustomParameters().getParameter( urlTag );
        if( urlParam == null ) {
            urlParam = new Parameter( ModuleJSON.resources.get( urlDesc ), urlTag, url, String.class );
            ctr.getCustomParameters().addParameter( urlParam );
        }
        else
            urlParam.setValue( url );


        // The property name is saved whatever the chosen source, as is the URL above.
        savePropParameter( getProperty() );

        //save json schema content string
        String content = ( from.equals( AssertJSONSchema.SOURCE_FROM.CONTENT ) ?
                jEditor.getText() : "" );

        Parameter contentParam = ctr.getCustomParameters().getParameter( contentTag );
        if( contentParam == null ) {
            contentParam = new Parameter( ModuleJSON.resources.get( contentDesc ), contentTag, content, String.class);
            ctr.getCustomParameters().addParameter( contentParam );
        }
        else
            contentParam.setValue( content );
    }

    /**
     * check if editor content is valid or not.
     *
     * @return null if content is ok, otherwise, return error message.
     */
    @SuppressWarnings("StringConcatenationMissingWhitespace")
    public String isEditorValid() {
        // Returns null when the chosen source has a value, otherwise the message for the missing
        // schema or payload input.
        AssertJSONSchema.SOURCE_FROM from = getFrom();

        switch (from) {
            case CONTENT:
                String content = jEditor.getText();
                // Any text starting with "{}" counts as no content, as does an empty editor.
                if( StrUtil.isEmpty( content ) || content.startsWith( "{}" ) ) {
                    return ModuleJSON.resources.get(isSchema ? "NO_SCHEMA_CONTENT_MSG" : "NO_PAYLOAD_CONTENT_MSG");
                }
                break;

            case URL:
                if ( StrUtil.isEmpty( getUrl() ) ) {
                    return ModuleJSON.resources.get(isSchema ? "NO_SCHEMA_URL_MSG" : "NO_PAYLOAD_URL_MSG");
                }
                break;

            case PROPERTY:
                if ( StrUtil.isEmpty( getProperty() ) ) {
                    return ModuleJSON.resources.get(isSchema ? "NO_SCHEMA_PROPERTY_MSG" : "NO_PAYLOAD_PROPERTY_MSG");
                }
                break;
        }

        return null;
    }


    //----- getters and setters -----/


    public JPanel getPanel() {
        return panel;
    }

    public AssertJSONSchema.SOURCE_FROM getFrom() {
        // Indexing values() works because currComboSel is always set from an ordinal or a combo
        // index.
        return AssertJSONSchema.SOURCE_FROM.values()[currComboSel];
    }

    public void setFrom(AssertJSONSchema.SOURCE_FROM from) {
        // currComboSel is set before the combo changes so its listener skips the call.
        // setCard(false) then clears the URL and property, so setFrom must run before setUrl or
        // setProperty.
        currComboSel = from.ordinal();
        actionList.setSelectedIndex( currComboSel );
        setCard( false );
    }

    public String getUrl() {
        return urlTF.getText();
    }

    public void setUrl(String url) {
        urlTF.setText(url);
        // A non-empty URL enables the refresh button and loads the URL into the editor at once.
        viewUrlBtn.setEnabled( StrUtil.isNotEmpty( url ) );
        if( StrUtil.isNotEmpty( url ) )
            viewUrlBtn.doClick();
    }

    public String getProperty() {
        return propTF.getText();
    }

    public void setProperty(String prop) {

        // An empty value falls back to the step's response property, but only if that property's
        // value parses as JSON.
        if (StrUtil.isEmpty(prop)) {
            String defaultPropName = getValidDefaultPropName();
            if (!defaultPropName.isEmpty()) {
                prop = defaultPropName;
                savePropParameter( prop );
                propTF.setText( prop );
                // A click on a disabled button fires no action, and setFrom has disabled it.
                viewPropBtn.setEnabled( true );
                viewPropBtn.doClick();
            }
            else
                propTF.setText( prop );
        }
        else
            propTF.setText( prop );

        // The button ends up enabled exactly when the final property is not empty.
        viewPropBtn.setEnabled( !StrUtil.isEmpty( prop ) );
    }

    /**
     * step name has been changed to reflect the property name
     *
     * @param oldName old step name
     * @param newName new step name
     */
    public void stepNameChanged( String oldName, String newName ) {
        //update property name if the step has been renamed
        if( getFrom().equals( AssertJSONSchema.SOURCE_FROM.PROPERTY ) )
            setProperty( getStepRespProperty( newName ) );

        // Sorts and reloads the property keys from the variable list on every call.
        String[] keys = edt.getAllVarsList().getKeyArray();
        Arrays.sort( keys );
        propTF.setStaticList( keys );
    }

    /**
     * @return content of json
     * @throws IOException cannot read correctly
     */
    public String getContent() throws IOException {
        // CONTENT returns the editor text. URL and PROPERTY re-read the source, show an error and
        // rethrow on IOException. An empty property returns "", and an unresolved one returns
        // null.
        String content = "";
        AssertJSONSchema.SOURCE_FROM from = getFrom();

        switch( from ) {
            case CONTENT:
                content = jEditor.getText();
                break;
            case URL:
                String url = getUrl();
                try {
                    content = getContent( url, from );
                } catch ( IOException ex ) {
                    LisaGuiPanel.errorMsg(null, dlgTitle, ModuleJSON.resources.get("LOAD_JSON_ERROR_MSG", from, url, ex.getMessage()));
                    // The error is shown here and rethrown, so callers get the exception after the
                    // user has seen it.
                    throw ex;
                }
                break;
            case PROPERTY:
                String prop = getProperty();
                // An empty property name is not looked up, so content stays "" instead of a lookup
                // of "{{}}".
                if( StrUtil.isNotEmpty( prop ) ) {
                    try {
                        content = getContent( prop, from );
                    } catch ( IOException ex ) {
                        LisaGuiPanel.errorMsg(null, dlgTitle, ModuleJSON.resources.get("LOAD_JSON_ERROR_MSG", from, prop, ex.getMessage()));
                        throw ex;
                    }
                }
                break;
        }
        return content;
    }

}
