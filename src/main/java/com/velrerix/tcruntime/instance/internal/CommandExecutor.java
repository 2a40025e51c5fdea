/*
 * Last step of AbstractCommand.execute, reached only after the context passed validation.
 */
package com.velrerix.tcruntime.instance.internal;

/**
 * Does a command's work on a validated context.
 * 
 * @param <T> the context type
 */
public interface CommandExecutor<T> {

    void execute(T context) throws CommandExecutionFailedException;
}
