/*
 * Stops list before the executor reads the directory. A missing path and a path that names a plain
 * file both get the same 'does not exist' message.
 */
package com.velrerix.tcruntime.instance.internal.list;

import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;

/**
 * Checks that the directory exists.
 */
final class ListContextValidator implements ContextValidator<ListContext> {

    public void validate(final ListContext context) throws ValidationException {
        if (!context.getInstanceDirectory().isDirectory()) {
            throw new ValidationException(String.format("Directory '%s' does not exist.",
                    context.getInstanceDirectory()));
        }
    }
}
