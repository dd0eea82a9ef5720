/*
 * Formats each load event (success, failure or temporary error) as one key=value debug log line
 * under a fixed tag, written through Logger.
 */
package com.mintegral.msdk.reward.report;

import android.content.Context;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.utils.Logger;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in for the ad network's report endpoint, which is not rebuilt here: each report is one log
 * line with its fields.
 */
public final class RewardReporter {

    private static final String TAG = "RewardReporter";

    public static void reportLoadSuccess(Context context, List<CampaignEx> campaigns, String placementId) {
        // Joins the campaign ids with commas, so ids c1 and c2 give campaigns=c1,c2; a null entry
        // in the list makes the method reference throw a NullPointerException.
        String ids = campaigns.stream().map(CampaignEx::getId).collect(Collectors.joining(","));
        Logger.log(TAG, "load success placement=" + placementId + " campaigns=" + ids);
    }

    public static void reportLoadFailure(Context context, String errorMessage, String placementId,
                                         String adUnitId, String detail) {
        Logger.log(TAG, "load failure placement=" + placementId + " unit=" + adUnitId + " detail=" + detail
                + " message=" + errorMessage);
    }

    /**
     * reportTag is the request id of the current load, as set by RewardVideoController.load.
     */
    public static void reportTempError(Context context, String placementId, String unitId, String reportTag) {
        Logger.log(TAG, "temp error placement=" + placementId + " unit=" + unitId + " tag=" + reportTag);
    }
}
