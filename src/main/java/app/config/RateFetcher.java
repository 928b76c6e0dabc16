/*
 * Downloads a JSON array of entries with id and rate, chooses one rate, and stores it in
 * EventReporter.randomRate and in the randomRateKey preference before calling
 * EventReporter.checkRandomRate. The order of choice is an entry matching channelName, then one
 * matching fallbackRateId, then one matching SdkConfig.gmRateId; with no match, randomRate becomes
 * 1.0. When the download yields nothing, randomRate is set to 1.0 and checkRandomRate is not
 * called.
 */
package app.config;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RateFetcher implements Runnable {
    public RateFetcher() {
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        JSONArray result = null;
        String rateUrl = "https://files.sample-studio.example/runningRateTT/runningRateNative.json";

        try {
            URL url = new URL(rateUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            // Only 2xx and 3xx statuses are read. Any other status, a timeout or an I/O error
            // leaves result null.
            if (code >= 200 && code < 400) {
                result = HttpClient.readJsonArray(conn.getInputStream());
            }
        } catch (MalformedURLException me) {
            me.printStackTrace();
        } catch (ProtocolException pe) {
            pe.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        boolean matchId = false;

        if (result == null) {
            Log.e("ShieldAndLog", "getRunningRate result = null.");
            EventReporter.randomRate = 1.0F;
            return;
        } else {
            String fallbackRate = "";
            String gmRate = "";
            int size = result.length();

            for (int index = 0; index < size; index++) {
                try {
                    JSONObject jsonObj = (JSONObject) result.get(index);
                    String id = jsonObj.getString("id");

                    // 依次按渠道id、备用id和默认id匹配比率
                    if ("".equals(EventReporter.channelName)) {
                        String fallbackId = EventReporter.fallbackRateId;
                        if ("".equals(fallbackId)) {
                            if (SdkConfig.gmRateId.equals(id)) {
                                matchId = true;
                                EventReporter.rateRandom = jsonObj.getString("rate");
                                break;
                            }
                        } else {
                            if (fallbackId.equals(id)) {
                                matchId = true;
                                EventReporter.rateRandom = jsonObj.getString("rate");
                                break;
                            }

                            if (SdkConfig.gmRateId.equals(id)) {
                                gmRate = jsonObj.getString("rate");
                            }
                        }
                    } else if (EventReporter.channelName.equals(id)) {
                        matchId = true;
                        EventReporter.rateRandom = jsonObj.getString("rate");
                        break;
                    } else {
                        if (EventReporter.fallbackRateId.equals(id)) {
                            fallbackRate = jsonObj.getString("rate");
                        }

                        if (SdkConfig.gmRateId.equals(id)) {
                            gmRate = jsonObj.getString("rate");
                        }
                    }
                } catch (JSONException e) {
                    // A malformed entry sets 1.0 and the loop moves on, so a later match can still
                    // replace that value.
                    Log.e("ShieldAndLog", "getRunningRate: " + SdkConfig.gmRateId + " result = null.");
                    EventReporter.randomRate = 1.0F;
                }
            }
            if (matchId) {
                SdkConfig.putPref("randomRateKey", EventReporter.rateRandom);
                // parseFloat throws on a non-numeric rate, which ends the task before
                // checkRandomRate runs.
                EventReporter.randomRate = Float.parseFloat(EventReporter.rateRandom);
                Log.e("ShieldAndLog", "getRunningRate: " + " randomRate = " + EventReporter.rateRandom);
            } else if (!"".equals(fallbackRate)) {
                EventReporter.rateRandom = fallbackRate;
                SdkConfig.putPref("randomRateKey", fallbackRate);
                EventReporter.randomRate = Float.parseFloat(EventReporter.rateRandom);
                Log.e("ShieldAndLog", "getRunningRate: " + SdkConfig.gmRateId + " randomRate = " + EventReporter.rateRandom);
            } else if (!"".equals(gmRate)) {
                EventReporter.rateRandom = gmRate;
                SdkConfig.putPref("randomRateKey", gmRate);
                EventReporter.randomRate = Float.parseFloat(EventReporter.rateRandom);
                Log.e("ShieldAndLog", "getRunningRate: " + SdkConfig.gmRateId + " randomRate = " + EventReporter.rateRandom);
            } else {
                EventReporter.randomRate = 1.0F;
            }
        }
        EventReporter.checkRandomRate();
    }

}
