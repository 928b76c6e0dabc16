// Stand-in for React Native's application context (its JS engine can't run here): the script's event
// emitter logs each event it is given.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactApplicationContext extends ContextWrapper {
    public ReactApplicationContext(Context context) {
        super(context);
    }

    /**
     * Ignores moduleInterface, unlike React Native's JavaScript module proxy.
     */
    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> moduleInterface) {
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
                (eventName, data) -> Log.i("ReactNativeJS", "emit " + eventName + ": " + data);
        return (T) emitter;
    }
}
