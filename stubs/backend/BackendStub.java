/*
 * A stand-in for the app's business server, which can't be had. It listens on 127.0.0.1 and
 * answers each path from a JSON file of a data folder that the caller names: the path
 * user/login.super.link.groovy is answered with <dir>/user/login.super.link.groovy.json, and a
 * path without a file gets 404, except an upload (PUT), which gets 200. It records each request (method, path, and the decoded
 * parameters of the query and of a form body) so that a test can read them. It computes nothing.
 *
 * Start: java -cp target/classes backend.BackendStub <port> <data dir>
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BackendStub {

    /** One request as the stand-in received it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Call(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private final File dataDir;
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private HttpServer server;

    public BackendStub(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Listens on the port (0 takes a free one) and returns this. */
    public BackendStub start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address to give the app's host setting, ending in a slash. */
    public String getHost() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request so far, oldest first. */
    public List<Call> getCalls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> params = new LinkedHashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(body, params);
        }
        calls.add(new Call(exchange.getRequestMethod(), path, params));

        File file = new File(dataDir, path + ".json");
        boolean inside = file.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator);
        byte[] out;
        int status;
        if ("PUT".equals(exchange.getRequestMethod()) && !file.isFile()) {
            // an upload (as OSS sends one): nothing to answer but that it was taken
            status = 200;
            out = new byte[0];
        } else if (inside && file.isFile()) {
            status = 200;
            out = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        } else {
            status = 404;
            out = ("no answer file for " + path).getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static void decode(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: BackendStub <port> <data dir>");
            System.exit(2);
        }
        BackendStub stub = new BackendStub(new File(args[1])).start(Integer.parseInt(args[0]));
        System.out.println("backend stand-in on " + stub.getHost() + " answering from " + args[1]);
        int printed = 0;
        for (;;) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
            List<Call> now = stub.getCalls();
            for (Call c : now.subList(printed, now.size())) {
                System.out.println(c);
            }
            printed = now.size();
        }
    }
}
