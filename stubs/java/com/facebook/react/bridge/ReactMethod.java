// Stand-in for React Native's marker of methods the script may call (its JS engine can't run here).
package com.facebook.react.bridge;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Has no isBlockingSynchronousMethod element, unlike React Native's ReactMethod.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ReactMethod {
}
