/*
 * Stand-in for the app's REST back end: the /v2 API that RetrofitConnector calls through
 * RetrofitApiV2Interface. Content comes from stubs/backend/content.json; users, sessions,
 * playlists, follows and carbon scores are kept in memory while it runs. Signed calls are checked
 * with SignatureGenerator, the setting the app signs with.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlanex.carbontv.utils.SignatureGenerator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every route under /v2 on localhost. Start with {@link #start(int)} or from the command
 * line (port as the first argument, 8089 by default). Requests are handled one at a time.
 */
public class BackEndServer {

    /** Data file, relative to the working dir unless the system property backend.content names another. */
    static final String CONTENT_PATH = System.getProperty("backend.content", "stubs/backend/content.json");
    /** Showcase sections per page. */
    static final int SHOWCASE_PAGE_SIZE = 3;

    /** A refusal: the HTTP status and the text sent as {"message": ...}. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request as a route sees it. */
    static class Req {
        Map<String, String> query = new HashMap<>();
        Map<String, String> path = new HashMap<>();
        JsonObject body = new JsonObject();
        int userId;

        int num(String name, int fallback) {
            try {
                return query.containsKey(name) ? Integer.parseInt(query.get(name)) : fallback;
            } catch (NumberFormatException e) {
                throw new Fail(400, "Bad number for " + name + ".");
            }
        }

