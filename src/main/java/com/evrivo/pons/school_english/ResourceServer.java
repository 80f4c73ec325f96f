package com.evrivo.pons.school_english;

import android.net.Uri;
import android.text.SpannableStringBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small HTTP server on the loopback address that hands a dictionary's images to the web view.
 * There is one server per resource id; it asks the provider registered for that id, so a reopened
 * dictionary serves through its new provider. The request path is the resource name, for example
 * GET /IMG%201A.
 */
public class ResourceServer implements Runnable {
    /**
     * Concurrent, because register may run on any thread while serving threads read the map.
     * servers is guarded by the class lock of getInstance.
     */
    private static final Map<Integer, IResourceProvider> providers = new ConcurrentHashMap<Integer, IResourceProvider>();
    private static final HashMap<Integer, ResourceServer> servers = new HashMap<Integer, ResourceServer>();

    private final int resourceId;
    private final ServerSocket socket;

    private ResourceServer(int resourceId) throws IOException {
        this.resourceId = resourceId;
        // Port 0 lets the system pick a free port. Binding to loopback keeps the server reachable
        // only from this device.
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "ResourceServer " + resourceId);
        // Daemon, so the accept thread does not keep the process alive. Each server lives until
        // the process ends.
        thread.setDaemon(true);
        thread.start();
    }

    public static void register(int resourceId, IResourceProvider provider) {
        providers.put(resourceId, provider);
    }

    public static synchronized ResourceServer getInstance(int resourceId) {
        ResourceServer server = servers.get(resourceId);
        if (server == null) {
            try {
                server = new ResourceServer(resourceId);
            } catch (IOException e) {
                // A failed bind surfaces as IllegalStateException. Nothing is stored, so the next
                // call tries again.
                throw new IllegalStateException(e);
            }
            servers.put(resourceId, server);
        }
        return server;
    }

    /**
     * The http URI of the named image; the word it illustrates plays no part in it.
     */
    public Uri getImageUri(String imageLink, SpannableStringBuilder word) {
        return new Uri.Builder().scheme("http")
                .encodedAuthority(socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort())
                .appendPath(imageLink).build();
    }

    @Override
    public void run() {
        // Each client is served on its own thread. An accept error ends this loop for good.
        while (true) {
            try {
                final Socket client = socket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            serve(client);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    private void serve(Socket client) throws IOException {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
            String request = in.readLine();
            String header = request;
            // Headers are read up to the blank line and discarded. Only the request line is used.
            while (header != null && header.length() > 0) {
                header = in.readLine();
            }
            IResourceProvider provider = providers.get(resourceId);
            String[] parts = request == null ? new String[0] : request.split(" ");
            InputStream data = (parts.length < 2 || provider == null) ? null
                    : provider.getResource(Uri.parse(parts[1]).getPath().substring(1));
            OutputStream out = client.getOutputStream();
            // "GET /IMG%201A HTTP/1.1" asks for "IMG 1A", because getPath decodes. A missing
            // target, provider or resource gives 404.
            if (data == null) {
                out.write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes("ISO-8859-1"));
                return;
            }
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + provider.getMimeType() + "\r\n\r\n").getBytes("ISO-8859-1"));
            byte[] buffer = new byte[8192];
            // HTTP/1.0 with the connection closed afterwards, so the body ends at close and no
            // Content-Length is sent.
            for (int n = data.read(buffer); n > 0; n = data.read(buffer)) {
                out.write(buffer, 0, n);
            }
            data.close();
        } finally {
            // The client is closed on every path, including 404 and errors.
            client.close();
        }
    }
}
