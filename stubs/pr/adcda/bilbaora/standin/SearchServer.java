// Stand-in for the search service: search, magnet lookup and ad images, answered from results.tsv.
package pr.adcda.bilbaora.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Answers, from the project directory's stubs/.../results.tsv:
 * GET /search?q=&sort=&cat=&page=&adult=&providers= with {"results": [...]}, pages of PAGE_SIZE rows
 * (0-based) taken from the matches;
 * GET /magnet?param=<title> with {"found": bool, "magnet": "..."}; GET /img/<name>.png?w=&h= with a solid PNG.
 * Run: java -cp target/classes pr.adcda.bilbaora.standin.SearchServer [port, default 8089]
 */
public final class SearchServer {

    public static final int PAGE_SIZE = 10;

    private static final List<Row> rows = new ArrayList<Row>();
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        System.out.println("search stand-in listening on port " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8089));
    }

    /**
     * Starts serving on port (0 picks a free one) and returns the port.
     */
    public static synchronized int start(int port) throws IOException {
        rows.clear();
        for (String line : Files.readAllLines(Paths.get("stubs/pr/adcda/bilbaora/standin/results.tsv"), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#")) rows.add(new Row(rows.size(), line.split("\t", -1)));
        }
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/search", SearchServer::search);
        server.createContext("/magnet", SearchServer::magnet);
        server.createContext("/img/", SearchServer::image);
        server.start();
        return server.getAddress().getPort();
    }

    private static void search(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        String[] terms = params.get("q").toLowerCase(Locale.ROOT).split("\\s+");
        int cat = Integer.parseInt(params.get("cat"));
        boolean adult = "1".equals(params.get("adult"));
        List<String> providers = Arrays.asList(params.get("providers").split(","));
        List<Row> found = new ArrayList<Row>();
        for (Row row : rows) {
            if (providers.contains(String.valueOf(row.provider)) && (cat == 0 || row.category == cat)
                    && (adult || !row.adult) && row.matches(terms)) found.add(row);
        }
        Comparator<Row> order = order(Integer.parseInt(params.get("sort")));
        if (order != null) Collections.sort(found, order);
        int page = Integer.parseInt(params.get("page"));
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        StringBuilder json = new StringBuilder();
        for (Row row : found.subList(Math.min(page * PAGE_SIZE, found.size()), Math.min((page + 1) * PAGE_SIZE, found.size()))) {
            json.append(json.length() == 0 ? "" : ",").append(row.toJson(base));
        }
        send(exchange, "application/json; charset=utf-8", ("{\"results\":[" + json + "]}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sort codes as the app lists them; 0 (best) and the codes no provider offers (3 speed, 8 rating) keep the file's order.
     */
    private static Comparator<Row> order(int sort) {
        switch (sort) {
            case 1: return (a, b) -> b.seeders - a.seeders;
            case 2: return (a, b) -> b.seeders + b.leechers - a.seeders - a.leechers;
            case 4: return (a, b) -> b.date.compareTo(a.date);
            case 5: return (a, b) -> a.date.compareTo(b.date);
            case 6: return (a, b) -> Long.compare(a.bytes, b.bytes);
            case 7: return (a, b) -> Long.compare(b.bytes, a.bytes);
            case 9: return (a, b) -> b.leechers - a.leechers;
            case 10: return (a, b) -> a.title.compareToIgnoreCase(b.title);
            default: return null;
        }
    }

    private static void magnet(HttpExchange exchange) throws IOException {
        String title = params(exchange).get("param");
        String magnet = "";
        for (Row row : rows) {
            if (row.title.equals(title)) magnet = row.magnet;
        }
        String json = magnet.isEmpty() ? "{\"found\":false}" : "{\"found\":true,\"magnet\":\"" + magnet + "\"}";
        send(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void image(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        BufferedImage image = new BufferedImage(Integer.parseInt(params.get("w")), Integer.parseInt(params.get("h")), BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), exchange.getRequestURI().getPath().hashCode());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return params;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * One data line: provider, category, adult, lookup (magnet given only by /magnet), title, bytes, seeders, leechers, date, magnet.
     */
    private static final class Row {

        final int id;
        final int provider;
        final int category;
        final boolean adult;
        final boolean lookup;
        final String title;
        final long bytes;
        final int seeders;
        final int leechers;
        final String date;
        final String magnet;

        Row(int id, String[] f) {
            this.id = id;
            this.provider = Integer.parseInt(f[0]);
            this.category = Integer.parseInt(f[1]);
            this.adult = "1".equals(f[2]);
            this.lookup = "1".equals(f[3]);
            this.title = f[4];
            this.bytes = Long.parseLong(f[5]);
            this.seeders = Integer.parseInt(f[6]);
            this.leechers = Integer.parseInt(f[7]);
            this.date = f[8];
            this.magnet = f[9];
        }

        boolean matches(String[] terms) {
            for (String term : terms) {
                if (!this.title.toLowerCase(Locale.ROOT).contains(term)) return false;
            }
            return true;
        }

        String toJson(String base) {
            String size = this.bytes >= 1L << 30 ? String.format(Locale.ROOT, "%.1f GB", this.bytes / 1073741824.0)
                    : String.format(Locale.ROOT, "%.0f MB", this.bytes / 1048576.0);
            return String.format(Locale.ROOT, "{\"providerId\":%d,\"title\":\"%s\",\"magnet\":\"%s\",\"detailsUrl\":\"%sdetails/%d\","
                            + "\"size\":\"%s\",\"seeders\":%d,\"leechers\":%d,\"date\":\"%s\"}",
                    this.provider, this.title, this.lookup ? "" : this.magnet, base, this.id, size, this.seeders, this.leechers, this.date);
        }
    }
}
