/*
 * Wraps HttpURLConnection for JSON GETs and POSTs and for reading a stream as UTF-8 text. Every
 * request opens its connection through open, which sets 5 second connect and read timeouts. Bodies
 * are read through read, which also closes the stream. Errors are logged under the HttpClient tag,
 * not thrown.
 */
package app.config;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small HTTP helpers for the SDK's requests. Each returns null on any failure.
 */
public final class HttpClient {
    private static final int TRIES = 3;

    /**
     * GETs a JSON object. With retry, a failed attempt is repeated up to TRIES times in all.
     */
    public static JSONObject getJson(String url, boolean retry) {
        // The attempt count is 1 without retry and TRIES with it. For example, two failed attempts
        // followed by an HTTP 200 return the object on the third.
        for (int tryTime = 0; tryTime < (retry ? TRIES : 1); tryTime++) {
            try {
                HttpURLConnection conn = open(url);
                // Only 200 counts as success here; any other code, even another 2xx, is logged and
                // the loop tries again.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // A body that isn't a JSON object throws JSONException, which is caught and
                    // retried like a network error.
                    return new JSONObject(read(conn.getInputStream()));
                }
                Log.e("HttpClient", "getJson " + url + ": " + conn.getResponseCode());
            } catch (IOException | JSONException e) {
                Log.e("HttpClient", "getJson " + url + ": " + e);
            }
        }
        return null;
    }

    /**
     * POSTs a JSON body and returns the response text.
     */
    public static String postJson(String url, String body) {
        try {
            HttpURLConnection conn = open(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Closing the output stream completes the body before getResponseCode waits for the
            // answer.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any 2xx passes, for example 201 or 204, unlike getJson, which accepts only 200.
            if (conn.getResponseCode() / 100 == 2) {
                return read(conn.getInputStream());
            }
            Log.e("HttpClient", "postJson " + url + ": " + conn.getResponseCode());
        } catch (IOException e) {
            Log.e("HttpClient", "postJson " + url + ": " + e);
        }
        return null;
    }

    /**
     * Reads a JSON array from the stream; null when it can't be read or isn't an array.
     */
    public static JSONArray readJsonArray(InputStream in) {
        try {
            return new JSONArray(read(in));
        } catch (IOException | JSONException e) {
            Log.e("HttpClient", "readJsonArray: " + e);
            return null;
        }
    }

    /**
     * Package-visible so UrlSendTask can send a bare GET through it. No request goes out until a
     * call such as getResponseCode.
     */
    static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        return conn;
    }

    private static String read(InputStream in) throws IOException {
        // try-with-resources closes the caller's stream even when reading throws.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decodes the whole body as UTF-8, whatever charset the server names.
            return out.toString("UTF-8");
        }
    }
}
