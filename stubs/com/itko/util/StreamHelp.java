// Stands in for the host test platform's SDK.
package com.itko.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stream helpers.
 */
public class StreamHelp {
    private StreamHelp() {
    }

    public static String readFileIntoString(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
