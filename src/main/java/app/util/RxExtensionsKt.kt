/*
 * Adapts Rx Singles of IxmedorApiResponse. Both asCompletable and mapSuccess turn an upstream
 * exception into Error.Undefined. A Success then passes through, and any Error becomes an
 * IxmeDorAppErrorThrowable carrying its errors and original throwable. Only asCompletable logs
 * upstream exceptions, while mapSuccess applies the mapper to the success data.
 */
package app.util

import app.ixmedor.model.ApiErrorCode
import app.error.IxmeDorAppErrorThrowable
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import logging.Logger
import net.ixmedor.bitcoin.data.model.response.IxmedorApiResponse
import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse

/**
 * Upstream exceptions are logged and folded into Error.Undefined, so every failure reaches
 * subscribers as one IxmeDorAppErrorThrowable.
 */
fun <T : IxmedorBaseResponse> Single<IxmedorApiResponse<T>>.asCompletable(): Completable =
    doOnError(::logError)
        .onErrorReturn { toUndefinedError(it) }
        .flatMapCompletable(::toCompletableResult)

private fun logError(throwable: Throwable) {
    Logger.error(throwable)
}

private fun <T : IxmedorBaseResponse> toUndefinedError(throwable: Throwable): IxmedorApiResponse<T> =
    IxmedorApiResponse.Error.Undefined(throwable)

/**
 * Success completes and drops its data, so callers of asCompletable only learn whether the call
 * succeeded.
 */
private fun toCompletableResult(response: IxmedorApiResponse<*>): CompletableSource = when (response) {
    is IxmedorApiResponse.Success -> Completable.complete()
    is IxmedorApiResponse.Error -> {
        Completable.error(IxmeDorAppErrorThrowable(response.errors, response.originalThrowable))
    }
}

fun <T : IxmedorBaseResponse, R> Single<IxmedorApiResponse<T>>.mapSuccess(
    mapper: (T) -> R
): Single<R> = this
    .onErrorReturn { toUndefinedErrorResponse(it) }
    .flatMap { response -> mapResponse(mapper, response) }

private fun <T : IxmedorBaseResponse> toUndefinedErrorResponse(throwable: Throwable): IxmedorApiResponse<T> =
    IxmedorApiResponse.Error.Undefined(throwable)

/**
 * Runs inside flatMap, downstream of onErrorReturn, so an exception thrown by mapper reaches
 * subscribers as that raw exception rather than as an IxmeDorAppErrorThrowable.
 */
private fun <T : IxmedorBaseResponse, R> mapResponse(
    mapper: (T) -> R,
    response: IxmedorApiResponse<T>
): SingleSource<R> = when (response) {
    is IxmedorApiResponse.Success -> Single.just(mapper(response.data))
    is IxmedorApiResponse.Error -> {
        Single.error(IxmeDorAppErrorThrowable(response.errors, response.originalThrowable))
    }
}

/**
 * Maps each code through ApiErrorCode.fromCode, and codes that map to the same value collapse into
 * one set entry.
 */
fun List<String>.toSymbolSet(): Set<ApiErrorCode> = map { ApiErrorCode.fromCode(it) }.toSet()
