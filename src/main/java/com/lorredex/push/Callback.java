package com.lorredex.push;

/** The answer of an asynchronous push-client call. */
public interface Callback<T> {
    void onSuccess(T value);

    void onFailure(Throwable error);
}
