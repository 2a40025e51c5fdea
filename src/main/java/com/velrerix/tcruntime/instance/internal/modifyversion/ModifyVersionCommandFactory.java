/*
 * Wires up the modify-version command. The same name feeds the usage text and the options the
 * context factory parses against.
 */
package com.velrerix.tcruntime.instance.internal.modifyversion;

import com.velrerix.tcruntime.instance.internal.Command;

/**
 * Creates the modify-version command with its context factory, validator and executor.
 */
public final class ModifyVersionCommandFactory {

    private static final String COMMAND_NAME = "modify-version";

    public Command create() {
        return new ModifyVersionCommand(COMMAND_NAME, new ModifyVersionContextFactory(COMMAND_NAME),
                new ModifyVersionContextValidator(), new ModifyVersionCommandExecutor());
    }
}
