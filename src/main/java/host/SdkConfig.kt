/*
 * Read-only properties the host supplies to the ad SDK: identity, keys, switches and the ad SDK
 * type; implementations decide how each value is produced.
 */
package host

import com.yb.adx.constant.AdSdkTypeEnum

/**
 * 宿主App提供给广告SDK的配置（ids、keys、开关），由App通过@Service实现，SDK经AdSdkManager读取
 */
interface SdkConfig {
    val appId: Int
    val accountCode: String
    val userRegisterTime: String
    val hostRelease: Boolean
    val logEnabled: Boolean
    val splashAdEnabled: Boolean
    val appVersionInfo: Pair<Int, String>
    val ksMonitorAppId: String
    val ksMonitorAppName: String
    val rsaPublicKey: String
    val unionSdkAppId: String
    val adSdkType: AdSdkTypeEnum
}
