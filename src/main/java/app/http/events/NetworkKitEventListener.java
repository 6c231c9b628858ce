/*
 * Times each phase of one OkHttp call by storing System.currentTimeMillis() in a field from every
 * listener callback, then turns those timestamps into phase durations when the call ends or fails.
 * callEnd and callFailed are the only callbacks that do more than record a time. On success, the
 * durations are computed directly and all of them are reported. On failure, chains of fallback
 * timestamps stand in for phases that never ran, and only the total time is reported. Both paths
 * then log a summary and zero the timestamps, and the nested factory gives every Call its own
 * listener, so the fields never mix two calls.
 */
package app.http.events;

import app.track.UrlUtils;

import android.content.Context;

import util.AppLogger;

import network.NetworkUtils;

import report.EventReporter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A timestamp field holding 0 means its event has not fired yet. The computation methods test for
 * 0 to decide which neighbouring timestamp to use instead.
 */
public class NetworkKitEventListener extends EventListener {

    /**
     * 请求开始时间（调用开始时间）
     */
    public final String startReqTimeKey = "start_req_time";

    /**
     * 请求结束时间（调用结束时间）
     */
    public final String endReqTimeKey = "end_req_time";

    /**
     * 网络往返时延（Round-Trip-Time， RTT）
     */
    public final String rttKey = "rtt";

    /**
     * 服务器URL地址
     */
    public final String serverUrlKey = "server_url";

    /**
     * 服务器返回状态码
     */
    public final String statusCodeKey = "status_code";

    /**
     * 协议类型
     */
    public final String protocolKey = "protocol";

    /**
     * 错误信息
     */
    public final String exceptionMsgKey = "exception_msg";

    /**
     * 总耗时
     */
    private final String callTotalTimeKey = "call_total_time";

    /**
     * 路由选择时间
     */
    private final String proxySelectTimeKey = "proxy_select_time";

    /**
     * 队列等待时长
     */
    private final String queueWaitingDurationKey = "queue_waiting_duration";

    /**
     * DNS解析时长
     */
    private final String dnsResolutionDurationKey = "dns_resolution_duration";

    /**
     * TCP连接时长
     */
    private final String tcpConnectionDurationKey = "tcp_connection_duration";

    /**
     * TLS连接时长
     */
    private final String tlsConnectionDurationKey = "tls_connection_duration";

    /**
     * 连接总时长
     */
    private final String totalConnectionDurationKey = "total_connection_duration";

    /**
     * 客户端处理请求时长
     */
    private final String clientProcessingRequestDurationKey = "client_processing_request_duration";

    /**
     * 请求发送时长
     */
    private final String requestSendingDurationKey = "request_sending_duration";

    /**
     * 服务器处理时长
     */
    private final String serverProcessingDurationKey = "server_processing_duration";

    /**
     * 响应接收时长
     */
    private final String responseReceivingDurationKey = "response_receiving_duration";

    /**
     * 响应体解析时长
     */
    private final String responseBodyParsingDurationKey = "response_body_parsing_duration";

    /**
     * 日志标记
     */
    private final String logTag = "NetworkKitEvenListener";

    /**
     * 上下文
     */
    private Context appContext;

    /**
     * Epoch milliseconds written by the matching callback. Each one stays 0 until that event fires
     * and is zeroed again by resetTimestamps.
     */
    private long callStartTime;
    private long callEndTime;
    private long callFailedTime;
    private long connectStartTime;
    private long connectEndTime;
    private long connectFailedTime;
    private long dnsStartTime;
    private long dnsEndTime;
    private long secureConnectStartTime;
    private long secureConnectEndTime;
    private long proxySelectStartTime;
    private long proxySelectEndTime;
    private long requestHeadersStartTime;
    private long requestHeadersEndTime;
    private long requestBodyEndTime;
    private long requestFailedTime;
    private long responseHeadersStartTime;
    private long responseHeadersEndTime;
    private long responseBodyEndTime;
    private long responseFailedTime;
    /**
     * Captured by responseHeadersEnd. handleCallEnd uses it both as the gate for the success
     * report and as the source of the URL, method, status code and protocol.
     */
    private Response response;

