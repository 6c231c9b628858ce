package com.hihonor.mms.ads.ipc.bean.download;

/**
 * An ad's download item, as a download controller queues it.
 */
public class AdDIInfo {
}
