/*
 * Applies each requested template, in command-line order, to an existing instance through one
 * TemplateApplier, so a placeholder resolved in one template keeps that value in the next. The
 * runtime directory and version come from the instance's own settings, not from the install.
 */
package com.velrerix.tcruntime.instance.internal.applytemplate;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.templates.TemplateApplier;
import com.velrerix.tcruntime.instance.internal.util.RuntimeUtils;

import java.io.File;
import java.io.IOException;

/**
 * Applies the templates to the instance, with the instance's own runtime directory and version
 * and every other placeholder at its default.
 */
final class ApplyTemplateCommandExecutor implements CommandExecutor<ApplyTemplateContext> {

    public void execute(final ApplyTemplateContext context) throws CommandExecutionFailedException {
        final File instance = context.getInstance();
        try {
            // Both settings are read before any template is written, so an unreadable setting
            // fails the command and leaves the instance untouched.
            final TemplateApplier applier = new TemplateApplier(
                    RuntimeUtils.getSetting(instance, RuntimeUtils.RUNTIME_DIR),
                    RuntimeUtils.getSetting(instance, RuntimeUtils.TOMCAT_VER), null);
            for (final File template : context.getTemplates()) {
                applier.apply(template, instance);
                System.out.printf("Applied template '%s' to instance '%s'%n", template.getName(),
                        instance);
            }
        } catch (IOException e) {
            // A failure partway through leaves the templates already applied in place, and only
            // the IOException's message is passed on.
            throw new CommandExecutionFailedException(e.getMessage());
        }
    }
}
