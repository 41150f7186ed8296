package example;

import com.ca.lisa.apptest.json.ModuleJSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Writes small test cases for RunTestCase: elements of the plug-in's classes, one Node per
 * response file.
 */
public final class Cases {
    private Cases() {
    }

    /** Writes the name, content pairs of files and the test case t.xml around body. */
    public static RunTestCase load(Path dir, String body, String... files) throws Exception {
        for (int i = 0; i < files.length; i += 2) {
            Files.write(dir.resolve(files[i]), files[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        Path xml = dir.resolve("t.xml");
        Files.write(xml, ("<TestCase>" + body + "</TestCase>").getBytes(StandardCharsets.UTF_8));
        return new RunTestCase(xml.toFile());
    }

    static RunTestCase run(Path dir, String body, String... files) throws Exception {
        RunTestCase t = load(dir, body, files);
        t.run();
        return t;
    }

    /** Runs the test case and returns what it printed. */
    static String runCapturing(RunTestCase t) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            t.run();
        } finally {
            System.setOut(old);
        }
        return out.toString("UTF-8");
    }

    static String node(String name, String response, String... elements) {
        return "<Node name=\"" + name + "\" response=\"" + response + "\">" + String.join("", elements) + "</Node>";
    }

    /** An element of the plug-in class named type, its parameters as tag, text pairs. */
    static String el(String tag, String type, String attrs, String... params) {
        StringBuilder b = new StringBuilder("<" + tag + " type=\"com.ca.lisa.apptest.json." + type + "\" " + attrs + ">");
        for (int i = 0; i < params.length; i += 2) {
            b.append('<' + params[i] + "><![CDATA[" + params[i + 1] + "]]></" + params[i] + '>');
        }
        return b.append("</").append(tag).append('>').toString();
    }

    static String assertion(String type, String name, String... params) {
        return el("Assertion", type, "name=\"" + name + "\"", params);
    }

    static String msg(String key, Object... args) {
        return ModuleJSON.resources.get(key, args);
    }
}
