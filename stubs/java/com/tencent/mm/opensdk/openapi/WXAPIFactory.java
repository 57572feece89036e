/*
 * Stand-in for the WeChat SDK (sign-in service). No WeChat app is here: an auth request is answered
 * at once, to the handler given to handleIntent, with a sign-in code made from the app id and the
 * request, the same for the same request.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private IWXAPIEventHandler handler;

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                this.handler = handler;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (handler == null || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                SendAuth.Req auth = (SendAuth.Req) req;
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.code = Integer.toHexString((appId + "/" + auth.scope + "/" + auth.state).hashCode());
                handler.onResp(resp);
                return true;
            }
        };
    }
}
