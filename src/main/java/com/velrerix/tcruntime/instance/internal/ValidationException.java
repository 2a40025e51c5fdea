/*
 * Raised by validators and by TemplateApplier.validateTemplates before any executor runs; it
 * carries a message only.
 */
package com.velrerix.tcruntime.instance.internal;

/**
 * Thrown when a command's context fails validation.
 */
public class ValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ValidationException(final String message) {
        super(message);
    }
}
