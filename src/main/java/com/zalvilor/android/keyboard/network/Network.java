/*
 * Sends plain HTTP requests with HttpURLConnection and returns the reply body as a UTF-8 string.
 * Both public methods form-encode the parameter map with encode and open the connection through
 * open, which sets both timeouts. They then hand the connection to read, which drains the body and
 * disconnects. doHttpPost writes the encoded pairs as the request body with caching off, while
 * doHttpGet appends them to the URL and leaves caching to the caller.
 */
package com.zalvilor.android.keyboard.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP requests that return the reply body. A failed connection or an error status throws
 * IOException.
 */
public class Network {

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Posts the parameters form-encoded.
     */
    public static String doHttpPost(Context context, String url, Map<String, String> params) throws IOException {
        HttpURLConnection connection = open(url, false);
        connection.setRequestMethod("POST");
        // Must be set before getOutputStream so the connection sends a request body.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        try {
            out.write(encode(params).getBytes("UTF-8"));
        } finally {
            // The body stream is closed even when writing throws.
            out.close();
        }
        return read(connection);
    }

    /**
     * Sends the parameters in the query string; useCaches lets the reply come from the HTTP cache.
     */
    public static String doHttpGet(Context context, String url, Map<String, String> params, boolean useCaches) throws IOException {
        String query = encode(params);
        if (!query.isEmpty()) {
            // Joins with & when the URL already has a query, e.g. base?x=1 plus a=b gives
            // base?x=1&a=b; an empty map leaves the URL untouched, with no trailing ?.
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        return read(open(url, useCaches));
    }

    private static HttpURLConnection open(String url, boolean useCaches) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setUseCaches(useCaches);
        return connection;
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A separator goes before every pair but the first: one pair gives k=v, two give
            // k1=v1&k2=v2, in the map's iteration order.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try {
            // For an error status getInputStream throws IOException, so the caller gets the
            // failure and not the error body.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Disconnect runs whether reading succeeds or throws.
            connection.disconnect();
        }
    }
}
