// Stand-in for React Native's view manager type (its JS engine can't run here).
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
