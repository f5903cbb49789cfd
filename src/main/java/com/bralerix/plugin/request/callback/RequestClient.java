package com.bralerix.plugin.request.callback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs API calls and reports them to an ApiCallback on the main thread.
 */
public class RequestClient {

    public abstract static class ApiCallback<T> {
        /**
         * A successful HTTP answer; body is null when it could not be read.
         */
        public abstract void onSuccess(Response<T> response, T body);

        /**
         * Called last for every call, answered or not.
         */
        public void onFinish() {
        }
    }

    public static <T> void enqueue(Call<T> call, final ApiCallback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Non-2xx answers skip onSuccess and reach only onFinish.
                if (response.isSuccessful()) {
                    callback.onSuccess(response, response.body());
                }
                callback.onFinish();
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Network errors are not reported separately. Callers see them only as onFinish
                // without onSuccess.
                callback.onFinish();
            }
        });
    }
}
