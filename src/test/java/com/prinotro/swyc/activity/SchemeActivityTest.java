/*
 * Checks how SchemeActivity turns a link into a start of AppActivity. open builds the activity
 * from a VIEW intent, requires that it finishes itself, and returns the handle extra of whatever
 * it started. Each assertion therefore reads as link in, handle out, with null meaning nothing was
 * started.
 */
package com.prinotro.swyc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.prinotro.swyc.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Deep links route to the game activity with a handle that depends on the launch mode. */
@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** the handle the game activity is started with, or null when it is not started */
    private String open(String uri) {
        // A null uri gives an intent without data, the case in which nothing is started.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri == null ? null : Uri.parse(uri));
        SchemeActivity activity = Robolectric.buildActivity(SchemeActivity.class, intent).setup().get();
        // SchemeActivity must finish in every case, even when it starts nothing.
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started == null) return null;
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("handle");
    }

    @Test
    public void normalMode() {
        assertEquals("treasure", open("swyc://app/treasure"));
        assertEquals("mall", open("swyc://app/mall"));
        assertEquals("godlyCar", open("swyc://app/godlyCar"));
        assertEquals("uninstall", open("swyc://app/uninstall"));
        assertNull(open(null));
        // A shortcut launch carries the link in the targetUri extra instead of the intent data,
        // and it is routed the same way.
        Intent shortcut = new Intent(app, SchemeActivity.class).putExtra("targetUri", "swyc://app/mall");
        assertEquals("mall", shadowOf(Robolectric.buildActivity(SchemeActivity.class, shortcut).setup().get()).getNextStartedActivity().getStringExtra("handle"));
    }

    @Test
    public void restrictedMode() {
        // LAUNCH_MODE 2 in the application meta-data is read at setup. In that mode treasure and
        // mall fall back to main, godlyCar passes through, and uninstall starts nothing.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putInt("LAUNCH_MODE", 2);
        assertEquals("main", open("swyc://app/treasure"));
        assertEquals("main", open("swyc://app/mall"));
        assertEquals("godlyCar", open("swyc://app/godlyCar"));
        assertNull(open("swyc://app/uninstall"));
    }
}
