/*
 * Parses list's arguments against options built once at construction. It keeps only the directory
 * that UsageUtils reads from the command line, because list has no other input.
 */
package com.velrerix.tcruntime.instance.internal.list;

import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;
import com.velrerix.tcruntime.instance.internal.util.UsageUtils;

import org.apache.commons.cli.Options;

/**
 * Builds the list context from the command line.
 */
final class ListContextFactory implements ContextFactory<ListContext> {

    private final Options options;

    ListContextFactory(final String commandName) {
        this.options = new ListOptionsFactory(commandName).create();
    }

    public ListContext create(final String[] args) throws UsageException {
        return new ListContext(UsageUtils.getInstanceDirectory(UsageUtils.parse(this.options, args)));
    }
}
