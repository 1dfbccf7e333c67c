/*
 * Holds a non-null value in an AtomicReference and treats null as the disposed state, so
 * isDisposed is only a null check. dispose swaps the value out with getAndSet, so disposeValue
 * runs at most once even when several threads call dispose together.
 */
package app.rx.disposable;

import functions.ObjectHelper;

import java.util.concurrent.atomic.AtomicReference;

abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {

    ReferenceDisposable(T value) {
        super(ObjectHelper.requireNonNull(value, "value is null"));
    }

    @Override
    public final void dispose() {
        // The plain get is a cheap check that skips the atomic swap once the value is gone.
        if (get() != null) {
            T value = getAndSet(null);
            if (value != null) {
                disposeValue(value);
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == null;
    }

    /**
     * Dispose the value.
     *
     * @param value the value
     */
    protected abstract void disposeValue(T value);
}
