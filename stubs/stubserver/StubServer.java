/*
 * Stand-in for the app's two servers, on one loopback port: the material/backup server
 * (MaterialServer: api/v1/..., files/..., store/...) and the account/pay server (AccountServer:
 * api/v4/...). Point the app at it with the system properties palmpuzzle.material.server and
 * palmpuzzle.server = url(). Run: java stubserver.StubServer PORT DATA_FOLDER [STORE_FOLDER]
 * (port 0 picks a free one); tests start it in-process (start/stop).
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private final HttpServer server;
    private final ExecutorService executor;

    private StubServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Starts both servers on 127.0.0.1:port, reading materials from dataDir and keeping uploads in storeDir. */
    public static StubServer start(int port, File dataDir, File storeDir) throws IOException {
        MaterialServer material = new MaterialServer(dataDir, storeDir);
        AccountServer account = new AccountServer(storeDir);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                if (path.startsWith("/api/v4/") || path.startsWith("/store/photos/")) account.handle(exchange);
                else material.handle(exchange);
            } catch (RuntimeException | IOException e) {
                byte[] text = String.valueOf(e).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                try {
                    Http.send(exchange, 500, "text/plain; charset=utf-8", text);
                } catch (IOException ignored) {
                    // the answer was already under way
                }
            } finally {
                exchange.close();
            }
        });
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stubserver");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
        return new StubServer(server, executor);
    }

    /** Starts with a fresh temporary store folder. */
    public static StubServer start(int port, File dataDir) throws IOException {
        return start(port, dataDir, Files.createTempDirectory("stubserver").toFile());
    }

    /** The base URL both the material and the account clients take, e.g. "http://127.0.0.1:8080/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: StubServer PORT DATA_FOLDER [STORE_FOLDER]");
            System.exit(2);
        }
        File store = args.length > 2 ? new File(args[2]) : Files.createTempDirectory("stubserver").toFile();
        StubServer server = start(Integer.parseInt(args[0]), new File(args[1]), store);
        System.out.println("material and account servers at " + server.url() + " (store: " + store + ")");
    }
}
