/*
 * Listens from construction on the given port, where 0 picks a free one that url then reports;
 * main defaults to 8765.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the purchase-verification server: POST /verify answers every purchase with a
 * refusal ({"result":0}); any other path is 404. Listens on 127.0.0.1 only.
 */
public final class VerificationServer {

    private final HttpServer server;

    public VerificationServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/verify", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = "{\"result\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The base URL for pref_verification_url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new VerificationServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }
}
