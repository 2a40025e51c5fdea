/*
 * Runs create's checks in a fixed order and stops at the first failure. Nothing is created unless
 * the parent directory, the template folders and an installed version are all in place.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.templates.TemplateApplier;
import com.velrerix.tcruntime.instance.internal.util.RuntimeUtils;

import java.io.File;

/**
 * Checks that the directory exists, the instance does not, each template exists and a tc Runtime
 * version is installed.
 */
final class CreateContextValidator implements ContextValidator<CreateContext> {

    public void validate(final CreateContext context) throws ValidationException {
        final File instance = context.getInstance();
        // Because of this check, create never makes missing directories above the instance, even
        // though the executor's mkdirs could.
        if (!instance.getParentFile().isDirectory()) {
            throw new ValidationException(String.format("Directory '%s' does not exist.",
                    instance.getParent()));
        }
        // Refusing any existing path stops create from writing templates over an instance or over
        // some other file.
        if (instance.exists()) {
            throw new ValidationException(String.format("Instance '%s' already exists.", instance));
        }
        TemplateApplier.validateTemplates(context.getTemplates());
        final File install = RuntimeUtils.getInstallDirectory();
        // The executor repeats the same lookup; null here means no version was found in the
        // install.
        if (RuntimeUtils.getNewestVersion(install) == null) {
            throw new ValidationException(String.format(
                    "No tc Runtime version is installed in '%s'.", install));
        }
    }
}
