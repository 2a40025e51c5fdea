/*
 * Turns the upgrade arguments into a context by joining the -i directory, or the install folder
 * when -i is absent, with the one instance name.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;
import com.velrerix.tcruntime.instance.internal.util.UsageUtils;

import org.apache.commons.cli.Options;

/**
 * Builds the upgrade context from the command line.
 */
final class UpgradeContextFactory implements ContextFactory<UpgradeContext> {

    private final Options options;

    UpgradeContextFactory(final String commandName) {
        this.options = new UpgradeOptionsFactory(commandName).create();
    }

    public UpgradeContext create(final String[] args) throws UsageException {
        // Parse errors and any count of names other than one both surface as UsageException; for
        // example, "-i /srv/x demo" gives the instance /srv/x/demo.
        return new UpgradeContext(UsageUtils.getInstance(UsageUtils.parse(this.options, args)));
    }
}
