/*
 * Stand-in for the content servers the app calls (data.service.example, api.parish-app.example, the
 * login hosts, the board, bulletin, parish, bible, liturgy, song and dictionary hosts, and
 * catholicapi.zaltanix.or.kr). Those servers can't be had, so this one answers in their place,
 * written from the app's callers: the same paths, form and query parameters and JSON keys. It
 * answers from the JSON files in stubs/data and keeps likes, plays, bookmarks, device registrations
 * and church changes in memory. Each picture address the data names (img.service.example,
 * files.example) answers with the one placeholder stubs/data/picture.png; an address that neither
 * the data nor a route names gets 404. stubs/prepare.sh maps the host names to stub.address and
 * makes the certificate; tests call StubServer.start(). Run alone with the test class path:
 * java stubs.StubServer
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.Conscrypt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.time.format.DateTimeFormatter.BASIC_ISO_DATE;

/**
 * All state is static and shared by both listeners' worker threads. handle runs every route under
 * the class lock, the same lock start holds, so routes change likes, plays, bookmarks, devices and
 * the stored user rows one request at a time, without locks of their own.
 */
public final class StubServer {
    /**
     * A route gets the merged query and form parameters and returns an object whose String.valueOf
     * is the response body; handle sends null as {} and replaces a thrown exception with the
     * route's error text.
     */
    interface Route {
        Object answer(Map<String, String> p) throws Exception;
    }

    /**
     * Keyed by the Host header without its port plus the request path, such as
     * data.service.example/app/rest/if_0005.asp; routes() fills it once during start.
     */
    private static final Map<String, Route> routes = new HashMap<>();
    /** The answer each route gives when a value it needs is missing or unusable. */
    private static final Map<String, String> errors = new HashMap<>();
    /**
     * Every top-level array of every data file, by its key; when two files share a key, the file
     * read later wins, and listFiles gives no fixed order.
     */
    private static final Map<String, JSONArray> data = new HashMap<>();
    /**
     * Members who liked each item, keyed bbs<menunum>:<seqid> or ccm<cca_no>; these are added to
     * the row's stored count, never written into the row.
     */
    private static final Map<String, Set<String>> likes = new HashMap<>();
    /**
     * Plays recorded by sendCCMPLay per pc_seq, added in sorilist to the stored count for the
     * asked scope.
     */
    private static final Map<String, Integer> plays = new HashMap<>();
    /**
     * uid to a map of bible verse id to bookmark time, seeded from the bookmarks rows at start.
     */
    private static final Map<String, Map<String, String>> bookmarks = new HashMap<>();
    /**
     * UDID to the USER_SEQ it got at its first registration: 1, 2, 3 in order of arrival.
     */
    private static final Map<String, String> devices = new HashMap<>();
    /** Host and path of each picture address the data names; each answers with the one placeholder. */
    private static final Set<String> pictures = new HashSet<>();
    /**
     * The group stops at whitespace, a comma or a quote and ends at the last image extension, so a
     * query after the extension falls outside it, just as handle's key leaves the query out.
     */
    private static final Pattern PICTURE = Pattern.compile("https?://([^\\s,\"]+\\.(?:png|jpe?g|gif))");
    private static byte[] picture;

    public static void main(String[] args) throws Exception {
        start();
    }

