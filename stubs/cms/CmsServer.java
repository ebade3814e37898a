// Stand-in for the app's backend (cms.example): serves the audio guide list, the comment list
// page by page, and any other file of its data folder by name. The app reaches it through the
// JVM's proxy setting: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
package cms;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class CmsServer {
    private final HttpServer server;
    private final File dataDir;

    /** Port 0 takes a free one; dataDir holds guide.json, comments.json and the media files. */
    public CmsServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts serving and returns the port. */
    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.endsWith("/audio/list")) {
            body = read(new File(dataDir, "guide.json"));
        } else if (path.endsWith("/comment/list")) {
            body = commentPage(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
        } else {
            body = read(new File(dataDir, path.substring(path.lastIndexOf('/') + 1)));
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /** {"root":[...]}: the comments of page "page" (from 1), "pageSize" to a page. */
    private String commentPage(Map<String, String> query) throws IOException {
        JsonArray all;
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(dataDir, "comments.json").toPath()), StandardCharsets.UTF_8)) {
            all = new Gson().fromJson(reader, JsonArray.class);
        }
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int size = Integer.parseInt(query.getOrDefault("pageSize", "10"));
        JsonArray root = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(page * size, all.size()); i++) {
            root.add(all.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add("root", root);
        return reply.toString();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return map;
    }

    private static byte[] read(File file) throws IOException {
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    /** Arguments: port, then the data folder (default stubs/data). */
    public static void main(String[] args) throws IOException {
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/data");
        int port = new CmsServer(Integer.parseInt(args[0]), dataDir).start();
        System.out.println("cms.example stand-in on 127.0.0.1:" + port + ", data " + dataDir);
    }
}
