/*
 * Serves every request from in-memory accounts, stations and daily schedules read from the data
 * directory. serve answers /files/ downloads and analytics requests directly and routes everything
 * else by script name to api under the class lock; send holds that answer back until the lock is
 * released. Programmes are not stored: an id encodes the day, station and slot, and prog rebuilds
 * the programme from the station's one schedule, so every day repeats it. File bodies are
 * pseudo-random bytes derived from the file name, cached for the last eight names used.
 */
package stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the web service behind the app's fixed host names (stubs/hosts maps them all to
 * 127.0.0.1), the licence server (always refuses) and the analytics host (200 + empty gif). HTTP on
 * 127.0.0.1:80, HTTPS on 127.0.0.1:443 (stubs/keystore.p12; clients trust stubs/truststore.jks), and
 * FtpStub on 127.0.0.1:2121. Requests are routed by the script name of the path, whatever the host.
 * Data: stubs/accounts.txt, stubs/stations.txt, stubs/programmes.txt, stubs/ftp.txt. All state
 * (logins, recordings, FTP pushes, home-loads) lives in memory and starts fresh with every JVM.
 */
public final class StubServer {
    static final ZoneId TZ = ZoneId.of("Europe/Berlin");
    static final Charset LATIN1 = StandardCharsets.ISO_8859_1, UTF8 = StandardCharsets.UTF_8;
    static final String VAULT = "http://www.broadcastvault.example";
    static final String NOT_LOGGED_IN = "NOT_LOGGED_IN";
    /** The app's own cs formulas: md5(prefix + daily code + suffix), as hex or Base64. */
    static final String[][] CODE_SALTS = {{"<api-code-salt-prefix>", "<api-code-salt-suffix>"},
            {"xedfgbnztr4czi5f", "nmjki7uzgfefez"}, {"CODE_SALT_PREFIX", "CODE_SALT_SUFFIX"}};
    /** The app's own password hash formulas: md5(password + salt), as hex or Base64. */
    static final String[] PASSWORD_SALTS = {"<password-salt>", "9xc454xc9i9jv", "PASSWORD_SALT"};
    /** File variants of every recording: key, file name suffix, cost in points for FREE/PRIO/PAID. */
    static final String[] V_KEY = {"AVI", "HQ", "MP4_Stream"};
    static final String[] V_EXT = {".avi.otrkey", ".HQ.avi.otrkey", ".mp4"};
    static final int[][] V_COST = {{0, 2, 5}, {2, 5, 10}, {1, 3, 6}};
    static final String[] TIERS = {"free", "prio", "paid"};
    static final String[] WEEKDAYS = {"Mo", "Di", "Mi", "Do", "Fr", "Sa", "So"};
    static final String LAST_MODIFIED = "Wed, 01 Jan 2020 00:00:00 GMT";
    static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

    static final class Account {
        int id;
        String email, password, status;
        BigDecimal points;
        long until;
        final Map<Long, Long> jobs = new LinkedHashMap<>();          // epg id -> time scheduled
        final Map<Long, Integer> downloads = new HashMap<>();         // epg id -> downloads started
        final Map<String, String> homeloads = new LinkedHashMap<>();  // url -> title
        final List<Push> pushes = new ArrayList<>();
    }

    static final class Station {
        int idx;
        String title, country, language;
        final List<String[]> slots = new ArrayList<>(); // HH:MM, title, type, rating, highlight, text
    }

    static final class Prog {
        long id, begin, end;
        Station st;
        int slot;
        LocalDate day;
        String title, type, text;
        int rating, highlight;
    }

    static final class Push {
        long id, added, lastTry;
        String file, host, user, dir, message;
        int port, success, retries;
    }

