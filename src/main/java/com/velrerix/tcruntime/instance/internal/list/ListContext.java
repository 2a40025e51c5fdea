/*
 * Carries the directory chosen on the command line from the context factory to the validator and
 * the executor.
 */
package com.velrerix.tcruntime.instance.internal.list;

import java.io.File;

/**
 * The directory whose instances are listed.
 */
final class ListContext {

    private final File instanceDirectory;

    ListContext(final File instanceDirectory) {
        this.instanceDirectory = instanceDirectory;
    }

    File getInstanceDirectory() {
        return this.instanceDirectory;
    }
}
