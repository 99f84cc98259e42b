package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Plain stand-in for the game's server, not the server itself: a small HTTPS server on
 * 127.0.0.1:443 that the tests start. The hosts file beside it points the app's .example hosts
 * here, and keystore.p12 holds the self-signed certificate for those names; surefire's argLine
 * names both. It answers the maintenance state ("off" unless a test sets another), the version
 * checks ("disabled", the trial is over, unless a test sets another reply) and the registration,
 * which it always refuses, and it records every request it receives, the highscore uploads among
 * them, so a test can read what arrived, and when it last answered.
 */
public final class GameServer {
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    private static volatile String maintenance;
    private static volatile String versionReply;
    private static volatile long delayMillis;
    /** When the latest answer was sent, in System.currentTimeMillis(). */
    public static volatile long lastAnswer;
    private static HttpsServer server;

    private GameServer() {
    }

    /** Starts on a fresh state, with the key in the trust store that the JVM was given. */
    public static void start() throws Exception {
        requests.clear();
        maintenance = "off";
        versionReply = "disabled";
        delayMillis = 0;
        lastAnswer = 0;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", GameServer::answer);
        server.start();
    }

    public static void stop() {
        server.stop(0);
    }

    public static void setMaintenance(String state) {
        maintenance = state;
    }

    public static void setVersionReply(String reply) {
        versionReply = reply;
    }

    /** Lets every answer wait, as a slow connection does. */
    public static void setDelay(long millis) {
        delayMillis = millis;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri.getPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String reply;
        switch (uri.getPath()) {
            case "/maintenance.php":
                reply = maintenance;
                break;
            case "/version.php":
            case "/version_alpha.php":
                reply = versionReply;
                break;
            case "/registration.php":
                reply = "refused";
                break;
            case "/api.php":
                reply = "Highscore gespeichert";
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        lastAnswer = System.currentTimeMillis();
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
