package app.config;

import android.util.Log;

import org.json.JSONObject;

/**
 * Sends an attribution event by POSTing its JSON to EventReporter.callbackUrl.
 */
public final class JsonSendTask implements Runnable {
    private final JSONObject json;

    public JsonSendTask(JSONObject json) {
        this.json = json;
    }

    @Override
    public void run() {
        String result = HttpClient.postJson(EventReporter.callbackUrl, json.toString());
        Log.i("ShieldAndLog", "doGdtSendPost result: " + result);
    }
}
