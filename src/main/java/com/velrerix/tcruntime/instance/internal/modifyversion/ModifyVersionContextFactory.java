/*
 * Parses modify-version's arguments against options built once at construction. It takes the
 * instance from UsageUtils and the version as the raw -v text.
 */
package com.velrerix.tcruntime.instance.internal.modifyversion;

import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;
import com.velrerix.tcruntime.instance.internal.util.UsageUtils;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

/**
 * Builds the modify-version context from the command line.
 */
final class ModifyVersionContextFactory implements ContextFactory<ModifyVersionContext> {

    private final Options options;

    ModifyVersionContextFactory(final String commandName) {
        this.options = new ModifyVersionOptionsFactory(commandName).create();
    }

    public ModifyVersionContext create(final String[] args) throws UsageException {
        final CommandLine commandLine = UsageUtils.parse(this.options, args);
        return new ModifyVersionContext(UsageUtils.getInstance(commandLine),
                commandLine.getOptionValue("version"));
    }
}
