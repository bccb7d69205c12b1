/*
 * Stand-in for the servers the app talks to, none of which can be had here: the market server
 * (app lists, details, search, updates, download counts, remote install by code, APK files), the
 * licence server TAS (always refuses), the notice server, the DC report server (HTTPS), the auth
 * prompt server, the monitor and InfoCollector's upload service. A small working replacement on
 * loopback: it answers from the data files in stubs/host/data and keeps what it is sent.
 * HTTP on 18081 and 18082 (the _1 and _2 settings), HTTPS on 18443 and 18444.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MarketServers implements HttpHandler {

    public static final int[] HTTP_PORTS = {18081, 18082};
    public static final int[] HTTPS_PORTS = {18443, 18444};
    public static final String BASE = "http://127.0.0.1:18081";
    public static final File DATA = new File(System.getProperty("standin.data", "stubs/host/data"));
    public static final File KEYSTORE = new File(System.getProperty("standin.keystore", "stubs/host/dc-keystore.p12"));
    public static final String KEYSTORE_PASSWORD = "standin";

    /** The protocol's keys, as the app's code has them. */
    static final String TAS_KEY = "tvmarket";
    static final String DC_KEY = "dccore16";
    static final String PROMPT_KEY = "authprompt-query-3des-24";
    static final String MONITOR_KEY = "CHANGEME";

    public final List<Map<String, Object>> apps;
    /** Requests received, as "METHOD path?query" and the decrypted or plain body where there is one. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> dcReports = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());
    public final Map<String, String> remoteQueue = Collections.synchronizedMap(new HashMap<String, String>());
    /** Remote install codes registered so far. */
    public final List<String> remoteCodes = Collections.synchronizedList(new ArrayList<String>());
    private final Map<Integer, HttpServer> servers = new LinkedHashMap<Integer, HttpServer>();
    private final Gson gson = new Gson();
    private SSLContext ssl;

    public MarketServers() throws IOException {
        apps = gson.fromJson(read(new File(DATA, "apps.json")), new TypeToken<List<Map<String, Object>>>() {}.getType());
    }

    public MarketServers start() throws Exception {
        ssl = SSLContext.getInstance("TLS");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(KEYSTORE);
        ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        ssl.init(kmf.getKeyManagers(), null, null);
        for (int port : HTTP_PORTS) {
            start(port);
        }
        for (int port : HTTPS_PORTS) {
            start(port);
        }
        return this;
    }

    /** Starts (again) the server on one port, e.g. after a failover test stopped it. */
    public void start(int port) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        if (port == HTTPS_PORTS[0] || port == HTTPS_PORTS[1]) {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            serve(https, port);
        } else {
            serve(HttpServer.create(address, 0), port);
        }
    }

    private void serve(HttpServer server, int port) {
        server.createContext("/", this);
        server.start();
        servers.put(port, server);
    }

    public void stop(int port) {
        HttpServer server = servers.remove(port);
        if (server != null) {
            server.stop(0);
        }
    }

    public void stop() {
        for (Integer port : new ArrayList<Integer>(servers.keySet())) {
            stop(port);
        }
    }

    /** Queues an APK for a remote install code, as the market's web site does. */
    public void queueRemoteInstall(String code, String apkUrl, String appName) {
        remoteQueue.put(code, apkUrl + "!" + appName);
    }

    public Map<String, Object> app(String packageName) {
        for (Map<String, Object> app : apps) {
            if (packageName.equals(app.get("package"))) {
                return app;
            }
        }
        return null;
    }

    public static String apkUrl(Map<String, Object> app) {
        return BASE + "/apk/" + app.get("package") + "-" + num(app, "versionCode") + ".apk";
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(params(new String(body, "UTF-8")));
            }
            requests.add(ex.getRequestMethod() + " " + path + (q.isEmpty() ? "" : "?" + q));
            route(ex, path, q, new String(body, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", e.toString().getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> q, String body) throws Exception {
        String action = q.get("action");
        if (path.startsWith("/apk/")) {
            File file = new File(new File(DATA, "apk"), path.substring(5));
            if (!file.isFile()) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
            }
        } else if (path.startsWith("/img/")) {
            send(ex, 200, "image/png", Files.readAllBytes(new File(DATA, "icon.png").toPath()));
        } else if (path.equals("/MarketServer/update") && "getAppsByType".equals(action)) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> app : apps) {
                if (String.valueOf(num(app, "category")).equals(q.get("typeId")) && speaks(app, q.get("language"))) {
                    list.add(app);
                }
            }
            int page = parse(q.get("page"), 0), size = parse(q.get("pageSize"), 9);
            int from = Math.min(page * size, list.size()), to = Math.min(from + size, list.size());
            xml(ex, list.subList(from, to), list.size(), true);
        } else if (path.equals("/MarketServer/update") && "getAppDetail".equals(action)) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> app : apps) {
                if (String.valueOf(num(app, "id")).equals(q.get("appId"))) {
                    list.add(app);
                }
            }
            xml(ex, list, list.size());
        } else if (path.equals("/MarketServer/update") && "getStarApps".equals(action)) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> app : apps) {
                if (num(app, "appStar") > 0 && speaks(app, q.get("language"))) {
                    list.add(app);
                }
            }
            xml(ex, list, list.size());
        } else if (path.equals("/MarketServer/appt") && "ap".equals(action)) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            String key = q.containsKey("key") ? q.get("key").toLowerCase() : "";
            for (Map<String, Object> app : apps) {
                if (!key.isEmpty() && String.valueOf(app.get("name")).toLowerCase().contains(key)) {
                    list.add(app);
                }
            }
            xml(ex, list, list.size());
        } else if (path.equals("/MarketServer/app") && "getAppsByAuthor".equals(action)) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> app : apps) {
                if (String.valueOf(app.get("author")).equals(q.get("author"))) {
                    list.add(app);
                }
            }
            xml(ex, list, list.size());
        } else if (path.equals("/MarketServer/update") && "checkUpdate".equals(action)) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            String[] parts = q.containsKey("packagenamesAndVersioncodes") ? q.get("packagenamesAndVersioncodes").split(",") : new String[0];
            for (int i = 0; i + 1 < parts.length; i += 2) {
                Map<String, Object> app = app(parts[i].trim());
                if (app != null && num(app, "versionCode") > parse(parts[i + 1].trim(), Integer.MAX_VALUE)) {
                    list.add(app);
                }
            }
            xml(ex, list, list.size());
        } else if (path.equals("/MarketServer/update") && "updateAppTimes".equals(action)) {
            for (Map<String, Object> app : apps) {
                if (String.valueOf(num(app, "id")).equals(q.get("id"))) {
                    synchronized (app) {
                        app.put("times", (double) (num(app, "times") + 1));
                    }
                }
            }
            text(ex, "success");
        } else if (path.equals("/MarketServer/Login") && "validate".equals(action)) {
            String code = q.get("valite");
            if (remoteCodes.contains(code)) {
                text(ex, "existing");
            } else {
                remoteCodes.add(code);
                text(ex, "yes");
            }
        } else if (path.equals("/MarketServer/Login") && "getinfo".equals(action)) {
            String queued = remoteQueue.remove(q.get("valite"));
            text(ex, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><list><info>"
                    + escape(queued == null ? "0" : queued) + "</info></list></result>");
        } else if (path.equals("/MarketServer/terminalPreAuth") || path.equals("/MarketServer/terminalAuth")) {
            String request = des(Cipher.DECRYPT_MODE, body.trim());
            requests.add("TAS " + path + " " + request);
            Map<String, String> answer = new LinkedHashMap<String, String>();
            if (path.endsWith("PreAuth")) {
                answer.put("key", Long.toHexString(new Random().nextLong()));
            } else {
                answer.put("returnCode", "401");
                answer.put("errorMessage", "terminal not authorized");
            }
            text(ex, des(Cipher.ENCRYPT_MODE, gson.toJson(answer)));
        } else if (path.equals("/notice/api/get_notice")) {
            List<Map<String, Object>> notices = gson.fromJson(read(new File(DATA, "notices.json")),
                    new TypeToken<List<Map<String, Object>>>() {}.getType());
            String lang = q.containsKey("language") ? q.get("language") : "en";
            Map<String, Object> found = null;
            for (Map<String, Object> n : notices) {
                if (n.get("pkg").equals(q.get("pkg")) && lang.startsWith((String) n.get("language"))) {
                    found = n;
                }
            }
            if (found == null) {
                found = new LinkedHashMap<String, Object>();
                found.put("status", "0");
                found.put("info", "");
                found.put("duration", 0);
                found.put("package", q.get("pkg"));
            } else {
                found.remove("pkg");
                found.remove("language");
            }
            send(ex, 200, "application/json", gson.toJson(found).getBytes("UTF-8"));
        } else if (path.equals("/api/dc/access") || path.equals("/api/dc/authReport")) {
            dcReports.add(path + " " + dcDecrypt(body.trim()));
            text(ex, "{\"returnCode\":\"0\"}");
        } else if (path.equals("/getPromptMessage")) {
            Map<String, String> request = gson.fromJson(tripleDes(Cipher.DECRYPT_MODE, body.trim()),
                    new TypeToken<Map<String, String>>() {}.getType());
            Map<String, String> prompts = gson.fromJson(read(new File(DATA, "prompts.json")),
                    new TypeToken<Map<String, String>>() {}.getType());
            String lang = request.get("lang") == null ? "en" : request.get("lang");
            Map<String, String> answer = new LinkedHashMap<String, String>();
            answer.put("returnCode", "0");
            answer.put("message", prompts.containsKey(lang) ? prompts.get(lang) : prompts.get("en"));
            text(ex, tripleDes(Cipher.ENCRYPT_MODE, gson.toJson(answer)));
        } else if (path.equals("/epgapi/access_message")) {
            String sn = q.get("s").replace('-', '+').replace('_', '/');
            requests.add("monitor sn=" + des(Cipher.DECRYPT_MODE, sn + "==".substring(0, (4 - sn.length() % 4) % 4), MONITOR_KEY));
            text(ex, "ok");
        } else if (path.equals("/")) {
            text(ex, "MarketServer");
        } else if (path.equals("/market.xml")) {
            send(ex, 200, "text/xml; charset=utf-8", Files.readAllBytes(new File(DATA, "market.xml").toPath()));
        } else if (path.equals("/Upload_Service/uploadbasicinfo")) {
            uploads.add(body);
            Map<?, ?> info = gson.fromJson(body, Map.class);
            Map<?, ?> device = (Map<?, ?>) info.get("device_info");
            text(ex, "dev-" + Integer.toHexString(String.valueOf(device == null ? "" : device.get("box_sn")).hashCode()));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
        }
    }

    private static boolean speaks(Map<String, Object> app, String language) {
        String langs = String.valueOf(app.get("languages"));
        return langs.equals("all") || language == null || language.length() < 2
                || langs.contains(language.substring(0, 2).toLowerCase());
    }

    private void xml(HttpExchange ex, List<Map<String, Object>> list, int rows) throws IOException {
        xml(ex, list, rows, false);
    }

    /**
     * The market's app list: ApkInfo / list rows=total / App with every field the app reads. A brief
     * list (categories) leaves out what getAppDetail gives: images, size, description,
     * date and the download url.
     */
    private void xml(HttpExchange ex, List<Map<String, Object>> list, int rows, boolean brief) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ApkInfo><list rows=\"" + rows + "\">");
        for (Map<String, Object> app : list) {
            long id = num(app, "id");
            sb.append("<App>");
            tag(sb, "id", id);
            tag(sb, "name", app.get("name"));
            tag(sb, "icon", BASE + "/img/icon-" + id + ".png");
            if (!brief) tag(sb, "img", BASE + "/img/shot-" + id + ".png," + BASE + "/img/shot2-" + id + ".png");
            if (!brief) tag(sb, "url", apkUrl(app));
            tag(sb, "version", app.get("version"));
            tag(sb, "versionName", app.get("version"));
            tag(sb, "versionCode", num(app, "versionCode"));
            tag(sb, "recommend", app.get("recommend"));
            tag(sb, "supertype", num(app, "category"));
            tag(sb, "childtype", num(app, "category"));
            tag(sb, "product", app.get("product"));
            tag(sb, "customer", app.get("customer"));
            if (!brief) tag(sb, "size", String.format("%.1fKB", new File(new File(DATA, "apk"), app.get("package") + "-"
                    + num(app, "versionCode") + ".apk").length() / 1024.0));
            if (!brief) tag(sb, "date", app.get("date"));
            tag(sb, "author", app.get("author"));
            tag(sb, "comment", app.get("comment"));
            tag(sb, "language", app.get("languages"));
            tag(sb, "cost", app.get("cost"));
            if (!brief) tag(sb, "desprition", app.get("desprition"));
            tag(sb, "times", num(app, "times"));
            tag(sb, "appDownloadCount", num(app, "times"));
            tag(sb, "packageName", app.get("package"));
            tag(sb, "appStar", num(app, "appStar"));
            tag(sb, "note", app.get("note"));
            tag(sb, "forceUpdate", app.containsKey("forceUpdate") ? num(app, "forceUpdate") : 0);
            sb.append("</App>");
        }
        sb.append("</list></ApkInfo>");
        send(ex, 200, "text/xml; charset=utf-8", sb.toString().getBytes("UTF-8"));
    }

    private static void tag(StringBuilder sb, String name, Object value) {
        sb.append('<').append(name).append('>').append(escape(String.valueOf(value))).append("</").append(name).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static long num(Map<String, Object> app, String key) {
        return ((Number) app.get(key)).longValue();
    }

    private static int parse(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return otherwise;
        }
    }

    private static void text(HttpExchange ex, String text) throws IOException {
        send(ex, 200, "text/plain; charset=utf-8", text.getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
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

    private static String read(File file) throws IOException {
        InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[8192];
        int n;
        while ((n = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, n);
        }
        reader.close();
        return sb.toString();
    }

    /** TAS bodies: DES/CBC/PKCS5Padding, key "tvmarket", iv "12345678", Base64. */
    static String des(int mode, String text) throws Exception {
        return des(mode, text, TAS_KEY);
    }

    /** The market's DES under a key (the monitor's SN uses its own). */
    static String des(int mode, String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))),
                new IvParameterSpec("12345678".getBytes("UTF-8")));
        return crypt(cipher, mode, text);
    }

    /** DC reports: DES/ECB/PKCS5Padding, Base64. */
    static String dcDecrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DC_KEY.getBytes("UTF-8"))));
        return crypt(cipher, Cipher.DECRYPT_MODE, text);
    }

    /** Auth prompt bodies: DESede/CBC/PKCS5Padding, Base64. */
    static String tripleDes(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(PROMPT_KEY.getBytes("UTF-8"))),
                new IvParameterSpec("01234567".getBytes("UTF-8")));
        return crypt(cipher, mode, text);
    }

    private static String crypt(Cipher cipher, int mode, String text) throws Exception {
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), "UTF-8");
    }
}
