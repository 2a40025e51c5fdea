/*
 * List command: AbstractCommand runs the parse, validate and execute chain, and this class
 * supplies only the summary and the usage text built from the list options.
 */
package com.velrerix.tcruntime.instance.internal.list;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.util.UsageUtils;

import org.apache.commons.cli.Options;

/**
 * List command: prints each instance in a directory with its tc Runtime version.
 */
final class ListCommand extends AbstractCommand<ListContext> {

    private final String commandName;

    /**
     * Used only for the usage text. It is built from the same ListOptionsFactory as the context
     * factory's copy, so both show only the shared options.
     */
    private final Options options;

    ListCommand(final String commandName, final ContextFactory<ListContext> contextFactory,
            final ContextValidator<ListContext> contextValidator,
            final CommandExecutor<ListContext> commandExecutor) {
        super(contextFactory, contextValidator, commandExecutor);
        this.commandName = commandName;
        this.options = new ListOptionsFactory(commandName).create();
    }

    @Override
    public String getSummary() {
        return "Lists the instances in a directory";
    }

    @Override
    public String getUsage() {
        // The syntax line has no instance name because list works on a directory, e.g. 'list
        // [OPTIONS]'.
        return UsageUtils.getUsage(String.format("%s [OPTIONS]", this.commandName), this.options);
    }
}
