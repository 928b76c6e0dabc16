// Stand-in for the WeChat OpenSDK's factory (a sign-in service that can't run here): it plays the
// WeChat app's part, answering a sign-in request through the app's wxapi.WXEntryActivity with a
// fresh one-time code.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

/**
 * Builds an API that answers a SendAuth request itself with a random code; appId and
 * checkSignature are ignored here, unlike the real SDK, which binds the API to appId.
 */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i("WXAPI", "registerApp: " + id);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendAuth.Req)) return false;
                Intent answer = new Intent();
                answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                answer.putExtra("_wxapi_sendauth_resp_token", UUID.randomUUID().toString().replace("-", ""));
                answer.putExtra("_wxapi_sendauth_resp_state", ((SendAuth.Req) req).state);
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                String code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                if (code == null) return false;
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.code = code;
                resp.state = intent.getStringExtra("_wxapi_sendauth_resp_state");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
