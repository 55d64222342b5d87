/*
 * Receives a request's outcome: parsed data on success, or the exception on failure.
 */
package com.quamedex.bases.net.request;

public interface ResponseCallback<T> {

    void onSuccess(T data);

    void onFailure(Exception e);
}
