/*
 * Handles the end of the template preload that CampaignCacheListener posts when campaigns arrive
 * after the template resources. It checks readiness of the campaign list carried by the runnable,
 * using the decision, mode flag and request type of the runnable's listener. It then turns the
 * outcome into a success or failure notification on the controller. Each kind is guarded by the
 * controller's successNotified or failNotified flag, which the other listeners share, so it fires
 * at most once per controller state.
 */
package com.mintegral.msdk.reward.controller;

import com.mintegral.msdk.base.utils.Logger;
import com.mintegral.msdk.reward.cache.CacheCallbacks;
import com.mintegral.msdk.reward.report.RewardReporter;
import com.mintegral.msdk.videocommon.download.DownloadStatus;

final class TemplatePreloadListener
    implements CacheCallbacks.VideoCacheCallback {

    /**
     * Carries the loaded campaign list, plus the listener that holds the decision and the
     * controller.
     */
    final TemplatePreloadRunnable runnable;

    TemplatePreloadListener(TemplatePreloadRunnable runnable) {
        this.runnable = runnable;
    }

    /**
     * @see com.mintegral.msdk.reward.cache.CacheCallbacks.VideoCacheCallback#onTemplateCached(String, String, String, String, String, DownloadStatus)
     */
    @Override
    public final void onTemplateCached(String requestId, String campaignId,
                                       String unitId, String templateUrl, String videoUrl,
                                       DownloadStatus status) {
        Logger.log("RewardVideoController", "Campaign Cache 下载成功： 大模板预加载成功");

        // A null decision counts as not ready. Example: with a decision whose isReady is true,
        // callbacks set and successNotified false, one load-success report is made and then
        // notifySuccess is called; a second call would then do nothing.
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
            // Runs before the guard, so it is reported even when failure was already notified.
            runnable.listener.controller.reportTempError(unitId, runnable.listener.controller.reportTag);
            //处理失败逻辑
            String error = "tpl temp preload success but isReady false";
            if (runnable.listener.controller.callbacks != null && !runnable.listener.controller.failNotified) {
                runnable.listener.controller.failNotified = true;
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
        Logger.log("RewardVideoController", "Campaign Cache 下载成功： 大模板预加载失败");

        // Error reporting happens on every failed preload; only the load report and callback below
        // are once-only.
        runnable.listener.controller.reportTempError(unitId, runnable.listener.controller.reportTag);
        if (runnable.listener.controller.callbacks != null && !runnable.listener.controller.failNotified) {
            runnable.listener.controller.failNotified = true;
            RewardReporter.reportLoadFailure(runnable.listener.controller.context, "tpl temp preload failed: " + errorMessage, runnable.listener.controller.placementId, runnable.listener.controller.adUnitId, templateUrl);
            RewardVideoController.CacheNotifier.notifyFailure(runnable.listener.controller.callbacks, "tpl temp preload failed: " + errorMessage);
        }
    }

}
