/*
 * Loads a test case that holds only an IgnoredJsonNodesCompanion, whose two parameters store
 * string arrays as XML, and runs it. The run prints both lists, and the getters read them back.
 * The setters write XML back into the parameters. An empty array is stored as "", and XML other
 * than a string array reads as an empty list.
 */
package example;

import static example.Cases.msg;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ca.lisa.apptest.json.IgnoredJsonNodesCompanion;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ignored JSON nodes companion: its lists, kept as XML, announced at test start.
 */
class IgnoredJsonNodesCompanionTest {
    /**
     * Parameter keys under which the two lists are stored.
     */
    private static final String NAMES = IgnoredJsonNodesCompanion.IGNORED_PATH_FOR_NAME_TAG;
    private static final String VALUES = IgnoredJsonNodesCompanion.IGNORED_REGEX_FOR_VALUE_TAG;

    @TempDir
    Path dir;

    @Test
    void readsAnnouncesAndWritesItsLists() throws Exception {
        RunTestCase t = Cases.load(dir, Cases.el("Companion", "IgnoredJsonNodesCompanion", "",
                NAMES, "<string-array><string>$.id</string></string-array>",
                VALUES, "<string-array><string>a.*</string><string>b</string></string-array>"));
        String out = Cases.runCapturing(t);
        // The companion is the only one, so it is at index 0.
        IgnoredJsonNodesCompanion c = (IgnoredJsonNodesCompanion) t.testCase.getCompanions().get(0);
        assertArrayEquals(new String[]{"$.id"}, c.getIgnoredNamesList());
        assertArrayEquals(new String[]{"a.*", "b"}, c.getIgnoredValuesList());
        // The lists are printed in bracket form, with elements separated by a comma and a space.
        assertTrue(out.contains(msg("COMPANION_INFO_MSG", "[$.id]", "[a.*, b]")), out);

        c.setIgnoredNamesList(new String[]{"$.x", "$.y"});
        assertTrue(c.getParameters().get(NAMES).startsWith("<string-array>"));
        assertArrayEquals(new String[]{"$.x", "$.y"}, c.getIgnoredNamesList());
        c.setIgnoredValuesList(new String[0]);
        // An empty list is stored as an empty string, not as an empty string-array element.
        assertEquals("", c.getParameters().get(VALUES));
        assertEquals(0, c.getIgnoredValuesList().length);
        // XML of any other type than a string array reads as no list
        c.getParameters().setParameterValue(NAMES, "<string>$.x</string>");
        assertEquals(0, c.getIgnoredNamesList().length);
    }
}
