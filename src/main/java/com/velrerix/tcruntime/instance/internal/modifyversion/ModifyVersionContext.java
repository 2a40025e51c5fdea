/*
 * Carries the instance path and the raw -v text, which stays unchecked until
 * ModifyVersionContextValidator matches it to a tomcat-<version> folder.
 */
package com.velrerix.tcruntime.instance.internal.modifyversion;

import java.io.File;

/**
 * The instance and the version to switch it to.
 */
final class ModifyVersionContext {

    private final File instance;

    private final String version;

    ModifyVersionContext(final File instance, final String version) {
        this.instance = instance;
        this.version = version;
    }

    File getInstance() {
        return this.instance;
    }

    String getVersion() {
        return this.version;
    }
}
