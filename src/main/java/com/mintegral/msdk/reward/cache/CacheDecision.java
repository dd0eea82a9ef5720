package com.mintegral.msdk.reward.cache;

import com.mintegral.msdk.base.entity.CampaignEx;

import java.util.List;

/** Tells whether a load's files are all in the cache. */
public class CacheDecision {

    private final CampaignCache cache;

    public CacheDecision(CampaignCache cache) {
        this.cache = cache;
    }

    /**
     * Ready when every campaign's video is cached and, for a large-template load, the first
     * campaign's large template too. requestType does not change the rule.
     */
    public boolean isReady(List<CampaignEx> campaigns, boolean isTemplate, int requestType) {
        if (campaigns == null || campaigns.isEmpty()) {
            return false;
        }
        for (CampaignEx campaign : campaigns) {
            // A null entry makes the load not ready, even though loadCampaigns skips it when
            // downloading.
            if (campaign == null || !cache.isCached(campaign.getVideoUrl())) {
                return false;
            }
        }
        // Only the first campaign's large template is checked; when isTemplate is false, the
        // videos alone decide.
        return !isTemplate || cache.isCached(campaigns.get(0).getLargeTemplateUrl());
    }
}
