/*
 * Fetches a URL's body into memory with a plain HttpURLConnection GET, using 15-second connect and
 * read timeouts. A status other than 200, or any exception, is logged through AppLog.warn and
 * turns into null, so callers only need a null check.
 */
package com.torreza.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {

    public HttpDownloader() {
    }

    /**
     * HTTP GET of url. The body on status 200, otherwise (or on any error) null.
     */
    public byte[] download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                AppLog.warn("download failed " + connection.getResponseCode() + " " + url);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4 KB chunks until read returns -1 at end of stream; for example, a 10,000-byte
            // body takes reads of 4096, 4096 and 1808 bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            AppLog.warn("download failed " + e + " " + url);
            return null;
        } finally {
            // The finally block runs on every path, including both null returns, so the connection
            // is released even after a failed status or an exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
