/*
 * When run, preloads the large template of the CampaignCacheListener's campaign through the
 * controller's CampaignCache and reports to a TemplatePreloadListener built on this runnable; it
 * mirrors TemplateCacheRunnable but takes its campaign from the campaign listener.
 */
package com.mintegral.msdk.reward.controller;

import com.mintegral.msdk.base.entity.CampaignEx;

import java.util.List;

/** Preloads the large template once the campaigns arrive after its resources. */
final class TemplatePreloadRunnable implements Runnable {

    final CampaignCacheListener listener;
    final String                unitId;
    final String                requestId;
    /**
     * Not read by run(); the TemplatePreloadListener can reach it through this runnable.
     */
    final List<CampaignEx>      campaigns;

    TemplatePreloadRunnable(CampaignCacheListener listener, String unitId, String requestId, String campaignId,
                            List<CampaignEx> campaigns) {
        this.listener = listener;
        this.unitId = unitId;
        this.requestId = requestId;
        this.campaigns = campaigns;
    }

    @Override
    public void run() {
        listener.controller.cache.preloadTemplate(requestId, unitId, listener.campaign,
                listener.campaign.getLargeTemplateUrl(), new TemplatePreloadListener(this));
    }
}
