/*
 * Keeps a registry of one client per remote package, and each client holds remote proxies for its
 * controllers and ad listener. Creating a client reports IPC code 0. Closing one removes it from
 * the registry, reports code 2 and notifies close listeners such as ConfigCenter. The companion
 * routes SDK events to a package's SdkController directly, by broadcast, or through lazily built
 * bundles.
 */
package com.hihonor.mms.ads.ppskit.client

import android.os.Bundle
import android.os.RemoteException
import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.adsdk.common.safe.SafeHashMap
import com.hihonor.adsdk.common.safe.collection.SafeList
import com.hihonor.adsdk.common.thread.ThreadUtils
import com.hihonor.mms.ads.ipc.AdsListener
import com.hihonor.mms.ads.ipc.IHnCustomController
import com.hihonor.mms.ads.ipc.SdkController
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import com.hihonor.mms.ads.ppskit.base.SdkConstants
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.IpcEvent
import com.hihonor.mms.ads.ppskit.base.utils.RemoteDelegate
import com.hihonor.mms.ads.ppskit.base.utils.castOrNull
import com.hihonor.mms.ads.ppskit.base.utils.putContent
import java.util.concurrent.atomic.AtomicBoolean

class LiteSdkClient(val packageName: String) {
    private val closed = AtomicBoolean(false)

    // 远端 自定义客户端
    var mHnCustomController: IHnCustomController? by RemoteDelegate(
        IHnCustomController::class.java,
        packageName
    )

    // 远端 sdk事件回调
    var mSdkController: SdkController? by RemoteDelegate(
        SdkController::class.java,
        packageName
    )

    // 远端广告请求状态回调
    var mAdsListener: AdsListener? by RemoteDelegate<AdsListener>(
        AdsListener::class.java,
        packageName
    ) {
        // This callback is handed to the AdsListener delegate, and the closed flag makes any
        // further invocation only log.
        onClientClose()
    }

    init {
        AdsLogger.i(TAG, "sdk client init:${packageName}----${clients.size}")
        IpcEvent(packageName, 0).report()
        // Registers this client as the global instance only when its package is the host app's
        // own; clients for other packages don't set it here.
        PpsHnAds.get()?.getContext()?.packageName?.let {
            if (it.equals(packageName)) {
                registry.setInstance(this@LiteSdkClient)
            }
        }
    }

    companion object registry {

        fun getInstance(): LiteSdkClient? {
            return instance
        }

        fun setInstance(liteSdkClient: LiteSdkClient) {
            instance = liteSdkClient
        }

        fun getClient(packageName: String) = clients[packageName]

        fun getAllClients(): List<LiteSdkClient> = clients.map { it.value }

        fun getCustomController(packageName: String) = clients.get(packageName)?.mHnCustomController

        fun getSdkController(packageName: String) = clients.get(packageName)?.mSdkController

        fun getOrCreateClient(packageName: String): LiteSdkClient {

            var client = clients[packageName]
            if (client == null) {
                client = LiteSdkClient(packageName)
                clients[packageName] = client
            }
            return client
        }

        fun closeAll() {
            // Each onClientClose removes its own entry, and clear then leaves the registry empty
            // even where a close returned early.
            clients.values.forEach { it.onClientClose() }
            clients.clear()
        }

        /**
         * 通知所有client
         */
        fun broadcastEvent(event: Any) {
            // Only String events are sent and others are dropped. Clients without a controller are
            // skipped, and a failing client is logged without stopping the rest.
            event.castOrNull<String>()?.let { content ->
                for (client in clients.values) {
                    try {
                        val sdkController = client.mSdkController ?: continue
                        sdkController.onSdkEvent(3, Bundle().apply {
                            putString("key_class", event.javaClass.canonicalName)
                            putString("key_content", content)
                        })
                    } catch (e: Exception) {
                        AdsLogger.e(TAG, "post error=${e.message}")
                    }
                }
            }
        }

        @Throws(RemoteException::class)
        fun sendSdkEvent(packageName: String?, cmd: Int, data: Bundle?) {
            // A null package or unknown client is a no-op, while a RemoteException from the remote
            // call reaches the caller.
            if (packageName == null) return
            val sdkController = getSdkController(packageName)
            sdkController?.onSdkEvent(cmd, data)
        }

        /**
         * cb gets three functions: send a command, put content, and run an action on the bundle.
         * The bundle is made on first use, so putContent("x") then send(5) delivers 5 with that
         * content, while sending first passes null.
         */
        fun invokeWithCallbacks(packageName: String?,
                cb: ((Int) -> Unit, (String) -> Unit, ((Bundle) -> Unit) -> Unit) -> Unit) {
            if (packageName == null) return
            val sdkController = getSdkController(packageName) ?: return
            var data: Bundle? = null
            // 按需创建 data
            val getData = {
                data ?: Bundle().also { data = it }
            }
            cb({ cmd ->
                sdkController.onSdkEvent(cmd, data)
            }, { content: String ->
                getData().putContent(content)
            }, { act: (Bundle) -> Unit ->
                act(getData())
            })
        }

        interface ClientCloseListener {

            fun onClientClosed(packageName: String)
        }

        val TAG = "LiteSdkClient"

        private var instance: LiteSdkClient? = null

        // 包名 -> LiteSdkClient
        private val clients = SafeHashMap<String, LiteSdkClient>()

        private val closeListeners = SafeList<ClientCloseListener>()

        fun addCloseListener(listener: ClientCloseListener) {
            // The contains check keeps each listener registered at most once.
            if (!closeListeners.contains(listener))
                closeListeners.add(listener)
        }

        fun removeCloseListener(listener: ClientCloseListener) =
            closeListeners.remove(listener)
    }

    /**
     * 某个lite client的远端关闭
     */
    private fun onClientClose() {
        // Only the first call after creation or reopen proceeds.
        if (!closed.compareAndSet(false, true)) {
            AdsLogger.i(TAG, "onClientClose second pkg=${packageName}")
            return
        }
        AdsLogger.i(TAG, "onClientClose pkg=${packageName}")
        IpcEvent(packageName, 2).report()

        // The client is removed before listeners run, so they see it already gone.
        clients.remove(packageName)
        try {
            // A throwing listener stops the remaining ones, and its error is reported as code 2
            // with the message.
            closeListeners.forEach { it.onClientClosed(packageName) }
        } catch (e: Throwable) {
            IpcEvent(packageName, 2, msg = e.message).report()
        }
    }

    fun reopen() {
        // Lets a later onClientClose run again, but does not put the client back into the
        // registry.
        closed.compareAndSet(true, false)
    }

    fun reportClose() {
        // Sends only when no global instance exists: command 4 on a background thread, with the
        // close parameter's key and its value as text.
        if (instance == null) {
            ThreadUtils.execute {
                mSdkController?.let {
                    val param = SdkConstants.CLOSE_PARAM
                    val data = Bundle().apply {
                        putString(param.key, param.getValue().toString())
                    }
                    it.onSdkEvent(4, data)
                }
            }
        }

    }
}