    /**
     * Derived phase durations in milliseconds. They are overwritten by computeDurations or
     * computeDurationsWithoutFallback and then read by the report and log methods.
     */
    private long callTotalDuration;
    private long proxySelectDuration;
    private long queueWaitingDuration;
    private long dnsDuration;
    private long tcpConnectionDuration;
    private long tlsConnectionDuration;
    private long totalConnectionDuration;
    private long clientProcessingDuration;
    private long requestSendingDuration;
    private long serverProcessingDuration;
    private long responseReceivingDuration;
    private long responseBodyParsingDuration;

    /**
     * The context is kept for EventReporter.getInstance and NetworkUtils.getNetworkType when a
     * report is sent.
     */
    public NetworkKitEventListener(Context context) {
        this.appContext = context;
    }

    /**
     * Failure-path computation. Every start or end point walks a chain of later or earlier
     * timestamps, so a phase the call never reached measures 0 instead of subtracting from an
     * unset 0.
     */
    private void computeDurations() {
        computeCommonDurations();
        // 连接总时长
        long totalConnectionEndTime = this.connectEndTime == 0 ? (this.connectFailedTime == 0
                ? this.connectStartTime : this.connectFailedTime) : this.connectEndTime;

        // When the connect phase is missing, its end falls back to connectFailed, then to
        // connectStart itself. For example, connectStart 1000 and connectFailed 1300 give 300. A
        // reused connection with no connect events gives 0 - 0 = 0.
        totalConnectionDuration = (totalConnectionEndTime - this.connectStartTime);
        // 客户端处理请求时长
        long requestHeadersStartTime = this.requestHeadersStartTime == 0 ? (this.connectEndTime == 0 ?
                this.connectFailedTime : this.connectEndTime) : this.requestHeadersStartTime;

        // The local requestHeadersStartTime shadows the field and is used here as the last
        // fallback. If the connection failed at 1300 with no request, both ends become 1300,
        // giving 0. With no connect events and headers started at 1500, both ends become 1500,
        // also giving 0.
        long connectEndOrFailedTime = this.connectEndTime == 0 ? (this.connectFailedTime == 0 ?
                requestHeadersStartTime : this.connectFailedTime) : this.connectEndTime;

        // Unlike the next step, this subtraction uses the local fallback values, not the
        // requestHeadersStartTime field.
        clientProcessingDuration = (requestHeadersStartTime - connectEndOrFailedTime);
        // 请求发送时长
        long requestHeaderEndOrBodyEnd = this.requestBodyEndTime == 0 ? (this.requestHeadersEndTime == 0
                ? this.requestFailedTime : this.requestHeadersEndTime) : this.requestBodyEndTime;

        // The end is body end, else headers end, else requestFailed. It is measured from the
        // field, not the local fallback. For example, a bodiless request with headers 1500 to 1520
        // gives 20, and a call that never started a request gives 0.
        requestSendingDuration = (requestHeaderEndOrBodyEnd - this.requestHeadersStartTime);
        // 服务器处理时间
        long serverProcessingEndTime = this.responseHeadersStartTime == 0 ? (this.requestBodyEndTime == 0
                ? (this.requestHeadersEndTime == 0 ? this.requestFailedTime : this.requestHeadersEndTime)
                : this.requestBodyEndTime) : this.responseHeadersStartTime;

        // This is the same chain as the request-sending end just above, so the sending and server
        // phases meet at one instant.
        long serverProcessingStartTime = this.requestBodyEndTime == 0 ? (this.requestHeadersEndTime == 0
                ? this.requestFailedTime : this.requestHeadersEndTime) : this.requestBodyEndTime;

        // Both ends share the request-side chain. Without response headers, the end equals the start
        // and the server time is 0. With them, body end 2000 and headers start 2150 give 150.
        serverProcessingDuration = (serverProcessingEndTime - serverProcessingStartTime);
        // 响应接收时长
        long responseReceivingEndTime = this.responseBodyEndTime == 0 ? (this.responseHeadersEndTime == 0
                ? this.responseFailedTime : this.responseHeadersEndTime) : this.responseBodyEndTime;

        long responseReceivingStartTime = this.responseHeadersStartTime == 0 ? (this.requestBodyEndTime == 0
                ? (this.requestHeadersEndTime == 0 ? this.requestFailedTime : this.requestHeadersEndTime)
                : this.requestBodyEndTime) : this.responseHeadersStartTime;

        // The start is the same point as serverProcessingEndTime above, so the server and receiving
        // phases meet without a gap. For example, headers start 2150 and responseFailed 2500 give 350.
        responseReceivingDuration = (responseReceivingEndTime - responseReceivingStartTime);
        // 响应体解析时长
        long responseBodyParsingEndTime = this.callEndTime == 0 ?
                (this.responseBodyEndTime == 0 ? (this.responseHeadersEndTime == 0
                        ? this.responseFailedTime : this.responseHeadersEndTime) : this.responseBodyEndTime)
                : this.callEndTime;

        long responseBodyParsingStartTime = this.responseBodyEndTime == 0 ? (this.responseHeadersEndTime == 0
                ? (this.responseFailedTime == 0 ? this.callEndTime : this.responseFailedTime)
                : this.responseHeadersEndTime) : this.responseBodyEndTime;

        // Without callEnd, the end falls back to the same response end as the start, so a failed call
        // shows 0 parsing time.
        responseBodyParsingDuration = (responseBodyParsingEndTime - responseBodyParsingStartTime);
        // 总耗时
        long callEndOrFailedTime = this.callEndTime == 0 ? this.callFailedTime : this.callEndTime;

        // callFailed has already been stamped when this runs from the failure path. For example,
        // start 1000 and failed 2600 give 1600.
        callTotalDuration = (callEndOrFailedTime - this.callStartTime);
    }

