/*
 * Runs one form POST on the calling thread and reports the outcome through HttpCallback. run
 * encodes the params with HttpRequest.encode and writes them as a fixed-length body.
 * HttpRequest.read then checks the status and collects the reply. An IOException at any step
 * becomes the response text with isError set. The callback is reached once, after the try, on
 * success or on an IOException.
 */
package com.oblavio.alarm.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * POST request meant to run on its own thread. The params are sent form-encoded
 * (application/x-www-form-urlencoded); the body, or the error when the request fails, goes to
 * the callback.
 */
public class HttpPostRequest implements Runnable {

    private final String url;
    private final Map<String, ?> params;
    private final int requestId;
    private final HttpCallback callback;

    public HttpPostRequest(String url, Map<String, ?> params, int requestId, HttpCallback callback) {
        this.url = url;
        this.params = params;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void run() {
        String response;
        boolean isError = false;
        try {
            // The form is turned into bytes before connecting so that its exact length is known
            // for setFixedLengthStreamingMode.
            byte[] form = HttpRequest.encode(params).getBytes("UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(HttpRequest.TIMEOUT);
            connection.setReadTimeout(HttpRequest.TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length mode streams the body without buffering it and expects exactly
            // form.length bytes to be written.
            connection.setFixedLengthStreamingMode(form.length);
            OutputStream out = connection.getOutputStream();
            out.write(form);
            out.close();
            response = HttpRequest.read(connection);
        } catch (IOException e) {
            // The exception's toString, its class name and message, stands in for the body, so a
            // non-2xx status arrives as "HTTP <code> from <url>".
            response = e.toString();
            isError = true;
        }
        callback.onResponse(response, requestId, isError);
    }
}
