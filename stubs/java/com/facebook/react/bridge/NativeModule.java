// Stand-in for React Native's native module interface (its JS engine can't run here).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
