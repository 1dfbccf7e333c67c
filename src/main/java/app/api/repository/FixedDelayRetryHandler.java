/*
 * Retry handler that answers every upstream notification with a timer of one fixed delay, so the
 * source is resubscribed after each wait, with attempts counted from 1 and no other limit.
 */
package app.api.repository;

import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Function;

public class FixedDelayRetryHandler implements Function<Flowable<Object>, org.reactivestreams.Publisher<?>> {

    private long delaySeconds;

    public FixedDelayRetryHandler(long delaySeconds) {
        // Zero or negative delays fall back to 30 seconds.
        this.delaySeconds = delaySeconds > 0 ? delaySeconds : 30L;
    }

    private static Integer attemptIndex(Object noop, Integer index) {
        return index;
    }

    private org.reactivestreams.Publisher delayRetry(Integer i) throws Exception {
        return Flowable.timer(delaySeconds, TimeUnit.SECONDS);
    }

    @Override
    public org.reactivestreams.Publisher<?> apply(Flowable<Object> errors) {
        return errors
            .zipWith(Flowable.range(1, Integer.MAX_VALUE), (any, integer) -> FixedDelayRetryHandler.attemptIndex(any, integer))
            .flatMap(integer -> this.delayRetry(integer));
    }

}
