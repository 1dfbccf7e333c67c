/*
 * Static factories for Disposable instances: empty returns one shared instance, while fromRunnable
 * wraps a non-null Runnable in a new RunnableDisposable, and noop does the same with an empty
 * runnable, so each call yields a fresh object.
 */
package app.rx.disposable;

import disposables.EmptyDisposable;
import functions.Functions;
import functions.ObjectHelper;

public final class Disposables {

    public static Disposable empty() {
        return EmptyDisposable.INSTANCE;
    }

    public static Disposable noop() {
        return fromRunnable(Functions.EMPTY_RUNNABLE);
    }

    public static Disposable fromRunnable(Runnable run) {
        ObjectHelper.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }


}
