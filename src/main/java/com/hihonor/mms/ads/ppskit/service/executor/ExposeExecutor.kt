/*
 * Handles exposure contracts from a remote caller. For the base_ad_view type it fills a BaseAdView
 * with the ad, fold assets and view geometry, then reports exposure according to the ad's type
 * through ExposureReporter. Unknown view types are only logged, and no path calls the callback.
 */
package com.hihonor.mms.ads.ppskit.service.executor

import com.hihonor.adsdk.common.log.AdsLogger
import com.hihonor.mms.ads.ipc.BaseRemoteContract
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.bean.contract.ExposeContract
import com.hihonor.mms.ads.ppskit.base.api.BaseAdImpl
import com.hihonor.mms.ads.ppskit.base.exposure.ExposureReporter
import com.hihonor.mms.ads.ppskit.base.widget.base.BaseAdView
import com.hihonor.mms.ads.ppskit.client.ContractExecutor

/**
 * 广告视图曝光业务执行器
 * 根据ExposeContract处理广告视图的曝光上报
 */
class ExposeExecutor : ContractExecutor {
    override fun execute(contract: BaseRemoteContract?, callback: RemoteCallResultCallback?) {
        val exposeContract = contract as? ExposeContract ?: return

        // 根据视图类型处理不同的曝光逻辑
        when (exposeContract.viewType) {
            "base_ad_view" -> {
                // 使用BaseAdView处理曝光
                val adView = BaseAdView()
                adView.setAd(BaseAdImpl(exposeContract.ad))

                // 设置折叠资产（如果有）
                val foldAssets = exposeContract.baseMap
                    ?.get("fold_assets")
                // foldAssets is null when baseMap or its fold_assets entry is missing, and is
                // passed on unchanged.
                adView.setFoldAssets(foldAssets)

                // 设置视图参数
                adView.setViewParams(
                    exposeContract.viewWidth,
                    exposeContract.viewHeight,
                    exposeContract.winPrice,
                    exposeContract.showPercent,
                    exposeContract.screenX,
                    exposeContract.screenY
                )

                // 触发曝光上报
                reportExposure(exposeContract)
            }
            else -> {
                AdsLogger.info(TAG, "未处理的视图类型: ${exposeContract.viewType}")
            }
        }
    }

    private fun reportExposure(contract: ExposeContract) {
        // A null ad ends reporting silently, even after the view above has been filled.
        val ad = contract.ad ?: return

        // 根据广告类型进行曝光上报
        when (ad.adType) {
            // Ad type 3 reports an exposure and type 8 an impression, both passing 0 as the second
            // argument; any other type reports nothing.
            3 -> {
                ExposureReporter.getInstance()
                    .reportExposure(BaseAdImpl(ad), 0)
            }

            8 -> {
                ExposureReporter.getInstance()
                    .reportImpression(BaseAdImpl(ad), 0)
            }
        }
    }

        companion object {
            private const val TAG = "PpsAdRequestExecute"
        }
    }
