// Stands in for the studio's HTTPS servers: remote config, appId check, rate list, native log and attribution callbacks.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS on 127.0.0.1:443. GET serves data/&lt;host&gt;/&lt;path&gt; (404 if missing); check-wx answers by
 * whether data/static.sample-studio.example/uploads/configs/&lt;appId&gt;/ exists; POSTs and
 * callback-host GETs without a file are recorded in {@link #REQUESTS} and answered {"code":0}.
 */
public final class StubServer {
    /** A recorded request; path includes the query. */
    public record Request(String method, String host, String path, String body) {}

    /** Recorded requests, oldest first. Tests read and clear it. */
    public static final List<Request> REQUESTS = new CopyOnWriteArrayList<>();
    private static boolean started;

    private StubServer() {}

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started) return;
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", StubServer::handle);
        server.start();
        started = true;
    }

    private static void handle(HttpExchange x) throws IOException {
        URI uri = x.getRequestURI();
        String method = x.getRequestMethod();
        String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String data = System.getProperty("stub.data");
        Path file = Path.of(data, host, uri.getPath());
        boolean post = "POST".equals(method);
        byte[] out = null;
        int code = 200;
        if (!post && uri.getPath().equals("/check-wx")) {
            String id = "";
            for (String kv : String.valueOf(uri.getQuery()).split("&")) {
                if (kv.startsWith("appId=")) id = kv.substring(6);
            }
            boolean known = id.matches("\\w+")
                    && Files.isDirectory(Path.of(data, "static.sample-studio.example/uploads/configs", id));
            out = (known ? "{\"errcode\":\"0\"}" : "{\"errcode\":\"40013\",\"errmsg\":\"invalid appid\"}").getBytes();
        } else if (!post && Files.isRegularFile(file)) {
            out = Files.readAllBytes(file);
        } else if (post || host.equals("callback.sample-studio.example")) {
            REQUESTS.add(new Request(method, host, uri.toString(), body));
            out = "{\"code\":0}".getBytes();
        } else {
            code = 404;
        }
        System.out.println("stub: " + method + " " + host + uri + " -> " + code);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(code, out == null ? -1 : out.length);
        if (out != null) x.getResponseBody().write(out);
        x.close();
    }
}
