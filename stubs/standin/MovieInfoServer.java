// Stand-in for the movie-info services the app calls (IMDBIDFinder): OMDb's title search "/?s=<words>[&y=<year>]"
// and record "/?i=<imdbID>", and TMDB's "/3/movie/<imdbID>". It answers from the movies listed in
// stubs/standin/movies.tsv (one movie a line, OMDb field names in the header).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MovieInfoServer {
    private static HttpServer server;
    private static final List<Map<String, String>> movies = new ArrayList<>();

    public static synchronized String start() {
        try {
            if (server == null) {
                movies.clear();
                List<String> lines = Files.readAllLines(Paths.get("stubs/standin/movies.tsv"), StandardCharsets.UTF_8);
                String[] keys = lines.get(0).split("\t");
                for (String line : lines.subList(1, lines.size())) {
                    String[] v = line.split("\t", -1);
                    Map<String, String> m = new LinkedHashMap<>();
                    for (int i = 0; i < keys.length; i++) m.put(keys[i], v[i]);
                    movies.add(m);
                }
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", MovieInfoServer::handle);
                server.start();
            }
            return "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String p : raw == null ? new String[0] : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String body;
        if (path.startsWith("/3/movie/")) {
            Map<String, String> m = byId(path.substring("/3/movie/".length()));
            if (m == null || !"movie".equals(m.get("Type"))) {
                status = 404;
                body = "{\"status_code\":34,\"status_message\":\"The resource you requested could not be found.\"}";
            } else {
                body = "{\"imdb_id\":" + s(m.get("imdbID")) + ",\"title\":" + s(m.get("Title")) + ",\"overview\":" + s(m.get("Plot"))
                        + ",\"poster_path\":null,\"backdrop_path\":null}";
            }
        } else if (!path.equals("/")) {
            status = 404;
            body = "{}";
        } else if (q.containsKey("i")) {
            Map<String, String> m = byId(q.get("i"));
            if (m == null) {
                body = "{\"Response\":\"False\",\"Error\":\"Incorrect IMDb ID.\"}";
            } else {
                StringBuilder b = new StringBuilder("{");
                for (Map.Entry<String, String> e : m.entrySet()) b.append(s(e.getKey())).append(':').append(s(e.getValue())).append(',');
                body = b.append("\"Response\":\"True\"}").toString();
            }
        } else {
            List<String> words = words(q.getOrDefault("s", ""));
            String year = q.getOrDefault("y", "");
            StringBuilder b = new StringBuilder();
            int n = 0;
            for (Map<String, String> m : movies) {
                if (!words.isEmpty() && words(m.get("Title")).containsAll(words) && m.get("Year").startsWith(year) && n++ < 10) {
                    b.append(b.length() == 0 ? "" : ",").append("{\"Title\":").append(s(m.get("Title"))).append(",\"Year\":").append(s(m.get("Year")))
                            .append(",\"imdbID\":").append(s(m.get("imdbID"))).append(",\"Type\":").append(s(m.get("Type")))
                            .append(",\"Poster\":").append(s(m.get("Poster"))).append('}');
                }
            }
            body = n == 0 ? "{\"Response\":\"False\",\"Error\":\"Movie not found!\"}"
                    : "{\"Search\":[" + b + "],\"totalResults\":\"" + n + "\",\"Response\":\"True\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> byId(String id) {
        for (Map<String, String> m : movies) if (m.get("imdbID").equals(id)) return m;
        return null;
    }

    // Lower-cased words of letters and digits, as a title search compares them
    private static List<String> words(String text) {
        List<String> w = new ArrayList<>(Arrays.asList(text.toLowerCase().split("[^\\p{L}\\p{N}]+")));
        w.remove("");
        return w;
    }

    private static String s(String v) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : v.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