    /**
     * Success-path computation. It assumes the request and response phases were recorded. The only
     * choices made are body end versus headers end, plus the connect fallback below.
     */
    private void computeDurationsWithoutFallback() {
        computeCommonDurations();
        // 连接总时长
        totalConnectionDuration = (this.connectEndTime - this.connectStartTime);
        // 客户端处理请求时长
        // A reused connection emits no connect events, so the start falls back to requestHeadersStart
        // and the client time is 0.
        long clientProcessingStartTime = this.connectEndTime == 0 ? this.requestHeadersStartTime : this.connectEndTime;
        clientProcessingDuration = (this.requestHeadersStartTime - clientProcessingStartTime);
        // 请求发送时长
        long requestSendingEndTime = this.requestBodyEndTime == 0 ? this.requestHeadersEndTime : this.requestBodyEndTime;
        // A request without a body never fires requestBodyEnd, so headers end closes the phase.
        // For example, headers 1500 to 1510 give 10.
        requestSendingDuration = (requestSendingEndTime - this.requestHeadersStartTime);
        // 服务器处理时间
        long serverProcessingStartTime = this.requestBodyEndTime == 0 ? this.requestHeadersEndTime : this.requestBodyEndTime;
        // This runs from the moment the request finished sending until the first response header
        // arrives. For example, 1510 to 1700 gives 190.
        serverProcessingDuration = (this.responseHeadersStartTime - serverProcessingStartTime);
        // 响应接收时长
        long responseReceivingEndTime = this.responseBodyEndTime == 0 ? this.responseHeadersEndTime : this.responseBodyEndTime;
        // If no body end was recorded, only the header read counts. For example, headers start
        // 1700 and body end 1900 give 200.
        responseReceivingDuration = (responseReceivingEndTime - this.responseHeadersStartTime);
        // 响应体解析时长
        long responseBodyParsingStartTime = this.responseBodyEndTime == 0 ? this.responseHeadersEndTime : this.responseBodyEndTime;
        // callEnd has been stamped before this runs. For example, body end 1900 and callEnd 1912
        // give 12.
        responseBodyParsingDuration = (this.callEndTime - responseBodyParsingStartTime);
        // 总耗时
        callTotalDuration = (this.callEndTime - this.callStartTime);
    }

