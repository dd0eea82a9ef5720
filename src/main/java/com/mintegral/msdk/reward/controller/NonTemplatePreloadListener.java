/*
 * Receives the outcome of the per-campaign template preload that CampaignCacheListener posts for
 * non-template campaigns carrying a template URL, and settles the load once that preload ends. The
 * decision, mode flag, request type and controller are read through the runnable's listener, and
 * the campaign list through the runnable itself. Success and failure each notify the callbacks
 * only while the controller's matching successNotified or failNotified flag is still clear, then
 * set it. So several campaigns finishing their preloads produce one notification of each kind.
 */
package com.mintegral.msdk.reward.controller;

import com.mintegral.msdk.base.utils.Logger;
import com.mintegral.msdk.reward.cache.CacheCallbacks;
import com.mintegral.msdk.reward.report.RewardReporter;
import com.mintegral.msdk.videocommon.download.DownloadStatus;

final class NonTemplatePreloadListener
    implements CacheCallbacks.VideoCacheCallback {

    /**
     * Gives access to the full campaign list and, through its listener, to the controller's shared
     * state.
     */
    final NonTemplatePreloadRunnable runnable;

    NonTemplatePreloadListener(NonTemplatePreloadRunnable runnable) {
        this.runnable = runnable;
    }

    /**
     * @see com.mintegral.msdk.reward.cache.CacheCallbacks.VideoCacheCallback#onTemplateCached(String, String, String, String, String, DownloadStatus)
     */
    @Override
    public final void onTemplateCached(String requestId, String campaignId,
                                       String unitId, String templateUrl, String videoUrl,
                                       DownloadStatus status) {
        Logger.log("RewardVideoController", "Campaign Cache 下载成功： 非大模板，播放模板预加载");

        // A finished preload still needs the decision over the whole list, and a null decision
        // goes to the failure branch. Example: two campaigns preload and both pass; the first sets
        // successNotified and notifies, and the second sees the flag and stays silent.
        if (runnable.listener.decision != null &&
            runnable.listener.decision.isReady(runnable.campaigns, runnable.listener.isTemplate, runnable.listener.requestType)) {
            //处理业务逻辑
            if (runnable.listener.controller.callbacks != null && !runnable.listener.controller.successNotified) {
                runnable.listener.controller.successNotified = true;
                Logger.log("RewardVideoController", "Cache onVideoLoadSuccessForCache");

                RewardReporter.reportLoadSuccess(runnable.listener.controller.context, runnable.campaigns, runnable.listener.controller.placementId);
                RewardVideoController.CacheNotifier.notifySuccess(runnable.listener.controller.callbacks, campaignId, unitId);
            }
        } else {
            // Sent on every not-ready result, outside the once-only guard.
            runnable.listener.controller.reportTempError(unitId, runnable.listener.controller.reportTag);
            //处理失败逻辑
            String error = "temp preload success but isReady false";
            if (runnable.listener.controller.callbacks != null && !runnable.listener.controller.failNotified) {
                runnable.listener.controller.failNotified = true;
                Logger.log("RewardVideoController", "Cache onVideoLoadFailForCache");

                RewardReporter.reportLoadFailure(runnable.listener.controller.context, error, runnable.listener.controller.placementId, runnable.listener.controller.adUnitId, templateUrl);
                RewardVideoController.CacheNotifier.notifyFailure(runnable.listener.controller.callbacks, error);
            }
        }
    }

    /**
     * @see com.mintegral.msdk.reward.cache.CacheCallbacks.VideoCacheCallback#onTemplateCacheFailed(String, String, String, String, String, DownloadStatus, String)
     */
    @Override
    public final void onTemplateCacheFailed(String requestId,
        String campaignId, String unitId, String templateUrl, String videoUrl,
        DownloadStatus status, String errorMessage) {
        Logger.log("RewardVideoController", "Campaign Cache 下载成功： 非大模板，播放模板预加载失败");

        // Error reporting happens on every failed preload; only the load report and callback below
        // are once-only.
        runnable.listener.controller.reportTempError(unitId, runnable.listener.controller.reportTag);
        if (runnable.listener.controller.callbacks != null && !runnable.listener.controller.failNotified) {
            runnable.listener.controller.failNotified = true;
            // Java string concatenation turns a null errorMessage into the text null rather than
            // failing.
            RewardReporter.reportLoadFailure(runnable.listener.controller.context, "temp preload failed: " + errorMessage, runnable.listener.controller.placementId, runnable.listener.controller.adUnitId, templateUrl);
            RewardVideoController.CacheNotifier.notifyFailure(runnable.listener.controller.callbacks, "temp preload failed: " + errorMessage);
        }
    }

}
