/*
 * Wires up the apply-template command. The same name goes to the command and to its context
 * factory, which builds the parsing options from that name.
 */
package com.velrerix.tcruntime.instance.internal.applytemplate;

import com.velrerix.tcruntime.instance.internal.Command;

/**
 * Creates the apply-template command with its context factory, validator and executor.
 */
public final class ApplyTemplateCommandFactory {

    private static final String COMMAND_NAME = "apply-template";

    public Command create() {
        return new ApplyTemplateCommand(COMMAND_NAME, new ApplyTemplateContextFactory(COMMAND_NAME),
                new ApplyTemplateContextValidator(), new ApplyTemplateCommandExecutor());
    }
}
