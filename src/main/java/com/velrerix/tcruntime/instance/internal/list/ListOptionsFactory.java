/*
 * Gives list only the options every command shares, with nothing of its own added; the name goes
 * to UsageUtils.createOptions.
 */
package com.velrerix.tcruntime.instance.internal.list;

import com.velrerix.tcruntime.instance.internal.util.UsageUtils;

import org.apache.commons.cli.Options;

/**
 * Creates the options of the list command.
 */
final class ListOptionsFactory {

    private final String commandName;

    ListOptionsFactory(final String commandName) {
        this.commandName = commandName;
    }

    Options create() {
        return UsageUtils.createOptions(this.commandName);
    }
}
