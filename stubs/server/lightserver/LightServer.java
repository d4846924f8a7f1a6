/*
 * Stand-in for the app's server (the real one can't be had): a small working replacement of the
 * calls that the app makes, on 127.0.0.1 at the port that the app's lightApiServer names.
 * Run from the project's root: java stubs/server/lightserver/LightServer.java [key=value ...]
 * Its settings are stubs/server/lightserver.properties; a key=value argument overrides one.
 */
package lightserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LightServer {

    private static final String SETTINGS = "stubs/server/lightserver.properties";
    private static final String STRINGS = "src/main/res/values/strings.xml";
    private static final String MAIN_GMU_CONFIG = "src/main/assets/gmu/main.json";
    private static final String TOKEN_IV = "light-2018-light";

    /** Settings, read at start; they may be changed while the server runs. */
    public final Properties settings = new Properties();
    /** Each event that the app has sent, as its JSON body. */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /** Where uploaded files are stored. */
    public final Path uploads;

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    private final String appKey;
    private final String lightAppId;
    private final String baseUrl;
    private final HttpServer server;

    private LightServer(String... args) throws IOException {
        try (FileReader reader = new FileReader(SETTINGS)) {
            settings.load(reader);
        }
        for (String arg : args) {
            settings.setProperty(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        }
        String gmuConfig = Files.readString(Paths.get(MAIN_GMU_CONFIG));
        appKey = jsonFields(gmuConfig).get("app_key");
        lightAppId = jsonFields(gmuConfig).get("light_appid");
        String port = settings.getProperty("port", "");
        if (port.isEmpty()) {
            Matcher m = Pattern.compile("name=\"lightApiServer\">[^<]*:(\\d+)").matcher(Files.readString(Paths.get(STRINGS)));
            port = m.find() ? m.group(1) : "18765";
        }
        baseUrl = "http://127.0.0.1:" + port;
        uploads = Files.createTempDirectory("lightserver-uploads");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(port)), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Starts a server with the settings file and the given key=value overrides.
     */
    public static LightServer start(String... args) throws IOException {
        LightServer lightServer = new LightServer(args);
        lightServer.server.start();
        System.out.println("LightServer: listening on " + lightServer.baseUrl);
        return lightServer;
    }

    public static void main(String[] args) throws IOException {
        start(args);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String text = new String(body, StandardCharsets.UTF_8);
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> fields = "GET".equals(exchange.getRequestMethod()) || contentType.startsWith("multipart/")
                    ? query(exchange.getRequestURI().getRawQuery()) : jsonFields(text);
            String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            String userData = "appId=" + fields.get("appId") + "&appVersion=" + fields.get("appVersion")
                    + "&udid=" + fields.get("udid");
            if (path.equals("/api/token")) {
                String plain = userData + "&platform=" + fields.get("platform") + "&timestamp=" + fields.get("timestamp");
                if (!authorization.equals("sign " + sign(plain, appKey))) {
                    answer(exchange, 400, "{\"err_info\":\"bad sign\"}");
                    return;
                }
                String token = String.format("%032x", new java.math.BigInteger(128, random));
                tokens.add(token);
                answer(exchange, 200, "{\"data\":{\"token\":\"" + encrypt(token) + "\"}}");
                return;
            }
            String plain = userData + "&timestamp=" + fields.get("timestamp");
            if (tokens.stream().noneMatch(token -> authorization.equals("sign " + sign(plain, token)))) {
                answer(exchange, 400, "{\"err_info\":\"bad sign\"}");
                return;
            }
            if (path.startsWith("/as/v1/build/") && !lightAppId.equals(fields.get("bizAppId"))) {
                answer(exchange, 404, "{\"err_info\":\"unknown bizAppId\"}");
                return;
            }
            switch (path) {
                case "/as/v1/build/version":
                    answer(exchange, 200, version(fields));
                    break;
                case "/as/v1/build/apppkg":
                    answer(exchange, 200, "{\"data\":{\"url\":\"" + baseUrl + "/files/fullpack.zip\",\"version\":\""
                            + settings.getProperty("packVersion") + "\",\"network\":\"" + settings.getProperty("packNetwork") + "\"}}");
                    break;
                case "/as/v1/upload":
                    answer(exchange, 200, upload(body, contentType));
                    break;
                case "/as/v1/event":
                    events.add(text);
                    System.out.println("LightServer: event " + text);
                    answer(exchange, 200, "{\"data\":{}}");
                    break;
                default:
                    answer(exchange, 404, "{\"err_info\":\"not found\"}");
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer(exchange, 500, "{\"err_info\":\"server error\"}");
        }
    }

    /**
     * The newest version, with its apk and upgrade mode when the app's version is older.
     */
    private String version(Map<String, String> fields) {
        String newest = settings.getProperty("version");
        if (compareVersions(fields.get("appVersion"), newest) >= 0) {
            return "{\"data\":{\"curVersion\":\"" + newest + "\"}}";
        }
        return "{\"data\":{\"url\":\"" + baseUrl + "/files/" + settings.getProperty("apk") + "\",\"curVersion\":\"" + newest
                + "\",\"versionDesc\":\"" + escape(settings.getProperty("versionDesc")) + "\",\"upgradeMode\":"
                + settings.getProperty("upgradeMode") + "}}";
    }

    private String upload(byte[] body, String contentType) throws IOException {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        String data = new String(body, StandardCharsets.ISO_8859_1);
        Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(data);
        int start = data.indexOf("\r\n\r\n");
        int end = data.indexOf("\r\n" + boundary, start);
        if (!name.find() || start < 0 || end < 0) {
            return "{\"err_info\":\"no file\"}";
        }
        String fileName = Paths.get(name.group(1)).getFileName().toString();
        byte[] content = data.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
        Files.write(uploads.resolve(fileName), content);
        System.out.println("LightServer: uploaded " + fileName + " (" + content.length + " bytes)");
        return "{\"data\":{\"name\":\"" + escape(fileName) + "\",\"size\":" + content.length + "}}";
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        File dir = new File(settings.getProperty("files")).getCanonicalFile();
        File file = new File(dir, name).getCanonicalFile();
        if (!file.isFile() || !file.getParentFile().equals(dir)) {
            answer(exchange, 404, "{\"err_info\":\"not found\"}");
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String sign(String plaintext, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(plaintext.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The token, AES/CBC under the app key's first 16 characters (padded with '0').
     */
    private String encrypt(String token) throws Exception {
        String password = (appKey + "0000000000000000").substring(0, 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(TOKEN_IV.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(token.getBytes(StandardCharsets.UTF_8)));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /**
     * The top-level string fields of a JSON object.
     */
    private static Map<String, String> jsonFields(String json) {
        Map<String, String> fields = new HashMap<>();
        Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        while (m.find()) {
            fields.putIfAbsent(m.group(1), m.group(2).replaceAll("\\\\(.)", "$1"));
        }
        return fields;
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }
}
