/*
 * Stand-in for the app's news server, which can't be had here. It listens on loopback on the host
 * and port of the app's base URL and serves:
 *   GET <base>khmernews/index.php[?c=<label> | ?c[]=<label>&c[]=<label>...]
 *       {"status":200,"total":N,"results":[...]}: the newest 20 articles of those categories
 *       (all without c), highest id first, and how many match;
 *   GET <base>khmernews/images/<name>: the image files in stubs/newsserver/images.
 * Its articles come from a JSON array in a file (DEFAULT_DATA unless another is given); the
 * names in their "image" and "thumb" are served as full URLs, and the text "null" (no image) as it is.
 */
package newsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

public class NewsServer {

    public static final String DEFAULT_DATA = "stubs/newsserver/articles.json";
    private static final Path IMAGES = Paths.get("stubs/newsserver/images");
    private static final int PAGE_SIZE = 20;

    private final HttpServer server;
    private final List<JsonObject> articles = new ArrayList<>();

    private NewsServer(String baseUrl, Path data) throws IOException {
        URI base = URI.create(baseUrl);
        String root = base.getPath() + "khmernews/";
        try (Reader reader = Files.newBufferedReader(data, StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                JsonObject article = element.getAsJsonObject();
                for (String key : new String[]{"image", "thumb"}) {
                    if (article.has(key) && !article.get(key).isJsonNull() && !article.get(key).getAsString().equals("null")) {
                        article.addProperty(key, baseUrl + "khmernews/images/" + article.get(key).getAsString());
                    }
                }
                articles.add(article);
            }
        }
        articles.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext(root + "index.php", this::serveFeed);
        server.createContext(root + "images/", exchange -> serveImage(exchange,
                exchange.getRequestURI().getPath().substring((root + "images/").length())));
        server.start();
    }

    /** Starts serving the articles of the data file (DEFAULT_DATA when null) at baseUrl. */
    public static NewsServer start(String baseUrl, String dataFile) throws IOException {
        return new NewsServer(baseUrl, Paths.get(dataFile == null ? DEFAULT_DATA : dataFile));
    }

    public void stop() {
        server.stop(0);
    }

    private void serveFeed(HttpExchange exchange) throws IOException {
        Set<String> categories = new HashSet<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                String key = URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8);
                if (keyValue.length == 2 && (key.equals("c") || key.equals("c[]"))) {
                    categories.add(URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
                }
            }
        }
        JsonArray results = new JsonArray();
        int total = 0;
        for (JsonObject article : articles) {
            if (categories.isEmpty() || categories.contains(article.get("category").getAsString())) {
                if (total++ < PAGE_SIZE) {
                    results.add(article);
                }
            }
        }
        JsonObject feed = new JsonObject();
        feed.addProperty("status", 200);
        feed.addProperty("total", total);
        feed.add("results", results);
        byte[] body = new Gson().toJson(feed).getBytes(StandardCharsets.UTF_8);

        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        boolean gzip = accept != null && accept.contains("gzip");
        if (gzip) {
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = gzip ? new GZIPOutputStream(exchange.getResponseBody()) : exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void serveImage(HttpExchange exchange, String name) throws IOException {
        Path file = IMAGES.resolve(name);
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
