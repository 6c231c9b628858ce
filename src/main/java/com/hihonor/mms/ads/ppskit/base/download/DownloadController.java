/*
 * Contract for a download controller that adds, removes, pauses and resumes AdDIInfo items one at
 * a time or in lists. It starts a download from a string and a DownloadTask, reports task id and
 * state, and publishes events to the listener set through setListener.
 */
package com.hihonor.mms.ads.ppskit.base.download;

import com.hihonor.mms.ads.ipc.bean.download.AdDIInfo;

import java.util.List;

public interface DownloadController {
    void add(AdDIInfo adDIInfo);

    void addAll(List<AdDIInfo> list);

    void clearAll();

    String getTaskId();

    int getStatus();

    boolean isPaused();

    boolean isStarted();

    void pause(AdDIInfo adDIInfo);

    void release();

    void remove(AdDIInfo adDIInfo);

    void removeAll(List<AdDIInfo> list);

    void resume(AdDIInfo adDIInfo);

    void setListener(DownloadListener downloadListener);

    void startDownload(String str, DownloadTask downloadTask);
}
