package pl.evdedex.szpilki.smartfon.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Stand-in for the publisher's entitlement server, added to the PublisherServer under
 * /entitlement. It reads the content folder: users.properties (one line per account,
 * {@code email=password [integrator product ids...]}) and each folio's folio.properties.
 * SignInWithCredentials checks the users file and hands out a session token; Entitlements lists
 * what the token's account (its integrator products and registered receipts) or else the device
 * (by uuid) is entitled to; RegisterReceipt verifies a store receipt and keeps it, per account or
 * device, in memory. Replies are {@code <result httpResponseCode=".." errorCode="..">} with
 * {@code <authToken>} or {@code <entitlement .../>} inside. Registration error codes: 25 when the
 * token's account or the folio doesn't exist, 100 when the receipt has no purchase token, 103 when
 * the folio is not sold as the receipt's product; a receipt without an order id is a bad request
 * (HTTP 400).
 */
public class EntitlementEndpoints {

    private final File _content;
    private final Map<String, String> _sessions = new ConcurrentHashMap<String, String>();
    private final Map<String, Map<String, String>> _receipts = new HashMap<String, Map<String, String>>();

    public EntitlementEndpoints(File content) {
        _content = content;
    }

    public void addTo(PublisherServer server) {
        server.addHandler("/entitlement/SignInWithCredentials", this::signIn);
        server.addHandler("/entitlement/Entitlements", this::entitlements);
        server.addHandler("/entitlement/RegisterReceipt", this::registerReceipt);
    }

    private void signIn(HttpExchange exchange) throws IOException {
        String email;
        String password;
        try {
            Document credentials = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody());
            email = credentials.getElementsByTagName("emailAddress").item(0).getTextContent();
            password = credentials.getElementsByTagName("password").item(0).getTextContent();
        } catch (Exception e) {
            send(exchange, 400, "");
            return;
        }
        String[] account = account(email);
        if (account == null || !account[0].equals(password)) {
            send(exchange, 200, "<result httpResponseCode=\"401\" errorCode=\"InvalidCredentials\"/>");
            return;
        }
        String token = UUID.randomUUID().toString();
        _sessions.put(token, email);
        send(exchange, 200, "<result httpResponseCode=\"200\"><authToken>" + token + "</authToken></result>");
    }

    private void entitlements(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String owner = owner(query);
        if (owner == null) {
            send(exchange, 200, "<result httpResponseCode=\"200\" errorCode=\"25\"/>");
            return;
        }
        Map<String, String> entitled = new LinkedHashMap<String, String>();
        if (!owner.startsWith("device:")) {
            String[] account = account(owner);
            for (int i = 1; i < account.length; i++) {
                entitled.put(account[i], "integrator");
            }
        }
        synchronized (_receipts) {
            if (_receipts.containsKey(owner)) {
                entitled.putAll(_receipts.get(owner));
            }
        }
        StringBuilder reply = new StringBuilder("<result httpResponseCode=\"200\">");
        for (Map.Entry<String, String> entitlement : entitled.entrySet()) {
            reply.append("<entitlement productId=\"").append(entitlement.getKey()).append("\" type=\"")
                    .append(entitlement.getValue()).append("\" subscriberId=\"\" subscriberType=\"\"/>");
        }
        send(exchange, 200, reply.append("</result>").toString());
    }

    private void registerReceipt(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String productId = query.get("productId");
        String folioId = query.get("folioId");
        if (productId == null || productId.isEmpty() || query.get("orderId") == null || query.get("orderId").isEmpty()) {
            send(exchange, 400, "");
            return;
        }
        String owner = owner(query);
        Properties folio = folioId == null ? null : folio(folioId);
        int errorCode = 0;
        if (owner == null || (folioId != null && folio == null)) {
            errorCode = 25;
        } else if (query.get("purchaseToken") == null || query.get("purchaseToken").isEmpty()) {
            errorCode = 100;
        } else if (folio != null && !productId.equals(folio.getProperty("productId"))) {
            errorCode = 103;
        }
        if (errorCode != 0) {
            send(exchange, 200, "<result httpResponseCode=\"200\" errorCode=\"" + errorCode + "\"/>");
            return;
        }
        synchronized (_receipts) {
            if (!_receipts.containsKey(owner)) {
                _receipts.put(owner, new LinkedHashMap<String, String>());
            }
            _receipts.get(owner).put(productId, folioId == null ? "subscription" : "receipt");
        }
        send(exchange, 200, "<result httpResponseCode=\"200\"/>");
    }

    /**
     * The token's account, or the device when there is no token; null for a token whose account
     * is gone.
     */
    private String owner(Map<String, String> query) throws IOException {
        String token = query.get("authToken");
        if (token == null) {
            return "device:" + query.get("uuid");
        }
        String email = _sessions.get(token);
        return email != null && account(email) != null ? email : null;
    }

    /**
     * The account's password followed by its integrator product ids, or null when the users file
     * has no such account.
     */
    private String[] account(String email) throws IOException {
        Properties users = properties(new File(_content, "users.properties"));
        String account = users == null ? null : users.getProperty(email);
        return account == null ? null : account.trim().split("\\s+");
    }

    private Properties folio(String folioId) throws IOException {
        return folioId.startsWith(".") ? null : properties(new File(new File(_content, folioId), "folio.properties"));
    }

    private static Properties properties(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            properties.load(in);
        }
        return properties;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String xml) throws IOException {
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
