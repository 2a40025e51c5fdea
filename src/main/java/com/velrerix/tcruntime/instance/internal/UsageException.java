/*
 * Raised while arguments are parsed, before validation starts; it carries a message and no cause.
 */
package com.velrerix.tcruntime.instance.internal;

/**
 * Thrown when a command line does not parse; the usage is printed after the message.
 */
public class UsageException extends Exception {

    private static final long serialVersionUID = 1L;

    public UsageException(final String message) {
        super(message);
    }
}
