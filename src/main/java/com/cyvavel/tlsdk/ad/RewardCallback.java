package com.cyvavel.tlsdk.ad;

/**
 * Receives the result of a reward video: 1 when the reward was earned, 0 otherwise.
 */
public interface RewardCallback {
    void onCallback(Integer success);
}
