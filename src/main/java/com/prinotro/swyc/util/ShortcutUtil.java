/*
 * Static hooks for the shortcut and uninstall flow: two public flags with getters, three calls
 * forwarded to AppActivity.getInstance(), and a one-shot read of the activity intent's handle
 * extra.
 */
package com.prinotro.swyc.util;

import com.prinotro.swyc.AppActivity;

public class ShortcutUtil {

    public static boolean isAgreeUninstall = false;
    public static boolean isUninstallAnimFinished = false;

    public static void showUninstallAnim(){
        AppActivity.getInstance().showUninstallAnimFragment();
    }

    public static void closeUninstallAnim(){
        AppActivity.getInstance().closeUninstallAnimFragment();
    }

    public static void closeUninstallFragment(){
        AppActivity.getInstance().closeUninstallFragment();
    }

    public static boolean getIsAgreeUninstall(){
        return isAgreeUninstall;
    }

    public static boolean getIsUninstallAnimFinished(){
        return isUninstallAnimFinished;
    }

    public static String getShortcutParam(){
        // Clearing the extra after reading makes it one-shot: a launch with handle x returns x,
        // then later calls return an empty string, as does a missing extra.
        String param = AppActivity.getInstance().getIntent().getStringExtra("handle");
        AppActivity.getInstance().getIntent().putExtra("handle","");
        if(param == null){
            param = "";
        }
        return param;
    }
}
