// Stand-in for RePlugin (com.qihoo360.replugin.RePlugin), the plugin framework that hosts the
// ad service as a plugin. Without the framework the host is this process's application, and the
// plugin runs inside it, so both contexts are that application (null before one exists).
package com.qihoo360.replugin;

import android.content.Context;

public final class RePlugin {
    private RePlugin() {
    }

    public static Context getHostContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static Context getPluginContext() {
        return getHostContext();
    }
}
