// Replacement of the YouTube Data API v3 for the app's tests and start: a small loopback HTTP
// server answering channels, search, playlistItems, playlists and videos from channel.json.
package stubs.youtubeapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.IntFunction;
import javax.imageio.ImageIO;

public final class YoutubeApiServer {
    private static final String DATA_FILE = "/stubs/youtubeapi/channel.json";
    private static final String API_PATH = "/youtube/v3/";
    private static final String THUMBS_PATH = "/thumbs/";
    private static final String JSON_TYPE = "application/json; charset=UTF-8";
    private static final int THREADS = 4;
    private static final int DEFAULT_PAGE_SIZE = 5;
    private static final int MAX_PAGE_SIZE = 50;
    private static final String TOKEN_PREFIX = "offset:";
    private static final List<String> THUMB_NAMES = List.of("default", "medium", "high");
    private static final int[][] THUMB_SIZES = {{120, 90}, {320, 180}, {480, 360}};
    private static final int THUMB_SCALE = 10;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Comparator<Video> NEWEST_FIRST =
            Comparator.comparing((Video v) -> Instant.parse(v.publishedAt)).reversed();

    private final HttpServer server;
    private final ExecutorService pool;
    private final String origin;
    private final Data data;
    private final Map<String, Video> videosById = new HashMap<>();
    private final Map<String, Playlist> playlistsById = new HashMap<>();
    private final Set<String> thumbIds = new HashSet<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Function<Map<String, String>, JsonObject>> endpoints = Map.of(
            "channels", this::channels,
            "search", this::search,
            "playlistItems", this::playlistItems,
            "playlists", this::playlists,
            "videos", this::videos);

    private YoutubeApiServer(Data data, HttpServer server, ExecutorService pool) {
        this.data = data;
        this.server = server;
        this.pool = pool;
        this.origin = "http://127.0.0.1:" + server.getAddress().getPort();
        thumbIds.add(data.channel.id);
        for (Video v : data.videos) {
            videosById.put(v.id, v);
            thumbIds.add(v.id);
        }
        for (Playlist p : data.playlists) {
            playlistsById.put(p.id, p);
            thumbIds.add(p.id);
        }
    }

    /** Loads the data file and serves it on 127.0.0.1 at a free port. */
    public static YoutubeApiServer start() throws IOException {
        Data data = load();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        ExecutorService pool = Executors.newFixedThreadPool(THREADS);
        YoutubeApiServer api = new YoutubeApiServer(data, server, pool);
        server.createContext("/", api::handle);
        server.setExecutor(pool);
        server.start();
        return api;
    }

    public String baseUrl() {
        return origin + API_PATH;
    }

