package app.track;

import android.content.Context;
import android.util.Log;

import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hm.common.report.db.entity.StatInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.analytics.AnalyticsInit;

public abstract class StatReporter {

    private HiAnalyticsInstance analytics;

    public StatReporter(Context context) {
        this(context, null);
    }

    public StatReporter(Context context, String appId) {
        AnalyticsInit.init(context);
        throw null;
    }

    /**
     * The builder reads getServiceTag() once, when it is created.
     */
    public StatBuilder newBuilder(String statName) {
        return new StatBuilder(getServiceTag(), statName);
    }

    private void submitAsync(final String statTag) {
        StatExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                queryAndSubmit(statTag);
            }
        });
    }

    /**
     * Returns early while analytics is unset; exceptions are logged and never reach the executor
     * thread.
     */
    private synchronized void queryAndSubmit(String statTag) {
        if (analytics == null) {
            return;
        }
        try {
            // The English locale keeps the date digits ASCII whatever the device locale is.
            new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                .format(new Date());
            throw null;
        } catch (Exception e) {
            Log.w("StatReporter", "[queryAndSubmit] " + e.getMessage());
        }
    }

    private void updateToDatabase(String statTag, List<StatInfo> infos) {
        try {
            new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                .format(new Date());
            Log.d("StatReporter", "[updateToDatabase] time start=" + System.currentTimeMillis());
            throw null;
        } catch (Exception e) {
            Log.w("StatReporter", "[updateToDatabase] update database error: " + e.getMessage());
        }
    }

    protected abstract String getServiceTag();

    /**
     * Collects StatInfo rows for one stat name under the reporter's service tag; each add returns
     * this for chaining.
     */
    public class StatBuilder {

        private final String statName;

        private final String statTag;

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
            // A count row always carries the value 1, whatever is passed elsewhere.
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
         * The rows are appended as given; their tags and names are not rewritten to match this
         * builder.
         */
        public StatReporter.StatBuilder addAll(List<StatInfo> values) {
            infos.addAll(values);
            return this;
        }

        /**
         * Both tasks go to the same single-thread executor, so the database update always runs
         * before the query and submit step.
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
