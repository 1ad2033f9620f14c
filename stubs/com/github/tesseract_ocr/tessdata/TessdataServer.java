// Stand-in for the tessdata download server, which cannot be reached here: serves the traineddata
// files of Debian's tesseract packages over HTTP on 127.0.0.1. Started by tests and runs, never by the app.
package com.github.tesseract_ocr.tessdata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class TessdataServer {
    public static final String DEBIAN_TESSDATA = "/usr/share/tesseract-ocr/5/tessdata";
    private final File folder;
    private volatile boolean held;
    private HttpServer server;

    /**
     * Serves <folder>/<name>.traineddata for GET /<name>.traineddata, 64 KiB at a time, waiting
     * while held, so a download can be watched and stopped.
     */
    public TessdataServer(File folder) {
        this.folder = folder;
    }

    /**
     * Starts on a free port and returns the base URL, e.g. "http://127.0.0.1:41234/".
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
                if (!path.endsWith(".traineddata") || !file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(200, file.length());
                try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        out.flush();
                        while (held) {
                            Thread.sleep(10);
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    // The client went away (a stopped download).
                }
                exchange.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * While held, downloads under way pause after the chunk they are sending.
     */
    public void setHeld(boolean held) {
        this.held = held;
    }

    public void stop() {
        server.stop(0);
    }
}
