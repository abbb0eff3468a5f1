/*
 * Atomic reference to a Throwable; adding and reading errors are both delegated to
 * ExceptionHelper, which acts on this same reference.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReference;

public final class ErrorHolder extends AtomicReference<Throwable> {
    private static final long serialVersionUID = 3949248817947090603L;

    public boolean addError(Throwable ex) {
        return ExceptionHelper.addThrowable(this, ex);
    }

    public Throwable getError() {
        return ExceptionHelper.terminate(this);
    }
}
