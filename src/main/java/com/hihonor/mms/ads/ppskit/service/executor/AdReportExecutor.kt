/*
 * Passes the contract to InitCenter.init together with the callback. A contract of another type
 * arrives there as null rather than being stopped here.
 */
package com.hihonor.mms.ads.ppskit.service.executor

import com.hihonor.mms.ads.ipc.BaseRemoteContract
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.bean.contract.InitContract
import com.hihonor.mms.ads.ppskit.client.ContractExecutor
import com.hihonor.mms.ads.ppskit.init.InitCenter

/** Command 10013: a client reports its SDK's start; the package's init runs through InitCenter. */
class AdReportExecutor : ContractExecutor {
    override fun execute(contract: BaseRemoteContract?, callback: RemoteCallResultCallback?) {
        InitCenter.init(contract as? InitContract, callback)
    }
}
