/*
 * Host hook to show a loading dialog on an activity and dismiss it later.
 */
package host

import android.app.Activity

/**
 * 宿主App实现的加载中提示，全屏广告等待加载时由SDK显示
 */
interface LoadingHost {
    fun showLoadingDialog(activity: Activity)

    fun dismissLoading()
}
