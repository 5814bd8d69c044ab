/*
 * Sends HTTP requests to JSON services and returns each reply body as UTF-8 text. The public
 * methods choose the method, content type and body, and all pass through send, which opens one
 * connection, writes any body, reads the whole reply with readAll and disconnects in a finally
 * block. postRequest and executeHttpGet throw on failure, while loadManySerialized and
 * uploadArticleImage log the failure and return null or false.
 */
package hr.obdedor.mobileonebaku.utils;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import hr.obdedor.mobileonebaku.global.MyLogger;

/**
 * HTTP calls to the JSON services. Each returns the reply body as text.
 */
public class ResourceHelper {

    /**
     * Used for both the connect and the read timeout, so a stalled server fails after 20 seconds
     * instead of hanging.
     */
    private static final int TIMEOUT_MS = 20000;

    /** POSTs the body as JSON (Gson; a null body is sent as "null"). */
    public static String postRequest(String url, Object body) throws Exception {
        return send(url, "POST", "application/json; charset=utf-8", new Gson().toJson(body).getBytes("UTF-8"));
    }

    public static String executeHttpGet(String url) throws Exception {
        return send(url, "GET", null, null);
    }

    /** GET that returns null on any failure. */
    public static String loadManySerialized(String url) {
        try {
            return executeHttpGet(url);
        } catch (Exception e) {
            MyLogger.Log(e);
            return null;
        }
    }

    /** POSTs the file's bytes as application/octet-stream; false, logged, when that fails. */
    public static boolean uploadArticleImage(String filePath, String url) {
        try {
            InputStream in = new FileInputStream(filePath);
            byte[] bytes;
            try {
                bytes = readAll(in);
            } finally {
                // Closes the file before the upload starts, because readAll has already copied its
                // bytes into memory.
                in.close();
            }
            send(url, "POST", "application/octet-stream", bytes);
            return true;
        } catch (Exception e) {
            MyLogger.Log(e);
            return false;
        }
    }

    private static String send(String url, String method, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                // Fixed-length mode sends body.length as Content-Length and streams the body
                // instead of buffering it in the connection.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            // For a status of 400 or above this throws, so callers get an exception rather than
            // the error body.
            InputStream in = connection.getInputStream();
            try {
                return new String(readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Reads in 8 KB chunks until end of stream; an empty stream gives an empty array.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
