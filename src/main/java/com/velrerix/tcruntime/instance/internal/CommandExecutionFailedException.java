/*
 * Executors here turn IOExceptions into this, keeping only the message and not the cause or stack
 * trace.
 */
package com.velrerix.tcruntime.instance.internal;

/**
 * Thrown when a step of a command, such as writing a file, fails.
 */
public class CommandExecutionFailedException extends Exception {

    private static final long serialVersionUID = 1L;

    public CommandExecutionFailedException(final String message) {
        super(message);
    }
}
