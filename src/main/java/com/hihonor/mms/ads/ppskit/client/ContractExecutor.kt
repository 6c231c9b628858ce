/*
 * A single-method interface that lets each remote command be carried out by its own executor
 * class.
 */
package com.hihonor.mms.ads.ppskit.client

import com.hihonor.mms.ads.ipc.BaseRemoteContract
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback

/**
 * Does the work of one command for its parsed contract and answers the callback.
 */
interface ContractExecutor {
    fun execute(contract: BaseRemoteContract?, callback: RemoteCallResultCallback?)
}
