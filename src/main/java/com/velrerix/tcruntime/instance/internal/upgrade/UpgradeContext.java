/*
 * Carries the instance folder resolved from the command line from the context factory to the
 * validator and then the executor, and never changes after construction.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import java.io.File;

/**
 * The instance to upgrade.
 */
final class UpgradeContext {

    private final File instance;

    UpgradeContext(final File instance) {
        this.instance = instance;
    }

    File getInstance() {
        return this.instance;
    }
}
