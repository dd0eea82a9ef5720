package com.mintegral.msdk.base.entity;

/**
 * One campaign as the ad request returned it: its video, its play template (may be absent) and the
 * large template that the load shows its campaigns in (empty when the load has none).
 */
public class CampaignEx {

    private final String             id;
    private final String             videoUrl;
    private final RewardTemplateMode rewardTemplateMode;
    private final String             largeTemplateUrl;

    /**
     * playTemplateUrl may be null when the campaign has no play template; largeTemplateUrl is
     * empty or null when the load has no large template.
     */
    public CampaignEx(String id, String videoUrl, String playTemplateUrl, String largeTemplateUrl) {
        this.id = id;
        this.videoUrl = videoUrl;
        // Only null means no play template: an empty string still yields a mode, and its URL is
        // empty.
        this.rewardTemplateMode = playTemplateUrl == null ? null : new RewardTemplateMode(playTemplateUrl);
        this.largeTemplateUrl = largeTemplateUrl;
    }

    public String getId() {
        return id;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public RewardTemplateMode getRewardTemplateMode() {
        return rewardTemplateMode;
    }

    public String getLargeTemplateUrl() {
        return largeTemplateUrl;
    }

    /** The play template of one campaign. */
    public static final class RewardTemplateMode {

        private final String templateUrl;

        RewardTemplateMode(String templateUrl) {
            this.templateUrl = templateUrl;
        }

        public String getTemplateUrl() {
            return templateUrl;
        }
    }
}
