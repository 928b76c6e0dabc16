/*
 * Hands back one boolean, as AppActivity's app id check does.
 */
package app.config;

public interface BoolCallback {
    void onResult(boolean result);
}
