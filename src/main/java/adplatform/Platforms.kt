package adplatform

import com.yb.adx.constant.LeaguePlatformEnum

/** ToBid的广告网络编号对应的广告平台，未知编号为[LeaguePlatformEnum.UNKNOWN] */
fun Int.toPlatform(): LeaguePlatformEnum =
    LeaguePlatformEnum.entries.firstOrNull { it.toBidCode == this } ?: LeaguePlatformEnum.UNKNOWN
