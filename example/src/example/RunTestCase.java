/*
 * Reads an XML test case and acts as a small host for the companion, filter and assertion classes
 * it names, either running them against each step's stored response or building and showing their
 * editors. The constructor parses the file and builds a TestCase rooted at the file's directory,
 * with a TestExec over it. Both run() and openEditors() walk that same document, create each
 * element's class from its type attribute and let it initialize from its own element. Each step's
 * response is put into exec state before the filters and assertions read it, and run() leaves
 * every assertion's outcome in two ordered maps that callers inspect afterwards.
 */
package example;

import com.ca.lisa.apptest.json.ModuleJSON;
import com.itko.lisa.editor.CompanionController;
import com.itko.lisa.editor.Controller;
import com.itko.lisa.editor.CustomEditor;
import com.itko.lisa.editor.DefaultAssertController;
import com.itko.lisa.editor.SimpleCompanionEditor;
import com.itko.lisa.editor.TestCaseInfo;
import com.itko.lisa.test.Assertion;
import com.itko.lisa.test.FilterBaseImpl;
import com.itko.lisa.test.SimpleCompanion;
import com.itko.lisa.test.TestCase;
import com.itko.lisa.test.TestExec;
import com.itko.lisa.test.TestNode;
import com.itko.util.Parameter;
import com.itko.util.ParameterList;
import com.itko.util.StreamHelp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Plays the host's part on a test case file: runs its companions, filters and assertions on each
 * step's response, or, with --edit, opens their editors.
 * <p>
 * The file holds Companion elements and Node elements (name, response file) with Filter and
 * Assertion elements (name, assertTrue). Each element's type attribute is its class, and its
 * children are the parameters its initialize(Element) reads.
 */
public class RunTestCase {
    /**
     * Its project root is the directory that holds the test case file, and loadResponse resolves
     * each step's response path against it.
     */
    public final TestCase testCase;
    /**
     * One execution context shared by every element: it holds the loaded step responses and
     * whatever filters write into state.
     */
    public final TestExec exec;
    /** Each assertion by name, with its last result. */
    public final Map<String, Assertion> assertions = new LinkedHashMap<String, Assertion>();
    /**
     * Outcome of each assertion's check, keyed by name; a repeated name replaces the earlier value
     * but keeps its first position, since LinkedHashMap keeps the order of first insertion.
     */
    public final Map<String, Boolean> results = new LinkedHashMap<String, Boolean>();
    /**
     * Document element of the test case; run() and openEditors() both re-read it, so neither
     * changes the document.
     */
    private final Element root;

    /**
     * The file must be well-formed XML; parsing happens before the TestCase and TestExec are
     * built.
     */
    public RunTestCase(File file) throws Exception {
        // The instance is discarded at once, so only the side effects of its construction matter
        // here.
        new ModuleJSON();
        root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        // getAbsoluteFile comes first so that a bare name such as "t.xml" still has a parent
        // directory instead of a null one.
        testCase = new TestCase(file.getAbsoluteFile().getParent());
        exec = new TestExec(testCase);
    }

    public static void main(String[] args) throws Exception {
        // The file is always the last argument, and "--edit" counts only when it comes first and
        // is followed by at least one more argument; ["--edit", "t.xml"] edits, while ["--edit"]
        // alone runs a file named "--edit".
        boolean edit = args.length > 1 && "--edit".equals(args[0]);
        RunTestCase host = new RunTestCase(new File(args[args.length - 1]));
        if (edit) {
            // The editors are built on the calling thread, and only the window is handed to the
            // Swing event thread.
            host.showEditors(host.openEditors());
        } else {
            host.run();
        }
    }

