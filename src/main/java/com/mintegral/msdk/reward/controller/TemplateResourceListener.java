/*
 * Receives the outcome of downloading template resources for a template-mode load, and coordinates
 * with CampaignCacheListener through the controller's flags. Whichever of the two downloads
 * finishes second starts the single template preload, and a resource failure notifies failure at
 * most once.
 */
package com.mintegral.msdk.reward.controller;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.reward.cache.CacheCallbacks;
import com.mintegral.msdk.reward.cache.CacheDecision;
import com.mintegral.msdk.reward.report.RewardReporter;

import java.util.List;

final class TemplateResourceListener implements CacheCallbacks.ResourceCallback {

    final RewardVideoController controller;
    final CampaignEx            campaign;
    final List<CampaignEx>      campaigns;
    final CacheDecision         decision;
    final boolean               isTemplate;
    final int                   requestType;

    TemplateResourceListener(RewardVideoController controller, CampaignEx campaign, List<CampaignEx> campaigns, CacheDecision decision, boolean isTemplate, int requestType) {
        this.controller = controller;
        this.campaign = campaign;
        this.campaigns = campaigns;
        this.decision = decision;
        this.isTemplate = isTemplate;
        this.requestType = requestType;
    }

    @Override
    public void onTemplateResourcesReady(String requestId, String campaignId,
                                         String unitId, String templateUrl) {
        // Set before the check, so that if campaigns finish later, CampaignCacheListener starts
        // the preload instead.
        controller.templateLoaded = true;
        // templatePreloadStarted is set before posting, so the campaign path will not post a
        // second preload.
        if (controller.campaignsLoaded && !controller.templatePreloadStarted && controller.handler != null) {
            controller.templatePreloadStarted = true;
            controller.handler.post(new TemplateCacheRunnable(this, unitId, requestId, campaignId));
        }
    }

    @Override
    public void onTemplateResourcesFailed(String requestId, String campaignId,
            String unitId, String templateUrl, String errorMessage) {
        controller.reportTempError(campaignId, controller.reportTag);
        // Cleared so that a later campaign success in template mode does not start the preload.
        controller.templateLoaded = false;
        if (controller.callbacks != null && !controller.failNotified) {
            controller.failNotified = true;
            String er = "tpl temp resource download failed";
            RewardReporter.reportLoadFailure(controller.context, er, controller.placementId, controller.adUnitId, unitId);
            RewardVideoController.CacheNotifier.notifyFailure(controller.callbacks, er);
        }
    }
}
