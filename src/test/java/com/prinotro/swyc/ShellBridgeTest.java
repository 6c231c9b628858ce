/*
 * Checks the shell's helper calls one by one against a freshly set up game activity. launch clears
 * the bridge's record of received scripts and starts the activity with the handle godlyCar, so
 * each test sees only the events it causes. lastEvent runs pending main-looper work first, because
 * the helpers post their window.callGame scripts there. Device state the helpers depend on, such
 * as installed packages, app-op modes and usage stats, is set through Robolectric shadows before
 * the call under test.
 */
package com.prinotro.swyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.WebSettings;
import android.webkit.WebView;


import com.cocos.lib.CocosJavascriptJavaBridge;
import com.prinotro.swyc.util.CacheUtil;
import com.prinotro.swyc.util.FileUtil;
import com.prinotro.swyc.util.ShareUtil;
import com.prinotro.swyc.util.ShortcutUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The shell's bridge methods other than ads and downloads, through the running game activity. */
@RunWith(RobolectricTestRunner.class)
public class ShellBridgeTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private AppActivity activity;

    @Before
    public void launch() {
        CocosJavascriptJavaBridge.received.clear();
        // The handle extra is what ShortcutUtil later gives to the game.
        activity = Robolectric.buildActivity(AppActivity.class, new Intent(app, AppActivity.class).putExtra("handle", "godlyCar")).setup().get();
    }

    private String lastEvent() {
        shadowOf(Looper.getMainLooper()).idle();
        // When nothing was received, get(-1) throws, so a missing event fails the test instead of
        // comparing against null.
        return CocosJavascriptJavaBridge.received.get(CocosJavascriptJavaBridge.received.size() - 1);
    }

    @Test
    public void shortcutParamIsHandedOutOnce() {
        // The first read returns the launch handle and consumes it, so later reads get an empty
        // string.
        assertEquals("godlyCar", ShortcutUtil.getShortcutParam());
        assertEquals("", ShortcutUtil.getShortcutParam());
    }

    @Test
    public void cacheRoundTrips() {
        CacheUtil.setData("s", "v");
        CacheUtil.setData("i", 7);
        CacheUtil.setData("l", 8L);
        assertEquals("v", CacheUtil.getData("s"));
        assertEquals(Integer.valueOf(7), CacheUtil.getData("i", int.class));
        assertEquals(Long.valueOf(8L), CacheUtil.getData("l", Long.class));
        // A stored Long asked for as Double yields null, not a converted number.
        assertEquals(null, CacheUtil.getData("l", Double.class));
        CacheUtil.removeData("s");
        // A removed string key reads back as the empty string.
        assertEquals("", CacheUtil.getData("s"));
        CacheUtil.clearAll();
        // After clearAll a missing number reads back as 0, so an absent key and a stored zero look
        // the same.
        assertEquals(Integer.valueOf(0), CacheUtil.getData("i", Integer.class));
    }

    @Test
    public void fileExtensionName() {
        // The extension comes from the URL path with the query dropped. With no dot in the last
        // segment, or an empty URL, the fallback is returned.
        assertEquals(".apk", FileUtil.INSTANCE.getFileExtensionName("https://h.test/d/app.apk?v=1.2", ".bin"));
        assertEquals(".bin", FileUtil.INSTANCE.getFileExtensionName("https://h.test/d/app", ".bin"));
        assertEquals(".bin", FileUtil.INSTANCE.getFileExtensionName("", ".bin"));
        // Only the file name's dot counts; the dot in the directory a.b is ignored.
        assertEquals(".png", FileUtil.INSTANCE.getImageFileExtensionName("/sdcard/a.b/c.png"));
    }

    @Test
    public void copyAndSaveImage() {
        ShareUtil.copyToClipboard("code-1", true);
        // The clipboard write and its toast run on the main looper, so the looper is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // the device's media store: the first row inserted is 1, its file a stream
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // The stream is registered at the row URI the insert returns, so the saved bitmap's bytes
        // land in image, and its size proves they were written.
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), image);
        ShareUtil.saveImageToAlbum(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertEquals("window.callGame('SaveImageToAlbumSuccess');", lastEvent());
        assertTrue(image.size() > 0);
    }

    @Test
    public void weChatNeedsTheWeChatApp() throws Exception {
        WeChatHelper.jumpToWxMiniProgram("gh_1");
        shadowOf(Looper.getMainLooper()).idle();
        // With no WeChat package installed, the helper only shows a toast and starts nothing.
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());

        // WeChat installed, signed with the certificate the SDK checks for
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        try (InputStream in = IWXAPI.class.getResourceAsStream("WXApiImplComm.class")) {
            // ISO-8859-1 maps each byte to exactly one char, so hex text embedded in the class
            // file survives the conversion and the regex can find the first run with that prefix.
            Matcher m = Pattern.compile("308202eb[0-9a-f]+").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            assertTrue(m.find());
            weChat.signatures = new Signature[]{new Signature(m.group())};
        }
        shadowOf(app.getPackageManager()).installPackage(weChat);
        WeChatHelper.login();
        shadowOf(Looper.getMainLooper()).idle();
        // With the package present, login starts an activity in that package, which appears once
        // the looper has run.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
    }

    @Test
    public void wxLoginSuccessEscapesQuotes() {
        WeChatHelper.sendWxLoginSuccess("lo'gin", "c\"1");
        // Single and double quotes in the arguments both come out backslash-escaped inside the
        // script's single-quoted literals.
        assertEquals("window.callGame('WxLogin', {type: 'lo\\'gin', code: 'c\\\"1'});", lastEvent());
    }

    @Test
    public void webPageLoadsNoInsecureResources() {
        WebViewActivity.showWebView("https://example.test/privacy.html");
        shadowOf(Looper.getMainLooper()).idle();
        // showWebView only queues the start; the test builds WebViewActivity from that intent
        // because no device loop runs here.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        WebView view = web.findViewById(R.id.webView);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
    }

    @Test
    public void usageTimeAndInstalledApps() throws Exception {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // With usage access refused, getUsageTime returns 0 and opens the usage-access settings
        // screen.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertEquals(0, SuperRedUtil.getUsageTime("com.game.other"));
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName("com.game.other").setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now - 60_000).setTotalTimeInForeground(90_000).build());
        assertTrue(SuperRedUtil.checkUsageStatsPermission());
        assertEquals(90, SuperRedUtil.getUsageTime("com.game.other"));
        // With access granted, no settings screen is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        assertTrue(SuperRedUtil.startQuery());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.game.installed";
        installed.firstInstallTime = now + 3_600_000;
        shadowOf(app.getPackageManager()).installPackage(installed);
        // The report comes from background work, so this loop allows up to 60 rounds of 500 ms app
        // time: 30 s of looper clock and about 6 s of real sleep.
        for (int i = 0; i < 60 && !CocosJavascriptJavaBridge.received.contains("window.callGame('AppInstalled', {packageNames: 'com.game.installed'});"); i++) {
            GameScript.run(500);
        }
        assertEquals("window.callGame('AppInstalled', {packageNames: 'com.game.installed'});", lastEvent());
    }
}
