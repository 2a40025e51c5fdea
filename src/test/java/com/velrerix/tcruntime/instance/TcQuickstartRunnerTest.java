/*
 * Drives the interactive quick-start from start to finish. It builds an install, feeds canned
 * answers through System.in, silences System.out, and turns the final System.exit into a
 * SecurityException, so the test can check for status 0 and then inspect the files written. All
 * three JVM-wide settings are restored in the finally block.
 */
package com.velrerix.tcruntime.instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.security.Permission;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Answers the quick-start's questions one line per read, as a terminal hands them over, and
 * stops the process exit that ends it.
 */
public class TcQuickstartRunnerTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private static InputStream oneLinePerRead(final String... lines) {
        return new InputStream() {
            private int line;

            @Override
            public int read() {
                // Any caller that reads byte by byte fails here, so the test only passes when the
                // input is consumed through bulk reads.
                throw new UnsupportedOperationException();
            }

            @Override
            public int read(final byte[] buffer, final int offset, final int length) {
                // Once the last line has been handed over, every further read reports end of
                // input.
                if (this.line == lines.length) {
                    return -1;
                }
                // Copies the whole line and its newline without checking the length, so the
                // caller's buffer must have room for it; each line then arrives as a separate
                // read.
                final byte[] bytes = (lines[this.line++] + "\n").getBytes();
                System.arraycopy(bytes, 0, buffer, offset, bytes.length);
                return bytes.length;
            }
        };
    }

    @Test
    public void createsTheInstanceAndMarksItForStart() throws IOException {
        final File install = TcRuntimeInstanceTest.createInstall(this.folder.newFolder("install"));
        // A folder that already exists, so an answer that names it meets an existing directory.
        new File(install, "taken").mkdir();
        final InputStream systemIn = System.in;
        final PrintStream systemOut = System.out;
        // Answers are consumed strictly in order: a missing directory, an empty line, the taken
        // name, qs, Y, two ports and a final empty line.
        System.setIn(oneLinePerRead("/no/such/dir", "", "taken", "qs", "Y", "9005", "9080", ""));
        System.setOut(new PrintStream(new ByteArrayOutputStream()));
        // Every permission is allowed, including the later setSecurityManager(null); only exits
        // are vetoed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(final Permission permission) {
            }

            @Override
            public void checkExit(final int status) {
                // The status goes into the message so that the catch block can check it was 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            new TcQuickstartRunner().run();
            // AssertionError is not a SecurityException, so it escapes the catch block and fails
            // the test.
            throw new AssertionError("the quick-start returned without exiting");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed first, while the custom manager still allows it, so that System.exit behaves
            // normally again.
            System.setSecurityManager(null);
            System.setIn(systemIn);
            System.setOut(systemOut);
        }
        assertEquals(install.getPath(), FileUtils.readFile(new File(install, "qs-install.tmp")));
        final String serverXml = FileUtils.readFile(new File(install, "qs/conf/server.xml"));
        assertTrue(serverXml.contains("port=\"9005\""));
        assertTrue(serverXml.contains("port=\"9080\""));
        // Port 8443 is expected in server.xml even though it is not among the answers.
        assertTrue(serverXml.contains("port=\"8443\""));
    }
}
