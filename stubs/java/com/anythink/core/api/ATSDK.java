// Stand-in for the TopOn (AnyThink) ad SDK's entry point: keeps the channel and the app it was started for.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    public static String channel = "";

    public static void setChannel(String channel) {
        ATSDK.channel = channel;
        Log.i("ATSDK", "channel: " + channel);
    }

    public static void init(Context context, String appId, String appKey) {
        Log.i("ATSDK", "init appId: " + appId + " channel: " + channel);
    }
}
