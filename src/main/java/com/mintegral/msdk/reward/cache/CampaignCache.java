package com.mintegral.msdk.reward.cache;

import android.content.Context;
import android.os.Handler;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.videocommon.download.DownloadStatus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Downloads a load's files into the app's cache dir, one file per URL, on a background pool, and
 * delivers every callback on the controller's handler.
 */
public class CampaignCache {

    /**
     * Shared by every cache; a cached pool starts threads as needed, so a slow download does not
     * hold up any other.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private final File    dir;
    private final Handler handler;

    public CampaignCache(Context context, Handler handler) {
        // All files sit flat in one subdirectory of the app's cache dir, which is created on the
        // first download.
        this.dir = new File(context.getCacheDir(), "reward");
        this.handler = handler;
    }

    /** Downloads the video of every campaign in the list that is not null. */
    public void loadCampaigns(String requestId, String unitId, List<CampaignEx> campaigns,
                              CacheCallbacks.CampaignCallback callback) {
        // Null entries are skipped; an empty list downloads nothing and reports success straight
        // away.
        List<String> urls = new ArrayList<>();
        String firstId = null;
        for (CampaignEx campaign : campaigns) {
            if (campaign != null) {
                urls.add(campaign.getVideoUrl());
                // Keeps the first non-null campaign's id; it stays null when there is none.
                firstId = firstId == null ? campaign.getId() : firstId;
            }
        }
        String campaignId = firstId;
        download(urls, () -> callback.onCampaignsLoaded(requestId, campaignId, unitId, campaigns),
                error -> callback.onCampaignsLoadFailed(requestId, campaignId, unitId, campaigns, error));
    }

    /** Downloads the campaign's large template. */
    public void loadTemplateResources(String requestId, String unitId, CampaignEx campaign,
                                      CacheCallbacks.ResourceCallback callback) {
        String url = campaign.getLargeTemplateUrl();
        download(Collections.singletonList(url),
                () -> callback.onTemplateResourcesReady(requestId, campaign.getId(), unitId, url),
                error -> callback.onTemplateResourcesFailed(requestId, campaign.getId(), unitId, url, error));
    }

    /** Has the template in the cache, downloading it when it isn't there. */
    public void preloadTemplate(String requestId, String unitId, CampaignEx campaign, String templateUrl,
                                CacheCallbacks.VideoCacheCallback callback) {
        download(Collections.singletonList(templateUrl),
                () -> callback.onTemplateCached(requestId, campaign.getId(), unitId, templateUrl,
                        campaign.getVideoUrl(), DownloadStatus.DONE),
                error -> callback.onTemplateCacheFailed(requestId, campaign.getId(), unitId, templateUrl,
                        campaign.getVideoUrl(), DownloadStatus.FAILED, error));
    }

    public boolean isCached(String url) {
        return file(url).exists();
    }

    private File file(String url) {
        // A name-based UUID of the URL's UTF-8 bytes: the same URL always maps to the same file,
        // and the name holds no characters from the URL.
        return new File(dir, UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString());
    }

    // Fetches the URLs that are not cached yet in order; the first that fails ends it.
    private void download(List<String> urls, Runnable done, Consumer<String> failed) {
        // Each call posts exactly one of done and failed, always through the handler.
        POOL.execute(() -> {
            for (String url : urls) {
                try {
                    fetch(url);
                } catch (IOException e) {
                    // Stops at the first failure; files this call already fetched stay in the
                    // cache.
                    handler.post(() -> failed.accept("download failed: " + url + " (" + e + ")"));
                    return;
                }
            }
            handler.post(done);
        });
    }

    // Written to a part file first, so that a file in the cache is always whole.
    private void fetch(String url) throws IOException {
        File file = file(url);
        // Already cached, so there is no network request.
        if (file.exists()) {
            return;
        }
        dir.mkdirs();
        // The part file goes in the same dir, so a partial download never carries a cache name.
        File part = File.createTempFile("download", ".part", dir);
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // Only a complete copy gets the cache name; a failure before this leaves nothing under
            // it.
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            // After a move the part file is gone and this does nothing; after a failure it removes
            // the partial copy.
            part.delete();
        }
    }
}
