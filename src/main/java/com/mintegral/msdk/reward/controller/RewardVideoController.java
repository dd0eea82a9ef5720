package com.mintegral.msdk.reward.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.reward.cache.CacheDecision;
import com.mintegral.msdk.reward.cache.CampaignCache;
import com.mintegral.msdk.reward.report.RewardReporter;

import java.util.List;

/**
 * Loads the files of a reward-video request into the cache and tells the app once they are ready.
 * The listeners of one load share its flags here; each load starts them afresh.
 */
public class RewardVideoController {

    final Context       context;
    final String        placementId;
    final String        adUnitId;
    /**
     * A main-looper handler, so every cache callback, and every listener with it, runs on the main
     * thread.
     */
    final Handler       handler = new Handler(Looper.getMainLooper());
    final LoadCallbacks callbacks;
    final CampaignCache cache;
    final CacheDecision decision;
    String              reportTag;

    /**
     * Per-load state shared by that load's listeners; load resets all of them.
     */
    boolean campaignsLoaded;
    boolean templateLoaded;
    boolean templatePreloadStarted;
    boolean successNotified;
    boolean failNotified;

    public RewardVideoController(Context context, String placementId, String adUnitId, LoadCallbacks callbacks) {
        this.context = context;
        this.placementId = placementId;
        this.adUnitId = adUnitId;
        this.callbacks = callbacks;
        this.cache = new CampaignCache(context, handler);
        this.decision = new CacheDecision(cache);
    }

    /**
     * Downloads the campaigns' videos and, when the first campaign has a large template, that
     * template at the same time; the listeners join the two.
     */
    public void load(String requestId, List<CampaignEx> campaigns, int requestType) {
        // Cleared before any download starts, so the new load begins with no outcome recorded.
        campaignsLoaded = templateLoaded = templatePreloadStarted = successNotified = failNotified = false;
        reportTag = requestId;
        // campaigns must not be null; an empty list gives no first campaign and so no large
        // template.
        CampaignEx campaign = campaigns.isEmpty() ? null : campaigns.get(0);
        // The first campaign alone makes this a large-template load; an empty URL counts as none.
        boolean isTemplate = campaign != null && !TextUtils.isEmpty(campaign.getLargeTemplateUrl());
        cache.loadCampaigns(requestId, adUnitId, campaigns,
                new CampaignCacheListener(this, isTemplate, campaign, decision, requestType));
        // Runs alongside the video downloads on the shared pool, so either half may finish first.
        if (isTemplate) {
            cache.loadTemplateResources(requestId, adUnitId, campaign,
                    new TemplateResourceListener(this, campaign, campaigns, decision, isTemplate, requestType));
        }
    }

    /**
     * reportTag is the request id of the current load.
     */
    void reportTempError(String unitId, String reportTag) {
        RewardReporter.reportTempError(context, placementId, unitId, reportTag);
    }

    /** The app's callbacks; each load delivers success and failure at most once each. */
    public interface LoadCallbacks {
        void onVideoLoadSuccess(String id, String detail);

        void onVideoLoadFail(String errorMessage);
    }

    static final class CacheNotifier {

        static void notifySuccess(LoadCallbacks callbacks, String id, String detail) {
            callbacks.onVideoLoadSuccess(id, detail);
        }

        static void notifyFailure(LoadCallbacks callbacks, String errorMessage) {
            callbacks.onVideoLoadFail(errorMessage);
        }
    }
}
