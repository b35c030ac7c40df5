/*
 * Connects the Tapjoy SDK at init with the app credentials from envars. connectSuccess and
 * connectFail set the connection flag that gates isAvailable. A takeover request is served in one
 * of two ways. The offerwall feature opens the offer list directly, while the takeover feature
 * sends a TJEvent whose callback proxy loads, shows or fails the request. Requests whose content
 * is shown are tracked until a disappear callback or the next onResume reports their dismissal.
 * After connecting and on each resume, checkMessages fetches the user's point balance, spends all
 * of it and reports it as app credits, with checkingPoints keeping these cycles from overlapping.
 */
package galnofen.android.impl.plugins;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.tapjoy.TJError;
import com.tapjoy.TJEvent;
import com.tapjoy.TJEventCallback;
import com.tapjoy.TJEventRequest;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.CallbackContext;
import galnofen.android.appevent.ReportAppEventCallback;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.optout.ChildSafe;
import galnofen.android.impl.plugin.BasePlugin;
import galnofen.android.impl.plugin.anotations.Plugin;
import galnofen.android.impl.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.Mappings;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.TakeoverException;
import galnofen.android.takeover.TakeoverFeatureNotSupportedException;
import galnofen.android.takeover.TakeoverShowNotCalledException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;

import org.json.JSONObject;

@ChildSafe
@Plugin(minimumOSVersion = Build.VERSION_CODES.GINGERBREAD, preload = true, version = "5.3.0")
public class TapjoylegacyPlugin extends BasePlugin implements galnofen.android.impl.plugin.interfaces.Plugin, TakeoverPlugin, ReportAppEventCallback, ActivityLifecycleCallback, TapjoyConnectNotifier{

    private static Logger LOGGER = new Logger(TapjoylegacyPlugin.class);

    /**
     * True from the moment checkMessages starts a points request until a callback on the points
     * proxy ends the cycle.
     */
    private boolean checkingPoints = false;
    
    /**
     * Requests whose content was shown and whose dismissal has not yet been reported; read by
     * contentDidDisappear and onResume.
     */
    private ArrayList<TakeoverRequest> takeoverRequests = new ArrayList<TakeoverRequest>();


    /**
     * Written only by connectSuccess and connectFail; stays false until connect answers, so
     * isAvailable reports false until then.
     */
    private AtomicBoolean isTapjoyConnect = new AtomicBoolean(false);
    
    @Override
    public void init() {


        // optString gives an empty string for a missing key, so the check below catches both
        // absent and empty credentials and stops init before any connect call.
        String appid = getEnvars().optString("appId");
        String appSecret = getEnvars().optString("appSecret");

        if (appid.equals("") || appSecret.equals("")) {
            throw new RuntimeException("[TapjoyPlugin]Parse Envars Error, appId/appSecret is missing.");
        }

        // Tapjoy Connect call.
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        // SDK logging is turned on when the plugin's log level compares at or above Debug.
        boolean debug = getLogLevel().compareTo(Logger.LogLevel.Debug) >= 0;
        if (debug) {
            connectFlags.put("enable_logging", "true");
        }

        try {
            Bundle metaData = getGalnofenContext().getContext().getPackageManager().getApplicationInfo(
                    getGalnofenContext().getPackageName(), PackageManager.GET_META_DATA).metaData;
            // When the app metadata lacks the Play services version key, the SDK is told to skip
            // its advertising id check. Null metadata leaves the flag unset, and a missing package
            // is only logged, so connect still proceeds.
            if (metaData != null && !metaData.containsKey("com.google.android.gms.version")) {
                connectFlags.put("disable_advertising_id_check", "true");
            }
            
        } catch (PackageManager.NameNotFoundException e) {
            LOGGER.w(e);
        }

        if (debug) {
            TapjoyLog.enableLogging(true);
        }
        // This plugin is passed as the notifier, so connectSuccess or connectFail receives the
        // result.
        TapjoyConnect.requestTapjoyConnect(getGalnofenContext().getContext().getApplicationContext(), appid,
                appSecret, connectFlags, this);
    }
    
