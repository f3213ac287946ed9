package com.velnono.security.rest;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** The client is built on the host that callers read from login_key, under its /api/ path. */
@RunWith(RobolectricTestRunner.class)
public class RestServiceTest {

    @Test
    public void callsGoToTheLoginKeyHostUnderApi() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String[] seen = new String[1];
        server.createContext("/", exchange -> {
            seen[0] = exchange.getRequestMethod() + " " + exchange.getRequestURI();
            byte[] body = "{\"message\":\"stored\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String loginKey = "http://127.0.0.1:" + server.getAddress().getPort();
            String message = RestService.createService(loginKey)
                    .addAppLog("tok", new HashMap<>()).execute().body().getMessage();
            assertEquals("stored", message);
            assertEquals("POST /api/companies/add-app-log?token=tok", seen[0]);
        } finally {
            server.stop(0);
        }
    }
}
