/*
 * Collects Disposable resources in a lazily created hash set so they can be released together. A
 * volatile disposed flag plus synchronization on the instance guard the set. Each mutator first
 * checks the flag without locking as a fast path, then rechecks under the lock, because another
 * thread may dispose in between. dispose and clear detach the set while holding the lock and
 * release its members after leaving it, so member callbacks run without the lock held. Once
 * disposed, add disposes whatever it is given, and the container stays empty for good.
 */
package app.rx.disposable;

import disposables.DisposableContainer;
import exceptions.Exceptions;
import functions.ObjectHelper;
import util.ExceptionHelper;
import util.OpenHashSet;

import io.reactivex.exceptions.CompositeException;

import java.util.ArrayList;
import java.util.List;

public final class CompositeDisposable implements Disposable, DisposableContainer {

    /**
     * Created on the first add and set to null by clear or dispose; it is only read or written
     * while holding the instance lock.
     */
    OpenHashSet<Disposable> disposables;

    /**
     * Volatile so the unlocked fast-path checks see a dispose made on another thread.
     */
    volatile boolean disposed;

    public CompositeDisposable() {
    }

    @Override
    public boolean remove(Disposable disposable) {
        // Only an item actually taken out of the set is disposed; a missing item or a disposed
        // container leaves the argument untouched and returns false.
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean add(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "disposable is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    OpenHashSet<Disposable> set = disposables;
                    if (set == null) {
                        set = new OpenHashSet<Disposable>();
                        disposables = set;
                    }

                    set.add(disposable);
                    return true;
                }
            }
        }

        // Reached when the container is already disposed, so the caller's resource is released at
        // once instead of being held by nobody.
        disposable.dispose();
        return false;
    }

    @Override
    public boolean delete(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "disposables is null");
        if (disposed) {
            return false;
        }

        synchronized (this) {
            if (disposed) {
                return false;
            }

            OpenHashSet<Disposable> set = disposables;
            if (set == null || !set.remove(disposable)) {
                return false;
            }
        }

        return true;
    }

    public void clear() {
        if (disposed) {
            return;
        }

        OpenHashSet<Disposable> set;

        synchronized (this) {
            if (disposed) {
                return;
            }

            // Unlike dispose, this leaves the flag false, so the container accepts new items
            // afterwards.
            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }

        OpenHashSet<Disposable> set;

        synchronized (this) {
            if (disposed) {
                return;
            }

            disposed = true;
            set = disposables;
            disposables = null;
        }

        disposeAll(set);

    }

    /**
     * The instanceof test skips null slots and any non-Disposable entry in the array that keys()
     * returns. A failing dispose does not stop the loop: failures not rethrown by throwIfFatal are
     * gathered and thrown after every member was tried, a single one through wrapOrThrow and two
     * or more inside a CompositeException.
     */
    void disposeAll(OpenHashSet<Disposable> set) {
        if (set == null) {
            return;
        }

        Object[] array = set.keys();
        List<Throwable> errors = null;

        for (Object o : array) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable) o).dispose();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    if (errors == null) {
                        errors = new ArrayList<Throwable>();
                    }
                    errors.add(ex);
                }
            }
        }

        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    public int size() {
        if (disposed) {
            return 0;
        }

        synchronized (this) {
            if (disposed) {
                return 0;
            }

            OpenHashSet<Disposable> set = disposables;
            return set != null ? set.size() : 0;
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
