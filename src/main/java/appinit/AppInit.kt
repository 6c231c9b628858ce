/*
 * Must run before AppInfo or ContextHolder.get is used, because both throw until ContextHolder has
 * been set here.
 */
package appinit

import android.app.Application
import appcontext.ContextHolder
import com.misano.library.utils.ActivityStack

/**
 * SDK启动时的准备：保存Application、开始记录Activity栈
 */
object AppInit {
    fun setup(app: Application) {
        ContextHolder.init(app)
        ActivityStack.getInstance().init(app)
    }
}
