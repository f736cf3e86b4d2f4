/*
 * Request type whose nested callback is how RequestManager reports a finished post.
 */
package com.norsalor.common.network;

/**
 * A request to the platform server.
 */
public interface IRequest {

    /** Called on the main thread with the answered request, or the reason it failed. */
    interface IRequestCallBack {

        void onSuccess(RequestManager request);

        void onFailed(String failReason);
    }
}
