package com.hihonor.mms.ads.ppskit.base.download

/**
 * One download a DownloadController runs, as its listener is told about it.
 */
class DownloadTask
