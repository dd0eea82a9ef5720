/*
 * Reacts to the outcome of a campaign-cache download for a reward-video load and turns it into at
 * most one success and one failure notification on the shared controller. Without the template
 * flag, campaigns are checked one by one. Those with a template URL get a preload posted to the
 * controller's handler, and the rest go straight to the readiness decision. With the template
 * flag, the template preload starts only once template resources have also arrived. The
 * controller's campaignsLoaded, templateLoaded and templatePreloadStarted flags coordinate this
 * with TemplateResourceListener, so whichever callback arrives second posts the preload.
 */
package com.mintegral.msdk.reward.controller;

import android.text.TextUtils;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.utils.Logger;
import com.mintegral.msdk.reward.cache.CacheCallbacks;
import com.mintegral.msdk.reward.cache.CacheDecision;
import com.mintegral.msdk.reward.report.RewardReporter;

import java.util.List;

final class CampaignCacheListener
    implements CacheCallbacks.CampaignCallback {

    /**
     * The posted preload runnables hold this listener, and their own listeners read the
     * controller, decision, mode flag and request type from these fields.
     */
    final RewardVideoController controller;
    final boolean              isTemplate;
    final CampaignEx           campaign;
    final CacheDecision        decision;
    final int                  requestType;

    CampaignCacheListener(RewardVideoController controller, boolean isTemplate, CampaignEx campaign, CacheDecision decision, int requestType) {
        this.controller = controller;
        this.isTemplate = isTemplate;
        this.campaign = campaign;
        this.decision = decision;
        this.requestType = requestType;
    }

    @Override
    public void onCampaignsLoaded(String requestId, String campaignId,
                                  String unitId, List<CampaignEx> campaigns) {
        Logger.log("RewardVideoController", "Campaign Cache 下载成功： " + campaigns.size());

        // Set before branching so that a template-resource callback arriving later sees that
        // campaigns are in and starts the preload itself. It stays true even when the list is
        // empty.
        controller.campaignsLoaded = true;
        if (!isTemplate) {
            Logger.log("RewardVideoController", "Campaign Cache 下载成功： 非大模板");
            // An empty list runs no iterations, so this mode then reports and notifies nothing.
            for (final CampaignEx campaignEx : campaigns) {
                if (campaignEx != null) {
                    // A campaign whose template mode has a non-empty URL is handed to a posted
                    // runnable and skipped here, and its readiness is judged after that preload. A
                    // null entry, or one without a URL, falls through. Example: for [A with URL, B
                    // without], a preload is posted for A and readiness is checked now for B.
                    if (campaignEx.getRewardTemplateMode() != null && !TextUtils.isEmpty(campaignEx.getRewardTemplateMode().getTemplateUrl()) && controller.handler != null) {
                        controller.handler.post(new NonTemplatePreloadRunnable(this, campaignEx, campaigns, requestId, campaignId, unitId));
                        continue;
                    }
                }

                Logger.log("RewardVideoController", "Campaign Cache 下载成功： 非大模板，不存在播放模板");
                // The decision is asked about the whole list, not the current entry. In the else
                // branch, reportTempError runs on every such iteration, while the report and the
                // callback go out only once because of failNotified.
                if (decision != null && decision.isReady(campaigns, isTemplate, requestType)) {
                    //处理业务逻辑
                    if (controller.callbacks != null && !controller.successNotified) {
                        // Set before notifying, so later iterations and the other listeners skip a
                        // second success report.
                        controller.successNotified = true;
                        Logger.log("RewardVideoController", "Cache onVideoLoadSuccessForCache");

                        RewardReporter.reportLoadSuccess(controller.context, campaigns, controller.placementId);
                        RewardVideoController.CacheNotifier.notifySuccess(controller.callbacks, requestId, campaignId);
                    }
                } else {
                    controller.reportTempError(campaignId, controller.reportTag);
                    //处理失败逻辑
                    String er = "have no temp but isReady false";
                    if (controller.callbacks != null && !controller.failNotified) {
                        controller.failNotified = true;
                        Logger.log("RewardVideoController", "Cache onVideoLoadFailForCache");

                        RewardReporter.reportLoadFailure(controller.context, er, controller.placementId, controller.adUnitId, unitId);
                        RewardVideoController.CacheNotifier.notifyFailure(controller.callbacks, er);
                    }
                }
            }
        } else {
            Logger.log("RewardVideoController", "Campaign Cache 下载成功： 大模板");
            // Runs only if template resources already arrived; otherwise TemplateResourceListener
            // starts the preload when they do. templatePreloadStarted is set before posting, so
            // only one of the two paths posts it.
            if (controller.templateLoaded && !controller.templatePreloadStarted
                && controller.handler != null) {
                Logger.log("RewardVideoController", "Campaign Cache 下载成功： 大模板，campaign 下载成功，开始预加载大模板");

                controller.templatePreloadStarted = true;
                controller.handler.post(new TemplatePreloadRunnable(this, unitId, requestId, campaignId, campaigns));
            }
        }
    }

    @Override
    public void onCampaignsLoadFailed(String requestId, String campaignId,
            String unitId, List<CampaignEx> campaigns, String errorMessage) {
        Logger.log("RewardVideoController", "Campaign Cache 下载失败： " + campaigns.size());

        // Cleared so that a later template-resource success does not start a template preload.
        controller.campaignsLoaded = false;
        controller.reportTempError(campaignId, controller.reportTag);
        if (controller.callbacks != null && !controller.failNotified) {
            controller.failNotified = true;
            String er = "campaign resource download failed";
            RewardReporter.reportLoadFailure(controller.context, er, controller.placementId, controller.adUnitId, unitId);
            RewardVideoController.CacheNotifier.notifyFailure(controller.callbacks, er);
        }
    }
}
