/*
 * Checks the Tapjoylegacy plugin by treating messages logged under the tag Tapjoy as the record of
 * calls into the com.tapjoy classes, alongside the host's recorded callbacks and API calls. The
 * tests cover connect flags set from the log level and manifest metadata, and offerwall and event
 * takeovers with their one-time dismissal on resume. They also cover points crediting,
 * pay-per-action mapping, and the session calls on pause and resume.
 */
package galnofen.android.impl.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.tapjoy.TJError;
import com.tapjoy.TJEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import galnofen.android.HostExample;
import galnofen.android.impl.plugin.ApiManager;
import galnofen.android.impl.plugin.GalnofenContext;
import galnofen.android.impl.plugin.GalnofenServices;
import galnofen.android.impl.util.Logger;
import galnofen.android.takeover.impl.TakeoverRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TapjoylegacyPluginTest {

    /**
     * Maps the app event level_up to the Tapjoy event tj_level and the app event purchase to
     * action-7. The init test shows that loading fails without appSecret.
     */
    private static final String ENVARS = "{\"appId\":\"id1\",\"appSecret\":\"s1\",\"preload\":\"False\","
            + "\"events\":{\"level_up\":\"tj_level\"},\"ppa\":{\"purchase\":\"action-7\"}}";

    private final HostExample host = new HostExample();

    private Activity activity;

    private TapjoylegacyPlugin plugin;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = (TapjoylegacyPlugin) host.load("Tapjoylegacy", ENVARS, activity);
    }

    @After
    public void tearDown() {
        // Tests set tapjoy.points to the balance the points check should see, as in getTapPoints
        // 4. Clearing it keeps later tests at a zero balance.
        System.clearProperty("tapjoy.points");
    }

    private List<String> tapjoy() {
        // Messages come back in logging order, so tests compare sequences and sublists.
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tapjoy")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void initConnectsAndChecksPointsAsTheInstallId() {
        String user = new GalnofenContext(activity).getDeviceIdentifiers().getInstallId().getId();
        // At the default Debug level, logging is enabled first and passed as a connect flag. The
        // user id is the install id, and the first points check sees 0.
        assertEquals(Arrays.asList("enableLogging true", "requestTapjoyConnect id1 s1 {enable_logging=true}",
                "setUserID " + user, "getTapPoints 0"), tapjoy());
    }

    @Test
    public void initFlagsFollowTheLogLevelAndMetaData() throws Exception {
        ShadowLog.clear();
        // An empty metaData bundle together with the Info level is expected to give only
        // disable_advertising_id_check and no enableLogging call.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = new Bundle();
        host.logLevel = Logger.LogLevel.Info;
        host.load("Tapjoylegacy", ENVARS, activity);
        assertEquals("requestTapjoyConnect id1 s1 {disable_advertising_id_check=true}", tapjoy().get(0));
        ShadowLog.clear();
        // Envars without appSecret must throw from load before any Tapjoy call. fail() throws an
        // AssertionError, which this catch does not swallow.
        try {
            host.load("Tapjoylegacy", "{\"appId\":\"id1\"}", activity);
            fail();
        } catch (RuntimeException e) {
            assertEquals(Arrays.asList(), tapjoy());
        }
    }

    @Test
    public void offerwallShowsOffersAndIsDismissedOnceOnResume() {
        plugin.loadTakeover(host.request(plugin, "wall", "offerwall", null));
        // Two resumes after showing offers yield one onDismissTakeover.
        plugin.onResume(activity);
        plugin.onResume(activity);
        assertTrue(tapjoy().contains("showOffers"));
        assertEquals(Arrays.asList("onLoadTakeover wall", "onDismissTakeover wall"), host.calls);
        host.show = false;
        host.calls.clear();
        plugin.loadTakeover(host.request(plugin, "wall", "offerwall", null));
        assertEquals(Arrays.asList("onLoadTakeover wall",
                "onFailTakeover onLoadTakeover did not ask for the built-in view."), host.calls);
    }

    @Test
    public void eventTakeoverSendsTheMappedEventAndShowsItsContent() {
        ShadowLog.clear();
        // level_up is translated through the events mapping. The event is created with
        // auto-present and preload off, then sent, and its content shown.
        plugin.loadTakeover(host.request(plugin, "level_up", null, "param"));
        plugin.onResume(activity);
        assertEquals(Arrays.asList("TJEvent tj_level tj_level", "enableAutoPresent tj_level false",
                "enablePreload tj_level false", "send tj_level", "showContent tj_level"), tapjoy().subList(0, 5));
        assertEquals(Arrays.asList("onLoadTakeover level_up", "onDismissTakeover level_up"), host.calls);
    }

    @Test
    public void eventNameFallsBackToTheParamThenTheEvent() {
        ShadowLog.clear();
        // With feature takeover the param names the Tapjoy event; with no param the app event name
        // is used.
        plugin.loadTakeover(host.request(plugin, "bonus", "takeover", "tj_param"));
        plugin.loadTakeover(host.request(plugin, "bonus", null, null));
        plugin.loadTakeover(host.request(plugin, "", null, null));
        assertTrue(tapjoy().containsAll(Arrays.asList("send tj_param", "send bonus")));
        // The empty event name is expected to fail with the placement message as the third
        // recorded call.
        assertEquals("onFailTakeover TJPlacement has no available content.", host.calls.get(2));
    }

    @Test
    public void contentEndsInOneDismissalOrAFailure() {
        TakeoverRequest request = host.request(plugin, "level_up", null, null);
        // The delegate is an inner class, so it is built on this plugin instance and driven
        // directly.
        TapjoylegacyPlugin.TapjoyFullScreenAdDelegateProxy proxy = plugin.new TapjoyFullScreenAdDelegateProxy(request);
        TJEvent event = new TJEvent(activity, "tj_level", "tj_level", proxy);
        // true means content arrived and triggers onLoadTakeover. false and sendEventFail each
        // fail the takeover, and the disappearance plus resume dismisses it once.
        proxy.sendEventCompleted(event, true);
        proxy.contentDidDisappear(event);
        plugin.onResume(activity);
        proxy.sendEventCompleted(event, false);
        proxy.sendEventFail(event, new TJError(3, "down"));
        assertEquals(Arrays.asList("onLoadTakeover level_up", "onDismissTakeover level_up",
                "onFailTakeover Tapjoy: no content is available.", "onFailTakeover Tapjoy send event fail: 3 down"),
                host.calls);
        // Both failures were added to the event; the dismissal was not.
        assertEquals(2, request.getTakeoverEvent().getExceptions().size());
    }

    @Test
    public void unsupportedFeatureFails() {
        plugin.loadTakeover(host.request(plugin, "wall", "video", null));
        assertEquals(Arrays.asList("onFailTakeover Feature not supported: video"), host.calls);
    }

    @Test
    public void pointsAreSpentWholeAndCreditedThenCheckedOnEachResume() throws Exception {
        System.setProperty("tapjoy.points", "7");
        ShadowLog.clear();
        // With 7 points, loading and one resume must credit all 7 through the genAppCredits API
        // call, spend 7, and find 0 left.
        host.load("Tapjoylegacy", ENVARS, activity).onResume(activity);
        assertEquals(Arrays.asList("genAppCredits "
                + "{\"plugin\":\"tapjoylegacy\",\"feature\":\"offerwall\",\"qty\":7,\"meta\":{\"currencyName\":\"points\"}}"),
                host.calls);
        assertTrue(tapjoy().containsAll(Arrays.asList("spendTapPoints 7", "getTapPoints 0")));
    }

    @Test
    public void noSecondPointsCheckStartsWhileOneRuns() throws Exception {
        System.setProperty("tapjoy.points", "4");
        ShadowLog.clear();
        // Built by hand at Info level, so that the ApiManager can call back into this same plugin
        // while it credits points.
        plugin = new TapjoylegacyPlugin();
        plugin.attach("tapjoylegacy", new JSONObject(ENVARS), Logger.LogLevel.Info, new GalnofenContext(activity),
                new GalnofenServices() {
                    @Override
                    public ApiManager getApiManager() {
                        return new ApiManager() {
                            @Override
                            public void execute(String method, JSONObject params) {
                                plugin.onResume(activity);
                            }
                        };
                    }
                });
        plugin.init();
        // The onResume made during crediting logs appResume but no second getTapPoints, leaving
        // five calls in all.
        assertEquals(Arrays.asList("getTapPoints 4", "spendTapPoints 4", "appResume"), tapjoy().subList(2, 5));
        assertEquals(5, tapjoy().size());
    }

    @Test
    public void payPerActionCompletesMappedEventsOnly() {
        ShadowLog.clear();
        // purchase is in the ppa mapping and completes action-7; level_up is not, so it sends
        // nothing. Null parameters and context are accepted.
        plugin.onReportAppEvent("purchase", null, activity, null);
        plugin.onReportAppEvent("level_up", null, activity, null);
        assertEquals(Arrays.asList("actionComplete action-7"), tapjoy());
    }

    @Test
    public void sessionAndAvailabilityFollowTheConnection() {
        TakeoverRequest request = host.request(plugin, "wall", null, null);
        assertTrue(plugin.isAvailable(request));
        ShadowLog.clear();
        plugin.onPause(activity);
        // After connectFail, the second pause logs no appPause and the resume only checks points.
        // isAvailable turns false, while getAvailability stays 1 until the device goes offline.
        plugin.connectFail();
        plugin.onPause(activity);
        plugin.onResume(activity);
        assertEquals(Arrays.asList("appPause", "getTapPoints 0"), tapjoy());
        assertFalse(plugin.isAvailable(request));
        assertEquals(1, plugin.getAvailability(request).getAvailability());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, plugin.getAvailability(request).getAvailability());
    }
}
