// Stand-in for the vendor's download server: serves the files of one folder over HTTP on
// 127.0.0.1 (GET and HEAD, "Range: bytes=N-"); a file the folder lacks answers 404.
// The tests start it on the port of the app's download_url setting.
package com.evrivo.download;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public final class FileServer implements HttpHandler {
    private final HttpServer server;
    private final File folder;
    private final AtomicInteger requests = new AtomicInteger();

    /** Serves folder at http://127.0.0.1:port/ until stop(). */
    public FileServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Requests received so far. */
    public int requests() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Math.min(data.length, Integer.parseInt(range.replaceAll("\\D", "")));
        exchange.getResponseHeaders().set("Content-Length", String.valueOf(data.length - from));
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, head || from == data.length ? -1 : data.length - from);
        OutputStream out = exchange.getResponseBody();
        try {
            if (!head) out.write(data, from, data.length - from);
        } finally {
            out.close();
        }
    }
}
