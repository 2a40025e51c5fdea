/*
 * Turns apply-template arguments into a context. It parses them against options built once at
 * construction, takes the instance from UsageUtils and maps each -t value to a folder under the
 * install's templates directory.
 */
package com.velrerix.tcruntime.instance.internal.applytemplate;

import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;
import com.velrerix.tcruntime.instance.internal.templates.TemplateApplier;
import com.velrerix.tcruntime.instance.internal.util.UsageUtils;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

/**
 * Builds the apply-template context from the command line.
 */
final class ApplyTemplateContextFactory implements ContextFactory<ApplyTemplateContext> {

    /**
     * Built once per factory and reused for every parse.
     */
    private final Options options;

    ApplyTemplateContextFactory(final String commandName) {
        this.options = new ApplyTemplateOptionsFactory(commandName).create();
    }

    public ApplyTemplateContext create(final String[] args) throws UsageException {
        final CommandLine commandLine = UsageUtils.parse(this.options, args);
        // Repeated -t values arrive in command-line order; for example, -t a -t b gives
        // [templates/a, templates/b].
        return new ApplyTemplateContext(UsageUtils.getInstance(commandLine),
                TemplateApplier.getTemplates(commandLine.getOptionValues("template")));
    }
}
