package com.misano.lib.loader

import com.sd.lib.network.awaitNetwork

class NetLoaderImpl(
    enabled: Boolean,
) : LoaderImpl(enabled) {

    override suspend fun <T> load(
        notifyLoading: Boolean?,
        onFinish: () -> Unit,
        load: suspend () -> T,
    ): Result<T> {
        // 先等待 com.sd.lib.network 中的挂起函数返回，再交给父类加载
        awaitNetwork()
        // If awaitNetwork() throws, super.load is never reached and onFinish is never called.
        return super.load(notifyLoading, onFinish, load)
    }
}
