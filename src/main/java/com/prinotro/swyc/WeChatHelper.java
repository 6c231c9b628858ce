/*
 * Wraps the WeChat OpenSDK for the game: login, opening links and mini programs, sharing images,
 * and opening the merchant-transfer confirmation view. init must run first, because every other
 * request reads the static wxApi, which stays null until then. Requests that need WeChat show a
 * toast on the UI thread and return without sending when it is not installed. Login codes come
 * back through sendWxLoginSuccess, which forwards them to the game's JavaScript on the game
 * thread.
 */
package com.prinotro.swyc;

import util.ImageCompressor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.misano.lib.ktx.text.TextsKt;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WeChatHelper {

    /**
     * Set only by init and returned unchanged by getWXApi, so it is null before init runs.
     */
    private static IWXAPI wxApi;

    public static IWXAPI getWXApi() {
        return wxApi;
    }

    public static void init() {
        // The third argument turns on signature checking; registerApp then registers the same app
        // id that created the API.
        wxApi = WXAPIFactory.createWXAPI(AppActivity.getInstance(), "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Checks only that WeChat is installed, then hands the url to whatever activity handles
     * ACTION_VIEW for it; the url is not validated here.
     */
    public static void jumpToWx(String url) {
        if (!wxApi.isWXAppInstalled()) {
            AppActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppActivity.getInstance(), "您尚未安装微信", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        AppActivity.getInstance().startActivity(intent);
    }

    /**
     * 跳转微信小程序
     *
     * @param userName 小程序原始ID
     */
    public static void jumpToWxMiniProgram(String userName) {
        if (!wxApi.isWXAppInstalled()) {
            AppActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppActivity.getInstance(), "您尚未安装微信", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        // Only the user name is set, so every other request field keeps its SDK default.
        wxApi.sendReq(req);
    }

    /**
     * 微信登录
     */
    public static void login() {
        if (!wxApi.isWXAppInstalled()) {
            AppActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppActivity.getInstance(), "您尚未安装微信", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for profile access, and the state string is returned with the auth
        // response so the handler can match it to this request.
        req.scope = "snsapi_userinfo";
        req.state = "cocos_wx_login";
        wxApi.sendReq(req);
    }

    /**
     * 微信登录成功, 回调给游戏
     */
    public static void sendWxLoginSuccess(String op, final String code) {
        // Both values are escaped before going inside single-quoted JS literals, so a quote or
        // newline cannot end a literal early; evalString runs on the game thread through
        // runOnGameThread.
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString(String.format("window.callGame('WxLogin', {type: '%s', code: '%s'});", escapeJsString(op), escapeJsString(code)));
            }
        });
    }

    private static String escapeJsString(String value) {
        if (value == null) return null;
        // Room for 16 extra characters covers a few escapes before the builder has to grow.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                case '\'':
                case '"':
                    sb.append('\\').append(c);
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                case '\u2029':
                    sb.append(String.format("\\u%04x", (int) c));
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * 分享图片
     */
    public static void shareImageToWeChat(Bitmap bitmap) {
        // Defaults to the chat scene, WXSceneSession.
        shareImageToWeChat(bitmap, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享图片
     */
    public static void shareImageToWeChat(Bitmap bitmap, int scene) {
        if (!wxApi.isWXAppInstalled()) {
            AppActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppActivity.getInstance(), "您尚未安装微信", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // The full bitmap becomes the shared image, and a 50x50 scaled copy supplies the thumbnail
        // bytes.
        WXImageObject imageObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;
        //设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
        // The caller's bitmap is recycled here, so callers must not draw or reuse it after this
        // call; the thumbnail is recycled once its bytes are taken.
        bitmap.recycle();
        msg.thumbData = ImageCompressor.toByteArray(thumbBmp);
        thumbBmp.recycle();
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // An md5 of a random string gives each request a fresh transaction id to match its
        // response against.
        req.transaction = TextsKt.md5(DeviceInfoUtils.getRandomStringSimplify());
        req.message = msg;
        req.scene = scene;
        //调用api接口，发送数据到微信
        wxApi.sendReq(req);
    }

    /**
     * 微信提现
     *
     * @param query packageId （商家转账用户确认单的批次信息 packageId）
     */
    public static void wxOpenBusinessView(String query) {
        // Support is judged by comparing the installed WeChat's API level with
        // OPEN_BUSINESS_VIEW_SDK_INT; lower levels get a long toast and nothing is sent. No
        // separate installed check is made here.
        if (wxApi.getWXAppSupportAPI() >= Build.OPEN_BUSINESS_VIEW_SDK_INT) {
            WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
            req.businessType = "requestMerchantTransfer"; // 提现固定传这个字段
            req.query = query;
            wxApi.sendReq(req);
        } else {
            AppActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppActivity.getInstance(), "当前微信版本过低，请升级微信版本！", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * 分享场景
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Scene {
    }
}
