// Stand-in for the movie-info services the app calls (IMDBIDFinder): OMDb's title search "/?s=<words>[&y=<year>]"
// and record "/?i=<imdbID>", and TMDB's "/3/movie/<imdbID>". It answers from the movies listed in
// stubs/standin/movies.tsv (one movie a line, OMDb field names in the header).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers from its own TSV list and ignores the apikey and api_key query parameters, which OMDb
 * and TMDB require on every request.
 */
public class MovieInfoServer {
    private static HttpServer server;
    private static final List<Map<String, String>> movies = new ArrayList<>();

    public static synchronized String start() {
        if (server == null) {
            movies.clear();
            List<String> lines;
            try {
                lines = Files.readAllLines(Paths.get("stubs/standin/movies.tsv"), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            String[] keys = lines.get(0).split("\t");
            for (String line : lines.subList(1, lines.size())) {
                String[] v = line.split("\t", -1);
                Map<String, String> m = new LinkedHashMap<>();
                for (int i = 0; i < keys.length; i++) m.put(keys[i], v[i]);
                movies.add(m);
            }
            server = Http.serve("/", MovieInfoServer::handle);
        }
        return Http.url(server);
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
        JSONObject body = new JSONObject();
        try {
            if (path.startsWith("/3/movie/")) {
                Map<String, String> m = byId(path.substring("/3/movie/".length()));
                if (m == null || !"movie".equals(m.get("Type"))) {
                    status = 404;
                    body.put("status_code", 34).put("status_message", "The resource you requested could not be found.");
                } else {
                    // Poster and backdrop paths are always null here, whereas TMDB fills them in
                    // for movies that have images.
                    body.put("imdb_id", m.get("imdbID")).put("title", m.get("Title")).put("overview", m.get("Plot"))
                            .put("poster_path", JSONObject.NULL).put("backdrop_path", JSONObject.NULL);
                }
            } else if (!path.equals("/")) {
                status = 404;
            } else if (q.containsKey("i")) {
                Map<String, String> m = byId(q.get("i"));
                body = m == null ? body.put("Response", "False").put("Error", "Incorrect IMDb ID.") : new JSONObject(m).put("Response", "True");
            } else {
                List<String> words = Http.words(q.getOrDefault("s", ""));
                String year = q.getOrDefault("y", "");
                JSONArray found = new JSONArray();
                int n = 0;
                for (Map<String, String> m : movies) {
                    // Like OMDb, totalResults counts every match, but the page parameter is
                    // ignored, so only the first ten matches are ever returned.
                    if (!words.isEmpty() && Http.words(m.get("Title")).containsAll(words) && m.get("Year").startsWith(year) && n++ < 10) {
                        JSONObject r = new JSONObject();
                        for (String k : new String[]{"Title", "Year", "imdbID", "Type", "Poster"}) r.put(k, m.get(k));
                        found.put(r);
                    }
                }
                if (n == 0) body.put("Response", "False").put("Error", "Movie not found!");
                else body.put("Search", found).put("totalResults", String.valueOf(n)).put("Response", "True");
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        Http.reply(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> byId(String id) {
        for (Map<String, String> m : movies) if (m.get("imdbID").equals(id)) return m;
        return null;
    }
}
