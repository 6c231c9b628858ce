/*
 * Exercises InstallNotifyControl, the singleton that stores install-notify beans under keys such
 * as r1_u1_a3 and forwards some of them to the media app's registered SdkController as event 1. A
 * media client for com.media.news is registered first so notices have a receiver, and the
 * key_content of each notice is collected. LiteSdkClient.closeAll in @After removes the
 * registration so later tests start empty. The test walks keys through put, handle, remove and
 * update to show which combinations produce a notice.
 */
package com.hihonor.mms.ads.ppskit.base.dialog

import android.os.Binder
import android.os.Bundle
import com.hihonor.mms.ads.ipc.AdsListener
import com.hihonor.mms.ads.ipc.SdkController
import com.hihonor.mms.ads.ipc.bean.download.InstallNotifyBean
import com.hihonor.mms.ads.ppskit.base.utils.fromJson
import com.hihonor.mms.ads.ppskit.client.LiteSdkClient
import com.hihonor.mms.ads.ppskit.service.api.PPSServiceApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class InstallNotifyControlTest {
    private val control = InstallNotifyControl.getInstance()
    private val notices = CopyOnWriteArrayList<String?>()

    /**
     * Builds a bean whose key under the control is r1_u1_<adId>, from adRequestId r1, adUnitId u1
     * and the ad id. Its mediaPackageName matches the registered client.
     */
    private fun bean(adId: String, autoOpen: Boolean = false) = """{"adId":"$adId","adUnitId":"u1","adRequestId":"r1",
        "appPackage":"com.game.x","status":2004,"autoOpen":$autoOpen,
        "adInfo":{"adId":"$adId","sdkContext":{"mediaPackageName":"com.media.news"}}}""".fromJson(InstallNotifyBean::class.java)

    private fun registerMedia() = PPSServiceApi().registerListener("com.media.news", AdsListener { Binder() },
        object : SdkController.Stub() {
            override fun onSdkEvent(cmd: Int, data: Bundle?) {
                if (cmd == 1) notices.add(data?.getString("key_content"))
            }
        }, null)

    @After
    fun tearDown() = LiteSdkClient.closeAll()

    @Test
    fun onlyStoredNonAutoOpenBeansAreNotifiedAndInvalidStatusesAreRemoved() {
        registerMedia()
        control.putDownloadAdInfo(bean("a2", autoOpen = true))
        // a2 is stored with autoOpen true, so handling it produces no notice.
        control.handleInstallNotify(2012, "r1_u1_a2")
        control.putDownloadAdInfo(bean("a3"))
        // a3 is stored without autoOpen, yet status 2005 produces no notice either.
        control.handleInstallNotify(2005, "r1_u1_a3")
        assertEquals(0, notices.size)

        // While the stored status is still 2004, removing invalid info keeps the bean, so the next
        // handle with 2012 notifies once.
        control.removeInvalidDownloadAdInfo("r1_u1_a3")
        control.handleInstallNotify(2012, "r1_u1_a3")
        assertEquals(1, notices.size)

        // After status 2007 is set, removeInvalidDownloadAdInfo drops the bean, so handling 2012
        // again adds nothing.
        control.updateDownloadAdInfo("r1_u1_a3", 2007)
        control.removeInvalidDownloadAdInfo("r1_u1_a3")
        control.handleInstallNotify(2012, "r1_u1_a3")
        assertEquals(1, notices.size)
    }
}
