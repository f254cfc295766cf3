package com.elletor.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the licence server, which is outside this product and can't be had here. <br>
 * It serves on localhost only and answers POST {@code <any base path>/apply}, {@code /activate} and {@code /validate}
 * as a server that refuses every licence: the License JSON that it was sent, with its status set to REVOKED.
 * It prints the path and body of each request.
 */
public class LicenseServerStub {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Starts the stand-in on the given port of the loopback address, 0 for a free one.
     *
     * @param port the port
     * @return the started server
     * @throws IOException if the port can't be bound
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", LicenseServerStub::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " " + path + " " + body);

        byte[] response = new byte[0];
        int code = 404;
        if ("POST".equals(exchange.getRequestMethod()) && path.matches(".*/(apply|activate|validate)")) {
            try {
                ObjectNode license = (ObjectNode) MAPPER.readTree(body);
                license.put("status", "REVOKED");
                response = MAPPER.writeValueAsBytes(license);
                code = 200;
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            } catch (IOException | ClassCastException e) {
                code = 400;
            }
        }
        exchange.sendResponseHeaders(code, response.length == 0 ? -1 : response.length);
        exchange.getResponseBody().write(response);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port);
        System.out.println("Licence server stand-in, refusing every licence, on http://localhost:" + port);
    }

}
