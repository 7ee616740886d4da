package pl.evdedex.szpilki.smartfon.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the publisher's servers (the distribution server's catalogue and folio downloads,
 * and the library's banner page), on 127.0.0.1:8765. It serves a content folder: each folio is a
 * folder named by its id holding its Folio.xml, one folder per article and a folio.properties of
 * catalogue fields (title, productId, price, free); banner.html is the banner page.
 * GET /catalogue lists the folios found there, GET /folios/{id}/Folio.xml is the folio's manifest
 * and GET /folios/{id}/{articleId}.zip the article's folder, zipped on the fly. Other stand-ins add
 * their endpoints through addHandler.
 */
public class PublisherServer {

    public static final int PORT = 8765;

    private final File _content;
    private final HttpServer _server;
    private final ExecutorService _executor = Executors.newCachedThreadPool();

    public PublisherServer(File content) throws IOException {
        _content = content;
        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        _server.setExecutor(_executor);
        addHandler("/catalogue", this::sendCatalogue);
        addHandler("/folios/", this::sendFolioFile);
        addHandler("/banner", exchange -> sendFile(exchange, new File(_content, "banner.html"), "text/html"));
        new EntitlementEndpoints(content).addTo(this);
    }

    public void addHandler(String path, HttpHandler handler) {
        _server.createContext(path, handler);
    }

    public void start() {
        _server.start();
    }

    public void stop() {
        _server.stop(0);
        _executor.shutdownNow();
    }

    private void sendCatalogue(HttpExchange exchange) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<catalogue>\n");
        File[] folders = _content.listFiles();
        Arrays.sort(folders);
        for (File folder : folders) {
            File fields = new File(folder, "folio.properties");
            if (fields.isFile()) {
                Properties properties = new Properties();
                try (Reader in = Files.newBufferedReader(fields.toPath(), StandardCharsets.UTF_8)) {
                    properties.load(in);
                }
                xml.append("  <folio id=\"").append(escape(folder.getName())).append('"');
                for (String name : new String[] { "title", "productId", "price", "free" }) {
                    xml.append(' ').append(name).append("=\"").append(escape(properties.getProperty(name, ""))).append('"');
                }
                xml.append("/>\n");
            }
        }
        send(exchange, 200, "text/xml", xml.append("</catalogue>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void sendFolioFile(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/folios/".length()).split("/");
        if (path.length != 2 || path[0].startsWith(".") || path[1].startsWith(".")) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else if (path[1].equals("Folio.xml")) {
            sendFile(exchange, new File(new File(_content, path[0]), "Folio.xml"), "text/xml");
        } else {
            File article = new File(new File(_content, path[0]), path[1].replaceFirst("\\.zip$", ""));
            if (!path[1].endsWith(".zip") || !article.isDirectory()) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            exchange.sendResponseHeaders(200, 0);
            try (ZipOutputStream zip = new ZipOutputStream(exchange.getResponseBody())) {
                zipFolder(zip, article, "");
            }
        }
    }

    private static void zipFolder(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                zipFolder(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                Files.copy(file.toPath(), zip);
                zip.closeEntry();
            }
        }
    }

    private static void sendFile(HttpExchange exchange, File file, String contentType) throws IOException {
        if (file.isFile()) {
            send(exchange, 200, contentType, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
