/*
 * Exercises APK downloads end to end against Robolectric's DownloadManager, with Device as its
 * shadow. The test enqueues through FileUtil and then plays the device by changing the request's
 * size, bytes and status. Meanwhile the app's poller, on background threads, queries the manager
 * about once a second and posts window.callGame events. run and await give that poller real time
 * and give the main looper clock time. Device keeps every cursor that query returns, so the tests
 * can check that each poll closed its cursor and that polling stops.
 */
package com.prinotro.swyc.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.prinotro.swyc.AppActivity;
import com.prinotro.swyc.GameScript;
import com.prinotro.swyc.constant.CacheKey;
import com.prinotro.swyc.util.CacheUtil;
import com.prinotro.swyc.util.FileUtil;
import com.yb.adx.core.AdSdkCore;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** APK downloads through the system DownloadManager (the device's part is played by the test), before compliance. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadTest.Device.class)
public class DownloadTest {
    /** Robolectric's DownloadManager, with the downloaded file's type as the device gives it, keeping the cursors it hands out */
    @Implements(DownloadManager.class)
    public static class Device extends ShadowDownloadManager {
        /**
         * The poller adds cursors from its own threads while the test thread reads the list, so a
         * copy-on-write list is used.
         */
        final List<Cursor> cursors = new CopyOnWriteArrayList<>();

        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            // The type comes from the request the app enqueued, so the installer intent carries
            // the type set at enqueue time.
            return Shadow.<ShadowRequest>extract(getRequest(id)).getMimeType().toString();
        }

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            Cursor cursor = super.query(query);
            cursors.add(cursor);
            return cursor;
        }
    }

    private AppActivity activity;
    private DownloadManager dm;
    private Device device;

    /** the main looper's clock moves ms on, and the download poller (on the IO threads, 1 s apart) gets real time */
    private static void run(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Real sleep is a fifth of the looper time: run(300) moves the clock 300 ms and sleeps 60
        // ms.
        Thread.sleep(ms / 5);
    }

    private void await(String script) throws Exception {
        // Allows up to 60 rounds of run(300), about 3.6 s of real sleep, before the assertion
        // prints everything that was received.
        for (int i = 0; i < 60 && !CocosJavascriptJavaBridge.received.contains(script); i++) run(300);
        assertTrue(script + " in " + CocosJavascriptJavaBridge.received, CocosJavascriptJavaBridge.received.contains(script));
    }

    @Before
    public void launch() throws Exception {
        GameScript.installProviders();
        // a fresh process: compliance not checked yet (the poller only runs then)
        Field compliance = AdSdkCore.class.getDeclaredField("compliance");
        compliance.setAccessible(true);
        // The flag is private and static, so it is set by reflection with null as the receiver.
        compliance.setBoolean(null, false);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Cleared after setup, so events from the activity's own start do not count.
        CocosJavascriptJavaBridge.received.clear();
        dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        device = Shadow.extract(dm);
    }

    @Test
    public void progressCompleteAndFailure() throws Exception {
        long id = FileUtil.INSTANCE.downloadFile(activity, "http://h.test/d/bonus", "apk");
        DownloadManager.Request request = device.getRequest(id);
        // The type apk becomes the extension, so bonus is saved as Download/bonus.apk.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/bonus.apk"));
        // The enqueue id stays cached until the download completes, when it is reset to 0.
        assertEquals(Long.valueOf(id), CacheUtil.getData(CacheKey.KEY_DOWNLOAD_APK_ENQUEUE_ID.getKey(), Long.class));
        run(100);
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());

        ShadowDownloadManager.ShadowRequest file = Shadow.extract(request);
        file.setTotalSize(-1);
        file.setStatus(DownloadManager.STATUS_RUNNING);
        file.setBytesSoFar(5);
        Thread.sleep(2500); // polled while the size is unknown: no progress event
        assertTrue(CocosJavascriptJavaBridge.received.isEmpty());
        // progress is 5 * 100 / 20 = 25, sent as JSON together with the byte counts.
        file.setTotalSize(20);
        await("window.callGame('OnDownloadProgress', {\"progress\":25,\"bytesDownloaded\":5,\"totalSize\":20});");
        file.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        await("window.callGame('DownloadComplete');");
        assertEquals(Long.valueOf(0), CacheUtil.getData(CacheKey.KEY_DOWNLOAD_APK_ENQUEUE_ID.getKey(), Long.class));
        // On success the installer is opened through the FileProvider URI, not the file path.
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://com.prinotro.swyc.fileprovider/downloads/bonus.apk", installer.getData().toString());

        // The second download passes an empty type and has the extension in its URL; only its
        // failure event is checked.
        Shadow.<ShadowDownloadManager.ShadowRequest>extract(device.getRequest(FileUtil.INSTANCE.downloadFile(activity, "http://h.test/d/other.apk", ""))).setStatus(DownloadManager.STATUS_FAILED);
        await("window.callGame('DownloadFailed');");
        // The extra run lets the last poll finish before every cursor it queried is checked for
        // closing.
        run(300);
        for (Cursor cursor : device.cursors) assertTrue(cursor.isClosed());
    }

    @Test
    public void removedDownloadEndsPolling() throws Exception {
        long id = FileUtil.INSTANCE.downloadFile(activity, "http://h.test/d/bonus", "apk");
        Shadow.<ShadowDownloadManager.ShadowRequest>extract(device.getRequest(id)).setStatus(DownloadManager.STATUS_PENDING);
        // Waits for the first poll, so the poller is known to be running before the row is
        // removed.
        for (int i = 0; i < 20 && device.cursors.isEmpty(); i++) run(300);
        dm.remove(id); // the user cancels the download: its row is gone
        Thread.sleep(1500);
        // The count is taken after any poll in flight has finished, and it must not grow over the
        // next 2.5 s, about two poll intervals.
        int polls = device.cursors.size();
        Thread.sleep(2500);
        assertEquals(polls, device.cursors.size());
        for (Cursor cursor : device.cursors) assertTrue(cursor.isClosed());
    }
}
