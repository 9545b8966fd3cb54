package com.bridetra.platform.http;

import com.bridetra.platform.model.BaseResponse;

/**
 * Receives the outcome of a request sent through {@link HttpClient}, on the main thread.
 */
public interface HttpCallback {

    /**
     * STARTED comes from sendRequest on the caller's thread. FINISHED comes on the main looper
     * just before the result.
     */
    enum RequestEvent {
        STARTED, FINISHED
    }

    void onRequestError(int requestType, int requestId, int errorCode, String description);

    void onRequestSuccess(int requestType, BaseResponse response, int requestId);

    void onProgress(long finished, long size, int requestId);

    void onStateChanged(RequestEvent event, int requestId);
}
