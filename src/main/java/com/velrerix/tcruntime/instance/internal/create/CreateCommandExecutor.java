/*
 * Builds a new instance on disk. It resolves the install directory and its newest version, makes
 * the working folders, then lays the templates down one after another with a single
 * TemplateApplier, so values chosen in one template carry into the next.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.templates.TemplateApplier;
import com.velrerix.tcruntime.instance.internal.util.RuntimeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Makes the instance's empty folders and applies the templates in order, on the newest installed
 * tc Runtime version. Interactive answers are all read through one reader on System.in.
 */
final class CreateCommandExecutor implements CommandExecutor<CreateContext> {

    public void execute(final CreateContext context) throws CommandExecutionFailedException {
        final File instance = context.getInstance();
        final File install = RuntimeUtils.getInstallDirectory();
        // CreateContextValidator rejects the command when this lookup returns null.
        final String version = RuntimeUtils.getNewestVersion(install);
        // The install's absolute path becomes runtime.directory. A reader is passed only with
        // --interactive; otherwise every other placeholder takes its default.
        final TemplateApplier applier = new TemplateApplier(install.getAbsolutePath(), version,
                context.isInteractive() ? new BufferedReader(new InputStreamReader(System.in))
                        : null);
        try {
            for (final String folder : new String[] { "logs", "temp", "webapps", "work" }) {
                // mkdirs also creates the instance directory itself, which validation required to
                // be absent, under its existing parent.
                new File(instance, folder).mkdirs();
            }
            for (final File template : context.getTemplates()) {
                // Templates run in list order with base first. A later template's file therefore
                // overwrites an earlier one at the same path, and a server fragment is spliced
                // into the server.xml written before it.
                applier.apply(template, instance);
            }
        } catch (IOException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        }
        // Printed only after every template has been applied. On an IOException the partly built
        // directory stays and only the message is reported.
        System.out.printf("Created instance '%s' on tc Runtime %s%n", instance, version);
    }
}
