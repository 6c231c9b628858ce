/*
 * Drives the app from outside, playing the game engine and the device, all on the test thread.
 * play reads the script line by line and does one of three things: it lets time pass, fires a VIEW
 * intent, or turns the line into a reflective call through call. After every step, run moves the
 * main looper's clock on in 100 ms slices and calls device. device keeps the running activity
 * controllers and the toast count in static fields between calls. installProviders must come
 * before the first activity starts, so the app's startup code finds its providers created.
 */
package com.prinotro.swyc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the game's part from a script of bridge calls, one a line, the way the engine calls Java:
 * class path, static method, JNI signature, then the arguments (quote them with ' or " when they
 * hold spaces), e.g. {@code com/prinotro/swyc/AdSdkUtil showRewardVideoAd (Ljava/lang/String;)V r1}.
 * {@code wait <ms>} lets app time pass, {@code open <uri>} has the device open a link (VIEW); #
 * starts a comment. Calls run on the main looper (the game thread of the Cocos stand-in), and the
 * app runs for a second after each. Beyond the engine: a Context parameter gets the game activity,
 * and a Kotlin object's method is called on its INSTANCE.
 * While the app runs, the launcher does the device's part: it starts the activities the app asks
 * for (its own; other apps' intents are printed), finishes them, and prints the toasts.
 */
public final class GameScript {
    /**
     * Each match is one field: group 1 holds single-quoted text, group 2 double-quoted text, and
     * group 3 a bare word. The quotes are dropped, so 'a b' gives the field a b and '' gives an
     * empty field.
     */
    private static final Pattern FIELD = Pattern.compile("'([^']*)'|\"([^\"]*)\"|(\\S+)");

    public static void play(Reader script) throws Exception {
        BufferedReader in = new BufferedReader(script);
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            List<String> f = new ArrayList<>();
            Matcher m = FIELD.matcher(line);
            while (m.find()) f.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
            // wait and open read their second field, so a line holding only wait throws
            // IndexOutOfBoundsException and ends the play.
            if (f.get(0).equals("wait")) {
                run(Long.parseLong(f.get(1)));
                continue;
            }
            if (f.get(0).equals("open")) {
                System.out.println("> " + line);
                // NEW_TASK is needed because the intent starts from the application context. The
                // next device step then starts it in the app's own activity if one matches, or
                // only prints it.
                RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(f.get(1))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                run(1000);
                continue;
            }
            System.out.println("> " + line);
            try {
                // Fields after the third are the arguments; a line with fewer than three fields
                // throws here.
                Object result = call(f.get(0), f.get(1), f.get(2), f.subList(3, f.size()));
                if (result != null) System.out.println("< " + result);
            } catch (InvocationTargetException e) {
                System.out.println("! " + e.getCause());
            }
            run(1000);
        }
    }

    /** callStaticMethod: the parameter types come from the signature, e.g. (Ljava/lang/String;IZ)V. */
    static Object call(String className, String method, String signature, List<String> args) throws Exception {
        List<Class<?>> types = new ArrayList<>();
        for (int i = 1; signature.charAt(i) != ')'; i++) {
            char c = signature.charAt(i);
            // The Context type is 25 characters long, so adding 24 leaves i on its ';' and the
            // loop's i++ steps past it. It is kept as Context.class so the value loop fills it
            // with the activity instead of a script argument.
            if (c == 'L' && signature.startsWith("Landroid/content/Context;", i)) {
                types.add(Context.class);
                i += 24;
            } else if (c == 'L') {
                // substring takes i + 1 as its start before the assignment moves i onto the ';'.
                types.add(Class.forName(signature.substring(i + 1, i = signature.indexOf(';', i)).replace('/', '.')));
            } else {
                // I, Z, J and F map to their primitives, and every other letter maps to double.
                types.add(c == 'I' ? int.class : c == 'Z' ? boolean.class : c == 'J' ? long.class : c == 'F' ? float.class : double.class);
            }
        }
        Object[] values = new Object[types.size()];
        for (int i = 0, j = 0; i < values.length; i++) {
            Class<?> t = types.get(i);
            // Context parameters consume no script argument, so j counts only the used arguments.
            // For (Landroid/content/Context;Ljava/lang/String;)V the single argument r1 goes to
            // the String. Extra arguments are ignored, and too few throw.
            String a = t == Context.class ? null : args.get(j++);
            // Every reference parameter other than Context receives the raw text as a String.
            values[i] = t == Context.class ? AppActivity.getInstance() : t == int.class ? Integer.valueOf(a) : t == boolean.class ? Boolean.valueOf(a)
                    : t == long.class ? Long.valueOf(a) : t == float.class ? Float.valueOf(a) : t == double.class ? (Object) Double.valueOf(a) : a;
        }
        Class<?> c = Class.forName(className.replace('/', '.'));
        Method m = c.getMethod(method, types.toArray(new Class<?>[0]));
        // getMethod finds only public methods. A non-static one is invoked on the class's public
        // static INSTANCE field, which is where a Kotlin object keeps its single instance.
        return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : c.getField("INSTANCE").get(null), values);
    }

    /** Installs the manifest's content providers (the androidx.startup initializers among them), as the device does before the app starts. */
    public static void installProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // GET_META_DATA puts each provider's manifest meta-data into the ProviderInfo passed to
        // create, so providers that read their meta-data see it.
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    /** Lets ms of app time pass: the main looper's clock in 100 ms steps, with real time for the background threads. */
    public static void run(long ms) throws InterruptedException {
        // ms is rounded up to whole steps: run(250) idles three times, giving 300 ms of looper
        // time and about 60 ms of real sleep. run(0) does nothing.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep lets background threads progress, and whatever they post to the main
            // looper runs in the next slice.
            Thread.sleep(20);
            device();
        }
    }

    /**
     * Controllers of every activity device has started and not yet destroyed; the list is static,
     * so it persists across run calls.
     */
    private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /**
     * Count of toasts already seen. If several toasts appear in one step, only the latest is
     * printed.
     */
    private static int toasts;

    /** Starts and finishes the app's activities as the device would, prints other apps' intents and the toasts. */
    private static void device() {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes each intent it returns, so every started intent is
        // handled once.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            if (target == null || !target.activityInfo.packageName.equals(app.getPackageName())) {
                System.out.println("device: start " + intent);
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
                ActivityController<? extends Activity> live = null;
                // The last live controller of the same class is chosen; finishing ones are skipped
                // because they are destroyed below.
                for (ActivityController<? extends Activity> c : running) if (c.get().getClass() == type && !c.get().isFinishing()) live = c;
                System.out.println("device: start " + type.getSimpleName() + " " + intent.toUri(0));
                // Only a singleTask activity that is already running receives the intent through
                // onNewIntent. Every other launch creates, starts and resumes a new instance.
                if (live != null && target.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                    live.newIntent(intent);
                } else {
                    running.add(Robolectric.buildActivity(type, intent).setup());
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // The loop walks a copy because finished controllers are removed from running inside it.
        for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
            if (c.get().isFinishing()) {
                running.remove(c);
                c.pause().stop().destroy();
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("device: toast " + ShadowToast.getTextOfLatestToast());
        }
    }
}