    static File dir;
    static boolean started;
    static final List<Account> accounts = new ArrayList<>();
    static final List<Station> stations = new ArrayList<>();
    static final Map<String, Account> sessions = new HashMap<>(); // session cookie -> account
    static final Map<String, Account> boundCs = new HashMap<>();  // cs of a successful login -> account
    static long pushSeq = 1;
    static final Map<String, byte[]> fileCache = new LinkedHashMap<String, byte[]>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, byte[]> e) {
            return size() > 8;
        }
    };

    private StubServer() {
    }

    /**
     * Starts HTTP (80), HTTPS (443) and FTP (2121) on 127.0.0.1. Idempotent; when port 80 is already
     * bound (another copy, e.g. from another class loader) it assumes the stand-in runs and returns.
     * For trying it beside another server: -Dstubs.http.port, -Dstubs.https.port, -Dstubs.ftp.port.
     */
    public static synchronized void start() {
        if (started) return;
        try {
            dir = findDir();
            load();
            HttpHandler handler = StubServer::serve;
            HttpServer http;
            try {
                http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), Integer.getInteger("stubs.http.port", 80)), 50);
            } catch (BindException e) {
                started = true;
                return;
            }
            http.createContext("/", handler);
            http.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
            startDaemon(http);
            try {
                HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), Integer.getInteger("stubs.https.port", 443)), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl()));
                https.createContext("/", handler);
                https.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
                startDaemon(https);
            } catch (BindException ignored) {
                // another copy owns 443
            }
            FtpStub.start(dir);
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start: " + e, e);
        }
    }

    /** Starts the stand-in and blocks. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in: http://127.0.0.1:" + Integer.getInteger("stubs.http.port", 80) + ", https://127.0.0.1:"
                + Integer.getInteger("stubs.https.port", 443) + ", ftp://127.0.0.1:" + FtpStub.PORT + " (data " + dir + ")");
        new CountDownLatch(1).await();
    }

    /** Sets an account's points (for tests). Returns false for an unknown e-mail. */
    public static synchronized boolean setPoints(String email, String points) {
        Account a = byEmail(email);
        if (a == null) return false;
        a.points = new BigDecimal(points);
        return true;
    }

    /** The download URLs an account has sent to home-load, in order (for tests). */
    public static synchronized List<String> homeloads(String email) {
        Account a = byEmail(email);
        return a == null ? new ArrayList<>() : new ArrayList<>(a.homeloads.keySet());
    }

    // ---------------------------------------------------------------- setup

    static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stub-http");
        t.setDaemon(true);
        return t;
    }

    /** The server's dispatcher thread inherits the daemon flag of the thread that starts it. */
    static void startDaemon(HttpServer s) throws InterruptedException {
        Thread t = daemon(s::start);
        t.start();
        t.join();
    }

    static File findDir() {
        String p = System.getProperty("stubs.dir");
        if (p != null) return new File(p);
        for (String c : new String[] {"stubs", ".", "../stubs"})
            if (new File(c, "accounts.txt").isFile()) return new File(c);
        throw new IllegalStateException("stubs/ not found (set -Dstubs.dir)");
    }

    static SSLContext ssl() throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "keystore.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static List<String[]> rows(String file) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dir, file).toPath(), UTF8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] r = line.split("\\|", -1);
            for (int i = 0; i < r.length; i++) r[i] = r[i].trim();
            out.add(r);
        }
        return out;
    }

    static void load() throws IOException {
        accounts.clear();
        stations.clear();
        for (String[] r : rows("accounts.txt")) {
            Account a = new Account();
            a.id = accounts.size() + 1;
            a.email = r[0];
            a.password = r[1];
            a.points = new BigDecimal(r[2]);
            a.status = r[3];
            a.until = r[4].matches("\\d+") ? Long.parseLong(r[4])
                    : LocalDate.parse(r[4]).atTime(23, 59, 59).atZone(TZ).toEpochSecond();
            accounts.add(a);
        }
        for (String[] r : rows("stations.txt")) {
            Station s = new Station();
            s.idx = stations.size();
            s.title = r[0];
            s.country = r[1];
            s.language = r[2];
            stations.add(s);
        }
        for (String[] r : rows("programmes.txt")) {
            Station s = station(r[0]);
            if (s == null) throw new IOException("programmes.txt: unknown station " + r[0]);
            s.slots.add(Arrays.copyOfRange(r, 1, 7));
        }
        for (Station s : stations) {
            if (s.slots.isEmpty()) throw new IOException("programmes.txt: no programmes for " + s.title);
            s.slots.sort(Comparator.comparing(x -> LocalTime.parse(x[0])));
        }
        // a few recordings that have already run, so that every account's recorded list has items
        LocalDate t = today();
        int n = stations.size();
        for (Account a : accounts) {
            seed(a, t.minusDays(1), a.id % n, 1);
            seed(a, t.minusDays(1), (a.id + 1) % n, 3);
            seed(a, t.minusDays(2), (a.id + 2) % n, 2);
        }
    }

    static void seed(Account a, LocalDate d, int s, int k) {
        Station st = stations.get(s);
        a.jobs.put(prog(st, d, Math.min(k, st.slots.size() - 1)).id, 0L);
    }

    // ---------------------------------------------------------------- model

    static LocalDate today() {
        return LocalDate.now(TZ);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static Account byEmail(String email) {
        if (email == null) return null;
        email = email.trim().replace(' ', '+');
        for (Account a : accounts) if (a.email.equalsIgnoreCase(email)) return a;
        return null;
    }

    static Account byId(long id) {
        for (Account a : accounts) if (a.id == id) return a;
        return null;
    }

    static String norm(String s) {
        return s == null ? "" : s.toLowerCase().replaceAll("[^a-z0-9]", "");
    }

    static Station station(String name) {
        for (Station s : stations) if (s.title.equalsIgnoreCase(name.trim())) return s;
        for (Station s : stations) if (!norm(name).isEmpty() && norm(s.title).equals(norm(name))) return s;
        Station best = null; // e.g. "Das Erste HD": the longest station title the name starts with
        for (Station s : stations)
            if (norm(name).startsWith(norm(s.title)) && (best == null || norm(s.title).length() > norm(best.title).length()))
                best = s;
        return best;
    }

    static long at(LocalDate d, String hhmm) {
        return d.atTime(LocalTime.parse(hhmm)).atZone(TZ).toEpochSecond();
    }

    /** Programme k of a station's daily schedule on day d; its id is day*10000 + station*100 + k. */
    static Prog prog(Station st, LocalDate d, int k) {
        String[] sl = st.slots.get(k);
        Prog p = new Prog();
        // A real EPG varies from day to day, but here a programme is rebuilt from its id alone.
        // For example, slot 3 of station 2 on epoch day 19000 gets id 190000203, and
        // prog(190000203) splits it back into the same three parts.
        p.id = d.toEpochDay() * 10000 + st.idx * 100 + k;
        p.st = st;
        p.slot = k;
        p.day = d;
        p.begin = at(d, sl[0]);
        p.end = k + 1 < st.slots.size() ? at(d, st.slots.get(k + 1)[0]) : at(d.plusDays(1), st.slots.get(0)[0]);
        p.title = sl[1];
        p.type = sl[2];
        p.rating = Integer.parseInt(sl[3]);
        p.highlight = Integer.parseInt(sl[4]);
        p.text = sl[5];
        return p;
    }

    static Prog prog(long id) {
        if (id <= 0) return null;
        LocalDate d = LocalDate.ofEpochDay(id / 10000);
        int s = (int) (id % 10000 / 100), k = (int) (id % 100);
        if (s >= stations.size() || k >= stations.get(s).slots.size()) return null;
        // An id more than 60 days from today gives null, as though no such programme existed.
        if (Math.abs(d.toEpochDay() - today().toEpochDay()) > 60) return null;
        return prog(stations.get(s), d, k);
    }

    static List<Prog> progs(Station st, LocalDate d) {
        List<Prog> out = new ArrayList<>();
        for (int k = 0; k < st.slots.size(); k++) out.add(prog(st, d, k));
        return out;
    }

    /** 1 when the same title ran earlier that day on the station. */
    static int repeat(Prog p) {
        for (int k = 0; k < p.slot; k++) if (p.st.slots.get(k)[1].equals(p.title)) return 1;
        return 0;
    }

    static int programmings(long id) {
        int n = 0;
        for (Account a : accounts) if (a.jobs.containsKey(id)) n++;
        return n;
    }

    static String requestFile(Prog p) {
        return VAULT + "/downloader/api/request_file2.php?epgid=" + b64(String.valueOf(p.id));
    }

    static String baseName(Prog p) {
        String t = p.title.replaceAll("[^A-Za-z0-9]+", "_").replaceAll("^_|_$", "");
        String s = p.st.title.replaceAll("[^A-Za-z0-9]+", "");
        return t + "_" + DateTimeFormatter.ofPattern("yy.MM.dd_HH-mm").format(Instant.ofEpochSecond(p.begin).atZone(TZ))
                + "_" + s + "_" + (p.end - p.begin) / 60;
    }

    static String fileUrl(Account a, int tier, Prog p, int v) {
        return VAULT + "/files/" + TIERS[tier] + "/" + (a == null ? 0 : a.id) + "/" + p.id + "/" + baseName(p) + V_EXT[v];
    }

    static int variant(String name) {
        int best = -1;
        for (int v = 0; v < V_EXT.length; v++)
            if (name.endsWith(V_EXT[v]) && (best < 0 || V_EXT[v].length() > V_EXT[best].length())) best = v;
        return best;
    }

    static boolean affordable(Account a, int v, int tier) {
        BigDecimal pts = a == null ? BigDecimal.ZERO : a.points;
        return BigDecimal.valueOf(V_COST[v][tier]).compareTo(pts) <= 0;
    }

    /** The bytes of a file: 64-300 KB made from its name; otrkey files start with OTRKEYFILE. */
    static byte[] content(String name) {
        // No recording lies behind a file name. The length (64 to 300 KB) and the bytes come only
        // from the MD5 of the name, so the same name always gives the same bytes and the same MD5
        // in request_file2.php and in the ETag.
        synchronized (fileCache) {
            byte[] b = fileCache.get(name);
            if (b != null) return b;
            long seed = 0;
            for (byte x : md5(name.getBytes(UTF8))) seed = seed * 31 + x;
            b = new byte[(64 + (int) Math.floorMod(seed, 237L)) * 1024];
            new Random(seed).nextBytes(b);
            if (name.endsWith(".otrkey")) System.arraycopy("OTRKEYFILE".getBytes(LATIN1), 0, b, 0, 10);
            fileCache.put(name, b);
            return b;
        }
    }

    // ---------------------------------------------------------------- crypto and codecs

    static byte[] md5(byte[] b) {
        try {
            return MessageDigest.getInstance("MD5").digest(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    static boolean md5Matches(String given, String input) {
        if (given == null) return false;
        given = given.trim().replace(' ', '+');
        byte[] d = md5(input.getBytes(UTF8));
        return given.equalsIgnoreCase(hex(d)) || given.equals(Base64.getEncoder().encodeToString(d));
    }

    static String dailyCode(LocalDate d) {
        // getcode.php returns this value, so every caller gets the same code on a given day, and
        // it changes at midnight Berlin time.
        return hex(md5(("stand-in daily code " + d).getBytes(UTF8))).substring(0, 12);
    }

    /** A cs made by one of the app's formulas over today's or yesterday's code. */
    static boolean csValid(String cs) {
        // A cs built from yesterday's code still passes, so a login just after midnight does not
        // fail.
        for (LocalDate d : new LocalDate[] {today(), today().minusDays(1)})
            for (String[] s : CODE_SALTS)
                if (md5Matches(cs, s[0] + dailyCode(d) + s[1])) return true;
        return false;
    }

    static boolean hashValid(String hash, String password) {
        for (String s : PASSWORD_SALTS) if (md5Matches(hash, password + s)) return true;
        return false;
    }

    static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(UTF8));
    }

    static String unb64(String s) {
        if (s == null) return null;
        try {
            return new String(Base64.getMimeDecoder().decode(s.trim().replace(' ', '+')), UTF8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** epgid parameter: Base64 of the decimal id (a plain decimal is accepted too). */
    static long epgId(String s) {
        String d = unb64(s);
        if (d != null && d.trim().matches("\\d{1,18}")) return Long.parseLong(d.trim());
        if (s != null && s.trim().matches("\\d{1,18}")) return Long.parseLong(s.trim());
        return -1;
    }

    static String url(String s) {
        return URLEncoder.encode(s, UTF8);
    }

    static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    static String el(String tag, Object v) {
        return "<" + tag + ">" + esc(v) + "</" + tag + ">";
    }

    static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String p : raw.split("&")) {
            if (p.isEmpty()) continue;
            int i = p.indexOf('=');
            m.putIfAbsent(dec(i < 0 ? p : p.substring(0, i)), i < 0 ? "" : dec(p.substring(i + 1)));
        }
        return m;
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, UTF8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static String cookie(HttpExchange ex, String name) {
        List<String> hs = ex.getRequestHeaders().get("Cookie");
        if (hs == null) return null;
        for (String h : hs)
            for (String c : h.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        return null;
    }

    /** The caller's account: session cookie, else uid/email parameter, else the cs of a login. */
    static Account who(HttpExchange ex, Map<String, String> q) {
        Account a = sessions.get(String.valueOf(cookie(ex, "SID")));
        if (a != null) return a;
        for (String k : new String[] {"uid", "email"}) {
            String v = q.get(k);
            if (v == null || v.isEmpty()) continue;
            a = byEmail(v.contains("@") ? v : unb64(v));
            if (a != null) return a;
        }
        String cs = q.get("cs");
        return cs == null ? null : boundCs.get(cs.trim().replace(' ', '+'));
    }

    // ---------------------------------------------------------------- HTTP

    /** An answer made under the state lock, sent once the lock is released, so a slow reader holds up no one. */
    static final ThreadLocal<Object[]> pending = new ThreadLocal<>();

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (Thread.holdsLock(StubServer.class)) {
            pending.set(new Object[] {code, type, body});
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    static void text(HttpExchange ex, String s) throws IOException {
        send(ex, 200, "text/plain; charset=ISO-8859-1", s.getBytes(LATIN1));
    }

    static void xml(HttpExchange ex, String s) throws IOException {
        send(ex, 200, "text/xml; charset=ISO-8859-1", s.getBytes(LATIN1));
    }

    static void serve(HttpExchange ex) throws IOException {
        try {
            ex.getRequestBody().readAllBytes();
            URI u = ex.getRequestURI();
            String path = u.getRawPath();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase().replaceAll(":\\d+$", "");
            if (path.startsWith("/files/")) {
                download(ex, path);
            } else if (host.contains("google-analytics") || path.endsWith("/__utm.gif")) {
                // Analytics requests are answered with the fixed one-pixel GIF, and nothing is
                // recorded.
                send(ex, 200, "image/gif", GIF);
            } else {
                pending.remove();
                synchronized (StubServer.class) {
                    api(ex, path.substring(path.lastIndexOf('/') + 1), query(u.getRawQuery()), host);
                }
                Object[] answer = pending.get();
                if (answer != null) send(ex, (Integer) answer[0], (String) answer[1], (byte[]) answer[2]);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(t).getBytes(LATIN1));
            } catch (IOException ignored) {
                // headers already sent
            }
        } finally {
            ex.close();
        }
    }

    static void api(HttpExchange ex, String name, Map<String, String> q, String host) throws IOException {
        switch (name) {
            case "getcode.php" -> text(ex, dailyCode(today()));
            case "login2.php" -> login(ex, q);
            case "userinfo.php" -> userinfo(ex, q);
            case "stations.php" -> {
                StringBuilder x = new StringBuilder("<STATIONS>");
                List<Station> list = new ArrayList<>(stations);
                if ("name".equals(q.get("sort"))) list.sort(Comparator.comparing(s -> s.title.toLowerCase()));
                for (Station s : list)
                    x.append("<ITEM>").append(el("TITLE", s.title)).append(el("COUNTRY", s.country))
                            .append(el("LANGUAGE", s.language)).append("</ITEM>");
                xml(ex, x.append("</STATIONS>").toString());
            }
            case "index.php" -> {
                switch (q.getOrDefault("aktion", "")) {
                    case "epg_export" -> epgExport(ex, q);
                    case "createJob" -> createJob(ex, q);
                    case "deleteJob" -> deleteJob(ex, q);
                    case "search" -> search(ex, q);
                    default -> send(ex, 404, "text/plain", "unknown aktion".getBytes(LATIN1));
                }
            }
            case "request_list2.php" -> requestList(ex, q);
            case "request_file2.php" -> requestFile(ex, q);
            case "file_url.php" -> fileUrl(ex, q);
            case "search_file.php" -> searchFile(ex, q, host);
            case "ftppush.php" -> ftpPush(ex, q);
            case "ftppushs.php" -> ftpPushes(ex, q);
            case "deleteftppush.php" -> {
                Account a = loggedIn(ex, q);
                if (a != null)
                    text(ex, a.pushes.removeIf(p -> String.valueOf(p.id).equals(q.get("ftppush_id"))) ? "OK" : "ERROR");
            }
            case "send_url_to_hlt.php" -> homeload(ex, q);
            // The licence endpoint always answers 403, whatever the request asks.
            case "license" -> send(ex, 403, "text/plain", "licence refused".getBytes(LATIN1));
            default -> send(ex, 404, "text/plain", "not found".getBytes(LATIN1));
        }
    }

    /** The caller's account, or null after answering NOT_LOGGED_IN (the app then logs in and repeats). */
    static Account loggedIn(HttpExchange ex, Map<String, String> q) throws IOException {
        Account a = who(ex, q);
        if (a == null) text(ex, NOT_LOGGED_IN);
        return a;
    }

    /** login2.php: session id for a known e-mail whose hash is md5(password + salt) and whose cs is valid. */
    static void login(HttpExchange ex, Map<String, String> q) throws IOException {
        Account a = byEmail(q.get("email"));
        String cs = q.get("cs");
        if (a == null || !csValid(cs) || !hashValid(q.get("hash"), a.password)) {
            text(ex, "User nicht gefunden");
            return;
        }
        // Sessions and bound cs values never expire here; they disappear only when the JVM ends.
        byte[] r = new byte[13];
        new SecureRandom().nextBytes(r);
        String sid = hex(r);
        sessions.put(sid, a);
        boundCs.put(cs.trim().replace(' ', '+'), a);
        ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
        text(ex, sid);
    }

    static void userinfo(HttpExchange ex, Map<String, String> q) throws IOException {
        String e = q.get("email");
        Account a = e != null && !e.isEmpty() ? byEmail(e.contains("@") ? e : unb64(e)) : who(ex, q);
        if (a == null) {
            xml(ex, "<USERINFO><ID>-1</ID></USERINFO>");
            return;
        }
        xml(ex, "<USERINFO>" + el("ID", a.id) + el("EMAIL", a.email) + el("STATUS", a.status)
                + el("UNTIL", a.until) + el("GWP", a.points.toPlainString()) + "</USERINFO>");
    }

    /** EPG export (HTTPS): programmes of the asked stations overlapping the days from..to. */
    static void epgExport(HttpExchange ex, Map<String, String> q) throws IOException {
        if (!csValid(q.get("cs"))) {
            send(ex, 403, "text/plain", "invalid cs".getBytes(LATIN1));
            return;
        }
        DateTimeFormatter f = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        LocalDate from, to;
        try {
            from = LocalDate.parse(q.getOrDefault("from", ""), f);
        } catch (Exception e) {
            from = today();
        }
        try {
            to = LocalDate.parse(q.getOrDefault("to", ""), f);
        } catch (Exception e) {
            to = from.plusDays(2);
        }
        if (to.isBefore(from) || to.isAfter(from.plusDays(14))) to = from.plusDays(2);
        List<Station> sts = new ArrayList<>();
        for (String n : q.getOrDefault("stations", "").split(",")) {
            Station s = n.trim().isEmpty() ? null : station(n);
            if (s != null && !sts.contains(s)) sts.add(s);
        }
        if (q.getOrDefault("stations", "").trim().isEmpty()) sts.addAll(stations);
        long lo = at(from, "00:00"), hi = at(to.plusDays(1), "00:00");
        Charset cs = Charset.isSupported("ISO-8859-16") ? Charset.forName("ISO-8859-16") : LATIN1;
        StringBuilder x = new StringBuilder("<EPG>\n");
        for (Station s : sts)
            for (LocalDate d = from.minusDays(1); !d.isAfter(to); d = d.plusDays(1))
                for (Prog p : progs(s, d)) {
                    if (p.end <= lo || p.begin >= hi) continue;
                    x.append("<ITEM>").append(el("ID", p.id)).append(el("BEGINN", p.begin)).append(el("ENDE", p.end))
                            .append(el("DAUER", (p.end - p.begin) / 60))
                            .append(el("SENDER", URLEncoder.encode(s.title, cs)))
                            .append(el("TITEL", URLEncoder.encode(p.title, cs)))
                            .append(el("TYP", URLEncoder.encode(p.type, cs)))
                            .append(el("TEXT", URLEncoder.encode(p.text, cs)))
                            .append(el("HIGHLIGHT", p.highlight)).append(el("WHD", repeat(p)))
                            .append(el("PROGRAMMINGS", programmings(p.id))).append(el("RATING", p.rating))
                            .append(el("WEEKDAY", WEEKDAYS[p.day.getDayOfWeek().getValue() - 1]))
                            .append(el("REQUESTFILE", requestFile(p)))
                            .append(el("DOWNLOADLINK", VAULT + "/download/" + p.id))
                            .append(el("INFOLINK", VAULT + "/info/" + p.id))
                            .append(el("PROGRAMLINK", VAULT + "/programme/" + p.id)).append("</ITEM>\n");
                }
        send(ex, 200, "text/xml; charset=" + cs.name(), x.append("</EPG>").toString().getBytes(cs));
    }

    static void createJob(HttpExchange ex, Map<String, String> q) throws IOException {
        Account a = loggedIn(ex, q);
        if (a == null) return;
        Prog p = prog(epgId(q.get("epgid")));
        if (p == null) {
            text(ex, "ERROR");
        } else if (a.jobs.containsKey(p.id)) {
            text(ex, "DOUBLE");
        } else if (p.begin <= now()) {
            text(ex, "SHOW_ALREADY_STARTED");
        } else {
            a.jobs.put(p.id, now());
            text(ex, "OK");
        }
    }

    static void deleteJob(HttpExchange ex, Map<String, String> q) throws IOException {
        Account a = loggedIn(ex, q);
        if (a == null) return;
        boolean removed = a.jobs.remove(epgId(q.get("epgid"))) != null;
        text(ex, removed ? "<font color='green'><b>Aufnahme gel\u00f6scht.</b>"
                : "<font color='red'><b>Sie d\u00fcrfen diese Aufnahme nicht l\u00f6schen!</b>");
    }

    /** Programmes of the last/next 7 days whose title contains the term; future = not yet ended. */
    static void search(HttpExchange ex, Map<String, String> q) throws IOException {
        String term = q.getOrDefault("searchterm", "").trim().toLowerCase();
        boolean future = "true".equals(q.get("future"));
        long now = now();
        List<Prog> hits = new ArrayList<>();
        if (!term.isEmpty())
            for (Station s : stations)
                for (int dd = -7; dd <= 7; dd++)
                    for (Prog p : progs(s, today().plusDays(dd)))
                        if (p.title.toLowerCase().contains(term) && (future ? p.end > now : p.end <= now)) hits.add(p);
        hits.sort(Comparator.comparingLong(p -> future ? p.begin : -p.begin));
        StringBuilder x = new StringBuilder("<SEARCH>");
        for (Prog p : hits.subList(0, Math.min(100, hits.size())))
            x.append("<SHOW>").append(el("EPGID", p.id)).append(el("STATION", p.st.title)).append(el("BEGIN", p.begin))
                    .append(el("END", p.end)).append(el("TITLE", p.title))
                    .append(el("PROGRAMLINK", url(VAULT + "/programme/" + p.id)))
                    .append(el("FILEREQUEST", url(requestFile(p)))).append("</SHOW>");
        xml(ex, x.append("</SEARCH>").toString());
    }

    /** showonly=scheduled: the account's jobs not yet ended; showonly=recordings: those that ended. */
    static void requestList(HttpExchange ex, Map<String, String> q) throws IOException {
        Account a = loggedIn(ex, q);
        if (a == null) return;
        boolean recorded = "recordings".equals(q.get("showonly"));
        long now = now();
        List<Prog> list = new ArrayList<>();
        for (long id : a.jobs.keySet()) {
            Prog p = prog(id);
            if (p != null && (recorded ? p.end <= now : p.end > now)) list.add(p);
        }
        boolean desc = q.containsKey("orderby") ? "time_desc".equals(q.get("orderby")) : recorded;
        list.sort(Comparator.comparingLong(p -> desc ? -p.begin : p.begin));
        int max = 100;
        try {
            max = Integer.parseInt(q.getOrDefault("maxitems", "100"));
        } catch (NumberFormatException ignored) {
            // default
        }
        SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss"); // the app parses in its default zone
        StringBuilder x = new StringBuilder("<FILES>");
        for (Prog p : list.subList(0, Math.max(0, Math.min(max, list.size())))) {
            x.append("<FILE>").append(el("EPGID", p.id)).append(el("STATION", p.st.title))
                    .append(el("BEGIN", f.format(new Date(p.begin * 1000)))).append(el("END", f.format(new Date(p.end * 1000))))
                    .append(el("TITLE", p.title));
            if (recorded)
                x.append(el("FILEREQUEST", requestFile(p))).append(el("DOWNLOADCOUNT", a.downloads.getOrDefault(p.id, 0)))
                        .append(el("DECODECOUNT", 0)).append(el("PAID", 0)).append(el("GENRE", p.type))
                        .append(el("STATUS", 1)).append(el("FORMATS", String.join(",", V_KEY)))
                        .append(el("FILENAME", baseName(p))).append(el("DURATION", (p.end - p.begin) / 60));
            x.append("</FILE>");
        }
        xml(ex, x.append("</FILES>").toString());
    }

    /** File variants of an ended programme; a tier the account's points don't cover has an empty URL. */
    static void requestFile(HttpExchange ex, Map<String, String> q) throws IOException {
        Account a = loggedIn(ex, q);
        if (a == null) return;
        Prog p = prog(epgId(q.get("epgid")));
        if (p == null || p.end > now()) {
            text(ex, "0");
            return;
        }
        StringBuilder x = new StringBuilder("<FILES>");
        for (int v = 0; v < V_KEY.length; v++) {
            String name = baseName(p) + V_EXT[v];
            byte[] data = content(name);
            x.append('<').append(V_KEY[v]).append('>').append(el("FILENAME", name)).append(el("SIZE", data.length / 1024));
            for (int t = 0; t < 3; t++) {
                String tag = TIERS[t].toUpperCase();
                x.append(affordable(a, v, t) ? el(tag, fileUrl(a, t, p, v)) : "<" + tag + "></" + tag + ">");
            }
            x.append(el("MD5", hex(md5(data)))).append("<GWPCOSTS>").append(el("FREE", V_COST[v][0]))
                    .append(el("PRIO", V_COST[v][1])).append(el("PAID", V_COST[v][2])).append("</GWPCOSTS>")
                    .append(el("INFOTEXT", V_KEY[v] + ", " + data.length / 1024 + " KB, " + p.title + " ("
                            + p.st.title + ")"))
                    .append("</").append(V_KEY[v]).append('>');
        }
        xml(ex, x.append("</FILES>").toString());
    }

    /** Plain-text download URL (free tier) of an ended programme, for the plug-in's two-step lookups. */
    static void fileUrl(HttpExchange ex, Map<String, String> q) throws IOException {
        Prog p = prog(epgId(q.get("epgid")));
        if (p == null || p.end > now()) {
            text(ex, "0");
            return;
        }
        Account a = who(ex, q);
        if (a == null && q.containsKey("cs")) { // an app session without a valid login
            text(ex, "User nicht eingeloggt!");
            return;
        }
        for (int v = 0; v < V_KEY.length; v++)
            if (affordable(a, v, 0)) {
                text(ex, fileUrl(a, 0, p, v));
                return;
            }
        text(ex, "0");
    }

    /** The programme on channel_name_1/2 running at (or starting within 30 min of) time_start, by title. */
    static Prog lookup(Map<String, String> q) {
        long t;
        try {
            t = Long.parseLong(q.getOrDefault("time_start", "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (t > 100000000000L) t /= 1000; // milliseconds
        List<Station> sts = new ArrayList<>();
        for (String c : new String[] {q.get("channel_name_1"), q.get("channel_name_2")}) {
            Station s = c == null || c.trim().isEmpty() ? null : station(c);
            if (s != null) sts.add(s);
        }
        boolean anyStation = sts.isEmpty();
        if (anyStation) sts.addAll(stations);
        String title = norm(q.get("title"));
        LocalDate d = Instant.ofEpochSecond(t).atZone(TZ).toLocalDate();
        Prog best = null;
        long bestScore = Long.MAX_VALUE;
        for (Station s : sts)
            for (int dd = -1; dd <= 1; dd++)
                for (Prog p : progs(s, d.plusDays(dd))) {
                    boolean titleOk = !title.isEmpty() && (norm(p.title).contains(title) || title.contains(norm(p.title)));
                    long dist = Math.abs(p.begin - t);
                    boolean timeOk = (p.begin <= t && t < p.end) || dist <= 1800;
                    if (!timeOk || (anyStation && !titleOk)) continue;
                    long score = dist + (titleOk ? 0 : 1000000);
                    if (score < bestScore) {
                        best = p;
                        bestScore = score;
                    }
                }
        return best;
    }

    static void searchFile(HttpExchange ex, Map<String, String> q, String host) throws IOException {
        Prog p = lookup(q);
        long now = now();
        if (host.endsWith("eltaza.com")) { // plain form: "0" or the URL that gives the details
            text(ex, p == null || p.end > now ? "0" : "http://eltaza.com/downloader/api/file_url.php?epgid=" + b64(String.valueOf(p.id)));
            return;
        }
        String body = p == null ? "{\"error\":\"no show found\"}"
                : "{\"future\":" + (p.begin > now) + ",\"downloadable\":" + (p.end <= now) + ",\"epg_id\":" + p.id
                + ",\"url\":" + json("http://www.media-api.example/downloader/api/request_file2.php?epgid=" + b64(String.valueOf(p.id))) + "}";
        send(ex, 200, "application/json", body.getBytes(LATIN1));
    }

    static void ftpPush(HttpExchange ex, Map<String, String> q) throws IOException {
        Account a = loggedIn(ex, q);
        if (a == null) return;
        String file = q.getOrDefault("filename", "").trim(), host = q.getOrDefault("host", "").trim();
        String user = q.getOrDefault("username", ""), dir = q.getOrDefault("directory", "");
        int port;
        InetAddress addr;
        try {
            port = Integer.parseInt(q.getOrDefault("port", "21").trim());
            addr = InetAddress.getByName(host);
            if (file.isEmpty() || host.isEmpty() || port < 1 || port > 65535) throw new IllegalArgumentException();
        } catch (Exception e) {
            xml(ex, "<FTPPUSH><RESULT>ERROR</RESULT></FTPPUSH>");
            return;
        }
        for (Push p : a.pushes)
            if (p.file.equals(file) && p.host.equalsIgnoreCase(host) && p.dir.equals(dir)) {
                xml(ex, "<FTPPUSH><RESULT>DOUBLE</RESULT>" + el("FTPPUSH_ID", p.id) + "</FTPPUSH>");
                return;
            }
        Push p = new Push();
        p.id = pushSeq++;
        p.file = file;
        p.host = host;
        p.port = port;
        p.user = user;
        p.dir = dir;
        p.added = now();
        p.message = "Waiting for transfer";
        // Only a push to the local FTP port on a loopback address is ever tried. It is tried once,
        // immediately, and only the credentials and directory are checked, with no file sent. Any
        // other push keeps the message "Waiting for transfer" and zero retries for good.
        if (addr.isLoopbackAddress() && port == FtpStub.PORT) { // the local FTP stand-in: try it now
            String err = FtpStub.check(user, q.getOrDefault("password", ""), dir);
            p.success = err == null ? 1 : 0;
            p.message = err == null ? "Transfer complete" : err;
            p.retries = 1;
            p.lastTry = now();
        }
        a.pushes.add(p);
        xml(ex, "<FTPPUSH><RESULT>ADDED</RESULT>" + el("FTPPUSH_ID", p.id) + "</FTPPUSH>");
    }

    static void ftpPushes(HttpExchange ex, Map<String, String> q) throws IOException {
        Account a = loggedIn(ex, q);
        if (a == null) return;
        String only = q.getOrDefault("ftppush_id", "");
        StringBuilder x = new StringBuilder("<FTPPUSHS>");
        for (Push p : a.pushes) {
            if (!only.isEmpty() && !only.equals(String.valueOf(p.id))) continue;
            x.append("<ITEM>").append(el("FTPPUSH_ID", p.id)).append(el("FILENAME", p.file)).append(el("HOST", p.host))
                    .append(el("MESSAGE", p.message)).append(el("ADDED", p.added)).append(el("LASTTRY", p.lastTry))
                    .append(el("RETRIES", p.retries))
                    .append(el("DELETELINK", "http://www.media-portal.example/downloader/api/deleteftppush.php?ftppush_id=" + p.id))
                    .append(el("SUCCESS", p.success)).append("</ITEM>");
        }
        xml(ex, x.append("</FTPPUSHS>").toString());
    }

    /** Home-load: t/u are Base64 title/URL, cs = md5hex("SALT_1 url SALT_2 title SALT_3"); the account is the URL's. */
    static void homeload(HttpExchange ex, Map<String, String> q) throws IOException {
        String title = unb64(q.get("t")), link = unb64(q.get("u"));
        if (title == null || link == null || !md5Matches(q.get("cs"), "SALT_1 " + link + " SALT_2 " + title + " SALT_3")) {
            text(ex, "ERROR");
            return;
        }
        Matcher m = Pattern.compile("^https?://[^/]+/files/(free|prio|paid)/(\\d+)/\\d+/[^/]+$").matcher(link);
        Account a = m.matches() ? byId(Long.parseLong(m.group(2))) : null;
        if (a == null) {
            text(ex, "ERROR");
            return;
        }
        a.homeloads.put(link, title);
        text(ex, "OK");
    }

    /** /files/{tier}/{account}/{epgid}/{name}: bytes from the name; 403 when the tier costs more than the points. */
    static void download(HttpExchange ex, String path) throws IOException {
        String[] p = path.split("/");
        int tier = p.length == 6 ? Arrays.asList(TIERS).indexOf(p[2]) : -1;
        int v = tier < 0 ? -1 : variant(p[5]);
        if (v < 0 || !p[3].matches("\\d{1,9}") || !p[4].matches("\\d{1,18}")) {
            send(ex, 404, "text/plain", "not found".getBytes(LATIN1));
            return;
        }
        Account a;
        boolean ok;
        synchronized (StubServer.class) {
            a = byId(Long.parseLong(p[3]));
            ok = affordable(a, v, tier);
        }
        if (!ok) {
            send(ex, 403, "text/plain", "premium download only".getBytes(LATIN1));
            return;
        }
        byte[] data = content(p[5]);
        String etag = "\"" + hex(md5(data)) + "\"";
        Headers h = ex.getResponseHeaders();
        h.set("ETag", etag);
        h.set("Last-Modified", LAST_MODIFIED);
        h.set("Accept-Ranges", "bytes");
        h.set("Content-Type", p[5].endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
        long from = 0, to = data.length - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range"), ifRange = ex.getRequestHeaders().getFirst("If-Range");
        // Only a single byte range is served. A request with several ranges (a comma in the
        // header) does not match this pattern and gets the whole file with 200, which HTTP permits
        // instead of a multipart 206 reply.
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range.trim());
        if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())
                && (ifRange == null || ifRange.trim().equals(etag) || ifRange.trim().equals(LAST_MODIFIED))) {
            try {
                if (m.group(1).isEmpty()) {
                    from = Math.max(0, data.length - Long.parseLong(m.group(2)));
                } else {
                    from = Long.parseLong(m.group(1));
                    if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
                }
            } catch (NumberFormatException e) {
                from = data.length;
            }
            if (from >= data.length || from > to) {
                h.set("Content-Range", "bytes */" + data.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            code = 206;
            h.set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        // Only a request starting at byte 0 is counted, so resuming a download with a Range
        // request does not raise DOWNLOADCOUNT again.
        if (from == 0 && a != null && !"HEAD".equals(ex.getRequestMethod()))
            synchronized (StubServer.class) {
                a.downloads.merge(Long.parseLong(p[4]), 1, Integer::sum);
            }
        int len = (int) (to - from + 1);
        if ("HEAD".equals(ex.getRequestMethod())) {
            h.set("Content-Length", String.valueOf(len));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, len);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(data, (int) from, len);
        }
    }
}
