/*
 * Wires up the create command. The one name drives both the usage text and the options its context
 * factory parses against.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.Command;

/**
 * Creates the create command with its context factory, validator and executor.
 */
public final class CreateCommandFactory {

    private static final String COMMAND_NAME = "create";

    public Command create() {
        return new CreateCommand(COMMAND_NAME, new CreateContextFactory(COMMAND_NAME),
                new CreateContextValidator(), new CreateCommandExecutor());
    }
}
