/*
 * Watches one DownloadManager task by id and reports its outcome to the game layer through
 * GameUtil.callGame. startQueryDownloadFile launches a coroutine on the IO dispatcher in
 * AppActivity's lifecycle scope, waits a second, then polls the task's row. While the task runs it
 * sends progress JSON. On failure it sends "DownloadFailed". On success it clears the cached
 * enqueue id, sends "DownloadComplete" and opens the system installer on the file through a
 * FileProvider URI. Cancelling that lifecycle scope ends the polling.
 */
package com.prinotro.swyc.download

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope

import com.prinotro.swyc.AppActivity
import com.prinotro.swyc.GameUtil
import com.prinotro.swyc.R
import com.prinotro.swyc.constant.CacheKey
import com.prinotro.swyc.util.CacheUtil
import com.yb.adx.core.AdSdkCore
import com.misano.lib.ktx.text.showToast

import appinfo.AppInfo

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object DownloadAdapter {

    /**
     * downloadId is the id used to filter the DownloadManager query, so it must be the id of an
     * enqueued download.
     */
    fun startQueryDownloadFile(downloadId: Long) {
        Log.d("mine", "开始遍历查询下载文件，下载任务id：$downloadId，当前用户是否合规：${AdSdkCore.isCompliance()}")
        // When AdSdkCore.isCompliance() is true, the method returns before any coroutine starts,
        // so no game callbacks follow.
        if (AdSdkCore.isCompliance()) {
            return
        }
        // Declared outside the coroutine as a nullable var, so every later use goes through a safe
        // call.
        var downloadManager: DownloadManager? = null
        // 直接开启异步线程等系统下载处理结果
        AppActivity.getInstance().lifecycleScope.launch(Dispatchers.IO) {
            downloadManager =
                AppActivity.getInstance().getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
            // Without the service the coroutine ends silently, and the game gets neither a failure
            // nor a completion callback.
            if (null == downloadManager) {
                return@launch
            }
            val query = DownloadManager.Query().apply {
                setFilterById(downloadId)
            }
            // 开始轮训查询系统的下载状态
            delay(1000)
            // Polls once a second and stops on a successful or failed status, or once the
            // download's row is gone. Paused and pending statuses keep the loop going. Each
            // cursor is closed before the next poll.
            while (true) {
                val cursor = downloadManager?.query(query)
                if (null != cursor) cursor.use {
                    // enqueue adds the row before it returns the id, so an empty cursor means the
                    // download was removed or cancelled, and polling ends.
                    if (!cursor.moveToFirst()) {
                        break
                    }
                    val status: Int = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    when (status) {
                        DownloadManager.STATUS_PAUSED -> Log.w("mine", "当前下载暂停")
                        DownloadManager.STATUS_PENDING -> Log.d("mine", "当前下载状态待处理")
                        DownloadManager.STATUS_RUNNING -> Log.d("mine", "当前下载进行中")
                        DownloadManager.STATUS_SUCCESSFUL -> Log.d("mine", "当前下载任务成功")
                        DownloadManager.STATUS_FAILED -> Log.e("mine", "当前下载失败")
                    }
                    if (status == DownloadManager.STATUS_FAILED) {
                        GameUtil.callGame("DownloadFailed")
                        break
                    }
                    if (status == DownloadManager.STATUS_RUNNING) {
                        // 获取下载进度
                        val bytesDownloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                        val bytesTotal = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                        // The multiply happens in Long before the divide, so 2,500,000 of
                        // 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25. The total stays -1
                        // until the size is known, hence the guard.
                        val progress = if (bytesTotal > 0) (bytesDownloaded * 100 / bytesTotal).toInt() else 0
                        Log.d("mine", "下载进度：$progress% ($bytesDownloaded/$bytesTotal)")
                        // A running download of unknown size sends no progress event and is only
                        // logged.
                        if (bytesTotal > 0) {
                            // 发送进度数据
                            GameUtil.callGame("OnDownloadProgress", "{\"progress\":$progress,\"bytesDownloaded\":$bytesDownloaded,\"totalSize\":$bytesTotal}")
                        }
                    }
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        AppActivity.getInstance().getString(R.string.download_complete).showToast()
                        // 删除下载任务缓存
                        CacheUtil.removeData(CacheKey.KEY_DOWNLOAD_APK_ENQUEUE_ID.getKey())
                        // 直接开启系统安装APK窗口
                        val downloadFileUri: String = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                        Log.d("mine", "下载任务成功, uri: $downloadFileUri")
                        // Sent before the install attempt, so the game hears of completion even if
                        // the installer cannot be opened.
                        GameUtil.callGame("DownloadComplete")
                        if (downloadFileUri.isNotEmpty()) {
                            // Only the path part of the local URI is kept, so it can be wrapped as
                            // a File for FileProvider.
                            val filePath = Uri.parse(downloadFileUri).path
                            filePath?.let {
                                val apkFile = File(filePath)
                                try {
                                    Log.d("mine", "尝试安装${AppInfo.getPackageName()}.fileprovider, $apkFile")
                                    val intent = Intent(Intent.ACTION_VIEW).apply {
                                        // NEW_TASK is set on the intent because it is started from
                                        // a coroutine rather than from an activity flow, and
                                        // READ_URI_PERMISSION lets the installer open the content
                                        // URI.
                                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        // The authority must match a provider declared as package
                                        // name plus ".fileprovider" whose paths cover the file.
                                        // Otherwise getUriForFile throws, and the catch below
                                        // handles it.
                                        setDataAndType(
                                            FileProvider.getUriForFile(
                                                AppActivity.getInstance(),
                                                "${AppInfo.getPackageName()}.fileprovider",
                                                apkFile
                                            ),
                                            downloadManager?.getMimeTypeForDownloadedFile(downloadId)
                                        )
                                    }
                                    AppActivity.getInstance().startActivity(intent)
                                } catch (e: Exception) {
                                    // Install errors are only printed, and the break that follows
                                    // still ends polling.
                                    e.printStackTrace()
                                }
                            }
                        }
                        // Polling stops after success whether or not the installer opened.
                        break
                    }
                }
                // This runs after the cursor is closed and spaces the polls one second apart.
                delay(1000)
            }
        }
    }

}
