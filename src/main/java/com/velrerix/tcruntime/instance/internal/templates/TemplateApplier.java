/*
 * Walks template folders recursively and writes their files into an instance, resolving
 * placeholders as each file is read. The value map lives as long as the applier: it starts with
 * the two fixed names and grows as other names are met, so a later file or template reuses the
 * first value chosen. Callers map names to folders with getTemplates, check them with
 * validateTemplates, then call apply once per template in order.
 */
package com.velrerix.tcruntime.instance.internal.templates;

import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.RuntimeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Applies templates to an instance. Each file of a template is copied to the same relative path in
 * the instance, except conf/server-fragment.xml, whose text is inserted into the instance's
 * conf/server.xml just before &lt;/Service&gt;. In every file, ${name} and ${name:default} are
 * replaced: runtime.directory and tomcat.version by the given values, any other name by its
 * default or, when answers are read, by the user's answer. Each name is asked for once.
 */
public final class TemplateApplier {

    /**
     * Group 1 is the name, which cannot contain ':' or '}'; group 2 is the optional default after
     * the first ':'. Examples: ${http.port:8080} gives http.port and 8080, ${a:b:c} gives a and
     * b:c, and ${x} gives x with no default.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}:]+)(?::([^}]*))?\\}");

    private static final String SERVER_FRAGMENT = "conf/server-fragment.xml";

    /**
     * Resolved values, shared by every file and template this applier handles; the first value
     * found for a name wins.
     */
    private final Map<String, String> values = new HashMap<String, String>();

    private final BufferedReader answers;

    /**
     * @param answers the reader of the user's answers, or null to take every default
     */
    public TemplateApplier(final String runtimeDirectory, final String tomcatVersion,
            final BufferedReader answers) {
        // Preloading these two names means they are never asked for and never take a template
        // default.
        this.values.put("runtime.directory", runtimeDirectory);
        this.values.put("tomcat.version", tomcatVersion);
        this.answers = answers;
    }

    /**
     * @return the folders in the install's templates/ that the names give, in their order
     */
    public static List<File> getTemplates(final String[] names) {
        final List<File> templates = new ArrayList<File>();
        // A null array, which commons-cli returns for an absent option, yields an empty list. The
        // list is a new ArrayList, so callers may add to it.
        for (int i = 0; names != null && i < names.length; i++) {
            templates.add(new File(new File(RuntimeUtils.getInstallDirectory(), "templates"),
                    names[i]));
        }
        return templates;
    }

    public static void validateTemplates(final List<File> templates) throws ValidationException {
        for (final File template : templates) {
            // Stops at the first folder that is missing or is a plain file; the message shows only
            // the template's name, not its path.
            if (!template.isDirectory()) {
                throw new ValidationException(String.format("Template '%s' does not exist.",
                        template.getName()));
            }
        }
    }

    public void apply(final File template, final File instance) throws IOException {
        apply(template, "", instance);
    }

    private void apply(final File directory, final String path, final File instance)
            throws IOException {
        final File[] files = directory.listFiles();
        // Sorting fixes the visit order. Prompts therefore come in a stable order, and when two
        // files give different defaults for one name, the file that sorts first by path supplies
        // the default.
        Arrays.sort(files);
        for (final File file : files) {
            // Paths are built with '/' on every platform, so the SERVER_FRAGMENT comparison below
            // matches. The top-level call passes an empty prefix, so a top-level file's path is
            // just its name.
            final String filePath = path + file.getName();
            if (file.isDirectory()) {
                apply(file, filePath + "/", instance);
            } else if (SERVER_FRAGMENT.equals(filePath)) {
                // The fragment is never copied. Its resolved text is inserted before every
                // </Service> in the conf/server.xml already in the instance, because
                // String.replace replaces each occurrence.
                final File serverXml = new File(instance, "conf/server.xml");
                FileUtils.writeFile(FileUtils.readFile(serverXml).replace("</Service>",
                        resolve(FileUtils.readFile(file)) + "</Service>"), serverXml, false);
            } else {
                final File target = new File(instance, filePath);
                // Creates any missing folders for nested paths such as conf/a/b.txt.
                target.getParentFile().mkdirs();
                FileUtils.writeFile(resolve(FileUtils.readFile(file)), target, false);
                // Copies the template file's executable bit to the target; passing false for
                // ownerOnly applies the bit for all users where the file system allows.
                target.setExecutable(file.canExecute(), false);
            }
        }
    }

    private String resolve(final String content) throws IOException {
        final Matcher matcher = PLACEHOLDER.matcher(content);
        final StringBuffer resolved = new StringBuffer();
        while (matcher.find()) {
            final String name = matcher.group(1);
            // Only the first occurrence of a name asks for a value or takes its default; a missing
            // default becomes the empty string. Example: ${port:8080} followed later by
            // ${port:9090} resolves both to 8080.
            if (!this.values.containsKey(name)) {
                this.values.put(name, ask(name, matcher.group(2) == null ? "" : matcher.group(2)));
            }
            // quoteReplacement stops a '$' or '\' in a value, such as a Windows path, from being
            // read as a group reference.
            matcher.appendReplacement(resolved, Matcher.quoteReplacement(this.values.get(name)));
        }
        // Appends the text after the last placeholder; content with no placeholders comes back
        // unchanged.
        matcher.appendTail(resolved);
        return resolved.toString();
    }

    private String ask(final String name, final String defaultValue) throws IOException {
        if (this.answers == null) {
            return defaultValue;
        }
        // The prompt has no line end, so flushing makes it visible before readLine blocks.
        System.out.printf("Please enter a value for '%s': [default: %s] ", name, defaultValue);
        System.out.flush();
        final String answer = this.answers.readLine();
        // An empty line or the end of input takes the default, so pressing Enter accepts it.
        return answer == null || answer.length() == 0 ? defaultValue : answer;
    }
}
