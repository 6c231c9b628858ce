/*
 * Enqueues APK downloads with the system DownloadManager. It also derives file extensions from
 * paths or URLs and reads a file's size. downloadFile names the target after the URL's last path
 * segment plus an optional suffix. It writes to the app's downloads folder from SdCardUtil. It
 * stores the returned download ID in CacheUtil and starts DownloadAdapter's progress query for
 * that ID. It returns -1 before enqueuing anything when the service is unavailable or the URL is
 * empty.
 */
package com.prinotro.swyc.util

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import com.prinotro.swyc.R
import com.prinotro.swyc.constant.CacheKey
import com.prinotro.swyc.download.DownloadAdapter
import com.misano.lib.ktx.text.showToast
import java.io.File
import java.io.FileInputStream

object FileUtil {

    /**
     * Returns the DownloadManager ID, or -1 when no request was made.
     */
    fun downloadFile(
        context: Context,
        url: String,
        suffix: String = ""
    ): Long {
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
            ?: return -1

        // An empty URL returns -1 before any file name is built.
        val uri = url.takeIf { it.isNotEmpty() }?.let {
            Uri.parse(it)
        }
            ?: return -1

        // 获取带结尾名称的文件名
        val startIndex: Int = url.lastIndexOf("/") + 1
        // 文件名取URL最后一段
        val fileNameSb = StringBuilder().apply {
            // lastIndexOf gives -1 when there is no slash, so startIndex becomes 0 and the whole
            // URL is used. For example, ".../d/123" with suffix "apk" becomes "123.apk". With
            // suffix ".apk" it gives the same result, because no extra dot is added.
            append(url.substring(startIndex))
            // 是否传入后缀名
            if (suffix.isNotEmpty()) {
                // 如果后缀名没有带"."，则自动添加"."
                if (!suffix.startsWith(".")) {
                    append(".")
                }
                append(suffix)
            }
        }
        val fileName = fileNameSb.toString()

        val downloadRequest: DownloadManager.Request = DownloadManager.Request(uri)

        // 设置下载的文件路径 Environment.DIRECTORY_DOWNLOADS
        val downloadUrl = Uri.parse("file://" + SdCardUtil.getFileDirPath(context, Environment.DIRECTORY_DOWNLOADS) + File.separator + fileName)
        Log.d("mine", "downloadUrl=${downloadUrl}")
        downloadRequest.setDestinationUri(downloadUrl)
        // 下载中及下载完成后都显示通知
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // 设置文件类型
        downloadRequest.setMimeType("application/vnd.android.package-archive")
        // 允许媒体扫描
        downloadRequest.allowScanningByMediaScanner()
        // 设置为可见、可管理
        downloadRequest.setVisibleInDownloadsUi(true)

        // downloadId是系统为当前此下载请求分配的一个唯一id
        val downloadId: Long = dm.enqueue(downloadRequest)

        // Each call replaces the previously stored ID, so the cache holds only the latest enqueued
        // download.
        CacheUtil.setData(CacheKey.KEY_DOWNLOAD_APK_ENQUEUE_ID.key, downloadId)
        Log.d("mine", "downloadId=${downloadId}")
        // The toast and query start run right after enqueueing, before any bytes arrive.
        context.getString(R.string.download_start).showToast()

        // 查询文件下载信息
        DownloadAdapter.startQueryDownloadFile(downloadId)
        return downloadId
    }

    /**
     * 获取文件后缀名，取不到时返回默认值
     *
     * @param filePath 文件路径或网址
     * @param default 默认文件后缀名
     * @return 返回文件后缀名
     */
    fun getFileExtensionName(filePath: String, default: String): String {
        // Empty input returns the default without parsing.
        if (filePath.isEmpty()) {
            return default
        }
        // 只取路径部分，去掉网址中的查询参数
        var pathWithoutQuery: String? = Uri.parse(filePath).path
        // A null or empty path, as parsed by Uri, falls back to the default.
        if (pathWithoutQuery.isNullOrEmpty()) {
            pathWithoutQuery = null
        }
        if (pathWithoutQuery == null) {
            return default
        }
        // 后缀名例如  .gif | .png
        val endIndex = pathWithoutQuery.lastIndexOf(".")
        return if (endIndex >= 0 && endIndex < pathWithoutQuery.length) {
            pathWithoutQuery.substring(endIndex)
        } else {
            default
        }
    }

    /**
     * Falls back to ".jpg" when no extension can be found.
     */
    fun getImageFileExtensionName(filePath: String) = getFileExtensionName(filePath, ".jpg")

    /**
     * Returns the value of FileInputStream.available() as an Int. It returns 0 when the file does
     * not exist or opening or reading it throws.
     */
    fun getFileSize(file: File): Int {
        var size = 0
        if (file.exists()) {
            try {
                val fis: FileInputStream = FileInputStream(file)
                size = fis.available()
                fis.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return size
    }
}
