/*
 * Stands in for the app's own REST server (com.tallevik.condor.restclient.CondorService), which
 * can't be had. It serves the calls the app makes: a password-grant token, the login with the
 * user and that user's projects, folders, places and sensors, configuration upload, list and
 * download, and the firmware file list and download. Users and items come from
 * stubs/test/server/data.json, firmware files from stubs/test/server/firmware/; uploaded
 * configurations are kept in memory while it runs. It listens on 127.0.0.1 only.
 *
 * Start: mvn -B -ntp test-compile exec:java@rest-server   (port 8080, or -Dcondor.server.port=N)
 * Point the app at it with the system property condor.api.url=http://127.0.0.1:8080
 */
package restserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class RestServer {
    private final Gson gson = new Gson();
    private final JsonObject data;
    private final File firmwareDir;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<Integer, JsonObject> configs = new LinkedHashMap<>();
    private final HttpServer server;

    public RestServer(int port, File dataFile, File firmwareDir) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, JsonObject.class);
        }
        this.firmwareDir = firmwareDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("condor.server.port", 8080);
        RestServer server = new RestServer(port, new File("stubs/test/server/data.json"), new File("stubs/test/server/firmware"));
        System.out.println("REST server replacement at " + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (method.equals("POST") && path.equals("/token")) {
                token(exchange, body);
                return;
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            JsonObject user = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
            if (user == null) {
                error(exchange, 401, "Authorization has been denied for this request.");
            } else if (method.equals("POST") && path.equals("/api/login")) {
                send(exchange, 200, login(user));
            } else if (method.equals("GET") && path.equals("/api/configs")) {
                JsonArray list = new JsonArray();
                for (JsonObject config : configs.values()) {
                    JsonObject row = config.deepCopy();
                    row.remove("g");
                    list.add(row);
                }
                send(exchange, 200, list);
            } else if (method.equals("GET") && path.startsWith("/api/configs/")) {
                JsonObject config = configs.get(Integer.valueOf(path.substring(13)));
                if (config == null) error(exchange, 404, "No configuration with that id.");
                else send(exchange, 200, config);
            } else if (method.equals("POST") && path.equals("/api/configs")) {
                send(exchange, 200, upload(gson.fromJson(body, JsonObject.class)));
            } else if (method.equals("GET") && path.equals("/api/firmware")) {
                String[] names = firmwareDir.list();
                Arrays.sort(names);
                send(exchange, 200, gson.toJsonTree(names));
            } else if (method.equals("GET") && path.startsWith("/api/firmware/")) {
                File file = new File(firmwareDir, path.substring(14));
                if (!file.isFile() || !file.getParentFile().equals(firmwareDir)) {
                    error(exchange, 404, "No firmware file with that name.");
                } else {
                    reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
            } else {
                error(exchange, 404, "No such resource.");
            }
        } catch (RuntimeException e) {
            JsonObject message = new JsonObject();
            message.addProperty("Message", "An error has occurred.");
            message.addProperty("StackTrace", e.toString());
            send(exchange, 500, message);
        }
    }

    private void token(HttpExchange exchange, String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JsonObject user = findUser(fields.get("username"));
        if (!"password".equals(fields.get("grant_type")) || user == null
                || !user.get("password").getAsString().equals(fields.get("password"))) {
            error(exchange, 400, "The user name or password is incorrect.");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("token_type", "bearer");
        send(exchange, 200, answer);
    }

    // The user and, parents first, every item under the user's projects, in the app's wire keys.
    private JsonObject login(JsonObject user) {
        JsonObject wireUser = new JsonObject();
        wireUser.addProperty("ua", user.get("id").getAsInt());
        wireUser.addProperty("ub", user.get("name").getAsString());
        wireUser.addProperty("uc", user.get("login").getAsString());
        wireUser.addProperty("ud", user.get("level").getAsInt());
        wireUser.addProperty("ue", user.get("enabled").getAsBoolean());
        JsonArray items = new JsonArray();
        for (JsonElement project : user.getAsJsonArray("projects")) {
            addWithChildren(findItem(project.getAsInt()), items);
        }
        JsonObject answer = new JsonObject();
        answer.add("User", wireUser);
        answer.add("ItemList", items);
        return answer;
    }

    private void addWithChildren(JsonObject item, JsonArray items) {
        JsonObject wire = new JsonObject();
        wire.addProperty("a", item.get("id").getAsInt());
        wire.addProperty("b", item.get("type").getAsInt());
        wire.addProperty("c", item.get("name").getAsString());
        wire.add("e", item.get("parent"));
        wire.add("h", item.get("latitude"));
        wire.add("i", item.get("longitude"));
        wire.add("j", item.get("bluetoothAddress"));
        items.add(wire);
        for (JsonElement child : data.getAsJsonArray("items")) {
            JsonElement parent = child.getAsJsonObject().get("parent");
            if (parent != null && parent.getAsInt() == item.get("id").getAsInt()) {
                addWithChildren(child.getAsJsonObject(), items);
            }
        }
    }

    // Stores the configuration under a new server id, with its device's name and the upload date.
    private JsonObject upload(JsonObject config) {
        int id = configs.size() + 1;
        config.addProperty("a", id);
        config.addProperty("b", false);
        JsonObject device = config.has("e") ? findItem(config.get("e").getAsInt()) : null;
        config.addProperty("d", device == null ? "" : device.get("name").getAsString());
        config.addProperty("f", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        configs.put(id, config);
        return config;
    }

    private JsonObject findUser(String login) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("login").getAsString().equals(login)) return user.getAsJsonObject();
        }
        return null;
    }

    private JsonObject findItem(int id) {
        for (JsonElement item : data.getAsJsonArray("items")) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) return item.getAsJsonObject();
        }
        return null;
    }

    private void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("Message", message);
        send(exchange, code, answer);
    }

    private void send(HttpExchange exchange, int code, JsonElement json) throws IOException {
        reply(exchange, code, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
