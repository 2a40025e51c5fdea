/*
 * Adds create's own options to the shared ones: an optional, repeatable -t for templates to apply
 * after base, and a --interactive switch that takes no argument.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.util.UsageUtils;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * Creates the options of the create command.
 */
final class CreateOptionsFactory {

    private final String commandName;

    CreateOptionsFactory(final String commandName) {
        this.commandName = commandName;
    }

    Options create() {
        return UsageUtils.createOptions(this.commandName)
                .addOption(Option.builder("t").longOpt("template").hasArg().argName("name")
                        .desc("A template to apply after base; repeat it to apply several, in order")
                        .build())
                .addOption(null, "interactive", false,
                        "Ask for the value of each template placeholder");
    }
}
