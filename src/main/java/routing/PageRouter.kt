/*
 * Wraps DRouter so a path, optional int extras and a start call open a page.
 */
package routing

import appcontext.ContextHolder
import com.didi.drouter.api.DRouter
import com.didi.drouter.api.Request
import com.misano.library.utils.ActivityStack

/**
 * 页面路由：打开@Router(path)匹配的Activity，putExtra放入int参数，start执行跳转
 */
object PageRouter {
    fun build(path: String) = Navigation(DRouter.build(path))

    class Navigation(private val request: Request) {
        fun putExtra(key: String, value: Int) = apply { request.putExtra(key, value) }

        // Starts from the top activity when one exists, otherwise from the context ContextHolder
        // gives.
        fun start() = request.start(ActivityStack.getInstance().getCurrentActivity() ?: ContextHolder.get())
    }
}