    @Override
    public boolean isAvailable(TakeoverRequest takeoverRequest) {
        
        // Unlike getAvailability, this also requires a finished connect, and it does not look at
        // the feature.
        return getGalnofenContext().isOnline()
                && isTapjoyConnect.get();
        
    }

    @Override
    public TakeoverRequest setDefaultValues(TakeoverRequest takeoverRequest) {
        if (takeoverRequest.getFeature() == null){
            takeoverRequest.setFeature("takeover");
        }
        return takeoverRequest;
    }

    
    @Override
    public TakeoverAvailability getAvailability(TakeoverRequest takeoverRequest) {
        // Counts as available when online and enabled, even before connect has finished.
        int available = getGalnofenContext().isOnline() && isEnabled() ? 1 : 0;
        return new TakeoverAvailability(available, false);
    }

    
    @Override
    public void loadTakeover(TakeoverRequest takeoverRequest) {

        // Expects a non-null feature; setDefaultValues fills in takeover when it is missing.
        if (takeoverRequest.getFeature().equals("offerwall")) {
            // Load is reported before the show decision, so a request that is not shown gets a
            // load callback followed by a fail callback.
            takeoverRequest.getCallback().onLoadTakeover(
                    takeoverRequest.getTakeoverEvent(),
                    takeoverRequest.getTakeoverResponse());

            // Tracked so that onResume can report the dismissal.
            if (shouldShowTakeover(takeoverRequest)) {
                TapjoyConnect.getTapjoyConnectInstance().showOffers();
                takeoverRequests.add(takeoverRequest);
            }
            else {
                TakeoverException e = ExceptionManager.newException(
                        TakeoverShowNotCalledException.class);
                takeoverRequest.getTakeoverEvent().addException(e);
                takeoverRequest.getCallback().onFailTakeover(takeoverRequest.getTakeoverEvent(), e);
            }
            
        } else if (takeoverRequest.getFeature().equals("takeover")){
            // Placement name lookup order: the events mapping, then the request param, then the
            // event name. Example: event level_up with no mapping and no param uses level_up.
            String tjevent = new Mappings<String>(getEnvars().optJSONObject("events")).map(takeoverRequest
                    .getTakeoverEvent().getEvent());
            if (tjevent == null){
                // try takeoverParam
                tjevent = takeoverRequest.getParam();
                if (tjevent == null){
                    // fall back to the takeover event name
                    tjevent = takeoverRequest.getTakeoverEvent().getEvent();
                }
            }
            if (tjevent != null && tjevent.length() > 0){
                TJEvent event = new TJEvent(getGalnofenContext().getContext(), tjevent, tjevent,
                        new TapjoyFullScreenAdDelegateProxy(takeoverRequest));
                // With auto present off, sendEventCompleted decides whether to call showContent.
                event.enableAutoPresent(false);
                // Preload is on only when the preload envar is present and is not false in any
                // case; TRUE enables it, and a missing value disables it.
                if(getEnvars().optString("preload", "false").equalsIgnoreCase("false")){
                    event.enablePreload(false);
                } else {
                    event.enablePreload(true);
                }
                event.send();
            } else {
                // Reached only when the chosen name is empty, since the fallbacks above leave it
                // null only if the event name is null too.
                takeoverRequest.getCallback().onFailTakeover(
                        takeoverRequest.getTakeoverEvent(),
                        ExceptionManager.newException(TakeoverException.class, "TJPlacement has no available content."));
            }
        } else {
            TakeoverException e = ExceptionManager.newException(
                    TakeoverFeatureNotSupportedException.class,
                    takeoverRequest.getFeature());
            takeoverRequest.getTakeoverEvent().addException(e);
            takeoverRequest.getCallback().onFailTakeover(takeoverRequest.getTakeoverEvent(), e);
        }

    }
    
