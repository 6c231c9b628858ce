/*
 * Runs as an OkHttp interceptor that sends a request again when it fails, picking a retry mode
 * from the HTTP status code, from an ApiException code or from the exception's exact class.
 * intercept loops over attempts; shouldRetry classifies each failure and stores the mode, the
 * Retry-After header and the attempt limit in ThreadLocals, so calls on different threads don't
 * mix their state. sleepBeforeRetry then waits for a delay derived from that mode. Delay settings
 * and the configured limit are plain fields shared by all threads and set through applyConfig.
 * Each retry is sent as a tracking event through EventReporter.
 */
package com.hihonor.hm.networkkit.strategies;

import app.track.SimpleTrackEvent;

import interceptor.BaseInterceptor;

import config.RetryConfig;

import exception.ApiException;

import report.EventReporter;

import util.AppLogger;
import util.BodyUtils;

import android.content.Context;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.BufferedSource;

/**
 * 重试功能
 */
public class RetryStrategy extends BaseInterceptor {
    /**
     * Delay per mode for retry n: FIXED is the base delay, INC is base + n * step, EXP is 2^n *
     * base, IMM is 0, RAND is base plus 0 to 1999 ms, and LIMITING comes from Retry-After. IGNORE
     * means the failure is not retried.
     */
    public enum RetryMode {
        FIXED,
        INC,
        EXP,
        IMM,
        RAND,
        IGNORE,
        LIMITING
    }

    private static final String TAG = "RetryStrategy";

    /**
     * Attempt limit used while the mode is IMM.
     */
    private final int MINIMUM_RETRY_TIMES = 1;

    private final int DEFAULT_MAXIMUM_RETRY_TIMES = 3;

    private final int DEFAULT_RANDOM_RANGE = 2000;

    // State of the call in progress: a call runs on one thread, so it is kept per thread.
    private final ThreadLocal<RetryMode> mRetryMode = ThreadLocal.withInitial(() -> RetryMode.EXP);

    /**
     * These defaults and the limit below are overwritten by applyConfig during construction.
     */
    private long mBaseDelayInMs = 100;

    private long mStepDelayInMs = 50;

    private int mConfiguredRetryTimes = DEFAULT_MAXIMUM_RETRY_TIMES;

    /**
     * Each thread starts from the configured limit read on its first get. After that, the value
     * changes only through applyConfig on that thread, updateMaximumAttempts or resetRetryMode.
     */
    private final ThreadLocal<Integer> mMaximumRetryTimes = ThreadLocal.withInitial(() -> mConfiguredRetryTimes);

    /**
     * Raw Retry-After header of the last failed response on this thread; it is null when the
     * failure was an exception.
     */
    private final ThreadLocal<String> mRetryAfter = new ThreadLocal<>();

    /**
     * Keys are HTTP status codes and ApiException codes alike; a code that is absent yields null,
     * which shouldRetry treats like IGNORE.
     */
    private HashMap<Integer, RetryMode> mStatusCodeRetryMode = new HashMap<>();

    /**
     * Lookup uses the exact runtime class, so a subclass that isn't listed itself gets null and is
     * not retried.
     */
    private HashMap<Class<? extends Throwable>, RetryMode> mExceptionRetryMode = new HashMap<>();

    private Context mContext;

    private final String VERSION_KEY = "retry_strategy_version";

    /**
     * Highest retry number reached on this thread; it feeds buildMetrics and the final log line.
     */
    private final ThreadLocal<Integer> mRetryTimes = ThreadLocal.withInitial(() -> 0);

