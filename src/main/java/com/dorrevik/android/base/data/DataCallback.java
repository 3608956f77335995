/*
 * DataRequest.send calls exactly one of these methods once for each request.
 */
package com.dorrevik.android.base.data;

/**
 * Receives the outcome of a DataRequest on the main thread: the parsed reply, or the transport
 * failure.
 */
public interface DataCallback {
    void onSuccess(Object data);

    void onFailure(Throwable e);
}
