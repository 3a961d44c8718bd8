// Stand-in for the app's web server, written for tests and local runs (not the real server).
// This file is the HTTP side: it listens on 127.0.0.1:80 (HTTP) and 127.0.0.1:443 (HTTPS) for the
// hosts service.example, tracker.example, api.example and maps.googleapis.com, and hands each
// request to Operations. JDK (com.sun.net.httpserver, ImageIO) and org.json.
package standin;

import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;
import org.json.JSONException;

public final class StandInServer {

    private static final Set<String> SERVICE_PATHS =
            Set.of("/webservices.php", "/pondy_webservices.php", "/order_webservices.php");

    private static Store store = new Store();
    private static HttpServer http;   // set once started

    /** Starts listening on 127.0.0.1:80 and 127.0.0.1:443; a second call in the same JVM does nothing. */
    public static synchronized void start() {
        if (http != null) return;
        ExecutorService workers = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-worker");
            t.setDaemon(true);
            return t;
        });
        HttpServer plain = null;
        try {
            SSLContext tls = tlsContext();
            plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            secure.setHttpsConfigurator(new HttpsConfigurator(tls));
            for (HttpServer server : new HttpServer[] {plain, secure}) {
                server.createContext("/", StandInServer::handle);
                server.setExecutor(workers);
                server.start();
            }
            http = plain;
        } catch (Exception e) {
            if (plain != null) plain.stop(0);   // the HTTPS side failed after HTTP bound
            workers.shutdownNow();
            throw new IllegalStateException("stand-in server could not start: " + e, e);
        }
    }

    /** Drops everything the server holds and reseeds the seed data (relative to today). */
    public static synchronized void reset() {
        store = new Store();
    }

    /** The location last sent for a user by Last_sm_location ("" when none): the tracking that no screen shows. */
    public static synchronized String lastLocation(String smId) {
        Store.User user = store.users.get(smId);
        return user == null ? "" : user.lastLocation;
    }

    /** Today's visit of a salesman to a party as "check-in location|check-out location|remark" ("" when none): no screen shows it. */
    public static synchronized String visit(String smId, String partyId) {
        Store.Visit v = store.visitOn(smId, partyId, java.time.LocalDate.now());
        return v == null ? "" : v.inLoc + "|" + v.outLoc + "|" + v.remark;
    }

    /** Starts the server and keeps running until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stand-in server listening on http://127.0.0.1:80 and https://127.0.0.1:443"
                + " (service.example, tracker.example, api.example, maps.googleapis.com)");
        Thread.currentThread().join();
    }

    /** TLS from the PKCS12 key store in standin.keystore (default target/standin.p12), password standin.storepass. */
    private static SSLContext tlsContext() throws Exception {
        String file = System.getProperty("standin.keystore", "target/standin.p12");
        char[] password = System.getProperty("standin.storepass", "standin").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, password);
        } catch (FileNotFoundException e) {
            throw new IOException("key store " + new File(file).getAbsolutePath() + " not found: make it with"
                    + " keytool -genkeypair -keystore " + file + " -storetype PKCS12 ... (see the build)", e);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    // ---------------------------------------------------------------- requests

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/maps/api/staticmap")) {
                send(ex, 200, "image/png", staticMap(parse(ex.getRequestURI().getRawQuery())));
            } else if (path.startsWith("/uploads/") && path.endsWith(".jpg")) {
                Store.Photo photo;
                synchronized (StandInServer.class) {
                    photo = store.photos.get(path.substring("/uploads/".length(), path.length() - 4));
                }
                if (photo == null) sendText(ex, 404, "Photo Not Found!");
                else send(ex, 200, "image/jpeg", photo.jpeg());
            } else if (SERVICE_PATHS.contains(path)) {
                // The query and an application/x-www-form-urlencoded body, merged (the body wins).
                Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
                params.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                String answer;
                synchronized (StandInServer.class) {
                    answer = Operations.handle(store, params);
                }
                sendText(ex, 200, answer);
            } else {
                sendText(ex, 404, "Not Found: " + path);
            }
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
            sendText(ex, 500, "Stand-in server error: " + e);
        } finally {
            ex.close();
        }
    }

    /** Parses a query string or form body (name=value&...); later names win; "+" is a space. */
    static Map<String, String> parse(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!name.isEmpty()) out.put(name, value);
        }
        return out;
    }

    private static void sendText(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);   // handle() closes the exchange
    }

    // ---------------------------------------------------------------- static map

    /**
     * A plain stand-in for a map: a solid 60x45 image, light blue with a start marker only, light purple
     * with start and end markers (the parsed query keeps the last "markers", the end), grey with none.
     */
    static byte[] staticMap(Map<String, String> query) {
        String markers = query.getOrDefault("markers", "");
        boolean end = markers.contains("label:E") || markers.contains("color:red");
        return png(60, 45, end ? 0xC8A2E8 : markers.isEmpty() ? 0xCCCCCC : 0x9EC9F5);
    }

    /** A solid RGB PNG, by ImageIO. */
    static byte[] png(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
