/*
 * Drives RewardVideoController end to end under Robolectric with real downloads: file URLs to
 * existing or absent files make downloads succeed or fail, and a local HTTP server holds one
 * download open so a test can fix which half of a large-template load finishes first. Each test
 * starts loads, pumps the main looper so posted callbacks run, and checks the recorded callback
 * strings, including that a load reports only one outcome.
 */
package com.mintegral.msdk.reward.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.reward.cache.CacheDecision;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoControllerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each controller callback appends "success" or "fail: " plus the message here, so tests
     * compare whole lists to prove one outcome per load.
     */
    private final List<String>   results = new ArrayList<>();
    /**
     * Gates the held() server's response; counted down by loadInOrder, or in stopServer so no
     * handler thread stays blocked.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer           server;

    private final RewardVideoController controller = new RewardVideoController(
            RuntimeEnvironment.getApplication(), "placement", "unit", new RewardVideoController.LoadCallbacks() {
                @Override
                public void onVideoLoadSuccess(String id, String detail) {
                    results.add("success");
                }

                @Override
                public void onVideoLoadFail(String errorMessage) {
                    results.add("fail: " + errorMessage);
                }
            });

    @After
    public void stopServer() {
        // Counting down first frees a handler still blocked in release.await() before the server
        // stops.
        release.countDown();
        if (server != null) {
            server.stop(0);
        }
    }

    /** A file: URL of a file that exists. */
    private String file(String name) throws IOException {
        // Creates an empty file, so its download succeeds and the cache holds a zero-byte copy.
        return folder.newFile(name).toURI().toString();
    }

    private String missing(String name) {
        // Points into the temp folder without creating the file, so opening the URL throws and the
        // download fails.
        return new File(folder.getRoot(), name).toURI().toString();
    }

    /** A URL on 127.0.0.1 whose download waits until release is counted down. */
    private String held() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Content length 1 matches the single byte written, so the client reads a complete
            // body.
            exchange.sendResponseHeaders(200, 1);
            exchange.getResponseBody().write('x');
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/held";
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    private void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 10 ms sleep give the five-second limit; the loop ends early once the
        // condition holds and returns quietly on timeout, leaving the caller's assertions to catch
        // it.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Idling runs the callbacks that CampaignCache posted to the main looper from its pool
            // threads.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts a load, waits for its first callback, then gives any later ones time to come. */
    private List<String> load(CampaignEx... campaigns) throws InterruptedException {
        results.clear();
        controller.load("request", Arrays.asList(campaigns), 0);
        idleUntil(() -> !results.isEmpty());
        // The extra 300 ms of pumping lets a second, unwanted callback show up in results before
        // they are returned.
        long end = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > end);
        return results;
    }

    @Test
    public void campaignsWithoutTemplateSucceedOnce() throws Exception {
        assertEquals(Collections.singletonList("success"),
                load(new CampaignEx("c1", file("v1"), null, ""), new CampaignEx("c2", file("v2"), "", "")));
    }

    @Test
    public void playTemplateIsPreloadedOrTheLoadFails() throws Exception {
        assertEquals(Collections.singletonList("success"), load(new CampaignEx("c1", file("v1"), file("t1"), "")));
        // The video downloads but the play template does not, and the expected message nests the
        // cache's "download failed: ..." text after a "temp preload failed: " prefix.
        List<String> failed = load(new CampaignEx("c2", file("v2"), missing("t2"), ""));
        assertEquals(1, failed.size());
        assertTrue(failed.get(0), failed.get(0).startsWith("fail: temp preload failed: download failed: "));
    }

    /** Loads one large-template campaign whose held half finishes only after the other is in. */
    private void loadInOrder(CampaignEx campaign, BooleanSupplier firstIn, BooleanSupplier heldIn) throws Exception {
        controller.load("request", Collections.singletonList(campaign), 0);
        idleUntil(firstIn);
        // Confirms the order really holds: the held download cannot finish before release is
        // counted down.
        assertFalse(heldIn.getAsBoolean());
        release.countDown();
        idleUntil(() -> !results.isEmpty());
        assertEquals(Collections.singletonList("success"), results);
    }

    @Test
    public void largeTemplateBeforeCampaignsPreloadsThroughCampaignListener() throws Exception {
        // The held video keeps the campaigns from arriving, so the large template is in first.
        loadInOrder(new CampaignEx("c1", held(), null, file("large")), () -> controller.templateLoaded,
                () -> controller.campaignsLoaded);
    }

    @Test
    public void campaignsBeforeLargeTemplatePreloadThroughResourceListener() throws Exception {
        // Here the large template is held, so the campaigns arrive first.
        loadInOrder(new CampaignEx("c1", file("v1"), null, held()), () -> controller.campaignsLoaded,
                () -> controller.templateLoaded);
    }

    @Test
    public void videoThatCannotBeDownloadedFailsTheLoad() throws Exception {
        assertEquals(Collections.singletonList("fail: campaign resource download failed"),
                load(new CampaignEx("c1", missing("v1"), null, "")));
    }

    @Test
    public void largeTemplateThatCannotBeDownloadedFailsTheLoad() throws Exception {
        assertEquals(Collections.singletonList("fail: tpl temp resource download failed"),
                load(new CampaignEx("c1", file("v1"), null, missing("large"))));
    }

    @Test
    public void nullCampaignFailsTheLoadOnce() throws Exception {
        // The null entry is skipped when downloading, so the video fetch succeeds; the failure
        // comes from the readiness check, as isReady returns false for any list containing null.
        assertEquals(Collections.singletonList("fail: have no temp but isReady false"),
                load(new CampaignEx("c1", file("v1"), null, ""), null));
    }

    @Test
    public void eachOutcomeIsDeliveredAtMostOnce() throws Exception {
        // two preloads that both succeed
        assertEquals(Collections.singletonList("success"),
                load(new CampaignEx("c1", file("v1"), file("t1"), ""), new CampaignEx("c2", file("v2"), file("t2"), "")));
        // both halves of the large-template join fail
        List<String> failed = load(new CampaignEx("c3", missing("v3"), null, missing("large")));
        // Both the video and the large-template download fail, yet only one failure may reach the
        // app.
        assertEquals(1, failed.size());
    }

    @Test
    public void decisionNeedsEveryVideoAndTheFirstLargeTemplate() throws Exception {
        CampaignEx cached = new CampaignEx("c1", file("v1"), null, file("large"));
        assertEquals(Collections.singletonList("success"), load(cached));
        CacheDecision decision = controller.decision;

        // The first load cached both the video and the large template, so this list is ready even
        // as a template load.
        assertTrue(decision.isReady(Collections.singletonList(cached), true, 0));
        assertFalse(decision.isReady(null, false, 0));
        assertFalse(decision.isReady(Collections.emptyList(), false, 0));
        assertFalse(decision.isReady(Arrays.asList(cached, null), false, 0));
        assertFalse(decision.isReady(Arrays.asList(cached, new CampaignEx("c2", missing("v2"), null, "")), false, 0));
        // Shares c1's cached video but names a large template that was never downloaded.
        CampaignEx templateMissing = new CampaignEx("c3", cached.getVideoUrl(), null, missing("other"));
        assertFalse(decision.isReady(Collections.singletonList(templateMissing), true, 0));
        // Without the template flag the large template is not checked, so the cached video alone
        // is enough.
        assertTrue(decision.isReady(Collections.singletonList(templateMissing), false, 0));
        // only the first campaign's large template counts
        assertTrue(decision.isReady(Arrays.asList(cached, templateMissing), true, 0));
    }
}