    private boolean shouldShowTakeover(TakeoverRequest request) {
        return request.getTakeoverResponse().isShowBuiltInView();
    }

    
    /**
     * Starts one get, spend and credit cycle with a new proxy, whose points field therefore starts
     * at zero.
     */
    public void checkMessages() {
        // Guards against a second points request while one is in flight; every callback path that
        // ends the cycle resets the flag, so it is set before the request, which may answer at once.
        if (!checkingPoints) {
            checkingPoints = true;
            TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyPointsDelegateProxy());
        }
    }
    
    @Override
    public void onReportAppEvent(String event, Map<String, String> parameters, Activity currentActivity, CallbackContext context) {
        
        // Events with no entry in the ppa mapping are ignored.
        String actionid = new Mappings<String>(getEnvars().optJSONObject("ppa")).map(event);
        if (actionid != null){
            LOGGER.d("Tapjoy ActionComplete %s.", actionid);
            TapjoyConnect.getTapjoyConnectInstance().actionComplete(actionid);
        }
    }

    @Override
    public void connectSuccess() {
        isTapjoyConnect.set(true);
        // The install id becomes the SDK user id before the first points check.
        TapjoyConnect.getTapjoyConnectInstance().setUserID(getGalnofenContext().getDeviceIdentifiers().getInstallId().getId());
        checkMessages();
    }

    @Override
    public void connectFail() {
        isTapjoyConnect.set(false);
    }
    
    /**
     * Handles every callback of one points cycle. A positive balance leads to a spend, and a
     * finished spend leads to a credit request; each end of the cycle clears checkingPoints.
     */
    public class TapjoyPointsDelegateProxy implements TapjoyNotifier, TapjoySpendPointsNotifier,
    TapjoyAwardPointsNotifier {
        /**
         * Amount being spent in this cycle; stays zero until a spend starts, and a nonzero value
         * blocks a second spend through the same proxy.
         */
        private int points = 0;

        // TapjoyAwardPointsNotifier
        @Override
        public void getAwardPointsResponse(String currencyName, int pointTotal) {
            LOGGER.d("Got %d tapjoy points", pointTotal);
        }

        @Override
        public void getAwardPointsResponseFailed(String error) {
            LOGGER.d("Tapjoy get award points failed:" + error);
            checkingPoints = false;
        }

        @Override
        public void getUpdatePoints(String currencyName, int pointTotal) {
            LOGGER.d("%d tapjoy points is to be spent", pointTotal);
            // Spends the whole balance at once; a balance of 50 spends 50 and later credits 50.
            // The amount is stored before the spend, whose answer may come at once and reads it.
            if (pointTotal > 0 && points == 0) {
                points = pointTotal;
                TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pointTotal, this);
            } else {
                LOGGER.d("0 tapjoy point ... ignore");
                checkingPoints = false;
            }
        }

        @Override
        public void getUpdatePointsFailed(String error) {
            checkingPoints = false;
            LOGGER.d("[TapjoyPlugin]OnMessagesFailed:" + error);
        }

        // TapjoySpendPointsNotifier
        @Override
        public void getSpendPointsResponse(String currencyName, int pointTotal) {
            // qty uses the amount stored before the spend, not this callback's pointTotal.
            LOGGER.d("tapjoy point ok ... adding %d", points);
            try {
                JSONObject meta = new JSONObject();
                meta.put("currencyName", currencyName);

                JSONObject params = new JSONObject();
                params.put("plugin", getName());
                params.put("feature", "offerwall");
                params.put("qty", points);
                params.put("meta", meta);

                // Any failure while building or sending the credit request is only logged, and the
                // flag below is still cleared so that later checks can run.
                getGalnofenServices().getApiManager().execute("genAppCredits", params);
            } catch (Exception e) {
                LOGGER.e(e);
            }
            checkingPoints = false;
        };

        @Override
        public void getSpendPointsResponseFailed(String error) {
            LOGGER.d("[TapjoyPlugin]OnMessagesFailed:" + error);
            checkingPoints = false;
        }
    }
    
    /**
     * One instance per sent TJEvent, tying the SDK's callbacks to the request that sent it.
     */
    public class TapjoyFullScreenAdDelegateProxy implements TJEventCallback {

        private TakeoverRequest proxyTakeoverRequest = null;

        public TapjoyFullScreenAdDelegateProxy(TakeoverRequest takeoverRequest) {
            proxyTakeoverRequest = takeoverRequest;
        }
        
        @Override
        public void sendEventCompleted(TJEvent event, boolean contentAvailable) {
            LOGGER.d("Tapjoy : Event sent");
            if (contentAvailable){
                try {
                    proxyTakeoverRequest.getCallback().onLoadTakeover(
                            proxyTakeoverRequest.getTakeoverEvent(),
                            proxyTakeoverRequest.getTakeoverResponse());
                    
                    // Tracked so that onResume can report the dismissal.
                    if (shouldShowTakeover(proxyTakeoverRequest)) {
                        // Tracking the request after showing lets either contentDidDisappear or
                        // onResume report its dismissal.
                        event.showContent();
                        takeoverRequests.add(proxyTakeoverRequest);
                    }
                    else {
                        TakeoverException e = ExceptionManager.newException(
                                TakeoverShowNotCalledException.class);
                        proxyTakeoverRequest.getTakeoverEvent().addException(e);
                        proxyTakeoverRequest.getCallback().onFailTakeover(
                                proxyTakeoverRequest.getTakeoverEvent(), e);
                    }
                    
                } catch (Exception e) {
                    // Exceptions thrown from the request callbacks are only logged.
                    LOGGER.d(e);
                }
            } else {
                // No content gives a fail callback, with the exception also recorded on the event.
                TakeoverException e = ExceptionManager.newException(TakeoverException.class,
                        "Tapjoy: no content is available.");
                proxyTakeoverRequest.getTakeoverEvent().addException(e);
                proxyTakeoverRequest.getCallback().onFailTakeover(
                        proxyTakeoverRequest.getTakeoverEvent(), e);
            }
        }

        @Override
        public void sendEventFail(TJEvent event, TJError error) {
            LOGGER.d("Tapjoy : Fail sending the event " + error.code + ": " + error.message);
            TakeoverException e = ExceptionManager.newException(TakeoverException.class,
                    "Tapjoy send event fail: " + error.code + " " + error.message);
            proxyTakeoverRequest.getTakeoverEvent().addException(e);
            proxyTakeoverRequest.getCallback().onFailTakeover(
                    proxyTakeoverRequest.getTakeoverEvent(), e);
            
        }

        @Override
        public void contentIsReady(TJEvent event, int contentStatus){
            // do nothing;
        }
        @Override
        public void contentDidShow(TJEvent event) {
            LOGGER.d("Tapjoy : Ad shown");
        }
        
        @Override
        public void contentDidDisappear(TJEvent event) {
            LOGGER.d("Tapjoy : Ad disappear");
            // Reported only while tracked, so no dismissal is reported twice.
            if (takeoverRequests.contains(proxyTakeoverRequest))
                proxyTakeoverRequest.getCallback().onDismissTakeover(
                        proxyTakeoverRequest.getTakeoverEvent());
            // Removing a request that is not in the list does nothing.
            takeoverRequests.remove(proxyTakeoverRequest);
        }

        @Override
        public void didRequestAction(TJEvent event, TJEventRequest request) {
            // do nothing
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // SDK resume and pause are forwarded only once connect has succeeded.
        if (isTapjoyConnect.get()) {
            TapjoyConnect.getTapjoyConnectInstance().appResume();
        }
        // Any request still tracked on resume is treated as dismissed. Clearing the list
        // afterwards keeps contentDidDisappear from reporting the same request again.
        if (takeoverRequests.size() != 0) {
            // takeover dismiss detect
            LOGGER.d("[ dismiss detection ] should dismiss");
            for (int i = 0; i < takeoverRequests.size(); i++)
                takeoverRequests.get(i).getCallback().onDismissTakeover(takeoverRequests.get(i).getTakeoverEvent());
            takeoverRequests.clear();
        } else {
            LOGGER.d("[ dismiss detection ] no takeoverRequest");
        }
        // Each resume tries a points check, which is skipped while one is still running.
        checkMessages();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        if (isTapjoyConnect.get()) {
            TapjoyConnect.getTapjoyConnectInstance().appPause();
        }
    }
}
