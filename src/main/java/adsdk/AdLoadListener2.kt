package adsdk

/**
 * 对外的广告加载监听
 */
fun interface AdLoadListener2 : AdLoadListener
