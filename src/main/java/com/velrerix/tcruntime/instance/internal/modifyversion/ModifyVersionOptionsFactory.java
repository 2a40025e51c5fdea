/*
 * Adds a required -v/--version option that takes one argument to the shared options. Its text is
 * later matched against tomcat-<version> folders in the instance's runtime directory.
 */
package com.velrerix.tcruntime.instance.internal.modifyversion;

import com.velrerix.tcruntime.instance.internal.util.UsageUtils;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * Creates the options of the modify-version command.
 */
final class ModifyVersionOptionsFactory {

    private final String commandName;

    ModifyVersionOptionsFactory(final String commandName) {
        this.commandName = commandName;
    }

    Options create() {
        return UsageUtils.createOptions(this.commandName).addOption(Option.builder("v")
                .longOpt("version").hasArg().argName("version").required()
                .desc("The tc Runtime version to run the instance on").build());
    }
}
