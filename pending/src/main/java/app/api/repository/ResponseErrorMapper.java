package app.api.repository;

import io.reactivex.v_2;
import io.reactivex.z_2;

import api.ApiResponse;

import n9.Function;

import net.ixmedor.bitcoin.api.exeptions.IxmedorApiFailException;

/**
 * Turns a failed ApiResponse into an error signal; values that are not ApiResponse pass through
 * untouched.
 */
public class ResponseErrorMapper<T> implements Function<T, z_2<? extends T>> {

    @Override
    public z_2<? extends T> apply(T response) {
        if (response instanceof ApiResponse) {
            ApiResponse apiResponse = (ApiResponse) response;
            if (apiResponse.isOk()) {
                return v_2.x(response);
            } else {
                // The error is reported before the stream fails, so it is reported even if a later
                // step swallows the failure.
                apiResponse.reportError();
                return v_2.p(new IxmedorApiFailException(apiResponse.getErrors()));
            }
        } else {
            return v_2.x(response);
        }
    }
}
