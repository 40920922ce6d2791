/*
 * Stand-in for the two servers that the game talks to, which cannot be had here. It serves both
 * on a loopback port, and the JVM's http.proxyHost / http.proxyPort settings point the game's
 * HTTP at it, so the URLs in the code stay as they are.
 * - The purchase lock's licence server (/u2.aspx): always refuses, answering "false".
 * - The score server (/cep/servlet/ScoreHandler?r=login;DEW;name;phone;score): keeps the names
 *   it was sent in memory; a name already registered with another phone gets "ERROR", any other
 *   is registered and gets "OK".
 * Run alone: java stubs/server/standin/ServerStandIn.java PORT
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ServerStandIn {

    private final Map<String, String> phones = new HashMap<>();

    public static HttpServer start(int port) throws IOException {
        ServerStandIn standIn = new ServerStandIn();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/u2.aspx", exchange -> reply(exchange, "false"));
        server.createContext("/cep/servlet/ScoreHandler",
                exchange -> reply(exchange, standIn.login(exchange.getRequestURI().getRawQuery())));
        server.start();
        return server;
    }

    /** The query is r=login;DEW;name;phone;score. */
    synchronized String login(String query) {
        String[] fields = query.split(";");
        String known = phones.putIfAbsent(fields[2], fields[3]);
        return known == null || known.equals(fields[3]) ? "OK" : "ERROR";
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("Licence and score server stand-in on 127.0.0.1:" + args[0]);
    }
}
