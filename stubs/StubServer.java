// Stand-in for the outside services (tool feed and downloads, enterprise offer, sign-in, statistics); run from the project root: java stubs/StubServer.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.*;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static final Path DIR = Path.of("stubs");

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Properties conf = load(DIR.resolve("server.properties"));
        int port = Integer.parseInt(conf.getProperty("port", "8765"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex, conf);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, null, null);
            } finally {
                ex.close();
            }
        });
        server.start();
        System.out.println("Stub server on http://localhost:" + port);
    }

    static void handle(HttpExchange ex, Properties conf) throws Exception {
        String path = ex.getRequestURI().getPath();
        boolean get = ex.getRequestMethod().equals("GET"), post = ex.getRequestMethod().equals("POST");
        String[] parts = path.split("/");
        if (get && path.equals("/feed.xml")) {
            send(ex, 200, "application/xml", feed(ex).getBytes(UTF_8));
        } else if (get && parts.length == 4 && parts[1].equals("download") && parts[3].endsWith(".zip")) {
            byte[] zip = tools().contains(parts[2]) ? zip(parts[2], parts[3].substring(0, parts[3].length() - 4)) : null;
            if (zip == null) send(ex, 404, null, null);
            else send(ex, 200, "application/zip", zip);
        } else if (get && path.equals("/enterprise/offer.xml")) {
            Path file = DIR.resolve("enterprise.properties");
            if (!Files.exists(file)) { send(ex, 404, null, null); return; }
            Properties p = load(file);
            String xml = "<offer" + attr("companyName", p.getProperty("companyName", "")) + attr("url", abs(ex, p.getProperty("url", ""))) + "/>\n";
            send(ex, 200, "application/xml", xml.getBytes(UTF_8));
        } else if (post && path.equals("/auth/login")) {
            Properties a = load(DIR.resolve("accounts.properties"));
            String login = form(new String(ex.getRequestBody().readAllBytes(), UTF_8)).getOrDefault("login", "");
            boolean known = !login.isEmpty() && (login.equals(a.getProperty("login")) || login.equals(a.getProperty("email")));
            if (Boolean.parseBoolean(a.getProperty("refuse", "false")) || !known) { send(ex, 403, null, null); return; }
            String body = "id=" + a.getProperty("id", "") + "\nname=" + a.getProperty("name", "") + "\nemail=" + a.getProperty("email", "") + "\n";
            send(ex, 200, "text/plain", body.getBytes(UTF_8));
        } else if (post && path.equals("/statistics")) {
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            Path log = Path.of(conf.getProperty("statisticsLog", "stubs/data/statistics.log"));
            Files.createDirectories(log.toAbsolutePath().getParent());
            StringBuilder lines = new StringBuilder();
            body.lines().filter(l -> !l.isBlank()).forEach(l -> lines.append(l).append('\n'));
            Files.writeString(log, lines, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            send(ex, 204, null, null);
        } else if (get && parts.length == 3 && parts[1].equals("services")
                && Arrays.asList(list(feedProps(), "services")).contains(parts[2])) {
            String name = esc(feedProps().getProperty("service." + parts[2] + ".name", parts[2]));
            String html = "<!DOCTYPE html><html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>\n";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
        } else {
            send(ex, 404, null, null);
        }
    }

    static String feed(HttpExchange ex) throws Exception {
        Properties f = feedProps();
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed>\n");
        for (String id : tools()) {
            Properties t = load(DIR.resolve("tools").resolve(id).resolve("tool.properties"));
            x.append("  <tool").append(attr("id", id));
            for (String k : new String[]{"name", "type", "description", "homepage"}) x.append(attr(k, t.getProperty(k, "")));
            x.append(attr("icon", icon(t.getProperty("color", "888888"))));
            x.append(attr("licenseAgreement", t.getProperty("licenseAgreement", ""))).append(">\n");
            for (String b : list(t, "builds")) {
                byte[] zip = zip(id, b);
                String sha = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(zip));
                x.append("    <build").append(attr("version", t.getProperty("build." + b + ".version", "")))
                        .append(attr("build", b)).append(attr("channel", t.getProperty("build." + b + ".channel", "release")))
                        .append(attr("size", String.valueOf(zip.length))).append(attr("sha256", sha))
                        .append(attr("url", "/download/" + id + "/" + b + ".zip"))
                        .append(attr("date", t.getProperty("build." + b + ".date", ""))).append("/>\n");
            }
            x.append("  </tool>\n");
        }
        x.append("  <self").append(attr("name", f.getProperty("self.name", ""))).append(attr("version", f.getProperty("self.version", "")))
                .append(attr("build", f.getProperty("self.build", ""))).append(">\n");
        String[] levels = list(f, "levels");
        for (int i = 0; i < levels.length; i++)
            x.append("    <level").append(attr("name", levels[i])).append(attr("description", f.getProperty("level." + levels[i] + ".description", "")))
                    .append(attr("order", String.valueOf(i))).append("/>\n");
        x.append("  </self>\n");
        for (String s : list(f, "services"))
            x.append("  <service").append(attr("id", s)).append(attr("name", f.getProperty("service." + s + ".name", s)))
                    .append(attr("description", f.getProperty("service." + s + ".description", ""))).append(attr("url", abs(ex, "/services/" + s))).append("/>\n");
        for (String p : list(f, "propose")) x.append("  <propose").append(attr("tool", p)).append("/>\n");
        return x.append("</feed>\n").toString();
    }

    static byte[] zip(String id, String build) throws IOException {
        Path dir = DIR.resolve("tools").resolve(id);
        Properties t = load(dir.resolve("tool.properties"));
        if (!Arrays.asList(list(t, "builds")).contains(build)) return null;
        String date = t.getProperty("build." + build + ".date", "");
        long time = (date.isEmpty() ? LocalDate.of(2026, 1, 1) : LocalDate.parse(date)).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out); Stream<Path> files = Files.walk(dir)) {
            for (Path p : files.filter(Files::isRegularFile).sorted().toList()) {
                String name = dir.relativize(p).toString().replace(File.separatorChar, '/');
                if (!name.equals("tool.properties")) put(z, name, time, Files.readAllBytes(p));
            }
            put(z, "build.txt", time, ("version=" + t.getProperty("build." + build + ".version", "") + "\nbuild=" + build + "\n").getBytes(UTF_8));
        }
        return out.toByteArray();
    }

    static void put(ZipOutputStream z, String name, long time, byte[] data) throws IOException {
        ZipEntry e = new ZipEntry(name);
        e.setTime(time);
        z.putNextEntry(e);
        z.write(data);
        z.closeEntry();
    }

    static String icon(String hex) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        var g = img.createGraphics();
        g.setColor(new Color(Integer.parseInt(hex, 16)));
        g.fillRect(0, 0, 16, 16);
        g.dispose();
        var out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }

    static Properties feedProps() throws IOException {
        return load(DIR.resolve("feed.properties"));
    }

    static List<String> tools() throws IOException {
        return Arrays.asList(list(feedProps(), "tools"));
    }

    static String[] list(Properties p, String key) {
        return Arrays.stream(p.getProperty(key, "").split(",")).map(String::trim).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    static String abs(HttpExchange ex, String url) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return url.startsWith("/") && host != null ? "http://" + host + url : url;
    }

    static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8).trim());
        }
        return m;
    }

    static String attr(String name, String value) {
        return " " + name + "=\"" + esc(value) + "\"";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;")
                .replace("\n", "&#10;").replace("\r", "&#13;").replace("\t", "&#9;");
    }

    static Properties load(Path file) throws IOException {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(file, UTF_8)) {
            p.load(r);
        }
        return p;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) ex.getResponseBody().write(body);
    }
}
