/*
 * Receives the intents WeChat sends back and passes them to the shared API object from
 * WeChatHelper. That object dispatches them to onReq or onResp on this activity. Only a successful
 * authorization response goes further, as a login code, and the activity finishes after any
 * request or response.
 */
package com.prinotro.swyc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinotro.swyc.WeChatHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调: the WeChat SDK hands WeChat's answers back to the app through this activity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatHelper.getWXApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when the existing activity is
        // reused instead of recreated.
        setIntent(intent);
        WeChatHelper.getWXApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types, and any authorization whose error code is not ERR_OK, finish the
        // activity without notifying WeChatHelper.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WeChatHelper.sendWxLoginSuccess("login", ((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
