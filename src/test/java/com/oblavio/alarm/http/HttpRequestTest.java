/*
 * Runs HttpRequest synchronously through run() against a JDK HttpServer on a fresh loopback port.
 * The /weather handler records the raw query string and replies with a fixed JSON body. The tests
 * check the encoding of the parameters, the body passed to the callback, the request id passed
 * back, and the error flag, first on success and then with a refused port.
 */
package com.oblavio.alarm.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpRequestTest {

    private HttpServer server;
    private String query;
    private String response;
    private boolean isError;
    private int requestId;

    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onResponse(String body, int id, boolean error) {
            response = body;
            requestId = id;
            isError = error;
        }
    };

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/weather", exchange -> {
            // getRawQuery keeps the percent escapes, so the assertion compares the encoding
            // exactly as it was sent.
            query = exchange.getRequestURI().getRawQuery();
            byte[] body = "{\"ok\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getSendsParamsEncodedAndReturnsBody() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // A single parameter avoids HashMap's unspecified order. Its value holds a space, "&", "="
        // and a non-ASCII letter, which together exercise the encoder.
        params.put("q", "New York & co=ü");
        new HttpRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/weather", params, 3, callback).run();

        // Space becomes "+", "&" becomes %26, "=" becomes %3D, and "ü" is encoded as its two UTF-8
        // bytes, %C3%BC.
        assertEquals("q=New+York+%26+co%3D%C3%BC", query);
        assertEquals("{\"ok\":1}", response);
        assertEquals(3, requestId);
        assertFalse(isError);
    }

    @Test
    public void refusedPortGivesError() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        // A null parameter map is accepted, and the id 10 must come back through the callback even
        // on failure.
        new HttpRequest("http://127.0.0.1:" + port + "/weather", null, 10, callback).run();

        assertEquals(10, requestId);
        assertTrue(isError);
    }
}
