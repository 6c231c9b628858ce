/*
 * Checks only for null, so any non-null token counts as present.
 */
package checks

object TokenUtil {
    /** 窗口token是否为空（为空时无法显示弹窗） */
    fun isNull(token: Any?) = token == null
}