    /**
     * This zeroes every event timestamp so that later events start again from the "not seen"
     * state. Both handlers call it last, because the computation, the report and the log all read
     * these fields first. Durations are not cleared; the next computation overwrites them.
     */
    private void resetTimestamps() {
        this.callStartTime = 0;
        this.callEndTime = 0;
        this.callFailedTime = 0;
        this.connectStartTime = 0;
        this.connectEndTime = 0;
        this.connectFailedTime = 0;
        this.dnsStartTime = 0;
        this.dnsEndTime = 0;
        this.proxySelectStartTime = 0;
        this.proxySelectEndTime = 0;
        this.requestBodyEndTime = 0;
        this.requestHeadersStartTime = 0;
        this.requestHeadersEndTime = 0;
        this.requestFailedTime = 0;
        this.responseBodyEndTime = 0;
        this.responseFailedTime = 0;
        this.responseHeadersStartTime = 0;
        this.responseHeadersEndTime = 0;
        this.secureConnectStartTime = 0;
        this.secureConnectEndTime = 0;
    }

    // 路由、队列、DNS、TCP 与 TLS 阶段的时长，成功和失败两种情况共用
    private void computeCommonDurations() {
        // 路由选择时间
        proxySelectDuration = (this.proxySelectEndTime - this.proxySelectStartTime);
        // 队列等待时长
        long dnsStartTime = this.dnsStartTime == 0 ?
                (this.proxySelectEndTime == 0 ? (this.proxySelectStartTime == 0
                        ? this.callStartTime : this.proxySelectStartTime)
                        : this.proxySelectEndTime) : this.dnsStartTime;

        // The first timestamp after callStart among dnsStart, proxySelectEnd and proxySelectStart
        // ends the wait. For example, callStart 1000 and dnsStart 1008 give 8. If no DNS lookup
        // fired and proxySelectEnd is 1005, the wait is 5. With none of them recorded, the result
        // is 0.
        queueWaitingDuration = dnsStartTime - this.callStartTime;
        // DNS解析时长
        // A lookup that never ended (the call failed in DNS) measures 0.
        dnsDuration = this.dnsEndTime == 0 ? 0 : (this.dnsEndTime - this.dnsStartTime);
        // TCP连接时长
        long secureConnectStartTime =
                this.secureConnectStartTime == 0 ? (this.connectEndTime == 0 ?
                        this.connectStartTime : this.connectEndTime) : this.secureConnectStartTime;

        // The end is the TLS start, else connectEnd for plain HTTP, else connectStart when
        // connecting never finished. For example, connectStart 1010 and secureConnectStart 1060
        // give 50.
        tcpConnectionDuration = (secureConnectStartTime - this.connectStartTime);
        // TLS连接时长
        long secureConnectEndTime =
                this.secureConnectEndTime == 0 ? this.secureConnectStartTime : this.secureConnectEndTime;

        // Without a secureConnectEnd, the end equals the recorded start. That gives 0 for a
        // handshake that failed or never began. For example, 1060 to 1140 gives 80.
        tlsConnectionDuration = (secureConnectEndTime - this.secureConnectStartTime);
    }

    private void markFinished(Boolean isSuccess) {
    }

    /**
     * The order matters: durations must exist before reporting and logging, and the reset must
     * come last. Any Exception from these steps is logged here instead of thrown out of
     * callFailed.
     */
    private void handleCallFailure(Call call, Exception exception) {
        try {
            computeDurations();
            reportFailureEvent(call, exception);
            markFinished(Boolean.FALSE);
            logDurations("失败结束");
            resetTimestamps();
        } catch (Exception e) {
            AppLogger.error(logTag, e.toString());
        }
    }