    /** Paths of the requests received so far, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private static Data load() throws IOException {
        try (InputStream in = YoutubeApiServer.class.getResourceAsStream(DATA_FILE)) {
            if (in == null) {
                throw new FileNotFoundException(DATA_FILE);
            }
            return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                throw notFound(exchange.getRequestMethod() + " " + path);
            }
            if (path.startsWith(THUMBS_PATH)) {
                send(exchange, 200, "image/png", thumbnail(path.substring(THUMBS_PATH.length())));
                return;
            }
            Function<Map<String, String>, JsonObject> endpoint =
                    path.startsWith(API_PATH) ? endpoints.get(path.substring(API_PATH.length())) : null;
            if (endpoint == null) {
                throw notFound(path);
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            // Any non-empty key is accepted here, while the real YouTube Data API rejects keys it
            // does not recognise.
            if (param(query, "key").isEmpty()) {
                throw new ApiError(400, "badRequest", "The request is missing a valid API key.");
            }
            // No endpoint here reads the part parameter, so the same fields come back whatever
            // parts are requested. The real API requires part and returns only the parts it names.
            sendJson(exchange, 200, endpoint.apply(query));
        } catch (ApiError e) {
            sendJson(exchange, e.code, e.toJson());
        } catch (RuntimeException e) {
            sendJson(exchange, 500, new ApiError(500, "backendError", String.valueOf(e)).toJson());
        } finally {
            exchange.close();
        }
    }

    private static void sendJson(HttpExchange exchange, int code, JsonObject body) throws IOException {
        send(exchange, code, JSON_TYPE, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) {
            return params;
        }
        try {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.putIfAbsent(name, value);
            }
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "badRequest", "Malformed query string.");
        }
        return params;
    }

    private static String param(Map<String, String> query, String name) {
        return query.getOrDefault(name, "");
    }

    private static ApiError notFound(String what) {
        return new ApiError(404, "notFound", "Not found: " + what);
    }

    // ---- endpoints ----

    private JsonObject channels(Map<String, String> query) {
        Channel channel = data.channel;
        JsonArray items = new JsonArray();
        if (Arrays.asList(param(query, "id").split(",")).contains(channel.id)) {
            JsonObject item = resource("youtube#channel", channel.id);
            item.add("snippet", snippet(channel.id, channel.publishedAt, channel.title, channel.description));
            items.add(item);
        }
        return listResponse("youtube#channelListResponse", null, items.size(), items.size(), items);
    }

    private JsonObject search(Map<String, String> query) {
        String channelId = param(query, "channelId");
        String type = param(query, "type");
        String relatedId = param(query, "relatedToVideoId");
        Video related = videosById.get(relatedId);
        boolean wanted = (channelId.isEmpty() || channelId.equals(data.channel.id))
                && (type.isEmpty() || Arrays.asList(type.split(",")).contains("video"))
                && (relatedId.isEmpty() || related != null);
        Set<String> words = words(param(query, "q"));
        List<Video> found = new ArrayList<>();
        for (Video video : data.videos) {
            // A video matches q only when every lowercased letter-or-digit word of q appears in
            // its title or description. The real search does ranked full-text matching instead.
            if (wanted && video != related && words(video.title + " " + video.description).containsAll(words)) {
                found.add(video);
            }
        }
        if (related != null) {
            Set<String> relatedWords = words(related.title);
            found.sort(Comparator.comparingInt((Video v) -> -shared(relatedWords, v.title)).thenComparing(NEWEST_FIRST));
        } else if ("viewCount".equals(param(query, "order"))) {
            found.sort(Comparator.comparingLong((Video v) -> v.viewCount).reversed());
        } else {
            // With no related video and no viewCount order, results come newest first. The real
            // search orders by relevance when no order is given.
            found.sort(NEWEST_FIRST);
        }
        return page("youtube#searchListResponse", found.size(), i -> searchResult(found.get(i)), query);
    }

    private JsonObject playlistItems(Map<String, String> query) {
        Playlist playlist = playlistsById.get(param(query, "playlistId"));
        if (playlist == null) {
            throw new ApiError(404, "playlistNotFound",
                    "The playlist identified with the request's playlistId parameter cannot be found.");
        }
        return page("youtube#playlistItemListResponse", playlist.videoIds.size(),
                i -> playlistItem(playlist, i), query);
    }

    private JsonObject playlists(Map<String, String> query) {
        String channelId = param(query, "channelId");
        List<Playlist> found = new ArrayList<>();
        if (channelId.isEmpty() || channelId.equals(data.channel.id)) {
            found.addAll(data.playlists);
        }
        found.sort(Comparator.comparing((Playlist p) -> Instant.parse(p.publishedAt)).reversed());
        return page("youtube#playlistListResponse", found.size(), i -> playlist(found.get(i)), query);
    }

    private JsonObject videos(Map<String, String> query) {
        String ids = param(query, "id");
        List<String> asked = ids.isEmpty() ? List.of() : Arrays.asList(ids.split(","));
        if (asked.size() > MAX_PAGE_SIZE) {
            throw new ApiError(400, "badRequest", "At most " + MAX_PAGE_SIZE + " video ids may be given.");
        }
        JsonArray items = new JsonArray();
        for (String id : asked) {
            Video video = videosById.get(id.trim());
            if (video != null) {
                JsonObject details = new JsonObject();
                // Only contentDetails.duration is filled in for each video, whatever the request
                // asks for. The real videos resource returns the snippet, statistics and other
                // parts when they are requested.
                details.addProperty("duration", video.duration);
                JsonObject item = resource("youtube#video", video.id);
                item.add("contentDetails", details);
                items.add(item);
            }
        }
        return listResponse("youtube#videoListResponse", null, items.size(), items.size(), items);
    }

    // ---- items ----

    private JsonObject searchResult(Video video) {
        JsonObject id = new JsonObject();
        id.addProperty("kind", "youtube#video");
        id.addProperty("videoId", video.id);
        JsonObject snippet = videoSnippet(video);
        snippet.addProperty("channelTitle", data.channel.title);
        snippet.addProperty("liveBroadcastContent", "none");
        JsonObject item = new JsonObject();
        item.addProperty("kind", "youtube#searchResult");
        item.add("id", id);
        item.add("snippet", snippet);
        return item;
    }

    private JsonObject playlistItem(Playlist playlist, int position) {
        Video video = videosById.get(playlist.videoIds.get(position));
        JsonObject resourceId = new JsonObject();
        resourceId.addProperty("kind", "youtube#video");
        resourceId.addProperty("videoId", video.id);
        JsonObject snippet = videoSnippet(video);
        snippet.addProperty("playlistId", playlist.id);
        snippet.addProperty("position", position);
        snippet.add("resourceId", resourceId);
        JsonObject details = new JsonObject();
        details.addProperty("videoId", video.id);
        details.addProperty("videoPublishedAt", video.publishedAt);
        String itemId = Base64.getUrlEncoder().withoutPadding()
                .encodeToString((playlist.id + "." + position).getBytes(StandardCharsets.UTF_8));
        JsonObject item = resource("youtube#playlistItem", itemId);
        item.add("snippet", snippet);
        item.add("contentDetails", details);
        return item;
    }

    private JsonObject playlist(Playlist playlist) {
        JsonObject snippet = snippet(playlist.id, playlist.publishedAt, playlist.title, playlist.description);
        JsonObject details = new JsonObject();
        details.addProperty("itemCount", playlist.videoIds.size());
        JsonObject item = resource("youtube#playlist", playlist.id);
        item.add("snippet", snippet);
        item.add("contentDetails", details);
        return item;
    }

    private JsonObject videoSnippet(Video video) {
        return snippet(video.id, video.publishedAt, video.title, video.description);
    }

    private JsonObject snippet(String id, String publishedAt, String title, String description) {
        JsonObject snippet = new JsonObject();
        snippet.addProperty("publishedAt", publishedAt);
        snippet.addProperty("channelId", data.channel.id);
        snippet.addProperty("title", title);
        snippet.addProperty("description", description);
        snippet.add("thumbnails", thumbnails(id));
        return snippet;
    }

    private static JsonObject resource(String kind, String id) {
        JsonObject item = new JsonObject();
        item.addProperty("kind", kind);
        item.addProperty("id", id);
        return item;
    }

    // ---- paging ----

    /** One page of total items; itemAt builds the item at an index of the whole list. */
    private static JsonObject page(String kind, int total, IntFunction<JsonObject> itemAt, Map<String, String> query) {
        int size = pageSize(param(query, "maxResults"));
        int offset = offset(param(query, "pageToken"));
        if (offset > 0 && offset >= total) {
            throw invalidToken(param(query, "pageToken"));
        }
        int end = Math.min(offset + size, total);
        JsonArray items = new JsonArray();
        for (int i = offset; i < end; i++) {
            items.add(itemAt.apply(i));
        }
        String next = size > 0 && end < total ? token(end) : null;
        return listResponse(kind, next, total, size, items);
    }

