/*
 * Before any activity starts, fills SdkConfig with the application context, a private preferences
 * store named tlsdk and the app id from resources. It also builds the React Native package so its
 * ToastExample module exists from startup.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;

import com.cyvavel.tlsdk.R;
import com.facebook.react.bridge.ReactApplicationContext;

import app.config.SdkConfig;

public class MyApplication extends Application {
    public static ExampleReactNativePackage exampleReactNativePackage;

    @Override
    public void onCreate() {
        super.onCreate();
        SdkConfig.appContext = this;
        SdkConfig.prefs = getSharedPreferences("tlsdk", Context.MODE_PRIVATE);
        SdkConfig.appId = getString(R.string.app_id);
        exampleReactNativePackage = new ExampleReactNativePackage();
        // The returned list is discarded; the call is made for the module the package stores.
        exampleReactNativePackage.createNativeModules(new ReactApplicationContext(this));
    }
}
