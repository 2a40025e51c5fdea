/*
 * Describes the upgrade command for help output: a one-line summary and a usage string. Parsing,
 * checking and running are handed to the context factory, validator and executor passed to
 * AbstractCommand. The options are built here from the same command name, so the usage lists the
 * same -i option that UpgradeContextFactory parses.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.util.UsageUtils;

import org.apache.commons.cli.Options;

/**
 * Upgrade command: moves an instance onto this install and its newest tc Runtime version.
 */
final class UpgradeCommand extends AbstractCommand<UpgradeContext> {

    private final String commandName;

    private final Options options;

    UpgradeCommand(final String commandName, final ContextFactory<UpgradeContext> contextFactory,
            final ContextValidator<UpgradeContext> contextValidator,
            final CommandExecutor<UpgradeContext> commandExecutor) {
        super(contextFactory, contextValidator, commandExecutor);
        this.commandName = commandName;
        // Built by the same factory as in UpgradeContextFactory, so the usage and the parser agree
        // as long as both get the same name.
        this.options = new UpgradeOptionsFactory(commandName).create();
    }

    @Override
    public String getSummary() {
        return "Upgrades an instance to the newest tc Runtime version of this install";
    }

    @Override
    public String getUsage() {
        // For the name upgrade on a non-Windows host this gives "usage: tcruntime-instance.sh
        // upgrade [OPTIONS] <instance-name>", followed by the -i line.
        return UsageUtils.getUsage(String.format("%s [OPTIONS] <instance-name>", this.commandName), this.options);
    }
}
