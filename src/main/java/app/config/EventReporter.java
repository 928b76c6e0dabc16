/*
 * Reports attribution events and a diagnostic log, doing every network send on a newly started
 * thread. reportEvent turns an event code into a channel-specific form: a URL built from
 * callbackUrl and handed to UrlSendTask, or, for three gdt codes, a JSON action handed to
 * JsonSendTask. RateFetcher sets randomRate and then calls checkRandomRate, which leads to
 * sendNativeLog. checkLoginDay and sendPurchase work from values saved through SdkConfig
 * preferences, and report event 6 and event 2.
 */
package app.config;

import android.app.Activity;
import android.util.Log;

import com.cyvavel.tlsdk.TLSDK;
import com.anythink.core.api.ATSDK;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds shared reporting state as static fields that several threads read and write, mostly with
 * no locking. randomRate must be set before checkRandomRate first runs, and userInfo must be non-null
 * before sendNativeLog or a gdt event runs.
 */
public class EventReporter {
    public static Activity currentActivity;

    public static int state = 1;

    /**
     * Empty until sendPurchase has run once; any non-empty value makes sendPurchase return at
     * once. sendPurchase checks only this in-memory flag, not the purchaseKey preference.
     */
    public static String purchaseSent = "";

    /**
     * Attribution data read by key through getJsonString. sendNativeLog calls length() on it
     * directly, while the gdt branch of reportEvent goes only through getJsonString, which turns a
     * null object into empty strings.
     */
    public static JSONObject userInfo;

    /**
     * Factor applied to randomRate; at the default 1.0 the threshold is the fetched rate itself.
     */
    public static Float baseRate = 1.0F;

    /**
     * Last event code after channel remapping, written by reportEvent and shared by all callers.
     */
    public static int eventType;

    public static String localRandom = "";

    //本地生成的随机数
    public static String oneRandom = "";

    /**
     * Math.random() draws from [0, 1), so a threshold of 1.0 or more always hits and one of 0 or
     * less never does.
     */
    public static double randomThreshold;

    /**
     * Null until RateFetcher stores a rate. RateFetcher uses 1.0 whenever it can't read a rate
     * from the reply.
     */
    public static Float randomRate = null;

    //随机是否命中
    public static boolean gotoRandom = false;

    //远程获取的比率
    public static String rateRandom = "";

    /**
     * The threshold as text, saved under rateKey and logged as local_Rate.
     */
    public static String rate = "";

    /**
     * Counts checkRandomRate calls; nothing in this class resets it.
     */
    public static int runCount;

    /**
     * reportEvent does nothing while this is empty. Codes are appended as "&event_type=N", so the
     * value needs to contain a query string already.
     */
    public static String callbackUrl = "";

    /**
     * Overwritten by every send. Each UrlSendTask receives the string current at its creation, so
     * a later overwrite doesn't change a send that has already started.
     */
    public static String sendUrl = "";

    /**
     * When non-empty, applyChannel tags the ad SDK with it, and RateFetcher looks for an entry
     * with this id before any other.
     */
    public static String channelName = "";

    /**
     * Second choice of id in RateFetcher, tried when no entry matches channelName.
     */
    public static String fallbackRateId = "";

    public static String userAgent = "";

    /**
     * Draws once per process, on exactly the second call. Every other call only increments
     * runCount. The two calls can come from different threads; the method is synchronized so
     * that runCount++ can't skip the value 2. Example: baseRate 1.0 and randomRate 0.3 give a
     * threshold of 0.3, so a draw of 0.25 is a hit and a draw of 0.31 is a miss.
     */
    public static synchronized void checkRandomRate() {
        runCount++;
        if (runCount == 2) {
            randomThreshold = baseRate * randomRate;
            rate = randomThreshold + "";
            SdkConfig.putPref("rateKey", rate);

            double draw = Math.random();
            oneRandom = draw + "";
            SdkConfig.putPref("oneRandomKey", oneRandom);

            if (draw < randomThreshold) {
                Log.e("ShieldAndLog", "random success: " + baseRate + " randomRate: " + randomRate);
                gotoRandom = true;
                SdkConfig.putPref("goToRandomKey", "1");
            } else {
                Log.e("ShieldAndLog", "random fail: " + baseRate + " randomRate: " + randomRate);
            }
            EventReporter.sendNativeLog(false);
        }
    }

