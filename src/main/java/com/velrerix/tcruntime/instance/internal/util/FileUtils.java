/*
 * Reads whole text files into strings and writes strings to files, always in UTF-8 whatever the
 * platform's default encoding. RuntimeUtils uses it to read and rewrite setenv.sh, and the tests
 * use it to copy templates and read back the results.
 */
package com.velrerix.tcruntime.instance.internal.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Reads and writes text files in UTF-8.
 */
public final class FileUtils {

    private static final String ENCODING = "UTF-8";

    private FileUtils() {
    }

    /**
     * Writes the content to the file, replacing it or appending to it.
     */
    public static void writeFile(final String content, final File file, final boolean append)
            throws IOException {
        // With append false the file is truncated first; with true the content is added at its
        // end; either way the file is created if it is missing.
        final Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), ENCODING);
        try {
            writer.write(content);
        } finally {
            // Closing flushes the encoder's buffered characters, so the content is only complete
            // on disk after this call.
            writer.close();
        }
    }

    public static String readFile(final File file) throws IOException {
        final Reader reader = new InputStreamReader(new FileInputStream(file), ENCODING);
        try {
            final StringBuilder content = new StringBuilder();
            // Reads in chunks of up to 4096 chars until read returns -1, so a 10000-char file
            // takes at least three reads.
            final char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                content.append(buffer, 0, read);
            }
            return content.toString();
        } finally {
            // Runs even when a read throws, so the stream is never left open by a failed read.
            reader.close();
        }
    }
}
