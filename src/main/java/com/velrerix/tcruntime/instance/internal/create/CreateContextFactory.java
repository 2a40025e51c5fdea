/*
 * Parses create's arguments and assembles the template list. It puts base ahead of the -t
 * templates, so base is validated and applied before them.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;
import com.velrerix.tcruntime.instance.internal.templates.TemplateApplier;
import com.velrerix.tcruntime.instance.internal.util.UsageUtils;

import java.io.File;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

/**
 * Builds the create context from the command line; base is always the first template.
 */
final class CreateContextFactory implements ContextFactory<CreateContext> {

    private final Options options;

    CreateContextFactory(final String commandName) {
        this.options = new CreateOptionsFactory(commandName).create();
    }

    public CreateContext create(final String[] args) throws UsageException {
        final CommandLine commandLine = UsageUtils.parse(this.options, args);
        // getTemplates returns a new ArrayList, which is what lets the -t folders be appended to
        // it.
        final List<File> templates = TemplateApplier.getTemplates(new String[] { "base" });
        // With no -t option the values are null and nothing is added. For example, -t a -t b gives
        // [base, a, b] under templates/.
        templates.addAll(TemplateApplier.getTemplates(commandLine.getOptionValues("template")));
        return new CreateContext(UsageUtils.getInstance(commandLine), templates,
                commandLine.hasOption("interactive"));
    }
}