    /**
     * Only direct children with an exactly matching tag are returned, in document order; text and
     * comment nodes and deeper descendants are skipped.
     */
    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(n.getNodeName())) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /**
     * The cast is unchecked, so a class of the wrong kind fails with ClassCastException at the
     * caller's assignment. The class needs an accessible no-argument constructor.
     */
    private static <T> T create(String className) throws Exception {
        return (T) Class.forName(className).newInstance();
    }

    /**
     * Keeps each step's response as state lisa.&lt;node&gt;.rsp.
     */
    private void loadResponse(Element node) throws Exception {
        // The response attribute is read as a path relative to the project root.
        String file = new File(testCase.getProjectRoot(), node.getAttribute("response")).getPath();
        // A step named S is stored under lisa.S.rsp, the key that the tests read back and that
        // assertions in the same step can name.
        exec.setStateValue("lisa." + node.getAttribute("name") + ".rsp", StreamHelp.readFileIntoString(file));
    }

    /**
     * Starts the companions, then on each step runs its filters and its assertions.
     */
    public void run() throws Exception {
        // Every companion is created, registered and started before the first step, so startTest
        // runs before any response is in state.
        for (Element e : children(root, "Companion")) {
            SimpleCompanion companion = create(e.getAttribute("type"));
            companion.initialize(e);
            // Registration happens before startTest, and the closing loop walks this same list, so
            // each started companion also gets endTest.
            testCase.getCompanions().add(companion);
            companion.startTest(exec);
        }
        for (Element node : children(root, "Node")) {
            String name = node.getAttribute("name");
            // The current node is set before the response and filters, so anything reading it
            // during this step sees this step's name.
            exec.setCurrentNodeName(name);
            loadResponse(node);
            for (Element e : children(node, "Filter")) {
                FilterBaseImpl filter = create(e.getAttribute("type"));
                filter.initialize(e);
                // The filter runs after the response is in state, and its outputs land in exec
                // state under the property names given in its parameters.
                filter.subPostFilter(exec);
                for (Parameter p : filter.getParameters()) {
                    // Only parameters typed as property names, required or optional, name state
                    // keys the filter writes. Each non-empty one is printed with the value that is
                    // now in state.
                    boolean isProperty = TestExec.PROPERTY_PARAM_TYPE.equals(p.getType()) || TestExec.PROPERTY_PARAM_TYPE_OPT.equals(p.getType());
                    if (isProperty && !p.getValue().isEmpty()) {
                        System.out.println("[" + name + "] " + filter.getTypeName() + " set " + p.getValue() + " = " + exec.getStateValue(p.getValue()));
                    }
                }
            }
            for (Element e : children(node, "Assertion")) {
                Assertion assertion = create(e.getAttribute("type"));
                assertion.setName(e.getAttribute("name"));
                // assertTrue is on unless the attribute is exactly "false"; a missing attribute
                // (getAttribute gives "") or "FALSE" both leave it on.
                assertion.setAssertTrue(!"false".equals(e.getAttribute("assertTrue")));
                // Name and assertTrue are set before initialize reads the element's parameters.
                assertion.initialize(e);
                boolean result = assertion.check(exec, exec.getNodeResponse(name));
                assertions.put(assertion.getName(), assertion);
                results.put(assertion.getName(), result);
                // "(fires)" is added when the result equals isAssertTrue, for example when check
                // returns true with assertTrue on. Any fail detail follows on its own indented
                // line.
                System.out.println("[" + name + "] " + assertion.getTypeName() + " " + assertion.getName() + ": " + result
                        + (result == assertion.isAssertTrue() ? " (fires)" : "")
                        + (assertion.getFailDetail() == null ? "" : "\n    " + assertion.getFailDetail()));
            }
        }
        // endTest runs once all steps are done, in the order the companions were registered.
        for (Object companion : testCase.getCompanions()) {
            ((SimpleCompanion) companion).endTest(exec);
        }
    }

    /**
     * Creates for each element the controller and the editor its annotation names, given the
     * element's parameters, the test case info and the step, and displays the editors.
     */
    public List<CustomEditor> openEditors() throws Exception {
        // One TestCaseInfo is shared by all controllers, and companion controllers are added to
        // its companions list as they are built.
        TestCaseInfo info = new TestCaseInfo(exec, testCase.getProjectRoot());
        // All responses are loaded before any editor is built, so every editor, including the
        // companions' editors built first, can see any step's response in state.
        for (Element node : children(root, "Node")) {
            loadResponse(node);
        }
        List<CustomEditor> editors = new ArrayList<CustomEditor>();
        for (Element e : children(root, "Companion")) {
            // The type must carry this annotation, because its controller() and editor() name the
            // classes built below; without it the annotation is null.
            com.itko.lisa.annotations.Companion a = Class.forName(e.getAttribute("type")).getAnnotation(com.itko.lisa.annotations.Companion.class);
            SimpleCompanion companion = create(e.getAttribute("type"));
            companion.initialize(e);
            CompanionController ctr = create(a.controller());
            // Companion controllers get a null step because they belong to the whole test case,
            // while filter and assertion controllers get their step's TestNode.
            ctr.setup(e.getAttribute("type"), companion.getTypeName(), companion.getParameters(), info, null);
            info.companions.add(ctr);
            SimpleCompanionEditor editor = create(a.editor());
            editor.setCompanionInfo(info, ctr);
            editors.add(join(ctr, editor));
        }
        for (Element node : children(root, "Node")) {
            // One TestNode per step, shared by the controllers of that step's filters and
            // assertions.
            TestNode step = new TestNode(node.getAttribute("name"));
            for (Element e : children(node, "Filter")) {
                com.itko.lisa.annotations.Filter a = Class.forName(e.getAttribute("type")).getAnnotation(com.itko.lisa.annotations.Filter.class);
                FilterBaseImpl filter = create(e.getAttribute("type"));
                filter.initialize(e);
                Controller ctr = create(a.controller());
                ctr.setup(e.getAttribute("type"), filter.getTypeName(), filter.getParameters(), info, step);
                CustomEditor editor = create(a.editor());
                editor.setController(ctr);
                editors.add(join(ctr, editor));
            }
            for (Element e : children(node, "Assertion")) {
                com.itko.lisa.annotations.Assertion a = Class.forName(e.getAttribute("type")).getAnnotation(com.itko.lisa.annotations.Assertion.class);
                Assertion assertion = create(e.getAttribute("type"));
                assertion.initialize(e);
                DefaultAssertController ctr = create(a.controller());
                // Assertion controllers are set up with the element's name attribute and the
                // custom parameters, and assertTrue is set on the controller from the attribute.
                ctr.setup(e.getAttribute("type"), e.getAttribute("name"), assertion.getCustomParameters(), info, step);
                ctr.setAssertTrue(!"false".equals(e.getAttribute("assertTrue")));
                CustomEditor editor = create(a.editor());
                editor.setController(ctr);
                editors.add(join(ctr, editor));
            }
        }
        // Editors come in document order, companions first and then each step's filters followed
        // by its assertions, which is why callers can index into the list.
        return editors;
    }

    /**
     * The controller is linked to its editor before display, so display can read the controller;
     * the same editor is returned.
     */
    private static CustomEditor join(Controller ctr, CustomEditor editor) {
        ctr.setEditor(editor);
        editor.display();
        return editor;
    }

    /**
     * Saves each editor and prints its element's parameters.
     */
    public static void saveAndPrint(List<CustomEditor> editors) {
        for (CustomEditor editor : editors) {
            // Saving comes first, so the printed parameters include the user's last edits.
            editor.save();
            Controller ctr = editor.getController();
            ParameterList pl = ctr.getCustomParameters();
            System.out.println(ctr.getType() + " " + ctr.getEditorName() + ":");
            for (Parameter p : pl) {
                System.out.println("    " + p.getKey() + " = " + p.getValue());
            }
        }
    }

    /**
     * One window, a tab each editor; closing it saves them and prints their parameters.
     */
    private void showEditors(final List<CustomEditor> editors) {
        // The frame is built on the Swing event thread; once it is visible it keeps the program
        // running after main returns.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                final JFrame frame = new JFrame("Test case editors");
                JTabbedPane tabs = new JTabbedPane();
                for (CustomEditor editor : editors) {
                    tabs.addTab(editor.getController().getEditorName(), editor);
                }
                frame.add(tabs);
                // windowClosing fires before the frame is disposed, so saveAndPrint still reads
                // the live editor components.
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        saveAndPrint(editors);
                    }
                });
                frame.setSize(1100, 700);
                frame.setVisible(true);
            }
        });
    }
}
