/*
 * Provides a property delegate that holds a remote IInterface and gives readers a dynamic proxy in
 * place of the object itself. Setting a non-null value builds the proxy and links this delegate to
 * the binder's death notice. When the binder dies, the held value is cleared, reads return null,
 * and the caller's DeathRecipient is notified. The proxy forwards each call to whatever value is
 * held at that moment. It returns null when none is held, or when the call throws, after logging
 * and reporting the error.
 */
package com.hihonor.mms.ads.ppskit.base.utils

import android.os.IBinder
import android.os.IInterface
import android.os.RemoteException
import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.CommandEvent
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 处理远程服务 binder 死亡、断连触发回调的委托类。
 */
internal class RemoteDelegate<T : IInterface>(
    private val interfaceClass: Class<T>,
    private val serviceName: String? = null,
    val binderDied: IBinder.DeathRecipient = IBinder.DeathRecipient { }
) : ReadWriteProperty<Any?, T?>, IBinder.DeathRecipient {

    // Volatile because binderDied runs on a binder thread while the getter and the proxy read this
    // field on others.
    @Volatile
    private var delegateValue: T? = null

    // Rebuilt on each non-null set and kept after the binder dies; getValue hides it while
    // delegateValue is null.
    private var proxy: T? = null

    override fun binderDied() {
        try {
            // Unlinks before clearing, so this recipient is dropped from the dead binder; errors
            // are only logged.
            delegateValue?.asBinder()?.unlinkToDeath(this, 0)
        } catch (e: Exception) {
            AdsLogger.e(TAG, "$serviceName unlinkToDeath error:${e.message}")
        }
        delegateValue = null
        AdsLogger.i(TAG, "$serviceName # binder died ${interfaceClass.name}")
        // The caller's recipient runs last, after the value is already null, so it sees the
        // service as gone.
        binderDied.binderDied()
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        setDelegate(thisRef, property, value)
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        // For example, after binderDied, delegateValue is null, so this returns null even though
        // proxy still exists.
        return proxy?.takeIf { delegateValue != null }
    }

    private fun setDelegate(thisRef: Any?, property: KProperty<*>, value: T?) {
        // The replaced value's binder no longer reports its death here.
        runCatching { delegateValue?.asBinder()?.unlinkToDeath(this, 0) }
        if (value != null) {
            try {
                // If this or linkToDeath throws, the error is reported but value is still stored
                // below; if createRemoteProxy threw, proxy keeps its earlier value, or null.
                proxy = createRemoteProxy(interfaceClass)
                value.asBinder()?.linkToDeath(this, 0)
            } catch (e: Exception) {
                CommandEvent(msg = "set remoteDelegate error: ${e.message}", throwable = e).report()
            }
        }
        delegateValue = value
        AdsLogger.i(TAG, "set delegate value:$serviceName invoke $delegateValue")
    }

    private fun createRemoteProxy(interfaceClass: Class<T>): T {
        val className = interfaceClass.name

        @Suppress("UNCHECKED_CAST")
        val remoteProxy = Proxy.newProxyInstance(
            interfaceClass.classLoader, arrayOf(interfaceClass),
            object : InvocationHandler {
                override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any? {
                    try {
                        AdsLogger.i(TAG, "$serviceName # invoke:${method?.name} : $args")
                        // Reads the current value on each call, so one proxy follows later sets
                        // and finds null after death.
                        val target = delegateValue
                        if (target == null) {
                            AdsLogger.e(TAG, "$serviceName invoke $className,obj is null")
                            return null
                        }
                        method ?: return null
                        @Suppress("SpreadOperator")
                        val result = method.invoke(target, *(args ?: emptyArray()))
                        if (result != null) {
                            AdsLogger.i(TAG, "@@@$serviceName # invoke:${method.name} : return:${result}")
                        }
                        return result
                    } catch (e: RemoteException) {
                        CommandEvent(msg = "RemoteDelegate invoke error: ${e.message}", throwable = e).report()
                        AdsLogger.e(TAG, "$serviceName invoke $className/${method?.name}： error:${e.message}")
                    } catch (e: Throwable) { // other Errors
                        CommandEvent(msg = "RemoteDelegate invoke error: ${e.message}", throwable = e).report()
                        AdsLogger.e(TAG, "$serviceName invoke $className/${method?.name}： error:${e.message}")
                    }
                    // Any caught error yields null, the same result as a missing target.
                    return null
                }
            }
        ) as T
        return remoteProxy
    }

    companion object {
        val TAG = "RemoteDelegate"
    }
}
