/*
 * Contract every instance command meets: run on its own arguments, and supply a summary and a
 * usage text.
 */
package com.velrerix.tcruntime.instance.internal;

/**
 * A tc Runtime instance command, such as create or list.
 */
public interface Command {

    /**
     * Runs the command on the arguments that follow its name.
     */
    void execute(String[] args) throws UsageException, ValidationException,
            CommandExecutionFailedException;

    String getSummary();

    String getUsage();
}
