/*
 * Hands a finished request's body or error text back to its caller, tagged with the caller's
 * requestId.
 */
package com.oblavio.alarm.http;

/**
 * Receives the result of an HttpRequest or HttpPostRequest, on the thread that ran the request.
 * On failure isError is true and response holds the error text instead of a body.
 */
public interface HttpCallback {

    void onResponse(String response, int requestId, boolean isError);
}
