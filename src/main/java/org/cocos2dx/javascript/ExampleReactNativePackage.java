/*
 * Registers one React Native module, ToastExample, and no view managers. createNativeModules keeps
 * the module in toastExample so native code can emit events through it later.
 */
package org.cocos2dx.javascript;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ExampleReactNativePackage implements ReactPackage {
    public ToastExample toastExample;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call replaces the stored module with a new one.
        toastExample = new ToastExample(reactContext);
        List<NativeModule> modules = new ArrayList<>();
        modules.add(toastExample);
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
