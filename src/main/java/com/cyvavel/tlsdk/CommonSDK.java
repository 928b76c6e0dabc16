/*
 * Static bridge between a Cocos2d-x JavaScript game and a React Native module. Game-side calls
 * (login, level finish, wxLogin, money effects) are forwarded to the React Native module or the
 * activity, and results coming back are delivered to JavaScript by evaluating callback code on the
 * GL thread. init must run before any method that uses act: login, rnfinishLevel, rnlogin and the
 * dp conversions. The stored login result and the wait flag are shared, so whichever of login and
 * rnlogin arrives second triggers the login callback.
 */
package com.cyvavel.tlsdk;

import android.util.Log;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MyApplication;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class CommonSDK {

    private static final String TAG = "CommonSDK";

    private static AppActivity act;
    /**
     * JSON text from rnlogin; empty means no login result has arrived, so login defers instead of
     * calling back.
     */
    private static String result = "";
    /**
     * Set when login ran before any result existed, telling rnlogin to deliver the callback
     * itself.
     */
    private static boolean wait = false;

    public static void init(AppActivity a) {
        act = a;
    }

    // Escapes text for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String text) {
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Synchronized with rnlogin so the result check and setting wait cannot interleave with
     * storing the result.
     */
    public static synchronized void login() {
        Log.d(TAG, "CommonSDK login-----");
        if (result.length() > 0) {
            act.runOnGLThread(
                new Runnable() {
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.doLoginCallback && window.doLoginCallback('"+ escapeJs(result)+"')");
                    }
                }
            );
        } else {
            wait = true;
        }
    }
    /**
     * Only a result of 1 counts as a success, but the TAQ event is sent on every call.
     */
    public static void finishLevel(int level, int levelResult) {
        Log.i(TAG, "CommonSDK finishLevel-----" + level);
        if (levelResult == 1) {
            TLSDK.levelSuccess();
        }
        TLSDK.sendToTAQ(1.0f);

        MyApplication.exampleReactNativePackage.toastExample.finishLevelResult(level, levelResult);
    }

    public static void rnfinishLevel(final JSONObject json) {
        Log.d(TAG, "rnfinishLevel-----"+ json.toString());
        final String msg = json.toString();
        act.runOnGLThread(
                new Runnable() {
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.doFinishLevelCallback && window.doFinishLevelCallback('"+ escapeJs(msg)+"')");
                    }
                }
        );
    }

    public static synchronized void rnlogin(final JSONObject json) {
        Log.d(TAG, "rnlogin-----" + json.toString());
        // Stored before wait is checked, so a login call arriving afterwards finds it.
        result = json.toString();
        AppActivity.showHome();
        if (wait) {
            act.runOnGLThread(
                    new Runnable() {
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("window.doLoginCallback && window.doLoginCallback('"+ escapeJs(result)+"')");
                        }
                    }
            );
        }
    }

    /**
     * Adding 0.5 before truncating rounds to nearest: 3 px at density 2.0 gives 1.5 + 0.5 = 2.
     */
    public static int px2dip(float pxValue) {
        float scale = act.getResources().getDisplayMetrics().density;
        return (int) (pxValue/scale + 0.5f);
    }
    /**
     * Same rounding: 10 dip at density 1.5 gives 15 + 0.5 = 15.5, truncated to 15.
     */
    public static int dip2px(float dipValue) {
        float scale = act.getResources().getDisplayMetrics().density;
        return (int) (dipValue*scale + 0.5f);
    }

    public static void wxLogin()
    {
        AppActivity.autoLogin();
    }

    public static void wxLoginCallback(String msg) {
        Log.d(TAG, "wxLoginCode:" + msg);
        MyApplication.exampleReactNativePackage.toastExample.sendWxLoginCode(msg);
    }

    public static void moneyScale() {
        Log.d("moneyScale", "红包缩放动画 ");
        MyApplication.exampleReactNativePackage.toastExample.moneyScale();
    }

    public static void clickMoney() {
        MyApplication.exampleReactNativePackage.toastExample.clickMoney();
    }
}
