/*
 * Runs the instance commands from start to finish against a temporary install. System.out and
 * System.err are captured for each test, and every exit is turned into a returned code. Each test
 * builds on the layout from createInstall, issues commands through run, and checks exit codes,
 * printed text and written files; for failed commands it also checks that files stay untouched.
 */
package com.velrerix.tcruntime.instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each command through TcRuntimeInstance as main builds it, on an install made of the
 * project's templates and an empty tomcat-9.0.98 folder.
 */
public class TcRuntimeInstanceTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private final ByteArrayOutputStream error = new ByteArrayOutputStream();

    /**
     * Captured when JUnit creates the test object, before setUp swaps the streams, so that
     * tearDown can put the originals back.
     */
    private final PrintStream systemOut = System.out;

    private final PrintStream systemError = System.err;

    private File install;

    @Before
    public void setUp() throws IOException {
        this.install = createInstall(this.folder.newFolder("install"));
        // Autoflush is on, so printed lines reach the byte arrays before the assertions read them.
        System.setOut(new PrintStream(this.out, true));
        System.setErr(new PrintStream(this.error, true));
    }

    @After
    public void tearDown() {
        System.setOut(this.systemOut);
        System.setErr(this.systemError);
    }

    /**
     * Copies src/main/dist/templates into the folder, adds tomcat-9.0.98 and makes it the
     * default.instance.directory.
     */
    static File createInstall(final File install) throws IOException {
        // The path is relative to the working directory, so the test must run from the project
        // root.
        copy(new File("src/main/dist/templates"), new File(install, "templates"));
        new File(install, "tomcat-9.0.98").mkdir();
        // Sets the JVM-wide property that RuntimeUtils reads, which points every command without
        // -i at this temporary install.
        System.setProperty("default.instance.directory", install.getPath());
        return install;
    }

    private static void copy(final File source, final File target) throws IOException {
        if (source.isDirectory()) {
            target.mkdirs();
            for (final String name : source.list()) {
                copy(new File(source, name), new File(target, name));
            }
        } else {
            // Each file goes through readFile and writeFile, so it is copied as UTF-8 text.
            FileUtils.writeFile(FileUtils.readFile(source), target, false);
        }
    }

    private int run(final String... args) {
        try {
            // Overriding exit turns the end of every run into an ExitException, so the JVM keeps
            // running and the exit code comes back to the test.
            new TcRuntimeInstance() {
                @Override
                protected void exit(final int code) {
                    throw new ExitException(code);
                }
            }.run(args);
        } catch (ExitException e) {
            return e.code;
        }
        // A run that returns without exiting counts as a failure.
        throw new AssertionError("TcRuntimeInstance returned without exiting");
    }

    /**
     * Unchecked, so it passes out of run without needing a throws clause.
     */
    private static final class ExitException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        private final int code;

        ExitException(final int code) {
            this.code = code;
        }
    }

    private String read(final String path) throws IOException {
        return FileUtils.readFile(new File(this.install, path));
    }

    @Test
    public void helpPrintsTheSummaryOrACommandsUsage() {
        // Running with no arguments exits with 1 and prints the command summary to standard error.
        assertEquals(1, run());
        assertTrue(this.error.toString().contains("The tc Runtime Instance commands are:"));
        assertEquals(0, run("help"));
        for (final String command : new String[] { "apply-template", "create", "list",
                "modify-version", "upgrade" }) {
            // Each command appears as three spaces, the name and a space, so the check cannot
            // match a name buried inside other text.
            assertTrue(command, this.out.toString().contains("   " + command + " "));
        }
        assertTrue(this.out.toString().contains("Creates a new instance"));
        // Cleared so the next check only sees the output of "help create".
        this.out.reset();
        assertEquals(0, run("help", "create"));
        assertTrue(this.out.toString().contains("create [OPTIONS] <instance-name>"));
        assertEquals(0, run("list", "--help"));
        // The script name comes from OsFamily, so this check expects a non-Windows host.
        assertTrue(this.out.toString().contains("usage: tcruntime-instance.sh list [OPTIONS]"));
        this.error.reset();
        assertEquals(1, run("nosuch"));
        assertTrue(this.error.toString().contains("The tc Runtime Instance commands are:"));
    }

    @Test
    public void createMakesAnInstanceFromBaseAndTheTemplates() throws IOException {
        // -t may be repeated, and both bio and bio-ssl are applied on top of the base.
        assertEquals(0, run("create", "-t", "bio", "-t", "bio-ssl", "demo"));
        final String setEnv = read("demo/bin/setenv.sh");
        assertTrue(setEnv.contains("RUNTIME_DIR=\"" + this.install.getAbsolutePath() + "\""));
        assertTrue(setEnv.contains("TOMCAT_VER=\"9.0.98\""));
        final String serverXml = read("demo/conf/server.xml");
        assertTrue(serverXml.contains("<Server port=\"8005\""));
        // Requires some port 8080 to appear before some port 8443, and both before </Service>.
        assertTrue(serverXml.matches("(?s).*port=\"8080\".*port=\"8443\".*</Service>.*"));
        assertTrue(new File(this.install, "demo/conf/tcruntime.key").isFile());
        // server-fragment.xml must not be left in the instance, while tcruntime.key must be
        // present.
        assertFalse(new File(this.install, "demo/conf/server-fragment.xml").exists());
        assertTrue(new File(this.install, "demo/logs").isDirectory());
    }

    @Test
    public void createRefusesBadInputAndWritesNothing() {
        // A name is required, so create with none exits with 1 and prints its usage to standard
        // error.
        assertEquals(1, run("create"));
        assertTrue(this.error.toString().contains("usage: tcruntime-instance.sh create"));
        assertEquals(1, run("create", "-t", "nosuch", "demo"));
        assertTrue(this.error.toString().contains("create failed. Template 'nosuch' does not exist."));
        // A missing -i directory fails, and no demo folder appears in the install either.
        assertEquals(1, run("create", "-i", "/no/such/dir", "demo"));
        assertFalse(new File(this.install, "demo").exists());
        new File(this.install, "taken").mkdir();
        assertEquals(1, run("create", "taken"));
        assertTrue(this.error.toString().contains("already exists"));
        // Removing the only tomcat folder leaves the install without a version, and create then
        // fails without writing anything.
        new File(this.install, "tomcat-9.0.98").delete();
        assertEquals(1, run("create", "demo"));
        assertFalse(new File(this.install, "demo").exists());
    }

    @Test
    public void listPrintsEachInstanceWithItsVersion() {
        // Return codes are ignored here because these calls only set up the instances.
        run("create", "one");
        run("create", "two");
        this.out.reset();
        assertEquals(0, run("list"));
        // Each row shows the name, spaces and the version, with one listed before two.
        assertTrue(this.out.toString().matches("(?s).*one +tc Runtime 9\\.0\\.98.*two +tc Runtime 9\\.0\\.98.*"));
        // The templates folder sits in the install folder but must not be listed as an instance.
        assertFalse(this.out.toString().contains("templates"));
        assertEquals(1, run("list", "-i", "/no/such/dir"));
        assertTrue(this.error.toString().contains("list failed."));
    }

    @Test
    public void applyTemplateAddsTheTemplateToAnInstance() throws IOException {
        run("create", "demo");
        final String serverXml = read("demo/conf/server.xml");
        // Without -t, with an unknown template, or with an unknown instance, the command exits
        // with 1 and server.xml stays exactly the same.
        assertEquals(1, run("apply-template", "demo"));
        assertEquals(1, run("apply-template", "-t", "nosuch", "demo"));
        assertEquals(1, run("apply-template", "-t", "bio", "nosuch"));
        assertEquals(serverXml, read("demo/conf/server.xml"));
        assertEquals(0, run("apply-template", "-t", "bio", "demo"));
        assertTrue(read("demo/conf/server.xml").contains("<Connector port=\"8080\""));
    }

    @Test
    public void modifyVersionSwitchesToAnInstalledVersionOnly() throws IOException {
        // With two versions installed, create picks 9.0.98 and 9.0.97 becomes a valid target.
        new File(this.install, "tomcat-9.0.97").mkdir();
        run("create", "demo");
        final String setEnv = read("demo/bin/setenv.sh");
        // Without -v, or with a version that has no tomcat folder, the command exits with 1 and
        // setenv.sh stays unchanged.
        assertEquals(1, run("modify-version", "demo"));
        assertEquals(1, run("modify-version", "-v", "1.2.3", "demo"));
        assertEquals(setEnv, read("demo/bin/setenv.sh"));
        assertEquals(0, run("modify-version", "-v", "9.0.97", "demo"));
        // Only the version text changes in the file.
        assertEquals(setEnv.replace("9.0.98", "9.0.97"), read("demo/bin/setenv.sh"));
    }

    @Test
    public void upgradeMovesAnInstanceOntoTheNewestVersionOfThisInstall() throws IOException {
        final File other = this.folder.newFolder("other");
        // The instance lives outside the install, in other, so every command on it needs -i.
        run("create", "-i", other.getPath(), "old");
        final File setEnv = new File(other, "old/bin/setenv.sh");
        // Makes the instance look as if it came from /old/install at version 9.0.50.
        FileUtils.writeFile(FileUtils.readFile(setEnv).replace(this.install.getAbsolutePath(),
                "/old/install").replace("9.0.98", "9.0.50"), setEnv, false);
        // Adds a newer version: comparing 10.1.2 with 9.0.98 sets 10 against 9 first, so 10.1.2 is
        // newest even though it sorts lower as text.
        new File(this.install, "tomcat-10.1.2").mkdir();
        // nosuch has no bin/setenv.sh, so the validator stops the upgrade with exit code 1.
        assertEquals(1, run("upgrade", "-i", other.getPath(), "nosuch"));
        assertEquals(0, run("upgrade", "-i", other.getPath(), "old"));
        final String upgraded = FileUtils.readFile(setEnv);
        assertTrue(upgraded.contains("RUNTIME_DIR=\"" + this.install.getAbsolutePath() + "\""));
        // Both settings now point at this install and its newest version.
        assertTrue(upgraded.contains("TOMCAT_VER=\"10.1.2\""));
    }
}
