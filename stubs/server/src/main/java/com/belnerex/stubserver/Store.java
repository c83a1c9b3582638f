// The app's back-end replacement for local runs and tests: its state, kept in memory.
package com.belnerex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * All state of the back-end replacement: loaded from stub-data.json, then changed only by requests.
 * Also builds the JSON shapes the app's models read (snake_case keys unless a model names its own).
 */
final class Store {
    static final int PAGE_SIZE = 10;
    static final int COMMENT_PARENTS_PER_PAGE = 5;
    /** Image size names of Images.ImageSize with the width and height served for each. */
    static final String[] SIZE_NAMES = {"mini-thumbnail", "midi-thumbnail", "small", "thumbnail", "normal", "medium", "avatar", "large", "slide", "xlarge"};
    static final int[][] SIZES = {{60, 60}, {100, 100}, {150, 100}, {150, 150}, {300, 200}, {480, 320}, {100, 100}, {640, 427}, {640, 320}, {1024, 683}};

    final String base;
    final JsonArray categories, continents, currencies, bookings, ads, airports, locations, regions, tags;
    /** Remote config key -> value (strings, as the app reads them). */
    final JsonObject remoteConfig;
    /** Posts, newest (highest id) first; comments oldest first; users by id. */
    final List<JsonObject> posts = new ArrayList<>();
    final List<JsonObject> comments = new ArrayList<>();
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    /** OAuth token -> user id, and its secret. */
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, String> secrets = new HashMap<>();
    /** Device id -> device (Device's keys plus "feeds" in Feed's keys). */
    final Map<String, JsonObject> devices = new LinkedHashMap<>();
    /** User id -> travel alarms in ItemTravelAlarm's keys. */
    final Map<Integer, JsonArray> alarms = new HashMap<>();
    /** Hardware id -> the /mobiledevice registration; push token -> topic name -> subscribed. */
    final Map<String, JsonObject> mobileDevices = new LinkedHashMap<>();
    final Map<String, Map<String, Boolean>> topics = new HashMap<>();
    final List<String> newsletter = new ArrayList<>();
    final Map<String, Integer> analytics = new HashMap<>();
    final Map<String, Long> jwtTokens = new HashMap<>();
    /** Path under /uploads/ -> uploaded bytes. */
    final Map<String, byte[]> uploads = new HashMap<>();
    final long startedAt = System.currentTimeMillis() / 1000;
    int nextId = 1000;

