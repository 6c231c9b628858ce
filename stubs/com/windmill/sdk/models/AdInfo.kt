// Stand-in for the ToBid ad SDK's ad info (com.windmill.sdk.models.AdInfo): what a loaded ad reports.
package com.windmill.sdk.models

class AdInfo(
    val placementId: String,
    val networkId: Int,
    val networkName: String,
    val networkPlacementId: String,
    val adSourceId: String,
    val eCPM: String,
    val currency: String,
    val loadId: String,
    val groupId: String,
    val options: Map<String, Any>?,
)
