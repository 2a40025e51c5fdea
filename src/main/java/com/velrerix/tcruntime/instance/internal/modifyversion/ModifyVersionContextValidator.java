/*
 * Checks a version switch against the instance's own runtime directory rather than the install, so
 * only versions unpacked there are accepted.
 */
package com.velrerix.tcruntime.instance.internal.modifyversion;

import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.util.RuntimeUtils;

import java.io.File;
import java.io.IOException;

/**
 * Checks that the instance exists and that its runtime directory holds tomcat-&lt;version&gt;.
 */
final class ModifyVersionContextValidator implements ContextValidator<ModifyVersionContext> {

    public void validate(final ModifyVersionContext context) throws ValidationException {
        // Runs first, so the setting below is read from an instance that exists.
        RuntimeUtils.validateInstance(context.getInstance());
        final String runtimeDirectory;
        try {
            runtimeDirectory = RuntimeUtils.getSetting(context.getInstance(),
                    RuntimeUtils.RUNTIME_DIR);
        } catch (IOException e) {
            // A setting that cannot be read is reported as a validation failure, before anything
            // is written.
            throw new ValidationException(e.getMessage());
        }
        // Example: with a RUNTIME_DIR of /srv/rt and -v V, the folder /srv/rt/tomcat-V must be a
        // directory.
        if (!new File(runtimeDirectory, "tomcat-" + context.getVersion()).isDirectory()) {
            throw new ValidationException(String.format(
                    "tc Runtime version '%s' is not installed in '%s'.", context.getVersion(),
                    runtimeDirectory));
        }
    }
}
