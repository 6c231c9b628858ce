/*
 * Callback contract through which download progress reaches observers: per-call events for pause,
 * resume, cancel, completion and install result, ad info updates and ad events, a bare status
 * change, per-task status and an overall result of a flag plus numbers.
 */
package com.hihonor.mms.ads.ppskit.base.download;

import com.hihonor.mms.ads.ipc.bean.download.AdDIInfo;

public interface DownloadListener {
    void onAdEvent(String str, String str2, AdDIInfo adDIInfo, String str3);

    void onAdInfoUpdated(String str, AdDIInfo adDIInfo);

    void onCancel(String str, int i, String str2);

    void onComplete(String str, int i, String str2);

    void onInstallResult(String str, int i, String str2);

    void onPause(String str, int i, String str2);

    void onResult(boolean z, int i, String str, int i2);

    void onResume(String str, int i, String str2);

    void onStatusChanged(int i);

    void onTaskStatus(String str, int i, DownloadTask downloadTask);
}
