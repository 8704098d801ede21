/*
 * Runs HttpPostRequest synchronously by calling run() against a JDK HttpServer on loopback.
 * startServer binds a fresh port before each test. The /support handler records the method, the
 * Content-Type header and the raw body into fields, and the test asserts on those fields together
 * with what the callback received. The second test aims at a port with no listener and checks only
 * the error flag.
 */
package com.oblavio.alarm.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpPostRequestTest {

    private HttpServer server;
    private String method;
    private String contentType;
    private String form;
    private String response;
    private boolean isError;

    /**
     * Stores the body and the error flag; these tests ignore the request id.
     */
    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onResponse(String body, int id, boolean error) {
            response = body;
            isError = error;
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the operating system choose a free port, and the tests read it back through
        // getAddress().getPort(). A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/support", exchange -> {
            method = exchange.getRequestMethod();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads until read returns -1, so a body larger than the buffer is kept whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            form = out.toString("UTF-8");
            byte[] body = "{\"success\":\"1\"}".getBytes(StandardCharsets.UTF_8);
            // Sending the exact length gives the client a fixed-length reply, which matches the
            // asserted body byte for byte.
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
    public void postSendsFormEncodedParamsAndReturnsBody() {
        // LinkedHashMap keeps insertion order, so the expected body always lists email before
        // message; a plain HashMap would not fix that order.
        HashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("email", "ann@example.com");
        params.put("message", "Hi there\n OS : Android");
        new HttpPostRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/support", params, 1, callback).run();

        assertEquals("POST", method);
        assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
        // Form encoding maps "@" to %40, space to "+", newline to %0A and ":" to %3A, with pairs
        // joined by "&".
        assertEquals("email=ann%40example.com&message=Hi+there%0A+OS+%3A+Android", form);
        assertEquals("{\"success\":\"1\"}", response);
        assertFalse(isError);
    }

    @Test
    public void refusedPortGivesError() throws Exception {
        // Binding port 0 and then closing the socket leaves a port that was just free and now has
        // no listener, so the connection is refused.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        new HttpPostRequest("http://127.0.0.1:" + port + "/support", new HashMap<String, String>(), 1, callback).run();

        assertTrue(isError);
    }
}