    /**
     * Returns without sending when callbackUrl is empty or the code is 25. Codes are remapped per
     * promotion channel: aiqiyi turns 6 into 3, kuaishou shifts 0, 1 and 6 to 1, 2 and 7, and gdt
     * turns 0, 1 and 6 into action names that select the JSON post. Any other channel, or any
     * other gdt code, keeps its number and goes out through the URL.
     */
    public static void reportEvent(int eventTypeInit) {
        if ("".equals(callbackUrl)) {
            Log.e("ShieldAndLog", "callback_url is empty.");
            return;
        }
        if (eventTypeInit == 25) {
            return;
        }
        eventType = eventTypeInit;
        String promotionChannelId = TLSDK.getPromotionChannelId();
        String queryPromotionChannelId = "";

        switch (promotionChannelId) {
            case "aiqiyi":
                if (eventType == 6) {
                    eventType = 3;
                }
                break;
            case "kuaishou":
                if (eventType == 0) {
                    eventType = 1;
                } else if (eventType == 1) {
                    eventType = 2;
                } else if (eventType == 6) {
                    eventType = 7;
                }
                break;
            case "gdt":
                if (eventType == 0) {
                    queryPromotionChannelId = "ACTIVATE_APP";
                } else if (eventType == 1) {
                    queryPromotionChannelId = "REGISTER";
                } else if (eventType == 6) {
                    queryPromotionChannelId = "ONE_DAY_LEAVE";
                }
                break;
        }

        // An empty action name selects the URL path; for example, gdt with code 2 lands here and
        // sends event_type=2.
        if ("".equals(queryPromotionChannelId)) {
            // Example: a base URL plus event 6 on kuaishou gives "...&event_type=7".
            EventReporter.sendUrl = callbackUrl + "&event_type=" + eventType;
            new Thread(new UrlSendTask(sendUrl)).start();
        } else {
            JSONObject dataJson = new JSONObject();
            try {
                JSONObject actionsObj = new JSONObject();
                // Epoch milliseconds divided by 1000 with truncation, so 1234567 ms becomes 1234
                // s.
                actionsObj.put("action_time", new Date().getTime() / 1000L);
                JSONObject userIdObj = new JSONObject();
                // A null userInfo or a missing imei_md5 key gives an empty hash here, because
                // getJsonString catches the error.
                userIdObj.put("hash_imei", SdkConfig.getJsonString(EventReporter.userInfo, "imei_md5"));
                userIdObj.put("hash_idfa", "");
                userIdObj.put("hash_android_id", "");
                userIdObj.put("wechat_openid", "");
                userIdObj.put("wechat_app_id", "");
                // Sends an empty string when the SDK returns a null or empty oaid.
                userIdObj.put("oaid", TLSDK.getOaid() != null && TLSDK.getOaid().length() > 0 ? TLSDK.getOaid() : "");
                actionsObj.put("user_id", userIdObj);
                actionsObj.put("action_type", queryPromotionChannelId);
                JSONArray actionsArr = new JSONArray();
                actionsArr.put(actionsObj);
                dataJson.put("actions", actionsArr);
            } catch (JSONException e) {
                Log.e("ShieldAndLog", "doGdtSendPost error.");
                return;
            }
            new Thread(new JsonSendTask(dataJson)).start();
        }
    }

    /**
     * Tags the ad SDK channel with a _new or _old suffix according to TLSDK.isFirstLogin; for
     * example, channel "c1" on a first login becomes "c1_new". Does nothing while channelName is
     * empty.
     */
    public static void applyChannel() {
        if (!"".equals(channelName)) {
            if (TLSDK.isFirstLogin) {
                ATSDK.setChannel(channelName + "_new");
            } else {
                ATSDK.setChannel(channelName + "_old");
            }
        }
    }

    /**
     * The payload is built inside the new thread, so it reflects the static fields as they are
     * when the thread runs, not when this method is called. A JSON error ends the thread without
     * sending.
     */
    public static void sendNativeLog(boolean isCache) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject logdata = new JSONObject();
                try {
                    logdata.put("code", TLSDK.getCode());
                    logdata.put("ua", EventReporter.userAgent);
                    logdata.put("event", "native");
                    logdata.put("oaid", TLSDK.getOaid());
                    logdata.put("gameId", SdkConfig.projectName);
                    logdata.put("version", TLSDK.versionName);
                    logdata.put("isCache", isCache ? "1" : "0");
                    logdata.put("isNewUser", TLSDK.getIsNewUser() ? "1" : "0");
                    logdata.put("configChanel", TLSDK.getConfigChanel());
                    logdata.put("local_Random", EventReporter.localRandom);
                    logdata.put("local_RateRandom", EventReporter.rateRandom);
                    // Put as a JSON boolean, unlike the "1"/"0" strings used for isCache and
                    // isNewUser.
                    logdata.put("local_GotoRandom", EventReporter.gotoRandom);
                    logdata.put("local_Rate", EventReporter.rate);
                    logdata.put("local_OneRandom", EventReporter.oneRandom);
                    logdata.put("promotion_channel_id", TLSDK.getPromotionChannelId());
                    // User fields are added only when userInfo holds at least one key.
                    if (EventReporter.userInfo.length() > 0) {
                        logdata.put("account_id", SdkConfig.getJsonString(EventReporter.userInfo, "account_id"));
                        logdata.put("ad_id", SdkConfig.getJsonString(EventReporter.userInfo, "ad_id"));
                        logdata.put("callback_url", SdkConfig.getJsonString(EventReporter.userInfo, "callback_url"));
                        logdata.put("campaign_id", SdkConfig.getJsonString(EventReporter.userInfo, "campaign_id"));
                        logdata.put("convert_id", SdkConfig.getJsonString(EventReporter.userInfo, "convert_id"));
                        logdata.put("ctype", SdkConfig.getJsonString(EventReporter.userInfo, "ctype"));
                        logdata.put("geo", SdkConfig.getJsonString(EventReporter.userInfo, "geo"));
                        logdata.put("random", SdkConfig.getJsonString(EventReporter.userInfo, "random"));
                        logdata.put("os_code", SdkConfig.getJsonString(EventReporter.userInfo, "os_code"));
                        logdata.put("remote_ua", SdkConfig.getJsonString(EventReporter.userInfo, "ua"));
                        logdata.put("imei_md5", SdkConfig.getJsonString(EventReporter.userInfo, "imei_md5"));
                        logdata.put("ip", SdkConfig.getJsonString(EventReporter.userInfo, "ip"));
                        logdata.put("androidid_lower_md5", SdkConfig.getJsonString(EventReporter.userInfo, "androidid_lower_md5"));
                    }
                } catch (JSONException e) {
                    Log.e("ShieldAndLog", "sendToBp error.");
                    return;
                }

