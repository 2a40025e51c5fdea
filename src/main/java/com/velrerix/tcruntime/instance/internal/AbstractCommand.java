/*
 * Runs every command as a fixed three-step chain: the factory turns the raw arguments into a
 * context, the validator checks that context, and the executor acts on it.
 */
package com.velrerix.tcruntime.instance.internal;

/**
 * A command that builds its context from the arguments, validates it and then executes it.
 * 
 * @param <T> the context type
 */
public abstract class AbstractCommand<T> implements Command {

    private final ContextFactory<T> contextFactory;

    private final ContextValidator<T> contextValidator;

    private final CommandExecutor<T> commandExecutor;

    protected AbstractCommand(final ContextFactory<T> contextFactory,
            final ContextValidator<T> contextValidator, final CommandExecutor<T> commandExecutor) {
        this.contextFactory = contextFactory;
        this.contextValidator = contextValidator;
        this.commandExecutor = commandExecutor;
    }

    /**
     * Final, so subclasses cannot reorder the steps; an exception from any step stops the chain,
     * so the executor never sees a context that failed parsing or validation.
     */
    public final void execute(final String[] args) throws UsageException, ValidationException,
            CommandExecutionFailedException {
        final T context = this.contextFactory.create(args);
        this.contextValidator.validate(context);
        this.commandExecutor.execute(context);
    }
}
