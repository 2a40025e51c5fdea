/*
 * Holds the file rules behind the instance commands. The install folder comes from the
 * default.instance.directory system property, and the installed versions are its tomcat-<version>
 * subfolders. An instance is any folder whose bin/setenv.sh holds NAME="value" lines. Settings are
 * read and rewritten with regular expressions over the whole file text, and each call opens the
 * file anew, so nothing is cached between calls.
 */
package com.velrerix.tcruntime.instance.internal.util;

import com.velrerix.tcruntime.instance.internal.ValidationException;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the install folder and its tc Runtime versions, and reads and rewrites the settings of an
 * instance's bin/setenv.sh.
 */
public final class RuntimeUtils {

    public static final String RUNTIME_DIR = "RUNTIME_DIR";

    public static final String TOMCAT_VER = "TOMCAT_VER";

    /**
     * Matches a whole folder name such as tomcat-9.0.98 and captures 9.0.98 as group 1; names like
     * tomcat-9.x or tomcat- do not match.
     */
    private static final Pattern VERSION_DIRECTORY = Pattern.compile("tomcat-(\\d+(\\.\\d+)*)");

    private RuntimeUtils() {
    }

    /**
     * @return the folder named by default.instance.directory, which holds the scripts, templates/
     *         and the tomcat-&lt;version&gt; folders
     */
    public static File getInstallDirectory() {
        // If the property is unset, new File(null) throws a NullPointerException; the tests set
        // the property in createInstall.
        return new File(System.getProperty("default.instance.directory"));
    }

    /**
     * @return the highest version of the tomcat-&lt;version&gt; folders in the runtime directory,
     *         or null if it has none
     */
    public static String getNewestVersion(final File runtimeDirectory) {
        String newest = null;
        final File[] files = runtimeDirectory.listFiles();
        // listFiles returns null when the folder is missing or unreadable, and the loop treats
        // that as having no versions.
        for (int i = 0; files != null && i < files.length; i++) {
            final Matcher matcher = VERSION_DIRECTORY.matcher(files[i].getName());
            // Plain files with version-like names are skipped. Given tomcat-9.0.97 and then
            // tomcat-9.0.98, 98 beats 97 and 9.0.98 wins; when two versions are equal, the one
            // listed first is kept.
            if (matcher.matches() && files[i].isDirectory()
                    && (newest == null || compareVersions(matcher.group(1), newest) > 0)) {
                newest = matcher.group(1);
            }
        }
        return newest;
    }

    private static int compareVersions(final String version, final String otherVersion) {
        // Compares numerically, part by part: 10.1.2 against 9.0.98 gives 10 - 9 = 1, so 10.1.2 is
        // newer, whereas a text comparison would pick 9.0.98.
        final String[] parts = version.split("\\.");
        final String[] otherParts = otherVersion.split("\\.");
        for (int i = 0; i < parts.length && i < otherParts.length; i++) {
            final int difference = Integer.parseInt(parts[i]) - Integer.parseInt(otherParts[i]);
            if (difference != 0) {
                return difference;
            }
        }
        // When all shared parts are equal, the version with more parts counts as newer, so 9.0.1
        // beats 9.0.
        return parts.length - otherParts.length;
    }

    private static File getSetEnvFile(final File instance) {
        // The path instance/bin/setenv.sh is both the test for being an instance and the file that
        // holds the instance's settings.
        return new File(new File(instance, "bin"), "setenv.sh");
    }

    /**
     * An instance is a folder that holds bin/setenv.sh.
     */
    public static boolean isInstance(final File instance) {
        return getSetEnvFile(instance).isFile();
    }

    public static void validateInstance(final File instance) throws ValidationException {
        if (!isInstance(instance)) {
            // The message shows the File as it was built, that is, the instance directory joined
            // with the given name.
            throw new ValidationException(String.format("Instance '%s' does not exist.", instance));
        }
    }

    /**
     * @return the value of the line NAME="value" in the instance's bin/setenv.sh, or null
     */
    public static String getSetting(final File instance, final String name) throws IOException {
        // The name goes into the pattern unchanged, and MULTILINE makes ^ and $ match at each
        // line; for the line TOMCAT_VER="9.0.98", group 1 is 9.0.98, and the quotes on either side
        // are optional.
        final Matcher matcher = Pattern.compile("^" + name + "=\"?([^\"\\r\\n]*)\"?$",
                Pattern.MULTILINE).matcher(FileUtils.readFile(getSetEnvFile(instance)));
        // Only the first matching line counts, and no match gives null.
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Rewrites the line NAME=... of the instance's bin/setenv.sh as NAME="value", leaving the other
     * lines as they are.
     */
    public static void setSetting(final File instance, final String name, final String value)
            throws IOException {
        final File setEnv = getSetEnvFile(instance);
        // Every line that starts with NAME= is replaced, not only the first. quoteReplacement
        // keeps a backslash or $ in the value, such as in a Windows path, from being read as a
        // group reference. If no such line exists, the file is written back unchanged.
        FileUtils.writeFile(FileUtils.readFile(setEnv).replaceAll("(?m)^" + name + "=.*$",
                Matcher.quoteReplacement(name + "=\"" + value + "\"")), setEnv, false);
    }
}
