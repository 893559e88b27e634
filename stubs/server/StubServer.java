/*
 * Stand-in for the app's server, which cannot be had here: a small working replacement on the
 * JDK alone. It listens on one address at ports 80 and 8080 and serves, from the data files beside
 * it, init.do, the init data, the charts, an HTML search, MP3 files and cover images.
 *
 * Start: java stubs/server/StubServer.java 127.0.0.1 [data folder, default stubs/server]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StubServer {
    public static final int PAGE_SIZE = 10;

    public final String host;
    public final List<String[]> songs = new ArrayList<>();
    public final List<HttpServer> servers = new ArrayList<>();
    /** What init.do answers, from settings.properties. */
    public volatile String initAnswer;
    /** The init data, with this server's address in place of ${host}. */
    public volatile String appData;
    /** Pause before each answer and between 1 KiB pieces of an MP3, so that loading takes a while. */
    public volatile int throttleMillis;

    public StubServer(String address, Path dir) throws IOException {
        host = "http://" + address;
        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream(dir.resolve("settings.properties").toFile())) {
            settings.load(in);
        }
        initAnswer = settings.getProperty("init", "true");
        appData = new String(Files.readAllBytes(dir.resolve("data.json")), StandardCharsets.UTF_8).replace("${host}", host);
        for (String line : Files.readAllLines(dir.resolve("catalogue.tsv"), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                songs.add(line.split("\t"));
            }
        }
        for (int port : new int[] {80, 8080}) {
            HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
            server.createContext("/", this::handle);
            servers.add(server);
        }
    }

    public static void main(String[] args) throws IOException {
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/server");
        StubServer server = new StubServer(args.length > 0 ? args[0] : "127.0.0.1", dir);
        server.start();
        System.out.println("Serving " + server.host + " (ports 80 and 8080) from " + dir);
    }

    public void start() {
        for (HttpServer server : servers) {
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            server.start();
        }
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            pause();
            if (path.equals("/init.do")) {
                send(exchange, 200, "text/plain", initAnswer.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/examplemusic/data")) {
                send(exchange, 200, "application/json", appData.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/charts/")) {
                String chart = chart(path.substring("/charts/".length()));
                send(exchange, chart == null ? 404 : 200, "application/json",
                        (chart == null ? "[]" : chart).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/search")) {
                send(exchange, 200, "text/html", search(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/music/\\d+\\.mp3") && song(path) != null) {
                sendMp3(exchange);
            } else if (path.matches("/cover/\\d+\\.png") && song(path) != null) {
                send(exchange, 200, "image/png", cover(Integer.parseInt(song(path)[0])));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            exchange.close();
        }
    }

    public String[] song(String path) {
        String id = path.replaceAll("\\D*(\\d+)\\..*", "$1");
        for (String[] song : songs) {
            if (song[0].equals(id)) {
                return song;
            }
        }
        return null;
    }

    /** The chart's songs in rank order as a JSON array, or null for an unknown chart. */
    public String chart(String name) {
        List<String[]> ranked = new ArrayList<>();
        List<Integer> ranks = new ArrayList<>();
        for (String[] song : songs) {
            for (String entry : song[3].split(",")) {
                String[] parts = entry.split(":");
                if (parts[0].equals(name)) {
                    ranked.add(song);
                    ranks.add(Integer.parseInt(parts[1]));
                }
            }
        }
        if (ranked.isEmpty()) {
            return null;
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            order.add(i);
        }
        order.sort(Comparator.comparing(ranks::get));
        StringBuilder json = new StringBuilder("[");
        for (int i : order) {
            String[] song = ranked.get(i);
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"singer\":\"").append(jsonText(song[2]))
                    .append("\",\"songName\":\"").append(jsonText(song[1]))
                    .append("\",\"img\":\"").append(host).append("/cover/").append(song[0]).append(".png\"}");
        }
        return json.append("]").toString();
    }

    /** An HTML page of the songs whose title or artist holds q, ten a page, page N from 0. */
    public String search(String rawQuery) {
        String q = "";
        int page = 0;
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
            if (kv[0].equals("q")) {
                q = value.toLowerCase(Locale.ROOT);
            } else if (kv[0].equals("page")) {
                page = Integer.parseInt(value);
            }
        }
        List<String[]> found = new ArrayList<>();
        for (String[] song : songs) {
            if (song[1].toLowerCase(Locale.ROOT).contains(q) || song[2].toLowerCase(Locale.ROOT).contains(q)) {
                found.add(song);
            }
        }
        StringBuilder html = new StringBuilder("<html><body><ul>\n");
        for (int i = page * PAGE_SIZE; i < Math.min(found.size(), (page + 1) * PAGE_SIZE); i++) {
            String[] song = found.get(i);
            html.append("<li class=\"song\"><img src=\"/cover/").append(song[0]).append(".png\">")
                    .append("<span class=\"title\">").append(htmlText(song[1])).append("</span>")
                    .append("<span class=\"artist\">").append(htmlText(song[2])).append("</span>")
                    .append("<a class=\"down\" href=\"/music/").append(song[0]).append(".mp3\">Download</a></li>\n");
        }
        return html.append("</ul></body></html>\n").toString();
    }

    /** About a second of silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, 417 bytes each). */
    public static byte[] mp3() {
        byte[] data = new byte[40 * 417];
        for (int frame = 0; frame < 40; frame++) {
            data[frame * 417] = (byte) 0xFF;
            data[frame * 417 + 1] = (byte) 0xFB;
            data[frame * 417 + 2] = (byte) 0x90;
            data[frame * 417 + 3] = (byte) 0xC4;
        }
        return data;
    }

    /** The whole MP3 with 200, or with Range: bytes=A-B or bytes=A- that slice with 206. */
    public void sendMp3(HttpExchange exchange) throws IOException {
        byte[] data = mp3();
        int start = 0;
        int end = data.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher bytes = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range.trim());
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (bytes.matches()) {
            start = Integer.parseInt(bytes.group(1));
            if (!bytes.group(2).isEmpty()) {
                end = Math.min(end, Integer.parseInt(bytes.group(2)));
            }
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            exchange.sendResponseHeaders(206, end - start + 1);
        } else {
            exchange.sendResponseHeaders(200, data.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            for (int offset = start; offset <= end; offset += 1024) {
                out.write(data, offset, Math.min(1024, end + 1 - offset));
                out.flush();
                pause();
            }
        }
    }

    public void pause() throws IOException {
        try {
            Thread.sleep(throttleMillis);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** A 64 px square placeholder in a colour of the song's own. */
    public static byte[] cover(int id) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id * 37 % 360) / 360f, 0.6f, 0.8f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static String htmlText(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static String jsonText(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
