/*
 * Used in flatMap to turn an ApiResponse whose isOk is false into a failed Single carrying its
 * errors, after calling reportError on it. Any other value, including a successful ApiResponse,
 * passes through unchanged.
 */
package app.api.repository;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import api.ApiResponse;

import io.reactivex.functions.Function;

import net.ixmedor.bitcoin.api.exeptions.IxmedorApiFailException;

public class ResponseErrorMapper<T> implements Function<T, SingleSource<? extends T>> {

    @Override
    public SingleSource<? extends T> apply(T response) {
        if (response instanceof ApiResponse) {
            ApiResponse apiResponse = (ApiResponse) response;
            if (apiResponse.isOk()) {
                return Single.just(response);
            } else {
                apiResponse.reportError();
                return Single.error(new IxmedorApiFailException(apiResponse.getErrors()));
            }
        } else {
            return Single.just(response);
        }
    }
}