    private void initModeTables() {
        mExceptionRetryMode.put(IOException.class, RetryMode.EXP);
        mExceptionRetryMode.put(TimeoutException.class, RetryMode.EXP);
        mExceptionRetryMode.put(SocketTimeoutException.class, RetryMode.EXP);
        mExceptionRetryMode.put(SQLException.class, RetryMode.EXP);
        mExceptionRetryMode.put(NoRouteToHostException.class, RetryMode.FIXED);

        mExceptionRetryMode.put(NullPointerException.class, RetryMode.IGNORE);
        mExceptionRetryMode.put(SSLException.class, RetryMode.IGNORE);
        mExceptionRetryMode.put(ConnectException.class, RetryMode.IGNORE);
        mExceptionRetryMode.put(InterruptedIOException.class, RetryMode.IGNORE);
        mExceptionRetryMode.put(UnknownHostException.class, RetryMode.IGNORE);

        // 需要重试的错误码
        mStatusCodeRetryMode.put(500, RetryMode.EXP);
        mStatusCodeRetryMode.put(504, RetryMode.EXP);
        //客户端超时
        mStatusCodeRetryMode.put(408, RetryMode.EXP);
        mStatusCodeRetryMode.put(502, RetryMode.INC);
        mStatusCodeRetryMode.put(429, RetryMode.LIMITING);
        mStatusCodeRetryMode.put(503, RetryMode.LIMITING);

        // 需要重试的错误码
        mStatusCodeRetryMode.put(10001001, RetryMode.EXP);
        mStatusCodeRetryMode.put(10002004, RetryMode.EXP);
        mStatusCodeRetryMode.put(10002005, RetryMode.EXP);
        mStatusCodeRetryMode.put(10002006, RetryMode.EXP);
        mStatusCodeRetryMode.put(10004001, RetryMode.EXP);
        mStatusCodeRetryMode.put(10004002, RetryMode.EXP);
        mStatusCodeRetryMode.put(10004003, RetryMode.EXP);
        mStatusCodeRetryMode.put(10005001, RetryMode.EXP);

        // 无需重试的错误码
        mStatusCodeRetryMode.put(10000000, RetryMode.IGNORE);
        mStatusCodeRetryMode.put(10001003, RetryMode.IGNORE);
        mStatusCodeRetryMode.put(10001004, RetryMode.IGNORE);
        mStatusCodeRetryMode.put(10003001, RetryMode.IGNORE);
        mStatusCodeRetryMode.put(10003002, RetryMode.IGNORE);
        mStatusCodeRetryMode.put(10003003, RetryMode.IGNORE);
    }

    private void reportVersionAsync() {
        EventReporter.getInstance().submit(this::buildMetrics);
    }

    private Map buildMetrics() {
        HashMap<String, Object> variable = new HashMap<>();
        variable.put(VERSION_KEY, "1.5.3");
        variable.put("retry_times", mRetryTimes.get());
        return variable;
    }

    /**
     * A null config is replaced by a default RetryConfig. The tables are filled before
     * applyConfig, and applyConfig sets the per-thread limit only for the constructing thread.
     */
    public RetryStrategy(Context context, RetryConfig config) {
        mContext = context;
        if (config == null) {
            config = new RetryConfig();
        }
        initModeTables();
        applyConfig(config);
        reportVersionAsync();
    }

    /**
     * 立即重试失败后重置为指数退避模式，并恢复配置的最大重试次数
     */
    private void resetRetryMode() {
        mRetryMode.set(RetryMode.EXP);
        mMaximumRetryTimes.set(mConfiguredRetryTimes);
    }

    /**
     * The status code is used only when there is a response and no throwable; a throwable always
     * takes precedence.
     */
    private RetryMode getRetryMode(Response response, Throwable throwable) {
        AppLogger.info(TAG, "开始错误码校验");
        if (response != null && throwable == null) {
            //从HTTP返回码得RetryMode
            return mStatusCodeRetryMode.get(response.code());
        } else {
            return getRetryMode(throwable);
        }
    }

    private RetryMode getRetryMode(Throwable throwable) {
        if (throwable instanceof ApiException) {
            int returnCode = ((ApiException) throwable).getCode();
            AppLogger.info(TAG, "异常封装错误码为" + returnCode);
            return mStatusCodeRetryMode.get(returnCode);
        } else {
            return mExceptionRetryMode.get(throwable.getClass());
        }
    }

    /**
     * shouldRetry never stores IGNORE or null, so only the six delay modes reach this switch from
     * the shown paths.
     */
    private long getComputedDelay(int retryTimes) {
        switch (mRetryMode.get()) {
            case FIXED:
                return getFixedDelay();
            case INC:
                return getIncrementalDelay(retryTimes);
            case EXP:
                return getExponentialBackoffDelay(retryTimes);
            case IMM:
                return 0;
            case RAND:
                return getRandomDelay();
            case LIMITING:
                return getLimitingBackoffDelay();
            default:
                throw new IllegalArgumentException("Invalid retry mode: " + mRetryMode.get());
        }
    }

    /**
     * Example with base 100: retry 0 waits 100 ms, retry 1 waits 200 ms and retry 2 waits 400 ms.
     */
    private long getExponentialBackoffDelay(int retryTimes) {
        return (long) Math.pow(2, retryTimes) * mBaseDelayInMs;
    }

    private long getFixedDelay() {
        return mBaseDelayInMs;
    }

    /**
     * limiting 模式分支方法
     *
     * @return 限流的delay
     */
    private long getLimitingBackoffDelay() {
        // Tries three forms in order: an HTTP date, an ISO-8601 UTC time and whole seconds. Both
        // date parsers return null on failure, so only the seconds parse can throw. A missing
        // header also reaches Long.parseLong(null), which throws NumberFormatException and falls
        // back to the base delay. Example: "120" gives 120000 ms.
        try {
            Date retryDate;
            retryDate = parseHttpDate(mRetryAfter.get());
            if (retryDate != null) {
                return getMillisBetweenDate(retryDate);
            }

            retryDate = parseIsoDate(mRetryAfter.get());
            if (retryDate != null) {
                return getMillisBetweenDate(retryDate);
            }

            return parseSeconds(mRetryAfter.get());
        } catch (NumberFormatException nfe) {
            AppLogger.error(TAG, "解析失败，无法确定是绝对时间还是相对时间: " + mRetryAfter.get()
                    + "，使用默认重试间隔");
            return mBaseDelayInMs;
        }
    }

