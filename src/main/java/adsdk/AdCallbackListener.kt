package adsdk

/**
 * 广告下载监听（当前不生效）
 */
interface AdCallbackListener
