/*
 * Makes the web-view plugin serve only the offerwall feature, and gives a request with no feature
 * that one. loadTakeover stores the request param as the offer type before handing the request to
 * the parent. getEnvars later reads that stored value to build baseUrl, so the URL carries the
 * offer type of the most recent load. When a request names any other feature, an exception is
 * added to its event and the callback's fail method is called.
 */
package galnofen.android.impl.plugins;

import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.plugin.anotations.Plugin;
import galnofen.android.takeover.TakeoverException;
import galnofen.android.takeover.TakeoverFeatureNotSupportedException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Aarki offerwall plugin for galnofen.
 *
 * Builds the web view baseUrl from the configured (or default) url and the appId,
 * adding the takeover param as offer type when one is given.
 *
 * The url carries the device id, the user id and the phone id.
 */
@Plugin(version = "5.3.0")
public class AarkiPlugin extends WebviewPlugin implements TakeoverPlugin, galnofen.android.impl.plugin.interfaces.Plugin {

    /**
     * Envar key whose value is put into the %s placeholder of baseUrl.
     */
    private static final String KEY_APPID = "appId";
    
    /**
     * Shared between loadTakeover, which writes it, and getEnvars, which reads it; an empty value
     * means no offer_type parameter is added.
     */
    private String offerType = "";

    private static final String defaultURL = 
        "https://ar.aarki.net/garden?src=%s&device_id={androidId}&user_id={installId}&phone_id={phoneId}";
    
    @Override
    public void init() {
        super.init();
    }

    @Override
    public boolean isAvailable(TakeoverRequest takeoverRequest) {
        // Expects the feature to be set already, for example by setDefaultValues, since equals is
        // called on it. Any feature other than offerwall gives false without asking the parent.
        return takeoverRequest.getFeature().equals("offerwall") 
                ? super.isAvailable(takeoverRequest) 
                : false;
    }

    @Override
    public TakeoverRequest setDefaultValues(TakeoverRequest takeoverRequest) {
        if (takeoverRequest.getFeature() == null) {
            takeoverRequest.setFeature("offerwall");
        }
        return takeoverRequest;
    }


    @Override
    public void loadTakeover(TakeoverRequest takeoverRequest) {
        // Reset to empty when there is no param, so the previous request's offer type does not
        // carry over into this URL.
        if (takeoverRequest.getParam() != null) {
            offerType = takeoverRequest.getParam();
        } 
        else {
            offerType = "";
        }

        String feature = takeoverRequest.getFeature();

        if (feature != null && feature.length() > 0) {
            if (feature.equals("offerwall")) {
                super.loadTakeover(takeoverRequest);
            }
            else {
                TakeoverException e = ExceptionManager.newException(
                    TakeoverFeatureNotSupportedException.class,
                    takeoverRequest.getFeature());
                takeoverRequest.getTakeoverEvent().addException(e);
                takeoverRequest.getCallback().onFailTakeover(takeoverRequest.getTakeoverEvent(), e);
            }
        }
        else {
            // A null or empty feature still loads through the parent, as an offerwall.
            super.loadTakeover(takeoverRequest);
        }
    }

    
    @Override
    protected JSONObject getEnvars() {
        JSONObject envars;
        try {

            // A configured baseUrl wins; the default is used only when the key is absent.
            String baseUrl = super.getEnvars().optString("baseUrl", null);
            if ( baseUrl == null ) {
                baseUrl = defaultURL;
            }
        
            JSONObject configuredEnvars = super.getEnvars();
            final JSONArray names= configuredEnvars.names();
            // The key names are collected so that new JSONObject(object, names) builds a copy
            // holding every configured value, and the put below changes that copy.
            final String[] keys= new String[names.length()];
            for(int i= 0; i < names.length(); i++){
                keys[i]= names.getString(i);
            }
            JSONObject newEnvars = new JSONObject(configuredEnvars, keys);
            // Example: baseUrl "...src=%s..." with appId "abc" and offer type "a b" becomes
            // "...src=abc...&offer_type=a+b".
            if (offerType.length() > 0)
                envars = newEnvars.put("baseUrl", String.format(
                    baseUrl, newEnvars.optString(KEY_APPID)) + "&offer_type=" + encodeQueryValue(offerType));
            else 
                envars = newEnvars.put("baseUrl", String.format(
                    baseUrl, newEnvars.optString(KEY_APPID)));

        } catch (JSONException e) {
             // On a JSON error an empty object is returned, so the caller gets no baseUrl.
             e.printStackTrace();
             envars = new JSONObject();
        }
        return envars;
    }

    /**
     * Java always supports UTF-8, so the checked exception is turned into an unchecked one rather
     * than declared.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }





}