    private void reportFailureEvent(Call call, Exception exception) {
        // The request URL goes through UrlUtils.stripQuery. If that returns null, the method
        // returns without reporting.
        String strippedUrl = UrlUtils.stripQuery(call.request().url().toString());
        if (strippedUrl == null) {
            AppLogger.info("NetworkKitEvenListener", "The request url is null.");
            return;
        }

        // The failure event carries the URL, method, network type and exception class name, plus
        // only the total duration. The same event id string is used for newEvent and
        // getEventConfig.
        EventReporter.getInstance(appContext).newEvent("885601010012")
                .addParam("Url", strippedUrl)
                .addParam("Method", call.request().method())
                .addParam("NetworkType", NetworkUtils.getNetworkType(appContext))
                .addParam("ExceptionType", exception.getClass().getSimpleName())
                .addMetric("Duration", callTotalTimeKey, callTotalDuration)
                .setConfig(EventReporter.getInstance(appContext).getEventConfig("885601010012")).report();

        AppLogger.info(logTag, "Fail report to database.");
    }

    /**
     * Builds one multi-line message with all twelve durations in milliseconds. endType is appended
     * to label how the call finished, and the message is written at info level.
     */
    private void logDurations(String endType) {
        StringBuilder builder = new StringBuilder();
        builder.append("\n 调用请求总体耗时（调用开始到结束）:");
        builder.append(callTotalDuration);
        builder.append("(ms)");
        builder.append("\n 路由选择时间（从路由代理开始到结束）：");
        builder.append(proxySelectDuration);
        builder.append("(ms)");
        builder.append("\n 队列等待时长（从Call开始到DNS解析开始）：");
        builder.append(queueWaitingDuration);
        builder.append("(ms)");
        builder.append("\n DNS解析时长（DNS从开始到结束）：");
        builder.append(dnsDuration);
        builder.append("(ms)");
        builder.append("\n TCP连接时长（连接开始到TLS的开始）：");
        builder.append(tcpConnectionDuration);
        builder.append("(ms)");
        builder.append("\n TLS连接时长（TLS开始到TLS结束）：");
        builder.append(tlsConnectionDuration);
        builder.append("(ms)");
        builder.append("\n 连接总时长（连接开始到连接结束）：");
        builder.append(totalConnectionDuration);
        builder.append("(ms)");
        builder.append("\n 客户端处理请求时长（连接结束到请求头发送开始）：");
        builder.append(clientProcessingDuration);
        builder.append("(ms)");
        builder.append("\n 请求发送时长（请求头发送开始到请求体发送结束）：");
        builder.append(requestSendingDuration);
        builder.append("(ms)");
        builder.append("\n 服务器处理时长（请求体发送结束到响应开始时间）：");
        builder.append(serverProcessingDuration);
        builder.append("(ms)");
        builder.append("\n 响应应答时间（响应接收时长,响应头开始到响应体结束）：");
        builder.append(responseReceivingDuration);
        builder.append("(ms)");
        builder.append("\n 响应体解析时间（响应体应答结束到调用结束时间）：");
        builder.append(responseBodyParsingDuration);
        builder.append("(ms)");
        builder.append("\n 请求结束状态：");
        builder.append(endType);
        AppLogger.info(logTag, ">>>>Message generalization<<<<" + builder.toString());
    }

    private void handleCallEnd() {
        try {
            // When no response headers were captured, this branch is skipped. Nothing is then
            // computed, reported, logged or reset on callEnd.
            if (response != null) {
                computeDurationsWithoutFallback();
                reportSuccessEvent();
                markFinished(Boolean.TRUE);
                logDurations("正常结束");
                resetTimestamps();
            }
        } catch (Exception e) {
            AppLogger.error(logTag, e.toString());
        }
    }

