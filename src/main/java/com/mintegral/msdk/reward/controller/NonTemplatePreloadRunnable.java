/*
 * When run, hands the campaign's play template URL to the controller's CampaignCache for
 * preloading, with a NonTemplatePreloadListener built on this runnable, which can read its
 * package-private fields.
 */
package com.mintegral.msdk.reward.controller;

import com.mintegral.msdk.base.entity.CampaignEx;

import java.util.List;

/** Preloads one campaign's play template on the non-template path. */
final class NonTemplatePreloadRunnable implements Runnable {

    final CampaignCacheListener listener;
    final CampaignEx            campaign;
    final List<CampaignEx>      campaigns;
    final String                requestId;
    final String                unitId;

    NonTemplatePreloadRunnable(CampaignCacheListener listener, CampaignEx campaign, List<CampaignEx> campaigns,
                               String requestId, String campaignId, String unitId) {
        this.listener = listener;
        this.campaign = campaign;
        this.campaigns = campaigns;
        this.requestId = requestId;
        this.unitId = unitId;
    }

    @Override
    public void run() {
        // Requires a play template: getRewardTemplateMode() is null for a campaign built with a
        // null play template URL.
        listener.controller.cache.preloadTemplate(requestId, unitId, campaign,
                campaign.getRewardTemplateMode().getTemplateUrl(), new NonTemplatePreloadListener(this));
    }
}
