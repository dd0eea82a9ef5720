/*
 * Three success-and-failure callback pairs through which CampaignCache reports a load: campaign
 * videos, a template preload, and the load's large template. Each failure method repeats its
 * success method's arguments and adds an error message.
 */
package com.mintegral.msdk.reward.cache;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.videocommon.download.DownloadStatus;

import java.util.List;

/** What CampaignCache reports, always on the controller's handler. */
public interface CacheCallbacks {

    /** The videos of a load's campaigns. */
    interface CampaignCallback {
        /**
         * campaignId is the id of the first non-null campaign, or null when every entry is null;
         * campaigns is the list as passed, null entries included.
         */
        void onCampaignsLoaded(String requestId, String campaignId, String unitId, List<CampaignEx> campaigns);

        void onCampaignsLoadFailed(String requestId, String campaignId, String unitId, List<CampaignEx> campaigns, String errorMessage);
    }

    /** A template preload. */
    interface VideoCacheCallback {
        void onTemplateCached(String requestId, String campaignId, String unitId, String templateUrl, String videoUrl, DownloadStatus status);

        void onTemplateCacheFailed(String requestId, String campaignId, String unitId, String templateUrl, String videoUrl, DownloadStatus status, String errorMessage);
    }

    /** The large template of a load. */
    interface ResourceCallback {
        void onTemplateResourcesReady(String requestId, String campaignId, String unitId, String templateUrl);

        void onTemplateResourcesFailed(String requestId, String campaignId, String unitId, String templateUrl, String errorMessage);
    }
}
