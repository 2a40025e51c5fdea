/*
 * Carries the parsed instance and template folders from the context factory through the validator
 * to the executor. The templates keep their -t order, which is the order they are applied in.
 */
package com.velrerix.tcruntime.instance.internal.applytemplate;

import java.io.File;
import java.util.List;

/**
 * The instance and the templates to apply to it.
 */
final class ApplyTemplateContext {

    private final File instance;

    private final List<File> templates;

    ApplyTemplateContext(final File instance, final List<File> templates) {
        this.instance = instance;
        this.templates = templates;
    }

    File getInstance() {
        return this.instance;
    }

    List<File> getTemplates() {
        return this.templates;
    }
}
