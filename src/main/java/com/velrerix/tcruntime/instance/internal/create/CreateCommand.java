/*
 * Create command: AbstractCommand runs the parse, validate and execute chain, and this class
 * supplies only the summary and the usage text.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.util.UsageUtils;

import org.apache.commons.cli.Options;

/**
 * Create command: makes an instance from the base template and the templates it is given.
 */
final class CreateCommand extends AbstractCommand<CreateContext> {

    private final String commandName;

    /**
     * Used only for the usage text. Parsing uses the context factory's own copy, built from the
     * same CreateOptionsFactory and name, so the two list the same options.
     */
    private final Options options;

    CreateCommand(final String commandName, final ContextFactory<CreateContext> contextFactory,
            final ContextValidator<CreateContext> contextValidator,
            final CommandExecutor<CreateContext> commandExecutor) {
        super(contextFactory, contextValidator, commandExecutor);
        this.commandName = commandName;
        this.options = new CreateOptionsFactory(commandName).create();
    }

    @Override
    public String getSummary() {
        return "Creates a new instance";
    }

    @Override
    public String getUsage() {
        // With the name create, the syntax line reads 'create [OPTIONS] <instance-name>' and is
        // followed by the option help.
        return UsageUtils.getUsage(String.format("%s [OPTIONS] <instance-name>", this.commandName),
                this.options);
    }
}
