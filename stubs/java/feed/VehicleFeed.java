// Stand-in for the public vehicle-location feed: answers a route's request (r=<tag>) with its
// vehicles, read at each request from a file of route,id,lat,lon lines.
package feed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class VehicleFeed {
    public static HttpServer start(final String file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Only r is read; command and t are ignored, while the public feed acts on both.
            String route = String.valueOf(exchange.getRequestURI().getQuery()).replaceAll("(^|.*&)r=([^&]*).*", "$2");
            StringBuilder body = new StringBuilder("<body>");
            for (String line : Files.readAllLines(Paths.get(file))) {
                String[] v = line.trim().split(",");
                if (v.length == 4 && v[0].equals(route)) {
                    // Only four attributes; the public feed's vehicles carry more, such as heading
                    // and speed.
                    body.append(String.format("<vehicle id=\"%s\" routeTag=\"%s\" lat=\"%s\" lon=\"%s\"/>", v[1], v[0], v[2], v[3]));
                }
            }
            byte[] bytes = body.append("</body>").toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }
}
