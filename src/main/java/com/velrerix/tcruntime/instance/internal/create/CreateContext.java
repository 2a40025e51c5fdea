/*
 * Carries create's parsed input to the validator and the executor: the instance path, the template
 * folders with base always first, and whether placeholders are asked for.
 */
package com.velrerix.tcruntime.instance.internal.create;

import java.io.File;
import java.util.List;

/**
 * The instance to create, the templates to make it from and whether to ask for their values.
 */
final class CreateContext {

    private final File instance;

    private final List<File> templates;

    /**
     * True only when --interactive was given; the executor then reads answers from System.in
     * instead of taking defaults.
     */
    private final boolean interactive;

    CreateContext(final File instance, final List<File> templates, final boolean interactive) {
        this.instance = instance;
        this.templates = templates;
        this.interactive = interactive;
    }

    File getInstance() {
        return this.instance;
    }

    List<File> getTemplates() {
        return this.templates;
    }

    boolean isInteractive() {
        return this.interactive;
    }
}
