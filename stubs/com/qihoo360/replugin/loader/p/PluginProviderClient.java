// Stand-in for RePlugin's provider client (com.qihoo360.replugin.loader.p.PluginProviderClient):
// a plugin's query goes to the content provider that serves the uri.
package com.qihoo360.replugin.loader.p;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class PluginProviderClient {
    private PluginProviderClient() {
    }

    public static Cursor query(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
