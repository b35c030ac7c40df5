/*
 * Stands in for the host that loads plugins. It builds a plugin from a name under a Robolectric
 * activity, drives it through takeover, app event and lifecycle calls, and prints and records each
 * callback and API call in calls. run() takes its inputs from system properties, while other tests
 * reuse load, request and closePage and compare calls.
 */
package galnofen.android;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import galnofen.android.appevent.ReportAppEventCallback;
import galnofen.android.impl.plugin.ApiManager;
import galnofen.android.impl.plugin.BasePlugin;
import galnofen.android.impl.plugin.GalnofenContext;
import galnofen.android.impl.plugin.GalnofenServices;
import galnofen.android.impl.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.impl.util.Logger;
import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverException;
import galnofen.android.takeover.TakeoverResponse;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the galnofen SDK's part (see the README's start lines); its ApiManager prints each call.
 * The tests load the plugins through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /** Each callback and API call, in order. */
    public final List<String> calls = new ArrayList<String>();

    /**
     * Anything but the exact string false, including an absent property, means the callback asks
     * for the built-in view.
     */
    public boolean show = !"false".equals(System.getProperty("show"));

    public Logger.LogLevel logLevel = Logger.LogLevel.Debug;

    public final GalnofenServices services = new GalnofenServices() {
        @Override
        public ApiManager getApiManager() {
            // A new ApiManager on each call, each recording method then params JSON.
            return new ApiManager() {
                @Override
                public void execute(String method, JSONObject params) {
                    record(method + " " + params);
                }
            };
        }
    };

    public final TakeoverCallback callback = new TakeoverCallback() {
        @Override
        public void onLoadTakeover(TakeoverEvent event, TakeoverResponse response) {
            record("onLoadTakeover " + event.getEvent());
            // When show is false the response stays unset, which makes a plugin fail the takeover.
            if (show) {
                response.showBuiltInView();
            }
        }

        @Override
        public void onFailTakeover(TakeoverEvent event, TakeoverException exception) {
            record("onFailTakeover " + exception.getMessage());
        }

        @Override
        public void onDismissTakeover(TakeoverEvent event) {
            record("onDismissTakeover " + event.getEvent());
        }
    };

    private void record(String call) {
        System.out.println(call);
        calls.add(call);
    }

    /** Creates the plugin by name, hands it its parts and enables it once its init did not throw. */
    public BasePlugin load(String plugin, String envars, Activity activity) throws Exception {
        // For a name X this loads galnofen.android.impl.plugins.XPlugin through its no-argument
        // constructor; an unknown name throws ClassNotFoundException.
        BasePlugin loaded = (BasePlugin) Class.forName("galnofen.android.impl.plugins." + plugin + "Plugin")
                .getDeclaredConstructor().newInstance();
        // The plugin's name is the lowercased argument; invalid envars JSON throws JSONException
        // before attach runs.
        loaded.attach(plugin.toLowerCase(), new JSONObject(envars), logLevel, new GalnofenContext(activity), services);
        // Order matters: init sees the attached parts, and an exception from init leaves the
        // plugin disabled and reaches the caller.
        loaded.init();
        loaded.setEnabled(true);
        return loaded;
    }

    public TakeoverRequest request(TakeoverPlugin plugin, String event, String feature, String param) {
        // Whatever setDefaultValues returns is the request used, so a plugin may fill in or change
        // its feature.
        return plugin.setDefaultValues(new TakeoverRequest(new TakeoverEvent(event), feature, param, callback));
    }

    /** Records the url of the web page shown, if any, then closes it as a user would. */
    public void closePage() {
        // The latest dialog may already be closed, so only a showing one is read and dismissed; a
        // second call records nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // The content frame's first child is the view given to setContentView, here expected
            // to be the WebView.
            WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            record("page " + Shadows.shadowOf(page).getLastLoadedUrl());
            dialog.dismiss();
            // Dialog delivers its dismiss listener through the main looper. Idling it here puts
            // onDismissTakeover in calls after the page line.
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output, plugin logging included, to standard output.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BasePlugin plugin;
        try {
            // Envars default to an empty JSON object. A RuntimeException, such as one from init,
            // ends the run, while checked failures fail the test.
            plugin = load(System.getProperty("plugin"), System.getProperty("envars", "{}"), activity);
        } catch (RuntimeException e) {
            System.out.println("init failed: " + e.getMessage());
            return;
        }
        // Each part runs only for plugins implementing that interface; the takeover path checks
        // availability, loads, then closes any page.
        if (plugin instanceof TakeoverPlugin) {
            TakeoverPlugin takeover = (TakeoverPlugin) plugin;
            TakeoverRequest request = request(takeover, System.getProperty("event"),
                    System.getProperty("feature"), System.getProperty("param"));
            System.out.println("isAvailable " + takeover.isAvailable(request)
                    + ", availability " + takeover.getAvailability(request).getAvailability());
            takeover.loadTakeover(request);
            closePage();
        }
        String appEvent = System.getProperty("appevent");
        // Needs the appevent property; parameters are empty and the context is null.
        if (plugin instanceof ReportAppEventCallback && appEvent != null) {
            ((ReportAppEventCallback) plugin).onReportAppEvent(appEvent, new HashMap<String, String>(), activity, null);
        }
        if (plugin instanceof ActivityLifecycleCallback) {
            ((ActivityLifecycleCallback) plugin).onPause(activity);
            ((ActivityLifecycleCallback) plugin).onResume(activity);
        }
    }
}
