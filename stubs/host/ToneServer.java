/*
 * Stand-in for the tone server behind Constant.url, which cannot be had here. A small HTTP server
 * on 127.0.0.1: the list path answers a JSON array with one object for each audio file of the
 * folder it is given, its "name" (the file name without extension) and "rington" (the url of the
 * file on this server), and /tones/<file> serves the file itself.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ToneServer {

    static final String LIST_PATH = "/RingtoneApp/live-rington-api.php";
    private final File folder;
    private final HttpServer server;

    public ToneServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(LIST_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    JSONArray list = new JSONArray();
                    for (File tone : tones()) {
                        String name = tone.getName().substring(0, tone.getName().lastIndexOf('.'));
                        list.put(new JSONObject().put("name", name).put("rington", toneUrl(tone)));
                    }
                    send(exchange, 200, list.toString().getBytes(StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    send(exchange, 500, new byte[0]);
                }
            }
        });
        server.createContext("/tones/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File tone = new File(folder, exchange.getRequestURI().getPath().substring("/tones/".length()));
                if (tones().contains(tone)) {
                    send(exchange, 200, Files.readAllBytes(tone.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        });
        server.start();
    }

    /** The folder's audio files, by name. */
    public List<File> tones() {
        List<File> tones = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().matches(".+\\.(mp3|ogg|wav|m4a)")) {
                    tones.add(file);
                }
            }
        }
        tones.sort(null);
        return tones;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public String listUrl() {
        return url(LIST_PATH);
    }

    public String toneUrl(File tone) {
        return url("/tones/" + tone.getName());
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
