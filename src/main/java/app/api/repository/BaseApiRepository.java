package app.api.repository;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import api.ErrorResult;

import app.settings2.NetworkMonitor;

import analytics.AnalyticsEvents;

import io.reactivex.subjects.PublishSubject;

import net.ixmedor.bitcoin.api.exeptions.IxmedorApiFailException;

/**
 * Shared stream wrappers for the API repositories; config also drives the offline check inside
 * RetryPolicy.
 */
abstract class BaseApiRepository {

    public final NetworkMonitor config;
    public final AnalyticsEvents metrics;

    BaseApiRepository(NetworkMonitor config, AnalyticsEvents metrics) {
        this.config = config;
        this.metrics = metrics;
    }

    private ErrorResult toErrorResponse(int i, Throwable error) {
        if (error instanceof IxmedorApiFailException) {
            List errors = new ArrayList(((IxmedorApiFailException)error).getErrors());
            // The failure's error list is copied, so later changes to the exception do not change
            // the reported result.
            return new ErrorResult(errors, i, 3);
        } else {
            return new ErrorResult(error.getMessage(), i, 3);
        }
    }

    private void emitError(int index, PublishSubject<ErrorResult> errors, Throwable th) throws Exception {
        errors.onNext(this.toErrorResponse(index, th));
    }

    /**
     * Wrap stream with defaults options
     * - add error mapping
     * - send errors to analytics
     *
     * @param source source stream
     * @param <T>    type parameter
     * @return stream with defaults applied
     */
    <T> Single<T> applyDefaults(Single<T> source) {
        return source
                .flatMap(new ResponseErrorMapper<>())
                .doOnError(metrics::logApiError);
    }

    /**
     * Wrap stream with defaults options and retry policy
     *
     * @param source source stream
     * @param <T>    type parameter
     * @return stream with defaults applied
     */
    <T> Single<T> applyRetry(Single<T> source) {
        return applyDefaults(source)
                .retryWhen(new RetryPolicy(false, config));
    }

    /**
     * Wrap stream with defaults options and push errors to given error subject
     *
     * @param source       source stream
     * @param <T>          type parameter
     * @param errorSubject error subject
     * @param errorIndex   index reported with every pushed error
     * @return stream with defaults applied
     */
    <T> Single<T> withErrorHandling(Single<T> source, PublishSubject<ErrorResult> errorSubject, int errorIndex) {
        return applyDefaults(source)
                .doOnError(t -> emitError(errorIndex, errorSubject, t))
                .retryWhen(new RetryPolicy(false, config));
    }
}
