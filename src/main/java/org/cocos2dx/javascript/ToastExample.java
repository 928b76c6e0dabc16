/*
 * Each method callable from JavaScript parses its JSON string and passes it to CommonSDK. A string
 * that isn't a JSON object is logged and dropped. Results flow the other way as device events,
 * each named after its method and emitted through the React context's event emitter by sendEvent.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.cyvavel.tlsdk.CommonSDK;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The React Native layer's module: it calls rnlogin and rnfinishLevel, and receives the game's
 * results as events.
 */
public class ToastExample extends ReactContextBaseJavaModule {

    public ToastExample(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // The name JavaScript uses to find this module.
        return "ToastExample";
    }

    @ReactMethod
    public void rnlogin(String json) {
        try {
            CommonSDK.rnlogin(new JSONObject(json));
        } catch (JSONException e) {
            Log.e("ToastExample", "rnlogin: " + e);
        }
    }

    @ReactMethod
    public void rnfinishLevel(String json) {
        try {
            CommonSDK.rnfinishLevel(new JSONObject(json));
        } catch (JSONException e) {
            Log.e("ToastExample", "rnfinishLevel: " + e);
        }
    }

    /**
     * Emits a string holding both level and result, for example level 3 with result 1. A failed
     * put is only logged, and the event still goes out.
     */
    public void finishLevelResult(int level, int result) {
        JSONObject data = new JSONObject();
        try {
            data.put("level", level);
            data.put("result", result);
        } catch (JSONException e) {
            Log.e("ToastExample", "finishLevelResult: " + e);
        }
        sendEvent("finishLevelResult", data.toString());
    }

    public void sendWxLoginCode(String code) {
        sendEvent("sendWxLoginCode", code);
    }

    public void moneyScale() {
        // moneyScale and clickMoney send only the event name, with null data.
        sendEvent("moneyScale", null);
    }

    public void clickMoney() {
        sendEvent("clickMoney", null);
    }

    private void sendEvent(String eventName, Object data) {
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
    }
}
