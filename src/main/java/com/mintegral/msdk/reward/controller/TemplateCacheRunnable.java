/*
 * When run, preloads the large template of the campaign held by the TemplateResourceListener
 * through the controller's CampaignCache, reporting to a TemplateCacheListener built on this
 * runnable.
 */
package com.mintegral.msdk.reward.controller;

/** Preloads the large template once its resources arrive after the campaigns. */
final class TemplateCacheRunnable implements Runnable {

    /**
     * Source of both the controller and the campaign at run time.
     */
    final TemplateResourceListener listener;
    final String                   unitId;
    final String                   requestId;

    TemplateCacheRunnable(TemplateResourceListener listener, String unitId, String requestId, String campaignId) {
        this.listener = listener;
        this.unitId = unitId;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        listener.controller.cache.preloadTemplate(requestId, unitId, listener.campaign,
                listener.campaign.getLargeTemplateUrl(), new TemplateCacheListener(this));
    }
}
