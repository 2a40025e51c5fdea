/*
 * Wires the upgrade command's parts together and hands the one command name to both the command,
 * for its usage, and the context factory, for its options.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.Command;

/**
 * Creates the upgrade command with its context factory, validator and executor.
 */
public final class UpgradeCommandFactory {

    /**
     * Shown in the usage line and in the -i option's description.
     */
    private static final String COMMAND_NAME = "upgrade";

    public Command create() {
        return new UpgradeCommand(COMMAND_NAME, new UpgradeContextFactory(COMMAND_NAME),
                new UpgradeContextValidator(), new UpgradeCommandExecutor());
    }
}
