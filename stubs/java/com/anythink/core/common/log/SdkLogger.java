// Stand-in for the AnyThink ad SDK's logger: writes to android.util.Log.
package com.anythink.core.common.log;

import android.util.Log;

public class SdkLogger {
    private static final SdkLogger INSTANCE = new SdkLogger();

    public static SdkLogger getInstance() {
        return INSTANCE;
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