                int tryTime = 0;
                String logUrl = "https://report.sample-portal.example/log-native/native";
                String result = null;
                // 只有返回空结果时计入重试次数，异常时直接重试
                while (tryTime <= 2) {
                    try {
                        Log.i("ShieldAndLog", "tryTime sendToBp: " + tryTime);
                        result = HttpClient.postJson(logUrl, logdata.toString());
                        if (result == null) {
                            Log.i("ShieldAndLog", "sendToBp result = null.");
                            tryTime++;
                            // tryTime starts at 0 and the loop runs while it is at most 2, so
                            // three null replies end the loop. Each null reply is followed by a 3
                            // s pause.
                            Thread.sleep(3000);
                            continue;
                        }
                        // Any non-null reply counts as delivered, whatever its content.
                        return;
                    } catch (Exception e) {
                        Log.e("ShieldAndLog", "sendToBp err.");
                    }
                }
            }
        }).start();
    }

    /**
     * Reports event 6 when today, in the device's default time zone, is exactly the calendar day
     * after the saved login. The value under loginKey must be epoch milliseconds as decimal text;
     * a non-numeric value makes parseLong throw. Nothing happens when the key is absent.
     */
    public static void checkLoginDay() {
        String loginKey = SdkConfig.getPref("loginKey");
        if ("".equals(loginKey)) {
            return;
        }
        long loginTime = Long.parseLong(loginKey);
        Calendar todayCalendar = Calendar.getInstance();
        int localDay = todayCalendar.get(Calendar.DATE);
        int localMonth = todayCalendar.get(Calendar.MONTH);
        int localYear = todayCalendar.get(Calendar.YEAR);
        // The same Calendar is reused: today's fields were read first, and only then is it moved
        // to the login time.
        todayCalendar.setTimeInMillis(loginTime);
        // add() rolls over months and years; for example, a login on the last day of a month
        // yields the 1st of the next month. This is why all three fields are compared.
        todayCalendar.add(Calendar.DATE, 1);
        int calendarDay = todayCalendar.get(Calendar.DATE);
        int calendarMonth = todayCalendar.get(Calendar.MONTH);
        int calendarYear = todayCalendar.get(Calendar.YEAR);
        boolean todaySame = localYear == calendarYear && localMonth == calendarMonth && localDay == calendarDay;

        if (todaySame) {
            EventReporter.reportEvent(6);
        }
    }

    /**
     * Sends event 2 once, to the URL saved under callbackUrlKey rather than to the callbackUrl
     * field. Returns early when that preference is empty or purchaseSent is set.
     */
    public static void sendPurchase() {
        String callbackUrlKey = SdkConfig.getPref("callbackUrlKey");
        if ("".equals(callbackUrlKey) || !"".equals(purchaseSent)) {
            return;
        }
        int sendEventType = 2;

        if ("".equals(callbackUrlKey)) {
            Log.e("ShieldAndLog", "callbackUrl is empty.");
        } else {
            Log.i("ShieldAndLog", "sendEventType:" + sendEventType);
            EventReporter.sendUrl = callbackUrlKey + "&event_type=" + sendEventType;
            Log.i("ShieldAndLog", "sendUrl:" + sendUrl);
            new Thread(new UrlSendTask(sendUrl)).start();
        }
        // Marked as sent as soon as the thread is started, before the result of the send is known,
        // so this method never repeats a failed send.
        purchaseSent = "1";
        SdkConfig.putPref("purchaseKey", "1");
    }
}
