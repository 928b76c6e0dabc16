// Stand-in for the WeChat OpenSDK's answer base (a sign-in service that can't run here).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
}
