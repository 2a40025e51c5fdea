package com.velrerix.tcruntime.instance.internal;

/**
 * Builds a command's context from its arguments.
 * 
 * @param <T> the context type
 */
public interface ContextFactory<T> {

    /**
     * @throws UsageException if the arguments do not parse
     */
    T create(String[] args) throws UsageException;
}
