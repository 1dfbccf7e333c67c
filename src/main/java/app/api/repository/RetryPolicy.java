/*
 * Handler for retryWhen. handleError first classifies each upstream error and either ends the
 * stream with an error or lets it through. The errors that pass are numbered from 1, and each
 * becomes a timer whose emission makes RxJava resubscribe to the source.
 */
package app.api.repository;

import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

import app.settings2.NetworkMonitor;

import io.reactivex.functions.Function;

import net.ixmedor.bitcoin.api.exeptions.IxmedorApiFailException;
import net.ixmedor.bitcoin.api.exeptions.UnderMaintenanceException;

import errors.MissingCredentialsException;

public class RetryPolicy implements Function<Flowable<Throwable>, org.reactivestreams.Publisher<?>> {

    private boolean retryEnabled;
    private final NetworkMonitor config;

    public RetryPolicy(boolean retryEnabled, NetworkMonitor config) {
        this.retryEnabled = retryEnabled;
        this.config = config;
    }

    private long delayFor(int i) {
        // The delay grows linearly: attempt 1 waits 0 seconds, attempt 2 waits 5, attempt 3 waits
        // 10.
        return (i - 1) * 5;
    }

    private boolean isRetryableError(Throwable error) {
        return error instanceof IxmedorApiFailException && ((IxmedorApiFailException) error).hasPermissionError();
    }

    private boolean isMaintenanceError(Throwable it) {
        return it instanceof IxmedorApiFailException && ((IxmedorApiFailException) it).isUnderMaintenance();
    }
    private org.reactivestreams.Publisher<Throwable> handleError(Throwable error) throws Exception {
        // There is no retry when offline, for permission errors (the case isRetryableError tests),
        // or when credentials are missing; the error ends the stream as it is.
        if (!config.isConnected() || isRetryableError(error) || (error instanceof MissingCredentialsException)) {
            return Flowable.error(error);
        } else if (!retryEnabled && isMaintenanceError(error)) {
            return Flowable.error(new UnderMaintenanceException());
        } else {
            return Flowable.just(error);
        }
    }

    private static Integer selectAttempt(Object any, Integer i) throws Exception {
        return i;
    }

    private org.reactivestreams.Publisher delayRetry(Integer i) throws Exception {
        return Flowable.timer(delayFor(i), TimeUnit.SECONDS);
    }

    @Override
    public org.reactivestreams.Publisher<?> apply(Flowable<Throwable> errors) {
        return errors
            .flatMap(error -> this.handleError(error))
            .zipWith(Flowable.range(1, Integer.MAX_VALUE), (any, integer) -> RetryPolicy.selectAttempt(any, integer))
            .flatMap(integer -> this.delayRetry(integer));
    }
}
