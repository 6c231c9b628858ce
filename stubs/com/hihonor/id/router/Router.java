// Stand-in for Honor ID's router (com.hihonor.id.router.Router): in the host the router hands a
// query on to the content provider that serves the uri, which is what this does.
package com.hihonor.id.router;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class Router {
    private Router() {
    }

    public static Cursor query(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs) {
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
    }
}
