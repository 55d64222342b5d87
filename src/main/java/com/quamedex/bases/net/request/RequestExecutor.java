/*
 * Executes and cancels requests, cancel taking a filter, and accepts default options through
 * setProxy.
 */
package com.quamedex.bases.net.request;

public interface RequestExecutor {

    void execute(Request2 request);

    void cancel(Request2.Filter canceler);

    void setProxy(RequestOptions requestOption);
}
