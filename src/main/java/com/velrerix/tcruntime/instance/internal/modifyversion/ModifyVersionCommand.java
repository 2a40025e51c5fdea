/*
 * Modify-version command: AbstractCommand runs the parse, validate and execute chain, and this
 * class supplies only the summary and usage text. The syntax line shows -v because that option is
 * required.
 */
package com.velrerix.tcruntime.instance.internal.modifyversion;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.util.UsageUtils;

import org.apache.commons.cli.Options;

/**
 * Modify-version command: switches an instance to another tc Runtime version of its runtime directory.
 */
final class ModifyVersionCommand extends AbstractCommand<ModifyVersionContext> {

    private final String commandName;

    /**
     * Used only for the usage text. It is built by the same ModifyVersionOptionsFactory as the
     * context factory's copy, so the two agree.
     */
    private final Options options;

    ModifyVersionCommand(final String commandName, final ContextFactory<ModifyVersionContext> contextFactory,
            final ContextValidator<ModifyVersionContext> contextValidator,
            final CommandExecutor<ModifyVersionContext> commandExecutor) {
        super(contextFactory, contextValidator, commandExecutor);
        this.commandName = commandName;
        this.options = new ModifyVersionOptionsFactory(commandName).create();
    }

    @Override
    public String getSummary() {
        return "Changes the tc Runtime version of an instance";
    }

    @Override
    public String getUsage() {
        // Example: 'modify-version [OPTIONS] -v <version> <instance-name>', followed by the option
        // help.
        return UsageUtils.getUsage(String.format("%s [OPTIONS] -v <version> <instance-name>", this.commandName), this.options);
    }
}
