/*
 * Receives a result of type T through onFinish, or an error text through onError.
 */
package com.zalmevik.higame.sdk.http;

public interface HttpModeCallback<T> {

    void onFinish(T response);

    void onError(String error);

}
