/*
 * Finishes a template-mode load once the template cache step posted by TemplateResourceListener
 * ends. On success, it asks the decision whether the campaign list held by the runnable's listener
 * is ready, and maps the answer to one success or one failure notification. On failure, it reports
 * and notifies failure with the download error appended. The controller's successNotified and
 * failNotified flags make each kind of notification happen at most once across all listeners
 * sharing that controller.
 */
package com.mintegral.msdk.reward.controller;

import com.mintegral.msdk.base.utils.Logger;
import com.mintegral.msdk.reward.cache.CacheCallbacks;
import com.mintegral.msdk.reward.report.RewardReporter;
import com.mintegral.msdk.videocommon.download.DownloadStatus;

final class TemplateCacheListener implements CacheCallbacks.VideoCacheCallback {

    /**
     * Its listener supplies the decision, the campaign list, the mode flag, the request type and
     * the controller.
     */
    final TemplateCacheRunnable runnable;

    TemplateCacheListener(TemplateCacheRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onTemplateCached(String requestId, String campaignId,
                                       String unitId, String templateUrl, String videoUrl,
                                       DownloadStatus status) {
        // The list checked here is the one given to the listener when it was built, not one
        // carried by the runnable.
        if (runnable.listener.decision.isReady(runnable.listener.campaigns, runnable.listener.isTemplate,
                runnable.listener.requestType)) {
            if (runnable.listener.controller.callbacks != null && !runnable.listener.controller.successNotified) {
                runnable.listener.controller.successNotified = true;
                Logger.log("RewardVideoController", "Cache onVideoLoadSuccess");
                RewardReporter.reportLoadSuccess(runnable.listener.controller.context, runnable.listener.campaigns, runnable.listener.controller.placementId);
                RewardVideoController.CacheNotifier.notifySuccess(runnable.listener.controller.callbacks, campaignId, unitId);
            }
        }
        else {
            // Reported on every not-ready result, even when a failure was already notified.
            runnable.listener.controller.reportTempError(unitId, runnable.listener.controller.reportTag);
            String error = "tpl temp preload success but isReady false";
            if (runnable.listener.controller.callbacks != null && !runnable.listener.controller.failNotified) {
                runnable.listener.controller.failNotified = true;
                RewardReporter.reportLoadFailure(runnable.listener.controller.context, error, runnable.listener.controller.placementId, runnable.listener.controller.adUnitId, templateUrl);
                RewardVideoController.CacheNotifier.notifyFailure(runnable.listener.controller.callbacks, error);
            }
        }
    }

    @Override
    public final void onTemplateCacheFailed(String requestId,
                                            String campaignId, String unitId, String templateUrl, String videoUrl,
                                            DownloadStatus status,
                                            String errorMessage) {
        // Runs before the guard, so each failed cache step is reported even after the failure
        // callback has fired.
        runnable.listener.controller.reportTempError(unitId, runnable.listener.controller.reportTag);
        if (runnable.listener.controller.callbacks != null && !runnable.listener.controller.failNotified) {
            runnable.listener.controller.failNotified = true;
            // Java string concatenation turns a null errorMessage into the text null rather than
            // failing.
            RewardReporter.reportLoadFailure(runnable.listener.controller.context, "tpl temp preload failed: " + errorMessage, runnable.listener.controller.placementId, runnable.listener.controller.adUnitId, templateUrl);
            RewardVideoController.CacheNotifier.notifyFailure(runnable.listener.controller.callbacks, "tpl temp preload failed: " + errorMessage);
        }
    }

}