    /** Starts the server once per JVM; the flag is a system property so every class loader sees it. */
    public static synchronized void start() throws Exception {
        // The flag is set only after both listeners have started, so a start that throws leaves it
        // unset.
        if (System.getProperty("stub.started") != null) return;
        // Both the data folder and the keystore are relative to the working directory unless
        // stub.data or stub.keystore names another path.
        File dir = new File(System.getProperty("stub.data", "stubs/data"));
        // listFiles gives null for a missing folder, so start then fails with
        // NullPointerException.
        for (File f : dir.listFiles((d, name) -> name.endsWith(".json"))) {
            String text = new String(Files.readAllBytes(f.toPath()), UTF_8);
            JSONObject file = new JSONObject(text);
            // Only array values are kept; other top-level values in a file are dropped.
            for (String key : file.keySet()) if (file.get(key) instanceof JSONArray) data.put(key, file.getJSONArray(key));
            // The raw text is scanned, so a picture address counts wherever it appears in the
            // file.
            for (Matcher m = PICTURE.matcher(text); m.find(); ) pictures.add(m.group(1));
        }
        // The same bytes answer every picture address, whatever its extension.
        picture = Files.readAllBytes(new File(dir, "picture.png").toPath());
        // Each bookmarks row needs uid, bibleid and date; getString throws JSONException on a
        // missing one and aborts start.
        for (JSONObject b : rows("bookmarks", null)) bookmarks(b.getString("uid")).put(b.getString("bibleid"), b.getString("date"));
        routes();
        // The keystore and its key must both use this password, since it opens the store and,
        // through kmf.init, the key.
        char[] pass = "stubpass".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stubs/server.p12"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        // Conscrypt, as Robolectric's clients use: the JDK's own TLS fails once Robolectric has put
        // Conscrypt first among the providers.
        SSLContext ssl = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        ssl.init(kmf.getKeyManagers(), null, null);
        String address = System.getProperty("stub.address", "127.0.0.1");
        // The fixed ports 443 and 80 are the defaults of https and http URLs, so a host mapped to
        // this address reaches the server with no port named.
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Both listeners share one handler, and each has its own cached pool, so requests run
        // concurrently until they reach the class lock in handle.
        for (HttpServer server : new HttpServer[] {https, HttpServer.create(new InetSocketAddress(address, 80), 0)}) {
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.setProperty("stub.started", address);
    }

    private static void handle(HttpExchange ex) throws IOException {
        // A missing Host header becomes the text null, so the key then matches neither a picture
        // nor a route.
        String key = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "")
                + ex.getRequestURI().getPath();
        // Picture addresses are checked before routes, so a route with the same host and path is
        // never reached.
        if (pictures.contains(key)) {
            send(ex, 200, "image/png", picture);
            return;
        }
        Route route = routes.get(key);
        Map<String, String> p = params(ex.getRequestURI().getRawQuery());
        // The body is read as form encoding too, and a body field replaces a query field of the
        // same name.
        p.putAll(params(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
        Object answer;
        try {
            synchronized (StubServer.class) {
                answer = route == null ? null : route.answer(p);
            }
        } catch (Exception e) {
            // Any exception answers with the route's fixed error text and status 200. This covers
            // a NoSuchElementException from need, a number or date that won't parse, and a
            // JSONException or NullPointerException from a missing row or key.
            answer = errors.get(key);
        }
        byte[] body = String.valueOf(answer == null ? "{}" : answer).getBytes(UTF_8);
        // Only an unknown key gets 404, and its body is {}.
        send(ex, route == null ? 404 : 200, "application/json; charset=utf-8", body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Map<String, String> params(String text) {
        Map<String, String> p = new HashMap<>();
        // Splitting on the first = makes a=b=c give a to b=c, and a bare name gives an empty
        // value. A repeated name keeps its last value, and URLDecoder turns + into a space.
        if (text != null && !text.isEmpty()) for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return p;
    }

    /**
     * hosts is a comma-separated list, and every host+path gets the same route and error; a later
     * call for the same key replaces both.
     */
    private static void on(String hosts, String path, String error, Route route) {
        for (String host : hosts.split(",")) {
            routes.put(host + path, route);
            errors.put(host + path, error);
        }
    }

    private static void routes() {
        on("data.service.example", "/app/parish/gyogulistjson.asp", "{\"DIOCESES\":[]}", p -> {
            JSONArray out = new JSONArray();
            for (JSONObject d : rows("dioceses", null))
                out.put(copy(d).put("CHURCHCNT", String.valueOf(churches(d.getString("GYOCODE")).size())));
            return new JSONObject().put("DIOCESES", out);
        });
        on("data.service.example", "/app/rest/if_0005.asp", "{\"RESULT\":{}}", p -> {
            String today = today().format(BASIC_ISO_DATE), dio = p.getOrDefault("DIO_ID", "");
            // Strings in the eight-digit BASIC_ISO_DATE form compare in date order, so plain
            // string comparison tests from ≤ today ≤ to. A missing from counts as already begun,
            // and a missing to never matches.
            boolean easter = !rows("easter", e -> e.optString("from").compareTo(today) <= 0
                    && today.compareTo(e.optString("to")) <= 0).isEmpty();
            JSONObject out = new JSONObject().put("RESULT", new JSONObject().put("easterPeriod", easter ? "Y" : "N"));
            JSONObject user = one("users", "u_id", p.get("myUID"));
            // A user row without orgnum or gyoguCode makes getString throw, which answers with the
            // error text.
            if (user != null) out.put("orgnum", user.getString("orgnum")).put("gyoguCode", user.getString("gyoguCode"));
            // Ads without dio go to every diocese.
            return out.put("AD", new JSONArray(rows("ads", a -> a.optString("dio").isEmpty() || a.optString("dio").equals(dio))));
        });
        on("data.service.example", "/app/diocese/getBoardListAndroid.asp", "{\"BOARDLIST\":[]}", p -> {
            String dio = need(p, "DIO_ID"), type = need(p, "B_GUBUN"), kw = p.get("keyword");
            return page("BOARDLIST", rows("notices", o -> o.optString("dio").equals(dio) && o.optString("gubun").equals(type)
                    && has(o, kw, "TITLE", "CONTENT")), p.get("PAGE"), p.get("P_SIZE"));
        });
        on("api.parish-app.example", "/app/missa/getMissaJsonBanner.asp", "{\"MissaList\":[]}", p -> {
            String dio = need(p, "DIO_ID");
            JSONArray out = new JSONArray(), days = data.get("missa");
            for (int i = 0; i < days.length(); i++) {
                JSONObject t = days.getJSONObject(i);
                if (!t.optString("dio").isEmpty() && !t.optString("dio").equals(dio)) continue;
                // Each template's day is an offset from today. For example, day 2 in the row at
                // index 3 gets the id "<date two days on>-3" and seq "3".
                String mday = today().plusDays(t.getInt("day")).format(BASIC_ISO_DATE);
                out.put(copy(t).put("id", mday + "-" + i).put("mday", mday).put("seq", String.valueOf(i)));
            }
            return new JSONObject().put("MissaList", out);
        });
        on("api.service.example", "/app/missa/checkMissaSori.asp", "{\"result\":\"fail\",\"result2\":\"fail\"}", p -> {
            // The number after the first hyphen of the id is the missa row index; a non-number or
            // an index out of range throws and gives the fail answer.
            JSONObject t = data.get("missa").getJSONObject(Integer.parseInt(need(p, "missaid").split("-")[1]));
            return new JSONObject().put("result", t.has("sori") ? "success" : "fail").put("url", t.optString("sori"))
                    .put("result2", t.has("homily") ? "success" : "fail").put("url2", t.optString("homily"))
                    .put("title2", t.optString("homilyTitle"));
        });
        on("api.parish-app.example", "/app/news/getNewsList.asp", "{\"NewsList\":[]}", p -> {
            String sec = p.getOrDefault("NewsSec", "0");
            // NewsSec 0, also the default, keeps every section; the page size is always the
            // default 10.
            return page("NewsList", rows("news", o -> sec.equals("0") || o.optString("sec").equals(sec)), p.get("page"), null);
        });
        on("api.parish-app.example", "/app/rest/gn_0001_2020.asp", "{\"RET_CODE\":\"9001\",\"RET_MSG\":\"UDID가 없습니다.\"}", p -> {
            String udid = need(p, "UDID");
            // The size is read before the put, so the first UDID gets "1", and a repeated UDID
            // keeps its number.
            devices.putIfAbsent(udid, String.valueOf(devices.size() + 1));
            JSONObject ev = data.get("event").getJSONObject(0);
            String[] md = ev.getString("until").split("-");
            // until is month-day; withDayOfMonth throws for a day the month lacks.
            LocalDate until = today().withMonth(Integer.parseInt(md[0])).withDayOfMonth(Integer.parseInt(md[1]));
            // A day already past this year counts toward next year's, so DDAY is never negative,
            // and today itself gives D-0.
            long left = ChronoUnit.DAYS.between(today(), until.isBefore(today()) ? until.plusYears(1) : until);
            return copy(ev).put("RET_CODE", "0000").put("RET_MSG", "OK").put("USER_SEQ", devices.get(udid))
                    .put("DID_ID", p.getOrDefault("DIO_ID", "")).put("DDAY", "D-" + left).put("REMAINDAY", String.valueOf(left));
        });
        on("api.parish-app.example", "/app/parish/changeMyChurchJson.asp", "{\"CHURCH\":null,\"DIOCESE\":null}", p -> {
            // An unknown orgnum leaves church null, and the NullPointerException that follows
            // answers with the error text.
            JSONObject church = one("orgs", "orgnum", need(p, "orgnum"));
            JSONObject diocese = one("dioceses", "GYOCODE", church.getString("gyocode"));
            JSONObject user = one("users", "u_id", p.get("myUID"));
            // This changes the stored user row, so if_0005 and profile show the new church on
            // later requests.
            if (user != null) user.put("orgnum", church.get("orgnum")).put("gyoguCode", church.get("gyocode")).put("church", church.get("TITLE"));
            return new JSONObject().put("CHURCH", church).put("DIOCESE", diocese);
        });
        on("login.parish-app.example", "/api/check-token", "{\"status\":\"fail\"}", p -> {
            String token = need(p, "token");
            // Users are checked in data order, and each user's token before their oldToken. A
            // match on oldToken answers renew with the current token.
            for (JSONObject u : rows("users", null)) {
                if (token.equals(u.getString("token"))) return profile(u).put("status", "success");
                if (token.equals(u.optString("oldToken"))) return profile(u).put("status", "renew").put("renewToken", u.get("token"));
            }
            return new JSONObject().put("status", "fail");
        });
        on("login.portal.example", "/api/login", "{\"status\":\"fail\"}", p -> {
            JSONObject u = one("users", "id", need(p, "userId"));
            // An unknown id or a wrong password gives fail. A row without a password throws and
            // gives the same fail text through the error map.
            if (u == null || !u.getString("password").equals(need(p, "password"))) return new JSONObject().put("status", "fail");
            return profile(u).put("status", "success").put("token", u.get("token"));
        });
        on("api.board.example", "/app/bbs/bbslist.asp", "{\"BOARDLIST\":[]}", p -> {
            String idx = need(p, "idx"), member = p.getOrDefault("member", "");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : rows("bbs", o -> o.optString("menunum").equals(idx) && has(o, p.get("keyword"), "title", "content")
                    && (member.isEmpty() || member.equals("all") || member.equals(o.optString("member")))))
                list.add(copy(o).put("recom", o.getInt("recom") + liked("bbs" + o.get("menunum") + ":" + o.get("seqid")).size()));
            return page("BOARDLIST", list, p.get("PAGE"), p.get("PSIZE"));
        });
        on("api.board.example", "/app/bbs/setLike.asp", "{\"RESULT\":\"필수 값이 없습니다.\"}", p -> {
            String member = need(p, "member"), menunum = need(p, "menunum"), seqid = need(p, "seqid");
            List<JSONObject> post = rows("bbs", o -> o.optString("menunum").equals(menunum) && o.optString("seqid").equals(seqid));
            // The post's existence is checked before like adds the member, so an unknown post
            // collects no likes.
            return like("bbs" + menunum + ":" + seqid, member, post.isEmpty() ? null : post.get(0), "recom");
        });
        on("service.example", "/app/bbs/setLike.asp", "{\"RESULT\":\"필수 값이 없습니다.\"}", p -> {
            String menunum = need(p, "menunum");
            return like("ccm" + menunum, need(p, "member"), one("ccm", "cca_no", menunum), "cnt");
        });
        on("api.example", "/app/sori/sorilist.asp", "{\"BOARDLIST\":[]}", p -> {
            String scope = p.getOrDefault("scope", "daily"), member = p.getOrDefault("member", "");
            List<JSONObject> list = new ArrayList<>();
            // The my scope keeps only the member's liked songs. A row without a count under the
            // scope key counts 0 stored plays.
            for (JSONObject o : rows("ccm", o -> has(o, p.get("keyword"), "ccs_title", "ccs_singer", "ccs_lyrics")
                    && (!scope.equals("my") || liked("ccm" + o.optString("cca_no")).contains(member))))
                list.add(copy(o).put("cnt", o.getInt("cnt") + liked("ccm" + o.get("cca_no")).size())
                        .put("plays", o.optInt(scope) + plays.getOrDefault(o.getString("pc_seq"), 0)));
            // 일간/주간 찬트 are play charts; 앨범 goes by album title.
            list.sort(scope.equals("album") ? Comparator.comparing(o -> o.optString("cca_title"))
                    : Comparator.comparingInt(o -> -o.optInt("plays")));
            return page("BOARDLIST", list, p.get("PAGE"), p.get("PSIZE"));
        });
        on("api.songs.example", "/app/sori/sendCCMPLay.asp", "{\"RESULT\":\"필수 값이 없습니다.\"}", p -> {
            String seq = need(p, "seq");
            // An unknown seq counts no play.
            if (one("ccm", "pc_seq", seq) == null) return new JSONObject().put("RESULT", "곡을 찾을 수 없습니다.");
            plays.merge(seq, 1, Integer::sum);
            return new JSONObject().put("RESULT", "success");
        });
        on("api.weekly-bulletin.example", "/app/weekly/GetBulletinsAndroid.asp", "{\"Bulletins\":[]}", p -> {
            String gyo = p.getOrDefault("gyocode", "");
            // An empty gyocode keeps every bulletin.
            return page("Bulletins", rows("bulletins", o -> gyo.isEmpty() || gyo.equals(o.optString("GyoguCode"))),
                    p.get("page"), p.get("pagesize"));
        });
        on("api.parishinfo.example,parishapi.example", "/app/parish/getParishList.asp", "{\"BOARDLIST\":[],\"ResultCount\":\"0\"}", p -> {
            String type = need(p, "B_GUBUN"), dio = p.getOrDefault("DIO_ID", "");
            JSONObject d = one("dioceses", "DIOCESE_ID", dio);
            // An empty DIO_ID keeps every diocese, but an unknown one leaves d null and keeps
            // nothing.
            List<JSONObject> list = rows("orgs", o -> o.optString("type").equals(type) && has(o, p.get("keyword"), "TITLE", "addr", "saint")
                    && (dio.isEmpty() || d != null && d.optString("GYOCODE").equals(o.optString("gyocode"))));
            // ResultCount counts all matches before paging. For example, 23 matches with page 3
            // and P_SIZE 10 give 3 rows and ResultCount "23".
            return page("BOARDLIST", list, p.get("page"), p.get("P_SIZE")).put("ResultCount", String.valueOf(list.size()));
        });
        on("maps-service.example", "/app/parish/getMaplistAndroid.asp", "{\"BOARDLIST\":[]}", p -> {
            double lat = Double.parseDouble(need(p, "lat")), lng = Double.parseDouble(need(p, "lng"));
            // Layman orgs are left out, and rows without lat or lng give NaN distances, which fail
            // the 10 km test.
            List<JSONObject> near = rows("orgs", o -> !o.optString("type").equals("layman") && km(o, lat, lng) <= 10);
            near.sort(Comparator.comparingDouble(o -> km(o, lat, lng)));
            return new JSONObject().put("BOARDLIST", new JSONArray(near));
        });
        on("api.parish.example", "/app/parish/getChurchList.asp", "{\"BOARDLIST\":[]}", p -> {
            String gyo = p.getOrDefault("GYOCODE", "");
            // GYOCODE wins over DIO_ID, and an unknown DIO_ID throws and gives the empty list.
            if (gyo.isEmpty()) gyo = one("dioceses", "DIOCESE_ID", need(p, "DIO_ID")).getString("GYOCODE");
            return page("BOARDLIST", churches(gyo), p.get("PAGE"), p.get("P_SIZE"));
        });
        on("api.parish.example", "/app/goodnews/updatemyinfo.asp", "{\"result\":\"fail\",\"resultValue\":\"필수 값이 없습니다.\"}", p -> {
            JSONObject church = one("orgs", "orgnum", need(p, "orgnum")), user = one("users", "u_id", need(p, "myUID"));
            // Short-circuiting reads myMember only when both rows exist; when it is missing there,
            // need throws and the error text is sent.
            if (church == null || user == null || !user.getString("id").equals(need(p, "myMember")))
                return new JSONObject().put("result", "fail").put("resultValue", church == null ? "성당을 찾을 수 없습니다." : "회원 정보가 맞지 않습니다.");
            user.put("orgnum", church.get("orgnum")).put("gyoguCode", church.get("gyocode")).put("church", church.get("TITLE"));
            return new JSONObject().put("result", "success").put("resultValue", church.get("TITLE"));
        });
        on("api.bible-reader.example", "/app/bible/getBibleList.asp", "{\"BIBLELIST\":[]}", p -> {
            String kw = p.getOrDefault("keyword", ""), code = need(p, "bblcode"), chapter = p.getOrDefault("bblchapter", "1");
            // Without a keyword this lists one chapter of bblcode, chapter 1 by default. With a
            // keyword it searches all verse content, yet bblcode is still required, and pages
            // always hold 20 rows.
            return page("BIBLELIST", rows("bible", o -> kw.isEmpty() ? o.optString("bbl_code").equals(code)
                    && o.optString("bbl_chptNum").equals(chapter) : has(o, kw, "bbl_content")), p.get("page"), "20");
        });
        on("api.bible-reader.example", "/app/bible/getBookmarkList.asp", "{\"BOOKMARKLIST\":[]}", p -> {
            Map<String, String> marks = bookmarks(need(p, "uid"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : rows("bible", o -> marks.containsKey(o.optString("id"))))
                list.add(copy(o).put("bookmarkdate", marks.get(o.getString("id"))));
            // The yyyy-MM-dd HH:mm:ss times sort as strings in time order, so n means newest
            // first; otherwise bible row order holds.
            if ("n".equals(p.get("sort"))) list.sort(Comparator.comparing((JSONObject o) -> o.optString("bookmarkdate")).reversed());
            return page("BOOKMARKLIST", list, p.get("page"), "20");
        });
        on("catholicapi.zaltanix.or.kr", "/app/bible/bookmark.asp", "{\"bookmark\":\"N\",\"with\":\"N\",\"sori\":\"N\"}", p -> {
            JSONObject verse = one("bible", "id", need(p, "bibleid"));
            // With no uid the verse reads as not bookmarked. An unknown bibleid leaves verse null,
            // so the all-N error is sent.
            String date = bookmarks(p.getOrDefault("uid", "")).get(verse.getString("id"));
            JSONArray with = verse.optJSONArray("with");
            return new JSONObject().put("bookmark", date == null ? "N" : "Y").put("bookmarkdate", date == null ? "" : date)
                    .put("with", with == null ? "N" : "Y").put("withdata", with == null ? new JSONArray() : with)
                    .put("sori", verse.has("sori") ? "Y" : "이 구절은 음성 파일이 없습니다.").put("soriURL", verse.optString("sori"));
        });
        on("catholicapi.zaltanix.or.kr", "/app/bible/bookmarkadd.asp", "{\"result\":\"fail\"}", p -> {
            String id = need(p, "bibleid");
            // This runs before the verse check, so even a failed call leaves an empty bookmark map
            // for the uid.
            Map<String, String> marks = bookmarks(need(p, "uid"));
            if (one("bible", "id", id) == null) return new JSONObject().put("result", "fail");
            // Action 1 adds the bookmark or refreshes its time, and any other value removes it.
            if (need(p, "action").equals("1"))
                marks.put(id, LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            else marks.remove(id);
            return new JSONObject().put("result", "success");
        });
        on("api.liturgy.example,prayer-api.example", "/app/divine_office/prayer.asp", "{\"Cal\":[]}", p -> {
            LocalDate date = LocalDate.parse(need(p, "mdate"));
            String day = date.format(BASIC_ISO_DATE);
            // Monday through Saturday map to 2 through 7 and Sunday to 1; for example, Saturday
            // gives 6 % 7 + 1 = 7.
            int dow = date.getDayOfWeek().getValue() % 7 + 1;
            JSONObject out = new JSONObject();
            for (String hour : new String[] {"Cal", "Invitatory", "Reading", "Morning", "Midday", "Evening", "Night"}) {
                JSONArray rows = new JSONArray();
                // Rows without dow default to today's, so they appear every day.
                for (JSONObject t : rows(hour, o -> o.optInt("dow", dow) == dow)) {
                    // The code is the date in eight digits, then "01", then the row's own code;
                    // getSoriFile reads the hour from the text after those ten characters.
                    JSONObject r = copy(t).put("code", day + "01" + t.optString("code"));
                    r.remove("dow");
                    rows.put(hour.equals("Cal") ? r.put("seq", Integer.parseInt(day)).put("cdate", date.toString()) : r);
                }
                out.put(hour, rows);
            }
            return out;
        });
        on("api.liturgy.example", "/app/divine_office/getSoriFile.asp", "{\"url\":\"\"}", p -> {
            String code = need(p, "code");
            // The parse only checks the first eight characters; a bad date or a code shorter than
            // ten characters throws and gives an empty url.
            LocalDate.parse(code.substring(0, 8), BASIC_ISO_DATE);
            JSONObject sori = one("divineSori", "hour", code.substring(10));
            // The url is the hour row's url followed by the whole code and .mp3; an unknown hour
            // gives an empty url.
            return new JSONObject().put("url", sori == null ? "" : sori.getString("url") + code + ".mp3");
        });
        on("api.hymnal.example", "/app/music/sunggasori.asp", "{\"result\":\"fail\"}", p -> {
            JSONObject hymn = one("hymns", "nSerial", need(p, "nSerial"));
            return hymn == null ? new JSONObject().put("result", "fail") : copy(hymn).put("result", "success");
        });
        on("api.example", "/app/saint/getSaintListAndroid.asp", "{\"SaintList\":[]}", p -> {
            String segment = p.getOrDefault("segment", "1"), today = today().format(DateTimeFormatter.ofPattern("M월 d일"));
            // Segment 0 keeps saints whose chukday equals today in the M월 d일 form. Segments 2 and
            // 3 each keep one group, and any other value, including the default 1, keeps all.
            return page("SaintList", rows("saints", o -> has(o, p.get("keyword"), "name", "name2") && (segment.equals("0")
                    ? o.optString("chukday").equals(today) : segment.equals("2") ? o.optString("group").equals("103")
                    : !segment.equals("3") || o.optString("group").equals("124"))), p.get("page"), null);
        });
        on("api.dictionary-service.example", "/app/dictionary/diclist.asp", "{\"BOARDLIST\":[]}", p -> {
            String idx = p.getOrDefault("idx", "");
            // An empty idx keeps every category.
            return page("BOARDLIST", rows("dictionary", o -> (idx.isEmpty() || idx.equals(o.optString("category")))
                    && has(o, p.get("keyword"), "keyword", "content")), p.get("PAGE"), p.get("PSIZE"));
        });
    }

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        // An empty value counts as missing; handle turns the exception into the route's error
        // text.
        if (value == null || value.isEmpty()) throw new NoSuchElementException(key);
        return value;
    }

    private static LocalDate today() {
        // Every date a route derives comes from this, in the system's default time zone.
        return LocalDate.now();
    }

    /**
     * An unknown name gives an empty list. The rows returned are the stored objects themselves, so
     * a put on one changes the data for later requests, which is why answers that add keys copy
     * first.
     */
    private static List<JSONObject> rows(String name, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = data.get(name);
        for (int i = 0; all != null && i < all.length(); i++)
            if (keep == null || keep.test(all.optJSONObject(i))) out.add(all.optJSONObject(i));
        return out;
    }

    private static JSONObject one(String name, String key, String value) {
        // The first match wins, and a null or empty value matches nothing. optString compares
        // numeric fields in their string form.
        List<JSONObject> found = rows(name, o -> value != null && !value.isEmpty() && value.equals(o.optString(key)));
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<JSONObject> churches(String gyoCode) {
        return rows("orgs", o -> o.optString("type").equals("church") && o.optString("gyocode").equals(gyoCode));
    }

    /**
     * Serialising and parsing makes a deep copy, so edits never reach the stored row.
     */
    private static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    private static boolean has(JSONObject o, String keyword, String... keys) {
        // Matching is a case-sensitive substring test over the named keys, and a missing key reads
        // as empty.
        if (keyword == null || keyword.isEmpty()) return true;
        for (String key : keys) if (o.optString(key).contains(keyword)) return true;
        return false;
    }

    /** Page numbers start at 1; without a size sent, 10 rows a page. */
    private static JSONObject page(String key, List<JSONObject> rows, String page, String size) throws JSONException {
        // For example, page 3 with no size gives n = 10 and from = 20, so rows 20 to 29. A page
        // past the end gives an empty list, and a page of 0 or less makes from negative, so
        // subList throws and the error text is sent.
        int n = size == null ? 10 : Integer.parseInt(size), from = (page == null ? 0 : Integer.parseInt(page) - 1) * n;
        return new JSONObject().put(key, new JSONArray(rows.subList(Math.min(from, rows.size()), Math.min(from + n, rows.size()))));
    }

    private static JSONObject profile(JSONObject user) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : new String[] {"id", "u_id", "name", "christen", "parish", "church", "father", "orgnum", "gyoguCode"})
            out.put(key, user.opt(key));
        return out;
    }

    private static Set<String> liked(String item) {
        // Reading also creates an empty set, so counting likes of an unliked item adds an entry.
        return likes.computeIfAbsent(item, k -> new HashSet<>());
    }

    private static JSONObject like(String item, String member, JSONObject row, String countKey) throws JSONException {
        if (row == null) return new JSONObject().put("RESULT", "찾을 수 없는 글입니다.");
        if (!liked(item).add(member)) return new JSONObject().put("RESULT", "이미 추천하셨습니다.");
        // The count is the row's stored value plus all likes so far; for example, cnt 4 and a
        // first like give RECOM "5".
        return new JSONObject().put("RESULT", "success").put("RECOM", String.valueOf(row.getInt(countKey) + liked(item).size()));
    }

    private static Map<String, String> bookmarks(String uid) {
        return bookmarks.computeIfAbsent(uid, k -> new HashMap<>());
    }

    private static double km(JSONObject o, double lat, double lng) {
        // A flat approximation with 110.6 km per degree of latitude and 111.3 km per degree of
        // longitude, scaled by the cosine of the query's latitude; for example, 0.05 degrees due
        // north gives about 5.53 km.
        double dLat = (o.optDouble("lat") - lat) * 110.6, dLng = (o.optDouble("lng") - lng) * 111.3 * Math.cos(Math.toRadians(lat));
        return Math.sqrt(dLat * dLat + dLng * dLng);
    }

    private StubServer() {
    }
}