    private static int pageSize(String maxResults) {
        if (maxResults.isEmpty()) {
            return DEFAULT_PAGE_SIZE;
        }
        try {
            int size = Integer.parseInt(maxResults);
            if (size >= 0) {
                return Math.min(size, MAX_PAGE_SIZE);
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new ApiError(400, "badRequest", "Invalid value for maxResults: " + maxResults);
    }

    private static String token(int offset) {
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString((TOKEN_PREFIX + offset).getBytes(StandardCharsets.UTF_8));
    }

    private static int offset(String pageToken) {
        if (pageToken.isEmpty()) {
            return 0;
        }
        try {
            String decoded = new String(Base64.getUrlDecoder().decode(pageToken), StandardCharsets.UTF_8);
            if (decoded.startsWith(TOKEN_PREFIX)) {
                int offset = Integer.parseInt(decoded.substring(TOKEN_PREFIX.length()));
                if (offset > 0 && token(offset).equals(pageToken)) {
                    return offset;
                }
            }
        } catch (IllegalArgumentException e) {
            // answered below
        }
        throw invalidToken(pageToken);
    }

    private static ApiError invalidToken(String pageToken) {
        return new ApiError(400, "badRequest", "Invalid page token: " + pageToken);
    }

    private static JsonObject listResponse(String kind, String nextPageToken, int total, int perPage, JsonArray items) {
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", total);
        pageInfo.addProperty("resultsPerPage", perPage);
        JsonObject response = new JsonObject();
        response.addProperty("kind", kind);
        if (nextPageToken != null) {
            response.addProperty("nextPageToken", nextPageToken);
        }
        response.add("pageInfo", pageInfo);
        response.add("items", items);
        return response;
    }

    // ---- words ----

    private static Set<String> words(String text) {
        Set<String> words = new LinkedHashSet<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    private static int shared(Set<String> words, String title) {
        Set<String> common = words(title);
        common.retainAll(words);
        return common.size();
    }

    // ---- thumbnails ----

    private JsonObject thumbnails(String id) {
        JsonObject thumbnails = new JsonObject();
        for (int i = 0; i < THUMB_NAMES.size(); i++) {
            JsonObject thumb = new JsonObject();
            thumb.addProperty("url", origin + THUMBS_PATH + id + "/" + THUMB_NAMES.get(i) + ".png");
            thumb.addProperty("width", THUMB_SIZES[i][0]);
            thumb.addProperty("height", THUMB_SIZES[i][1]);
            thumbnails.add(THUMB_NAMES.get(i), thumb);
        }
        return thumbnails;
    }

    /** A solid PNG for "<id>/<name>.png", coloured from the id and sized from the variant. */
    private byte[] thumbnail(String rest) throws IOException {
        String[] parts = rest.split("/");
        int variant = parts.length == 2 && parts[1].endsWith(".png")
                ? THUMB_NAMES.indexOf(parts[1].substring(0, parts[1].length() - ".png".length())) : -1;
        if (variant < 0 || !thumbIds.contains(parts[0])) {
            throw notFound(THUMBS_PATH + rest);
        }
        // The served image is a tenth of the width and height that thumbnails() declares; for
        // "default" that is 12×9 rather than 120×90. Real thumbnails are served at their declared
        // size. The image is a single colour taken from the id's hash.
        int width = THUMB_SIZES[variant][0] / THUMB_SCALE;
        int height = THUMB_SIZES[variant][1] / THUMB_SCALE;
        int rgb = parts[0].hashCode() & 0xFFFFFF;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- errors and data ----

    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;

        final int code;
        final String reason;

        ApiError(int code, String reason, String message) {
            super(message);
            this.code = code;
            this.reason = reason;
        }

        JsonObject toJson() {
            JsonObject detail = new JsonObject();
            detail.addProperty("message", getMessage());
            detail.addProperty("domain", "global");
            detail.addProperty("reason", reason);
            JsonArray errors = new JsonArray();
            errors.add(detail);
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("message", getMessage());
            error.add("errors", errors);
            error.addProperty("status", code == 400 ? "INVALID_ARGUMENT" : code == 404 ? "NOT_FOUND" : "INTERNAL");
            JsonObject root = new JsonObject();
            root.add("error", error);
            return root;
        }
    }

    private static final class Data {
        Channel channel;
        List<Video> videos;
        List<Playlist> playlists;
    }

    private static final class Channel {
        String id;
        String title;
        String description;
        String publishedAt;
    }

    private static final class Video {
        String id;
        String title;
        String description;
        String publishedAt;
        long viewCount;
        String duration;
    }

    private static final class Playlist {
        String id;
        String title;
        String description;
        String publishedAt;
        List<String> videoIds;
    }
}
