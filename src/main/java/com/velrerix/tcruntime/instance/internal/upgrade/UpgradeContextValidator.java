/*
 * Rejects an upgrade whose instance folder has no bin/setenv.sh, before the executor touches any
 * file.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.util.RuntimeUtils;

/**
 * Checks that the instance exists.
 */
final class UpgradeContextValidator implements ContextValidator<UpgradeContext> {

    public void validate(final UpgradeContext context) throws ValidationException {
        // Throws a ValidationException that names the folder, which the command reports with exit
        // code 1.
        RuntimeUtils.validateInstance(context.getInstance());
    }
}
