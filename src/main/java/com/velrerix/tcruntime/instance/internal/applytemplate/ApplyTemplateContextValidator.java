/*
 * Rejects an apply-template context before any file is written. The instance check runs first, so
 * a missing instance is reported before a missing template, and the first absent template ends
 * validation.
 */
package com.velrerix.tcruntime.instance.internal.applytemplate;

import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.templates.TemplateApplier;
import com.velrerix.tcruntime.instance.internal.util.RuntimeUtils;

/**
 * Checks that the instance and each template exist.
 */
final class ApplyTemplateContextValidator implements ContextValidator<ApplyTemplateContext> {

    public void validate(final ApplyTemplateContext context) throws ValidationException {
        RuntimeUtils.validateInstance(context.getInstance());
        TemplateApplier.validateTemplates(context.getTemplates());
    }
}
