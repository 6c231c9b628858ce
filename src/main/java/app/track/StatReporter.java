/*
 * Counts and sums statistics in a local SQLite table and sends each day's totals as one analytics
 * event. A subclass names its service tag. newBuilder collects COUNT and SUM rows, and report
 * queues a database merge and then a submit on the shared single-thread executor. The merge adds
 * each row to today's matching row or inserts it. The submit reads today's rows for the stat name,
 * sends them as a JSON array and deletes them.
 */
package app.track;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;
import com.hihonor.hm.common.report.db.entity.StatInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.analytics.AnalyticsInit;

public abstract class StatReporter {

    /**
     * Can stay null if no instance exists for the tag; queryAndSubmit then does nothing, and
     * stored rows are kept.
     */
    private HiAnalyticsInstance analytics;

    public StatReporter(Context context) {
        this(context, null);
    }

    /**
     * appId is optional; with null, setAppid is not called.
     */
    public StatReporter(Context context, String appId) {
        AnalyticsInit.init(context);
        // The instance is the one the tag's TrackReporter sets up, so setCollectUrl reaches it too.
        ReporterRegistry.getReporter(context, getServiceTag());
        analytics = HiAnalyticsManager.getInstanceByTag(getServiceTag());
        if (analytics != null && appId != null) {
            analytics.setAppid(appId);
        }
    }

    /**
     * The builder is bound to this reporter's service tag; statName later selects which rows
     * report submits.
     */
    public StatBuilder newBuilder(String statName) {
        return new StatBuilder(getServiceTag(), statName);
    }

    /**
     * Queued on the same executor as the merge, so it runs only after every merge queued before it
     * has finished.
     */
    private void submitAsync(final String statTag) {
        StatExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                queryAndSubmit(statTag);
            }
        });
    }

    /**
     * Synchronized on this reporter, so overlapping calls for it run one at a time.
     */
    private synchronized void queryAndSubmit(String statTag) {
        if (analytics == null) {
            return;
        }
        try {
            // A fixed English locale keeps the date text the same whatever the device locale, so
            // the dates stored and the dates queried match.
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                .format(new Date());
            // statTag holds the stat name that report() passes; the rows are this reporter's.
            String where = "stat_tag = ? AND stat_name = ? AND stat_date = ?";
            String[] args = {getServiceTag(), statTag, date};
            SQLiteDatabase db = AnalyticsInit.getDatabase();
            JSONArray rows = new JSONArray();
            Cursor cursor = db.query("stat_info", new String[] {"dimension", "stat_obj", "stat_method",
                "stat_value"}, where, args, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    rows.put(new JSONObject().put("dimension", cursor.getString(0))
                        .put("stat_obj", cursor.getString(1)).put("stat_method", cursor.getString(2))
                        .put("stat_value", cursor.getLong(3)));
                }
            } finally {
                cursor.close();
            }
            // With no rows, nothing is sent or deleted.
            if (rows.length() > 0) {
                LinkedHashMap<String, String> values = new LinkedHashMap<>();
                values.put("stat_date", date);
                values.put("stats", rows.toString());
                // Event type 0, named after the stat; the LinkedHashMap keeps stat_date ahead of
                // stats.
                analytics.onEvent(0, statTag, values);
                // Deletes with the same filter and date as the query, so the rows just sent are
                // removed; if onEvent throws, the delete is skipped and the rows wait for the next
                // submit.
                db.delete("stat_info", where, args);
            }
        } catch (Exception e) {
            // Any failure is only logged; rows not deleted remain for a later submit.
            Log.w("StatReporter", "[queryAndSubmit] " + e.getMessage());
        }
    }

    /**
     * Merges infos into today's rows in one transaction; if anything throws, the transaction is
     * never marked successful, and none of the batch is kept.
     */
    private void updateToDatabase(String statTag, List<StatInfo> infos) {
        try {
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                .format(new Date());
            Log.d("StatReporter", "[updateToDatabase] time start=" + System.currentTimeMillis());
            // Same order as keys below, so columns[i] names keys[i].
            String[] columns = {"stat_tag", "stat_name", "dimension", "stat_obj", "stat_method", "stat_date"};
            SQLiteDatabase db = AnalyticsInit.getDatabase();
            // A row adds its value to the day's row with the same keys, or starts that row.
            SQLiteStatement update = db.compileStatement("UPDATE stat_info SET stat_value = stat_value + ?"
                + " WHERE stat_tag = ? AND stat_name = ? AND dimension = ? AND stat_obj = ?"
                + " AND stat_method = ? AND stat_date = ?");
            db.beginTransaction();
            try {
                for (StatInfo info : infos) {
                    // Null parts become empty strings in both the WHERE and the insert, because =
                    // never matches NULL in SQL, and a row with a null part would be inserted
                    // again each time.
                    String[] keys = {info.statTag, info.statName, info.dimension, info.statObj,
                        String.valueOf(info.statMethod), date};
                    update.clearBindings();
                    // Parameter 1 is the amount; the six keys take parameters 2 to 7, hence i + 2.
                    update.bindLong(1, info.statValue);
                    ContentValues values = new ContentValues();
                    for (int i = 0; i < keys.length; i++) {
                        update.bindString(i + 2, keys[i] == null ? "" : keys[i]);
                        values.put(columns[i], keys[i] == null ? "" : keys[i]);
                    }
                    // Zero changed rows means no row exists for these keys today, so one is
                    // inserted with this value. Example: two addCount calls with equal keys first
                    // insert 1, then update it to 2.
                    if (update.executeUpdateDelete() == 0) {
                        values.put("stat_value", info.statValue);
                        db.insert("stat_info", null, values);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                update.close();
            }
        } catch (Exception e) {
            Log.w("StatReporter", "[updateToDatabase] update database error: " + e.getMessage());
        }
    }

    protected abstract String getServiceTag();

    /**
     * Inner class, so report can reach the outer reporter's merge and submit.
     */
    public class StatBuilder {

        private final String statName;

        private final String statTag;

        /**
         * Rows collect here until report; each new StatInfo gets the builder's tag and name.
         */
        private final List<StatInfo> infos = new ArrayList<>();

        private StatBuilder(String statTag, String statName) {
            this.statTag = statTag;
            this.statName = statName;
        }

        public StatReporter.StatBuilder addCount(String dimension, String statObj) {
            StatInfo info = new StatInfo(statTag, statName);
            info.dimension = dimension;
            info.statObj = statObj;
            info.statMethod = StatInfo.StatMethod.COUNT;
            // Each COUNT row adds 1; the totals build up in the database merge.
            info.statValue = 1L;
            infos.add(info);
            return this;
        }

        public StatReporter.StatBuilder addSum(String dimension, String statObj, long value) {
            StatInfo info = new StatInfo(statTag, statName);
            info.dimension = dimension;
            info.statObj = statObj;
            info.statMethod = StatInfo.StatMethod.SUM;
            info.statValue = value;
            infos.add(info);
            return this;
        }

        /**
         * Added rows keep their own tag and name, while report submits only the rows stored under
         * this builder's statName for today.
         */
        public StatReporter.StatBuilder addAll(List<StatInfo> values) {
            infos.addAll(values);
            return this;
        }

        /**
         * The merge is queued before the submit, so on the single executor thread the submit sees
         * these rows.
         */
        public void report() {
            StatExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    updateToDatabase(statName, infos);
                }
            });
            submitAsync(statName);
        }
    }
}
