// Stand-in for the AnyThink ad SDK's logger: writes to android.util.Log.
package com.anythink.core.common.log;

import android.util.Log;

public class SdkLogger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