    private static long parseSeconds(String retryAfter) {
        // in seconds (relative)
        return Long.parseLong(retryAfter) * 1000;
    }

    /**
     * A new formatter is created on each call, so concurrent threads never share a
     * SimpleDateFormat instance.
     */
    private static Date parseHttpDate(String value) {
        try {
            // e.g. Fri, 20 Sep 2013 02:35:33 GMT
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            return format.parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    private static Date parseIsoDate(String value) {
        try {
            // e.g. 2017-10-13T12:21:54Z
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    private static long getMillisBetweenDate(Date dateGiven) {
        long nowMillis = System.currentTimeMillis();
        return dateGiven.getTime() - nowMillis;
    }

    /**
     * With base 100 the result lies in 100 to 2099 ms.
     */
    private long getRandomDelay() {
        Random random = new Random();
        return mBaseDelayInMs + random.nextInt(DEFAULT_RANDOM_RANGE);
    }

    /**
     * Example with base 100 and step 50: retry 2 waits 100 + 2 * 50 = 200 ms.
     */
    private long getIncrementalDelay(int retryTimes) {
        return mBaseDelayInMs + retryTimes * mStepDelayInMs;
    }

    /**
     * Besides deciding, this records the mode, Retry-After and attempt limit for this thread, and
     * the next delay and loop bound read them.
     */
    private boolean shouldRetry(Response response, Throwable throwable) {
        // 根据response和throwable确定getRetryMode
        RetryMode retryMode = getRetryMode(response, throwable);
        if (retryMode == null || retryMode == RetryMode.IGNORE) {
            AppLogger.info(TAG, "校验结果为无需重试");
            return false;
        }
        recordRetryMode(retryMode, response != null ? response.header("Retry-After") : null);
        updateMaximumAttempts();
        return true;
    }

    /**
     * IMM allows one attempt; every other mode gets the configured limit.
     */
    private void updateMaximumAttempts() {
        if (mRetryMode.get() == RetryMode.IMM) {
            mMaximumRetryTimes.set(MINIMUM_RETRY_TIMES);
        } else if (mRetryMode.get() == RetryMode.IMM) {
            mMaximumRetryTimes.set(DEFAULT_MAXIMUM_RETRY_TIMES);
        } else {
            mMaximumRetryTimes.set(mConfiguredRetryTimes);
        }
        AppLogger.info(TAG, "retryMode:" + mRetryMode.get() + " maximumAttempts:" + mMaximumRetryTimes.get());
    }

    private void recordRetryMode(RetryMode retryMode, String retryAfter) {
        mRetryMode.set(retryMode);
        mRetryAfter.set(retryAfter);
    }

    /**
     * 应用新的配置
     *
     * @param retryConfig 重试的配置
     * @return RetryStrategy
     */
    public RetryStrategy applyConfig(RetryConfig retryConfig) {
        // The per-thread limit changes only on the calling thread, while mConfiguredRetryTimes is
        // shared and seeds other threads and later resets.
        mMaximumRetryTimes.set(retryConfig.getMaxAttempts());
        mConfiguredRetryTimes = mMaximumRetryTimes.get();
        mBaseDelayInMs = retryConfig.getBaseDelay();
        mStepDelayInMs = retryConfig.getStepDelay();
        return this;
    }

    /**
     * With a limit of 3, the wait happens after attempts 0, 1 and 2 but not after attempt 3, the
     * last one the loop makes.
     */
    public void sleepBeforeRetry(int retryTimes) {
        if (retryTimes < mMaximumRetryTimes.get()) {
            long retryDelay = getComputedDelay(retryTimes);
            AppLogger.info(TAG, "重试预计延时: " + retryDelay + "ms, 当前重试模式为" + mRetryMode.get());
            SystemClock.sleep(retryDelay);
        }
    }

    /**
     * Closing errors are only logged, so a failed close never ends the retry loop.
     */
    private void closeResponse(final Response response) {
        try {
            if (response != null && response.body() != null) {
                response.close();
                AppLogger.info(TAG, "关闭Response流");
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "关闭Response流失败");
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain, Request request) throws IOException {
        Response finalResponse = null;
        IOException finalException = null;
        boolean immToExp = false;
        int statusCode = 0;
        int retryTimes = 0;
        while (retryTimes < mMaximumRetryTimes.get() + 1) {
            boolean returnDirectly = false;
            try {
                if (0 < retryTimes) {
                    mRetryTimes.set(retryTimes);
                    AppLogger.info(TAG, "开始第" + retryTimes + "次重试");
                }
                //每次请求前都关闭Response流
                closeResponse(finalResponse);
                Response response = chain.proceed(request);
                finalResponse = response;
                statusCode = response.code();
                // A 2xx response goes on to another attempt only when it has a body, isn't encoded
                // and canRetryBody approves it.
                if (response.isSuccessful()) {
                    AppLogger.info(TAG, "成功响应 " + response.code());
                    if (!HttpHeaders.hasBody(response) || BodyUtils.isEncoded(response.headers())
                            || !canRetryBody(response)) {
                        AppLogger.info(TAG, "成功响应不进行重试");
                        returnDirectly = true;
                    }
                } else {
                    AppLogger.info(TAG, "错误响应 " + response.code());
                    if (!shouldRetry(response, null)) {
                        AppLogger.info(TAG, "错误响应不进行重试");
                        returnDirectly = true;
                    }
                }
                if (returnDirectly) {
                    break;
                }
            } catch (Exception e) {
                // Any exception is kept as an IOException, wrapped when needed, so the last
                // failure can be thrown after the loop.
                closeResponse(finalResponse);

                IOException ioException;
                if (e instanceof IOException) {
                    ioException = (IOException) e;
                } else {
                    ioException = new IOException(e.getMessage());
                }
                AppLogger.error(TAG, "检测到异常：" + e.getClass());
                finalException = ioException;
                if (!shouldRetry(null, e)) {
                    AppLogger.error(TAG, "该异常无需进行重试: " + e);
                    if (0 != mRetryTimes.get()) {
                        AppLogger.info(TAG, "当前请求重试次数: " + mRetryTimes.get());
                    }
                    throw e;
                }
                // Cleared so an already closed response is never returned; if the loop ends this
                // way, the stored exception is thrown.
                finalResponse = null;
            }
            if (0 != retryTimes) {
                // Only retries are reported. statusCode is the code of the last response
                // received, or 0 if none came back yet.
                reportRetry(request.url().toString(), retryTimes, statusCode);
            }
            sleepBeforeRetry(retryTimes);
            retryTimes++;
            // IMM gets one immediate retry; if that fails, the call switches to EXP with the full
            // limit, and immToExp keeps this to once per call.
            if (mRetryMode.get() == RetryMode.IMM && 0 < retryTimes && !immToExp) {
                AppLogger.info(TAG, "立即重试失败, 使用指数退避");
                resetRetryMode();
                immToExp = true;
            }
        }
        if (0 != mRetryTimes.get()) {
            AppLogger.info(TAG, "当前请求重试次数: " + mRetryTimes.get());
        }
        // The last response is returned even with an error status; an exception is thrown only
        // when no response is left.
        if (finalResponse == null) {
            if (finalException != null) {
                throw finalException;
            } else {
                throw new IOException("重试失败, 无法执行请求");
            }
        }
        return finalResponse;
    }

    /**
     * source.request fills the buffer without consuming it, so the plain-text check sees the first
     * bytes. peekBody copies the body into a separate clone, which leaves the original readable
     * for the caller. The clone keeps the original status code, and that code is what shouldRetry
     * classifies.
     */
    private boolean canRetryBody(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body != null) {
            BufferedSource source = body.source();
            source.request(BodyUtils.PEEK_SIZE);
            if (BodyUtils.isPlainText(source.getBuffer())) {
                ResponseBody peekBody = response.peekBody(Long.MAX_VALUE);
                Response responseClone = response.newBuilder().body(peekBody).build();
                boolean retry = shouldRetry(responseClone, null);
                AppLogger.info(TAG, "[interceptor] response body check done, canRetry: " + retry);
                responseClone.close();
                return retry;
            } else {
                AppLogger.error(TAG, "[interceptor] response body is NOT plaintext");
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * retry_delay_time is computed again from the current mode, so under RAND it is a new random
     * value. Failures are only logged, so reporting cannot break the request.
     */
    private void reportRetry(String url, int retryTimes, int statusCode) {
        try {
            Map additional = EventReporter.getInstance().getCommonParams(mContext);
            additional.put("server_url", url);
            additional.put("retry_mode", mRetryMode.get().name());
            additional.put("retry_times", retryTimes);
            additional.put("retry_delay_time", getComputedDelay(retryTimes));
            additional.put("status_code", statusCode);
            SimpleTrackEvent trackEvent = new SimpleTrackEvent("885601010008", "", additional);
            EventReporter.getInstance().track(trackEvent);
        } catch (Exception e) {
            AppLogger.error(TAG, e.toString());
        }
    }

    @Override
    public String getName() {
        return "retry";
    }
}
