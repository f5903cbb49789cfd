/*
 * Pairs a payload of type T with an error code; only data is readable.
 */
package com.bralerix.plugin.request.model;

public class ResultData<T> {
    private int errorCode;
    private T data;

    public T getData() {
        return data;
    }
}
