/*
 * Opens the private SQLite file analytics_stat.db once per process, makes sure its stat_info table
 * exists, and hands the same connection to every caller. Both methods are synchronized on the
 * class, so a caller of getDatabase never sees a handle that init is still setting up. getDatabase
 * returns null until init has run.
 */
package app.analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Sets up, once per process, the local store the analytics reporters keep their stat rows in.
 */
public final class AnalyticsInit {

    private static SQLiteDatabase database;

    private AnalyticsInit() {
    }

    public static synchronized void init(Context context) {
        // Opens only when there is no handle or it was closed; a repeat call while the database is
        // open does nothing.
        if (database == null || !database.isOpen()) {
            // Uses the application context, so the handle is not tied to the caller's activity or
            // service context.
            database = context.getApplicationContext()
                    .openOrCreateDatabase("analytics_stat.db", Context.MODE_PRIVATE, null);
            // IF NOT EXISTS keeps an existing table and its rows when the file is opened again.
            database.execSQL("CREATE TABLE IF NOT EXISTS stat_info (stat_tag TEXT NOT NULL,"
                    + " stat_name TEXT NOT NULL, dimension TEXT NOT NULL, stat_obj TEXT NOT NULL,"
                    + " stat_method TEXT NOT NULL, stat_date TEXT NOT NULL,"
                    + " stat_value INTEGER NOT NULL)");
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        return database;
    }
}
