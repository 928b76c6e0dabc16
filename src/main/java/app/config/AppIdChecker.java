/*
 * Asks a remote endpoint whether SdkConfig.appId is valid and passes the answer to the callback on
 * the thread running this task. The answer is true only when the JSON reply carries errcode "0"; a
 * null reply or any other errcode gives false.
 */
package app.config;

import android.util.Log;

import org.json.JSONObject;

public final class AppIdChecker implements Runnable {

    public final BoolCallback callback;

    public AppIdChecker(BoolCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        String checkUrl = "https://api.sample-studio.example/check-wx?" + "appId=" + SdkConfig.appId;
        boolean success = false;
        JSONObject result = HttpClient.getJson(checkUrl, false);

        if (result == null) {
            callback.onResult(false);
            Log.e("Utils", "checkAppId result = null.");
        } else {
            Log.i("Utils", "checkAppId success.");
            // A reply without errcode gives "" here, so it counts as failure.
            String errCode = SdkConfig.getJsonString(result, "errcode");
            if ("0".equals(errCode)) {
                success = true;
            }
            callback.onResult(success);
        }
    }
}
