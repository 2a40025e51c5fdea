/*
 * Defines the apply-template command: it passes its context factory, validator and executor to
 * AbstractCommand and supplies its own summary and usage text.
 */
package com.velrerix.tcruntime.instance.internal.applytemplate;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.util.UsageUtils;

import org.apache.commons.cli.Options;

final class ApplyTemplateCommand extends
		AbstractCommand<ApplyTemplateContext> {

    private final String commandName;
	private final Options options;
	
	ApplyTemplateCommand(final String commandName, final ContextFactory<ApplyTemplateContext> contextFactory,
			final ContextValidator<ApplyTemplateContext> contextValidator, final CommandExecutor<ApplyTemplateContext> commandExecutor) {
		super(contextFactory, contextValidator, commandExecutor);

        this.commandName = commandName;
		// The options are built once from the command name and are used here only to render the
		// usage text.
		this.options = new ApplyTemplateOptionsFactory(commandName).create();
	}

	@Override
    public String getSummary() {
        return "Applies a template to an existing instance";
    }

	@Override
    public String getUsage() {
		// The usage line starts with the name given at construction; for a command named
		// apply-template it reads apply-template [OPTIONS] -t <template-name> <instance-name>, and
		// the options go to UsageUtils with it.
		return UsageUtils.getUsage(String.format("%s [OPTIONS] -t <template-name> <instance-name>", this.commandName), this.options);
	}

}
