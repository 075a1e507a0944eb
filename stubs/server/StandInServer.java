/*
 * Stand-in for the two outside servers the app reads, which can't be had here: the forecast API
 * and the store page of the lock screen's version check. Run it as root with
 *   java stubs/server/StandInServer.java FORECAST_JSON_FILE STORE_VERSION [PORT]
 * and give the app's JVM -Djdk.net.hosts.file=stubs/hosts, which points both names here.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StandInServer {

    public static void main(String[] args) throws IOException {
        byte[] forecast = Files.readAllBytes(Paths.get(args[0]));
        // The app reads the seven characters after `softwareVersion"> ` and trims them.
        byte[] store = ("<div itemprop=\"softwareVersion\"> " + args[1] + "        </div>")
                .getBytes(StandardCharsets.UTF_8);
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 80;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/data/2.5/forecast", exchange -> answer(exchange, forecast, "application/json"));
        server.createContext("/store/apps/details", exchange -> answer(exchange, store, "text/html"));
        server.start();
        System.out.println("stand-in server on 127.0.0.1:" + port);
    }

    private static void answer(HttpExchange exchange, byte[] body, String type) throws IOException {
        exchange.getRequestBody().readAllBytes();
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
