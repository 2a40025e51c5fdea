/*
 * Adds a repeatable -t/--template option to the options every command shares. It is marked
 * required, so commons-cli parsing reports its absence and apply-template never runs without a
 * template.
 */
package com.velrerix.tcruntime.instance.internal.applytemplate;

import com.velrerix.tcruntime.instance.internal.util.UsageUtils;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * Creates the options of the apply-template command.
 */
final class ApplyTemplateOptionsFactory {

    private final String commandName;

    ApplyTemplateOptionsFactory(final String commandName) {
        this.commandName = commandName;
    }

    Options create() {
        return UsageUtils.createOptions(this.commandName).addOption(Option.builder("t")
                .longOpt("template").hasArg().argName("template-name").required()
                .desc("A template to apply; repeat it to apply several, in order").build());
    }
}
