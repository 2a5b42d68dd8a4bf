/*
 * Receives a response string through onResponse, or an error text through onError.
 */
package com.zalmevik.higame.sdk.http;

public interface HttpStringCallback {

    void onResponse(String response);

    void onError(String error);

}
