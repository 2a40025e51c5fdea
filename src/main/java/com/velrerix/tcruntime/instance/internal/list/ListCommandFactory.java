/*
 * Wires up the list command. The one name feeds both the usage text and the options the context
 * factory parses against.
 */
package com.velrerix.tcruntime.instance.internal.list;

import com.velrerix.tcruntime.instance.internal.Command;

/**
 * Creates the list command with its context factory, validator and executor.
 */
public final class ListCommandFactory {

    private static final String COMMAND_NAME = "list";

    public Command create() {
        return new ListCommand(COMMAND_NAME, new ListContextFactory(COMMAND_NAME),
                new ListContextValidator(), new ListCommandExecutor());
    }
}
