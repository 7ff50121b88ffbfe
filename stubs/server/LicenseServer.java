/*
 * A length of -1 sends no body; the exchange is then closed.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the licence server that the app's expiry check asks (outside the app): on 127.0.0.1
 * it refuses every request with 403, so the check never passes and the app stays blocked.
 * Run: java stubs/server/LicenseServer.java PORT
 */
public final class LicenseServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("licence server (refuses all) on http://localhost:" + server.getAddress().getPort() + "/");
    }
}