    private void reportSuccessEvent() {
        // Request details come from the captured response rather than from the Call.
        String strippedUrl = UrlUtils.stripQuery(response.request().url().toString());
        if (strippedUrl == null) {
            AppLogger.info("NetworkKitEvenListener", "The request url is null.");
            return;
        }

        // All twelve durations go into the "Duration" metric group. The status code is sent as a
        // label, for example 200 becomes "code_200".
        EventReporter.getInstance(appContext).newEvent("885601010011")
                .addParam("Url", strippedUrl)
                .addParam("Method", response.request().method())
                .addParam("Code", "code_" + response.code())
                .addParam("Protocol", response.protocol().toString())
                .addParam("NetworkType", NetworkUtils.getNetworkType(appContext))
                .addMetric("Duration", callTotalTimeKey, callTotalDuration)
                .addMetric("Duration", proxySelectTimeKey, proxySelectDuration)
                .addMetric("Duration", queueWaitingDurationKey, queueWaitingDuration)
                .addMetric("Duration", dnsResolutionDurationKey, dnsDuration)
                .addMetric("Duration", tcpConnectionDurationKey, tcpConnectionDuration)
                .addMetric("Duration", tlsConnectionDurationKey, tlsConnectionDuration)
                .addMetric("Duration", totalConnectionDurationKey, totalConnectionDuration)
                .addMetric("Duration", clientProcessingRequestDurationKey, clientProcessingDuration)
                .addMetric("Duration", requestSendingDurationKey, requestSendingDuration)
                .addMetric("Duration", serverProcessingDurationKey, serverProcessingDuration)
                .addMetric("Duration", responseReceivingDurationKey, responseReceivingDuration)
                .addMetric("Duration", responseBodyParsingDurationKey, responseBodyParsingDuration)
                .setConfig(EventReporter.getInstance(appContext).getEventConfig("885601010011")).report();

        AppLogger.info(logTag, "Success report to database.");
    }

    @Override
    public void callEnd(Call call) {
        // This must be stamped before handleCallEnd, because the parsing and total durations
        // subtract from it.
        this.callEndTime = System.currentTimeMillis();
        handleCallEnd();
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // This is stamped before handleCallFailure so that the total duration can use it when
        // callEnd is 0.
        this.callFailedTime = System.currentTimeMillis();
        AppLogger.error(logTag, "callFailed:exception=" + ioe.getMessage());
        handleCallFailure(call, ioe);
    }

    @Override
    public void callStart(Call call) {
        // This is the baseline for the queue-waiting and total durations.
        this.callStartTime = System.currentTimeMillis();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        this.connectEndTime = System.currentTimeMillis();
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        // Only the latest connect attempt's time is kept, because each call to this method
        // overwrites the field.
        this.connectFailedTime = System.currentTimeMillis();
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        this.connectStartTime = System.currentTimeMillis();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        this.dnsEndTime = System.currentTimeMillis();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        this.dnsStartTime = System.currentTimeMillis();
    }

    @Override
    public void proxySelectEnd(Call call, HttpUrl httpUrl, List<Proxy> proxies) {
        this.proxySelectEndTime = System.currentTimeMillis();
    }

    @Override
    public void proxySelectStart(Call call, HttpUrl httpUrl) {
        this.proxySelectStartTime = System.currentTimeMillis();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        this.requestBodyEndTime = System.currentTimeMillis();
    }

    @Override
    public void requestFailed(Call call, IOException ioe) {
        this.requestFailedTime = System.currentTimeMillis();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        this.requestHeadersEndTime = System.currentTimeMillis();
    }

    @Override
    public void requestHeadersStart(Call call) {
        this.requestHeadersStartTime = System.currentTimeMillis();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        this.responseBodyEndTime = System.currentTimeMillis();
    }

    @Override
    public void responseFailed(Call call, IOException ioe) {
        this.responseFailedTime = System.currentTimeMillis();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        this.responseHeadersEndTime = System.currentTimeMillis();

        // 获取 Response 对象
        this.response = response;
    }

    @Override
    public void responseHeadersStart(Call call) {
        this.responseHeadersStartTime = System.currentTimeMillis();
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        this.secureConnectEndTime = System.currentTimeMillis();
    }

    @Override
    public void secureConnectStart(Call call) {
        this.secureConnectStartTime = System.currentTimeMillis();
    }

    /**
     * Hands each Call a fresh listener, so the timestamp fields of two calls running at once stay
     * separate.
     */
    public static class ReportingEventListenerFactory implements Factory {
        private Context context;

        public ReportingEventListenerFactory(Context context) {
            this.context = context;
        }

        @Override
        public EventListener create(Call call) {
            // Every listener shares the same context but has its own timestamps.
            return new NetworkKitEventListener(context);
        }
    }
}
