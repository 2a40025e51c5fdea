/*
 * Supplies the upgrade command's options, which consist only of the shared -i option with the
 * command name in its description.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.util.UsageUtils;

import org.apache.commons.cli.Options;

/**
 * Creates the options of the upgrade command.
 */
final class UpgradeOptionsFactory {

    private final String commandName;

    UpgradeOptionsFactory(final String commandName) {
        this.commandName = commandName;
    }

    Options create() {
        // Each call builds a new Options object, so the command and the context factory hold
        // separate but equal sets.
        return UsageUtils.createOptions(this.commandName);
    }
}
