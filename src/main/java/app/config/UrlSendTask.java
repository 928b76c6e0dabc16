/*
 * Asks the URL's connection for its response code, which sends a GET and waits for the status. The
 * body is never read, and the status or the error is only logged.
 */
package app.config;

import android.util.Log;

import java.io.IOException;

/**
 * Sends an attribution event by GETting its URL.
 */
public final class UrlSendTask implements Runnable {
    private final String url;

    public UrlSendTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        try {
            Log.i("ShieldAndLog", "send " + url + ": " + HttpClient.open(url).getResponseCode());
        } catch (IOException e) {
            Log.e("ShieldAndLog", "send " + url + " err: " + e);
        }
    }
}
