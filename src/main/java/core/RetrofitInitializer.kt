/*
 * One call at app start hands the context to the http library and then starts its network-state
 * watch.
 */
package core

import android.content.Context
import com.misano.lib.httpktx.RetrofitSdk
import com.sd.lib.network.initNetwork

/**
 * Sets up the http library: its context, and the network watch its loaders wait on.
 */
object RetrofitInitializer {
    @JvmStatic
    fun initialize(context: Context) {
        RetrofitSdk.init(context)
        initNetwork(context)
    }
}
