/*
 * Checks a web-page takeover plugin through HostExample. The tests cover the page url built from
 * the appId, param and device ids, and the callback sequence on show, decline and unsupported
 * feature. They also cover availability by feature, enabled flag and connectivity. Each test
 * starts with the plugin loaded under appId a1.
 */
package galnofen.android.impl.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import java.util.Arrays;

import galnofen.android.HostExample;
import galnofen.android.impl.plugin.GalnofenContext;
import galnofen.android.takeover.TakeoverFeatureNotSupportedException;
import galnofen.android.takeover.impl.TakeoverRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AarkiPluginTest {

    private final HostExample host = new HostExample();

    private Activity activity;

    private AarkiPlugin plugin;

    private String user;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = (AarkiPlugin) host.load("Aarki", "{\"appId\":\"a1\"}", activity);
        // Read through a second GalnofenContext; both see the same stored install id, so the
        // expected urls can include it.
        user = new GalnofenContext(activity).getDeviceIdentifiers().getInstallId().getId();
    }

    @Test
    public void offerwallShowsThePageAndReportsItsDismissal() {
        // The param is expected as offer_type, form-encoded, so video ads becomes video+ads.
        // device_id and phone_id are expected empty, phone_id because READ_PHONE_STATE is not
        // granted.
        plugin.loadTakeover(host.request(plugin, "wall", null, "video ads"));
        host.closePage();
        assertEquals(Arrays.asList("onLoadTakeover wall",
                "page https://ar.aarki.net/garden?src=a1&device_id=&user_id=" + user + "&phone_id=&offer_type=video+ads",
                "onDismissTakeover wall"), host.calls);
    }

    @Test
    public void offerTypeDoesNotLeakIntoTheNextRequest() {
        plugin.loadTakeover(host.request(plugin, "wall", null, "video"));
        host.closePage();
        host.calls.clear();
        // A request with a null param must give a url without offer_type, even after a request
        // that had one.
        plugin.loadTakeover(host.request(plugin, "wall", "offerwall", null));
        host.closePage();
        // Index 1 is the page line, between onLoadTakeover and onDismissTakeover.
        assertEquals("page https://ar.aarki.net/garden?src=a1&device_id=&user_id=" + user + "&phone_id=",
                host.calls.get(1));
    }

    @Test
    public void configuredBaseUrlTakesTheAppIdAndTheDeviceIds() throws Exception {
        // Granting the permission and setting the device id makes {phoneId} become 555; %s is
        // expected to take the appId a2.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("555");
        plugin = (AarkiPlugin) host.load("Aarki",
                "{\"appId\":\"a2\",\"baseUrl\":\"https://wall.test/?app=%s&u={installId}&p={phoneId}\"}", activity);
        plugin.loadTakeover(host.request(plugin, "wall", null, null));
        host.closePage();
        assertEquals("page https://wall.test/?app=a2&u=" + user + "&p=555", host.calls.get(1));
    }

    @Test
    public void declinedViewFails() {
        // The host no longer asks for the built-in view, so no page opens and closePage records
        // nothing.
        host.show = false;
        plugin.loadTakeover(host.request(plugin, "wall", null, null));
        host.closePage();
        assertEquals(Arrays.asList("onLoadTakeover wall",
                "onFailTakeover onLoadTakeover did not ask for the built-in view."), host.calls);
    }

    @Test
    public void unsupportedFeatureFailsAndIsAddedToTheEvent() {
        TakeoverRequest request = host.request(plugin, "wall", "video", null);
        plugin.loadTakeover(request);
        // No onLoadTakeover comes before the failure: an unsupported feature is refused before the
        // callback is asked.
        assertEquals(Arrays.asList("onFailTakeover Feature not supported: video"), host.calls);
        assertTrue(request.getTakeoverEvent().getExceptions().get(0) instanceof TakeoverFeatureNotSupportedException);
    }

    @Test
    public void availableForOfferwallFeaturesWhileOnline() {
        assertTrue(plugin.isAvailable(host.request(plugin, "wall", null, null)));
        assertFalse(plugin.isAvailable(host.request(plugin, "wall", "offerwall_video", null)));
        assertFalse(plugin.isAvailable(host.request(plugin, "wall", "video", null)));
        // getAvailability also drops to 0 when the plugin is disabled, while isAvailable here
        // follows the feature and connectivity.
        TakeoverRequest request = host.request(plugin, "wall", null, null);
        assertEquals(1, plugin.getAvailability(request).getAvailability());
        plugin.setEnabled(false);
        assertEquals(0, plugin.getAvailability(request).getAvailability());
        plugin.setEnabled(true);
        // A null active network makes isOnline false, so both checks report unavailable.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(plugin.isAvailable(request));
        assertEquals(0, plugin.getAvailability(request).getAvailability());
    }
}
