// Stand-in for the OpenSubtitles XML-RPC service (api.opensubtitles.org/xml-rpc): LogIn (anonymous) gives a token,
// GetSubLanguages lists stubs/standin/subtitles/languages.txt, SearchSubtitles matches the query words against the
// file names under stubs/standin/subtitles/<SubLanguageID>/, DownloadSubtitles sends a file gzipped and base64-encoded.
package standin;

import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The user agent that OpenSubtitles checks at LogIn is ignored here, and tokens stay valid until
 * stop(), while the real service ends idle sessions.
 */
public class SubtitleServer {
    private static final File DIR = new File("stubs/standin/subtitles");
    private static HttpServer server;
    private static final Set<String> tokens = new HashSet<>();
    private static int answered;

    public static synchronized String start() {
        if (server == null) {
            server = Http.serve("/xml-rpc", ex -> {
                String out;
                try {
                    out = answer(ex.getRequestBody().readAllBytes());
                } catch (Exception e) {
                    out = "<?xml version=\"1.0\"?><methodResponse><fault>" + value(Map.of("faultCode", 1, "faultString",
                            String.valueOf(e))) + "</fault></methodResponse>";
                }
                Http.reply(ex, 200, "text/xml", out.getBytes(StandardCharsets.UTF_8));
            });
        }
        return Http.url(server) + "/xml-rpc";
    }

    /** Number of calls answered so far. */
    public static synchronized int answered() {
        return answered;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        tokens.clear();
    }

