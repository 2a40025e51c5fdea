/*
 * Middle step of AbstractCommand.execute, which rejects a context before any executor touches
 * files.
 */
package com.velrerix.tcruntime.instance.internal;

/**
 * Checks a command's context before it is executed.
 * 
 * @param <T> the context type
 */
public interface ContextValidator<T> {

    void validate(T context) throws ValidationException;
}
