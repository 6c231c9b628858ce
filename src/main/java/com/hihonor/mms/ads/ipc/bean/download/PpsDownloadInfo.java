/*
 * A write-only bean: the service sets the status type and, for an install, the notify bean.
 * Nothing in this class reads them back.
 */
package com.hihonor.mms.ads.ipc.bean.download;

/**
 * A download state sent to the client: its status type and, for an install, the notify bean.
 */
public class PpsDownloadInfo {
    private int statusType;
    private InstallNotifyBean installNotifyBean;

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public void setInstallNotifyBean(InstallNotifyBean installNotifyBean) {
        this.installNotifyBean = installNotifyBean;
    }
}
