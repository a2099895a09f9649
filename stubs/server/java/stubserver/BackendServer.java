// Stands in for the contest's backend, which cannot be had: the API of api/ApiService under /api/, the video upload script, and the hosts of uploaded videos and images.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.imageio.ImageIO;

/**
 * Serves every path of ApiService under /api/ (same method, path and parameter names), the multipart
 * upload /upload/fileUpload.php, the videos under /uploads/ and the images under /images/ and /brands/.
 * Its store is the JSON file seed.json beside this class; requests read and change it in memory.
 * main(port) starts it on 127.0.0.1; tests use start(0), reset() and stop().
 */
public final class BackendServer {
    private interface Handler { Object handle(Req r); }

    private static final Map<String, Handler> API = new HashMap<>();
    private static final Map<String, byte[]> FILES = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int REFERRAL_COINS = 10;
    private static JsonObject store;
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend replacement: http://127.0.0.1:" + port + "/api/");
    }

    /** Starts the server on 127.0.0.1 (port 0: a free one) and returns its port. */
    public static synchronized int start(int port) throws IOException {
        if (store == null) reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Puts the store back to the seed and forgets the uploaded files. */
    public static synchronized void reset() {
        InputStream in = BackendServer.class.getResourceAsStream("seed.json");
        store = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        // a countdown date "+N" is N days from now
        for (JsonObject c : rows("countdown", o -> str(o, "date").startsWith("+"))) {
            long days = Long.parseLong(str(c, "date").substring(1));
            c.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(System.currentTimeMillis() + days * 86400000L)));
        }
        FILES.clear();
        // the seeded videos: a bare MP4 header each
        byte[] mp4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'i', 's', 'o', '2'};
        for (JsonObject c : rows("candidatures", o -> true)) FILES.put(str(c, "video_link"), mp4);
    }

    // ---- HTTP ----

    private static final class Req {
        final Map<String, String> params;
        final String base;

        Req(Map<String, String> params, String base) {
            this.params = params;
            this.base = base;
        }

        String s(String k) {
            return params.containsKey(k) ? params.get(k) : "";
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String k) {
            return (int) d(k);
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        try {
            if (path.startsWith("/api/")) {
                Handler h = API.get(ex.getRequestMethod() + " " + path.substring(5));
                if (h == null) {
                    send(ex, 404, "text/plain", ("no " + ex.getRequestMethod() + " " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    params.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                }
                Object out;
                synchronized (BackendServer.class) {
                    out = h.handle(new Req(params, base));
                }
                String json = out instanceof JsonElement ? GSON.toJson((JsonElement) out) : GSON.toJson(out);
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/upload/fileUpload.php") && ex.getRequestMethod().equals("POST")) {
                String name = upload(ex);
                JsonObject o = name == null ? obj("error", true, "message", "No file was sent")
                        : obj("error", false, "message", "File uploaded successfully!", "file_path", base + "/uploads/" + name);
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/uploads/")) {
                byte[] b;
                synchronized (BackendServer.class) {
                    b = FILES.get(path.substring(9));
                }
                if (b == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "video/mp4", b);
            } else if (path.startsWith("/images/") || path.startsWith("/brands/")) {
                String name = path.substring(path.indexOf('/', 1) + 1);
                byte[] b;
                synchronized (BackendServer.class) {
                    b = FILES.get(name);
                }
                send(ex, 200, b != null ? "image/jpeg" : "image/png", b != null ? b : png(name));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    private static Map<String, String> parse(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq < 0) m.put(URLDecoder.decode(kv, "UTF-8"), "");
            else m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Keeps each file part of a multipart body under its file name; returns the last name or null. */
    private static String upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        byte[] body = readAll(ex.getRequestBody());
        if (at < 0) return null;
        byte[] sep = ("--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        String saved = null;
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int fn = head.indexOf("filename=\"");
                if (fn >= 0) {
                    String name = head.substring(fn + 10, head.indexOf('"', fn + 10));
                    name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
                    byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
                    System.arraycopy(body, headEnd + 4, data, 0, data.length);
                    synchronized (BackendServer.class) {
                        FILES.put(name, data);
                    }
                    saved = name;
                }
            }
            pos = next;
        }
        return saved;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A 32x32 PNG of one colour chosen by the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- store helpers ----

    private static List<JsonObject> rows(String table, Predicate<JsonObject> p) {
        return StreamSupport.stream(store.getAsJsonArray(table).spliterator(), false)
                .map(JsonElement::getAsJsonObject).filter(p).collect(Collectors.toList());
    }

    private static JsonObject first(String table, Predicate<JsonObject> p) {
        List<JsonObject> l = rows(table, p);
        return l.isEmpty() ? null : l.get(0);
    }

    private static JsonObject add(String table, JsonObject o) {
        store.getAsJsonArray(table).add(o);
        return o;
    }

    private static int nextId(String table) {
        return rows(table, o -> true).stream().mapToInt(o -> num(o, "id")).max().orElse(0) + 1;
    }

    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static int num(JsonObject o, String k) {
        return o != null && o.has(k) ? o.get(k).getAsInt() : 0;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonArray list(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    /** The table's rows, copied, with the named image fields turned into URLs of /images/. */
    private static JsonArray table(String table, Req r, String... imageKeys) {
        return list(rows(table, o -> true).stream().map(o -> urls(o.deepCopy(), r, imageKeys)).collect(Collectors.toList()));
    }

    private static JsonObject urls(JsonObject o, Req r, String... keys) {
        for (String k : keys) if (!str(o, k).isEmpty() && !str(o, k).startsWith("http")) o.addProperty(k, r.base + "/images/" + str(o, k));
        return o;
    }

    private static List<JsonObject> paged(List<JsonObject> l, Req r) {
        int from = Math.min(l.size(), Math.max(0, r.i("offset")));
        return l.subList(from, Math.min(l.size(), from + Math.max(0, r.i("limit"))));
    }

    private static JsonObject candidate(int id) {
        return first("candidates", o -> num(o, "id") == id);
    }

    private static JsonObject candidature(int id) {
        return first("candidatures", o -> num(o, "id") == id);
    }

    private static List<JsonObject> evaluations(JsonObject c) {
        return rows("evaluations", e -> num(e, "id_candidateur") == num(c, "id"));
    }

    private static boolean ratedBy(JsonObject c, int jury) {
        return evaluations(c).stream().anyMatch(e -> num(e, "id_jury") == jury);
    }

    /** 1 when the mean of the juries' notes reaches 70. */
    private static int qualifier(JsonObject c) {
        return evaluations(c).stream().mapToDouble(e -> e.get("note").getAsDouble()).average().orElse(0) >= 70 ? 1 : 0;
    }

    private static JsonObject candidatureAnswer(JsonObject c, Req r, String message) {
        return obj("message_add", message, "level", num(c, "level"), "video_link", str(c, "video_link"), "qualifier", qualifier(c),
                "host", r.base + "/uploads/", "otp", "otp-" + num(c, "id"), "playbackInfo", r.base + "/uploads/" + str(c, "video_link"));
    }

    private static JsonObject detail(JsonObject c, Req r) {
        JsonObject who = candidate(num(c, "id_candidat"));
        JsonObject level = first("levels", l -> num(l, "version_id") == 2 && num(l, "level") == num(c, "level"));
        JsonObject cat = first("categories", k -> num(k, "id") == num(who, "categorie_id"));
        return urls(obj("id", num(c, "id"), "id_candidat", num(c, "id_candidat"), "first_name", str(who, "first_name"),
                "last_name", str(who, "last_name"), "ma9ta3", str(c, "ma9ta3"), "riwaya", str(c, "riwaya"),
                "video_link", str(c, "video_link"), "level", num(c, "level"), "level_id", num(level, "id"), "thumb", str(c, "thumb"),
                "hosted_link", str(c, "hosted_link"), "willaya", str(who, "willaya"), "catergory", str(cat, "nom")), r, "thumb");
    }

    private static JsonArray details(Req r, Predicate<JsonObject> p, Comparator<JsonObject> order) {
        List<JsonObject> l = rows("candidatures", c -> num(c, "level") == r.i("level") && p.test(c));
        l.sort(order);
        return list(paged(l, r).stream().map(c -> detail(c, r)).collect(Collectors.toList()));
    }

    /** The evaluation fields, averaged over the given evaluations. */
    private static JsonObject evaluation(JsonObject c, List<JsonObject> evals) {
        JsonObject o = obj("gender", str(candidate(num(c, "id_candidat")), "gender"), "qualifier", qualifier(c));
        for (String k : new String[]{"c1", "c2", "c3", "c4", "c5", "c6", "c7", "c8", "note"}) {
            o.addProperty(k, evals.stream().mapToDouble(e -> e.get(k).getAsDouble()).average().orElse(0));
        }
        return o;
    }

    private static JsonArray quizStatus(Req r, String role) {
        List<JsonObject> l = rows("quiz_answers", a -> str(a, "role").equals(role)
                && num(a, "id_candidat") == r.i("id_candidat") && num(a, "id_quiz") == r.i("id_quiz"));
        l.sort(Comparator.comparingInt(a -> num(a, "id_question")));
        return list(l.stream().map(a -> obj("point", num(a, "point"), "reponse_index", num(a, "reponse_index"))).collect(Collectors.toList()));
    }

    private static JsonObject quizAnswer(Req r, String role) {
        if (first("quiz_answers", a -> str(a, "role").equals(role) && num(a, "id_candidat") == r.i("id_candidat")
                && num(a, "id_quiz") == r.i("id_quiz") && num(a, "id_question") == r.i("id_question")) != null) {
            return obj("message", "duplicate");
        }
        add("quiz_answers", obj("role", role, "id_candidat", r.i("id_candidat"), "id_quiz", r.i("id_quiz"),
                "id_question", r.i("id_question"), "point", r.i("point"), "reponse_index", r.i("reponse_index")));
        JsonObject who = role.equals("candidat") ? candidate(r.i("id_candidat")) : null;
        if (who != null) who.addProperty("coins", num(who, "coins") + r.i("point"));
        return obj("message", "Succes");
    }

    private static JsonObject login(String table, Req r) {
        JsonObject u = first(table, o -> str(o, "email").equalsIgnoreCase(r.s("email")) && str(o, "password").equalsIgnoreCase(r.s("password")));
        if (u == null) return obj("message_add", "not_existe");
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.addProperty("message_add", "existe");
        return o;
    }

    private static JsonObject coins(JsonObject who) {
        return who == null ? obj("message", "not_existe") : obj("message", String.valueOf(num(who, "coins")));
    }

    private static void api(String methodAndPath, Handler h) {
        API.put(methodAndPath, h);
    }

    static {
        // accounts
        api("POST login_candidat.php", r -> login("candidates", r));
        api("POST login_jury.php", r -> login("juries", r));
        api("POST addCandidat.php", r -> {
            if (first("candidates", o -> str(o, "email").equalsIgnoreCase(r.s("email"))) != null) return obj("message_add", "duplicate");
            JsonObject c = add("candidates", obj("id", nextId("candidates"), "first_name", r.s("first_name"), "last_name", r.s("last_name"),
                    "gender", r.s("gender"), "date_naissance", r.s("date_naissance"), "email", r.s("email"), "phone", r.s("phone"),
                    "password", r.s("password"), "job", r.s("job"), "willaya", r.s("willaya"), "commune", r.s("commune"),
                    "madrassa", r.s("madrassa"), "far3_id", r.i("far3_id"), "mi9dar", r.i("mi9dar"), "ijaza", r.i("ijaza"),
                    "categorie_id", r.i("categorie_id"), "coins", 0));
            return obj("message_add", "Succes", "id", num(c, "id"));
        });
        api("POST vote/addUserVote.php", r -> {
            if (first("voters", o -> str(o, "email").equalsIgnoreCase(r.s("email"))) != null) return obj("message_add", "duplicate");
            JsonObject v = add("voters", obj("id", nextId("voters"), "first_name", r.s("first_name"), "gender", r.s("gender"),
                    "email", r.s("email"), "date_naissance", r.s("date_naissance"), "willaya", r.s("willaya")));
            return obj("message_add", "Succes", "id", num(v, "id"));
        });
        api("GET getUserReferral.php", r -> list(rows("referrals", o -> num(o, "refereed_by") == r.i("id_candidat")).stream()
                .map(o -> candidate(num(o, "user_referrer"))).filter(c -> c != null)
                .map(c -> obj("id", num(c, "id"), "first_name", str(c, "first_name"), "last_name", str(c, "last_name")))
                .collect(Collectors.toList())));
        api("POST referral.php", r -> {
            if (first("referrals", o -> num(o, "user_referrer") == r.i("user_referrer")) != null) return obj("message", "duplicate");
            add("referrals", obj("user_referrer", r.i("user_referrer"), "refereed_by", r.i("refereed_by")));
            return obj("message", "Succes");
        });
        api("GET getCoins.php", r -> coins(candidate(r.i("id_candidat"))));
        api("GET addCoins.php", r -> {
            JsonObject who = candidate(r.i("id_candidat"));
            if (who != null) who.addProperty("coins", num(who, "coins") + REFERRAL_COINS);
            return coins(who);
        });

        // content
        api("GET getSettings.php", r -> store.getAsJsonObject("settings").deepCopy());
        api("GET getLastNews.php", r -> {
            List<JsonObject> l = rows("news", o -> true);
            l.sort(Comparator.comparingInt(o -> -num(o, "id")));
            return list(l.subList(0, Math.max(0, Math.min(l.size(), r.i("limit")))).stream()
                    .map(o -> urls(o.deepCopy(), r, "image")).collect(Collectors.toList()));
        });
        api("GET getLevels.php", r -> table("levels", r));
        api("GET getPages.php", r -> table("pages", r, "page_image"));
        api("GET getActor.php", r -> table("actor", r, "page_image"));
        api("GET getWinners.php", r -> table("winners", r, "page_image"));
        api("GET getCountDown.php", r -> table("countdown", r));
        api("GET getTilawat.php", r -> table("recitations", r));
        api("GET getFaq.php", r -> table("faq", r));
        api("GET getCategories.php", r -> table("categories", r));
        api("GET getBrands.php", r -> table("brands", r));
        api("GET getGalleries.php", r -> table("galleries", r, "image"));
        api("POST getAllImages.php", r -> table("images", r, "image"));
        api("GET getPartnerImages.php", r -> table("partner_images", r, "image"));
        api("GET getMawadi3.php", r -> table("mawadi3", r));
        api("GET getMawadi33.php", r -> {
            int category = num(candidate(r.i("candidat_id")), "categorie_id");
            return list(rows("mawadi3", o -> num(o, "categorie_id") == category));
        });

        // quizzes
        api("GET getQuiz.php", r -> table("quiz", r));
        api("GET getQuizContentAll.php", r -> table("quiz_content", r));
        api("GET getQuizStatus.php", r -> quizStatus(r, "candidat"));
        api("GET getQuizStatusJury.php", r -> quizStatus(r, "jury"));
        api("GET addQuizReponse.php", r -> quizAnswer(r, "candidat"));
        api("GET addQuizReponseJury.php", r -> quizAnswer(r, "jury"));
        api("GET getQuizCandidatStatus.php", r -> list(rows("quiz_answers", a -> str(a, "role").equals("candidat")
                && num(a, "id_candidat") == r.i("id_candidat")).stream()
                .collect(Collectors.groupingBy(a -> num(a, "id_quiz"), Collectors.counting())).entrySet().stream()
                .map(e -> obj("quiz_number", num(first("quiz", q -> num(q, "id") == e.getKey()), "name"), "score", e.getValue()))
                .collect(Collectors.toList())));

        // candidatures
        api("POST addCandidateur.php", r -> {
            if (first("candidatures", c -> num(c, "id_candidat") == r.i("id_candidat") && num(c, "level") == r.i("level")) != null) {
                return obj("message_add", "existe");
            }
            int id = nextId("candidatures");
            String thumb = "thumb" + id + ".png";
            try {
                byte[] jpeg = Base64.getMimeDecoder().decode(r.s("image"));
                if (jpeg.length > 2 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8) {
                    thumb = "thumb" + id + ".jpg";
                    FILES.put(thumb, jpeg);
                }
            } catch (IllegalArgumentException notBase64) {
                // no picture: a plain one is drawn for its name
            }
            JsonObject c = add("candidatures", obj("id", id, "id_candidat", r.i("id_candidat"), "level", r.i("level"),
                    "ma9ta3", r.s("ma9ta3"), "riwaya", r.s("riwaya"), "video_link", r.s("video_link"),
                    "hosted_link", "vid-" + id, "thumb", thumb, "likes", 0));
            return candidatureAnswer(c, r, "Succes");
        });
        api("POST getCandidateur.php", r -> {
            JsonObject c = first("candidatures", o -> num(o, "id_candidat") == r.i("id_candidat") && num(o, "level") == r.i("level"));
            return c == null ? obj("message_add", "not_existe") : candidatureAnswer(c, r, "existe");
        });
        api("POST getCandidateurLevels.php", r -> list(rows("candidatures", o -> num(o, "id_candidat") == r.i("id_candidat")).stream()
                .sorted(Comparator.comparingInt(o -> num(o, "level"))).map(c -> candidatureAnswer(c, r, "existe")).collect(Collectors.toList())));
        api("POST getCandidateurById.php", r -> {
            JsonObject c = candidature(r.i("id_candidateur"));
            return c == null ? obj("message_add", "not_existe") : candidatureAnswer(c, r, ratedBy(c, r.i("id_jury")) ? "existe" : "not_existe");
        });
        api("POST getStatusVideo.php", r -> {
            JsonObject c = first("candidatures", o -> str(o, "hosted_link").equals(r.s("id_video")));
            return c == null ? new JsonObject() : obj("message", FILES.containsKey(str(c, "video_link")) ? "ready" : "processing");
        });
        api("POST favorite_candidateur.php", r -> {
            JsonObject c = candidature(r.i("id_candidateur"));
            if (c == null) return obj("message", "not_existe");
            c.addProperty("likes", num(c, "likes") + 1);
            return obj("message", "Succes");
        });

        // jury lists: admin sees all, the supervisor the liked ones, a jury member what he has or has not rated
        Comparator<JsonObject> byId = Comparator.comparingInt(c -> num(c, "id"));
        api("POST getCandidateurA.php", r -> details(r, c -> true, byId));
        api("POST getCandidateurZ.php", r -> details(r, c -> num(c, "likes") > 0, Comparator.comparingInt(c -> -num(c, "likes"))));
        api("POST getCandidateurJury.php", r -> details(r, c -> !ratedBy(c, r.i("jury_id")), byId));
        api("POST getCandidateurJuryRated.php", r -> details(r, c -> ratedBy(c, r.i("jury_id")), byId));

        // evaluations
        api("POST evaluate.php", r -> {
            JsonObject c = candidature(r.i("id_candidateur"));
            if (c == null) return obj("message", "not_existe");
            store.getAsJsonArray("evaluations").remove(first("evaluations",
                    e -> num(e, "id_candidateur") == num(c, "id") && num(e, "id_jury") == r.i("id_jury")));
            JsonObject e = add("evaluations", obj("id_jury", r.i("id_jury"), "id_candidateur", num(c, "id"), "note", r.d("note")));
            for (int k = 1; k <= 8; k++) e.addProperty("c" + k, r.d("c" + k));
            return obj("message", "Succes");
        });
        api("POST getEvaluationJury.php", r -> {
            JsonObject c = candidature(r.i("id_candidateur"));
            return c == null ? new JsonObject() : evaluation(c, rows("evaluations",
                    e -> num(e, "id_candidateur") == num(c, "id") && num(e, "id_jury") == r.i("id_jury")));
        });
        api("POST getEvaluationCandidat.php", r -> {
            JsonObject c = first("candidatures", o -> num(o, "id_candidat") == r.i("id_candidat") && num(o, "level") == r.i("level"));
            return c == null ? new JsonObject() : evaluation(c, evaluations(c));
        });

        // public vote: one vote per voter and category
        api("POST vote/addVote.php", r -> {
            if (first("votes", v -> num(v, "user_id") == r.i("user_id") && num(v, "cat_id") == r.i("cat_id")) != null) {
                return obj("result", "duplicate");
            }
            add("votes", obj("user_id", r.i("user_id"), "candidat_id", r.i("candidat_id"), "cat_id", r.i("cat_id")));
            return obj("result", "Succes");
        });
        api("POST vote/deleteVote.php", r -> {
            JsonObject v = first("votes", o -> num(o, "user_id") == r.i("user_id") && num(o, "candidat_id") == r.i("candidat_id")
                    && num(o, "cat_id") == r.i("cat_id"));
            if (v == null) return obj("result", "not_existe");
            store.getAsJsonArray("votes").remove(v);
            return obj("result", "Succes");
        });
        api("GET vote/getVoteVideos.php", r -> list(rows("vote_videos", o -> num(o, "cat_id") == r.i("cat_id") && num(o, "level") == r.i("level"))
                .stream().map(o -> {
                    JsonObject v = o.deepCopy();
                    List<JsonObject> votes = rows("votes", x -> num(x, "candidat_id") == num(o, "candidat_id") && num(x, "cat_id") == num(o, "cat_id"));
                    v.addProperty("votes", votes.size());
                    v.addProperty("liked", votes.stream().anyMatch(x -> num(x, "user_id") == r.i("user_id")) ? 1 : 0);
                    return v;
                }).collect(Collectors.toList())));
    }
}
