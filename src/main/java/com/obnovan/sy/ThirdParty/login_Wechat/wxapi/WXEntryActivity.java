/*
 * Binds a WeChat account to the stored login. onCreate hands the launching intent to the WeChat
 * SDK, which calls back onReq or onResp, and then sends an authorization request with state
 * "bind". When a response succeeds, onResp reads the saved phone from the login_history
 * preferences and posts it with the returned code through PostHttp.WeChat_log on a worker thread.
 * That call reports back through handler, which runs on the main thread, shows the outcome and
 * closes the page. A failed or cancelled authorization closes the page at once.
 */
package com.obnovan.sy.ThirdParty.login_Wechat.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obnovan.sy.ToolsBox.http.PostHttp;
import com.obnovan.sy.ToolsBox.utils.SharePreferenceUtil;
import com.obnovan.sy.ToolsBox.view.MyToast;
import com.sy_library.utils.ActivityUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 绑定微信：向微信请求授权码，再用授权码登录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String APP_ID = "wx_obnovan_sy";
    private IWXAPI api;

    /**
     * Created while the activity is built on the main thread, so results from the worker thread
     * are shown on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // PostHttp.WeChat_log 只在绑定成功时关闭本页
            MyToast.getInstance(WXEntryActivity.this, isFinishing() ? "绑定成功" : "绑定失败");
            // The page closes whichever message was shown.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.addActivity(this);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.handleIntent(getIntent(), this);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bind";
        api.sendReq(req);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The phone is sent as an empty string when none is stored, since the getter defaults
            // to one.
            final String phone = new SharePreferenceUtil(this, "login_history").getPhone();
            final List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("phone", phone));
            params.add(new BasicNameValuePair("wxcode", ((SendAuth.Resp) resp).code));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PostHttp.WeChat_log(WXEntryActivity.this, handler, phone, params);
                }
            }).start();
        } else {
            MyToast.getInstance(this, "授权失败");
            finish();
        }
    }
}
