// Stand-in for the support server of the devcontact module: its HTTP API under DCServerSettings.BASE_URL (FAQs and
// votes, device registration, issues, screenshot uploads, ratings) and its conversation host
// (DCServerSettings.CONVERSATION_BASE_URL: messages/send, messages/list, messages/log as plain HTTP POSTs of JSON).
// One local server serves both. FAQs come from stubs/standin/faqs.json; everything sent to it is kept in memory
// until stop(). Success is response_code "000" ("011" for FAQ feedback), otherwise "message" tells the error.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class SupportServer {
    private static HttpServer server;
    private static String url;
    private static JSONArray sections;
    private static final Map<String, JSONObject> devices = new HashMap<>(), topics = new HashMap<>(), votes = new HashMap<>();
    private static final Map<String, byte[]> images = new HashMap<>();
    private static int counter;

    public static synchronized String start() {
        if (server != null) return url;
        try {
            sections = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/faqs.json")), UTF_8)).getJSONArray("faq_sections");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        server = Http.serve("/", SupportServer::handle);
        return url = Http.url(server);
    }

    public static void stop() {
        HttpServer s;
        synchronized (SupportServer.class) {
            s = server;
            server = null;
            devices.clear();
            topics.clear();
            votes.clear();
            images.clear();
        }
        if (s != null) s.stop(0);
    }

    /** What the server holds for a topic: the fields, messages, logs, images and rating; null if unknown. */
    public static synchronized JSONObject topic(String id) {
        try {
            return topics.containsKey(id) ? new JSONObject(topics.get(id).toString()) : null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = ex.getRequestBody().readAllBytes(), out;
        int status = 200;
        try {
            synchronized (SupportServer.class) {
                JSONObject answer = path.startsWith("images/") ? null : answer(path, ex.getRequestHeaders().getFirst("Content-Type"), body);
                out = path.startsWith("images/") ? images.get(path) : answer == null ? null : answer.toString().getBytes(UTF_8);
            }
        } catch (Exception e) {
            status = 400;
            out = String.valueOf(e.getMessage()).getBytes(UTF_8);
        }
        if (out == null) {
            status = 404;
            out = "Not found".getBytes(UTF_8);
        }
        Http.reply(ex, status, null, out);
    }

    private static JSONObject answer(String path, String type, byte[] body) throws Exception {
        if (path.equals("issues/uploadImage")) return upload(type, body);
        JSONObject q = new JSONObject(new String(body, UTF_8));
        String udid = q.optString("device_udid");
        JSONObject device = devices.get(udid), topic = topics.get(q.optString("topic_id"));
        switch (path) {
            case "Faqs/getFaqs":
                return faqs(q);
            case "faqs/updateDeviceFeedback":
                int feedback = q.optInt("feedback", -1);
                if (faq(q.optString("faq_id")) == null || feedback < 0 || feedback > 1) return reply("012", "This FAQ cannot take feedback.");
                votesOf(q).put(q.getString("faq_id"), new JSONObject().put("is_helpful", feedback).put("at", now()));
                return reply("011", "Thank you for your feedback.");
            case "Device/registerDevice":
                udid = "";
                for (Map.Entry<String, JSONObject> d : devices.entrySet())
                    if (!deviceId(q).isEmpty() && deviceId(q).equals(d.getValue().optString("device_id"))) udid = d.getKey();
                if (udid.isEmpty()) udid = "D" + (++counter);
                devices.put(udid, q.put("device_udid", udid).put("device_id", deviceId(q)));
                return reply("000", "Device registered.").put("device_udid", udid);
            case "Device/updateInstallationInfo":
            case "Device/registerGcm":
            case "Device/updateLastSeenStatus":
                if (device == null) return reply("003", "Unknown device.");
                for (java.util.Iterator<String> keys = q.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    device.put(key.trim(), q.get(key));
                }
                if (path.endsWith("Status")) device.put("last_seen", now());
                return reply("000", "Device updated.").put("device_udid", udid);
            case "issues/create":
                if (device == null) return reply("003", "Unknown device.");
                if (q.optString("message").trim().isEmpty()) return reply("004", "Please describe your issue.");
                String id = "T" + (++counter);
                topics.put(id, new JSONObject().put("device_udid", udid).put("name", q.optString("name")).put("email", q.optString("email"))
                        .put("message", q.optString("message")).put("created", now()).put("messages", new JSONArray())
                        .put("logs", new JSONArray()).put("images", new JSONObject()));
                return reply("000", "Issue created.").put("topic_id", id);
        }
        if (topic == null) return path.matches("issues/saveUserRating|messages/(send|list|log)") ? reply("005", "Unknown conversation.") : null;
        switch (path) {
            case "issues/saveUserRating":
                int rating = q.optInt("rating");
                if (rating < 1 || rating > 5) return reply("006", "Please choose one to five stars.");
                topic.put("rating", rating);
                return reply("000", "Thank you for rating our support.");
            case "messages/send":
                q.remove("app_id");
                q.remove("app_key");
                JSONArray messages = topic.getJSONArray("messages");
                int i = 0;
                while (i < messages.length() && !messages.getJSONObject(i).optString("message_hash").equals(q.optString("message_hash"))) i++;
                messages.put(i, q);
                return reply("000", "Message sent.");
            case "messages/list":
                return reply("000", "").put("messages", topic.getJSONArray("messages"));
            default:
                topic.getJSONArray("logs").put(q.optString("log"));
                return reply("000", "Log received.");
        }
    }

    /** The sections and FAQs changed since modified_date (or voted on since by this device), with its votes. */
    private static JSONObject faqs(JSONObject q) throws Exception {
        String since = q.optString("modified_date");
        JSONObject mine = votesOf(q);
        JSONArray out = new JSONArray();
        for (int i = 0; i < sections.length(); i++) {
            JSONObject section = new JSONObject(sections.getJSONObject(i).toString());
            JSONArray faqs = section.getJSONArray("faqs"), changed = new JSONArray();
            for (int j = 0; j < faqs.length(); j++) {
                JSONObject faq = faqs.getJSONObject(j), vote = mine.optJSONObject(faq.getString("id"));
                faq.put("is_helpful", vote == null ? -1 : vote.getInt("is_helpful"));
                if (faq.getString("updated").compareTo(since) >= 0 || vote != null && vote.getString("at").compareTo(since) >= 0) changed.put(faq);
            }
            if (changed.length() > 0 || section.getString("updated").compareTo(since) >= 0) out.put(section.put("faqs", changed));
        }
        return reply("000", "").put("last_update_date_time", now()).put("faq_sections", out);
    }

    private static JSONObject faq(String id) throws Exception {
        for (int i = 0; i < sections.length(); i++) {
            JSONArray faqs = sections.getJSONObject(i).getJSONArray("faqs");
            for (int j = 0; j < faqs.length(); j++) if (faqs.getJSONObject(j).getString("id").equals(id)) return faqs.getJSONObject(j);
        }
        return null;
    }

    /** Multipart: image (the file), topic_id, message_hash; the image is then served at img_url. */
    private static JSONObject upload(String type, byte[] body) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + type.replaceAll(".*boundary=\"?([^\";]*).*", "$1")))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) fields.put(name.group(1), part.substring(head + 4, part.length() - 2));
        }
        JSONObject topic = topics.get(fields.get("topic_id"));
        if (topic == null) return reply("005", "Unknown conversation.");
        if (fields.getOrDefault("image", "").isEmpty()) return reply("007", "No image received.");
        String key = "images/" + fields.get("topic_id") + "/" + fields.get("message_hash");
        images.put(key, fields.get("image").getBytes(ISO_8859_1));
        topic.getJSONObject("images").put(fields.get("message_hash"), url + "/" + key);
        return reply("000", "Image uploaded.").put("img_url", url + "/" + key);
    }

    private static JSONObject votesOf(JSONObject q) {
        return votes.computeIfAbsent(q.optString("device_udid") + "|" + deviceId(q), k -> new JSONObject());
    }

    /** The FAQ requests send the key with a trailing space. */
    private static String deviceId(JSONObject q) {
        return q.has("device_id ") ? q.optString("device_id ") : q.optString("device_id");
    }

    private static JSONObject reply(String code, String message) throws Exception {
        return new JSONObject().put("response_code", code).put("message", message);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
