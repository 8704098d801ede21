/*
 * Runs one GET on the calling thread and reports the body or error text to HttpCallback, and holds
 * the helpers HttpPostRequest shares. run turns the params into a query string with encode and
 * appends it after "?" only when it is non-empty. It then passes the connection to read, which
 * requires a 2xx status, drains the body as UTF-8 and always disconnects. TIMEOUT is shared by
 * both request types.
 */
package com.oblavio.alarm.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * GET request meant to run on its own thread. The params (may be null) are sent URL-encoded as
 * the query string; the body, or the error when the request fails, goes to the callback.
 */
public class HttpRequest implements Runnable {

    /**
     * Connect and read timeout in milliseconds, 15 seconds, used by both HttpRequest and
     * HttpPostRequest.
     */
    static final int TIMEOUT = 15000;

    private final String url;
    private final Map<String, ?> params;
    private final int requestId;
    private final HttpCallback callback;

    public HttpRequest(String url, Map<String, ?> params, int requestId, HttpCallback callback) {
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
            String query = encode(params);
            // With params {q=a b} the URL becomes url?q=a+b. With null or empty params the url is
            // used unchanged, so no bare "?" is added.
            HttpURLConnection connection = (HttpURLConnection) new URL(query.length() > 0 ? url + "?" + query : url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            response = read(connection);
        } catch (IOException e) {
            response = e.toString();
            isError = true;
        }
        callback.onResponse(response, requestId, isError);
    }

    /**
     * Joins the params as name=value pairs, both URL-encoded, separated by "&"; "" for none.
     */
    static String encode(Map<String, ?> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            // Pairs come out in the map's own iteration order, so their order follows the map type
            // passed in.
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // Values go through String.valueOf, so a null value is sent as the text "null".
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return builder.toString();
    }

    /**
     * Returns the body as UTF-8 text; a status outside 2xx throws, so it counts as a failure.
     */
    static String read(HttpURLConnection connection) throws IOException {
        try {
            // getResponseCode sends the request if it has not been sent yet, so the status is
            // known before any body is read.
            int status = connection.getResponseCode();
            // For example, a 404 throws IOException("HTTP 404 from ...") and the caller reports it
            // with isError true.
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " from " + connection.getURL());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // The finally block disconnects whether the read returned or threw.
            connection.disconnect();
        }
    }
}
