package adinfo

import adplatform.toPlatform
import com.windmill.sdk.models.AdInfo
import com.yb.adx.bean.AdxInfo
import com.yb.adx.constant.AdTypeEnum

/** ToBid的广告信息转为[AdxInfo] */
fun AdInfo.toAdxInfo(adType: AdTypeEnum) = AdxInfo(
    placementId, networkId.toPlatform(), networkPlacementId, networkName, adSourceId,
    eCPM, currency, loadId, groupId, adType, extractMd5(),
)

/** 加载时随请求参数KEY_AD_UNIQUE_ID传入的流程标识，没有时为空 */
fun AdInfo.extractMd5(): String = options?.get("KEY_AD_UNIQUE_ID") as? String ?: ""
