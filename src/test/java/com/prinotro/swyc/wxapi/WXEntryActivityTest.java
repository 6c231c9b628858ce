/*
 * Checks that a login response handed to WXEntryActivity.onResp becomes one WxLogin script on the
 * game bridge when it succeeds and no script when it is refused, and that the activity finishes in
 * both cases. Each test sets up AppActivity, clears the bridge's recorded scripts, then builds a
 * fresh WXEntryActivity and feeds it a SendAuth.Resp.
 */
package com.prinotro.swyc.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.prinotro.swyc.AppActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** WeChat's login answer reaches the game through WXEntryActivity; a refused login does not. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Before
    public void launchGame() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Idling runs whatever the game activity posted during setup, so the clear that follows
        // also drops any scripts sent before the test begins.
        shadowOf(Looper.getMainLooper()).idle();
        CocosJavascriptJavaBridge.received.clear();
    }

    private WXEntryActivity answer(int errCode, String code) {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        activity.onResp(resp);
        // Idling here lets posted work from onResp run before the caller asserts on the bridge.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aLoginCodeReachesTheGame() {
        assertTrue(answer(BaseResp.ErrCode.ERR_OK, "0a1Bc").isFinishing());
        assertEquals(Collections.singletonList("window.callGame('WxLogin', {type: 'login', code: '0a1Bc'});"), CocosJavascriptJavaBridge.received);
    }

    @Test
    public void aRefusedLoginReachesNothing() {
        assertTrue(answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null).isFinishing());
        assertEquals(Collections.emptyList(), CocosJavascriptJavaBridge.received);
    }
}
