// Stand-in for the app's backend (the web service that net.Connector names), which can't be had
// here: a small HTTP server on 127.0.0.1 that answers every endpoint the app calls from the data in
// data.json beside this file and from what the app sends it, and also answers the Graph paths of
// the Facebook stand-in and any image under SERVER_IMAGES (a solid square, its colour from the path).
package backend;

import com.bravavel.vea.net.Connector;
import com.facebook.FacebookSdk;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

public class Backend {
    public final JsonObject data;
    /** Every push registration received, as the parameters it came with. */
    public final List<Map<String, String>> registrations = new ArrayList<>();
    /** The conversation of each access token. */
    public final Map<String, JsonArray> messages = new HashMap<>();
    public final String base;
    private final HttpServer server;

    private Backend(String dataFile) throws IOException {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Starts a backend with the data in stubs/backend/data.json (run from the project folder) and
     * points the app and the Facebook stand-in at it.
     */
    public static Backend start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        Backend backend = new Backend("stubs/backend/data.json");
        Connector.SERVER = backend.base + "/WS2/v1/";
        Connector.SERVER_IMAGES = backend.base + "/admin2/";
        FacebookSdk.GRAPH_URL = backend.base + "/graph";
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (path.startsWith("/admin2/")) {
                send(exchange, 200, "image/png", image(path));
                return;
            }
            JsonObject answer;
            synchronized (this) {
                answer = answer(path, params);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String path, Map<String, String> params) {
        if (path.startsWith("/graph/")) {
            return graph(path.substring("/graph/".length()), params.getOrDefault("fields", ""));
        }
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        switch (endpoint) {
            case "getProvinces.php":
                return withData(places(data.getAsJsonArray("provinces")));
            case "getLocalities.php": {
                JsonObject province = province(params.get("idProvince"));
                return withData(province == null ? new JsonArray() : places(province.getAsJsonArray("localities")));
            }
            case "getHome.php":
                return withData(itemsOf(params.get("idProvince"), params.get("idLocality"), false));
            case "getOffers.php":
                return withData(itemsOf(params.get("idProvince"), params.get("idLocality"), true));
            case "searchContent.php":
                return withData(search(params.getOrDefault("text", "")));
            case "getMessages.php": {
                JsonObject result = new JsonObject();
                result.add("messages", conversation(params.get("accessToken")));
                return result;
            }
            case "sendMessage.php": {
                String text = params.get("message");
                if (params.get("accessToken") == null || text == null || text.isEmpty()) {
                    return status(Connector.STATUS_PAREMETER_MISSING);
                }
                JsonArray conversation = conversation(params.get("accessToken"));
                conversation.add(message(conversation.size() + 1, text, true));
                return status(Connector.STATUS_OK);
            }
            case "setRegisterToken.php":
                registrations.add(params);
                return status(Connector.STATUS_OK);
            case "version.json": {
                JsonObject result = new JsonObject();
                result.add("com.bravavel.vea", data.get("version"));
                return result;
            }
            default:
                return null;
        }
    }

    private JsonArray places(JsonArray places) {
        JsonArray result = new JsonArray();
        for (JsonElement place : places) {
            JsonObject entry = new JsonObject();
            entry.add("id", place.getAsJsonObject().get("id"));
            entry.add("title", place.getAsJsonObject().get("title"));
            result.add(entry);
        }
        return result;
    }

    private JsonObject province(String id) {
        for (JsonElement province : data.getAsJsonArray("provinces")) {
            if (province.getAsJsonObject().get("id").getAsString().equals(id)) {
                return province.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The items of a locality of the given province, in the data's order: all of them, or only
     * the offers.
     */
    private JsonArray itemsOf(String provinceId, String localityId, boolean offersOnly) {
        JsonArray result = new JsonArray();
        JsonObject province = province(provinceId);
        if (province == null || !contains(places(province.getAsJsonArray("localities")), localityId)) {
            return result;
        }
        for (JsonElement element : data.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            boolean here = false;
            for (JsonElement locality : item.getAsJsonArray("localities")) {
                here |= locality.getAsString().equals(localityId);
            }
            if (here && (!offersOnly || item.get("isOffer").getAsInt() == 1)) {
                result.add(item);
            }
        }
        return result;
    }

    private static boolean contains(JsonArray places, String id) {
        for (JsonElement place : places) {
            if (place.getAsJsonObject().get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Contents whose title or description hold the text, whatever its case.
     */
    private JsonArray search(String text) {
        JsonArray result = new JsonArray();
        String wanted = text.toLowerCase(Locale.ROOT);
        for (JsonElement element : data.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("isOffer").getAsInt() != 1 && !wanted.isEmpty()
                    && (item.get("title").getAsString() + "\n" + item.get("description").getAsString())
                    .toLowerCase(Locale.ROOT).contains(wanted)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * A token's conversation, which starts with the doctor's welcome.
     */
    private JsonArray conversation(String token) {
        JsonArray conversation = messages.get(token);
        if (conversation == null) {
            conversation = new JsonArray();
            conversation.add(message(1, data.get("welcome").getAsString(), false));
            messages.put(token, conversation);
        }
        return conversation;
    }

    private static JsonObject message(int id, String text, boolean isUser) {
        JsonObject message = new JsonObject();
        message.addProperty("id", String.valueOf(id));
        message.addProperty("message", text);
        message.addProperty("isUser", isUser ? 1 : 0);
        message.addProperty("creationTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        return message;
    }

    /**
     * Only the id is echoed back, plus picture.data.url when the fields list names picture. Every
     * other requested field is left out, and access_token is never checked. The Graph API, by
     * contrast, returns each requested field, such as name or email, rejects a bad token, and
     * gives the picture its width, height and is_silhouette as well.
     */
    private JsonObject graph(String userId, String fields) {
        JsonObject user = new JsonObject();
        user.addProperty("id", userId);
        if (fields.contains("picture")) {
            JsonObject picture = new JsonObject();
            picture.addProperty("url", base + "/admin2/usuarios/" + userId + ".png");
            JsonObject wrapper = new JsonObject();
            wrapper.add("data", picture);
            user.add("picture", wrapper);
        }
        return user;
    }

    private static JsonObject withData(JsonArray items) {
        JsonObject result = status(Connector.STATUS_OK);
        result.add("data", items);
        return result;
    }

    private static JsonObject status(int status) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        return result;
    }

    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int colour = path.hashCode() & 0xffffff;
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
