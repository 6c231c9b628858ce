/*
 * Feeds one download status to InstallNotifyControl in a fixed order: store the bean, act on its
 * status, then ask for the entry's removal. All three steps use the id built from the request,
 * unit and ad ids.
 */
package com.hihonor.mms.ads.ppskit.service.executor

import com.hihonor.mms.ads.ipc.BaseRemoteContract
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.bean.contract.NotificationContract
import com.hihonor.mms.ads.ppskit.base.dialog.InstallNotifyControl
import com.hihonor.mms.ads.ppskit.base.utils.AdUniqueIdUtils
import com.hihonor.mms.ads.ppskit.client.ContractExecutor

/**
 * Command 10018: the download status of an ad's app. The bean is kept for the install notice;
 * install success (2012) tells the ad's media client, and a failed or dropped download forgets it.
 */
class AdShowExecutor : ContractExecutor {
    override fun execute(contract: BaseRemoteContract?, callback: RemoteCallResultCallback?) {
        // A contract of another type, or one without a bean, is ignored and the callback is never
        // answered.
        val bean = (contract as? NotificationContract)?.installNotifyBean ?: return
        val adUniqueId = AdUniqueIdUtils.buildAdUniqueId(bean.adRequestId, bean.adUnitId, bean.adId)
        InstallNotifyControl.getInstance().run {
            putDownloadAdInfo(bean)
            handleInstallNotify(bean.status, adUniqueId)
            removeInvalidDownloadAdInfo(adUniqueId)
        }
    }
}
