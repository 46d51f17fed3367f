// Stand-in for the app's API server, for tests and the Start run: a JDK HttpServer on this
// machine, with its users, catalogue and files in stubs/server/data.
//   POST /token      {username, password} -> 200 {accessToken, refreshToken}, or 401
//   GET  /products   Bearer access token  -> {titles, user}, file names made URLs on this server
//   GET  /files/NAME Bearer access token  -> the file's bytes, or 401 / 404
package fr.dravelia.android.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {
    private static final File DATA = new File("stubs/server/data");

    private final HttpServer server;
    private final String baseUrl;
    /** Access token -> the user's entry of users.json. */
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + port + "/";
        server.createContext("/token", this::token);
        server.createContext("/products", this::products);
        server.createContext("/files/", this::file);
        server.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private static JsonElement read(String name) throws IOException {
        return new Gson().fromJson(new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8),
                JsonElement.class);
    }

    private void token(HttpExchange exchange) throws IOException {
        JsonObject credentials = new Gson().fromJson(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement entry : read("users.json").getAsJsonArray()) {
            JsonObject user = entry.getAsJsonObject();
            if ("POST".equals(exchange.getRequestMethod()) && credentials != null
                    && user.get("username").equals(credentials.get("username"))
                    && user.get("password").equals(credentials.get("password"))) {
                String accessToken = UUID.randomUUID().toString();
                sessions.put(accessToken, user);
                JsonObject tokens = new JsonObject();
                tokens.addProperty("accessToken", accessToken);
                tokens.addProperty("refreshToken", UUID.randomUUID().toString());
                send(exchange, 200, tokens.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(exchange, 401, new byte[0]);
    }

    private JsonObject signedIn(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization == null || !authorization.startsWith("Bearer ") ? null
                : sessions.get(authorization.substring("Bearer ".length()));
    }

    private void products(HttpExchange exchange) throws IOException {
        JsonObject user = signedIn(exchange);
        if (user == null) {
            send(exchange, 401, new byte[0]);
            return;
        }
        JsonArray titles = read("catalogue.json").getAsJsonArray();
        for (JsonElement title : titles) {
            for (JsonElement product : title.getAsJsonObject().getAsJsonArray("products")) {
                for (String key : new String[]{"pdf", "mp3"}) {
                    String name = product.getAsJsonObject().get(key).getAsString();
                    if (!name.isEmpty()) {
                        product.getAsJsonObject().addProperty(key, baseUrl + "files/" + name);
                    }
                }
            }
        }
        JsonObject body = new JsonObject();
        body.add("titles", titles);
        body.add("user", user.get("user"));
        send(exchange, 200, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        File file = new File(new File(DATA, "files"), exchange.getRequestURI().getPath().substring("/files/".length()));
        if (signedIn(exchange) == null) {
            send(exchange, 401, new byte[0]);
        } else if (!file.isFile() || !file.getParentFile().equals(new File(DATA, "files"))) {
            send(exchange, 404, new byte[0]);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
