// The app's back-end replacement for local runs and tests: the HTTP server and its routes.
package com.belnerex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * One small server on loopback standing in for the app's back ends: the main API under /api, the
 * airports API under /location, the package API under /pp, the analytics counter at /analytics/i
 * and remote config at /remoteconfig (GET reads its values, a form POST sets some). Images are
 * served under /images (placeholders) and /uploads (avatars); any other GET path is a plain web
 * page. Every answer is computed from the {@link Store} and the request.
 * Query names it reads: query_param_category = "category", query_param_search = "search".
 */
public final class StubServer implements HttpHandler {
    static final String CATEGORY_PARAM = "category";
    static final String SEARCH_PARAM = "search";
    /** A search answers all its matches up to the app's search_max_results in one page. */
    static final int SEARCH_MAX_RESULTS = 100;
    static final String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July", "August",
            "September", "October", "November", "December"};
    private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");
    private static final Pattern IMAGE = Pattern.compile("/images/(.+)-(\\d+)x(\\d+)\\.png");
    private static final Pattern HEX = Pattern.compile(".*-([0-9a-fA-F]{6})");
    private static final Map<Integer, StubServer> RUNNING = new HashMap<>();

    private final HttpServer http;
    private final Store store;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store("http://localhost:" + http.getAddress().getPort());
        http.createContext("/", this);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts the server on loopback at this port, or returns the one this process already runs there. */
    public static synchronized StubServer start(int port) throws IOException {
        StubServer server = RUNNING.get(port);
        if (server == null) {
            server = new StubServer(port);
            RUNNING.put(port, server);
        }
        return server;
    }

    /** Starts the server on port 8765 (or args[0]) and blocks. */
    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Back-end replacement listening on " + server.getBaseUrl());
        Thread.currentThread().join();
    }

    public String getBaseUrl() {
        return store.base;
    }

    /** Stops the server; a later start on this port begins again from the data file. */
    public synchronized void stop() {
        http.stop(0);
        synchronized (StubServer.class) {
            RUNNING.values().remove(this);
        }
    }

    // ---- request, answer and error ----

    /** A parsed request: path segments below its back end, query, form (or multipart) fields, caller's token. */
    private static final class Request {
        String method;
        String[] seg;
        List<String> args = new ArrayList<>();
        Map<String, String> query = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        String token;
    }

    private static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** An error answer: {"message", "key", "errors": {"field": ["msg"]}}. */
    private static final class ApiError extends RuntimeException {
        final int status;
        final String key;
        final JsonObject errors;

        ApiError(int status, String key, String message, JsonObject errors) {
            super(message);
            this.status = status;
            this.key = key;
            this.errors = errors;
        }
    }

    private static ApiError error(int status, String key, String message) {
        return new ApiError(status, key, message, new JsonObject());
    }

    private static ApiError invalid(String field, String message) {
        JsonObject errors = new JsonObject();
        addError(errors, field, message);
        return new ApiError(422, "validation_failed", message, errors);
    }

    private static void addError(JsonObject errors, String field, String message) {
        JsonArray list = new JsonArray();
        list.add(message);
        errors.add(field, list);
    }

    private static void check(JsonObject errors) {
        if (errors.size() > 0) {
            String first = errors.entrySet().iterator().next().getValue().getAsJsonArray().get(0).getAsString();
            throw new ApiError(422, "validation_failed", first, errors);
        }
    }

    private static Answer json(JsonElement element) {
        return new Answer(200, "application/json; charset=UTF-8", element.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A Callback<String> answer: a JSON string. */
    private static Answer text(String message) {
        return json(new JsonPrimitive(message));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Request request = parse(exchange);
            synchronized (store) {
                answer = route(request, exchange.getRequestURI().getPath());
            }
        } catch (Exception e) {
            ApiError error = e instanceof ApiError ? (ApiError) e : error(500, "server_error", String.valueOf(e));
            if (error != e) {
                e.printStackTrace();
            }
            JsonObject body = new JsonObject();
            body.addProperty("message", error.getMessage());
            body.addProperty("key", error.key);
            body.add("errors", error.errors);
            answer = new Answer(error.status, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
        exchange.close();
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod();
        decodeForm(exchange.getRequestURI().getRawQuery(), r.query);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), r.form);
        }
        String oauth = exchange.getRequestHeaders().getFirst("O-Authorization");
        Matcher m = oauth != null ? OAUTH_TOKEN.matcher(oauth) : null;
        if (m != null && m.find()) {
            r.token = decode(m.group(1));
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static void decodeForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** multipart/form-data: parts with a filename go to files, the others to form (as UTF-8 text). */
    private static void parseMultipart(byte[] body, String boundary, Request r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                r.files.put(name.group(1), bytes);
            } else {
                r.form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** Matches "METHOD a/ * /b" against the request's segments; the "*" values land in r.args. */
    private static boolean is(Request r, String method, String pattern) {
        String[] p = pattern.split("/");
        if (!r.method.equals(method) || p.length != r.seg.length) {
            return false;
        }
        List<String> args = new ArrayList<>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("*")) {
                args.add(r.seg[i]);
            } else if (!p[i].equals(r.seg[i])) {
                return false;
            }
        }
        r.args = args;
        return true;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int intParam(Map<String, String> map, String key, int fallback) {
        try {
            return map.get(key) != null ? Integer.parseInt(map.get(key).trim()) : fallback;
        } catch (NumberFormatException e) {
            throw invalid(key, "Please enter a number.");
        }
    }

    private Answer route(Request r, String path) throws IOException {
        if (path.startsWith("/api/")) {
            r.seg = path.substring(5).split("/");
            return api(r);
        } else if (path.startsWith("/location/")) {
            r.seg = path.substring(10).split("/");
            return location(r);
        } else if (path.startsWith("/pp/")) {
            r.seg = path.substring(4).split("/");
            return packages(r);
        } else if (path.equals("/analytics/i")) {
            return analytics(r);
        } else if (path.equals("/remoteconfig")) {
            r.form.forEach(store.remoteConfig::addProperty);
            return json(store.remoteConfig);
        } else if (r.method.equals("GET") && path.startsWith("/images/")) {
            return placeholder(path);
        } else if (r.method.equals("GET") && store.uploads.containsKey(path.substring(1))) {
            String name = path.substring(1);
            return new Answer(200, name.endsWith(".png") ? "image/png" : "image/jpeg", store.uploads.get(name));
        } else if (r.method.equals("GET")) {
            return page(path, r.query);
        }
        throw error(404, "not_found", "Nothing here.");
    }

    // ---- main API ----

    private Answer api(Request r) {
        // Paging cursors are post or comment ids.
        intParam(r.query, "before", 0);
        intParam(r.query, "after", 0);
        if (is(r, "GET", "featured/deals") || is(r, "GET", "featured/more-vouchers") || is(r, "GET", "slideshow")) {
            String flag = r.seg[0].equals("slideshow") ? "slideshow" : r.seg[1].equals("deals") ? "featured" : "voucher_type";
            int limit = intParam(r.query, "limit", Store.PAGE_SIZE);
            JsonArray list = new JsonArray();
            for (JsonObject p : store.posts) {
                if (list.size() < limit && p.has(flag) && !p.get(flag).getAsString().equals("false")) {
                    list.add(store.post(p, false));
                }
            }
            return json(list);
        }
        if (is(r, "GET", "category")) {
            JsonArray list = new JsonArray();
            for (JsonElement c : store.categories) {
                if (Store.id(c.getAsJsonObject(), "category_id") != 0) {
                    list.add(c);
                }
            }
            return json(list);
        }
        if (is(r, "GET", "category/*")) {
            JsonObject category = store.find(store.categories, "category_id", r.args.get(0));
            if (category == null) {
                throw error(404, "not_found", "No such category.");
            }
            return json(category);
        }
        if (is(r, "GET", "continents")) {
            return json(store.continents);
        }
        if (is(r, "GET", "currencies")) {
            return json(store.currencies);
        }
        if (is(r, "GET", "menu/booking")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : store.bookings) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("url", store.base + Store.str(b, "url"));
                list.add(b);
            }
            return json(list);
        }
        if (is(r, "GET", "feed_ads")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : store.ads) {
                JsonObject a = e.getAsJsonObject(), ad = new JsonObject(), url = new JsonObject();
                ad.addProperty("name", Store.str(a, "name"));
                ad.addProperty("title", Store.str(a, "title"));
                ad.addProperty("image_url", store.imageUrl(Store.str(a, "image"), 300, 300));
                ad.addProperty("position", Store.id(a, "position"));
                url.addProperty("play", Store.str(a, "play"));
                url.addProperty("app", Store.str(a, "app"));
                ad.add("store_url", url);
                list.add(ad);
            }
            return json(list);
        }
        if (is(r, "GET", "post")) {
            String category = r.query.get(CATEGORY_PARAM), search = r.query.get(SEARCH_PARAM);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : store.posts) {
                if ((blank(category) || category.equals("0") || category.equals(Store.str(p, "category_id")))
                        && (blank(search) || matchesSearch(p, search))) {
                    list.add(p);
                }
            }
            return json(store.pagePosts(list, r.query, blank(search) ? Store.PAGE_SIZE : SEARCH_MAX_RESULTS));
        }
        if (is(r, "GET", "post/*")) {
            return json(store.post(postByIdOrSlug(r.args.get(0)), true));
        }
        if (is(r, "GET", "post/*/comments")) {
            return json(store.pageComments(Store.id(postByIdOrSlug(r.args.get(0)), "post_id"), r.query));
        }
        if (is(r, "POST", "post/*/comments")) {
            return postComment(r);
        }
        if (is(r, "POST", "newsletter/signup")) {
            String email = r.form.get("email");
            if (!isEmail(email)) {
                throw invalid("email", "Please enter a valid e-mail address.");
            }
            if (store.newsletter.contains(email.toLowerCase())) {
                throw invalid("email", "This e-mail address is already subscribed.");
            }
            store.newsletter.add(email.toLowerCase());
            return text("Thank you! Please confirm your subscription in the e-mail we sent you.");
        }
        if (r.seg[0].equals("user") || r.seg[0].equals("mobiledevice")) {
            return account(r);
        }
        if (r.seg[0].equals("device")) {
            return device(r);
        }
        throw error(404, "not_found", "Unknown endpoint.");
    }

    private boolean matchesSearch(JsonObject p, String search) {
        JsonObject category = store.find(store.categories, "category_id", Store.str(p, "category_id"));
        String text = (Store.str(p, "title") + " " + Store.str(p, "short_title") + " " + Store.str(category, "name")
                + " " + Store.str(category, "plural")).toLowerCase();
        for (String word : search.toLowerCase().trim().split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private JsonObject postByIdOrSlug(String idOrSlug) {
        JsonObject post = idOrSlug.matches("\\d+") ? store.post(Integer.parseInt(idOrSlug)) : null;
        for (JsonObject p : store.posts) {
            if (post == null && idOrSlug.equals(Store.str(p, "url_name"))) {
                post = p;
            }
        }
        if (post == null) {
            throw error(404, "not_found", "This deal does not exist.");
        }
        return post;
    }

    private Answer postComment(Request r) {
        JsonObject user = me(r);
        JsonObject post = postByIdOrSlug(r.args.get(0));
        String content = r.form.get("content");
        if (blank(content)) {
            throw invalid("content", "Please write something first.");
        }
        int parentId = intParam(r.form, "parent_id", 0);
        int maxId = 0;
        JsonObject parent = null;
        for (JsonObject c : store.comments) {
            maxId = Math.max(maxId, Store.id(c, "comment_id"));
            if (Store.id(c, "comment_id") == parentId && Store.id(c, "post_id") == Store.id(post, "post_id")) {
                parent = c;
            }
        }
        if (parentId != 0 && parent == null) {
            throw invalid("parent_id", "The comment you reply to does not exist.");
        }
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", maxId + 1);
        c.addProperty("post_id", Store.id(post, "post_id"));
        // A reply to a reply goes under the top-level comment.
        c.addProperty("parent_comment_id", parent == null ? 0
                : Store.id(parent, "parent_comment_id") != 0 ? Store.id(parent, "parent_comment_id") : parentId);
        c.addProperty("user_id", Store.id(user, "user_id"));
        c.addProperty("content", content.trim());
        c.addProperty("created", store.now());
        store.comments.add(c);
        return json(store.comment(c));
    }

    /** The caller, known by the oauth_token of its O-Authorization header; 401 when unknown. */
    private JsonObject me(Request r) {
        Integer userId = r.token != null ? store.sessions.get(r.token) : null;
        if (userId == null) {
            throw error(401, "unauthorized", "Please log in first.");
        }
        return store.users.get(userId);
    }

    private static boolean isEmail(String s) {
        return s != null && s.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private void checkUsername(String username, JsonObject self, JsonObject errors) {
        JsonObject other = store.userByLogin(username);
        if (blank(username) || username.trim().length() < 3) {
            addError(errors, "username", "Please choose a username of at least 3 characters.");
        } else if (other != null && other != self) {
            addError(errors, "username", "This username is already taken.");
        }
    }

    private void checkEmail(String email, JsonObject self, JsonObject errors) {
        JsonObject other = store.userByLogin(email);
        if (!isEmail(email)) {
            addError(errors, "email", "Please enter a valid e-mail address.");
        } else if (other != null && other != self) {
            addError(errors, "email", "This e-mail address is already registered.");
        }
    }

    private static void checkPassword(String password, JsonObject errors) {
        if (password == null || password.length() < 6) {
            addError(errors, "password", "The password needs at least 6 characters.");
        }
    }

    private JsonObject newUser(String username, String email, String password) {
        int userId = 1;
        for (int id : store.users.keySet()) {
            userId = Math.max(userId, id + 1);
        }
        JsonObject u = new JsonObject();
        u.addProperty("user_id", userId);
        u.addProperty("username", username);
        u.addProperty("email", email);
        u.addProperty("password", password);
        u.addProperty("role", "user");
        u.addProperty("username_changes_left", 1);
        u.add("social", new JsonArray());
        store.users.put(userId, u);
        return u;
    }

    /** The network user id a sign-in token stands for (the stand-in has no real network to ask). */
    private static String networkUserId(String token) {
        return Integer.toString(token.hashCode() & 0x7fffffff);
    }

    private JsonObject socialUser(String network, String networkUserId) {
        for (JsonObject u : store.users.values()) {
            for (JsonElement s : u.getAsJsonArray("social")) {
                if (network.equals(Store.str(s.getAsJsonObject(), "network")) && networkUserId.equals(Store.str(s.getAsJsonObject(), "network_user_id"))) {
                    return u;
                }
            }
        }
        return null;
    }

    private static void setSocial(JsonObject user, String network, String networkUserId) {
        JsonArray social = new JsonArray();
        for (JsonElement s : user.getAsJsonArray("social")) {
            if (!network.equals(Store.str(s.getAsJsonObject(), "network"))) {
                social.add(s);
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("network", network);
        entry.addProperty("network_user_id", networkUserId);
        social.add(entry);
        user.add("social", social);
    }

    private Answer account(Request r) {
        Map<String, String> f = r.form;
        if (is(r, "POST", "user/login")) {
            JsonObject errors = new JsonObject();
            if (blank(f.get("login"))) {
                addError(errors, "login", "Please enter your username or e-mail address.");
            }
            if (blank(f.get("password"))) {
                addError(errors, "password", "Please enter your password.");
            }
            check(errors);
            JsonObject u = store.userByLogin(f.get("login").trim());
            if (u == null) {
                throw invalid("login", "There is no account with this username or e-mail address.");
            }
            if (!f.get("password").equals(Store.str(u, "password"))) {
                throw invalid("password", "Wrong password.");
            }
            return json(store.currentUser(u, store.login(u)));
        }
        if (is(r, "POST", "user/login/facebook")) {
            if (blank(f.get("token"))) {
                throw invalid("token", "Sign-in failed.");
            }
            String networkUserId = networkUserId(f.get("token"));
            JsonObject u = socialUser("facebook", networkUserId);
            if (u == null) {
                u = newUser("fb" + networkUserId, "fb" + networkUserId + "@example.com", null);
                setSocial(u, "facebook", networkUserId);
            }
            return json(store.currentUser(u, store.login(u)));
        }
        if (is(r, "POST", "user/logout")) {
            if (r.token != null) {
                store.sessions.remove(r.token);
                store.secrets.remove(r.token);
            }
            return text("You are logged out.");
        }
        if (is(r, "POST", "user/reset")) {
            if (blank(f.get("login"))) {
                throw invalid("login", "Please enter your username or e-mail address.");
            }
            JsonObject u = store.userByLogin(f.get("login").trim());
            if (u == null) {
                throw invalid("login", "There is no account with this username or e-mail address.");
            }
            u.addProperty("password_resets", u.has("password_resets") ? Store.id(u, "password_resets") + 1 : 1);
            return text("We have sent you an e-mail with a link to set a new password.");
        }
        if (is(r, "POST", "user/signup")) {
            JsonObject errors = new JsonObject();
            checkUsername(f.get("username"), null, errors);
            checkEmail(f.get("email"), null, errors);
            checkPassword(f.get("password"), errors);
            if (f.get("password") == null || !f.get("password").equals(f.get("password_confirm"))) {
                addError(errors, "password_confirm", "The passwords do not match.");
            }
            check(errors);
            JsonObject u = newUser(f.get("username").trim(), f.get("email").trim(), f.get("password"));
            return json(store.currentUser(u, store.login(u)));
        }
        if (is(r, "POST", "user/validate")) {
            Integer userId = r.token != null ? store.sessions.get(r.token) : null;
            JsonObject self = userId != null ? store.users.get(userId) : null;
            JsonObject errors = new JsonObject();
            if (f.containsKey("username")) {
                checkUsername(f.get("username"), self, errors);
            } else if (f.containsKey("email")) {
                checkEmail(f.get("email"), self, errors);
            } else if (f.containsKey("password")) {
                checkPassword(f.get("password"), errors);
            } else {
                throw error(400, "bad_request", "Send one of email, username or password.");
            }
            check(errors);
            return text("ok");
        }
        if (is(r, "GET", "user")) {
            return json(store.currentUser(me(r), r.token));
        }
        if (is(r, "POST", "user")) {
            return updateMe(r, me(r));
        }
        if (is(r, "POST", "user/social/*")) {
            JsonObject u = me(r);
            if (blank(f.get("token"))) {
                throw invalid("token", "Signing in with this network failed.");
            }
            String network = r.args.get(0), networkUserId = networkUserId(f.get("token"));
            JsonObject other = socialUser(network, networkUserId);
            if (other != null && other != u) {
                throw invalid("token", "This account is already linked to another user.");
            }
            setSocial(u, network, networkUserId);
            return json(store.currentUser(u, r.token));
        }
        if (is(r, "POST", "mobiledevice")) {
            if (blank(f.get("hardware_id"))) {
                throw invalid("hardware_id", "The hardware id is missing.");
            }
            JsonObject d = new JsonObject();
            for (String key : new String[]{"hardware_id", "version", "push_token", "user_id"}) {
                d.addProperty(key, f.get(key));
            }
            store.mobileDevices.put(f.get("hardware_id"), d);
            return json(d);
        }
        if (is(r, "POST", "mobiledevice/topics/subscriptions")) {
            if (blank(f.get("push_token"))) {
                throw invalid("push_token", "The push token is missing.");
            }
            if (blank(f.get("topic_name"))) {
                throw invalid("topic_name", "The topic is missing.");
            }
            Map<String, Boolean> subscribed = store.topics.get(f.get("push_token"));
            if (subscribed == null) {
                subscribed = new LinkedHashMap<>();
                store.topics.put(f.get("push_token"), subscribed);
            }
            subscribed.put(f.get("topic_name"), Boolean.parseBoolean(f.get("subscribe")));
            JsonObject o = new JsonObject();
            JsonArray names = new JsonArray();
            for (Map.Entry<String, Boolean> e : subscribed.entrySet()) {
                if (e.getValue()) {
                    names.add(e.getKey());
                }
            }
            o.addProperty("push_token", f.get("push_token"));
            o.add("topics", names);
            return json(o);
        }
        if (r.seg.length >= 3 && r.seg[1].equals("profile") && r.seg[2].equals("travel-alarms")) {
            return travelAlarms(r, me(r));
        }
        throw error(404, "not_found", "Unknown endpoint.");
    }

    /** POST /user (multipart): avatar, email and password (both need current_password), username. */
    private Answer updateMe(Request r, JsonObject u) {
        Map<String, String> f = r.form;
        String email = f.get("email"), username = f.get("username"), password = f.get("password"), current = f.get("current_password");
        JsonObject errors = new JsonObject();
        boolean changeEmail = email != null && !email.trim().equalsIgnoreCase(Store.str(u, "email"));
        boolean changeUsername = username != null && !username.trim().equals(Store.str(u, "username"));
        if (changeEmail) {
            checkEmail(email, u, errors);
        }
        if (changeUsername) {
            checkUsername(username, u, errors);
            if (Store.id(u, "username_changes_left") <= 0 && !errors.has("username")) {
                addError(errors, "username", "You cannot change your username any more.");
            }
        }
        if (password != null) {
            checkPassword(password, errors);
        }
        if ((changeEmail || password != null) && (current == null || !current.equals(Store.str(u, "password")))) {
            addError(errors, "current_password", blank(current) ? "Please enter your current password." : "Wrong password.");
        }
        BufferedImage avatar = null;
        if (r.files.containsKey("avatar")) {
            try {
                avatar = ImageIO.read(new ByteArrayInputStream(r.files.get("avatar")));
            } catch (IOException ignored) {
                // Not an image: reported below.
            }
            if (avatar == null) {
                addError(errors, "avatar", "This file is not a picture.");
            }
        }
        check(errors);
        if (changeEmail) {
            u.addProperty("email", email.trim());
        }
        if (changeUsername) {
            u.addProperty("username", username.trim());
            u.addProperty("username_changes_left", Store.id(u, "username_changes_left") - 1);
        }
        if (password != null) {
            u.addProperty("password", password);
        }
        if (avatar != null) {
            boolean jpeg = r.files.get("avatar")[0] == (byte) 0xFF;
            String name = "uploads/avatar-" + Store.id(u, "user_id") + "-" + store.newId() + (jpeg ? ".jpg" : ".png");
            store.uploads.put(name, r.files.get("avatar"));
            u.addProperty("avatar_url", store.base + "/" + name);
            u.addProperty("avatar_width", avatar.getWidth());
            u.addProperty("avatar_height", avatar.getHeight());
        }
        return json(store.currentUser(u, r.token));
    }

    // ---- devices, deal alerts (feeds) and their posts ----

    private JsonObject deviceById(String deviceId) {
        JsonObject device = store.devices.get(deviceId);
        if (device == null) {
            throw error(404, "not_found", "Unknown device.");
        }
        return device;
    }

    private static JsonObject feedById(JsonObject device, String feedId) {
        for (JsonElement f : device.getAsJsonArray("feeds")) {
            if (feedId.equals(Store.str(f.getAsJsonObject(), "feed_id"))) {
                return f.getAsJsonObject();
            }
        }
        throw error(404, "not_found", "Unknown alert.");
    }

    private static void applyDevice(JsonObject device, Map<String, String> f) {
        if (f.containsKey("token")) {
            device.addProperty("token", f.get("token"));
        }
        if (f.containsKey("pushwoosh_id")) {
            device.addProperty("pushwoosh_id", f.get("pushwoosh_id"));
        }
        for (String flag : new String[]{"push_travel_alerts_enabled", "push_all_posts_enabled", "push_top_posts_enabled"}) {
            if (f.containsKey(flag)) {
                device.addProperty(flag, f.get(flag).equals("1") || f.get(flag).equals("true"));
            }
        }
    }

    /** Fills a feed from the form: every field the app leaves out (null) is cleared. */
    private JsonObject applyFeed(JsonObject feed, Map<String, String> f) {
        JsonObject errors = new JsonObject();
        if (blank(f.get("device_feed_name"))) {
            addError(errors, "device_feed_name", "Please give this alert a name.");
        }
        for (String key : new String[]{"from_month", "to_month"}) {
            int month = intParam(f, key, 0);
            if (f.containsKey(key) && (month < 1 || month > 12)) {
                addError(errors, key, "Please choose a month.");
            }
        }
        JsonObject currency = store.find(store.currencies, "code", f.get("maximum_price_currency"));
        if (f.containsKey("maximum_price_currency") && currency == null) {
            addError(errors, "maximum_price_currency", "Unknown currency.");
        }
        JsonArray continents = new JsonArray();
        for (String part : f.containsKey("continents") ? f.get("continents").split("[^A-Za-z0-9]+") : new String[0]) {
            JsonObject c = store.find(store.continents, "continent_id", part);
            c = c != null ? c : store.find(store.continents, "continent_code", part);
            if (c != null) {
                if (!continents.contains(c)) {
                    continents.add(c);
                }
            } else if (!part.isEmpty()) {
                addError(errors, "continents", "Unknown continent " + part + ".");
            }
        }
        check(errors);
        JsonObject o = new JsonObject();
        o.add("feed_id", feed.get("feed_id"));
        o.addProperty("device_feed_name", f.get("device_feed_name").trim());
        o.addProperty("enabled", "1".equals(f.get("enabled")) || "true".equals(f.get("enabled")));
        for (String key : new String[]{"from_month", "to_month"}) {
            if (f.containsKey(key)) {
                JsonObject month = new JsonObject();
                month.addProperty("human", MONTHS[intParam(f, key, 1) - 1]);
                month.addProperty("machine", intParam(f, key, 1));
                o.add(key, month);
            }
        }
        if (f.containsKey("maximum_price")) {
            o.addProperty("maximum_price", intParam(f, "maximum_price", 0));
        }
        if (currency != null) {
            o.add("maximum_price_currency", currency);
        }
        o.add("continents", continents);
        return o;
    }

    private Answer device(Request r) {
        Map<String, String> f = r.form;
        if (is(r, "POST", "device")) {
            if (blank(f.get("hardware_id"))) {
                throw invalid("hardware_id", "The hardware id is missing.");
            }
            JsonObject device = null;
            for (JsonObject d : store.devices.values()) {
                device = f.get("hardware_id").equals(Store.str(d, "hardware_id")) ? d : device;
            }
            if (device == null) {
                device = new JsonObject();
                device.addProperty("device_id", Store.randomToken().substring(0, 12));
                device.addProperty("hardware_id", f.get("hardware_id"));
                device.add("feeds", new JsonArray());
                store.devices.put(Store.str(device, "device_id"), device);
            }
            applyDevice(device, f);
            return json(device);
        }
        if (is(r, "GET", "device/*")) {
            return json(deviceById(r.args.get(0)));
        }
        if (is(r, "POST", "device/*")) {
            JsonObject device = deviceById(r.args.get(0));
            applyDevice(device, f);
            return json(device);
        }
        if (is(r, "GET", "device/*/feed")) {
            return json(deviceById(r.args.get(0)).get("feeds"));
        }
        if (is(r, "POST", "device/*/feed")) {
            JsonObject device = deviceById(r.args.get(0)), feed = new JsonObject();
            feed.addProperty("feed_id", Integer.parseInt(store.newId()));
            feed = applyFeed(feed, f);
            device.getAsJsonArray("feeds").add(feed);
            return json(feed);
        }
        if (is(r, "GET", "device/*/feed/posts")) {
            return json(store.pagePosts(store.feedPosts(deviceById(r.args.get(0)), null), r.query, Store.PAGE_SIZE));
        }
        if (is(r, "GET", "device/*/feed/posts/count")) {
            return json(count(store.feedPosts(deviceById(r.args.get(0)), null), intParam(r.query, "last_seen_post_id", 0)));
        }
        if (is(r, "GET", "device/*/feed/*")) {
            return json(feedById(deviceById(r.args.get(0)), r.args.get(1)));
        }
        if (is(r, "POST", "device/*/feed/*")) {
            JsonArray feeds = deviceById(r.args.get(0)).getAsJsonArray("feeds");
            JsonObject feed = feedById(deviceById(r.args.get(0)), r.args.get(1));
            JsonObject updated = applyFeed(feed, f);
            feeds.set(indexOf(feeds, feed), updated);
            return json(updated);
        }
        if (is(r, "DELETE", "device/*/feed/*")) {
            JsonArray feeds = deviceById(r.args.get(0)).getAsJsonArray("feeds");
            feeds.remove(indexOf(feeds, feedById(deviceById(r.args.get(0)), r.args.get(1))));
            return text("The alert was deleted.");
        }
        if (is(r, "GET", "device/*/feed/*/posts")) {
            JsonObject device = deviceById(r.args.get(0));
            feedById(device, r.args.get(1));
            return json(store.pagePosts(store.feedPosts(device, r.args.get(1)), r.query, Store.PAGE_SIZE));
        }
        if (is(r, "GET", "device/*/feed/*/posts/count")) {
            JsonObject device = deviceById(r.args.get(0));
            feedById(device, r.args.get(1));
            return json(count(store.feedPosts(device, r.args.get(1)), intParam(r.query, "last_seen_post_id", 0)));
        }
        throw error(404, "not_found", "Unknown endpoint.");
    }

    private static int indexOf(JsonArray array, JsonObject element) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) == element) {
                return i;
            }
        }
        return -1;
    }

    /** Count: how many of the posts are newer than the last one seen. */
    private static JsonObject count(List<JsonObject> posts, int lastSeenPostId) {
        int n = 0;
        for (JsonObject p : posts) {
            n += Store.id(p, "post_id") > lastSeenPostId ? 1 : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", n);
        return o;
    }

    // ---- travel alarms (answers are Preferences) ----

    private Answer travelAlarms(Request r, JsonObject user) {
        JsonArray list = store.alarms.get(Store.id(user, "user_id"));
        if (list == null) {
            list = new JsonArray();
            store.alarms.put(Store.id(user, "user_id"), list);
        }
        if (is(r, "GET", "user/profile/travel-alarms")) {
            return json(store.preferences(list));
        }
        if (is(r, "GET", "user/profile/travel-alarms/create")) {
            return json(store.preferences(new JsonArray()));
        }
        if (is(r, "GET", "user/profile/travel-alarms/*/edit")) {
            JsonArray one = new JsonArray();
            one.add(alarmById(list, r.args.get(0)));
            return json(store.preferences(one));
        }
        if (is(r, "POST", "user/profile/travel-alarms")) {
            JsonObject alarm = new JsonObject();
            alarm.addProperty("vacation_preference_id", Integer.parseInt(store.newId()));
            list.add(buildAlarm(alarm, r.form));
            return json(store.preferences(list));
        }
        if (is(r, "POST", "user/profile/travel-alarms/*")) {
            JsonObject alarm = alarmById(list, r.args.get(0));
            if ("PUT".equalsIgnoreCase(r.form.get("_method"))) {
                list.set(indexOf(list, alarm), buildAlarm(alarm, r.form));
            } else if ("DELETE".equalsIgnoreCase(r.form.get("_method"))) {
                list.remove(indexOf(list, alarm));
            } else {
                throw error(405, "method_not_allowed", "Send _method=PUT or _method=DELETE.");
            }
            return json(store.preferences(list));
        }
        throw error(404, "not_found", "Unknown endpoint.");
    }

    private static JsonObject alarmById(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (id.equals(Store.str(e.getAsJsonObject(), "vacation_preference_id"))) {
                return e.getAsJsonObject();
            }
        }
        throw error(404, "not_found", "Unknown travel alarm.");
    }

    /** A form field holding a JSON array of objects (or, when numbers is set, of numbers); [] when absent. */
    private static JsonArray jsonArray(Map<String, String> f, String key, boolean numbers, JsonObject errors) {
        try {
            JsonArray array = f.get(key) == null ? new JsonArray() : JsonParser.parseString(f.get(key)).getAsJsonArray();
            for (JsonElement e : array) {
                if (numbers ? !e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber() : !e.isJsonObject()) {
                    throw new IllegalStateException(key);
                }
            }
            return array;
        } catch (RuntimeException e) {
            addError(errors, key, "This is not a list.");
            return new JsonArray();
        }
    }

    /** An ItemTravelAlarm from the form: name, airports/destinations ({name, key, geoid}), timeframes, budget, fav_attributes. */
    private JsonObject buildAlarm(JsonObject old, Map<String, String> f) {
        JsonObject errors = new JsonObject();
        if (blank(f.get("name"))) {
            addError(errors, "name", "Please give this travel alarm a name.");
        }
        JsonArray airports = new JsonArray(), destinations = new JsonArray(), months = new JsonArray(), chosenTags = new JsonArray();
        for (JsonElement e : jsonArray(f, "airports", false, errors)) {
            JsonObject l = e.getAsJsonObject(), a = new JsonObject();
            a.addProperty("geoid", Store.str(l, "geoid"));
            a.addProperty("vacation_preference_airport_name", Store.str(l, "name"));
            a.addProperty("vacation_preference_airport_key", Store.str(l, "key"));
            airports.add(a);
        }
        for (JsonElement e : jsonArray(f, "destinations", false, errors)) {
            JsonObject l = e.getAsJsonObject(), d = new JsonObject();
            d.addProperty("vacation_preference_destination_name", Store.str(l, "name"));
            d.addProperty("geoid", Store.str(l, "geoid"));
            d.addProperty("vacation_preference_destination_key", Store.str(l, "key"));
            destinations.add(d);
        }
        for (JsonElement e : jsonArray(f, "timeframes", true, errors)) {
            if (e.getAsInt() < 1 || e.getAsInt() > 12) {
                addError(errors, "timeframes", "Months go from 1 to 12.");
            }
            JsonObject month = new JsonObject();
            month.addProperty("month", e.getAsInt());
            months.add(month);
        }
        for (JsonElement e : jsonArray(f, "fav_attributes", true, errors)) {
            JsonObject tag = store.find(store.tags, "tag_id", e.getAsString());
            if (tag == null) {
                addError(errors, "fav_attributes", "Unknown tag " + e.getAsString() + ".");
            } else {
                chosenTags.add(tag);
            }
        }
        check(errors);
        JsonObject alarm = new JsonObject();
        alarm.add("vacation_preference_id", old.get("vacation_preference_id"));
        alarm.addProperty("name", f.get("name").trim());
        if (f.containsKey("vacation_preference_budget")) {
            alarm.addProperty("vacation_preference_budget", intParam(f, "vacation_preference_budget", 0));
        }
        alarm.addProperty("vacation_preference_budget_currency", store.defaultCurrency());
        alarm.add("vacation_preference_airports", airports);
        alarm.add("vacation_preference_destinations", destinations);
        alarm.add("vacation_preference_time_frames", months);
        alarm.add("tags", chosenTags);
        return alarm;
    }

    // ---- airports API, package API, analytics ----

    private Answer location(Request r) {
        String name = r.query.get("name") == null ? "" : r.query.get("name").trim().toLowerCase();
        if (is(r, "GET", "airports")) {
            JsonArray results = new JsonArray();
            for (JsonElement e : store.airports) {
                JsonObject a = e.getAsJsonObject();
                if (!name.isEmpty() && (Store.str(a, "name") + " " + Store.str(a, "iata") + " " + Store.str(a, "country_name")).toLowerCase().contains(name)) {
                    results.add(a);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", results.size());
            o.add("results", results);
            return json(o);
        }
        if (is(r, "GET", "public")) {
            JsonArray results = new JsonArray();
            for (JsonElement e : store.locations) {
                JsonObject l = e.getAsJsonObject();
                if (!name.isEmpty() && Store.str(l, "name").toLowerCase().contains(name)) {
                    JsonObject d = new JsonObject();
                    d.addProperty("location_name", Store.str(l, "name"));
                    d.addProperty("geo_id", Store.str(l, "geo_id"));
                    d.addProperty("vacation_preference_destination_key", Store.str(l, "key"));
                    results.add(d);
                }
            }
            return json(results);
        }
        throw error(404, "not_found", "Unknown endpoint.");
    }

    private Answer packages(Request r) {
        if (is(r, "POST", "auth/access_token")) {
            if (blank(r.form.get("key")) || blank(r.form.get("secret"))) {
                throw error(401, "unauthorized", "Key and secret are required.");
            }
            String token = Store.randomToken();
            store.jwtTokens.put(token, store.now() + 3600);
            JsonObject data = new JsonObject(), o = new JsonObject();
            data.addProperty("token", token);
            data.addProperty("expires_at", store.jwtTokens.get(token));
            o.add("data", data);
            return json(o);
        }
        if (is(r, "GET", "v2/booking/packages/offers/destinations")) {
            Long expires = store.jwtTokens.get(r.query.get("jwt_token"));
            if (expires == null || expires < store.now()) {
                throw error(401, "unauthorized", "The token is missing or expired.");
            }
            boolean[] inWindow = monthsBetween(r.query.get("date_earliest"), r.query.get("date_latest"));
            int limit = intParam(r.query, "limit", 100);
            JsonArray offers = new JsonArray();
            for (JsonElement e : store.regions) {
                JsonObject region = e.getAsJsonObject();
                JsonArray subregions = new JsonArray();
                int cheapest = Integer.MAX_VALUE;
                for (JsonElement s : region.getAsJsonArray("subregions")) {
                    JsonObject sub = s.getAsJsonObject();
                    boolean offered = sub.getAsJsonArray("months").size() == 0;
                    for (JsonElement m : sub.getAsJsonArray("months")) {
                        offered |= inWindow[m.getAsInt()];
                    }
                    if (offered) {
                        JsonObject o = new JsonObject();
                        o.add("id", sub.get("id"));
                        o.add("name", sub.get("name"));
                        o.add("airport_code", sub.get("airport_code"));
                        o.add("price", offerPrice(Store.str(region, "currency"), Store.id(sub, "price")));
                        subregions.add(o);
                        cheapest = Math.min(cheapest, Store.id(sub, "price"));
                    }
                }
                if (subregions.size() > 0 && offers.size() < limit) {
                    JsonObject o = new JsonObject();
                    o.add("id", region.get("id"));
                    o.add("name", region.get("name"));
                    o.add("price", offerPrice(Store.str(region, "currency"), cheapest));
                    o.add("subregions", subregions);
                    offers.add(o);
                }
            }
            JsonObject data = new JsonObject(), o = new JsonObject();
            data.add("region_offers", offers);
            o.add("data", data);
            o.addProperty("messages", "OK");
            o.addProperty("code", 200);
            o.addProperty("provider", 1);
            o.addProperty("consumer", 1);
            return json(o);
        }
        throw error(404, "not_found", "Unknown endpoint.");
    }

    private static JsonObject offerPrice(String currency, int amount) {
        JsonObject o = new JsonObject();
        o.addProperty("currency", currency);
        o.addProperty("amount", amount);
        return o;
    }

    /** Which months (index 1-12) the window yyyy-MM-dd .. yyyy-MM-dd touches; all when a date is missing. */
    private static boolean[] monthsBetween(String earliest, String latest) {
        boolean[] months = new boolean[13];
        if (earliest == null || latest == null || !earliest.matches("\\d{4}-\\d{2}-.*") || !latest.matches("\\d{4}-\\d{2}-.*")) {
            java.util.Arrays.fill(months, true);
            return months;
        }
        int from = Integer.parseInt(earliest.substring(0, 4)) * 12 + Integer.parseInt(earliest.substring(5, 7)) - 1;
        int to = Integer.parseInt(latest.substring(0, 4)) * 12 + Integer.parseInt(latest.substring(5, 7)) - 1;
        for (int m = from; m <= to && m < from + 12; m++) {
            months[m % 12 + 1] = true;
        }
        return months;
    }

    private Answer analytics(Request r) {
        String event = r.query.get("e");
        if (blank(event)) {
            throw invalid("e", "The event name is missing.");
        }
        Integer n = store.analytics.get(event);
        store.analytics.put(event, n == null ? 1 : n + 1);
        JsonObject o = new JsonObject();
        o.addProperty("event", event);
        o.addProperty("count", store.analytics.get(event));
        return json(o);
    }

    // ---- images and web pages ----

    /** /images/<name>-<w>x<h>.png: a solid PNG, coloured by the name's last "-rrggbb" part or by its hash. */
    private static Answer placeholder(String path) throws IOException {
        Matcher m = IMAGE.matcher(path);
        if (!m.matches()) {
            throw error(404, "not_found", "No such image.");
        }
        int width = Math.max(1, Math.min(2048, Integer.parseInt(m.group(2))));
        int height = Math.max(1, Math.min(2048, Integer.parseInt(m.group(3))));
        Matcher hex = HEX.matcher(m.group(1));
        Color colour = hex.matches() ? new Color(Integer.parseInt(hex.group(1), 16))
                : Color.getHSBColor((m.group(1).hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Answer(200, "image/png", out.toByteArray());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Answer html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "<p><a href=\"/\">All deals</a> | <a href=\"/about-us\">About us</a> | <a href=\"/faq\">FAQ</a> | "
                + "<a href=\"/contact\">Contact</a></p></body></html>";
        return new Answer(status, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private Answer page(String path, Map<String, String> query) {
        if (path.equals("/") || path.isEmpty()) {
            StringBuilder list = new StringBuilder("<ul>");
            for (JsonObject p : store.posts.subList(0, Math.min(Store.PAGE_SIZE, store.posts.size()))) {
                list.append("<li><a href=\"").append(store.postUrl(p)).append("\">").append(escape(Store.str(p, "title"))).append("</a></li>");
            }
            return html(200, "Latest deals", list.append("</ul>").toString());
        }
        if (path.equals("/about-us")) {
            return html(200, "About us", "<p>We look for the best travel deals every day and share them with you.</p>");
        }
        if (path.equals("/faq")) {
            return html(200, "FAQ", "<h2>How do I book a deal?</h2><p>Open the deal and follow the booking link.</p>"
                    + "<h2>How do I get alerts?</h2><p>Create a travel alarm in the app.</p>");
        }
        if (path.equals("/contact")) {
            return html(200, "Contact us", "<p>Write to <a href=\"mailto:team@example.com\">team@example.com</a>.</p>");
        }
        if (path.startsWith("/deals/")) {
            for (JsonObject p : store.posts) {
                if (path.substring(7).equals(Store.str(p, "url_name"))) {
                    return html(200, Store.str(p, "title"), "<p>" + escape(Store.str(p, "short_title")) + ", "
                            + escape(Store.str(store.price(p.get("price").getAsDouble(), Store.str(p, "currency"), null), "human")) + "</p>");
                }
            }
            return html(404, "Deal not found", "<p>This deal is gone.</p>");
        }
        StringBuilder params = new StringBuilder("<ul>");
        for (Map.Entry<String, String> e : query.entrySet()) {
            params.append("<li>").append(escape(e.getKey())).append(": ").append(escape(e.getValue())).append("</li>");
        }
        return html(200, path.substring(1).replace('/', ' ').replace('-', ' '), "<p>This page is part of the site.</p>" + params + "</ul>");
    }
}
