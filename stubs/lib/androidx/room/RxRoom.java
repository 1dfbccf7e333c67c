// Stand-in for androidx.room:room-rxjava2's RxRoom, which no registry here serves: the one member the
// generated DAOs call, running the query when the Single is subscribed to.
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public final class RxRoom {

    private RxRoom() {
    }

    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
