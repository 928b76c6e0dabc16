// Stand-in for the TopOn (AnyThink) ad SDK's AdError: an ad request's failure, with its code and message.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getFullErrorInfo() {
        return "code:[" + code + "]desc:[" + desc + "]";
    }

    public String printStackTrace() {
        return getFullErrorInfo();
    }
}
