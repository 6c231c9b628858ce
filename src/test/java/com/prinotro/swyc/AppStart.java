/*
 * Boots the whole app under Robolectric and then drives it from a text script, so one run prints
 * the app's log and its bridge traffic from start to end. The order of steps matters: the ad back
 * end listens on port 18765 and the manifest's providers are installed before the launcher
 * activity starts. GameScript.run then gives the launch a second of app time before the script
 * plays.
 */
package com.prinotro.swyc;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;

import adxserver.AdxBackendServer;

/**
 * The app's start (README): the ad SDK's back-end stand-in on loopback, the app and its launcher
 * activity under Robolectric, then the game's part played from a script of bridge calls
 * (GameScript; -Dscript=FILE, by default src/test/resources/game-script.txt). Prints every log
 * line and every window.callGame the game receives.
 * Run with: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Log output goes to stdout, so it appears interleaved with the script's > < and ! lines.
        ShadowLog.stream = System.out;
        AdxBackendServer.INSTANCE.start(18765);
        GameScript.installProviders();
        // The launch intent is looked up from the manifest's launcher entry and is null when the
        // package declares none, which makes the next line throw.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        RuntimeEnvironment.getApplication().startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        GameScript.run(1000);
        try (Reader script = Files.newBufferedReader(Paths.get(System.getProperty("script", "src/test/resources/game-script.txt")))) {
            GameScript.play(script);
        }
    }
}