    Store(String base) {
        this.base = base;
        JsonObject data;
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stub-data.json not found on the class path", e);
        }
        categories = data.getAsJsonArray("categories");
        continents = data.getAsJsonArray("continents");
        currencies = data.getAsJsonArray("currencies");
        bookings = data.getAsJsonArray("bookings");
        ads = data.getAsJsonArray("ads");
        airports = data.getAsJsonArray("airports");
        locations = data.getAsJsonArray("locations");
        regions = data.getAsJsonArray("regions");
        tags = data.getAsJsonArray("tags");
        remoteConfig = data.getAsJsonObject("remote_config");
        for (JsonElement e : data.getAsJsonArray("posts")) {
            JsonObject p = e.getAsJsonObject();
            p.addProperty("created", startedAt - 3600L * p.get("hours_ago").getAsInt());
            posts.add(p);
        }
        posts.sort((a, b) -> id(b, "post_id") - id(a, "post_id"));
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("created", startedAt - 3600L * c.get("hours_ago").getAsInt());
            comments.add(c);
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            u.add("social", new JsonArray());
            users.put(id(u, "user_id"), u);
        }
        for (JsonElement e : data.getAsJsonArray("travel_alarms")) {
            JsonObject a = e.getAsJsonObject();
            alarms.computeIfAbsent(id(a, "user_id"), k -> new JsonArray()).add(a);
            a.remove("user_id");
        }
    }

    static int id(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    long now() {
        return System.currentTimeMillis() / 1000;
    }

    String newId() {
        return Integer.toString(nextId++);
    }

    static String randomToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && (value.equalsIgnoreCase(str(o, key)))) {
                return o;
            }
        }
        return null;
    }

    JsonObject post(int postId) {
        for (JsonObject p : posts) {
            if (id(p, "post_id") == postId) {
                return p;
            }
        }
        return null;
    }

    JsonObject userByLogin(String login) {
        for (JsonObject u : users.values()) {
            if (login != null && (login.equalsIgnoreCase(str(u, "username")) || login.equalsIgnoreCase(str(u, "email")))) {
                return u;
            }
        }
        return null;
    }

    /** Starts a session with a new token and secret; returns the token. Other sessions stay valid. */
    String login(JsonObject user) {
        String token = randomToken();
        sessions.put(token, id(user, "user_id"));
        secrets.put(token, randomToken());
        return token;
    }

    // ---- JSON shapes of the app's models ----

    /** Date: {"human", "relative", "machine"}. */
    JsonObject date(long ts) {
        JsonObject o = new JsonObject();
        o.addProperty("human", new SimpleDateFormat("d MMM yyyy, HH:mm", Locale.ENGLISH).format(new java.util.Date(ts * 1000)));
        long ago = Math.max(0, now() - ts);
        o.addProperty("relative", ago < 60 ? "just now" : ago < 3600 ? ago(ago / 60, "minute")
                : ago < 86400 ? ago(ago / 3600, "hour") : ago(ago / 86400, "day"));
        o.addProperty("machine", ts);
        return o;
    }

    private static String ago(long n, String unit) {
        return n + " " + unit + (n == 1 ? "" : "s") + " ago";
    }

    /** Price: {"human", "machine", "preposition", "currency", "symbol"}. */
    JsonObject price(double amount, String currency, String preposition) {
        JsonObject c = find(currencies, "code", currency);
        String symbol = c != null ? str(c, "symbol") : currency;
        String number = amount % 1 == 0 ? Long.toString((long) amount) : String.format(Locale.ENGLISH, "%.2f", amount);
        JsonObject o = new JsonObject();
        o.addProperty("human", symbol.contains("$") || symbol.contains("£") ? symbol + number : number + " " + symbol);
        o.addProperty("machine", amount);
        o.addProperty("preposition", preposition);
        o.addProperty("currency", currency);
        o.addProperty("symbol", symbol);
        return o;
    }

    String imageUrl(String name, int width, int height) {
        return base + "/images/" + name + "-" + width + "x" + height + ".png";
    }

    static JsonObject image(String url, int width, int height) {
        JsonObject o = new JsonObject();
        o.addProperty("height", height);
        o.addProperty("width", width);
        o.addProperty("url", url);
        return o;
    }

    /** Images: the given sizes (indexes into SIZE_NAMES, none = all) and their "@2x", drawn as placeholders named after name. */
    JsonObject images(String name, int... sizes) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < SIZE_NAMES.length; i++) {
            if (sizes.length > 0 && java.util.Arrays.binarySearch(sizes, i) < 0) {
                continue;
            }
            int w = SIZES[i][0], h = SIZES[i][1];
            o.add(SIZE_NAMES[i], image(imageUrl(name, w, h), w, h));
            o.add(SIZE_NAMES[i] + "@2x", image(imageUrl(name, 2 * w, 2 * h), 2 * w, 2 * h));
        }
        return o;
    }

    /** A user's avatars: the uploaded picture, else the placeholder from the data, else none ({}). */
    JsonObject avatars(JsonObject u) {
        if (str(u, "avatar_url") != null) {
            JsonObject o = new JsonObject();
            int w = id(u, "avatar_width"), h = id(u, "avatar_height");
            for (String size : new String[]{"mini-thumbnail", "small", "normal", "avatar", "large"}) {
                o.add(size, image(str(u, "avatar_url"), w, h));
            }
            return o;
        }
        return str(u, "avatar") != null ? images(str(u, "avatar"), 0, 2, 4, 6, 7) : new JsonObject();
    }

    /** User as others see it: user_id, username, avatars, role. */
    JsonObject user(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", id(u, "user_id"));
        o.addProperty("username", str(u, "username"));
        o.add("avatars", avatars(u));
        o.addProperty("role", str(u, "role"));
        return o;
    }

    /** CurrentUser: the user plus e-mail, social networks, the session's token and username changes left. */
    JsonObject currentUser(JsonObject u, String session) {
        JsonObject o = user(u);
        o.addProperty("email", str(u, "email"));
        o.add("social", u.get("social"));
        JsonObject token = new JsonObject();
        token.addProperty("token", session);
        token.addProperty("secret", secrets.get(session));
        o.add("token", token);
        o.addProperty("username_changes_left", id(u, "username_changes_left"));
        return o;
    }

    String postUrl(JsonObject p) {
        return base + "/deals/" + str(p, "url_name");
    }

    int commentCount(int postId) {
        int n = 0;
        for (JsonObject c : comments) {
            if (id(c, "post_id") == postId) {
                n++;
            }
        }
        return n;
    }

    /** Post (or DetailedPost with content, can_comment, excerpt and overlay_badge). */
    JsonObject post(JsonObject p, boolean detailed) {
        int postId = id(p, "post_id");
        JsonObject o = new JsonObject();
        o.addProperty("post_id", postId);
        o.addProperty("title", str(p, "title"));
        o.addProperty("short_title", str(p, "short_title"));
        o.addProperty("url_name", str(p, "url_name"));
        o.addProperty("url", postUrl(p));
        o.add("category", find(categories, "category_id", str(p, "category_id")));
        o.add("author", user(users.get(id(p, "author_id"))));
        o.addProperty("comment_count", commentCount(postId));
        o.add("created_at", date(p.get("created").getAsLong()));
        o.add("updated_at", date(p.get("created").getAsLong()));
        o.add("price", price(p.get("price").getAsDouble(), str(p, "currency"), str(p, "preposition")));
        o.add("images", images("post" + postId + "-" + str(p, "colour")));
        o.addProperty("voucher_type", str(p, "voucher_type"));
        o.addProperty("voucher_type_name", str(p, "voucher_type_name"));
        if (detailed) {
            JsonObject other = post(postId > 1 ? postId - 1 : postId + 1);
            o.addProperty("content", "<p>" + str(p, "title") + ". Book soon, prices like this do not last.</p>"
                    + "<p><img src=\"" + imageUrl("post" + postId + "-" + str(p, "colour"), 640, 320) + "\" width=\"640\" height=\"320\"/></p>"
                    + "<p>Also worth a look: <a href=\"" + postUrl(other) + "\">" + str(other, "title") + "</a></p>"
                    + "<p>Book it at <a href=\"https://www.example.com/book/" + str(p, "url_name") + "\">example.com</a>.</p>");
            o.addProperty("can_comment", true);
            o.addProperty("excerpt", str(p, "short_title") + " from " + p.get("price").getAsInt() + " " + str(p, "currency"));
            if (p.has("badge")) {
                JsonObject b = p.getAsJsonObject("badge");
                JsonObject badge = new JsonObject();
                badge.addProperty("text", str(b, "text"));
                // The app puts rest_api_domain in front of the badge images itself.
                for (int scale = 1; scale <= 3; scale++) {
                    badge.addProperty("image-" + scale + "x", "/images/" + str(b, "image") + "-" + 48 * scale + "x" + 48 * scale + ".png");
                }
                badge.addProperty("position", str(b, "position"));
                badge.addProperty("color", str(b, "color"));
                badge.addProperty("show", true);
                o.add("overlay_badge", badge);
            }
        }
        return o;
    }

    /** Comment: comment_id, parent_comment_id (0 = top level), content, created_at, poster. */
    JsonObject comment(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", id(c, "comment_id"));
        o.addProperty("parent_comment_id", id(c, "parent_comment_id"));
        o.addProperty("content", str(c, "content"));
        o.add("created_at", date(c.get("created").getAsLong()));
        o.add("poster", user(users.get(id(c, "user_id"))));
        return o;
    }

    /** Pagination: {"cursor": {"next": {"after"}, "previous": {"before"}}}, each only when that page exists. */
    static JsonObject pagination(Integer after, Integer before) {
        JsonObject cursor = new JsonObject();
        if (after != null) {
            JsonObject next = new JsonObject();
            next.addProperty("after", after);
            cursor.add("next", next);
        }
        if (before != null) {
            JsonObject previous = new JsonObject();
            previous.addProperty("before", before);
            cursor.add("previous", previous);
        }
        JsonObject o = new JsonObject();
        o.add("cursor", cursor);
        return o;
    }

    static JsonObject paginated(JsonArray elements, Integer after, Integer before) {
        JsonObject o = new JsonObject();
        o.add("elements", elements);
        o.add("pagination", pagination(after, before));
        return o;
    }

    /**
     * One page of posts (newest first) by cursor: "after" = older than that id, "before" = the page
     * of newer ones just above that id, neither = the newest page; up to size posts a page.
     */
    JsonObject pagePosts(List<JsonObject> list, Map<String, String> query, int size) {
        List<JsonObject> page = new ArrayList<>();
        if (query.get("before") != null) {
            int before = Integer.parseInt(query.get("before"));
            for (JsonObject p : list) {
                if (id(p, "post_id") > before) {
                    page.add(p);
                }
            }
            page = page.subList(Math.max(0, page.size() - size), page.size());
        } else {
            int after = query.get("after") != null ? Integer.parseInt(query.get("after")) : Integer.MAX_VALUE;
            for (JsonObject p : list) {
                if (id(p, "post_id") < after && page.size() < size) {
                    page.add(p);
                }
            }
        }
        JsonArray elements = new JsonArray();
        for (JsonObject p : page) {
            elements.add(post(p, false));
        }
        Integer next = null, previous = null;
        if (!page.isEmpty()) {
            int first = id(page.get(0), "post_id"), last = id(page.get(page.size() - 1), "post_id");
            next = id(list.get(list.size() - 1), "post_id") < last ? last : null;
            previous = id(list.get(0), "post_id") > first ? first : null;
        }
        return paginated(elements, next, previous);
    }

    /** One page of a post's comments: top-level comments oldest first, each followed by its replies. */
    JsonObject pageComments(int postId, Map<String, String> query) {
        List<JsonObject> parents = new ArrayList<>();
        for (JsonObject c : comments) {
            if (id(c, "post_id") == postId && id(c, "parent_comment_id") == 0) {
                parents.add(c);
            }
        }
        List<JsonObject> page = new ArrayList<>();
        if (query.get("before") != null) {
            int before = Integer.parseInt(query.get("before"));
            for (JsonObject c : parents) {
                if (id(c, "comment_id") < before) {
                    page.add(c);
                }
            }
            page = page.subList(Math.max(0, page.size() - COMMENT_PARENTS_PER_PAGE), page.size());
        } else {
            int after = query.get("after") != null ? Integer.parseInt(query.get("after")) : 0;
            for (JsonObject c : parents) {
                if (id(c, "comment_id") > after && page.size() < COMMENT_PARENTS_PER_PAGE) {
                    page.add(c);
                }
            }
        }
        JsonArray elements = new JsonArray();
        for (JsonObject parent : page) {
            elements.add(comment(parent));
            for (JsonObject c : comments) {
                if (id(c, "parent_comment_id") == id(parent, "comment_id")) {
                    elements.add(comment(c));
                }
            }
        }
        Integer next = null, previous = null;
        if (!page.isEmpty()) {
            int first = id(page.get(0), "comment_id"), last = id(page.get(page.size() - 1), "comment_id");
            next = id(parents.get(parents.size() - 1), "comment_id") > last ? last : null;
            previous = id(parents.get(0), "comment_id") < first ? first : null;
        }
        return paginated(elements, next, previous);
    }

    /** Whether a post fits a deal alert: continents, maximum price and the month range (when set). */
    static boolean matches(JsonObject feed, JsonObject post) {
        JsonArray feedContinents = feed.getAsJsonArray("continents");
        if (feedContinents.size() > 0) {
            boolean found = false;
            for (JsonElement c : feedContinents) {
                found |= id(c.getAsJsonObject(), "continent_id") == id(post, "continent_id");
            }
            if (!found) {
                return false;
            }
        }
        if (feed.has("maximum_price") && id(feed, "maximum_price") > 0 && post.get("price").getAsDouble() > id(feed, "maximum_price")) {
            return false;
        }
        if (feed.has("from_month") && feed.has("to_month")) {
            int from = id(feed.getAsJsonObject("from_month"), "machine"), to = id(feed.getAsJsonObject("to_month"), "machine");
            int month = id(post, "month");
            return from <= to ? month >= from && month <= to : month >= from || month <= to;
        }
        return true;
    }

    /** Posts of one feed, or of all the device's feeds when feedId is null; newest first. */
    List<JsonObject> feedPosts(JsonObject device, String feedId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : posts) {
            for (JsonElement f : device.getAsJsonArray("feeds")) {
                JsonObject feed = f.getAsJsonObject();
                if ((feedId == null || feedId.equals(str(feed, "feed_id"))) && matches(feed, p)) {
                    list.add(p);
                    break;
                }
            }
        }
        return list;
    }

    /** Preferences: {"travel_alarms", "tags", "currency"}. */
    JsonObject preferences(JsonArray travelAlarms) {
        JsonObject o = new JsonObject();
        o.add("travel_alarms", travelAlarms);
        o.add("tags", tags);
        o.addProperty("currency", defaultCurrency());
        return o;
    }

    String defaultCurrency() {
        return str(find(currencies, "default_currency", "true"), "code");
    }
}