        String text(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    interface Handler {
        JsonObject handle(Req r);
    }

    /** Auth: 'A' app-signed, 'U' user-signed, 'N' unsigned. */
    static class Route {
        String method;
        char auth;
        Pattern pattern;
        List<String> names = new ArrayList<>();
        Handler handler;
    }

    private final Gson gson = new Gson();
    private final List<Route> routes = new ArrayList<>();
    private final JsonObject data;
    private final List<JsonObject> networks, channels, shows, videos, cams, users;
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<Integer, List<Integer>> playlists = new HashMap<>();
    private final Map<Integer, List<Integer>> followedShows = new HashMap<>();
    private final Map<Integer, List<Integer>> followedCams = new HashMap<>();
    private final Map<String, Integer> scores = new HashMap<>();
    private HttpServer server;

    BackEndServer() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(CONTENT_PATH)), StandardCharsets.UTF_8)).getAsJsonObject();
        networks = list("networks");
        channels = list("channels");
        shows = list("shows");
        videos = list("videos");
        cams = list("cams");
        users = list("users");
        addRoutes();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Back end stand-in at http://localhost:" + port + "/v2 (data: " + CONTENT_PATH + ")");
    }

    public static BackEndServer start(int port) throws IOException {
        BackEndServer backEnd = new BackEndServer();
        backEnd.listen(port);
        return backEnd;
    }

    /** Serves on the port; after {@link #stop()} it serves again with what it held. */
    public void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void addRoutes() {
        route("GET", "/apps/carbontv/init/", 'A', r -> data.getAsJsonObject("app_init"));
        route("GET", "/showcase/", 'A', this::showcase);
        route("GET", "/shows/", 'A', r -> {
            List<JsonObject> byName = new ArrayList<>(shows);
            byName.sort((a, b) -> str(a, "name").compareTo(str(b, "name")));
            return wrap("shows", page(byName, r));
        });
        // The data file lists shows most popular first
        route("GET", "/shows/popular/", 'A', r -> wrap("shows", page(shows, r)));
        route("GET", "/shows/trailers/", 'A', r -> wrap("videos", page(select(videos, v -> str(v, "type").equals("show_trailer")), r)));
        route("GET", "/shows/{show_id}/", 'A', r -> wrap("show", find(shows, r.path.get("show_id"), "Show")));
        route("GET", "/shows/{show_id}/trailer/", 'A', r -> {
            List<JsonObject> trailers = showVideos(r, "show_trailer");
            if (trailers.isEmpty()) {
                throw new Fail(404, "This show has no trailer.");
            }
            return wrap("trailer", trailers.get(0));
        });
        route("GET", "/shows/{show_id}/episodes/", 'A', r -> wrap("videos", page(showVideos(r, "_episode"), r)));
        route("GET", "/shows/{show_id}/clips/", 'A', r -> wrap("videos", page(showVideos(r, "_clip"), r)));
        route("GET", "/shows/{show_id}/recent/episodes/", 'A', r -> wrap("videos", page(newestFirst(showVideos(r, "_episode")), r)));
        route("GET", "/shows/{show_id}/recent/clips/", 'A', r -> wrap("videos", page(newestFirst(showVideos(r, "_clip")), r)));
        route("GET", "/shows/{show_id}/seasons/{season_id}/episodes/", 'A', r -> wrap("videos", page(seasonVideos(r, "_episode"), r)));
        route("GET", "/shows/{show_id}/seasons/{season_id}/clips/", 'A', r -> wrap("videos", page(seasonVideos(r, "_clip"), r)));
        route("GET", "/shows/{show_id}/you-might-also-like/", 'A', r -> {
            final JsonObject show = find(shows, r.path.get("show_id"), "Show");
            return wrap("shows", page(select(shows, s -> s != show && shareChannel(s, show)), r));
        });
        route("GET", "/videos/{video_id}/", 'A', r -> wrap("video", find(videos, r.path.get("video_id"), "Video")));
        route("GET", "/channels/", 'A', r -> wrap("channels", page(channels, r)));
        route("GET", "/channels/{channel_id}/", 'A', r -> wrap("channel", find(channels, r.path.get("channel_id"), "Channel")));
        route("GET", "/channels/{channel_id}/shows/popular/", 'A', r -> wrap("shows", page(channelShows(r), r)));
        route("GET", "/channels/{channel_id}/videos/", 'A', r -> wrap("videos", page(channelVideos(r), r)));
        route("GET", "/channels/{channel_id}/playlist/", 'A', r -> wrap("videos", page(newestFirst(channelVideos(r)), r)));
        route("GET", "/networks/", 'A', r -> wrap("networks", page(networks, r)));
        route("GET", "/networks/{network_id}/", 'A', r -> wrap("network", find(networks, r.path.get("network_id"), "Network")));
        route("GET", "/networks/{network_id}/shows/", 'A', r -> wrap("shows", page(networkShows(r), r)));
        route("GET", "/networks/{network_id}/featured/", 'A', r -> {
            final List<JsonObject> networkShows = networkShows(r);
            if (networkShows.isEmpty()) {
                throw new Fail(404, "This network has no shows.");
            }
            JsonObject result = wrap("featured_show", networkShows.get(0));
            result.add("featured_videos", array(page(newestFirst(select(videos,
                    v -> str(v, "type").endsWith("_episode") && networkShows.contains(byId(shows, num(v, "show_id"))))), r)));
            return result;
        });
        route("GET", "/cams/", 'A', r -> wrap("cams", page(cams, r)));
        route("GET", "/cams/{cam_id}/", 'A', r -> wrap("cam", find(cams, r.path.get("cam_id"), "Cam")));
        route("GET", "/cams/{cam_id}/recent/clips", 'A', r -> {
            final int camId = num(find(cams, r.path.get("cam_id"), "Cam"), "id");
            return wrap("videos", page(newestFirst(select(videos, v -> str(v, "type").equals("cam_clip") && num(v, "cam_id") == camId)), r));
        });
        route("GET", "/search/", 'A', this::search);

        route("POST", "/users/login/", 'N', r -> {
            JsonObject user = userByEmail(r.text("username"));
            if (user == null || str(user, "password").isEmpty() || !str(user, "password").equals(r.text("password"))) {
                throw new Fail(401, "Invalid email or password.");
            }
            return newSession(user);
        });
        route("POST", "/users/login/facebook/", 'N', r -> {
            final String token = r.text("access_token");
            if (token == null || token.isEmpty()) {
                throw new Fail(400, "A Facebook access token is required.");
            }
            List<JsonObject> known = select(users, u -> token.equals(str(u, "facebook_token")));
            JsonObject user = known.isEmpty() ? newUser(null, null) : known.get(0);
            if (known.isEmpty()) {
                user.addProperty("email", "facebook-" + num(user, "id") + "@example.com");
                user.addProperty("facebook_token", token);
            }
            return newSession(user);
        });
        // The app sends the email as username
        route("POST", "/users/register/", 'N', r -> {
            String email = r.text("username");
            String password = r.text("password");
            if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
                throw new Fail(400, "Email and password are required.");
            }
            if (userByEmail(email) != null) {
                throw new Fail(409, "This email is already registered.");
            }
            JsonObject user = newUser(email, password);
            user.addProperty("first_name", r.text("first_name"));
            user.addProperty("last_name", r.text("last_name"));
            return newSession(user);
        });
        route("POST", "/users/password/forgot/", 'N', r -> {
            if (userByEmail(r.text("email")) == null) {
                throw new Fail(404, "No account uses this email.");
            }
            return message("Password reset email sent.");
        });
        // Carries no key, so no session can be told apart; sessions stay valid
        route("POST", "/users/logout/", 'N', r -> message("Logged out."));
        route("POST", "/users/{user_id}/account/", 'U', r -> {
            JsonObject user = byId(users, r.userId);
            String password = r.text("password");
            if (password != null) {
                if (!str(user, "password").equals(r.text("old_password"))) {
                    throw new Fail(401, "The old password is wrong.");
                }
                user.addProperty("password", password);
            }
            if (r.body.has("first_name")) {
                user.addProperty("first_name", r.text("first_name"));
            }
            if (r.body.has("last_name")) {
                user.addProperty("last_name", r.text("last_name"));
            }
            return message(password != null ? "Password updated." : "Profile updated.");
        });
        route("GET", "/users/{user_id}/queue/", 'U', r -> wrap("videos", listed(videos, playlists, r.userId)));
        route("POST", "/users/{user_id}/queue/{video_id}/", 'U', r -> add(playlists, r, videos, "video_id", "Video"));
        route("DELETE", "/users/{user_id}/queue/{video_id}/", 'U', r -> remove(playlists, r, "video_id"));
        route("GET", "/users/{user_id}/subscriptions/shows/", 'U', r -> wrap("shows", listed(shows, followedShows, r.userId)));
        route("POST", "/users/{user_id}/subscriptions/shows/{show_id}/", 'U', r -> add(followedShows, r, shows, "show_id", "Show"));
        route("DELETE", "/users/{user_id}/subscriptions/shows/{show_id}/", 'U', r -> remove(followedShows, r, "show_id"));
        route("GET", "/users/{user_id}/subscriptions/cams/", 'U', r -> wrap("cams", listed(cams, followedCams, r.userId)));
        route("POST", "/users/{user_id}/subscriptions/cams/{cam_id}/", 'U', r -> add(followedCams, r, cams, "cam_id", "Cam"));
        route("DELETE", "/users/{user_id}/subscriptions/cams/{cam_id}/", 'U', r -> remove(followedCams, r, "cam_id"));
        // Other videos of the same show, or of the same cam for cam clips
        route("GET", "/users/{user_id}/you-might-also-like/videos/{video_id}/", 'U', r -> {
            final JsonObject video = find(videos, r.path.get("video_id"), "Video");
            final String container = num(video, "show_id") != 0 ? "show_id" : "cam_id";
            return wrap("videos", page(select(videos, v -> v != video && num(v, container) == num(video, container)), r));
        });
        route("POST", "/users/{user_id}/carbon_scores/shows/{show_id}", 'U', r -> {
            int showId = num(find(shows, r.path.get("show_id"), "Show"), "id");
            JsonElement score = r.body.get("carbon_score");
            int value = score != null && score.isJsonPrimitive() && score.getAsJsonPrimitive().isNumber() ? score.getAsInt() : 0;
            if (value < 1 || value > 10) {
                throw new Fail(400, "A carbon score goes from 1 to 10.");
            }
            scores.put(r.userId + "/" + showId, value);
            JsonObject result = message("Carbon score saved.");
            result.addProperty("carbon_score", String.valueOf(value));
            return result;
        });
        route("GET", "/users/{user_id}/carbon_scores/shows/{show_id}", 'U', r -> {
            Integer value = scores.get(r.userId + "/" + num(find(shows, r.path.get("show_id"), "Show"), "id"));
            if (value == null) {
                throw new Fail(404, "This show has no carbon score from you yet.");
            }
            JsonObject result = new JsonObject();
            result.addProperty("carbon_score", String.valueOf(value));
            return result;
        });
    }

    private void route(String method, String template, char auth, Handler handler) {
        Route route = new Route();
        route.method = method;
        route.auth = auth;
        route.handler = handler;
        Matcher tag = Pattern.compile("\\{(\\w+)\\}").matcher(template);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (tag.find()) {
            regex.append(Pattern.quote(template.substring(last, tag.start()))).append("([^/]+)");
            route.names.add(tag.group(1));
            last = tag.end();
        }
        regex.append(Pattern.quote(template.substring(last)));
        route.pattern = Pattern.compile("/v2" + regex);
        routes.add(route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject result;
        try {
            result = dispatch(exchange);
        } catch (Fail f) {
            status = f.status;
            result = message(f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            result = message("Server error: " + e);
        }
        byte[] bytes = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JsonObject dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!route.method.equals(method) || !m.matches()) {
                continue;
            }
            Req r = new Req();
            for (int i = 0; i < route.names.size(); i++) {
                r.path.put(route.names.get(i), m.group(i + 1));
            }
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    r.query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            if (route.auth != 'N') {
                checkSignature(route, method, path, body, r);
            }
            // A body that is not a JSON object (the app sends "" to subscribe) counts as empty
            try {
                JsonElement parsed = JsonParser.parseString(body);
                if (parsed.isJsonObject()) {
                    r.body = parsed.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
            }
            return route.handler.handle(r);
        }
        throw new Fail(404, "No route for " + method + " " + path + ".");
    }

    /**
     * expires must be epoch seconds not yet past. The signature must be SignatureGenerator's, over
     * the method, the decoded path (with /v2), the decoded query without signature and the raw
     * body: with the app secret when api_key is the app key, or with the user secret when it is a
     * session key whose user is the path's user_id.
     */
    private void checkSignature(Route route, String method, String path, String body, Req r) {
        long expires;
        try {
            expires = Long.parseLong(r.query.get("expires"));
        } catch (NumberFormatException e) {
            throw new Fail(401, "The request has no valid expires.");
        }
        if (expires < System.currentTimeMillis() / 1000) {
            throw new Fail(401, "The request has expired.");
        }
        String key = r.query.get("api_key");
        String secret;
        if (route.auth == 'U') {
            Integer userId = sessions.get(key);
            if (userId == null) {
                throw new Fail(401, "Unknown session key, please sign in again.");
            }
            r.userId = userId;
            secret = SignatureGenerator.REST_API_USER_SECRET;
        } else {
            if (!SignatureGenerator.filterString(SignatureGenerator.REST_API_APP_KEY).equals(key)) {
                throw new Fail(401, "Unknown api_key.");
            }
            secret = SignatureGenerator.REST_API_APP_SECRET;
        }
        Map<String, String> signed = new HashMap<>(r.query);
        signed.remove("signature");
        if (!SignatureGenerator.generateSignature(secret, method, path, signed, body).equals(r.query.get("signature"))) {
            throw new Fail(401, "Bad signature.");
        }
        if (route.auth == 'U' && !String.valueOf(r.userId).equals(r.path.get("user_id"))) {
            throw new Fail(403, "This key belongs to another user.");
        }
    }

    private JsonObject showcase(Req r) {
        JsonArray sections = data.getAsJsonArray("showcase");
        int page = Math.max(1, r.num("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * SHOWCASE_PAGE_SIZE; i < Math.min(sections.size(), page * SHOWCASE_PAGE_SIZE); i++) {
            JsonObject section = sections.get(i).getAsJsonObject().deepCopy();
            JsonArray items = new JsonArray();
            for (JsonElement e : section.getAsJsonArray("items")) {
                // Items name a show or video by id; the full object goes out with its channels
                String type = str(e.getAsJsonObject(), "content_type");
                String id = str(e.getAsJsonObject(), "id");
                JsonObject item = e.getAsJsonObject().deepCopy();
                JsonObject show = null;
                if (type.equals("show")) {
                    show = find(shows, id, "Show");
                    item = out(show);
                } else if (type.equals("video")) {
                    item = out(find(videos, id, "Video"));
                    show = byId(shows, num(item, "show_id"));
                }
                item.addProperty("content_type", type);
                if (show != null) {
                    final JsonObject owner = show;
                    item.add("channels", array(select(channels, c -> inChannel(owner, c))));
                }
                items.add(item);
            }
            section.add("items", items);
            out.add(section);
        }
        JsonObject result = wrap("showcase", out);
        result.add("sponsorship", data.get("showcase_sponsorship"));
        return result;
    }

    /** One route, three shapes: type all answers each section, shows/clips/episodes one page. */
    private JsonObject search(Req r) {
        final String term = r.query.containsKey("term") ? r.query.get("term").toLowerCase() : "";
        String type = r.query.containsKey("type") ? r.query.get("type") : "all";
        List<JsonObject> showHits = select(shows, s -> str(s, "name").toLowerCase().contains(term));
        List<JsonObject> clipHits = select(videos, v -> str(v, "type").endsWith("_clip") && str(v, "name").toLowerCase().contains(term));
        List<JsonObject> episodeHits = select(videos, v -> str(v, "type").endsWith("_episode") && str(v, "name").toLowerCase().contains(term));
        switch (type) {
            case "shows":
                return searchPage("shows", showHits, r);
            case "clips":
                return searchPage("videos", clipHits, r);
            case "episodes":
                return searchPage("videos", episodeHits, r);
            case "all":
                JsonObject result = wrap("show_results", searchPage("shows", showHits, r));
                result.add("clip_results", searchPage("videos", clipHits, r));
                result.add("episode_results", searchPage("videos", episodeHits, r));
                return result;
            default:
                throw new Fail(400, "Unknown search type " + type + ".");
        }
    }

    private JsonObject searchPage(String key, List<JsonObject> hits, Req r) {
        List<JsonObject> page = page(hits, r);
        JsonObject result = wrap(key, page);
        result.addProperty("current_count", page.size());
        result.addProperty("limit", r.num("limit", hits.size()));
        result.addProperty("offset", r.num("offset", 0));
        result.addProperty("total_count", hits.size());
        return result;
    }

    private List<JsonObject> showVideos(Req r, String typeSuffix) {
        final int showId = num(find(shows, r.path.get("show_id"), "Show"), "id");
        return select(videos, v -> num(v, "show_id") == showId && str(v, "type").endsWith(typeSuffix));
    }

    private List<JsonObject> seasonVideos(Req r, final String typeSuffix) {
        final String seasonId = r.path.get("season_id");
        return select(showVideos(r, typeSuffix), v -> str(v, "season_id").equals(seasonId));
    }

    private List<JsonObject> channelShows(Req r) {
        final JsonObject channel = find(channels, r.path.get("channel_id"), "Channel");
        return select(shows, s -> inChannel(s, channel));
    }

    /** Episodes and clips of the channel's shows. */
    private List<JsonObject> channelVideos(Req r) {
        final List<JsonObject> channelShows = channelShows(r);
        return select(videos, v -> !str(v, "type").equals("show_trailer") && channelShows.contains(byId(shows, num(v, "show_id"))));
    }

    private List<JsonObject> networkShows(Req r) {
        final int networkId = num(find(networks, r.path.get("network_id"), "Network"), "id");
        return select(shows, s -> num(s, "network_id") == networkId);
    }

    private boolean inChannel(JsonObject show, JsonObject channel) {
        return show.getAsJsonArray("channel_ids").contains(channel.get("id"));
    }

    private boolean shareChannel(JsonObject show, JsonObject other) {
        for (JsonElement id : show.getAsJsonArray("channel_ids")) {
            if (other.getAsJsonArray("channel_ids").contains(id)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject add(Map<Integer, List<Integer>> lists, Req r, List<JsonObject> items, String tag, String kind) {
        int id = num(find(items, r.path.get(tag), kind), "id");
        List<Integer> ids = lists.computeIfAbsent(r.userId, k -> new ArrayList<Integer>());
        if (!ids.contains(id)) {
            ids.add(id);
        }
        return message("Added.");
    }

    private JsonObject remove(Map<Integer, List<Integer>> lists, Req r, String tag) {
        List<Integer> ids = lists.get(r.userId);
        if (ids != null) {
            ids.remove(Integer.valueOf(r.path.get(tag)));
        }
        return message("Removed.");
    }

    private List<JsonObject> listed(List<JsonObject> items, Map<Integer, List<Integer>> lists, int userId) {
        List<JsonObject> result = new ArrayList<>();
        List<Integer> ids = lists.get(userId);
        for (int id : ids == null ? Collections.<Integer>emptyList() : ids) {
            result.add(byId(items, id));
        }
        return result;
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject user : users) {
            if (str(user, "email").equalsIgnoreCase(String.valueOf(email))) {
                return user;
            }
        }
        return null;
    }

    private JsonObject newUser(String email, String password) {
        int id = 1;
        for (JsonObject user : users) {
            id = Math.max(id, num(user, "id") + 1);
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("email", email);
        user.addProperty("password", password);
        users.add(user);
        return user;
    }

    /** Opens a session: the answer is {"user": {...}} with the new key sent later as api_key. */
    private JsonObject newSession(JsonObject user) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, num(user, "id"));
        JsonObject item = new JsonObject();
        item.addProperty("id", num(user, "id"));
        item.addProperty("key", key);
        item.add("email", user.get("email"));
        item.add("first_name", user.get("first_name"));
        item.add("last_name", user.get("last_name"));
        return wrap("user", item);
    }

    /** The slice that offset and limit ask for; no limit means all from offset. */
    private List<JsonObject> page(List<JsonObject> items, Req r) {
        int from = Math.min(Math.max(0, r.num("offset", 0)), items.size());
        int limit = r.num("limit", items.size());
        return items.subList(from, from + Math.max(0, Math.min(limit, items.size() - from)));
    }

    /** Higher ids are newer. */
    private List<JsonObject> newestFirst(List<JsonObject> items) {
        List<JsonObject> sorted = new ArrayList<>(items);
        sorted.sort((a, b) -> num(b, "id") - num(a, "id"));
        return sorted;
    }

    private static List<JsonObject> select(List<JsonObject> items, Predicate<JsonObject> test) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject item : items) {
            if (test.test(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /** By numeric id or slug: url_name, else jw_id (videos), else the name in lower case with dashes. */
    private JsonObject find(List<JsonObject> items, String idOrSlug, String kind) {
        for (JsonObject item : items) {
            String slug = item.has("url_name") ? str(item, "url_name")
                    : item.has("jw_id") ? str(item, "jw_id") : str(item, "name").toLowerCase().replaceAll("[^a-z0-9]+", "-");
            if (str(item, "id").equals(idOrSlug) || slug.equals(idOrSlug)) {
                return item;
            }
        }
        throw new Fail(404, kind + " " + idOrSlug + " not found.");
    }

    private static JsonObject byId(List<JsonObject> items, int id) {
        for (JsonObject item : items) {
            if (num(item, "id") == id) {
                return item;
            }
        }
        return null;
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            result.add(e.getAsJsonObject());
        }
        return result;
    }

    /** A copy without the data file's links (network_id, channel_ids), which no response class has. */
    private static JsonObject out(JsonObject item) {
        JsonObject copy = item.deepCopy();
        copy.remove("network_id");
        copy.remove("channel_ids");
        return copy;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(out(item));
        }
        return array;
    }

    private static JsonObject wrap(String key, Object value) {
        JsonObject result = new JsonObject();
        if (value instanceof List) {
            @SuppressWarnings("unchecked")
            List<JsonObject> items = (List<JsonObject>) value;
            result.add(key, array(items));
        } else if (value instanceof JsonObject) {
            result.add(key, out((JsonObject) value));
        } else {
            result.add(key, (JsonElement) value);
        }
        return result;
    }

    private static JsonObject message(String text) {
        JsonObject result = new JsonObject();
        result.addProperty("message", text);
        return result;
    }

    private static String str(JsonObject item, String name) {
        JsonElement e = item.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject item, String name) {
        JsonElement e = item.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
