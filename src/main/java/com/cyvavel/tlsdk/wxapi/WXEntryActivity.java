/*
 * Shows nothing itself. onCreate passes the launching intent to a WeChat API built with
 * SdkConfig.appId, which calls back into onResp, then finishes at once.
 */
package com.cyvavel.tlsdk.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.cyvavel.tlsdk.CommonSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.config.SdkConfig;

/**
 * WeChat answers the login request here; the code goes on to CommonSDK.wxLoginCallback.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, SdkConfig.appId, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Both checks must hold. A cancelled or denied login, with a non-zero errCode, or any
        // other response type is only logged.
        if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
            CommonSDK.wxLoginCallback(((SendAuth.Resp) resp).code);
        } else {
            Log.e("WXEntryActivity", "wx login fail: " + resp.errCode);
        }
    }
}
