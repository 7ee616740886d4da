/*
 * Builds HTTP connections for the network layer and classifies response codes. createConnection
 * assembles the URL with encoded query pairs, then sets the method, the conditional header, the
 * extra headers and the content type. When a body is given it writes it last, and it returns the
 * connection for the caller to read the response.
 */
package pl.evdedex.szpilki.smartfon.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

/**
 * Builds HTTP connections.
 */
@Singleton
public class HttpUtils {

    @Inject
    public HttpUtils() {
    }

    /**
     * Opens a connection to the url with the query parameters appended; the headers and content
     * type are set, and the body, when given, is written. ifModifiedSince 0 sends no such header.
     */
    public HttpURLConnection createConnection(String url, List<NameValuePair> queryParams, String body, List<Header> headers,
                                              String contentType, String method, long ifModifiedSince) throws IOException {
        StringBuilder fullUrl = new StringBuilder(url);
        if (queryParams != null && !queryParams.isEmpty()) {
            // The separator depends on whether the url already has a query: url "feed?a=1" with
            // the pair (b, "x y") becomes "feed?a=1&b=x+y". Every later pair uses '&'.
            char separator = url.indexOf('?') < 0 ? '?' : '&';
            for (NameValuePair pair : queryParams) {
                fullUrl.append(separator).append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
                separator = '&';
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl.toString()).openConnection();
        connection.setRequestMethod(method);
        connection.setIfModifiedSince(ifModifiedSince);
        if (headers != null) {
            for (Header header : headers) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }
        }
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
        }
        // The body is written after every request property because getOutputStream connects, and
        // properties cannot be set once connected.
        if (body != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        }
        return connection;
    }

    public static boolean isHttpSuccessful(int responseCode) {
        // Any 2xx counts as success, 204 included; a 304 answer to a conditional request does not.
        return responseCode >= 200 && responseCode < 300;
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        // A null name or value becomes an empty string, so the pair (a, null) is sent as "a=".
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
