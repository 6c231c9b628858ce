/*
 * Wraps one InstallNotifyBean, whose status carries the download state. The bean is read as sent
 * and is null if the sender left it out.
 */
package com.hihonor.mms.ads.ipc.bean.contract;

import com.hihonor.mms.ads.ipc.BaseRemoteContract;
import com.hihonor.mms.ads.ipc.bean.download.InstallNotifyBean;

/**
 * Command 10018: a download status of an ad's app, for the install notice to the media app.
 */
public class NotificationContract extends BaseRemoteContract {
    private InstallNotifyBean installNotifyBean;

    public InstallNotifyBean getInstallNotifyBean() {
        return installNotifyBean;
    }
}