    private static synchronized String answer(byte[] body) throws Exception {
        Element call = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new java.io.ByteArrayInputStream(body)).getDocumentElement();
        String method = call.getElementsByTagName("methodName").item(0).getTextContent().trim();
        List<Object> params = new ArrayList<>();
        for (Node p = first(call.getElementsByTagName("params").item(0)); p != null; p = next(p))
            params.add(parse(first(p)));
        Map<String, Object> res = new LinkedHashMap<>();
        if (method.equals("LogIn")) {
            // Only an empty user name logs in here and the password is never checked, while
            // OpenSubtitles also accepts registered accounts.
            if (!"".equals(params.get(0))) {
                res.put("status", "401 Unauthorized");
            } else {
                String token = UUID.randomUUID().toString().replace("-", "").substring(0, 26);
                tokens.add(token);
                res.put("token", token);
                res.put("status", "200 OK");
            }
        } else if (method.equals("GetSubLanguages")) {
            List<Object> langs = new ArrayList<>();
            for (String line : Files.readAllLines(new File(DIR, "languages.txt").toPath())) {
                String[] f = line.trim().split(" ");
                if (f.length == 3) langs.add(struct("SubLanguageID", f[0], "LanguageName", f[1], "ISO639", f[2]));
            }
            res.put("status", "200 OK");
            res.put("data", langs);
        } else if (!tokens.contains(params.get(0))) {
            res.put("status", "401 Unauthorized");
        } else if (method.equals("SearchSubtitles")) {
            List<Object> found = new ArrayList<>();
            // Only the query text is used; moviehash, moviebytesize and imdbid in a query are
            // ignored, though OpenSubtitles can match on them.
            for (Object q : (List<?>) params.get(1)) {
                Map<?, ?> query = (Map<?, ?>) q;
                List<String> words = Http.words(String.valueOf(query.get("query")));
                Object ids = query.get("sublanguageid");
                Set<String> langs = new HashSet<>(Arrays.asList(String.valueOf(ids == null ? "all" : ids).split(",")));
                List<File> files = files();
                for (int i = 0; i < files.size(); i++) {
                    File f = files.get(i);
                    String lang = f.getParentFile().getName();
                    if (!words.isEmpty() && Http.words(f.getName()).containsAll(words) && (langs.contains("all") || langs.contains(lang)))
                        found.add(struct("MatchedBy", "fulltext", "IDSubtitleFile", String.valueOf(1000 + i), "SubFileName",
                                f.getName(), "SubLanguageID", lang, "LanguageName", languageName(lang), "SubFormat", f.getName().replaceAll(".*\\.", "")));
                }
            }
            res.put("status", "200 OK");
            res.put("data", found.isEmpty() ? Boolean.FALSE : found);
        } else if (method.equals("DownloadSubtitles")) {
            List<Object> out = new ArrayList<>();
            List<File> files = files();
            for (Object id : (List<?>) params.get(1)) {
                int i = Integer.parseInt(String.valueOf(id)) - 1000;
                if (i < 0 || i >= files.size()) continue;
                ByteArrayOutputStream gz = new ByteArrayOutputStream();
                try (GZIPOutputStream z = new GZIPOutputStream(gz)) {
                    z.write(Files.readAllBytes(files.get(i).toPath()));
                }
                out.add(struct("idsubtitlefile", String.valueOf(id), "data", Base64.getEncoder().encodeToString(gz.toByteArray())));
            }
            res.put("status", out.isEmpty() ? "404 Not Found" : "200 OK");
            res.put("data", out.isEmpty() ? Boolean.FALSE : out);
        } else {
            res.put("status", "405 Method not allowed");
        }
        answered++;
        return "<?xml version=\"1.0\"?><methodResponse><params><param>" + value(res) + "</param></params></methodResponse>";
    }

    /** All subtitle files, in a fixed order: their index gives the IDSubtitleFile. */
    private static List<File> files() {
        List<File> all = new ArrayList<>();
        File[] langs = DIR.listFiles(File::isDirectory);
        if (langs != null) {
            Arrays.sort(langs);
            for (File l : langs) {
                File[] fs = l.listFiles(File::isFile);
                Arrays.sort(fs);
                all.addAll(Arrays.asList(fs));
            }
        }
        return all;
    }

    private static String languageName(String id) throws IOException {
        for (String line : Files.readAllLines(new File(DIR, "languages.txt").toPath()))
            if (line.startsWith(id + " ")) return line.split(" ")[1];
        return id;
    }

    private static Map<String, Object> struct(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Node first(Node n) {
        for (Node c = n == null ? null : n.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element) return c;
        return null;
    }

    private static Node next(Node n) {
        for (Node c = n.getNextSibling(); c != null; c = c.getNextSibling())
            if (c instanceof Element) return c;
        return null;
    }

    /** A <value> element as String, Integer, Boolean, List or Map. */
    private static Object parse(Node value) {
        Node t = first(value);
        if (t == null) return value.getTextContent();
        String text = t.getTextContent().trim();
        switch (t.getNodeName()) {
            case "int": case "i4": return Integer.valueOf(text);
            case "boolean": return text.equals("1");
            case "array": {
                List<Object> l = new ArrayList<>();
                for (Node v = first(first(t)); v != null; v = next(v)) l.add(parse(v));
                return l;
            }
            case "struct": {
                Map<String, Object> m = new LinkedHashMap<>();
                for (Node mem = first(t); mem != null; mem = next(mem))
                    m.put(first(mem).getTextContent().trim(), parse(next(first(mem))));
                return m;
            }
            default: return t.getTextContent();
        }
    }

    private static String value(Object o) {
        StringBuilder b = new StringBuilder("<value>");
        if (o instanceof Integer) b.append("<int>").append(o).append("</int>");
        else if (o instanceof Boolean) b.append("<boolean>").append((Boolean) o ? 1 : 0).append("</boolean>");
        else if (o instanceof List) {
            b.append("<array><data>");
            for (Object e : (List<?>) o) b.append(value(e));
            b.append("</data></array>");
        } else if (o instanceof Map) {
            b.append("<struct>");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                b.append("<member><name>").append(e.getKey()).append("</name>").append(value(e.getValue())).append("</member>");
            b.append("</struct>");
        } else {
            b.append("<string>").append(String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</string>");
        }
        return b.append("</value>").toString();
    }
}
