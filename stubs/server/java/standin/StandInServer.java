/*
 * STAND-IN, not part of the app: replaces the market, download and dictionary servers the app
 * calls, which cannot be reached here. The app reaches it through the JVM settings
 * http.proxyHost/http.proxyPort, so every http:// URL, whatever its host, arrives here.
 *
 * Answers from the catalog folder (stubs/server/catalog):
 * - POST/GET /market/list: market/<tp>.json paged by p (from 1) and s, as {result,message,data};
 * - POST/GET /dictionary/list: dictionary.json as {result,message,data};
 * - GET /v1/stickers/trending and /v1/stickers/search?q=: the stickers of giphy.json (trending ones,
 *   or those tagged q) as {data:[{id,images:{fixed_height:{url}}}],meta}, at most limit of them;
 * - GET /v2/imoji/categories/fetch and /v2/imoji/search?query=: the categories of imoji.json as
 *   {categories:[{identifier,previewImoji}]}, and the imojis of those named or tagged query as
 *   {results:[{thumbnailUri}]};
 * - any other GET: the file www/<host><path>. A folder with a file-like name is a pack source
 *   and is built on each request: with an AndroidManifest.xml by aapt into an APK, else zipped.
 * More end points are added with api(path, answer).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {

    /** The JSON reply of one end point to a request's form (query and POST body). */
    public interface Api {
        JsonElement answer(Map<String, String> form) throws IOException;
    }

    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = -1;
    private static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    private final File mCatalog;
    private final HttpServer mServer;
    private final Map<String, Api> mApis = new HashMap<>();

    public StandInServer(File catalog, int port) throws IOException {
        mCatalog = catalog;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.createContext("/", this::handle);
        api("/market/list", this::marketList);
        api("/dictionary/list", form -> reply(readArray("dictionary.json")));
        // Neither sticker end point reads an api_key, so every request is answered, whereas the
        // Giphy API refuses requests that lack a valid key.
        api("/v1/stickers/trending", form -> giphy(form, null));
        api("/v1/stickers/search", form -> giphy(form, String.valueOf(form.get("q"))));
        api("/v2/imoji/categories/fetch", form -> imoji("categories", null));
        api("/v2/imoji/search", form -> imoji("results", String.valueOf(form.get("query"))));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File catalog = new File(args.length > 1 ? args[1] : "stubs/server/catalog");
        StandInServer server = new StandInServer(catalog, port);
        server.start();
        System.out.println("Stand-in server on 127.0.0.1:" + server.getPort() + " answering from " + catalog
                + "; route http:// to it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort());
    }

    public void api(String path, Api answer) {
        mApis.put(path, answer);
    }

    public void start() {
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    private JsonElement marketList(Map<String, String> form) throws IOException {
        String tp = String.valueOf(form.get("tp"));
        File list = new File(mCatalog, "market/" + tp + ".json");
        if (!tp.matches("[a-z]+") || !list.isFile()) {
            return error("unknown type: " + tp);
        }
        int page;
        int size;
        try {
            page = Integer.parseInt(form.get("p"));
            size = Integer.parseInt(form.get("s"));
        } catch (NumberFormatException e) {
            return error("bad page: p=" + form.get("p") + " s=" + form.get("s"));
        }
        if (page < 1 || size < 1) {
            return error("bad page: p=" + page + " s=" + size);
        }
        JsonArray items = readArray("market/" + tp + ".json");
        JsonArray data = new JsonArray();
        for (long i = (long) (page - 1) * size; i < Math.min(items.size(), (long) page * size); i++) {
            data.add(items.get((int) i));
        }
        return reply(data);
    }

    /** Trending stickers when term is null, else those tagged term. */
    private JsonElement giphy(Map<String, String> form, String term) throws IOException {
        // Only limit is read, with the same default of 25 as Giphy; the offset and rating
        // parameters that Giphy accepts are ignored, so every call starts from the first match.
        int limit = form.containsKey("limit") ? Integer.parseInt(form.get("limit")) : 25;
        JsonArray data = new JsonArray();
        for (JsonElement element : readArray("giphy.json")) {
            JsonObject item = element.getAsJsonObject();
            // A sticker matches by its trending flag or by a tag equal to the term, ignoring case,
            // whereas Giphy's search ranks stickers by relevance to the query text.
            boolean match = term == null ? item.get("trending").getAsBoolean() : tagged(item, term);
            if (match && data.size() < limit) {
                // Each sticker gets only an id and a fixed_height image with just a url, while a
                // Giphy sticker object carries many more fields and renditions, such as
                // fixed_width and original, each with its sizes.
                JsonObject image = new JsonObject();
                image.addProperty("url", "http://media.giphy.test/stickers/" + item.get("id").getAsString() + ".gif");
                JsonObject images = new JsonObject();
                images.add("fixed_height", image);
                JsonObject sticker = new JsonObject();
                sticker.add("id", item.get("id"));
                sticker.add("images", images);
                data.add(sticker);
            }
        }
        // The reply has no pagination object and meta holds only status 200, unlike Giphy, whose
        // reply adds pagination (total_count, count, offset) and a meta msg and response_id.
        JsonObject meta = new JsonObject();
        meta.addProperty("status", 200);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.add("meta", meta);
        return reply;
    }

    /** All categories with their first imoji when term is null, else the imojis of the categories named or tagged term. */
    private JsonElement imoji(String key, String term) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement element : readArray("imoji.json")) {
            JsonObject category = element.getAsJsonObject();
            for (JsonElement path : category.getAsJsonArray("imojis")) {
                JsonObject imoji = new JsonObject();
                imoji.addProperty("thumbnailUri", "http://media.imoji.test/" + path.getAsString());
                if (term == null) {
                    JsonObject preview = new JsonObject();
                    preview.add("identifier", category.get("identifier"));
                    preview.add("previewImoji", imoji);
                    list.add(preview);
                    break;
                } else if (term.equals(category.get("identifier").getAsString()) || tagged(category, term)) {
                    list.add(imoji);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add(key, list);
        return reply;
    }

    private static boolean tagged(JsonObject item, String term) {
        for (JsonElement tag : item.getAsJsonArray("tags")) {
            if (tag.getAsString().equalsIgnoreCase(term)) {
                return true;
            }
        }
        return false;
    }

    public JsonArray readArray(String name) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(mCatalog, name).toPath());
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonArray();
    }

    public static JsonObject reply(JsonArray data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", RESULT_OK);
        reply.addProperty("message", "");
        reply.add("data", data);
        return reply;
    }

    public static JsonObject error(String message) {
        JsonObject reply = reply(new JsonArray());
        reply.addProperty("result", RESULT_ERROR);
        reply.addProperty("message", message);
        return reply;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Api api = mApis.get(path);
            if (api != null) {
                Map<String, String> form = new HashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), form);
                parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), form);
                send(exchange, 200, "application/json; charset=utf-8",
                        api.answer(form).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            File file = new File(mCatalog, "www/" + host + path);
            if (path.contains("..") || host.contains("/") || !file.exists()) {
                send(exchange, 404, "text/plain", ("not found: " + host + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/octet-stream",
                        file.isDirectory() ? buildPack(file) : Files.readAllBytes(file.toPath()));
            }
        } catch (IOException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An APK made by aapt when the folder holds AndroidManifest.xml, else a zip of its content. */
    private static byte[] buildPack(File dir) throws IOException {
        if (!new File(dir, "AndroidManifest.xml").isFile()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                addToZip(zip, dir, "");
            }
            return bytes.toByteArray();
        }
        File apk = File.createTempFile("pack", ".apk");
        try {
            ProcessBuilder aapt = new ProcessBuilder("aapt", "package", "-f", "-M", "AndroidManifest.xml",
                    "-I", FRAMEWORK, "-F", apk.getPath());
            for (String part : new String[]{"res:-S", "assets:-A"}) {
                if (new File(dir, part.split(":")[0]).isDirectory()) {
                    aapt.command().add(part.split(":")[1]);
                    aapt.command().add(part.split(":")[0]);
                }
            }
            Process process = aapt.directory(dir).redirectErrorStream(true).start();
            String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IOException("aapt failed for " + dir + ": " + output);
            }
            return Files.readAllBytes(apk.toPath());
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            apk.delete();
        }
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                zip.putNextEntry(new ZipEntry(prefix + file.getName() + "/"));
                addToZip(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
            }
            zip.closeEntry();
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
