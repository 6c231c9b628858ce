/*
 * Adds three things to the Cocos activity: a hidden full-screen layer for native ads, a static
 * handle used by the static helpers, and two uninstall fragments. A launch whose handle extra is
 * "uninstall" opens the uninstall page, both at creation and when a new intent arrives. startQuery
 * reports the packages it finds to the game through GameUtil; the static stop flag is cleared
 * there and raised by stopCheckAppCount.
 */
package com.prinotro.swyc;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.cocos.lib.CocosActivity;
import com.prinotro.swyc.superRed.SuperRedQueryAdapter;
import com.prinotro.swyc.uninstall.UninstallAnimFragment;
import com.prinotro.swyc.uninstall.UninstallFragment;

import java.util.List;

/**
 * The game activity: the Cocos game, a container for native ads over it, and the uninstall pages.
 */
public class AppActivity extends CocosActivity {
    /**
     * Read by the static helpers; it is null before the first onCreate and after the current
     * activity is destroyed.
     */
    private static AppActivity instance;
    private static volatile boolean stopCheckAppCount;

    private FrameLayout nativeAdContainer;

    public interface QueryCallback {
        void onResult(List<String> apps);

        void onError(Exception e);
    }

    public static AppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        GameUtil.gameFinished = false;
        nativeAdContainer = new FrameLayout(this);
        // Added last and hidden, so once shown it lies over the game view; NativeAdDialog shows
        // and hides it.
        nativeAdContainer.setVisibility(View.GONE);
        addContentView(nativeAdContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WeChatHelper.init();
        showUninstallIfAsked();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // ShortcutUtil.getShortcutParam reads the handle of the latest launch
        setIntent(intent);
        showUninstallIfAsked();
    }

    @Override
    protected void onDestroy() {
        GameUtil.gameFinished = true;
        // A newer instance may already have replaced this one, so only this activity's own
        // reference is cleared.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void showUninstallIfAsked() {
        if ("uninstall".equals(getIntent().getStringExtra("handle"))) {
            showFragment(new UninstallFragment(), UninstallFragment.TAG);
        }
    }

    public FrameLayout getNativeAdContainer() {
        return nativeAdContainer;
    }

    /** Gives the native ad container its backdrop once an ad is in it. */
    public static void setNativeAdContainerBg() {
        // A local copy, so the check and the posted work use one activity even if the handle
        // changes in between.
        AppActivity activity = instance;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> activity.nativeAdContainer.setBackgroundColor(Color.parseColor("#99000000")));
    }

    public static void stopCheckAppCount() {
        stopCheckAppCount = true;
    }

    public static boolean isStopCheckAppCount() {
        return stopCheckAppCount;
    }

    /** Polls for apps installed from now on and tells the game the first ones found. */
    public void startQuery() {
        stopCheckAppCount = false;
        new SuperRedQueryAdapter().startQuery(this, new QueryCallback() {
            @Override
            public void onResult(List<String> apps) {
                // Packages are comma-joined inside single quotes: a.b and c.d give {packageNames:
                // 'a.b,c.d'}.
                GameUtil.callGame("AppInstalled", String.format("{packageNames: '%s'}", TextUtils.join(",", apps)));
            }

            @Override
            public void onError(Exception e) {
                // Failures only reach the log; the game is not told.
                Log.e("mine", "检测安装失败", e);
            }
        });
    }

    public void showUninstallAnimFragment() {
        // Posted to the UI thread, so these methods can be called from any thread.
        runOnUiThread(() -> showFragment(new UninstallAnimFragment(), UninstallAnimFragment.TAG));
    }

    public void closeUninstallAnimFragment() {
        runOnUiThread(() -> removeFragment(UninstallAnimFragment.TAG));
    }

    public void closeUninstallFragment() {
        runOnUiThread(() -> removeFragment(UninstallFragment.TAG));
    }

    private void showFragment(Fragment fragment, String tag) {
        // The tag check keeps repeated requests from stacking copies of the same fragment.
        if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
            // Unlike commit, commitAllowingStateLoss does not throw after the state was saved; the
            // change may then be lost if the activity is recreated.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, tag).commitAllowingStateLoss();
        }
    }

    private void removeFragment(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
