/*
 * Maps an IPC command code and its JSON payload to the matching contract object. Where the
 * contract holds a slot or an ad, it copies the contract's sdkContext onto that slot or ad. It
 * then applies media location to the parsed contract.
 */
package com.hihonor.mms.ads.ppskit

import com.hihonor.mms.ads.ipc.BaseRemoteContract
import com.hihonor.mms.ads.ipc.bean.contract.AdLoadContract
import com.hihonor.mms.ads.ipc.bean.contract.AdLoadTimeContract
import com.hihonor.mms.ads.ipc.bean.contract.ClickContract
import com.hihonor.mms.ads.ipc.bean.contract.EventContract
import com.hihonor.mms.ads.ipc.bean.contract.ExposeContract
import com.hihonor.mms.ads.ipc.bean.contract.InitContract
import com.hihonor.mms.ads.ipc.bean.contract.JumpContract
import com.hihonor.mms.ads.ipc.bean.contract.NotificationContract
import com.hihonor.mms.ads.ppskit.base.utils.applyMediaLocation
import com.hihonor.mms.ads.ppskit.base.utils.fromJson

internal class RemoteContractParser {
    companion object {
        /**
         * Deserializes the JSON payload for the given IPC command code and hands the
         * contract's SDK context on to its slot or ad.
         */
        internal fun parseContract(cmd: String, data: String?): BaseRemoteContract? {
            // A code not listed here falls to else and yields null, so the trailing safe call
            // skips applyMediaLocation; for example, "99999" returns null without touching data.
            return when (cmd) {
                "10013" -> {
                    data.fromJson(InitContract::class.java)
                }
                "10010" -> {
                    data.fromJson(AdLoadContract::class.java).apply {
                        // The load contract copies its sdkContext onto its slot, so code that
                        // receives only the slot still sees the same context; a null slot gets no
                        // copy.
                        this.slot?.sdkContext = this.sdkContext
                    }
                }
                "10017" -> {
                    data.fromJson(AdLoadTimeContract::class.java)
                }
                "10014" -> {
                    data.fromJson(ExposeContract::class.java).apply {
                        // Expose, click, jump and event contracts copy the context onto their ad
                        // instead, while init, load-time and notification contracts get no copy at
                        // all.
                        this.ad?.sdkContext = this.sdkContext
                    }
                }
                "10015" -> {
                    data.fromJson(ClickContract::class.java).apply {
                        this.ad?.sdkContext = this.sdkContext
                    }
                }
                "10016" -> {
                    data.fromJson(JumpContract::class.java).apply {
                        this.ad?.sdkContext = this.sdkContext
                    }
                }
                "10018" -> {
                    data.fromJson(NotificationContract::class.java)
                }
                "10011" -> {
                    data.fromJson(EventContract::class.java).apply {
                        this.ad?.sdkContext = this.sdkContext
                    }
                }
                else -> null
            }?.also { it.applyMediaLocation() }
        }
    }
}
