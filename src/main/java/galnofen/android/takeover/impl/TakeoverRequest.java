/*
 * Bundles one takeover attempt: the event, the feature and param chosen by the caller, the
 * callback that hears the outcome, and a response the callback fills in. Plugins read it for
 * availability and loading. Only the feature can change after construction, so setDefaultValues
 * can adjust it.
 */
package galnofen.android.takeover.impl;

import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverResponse;

public class TakeoverRequest {

    private final TakeoverEvent takeoverEvent;

    private String feature;

    private final String param;

    private final TakeoverCallback callback;

    /**
     * Created per request, so a showBuiltInView from an earlier request never carries over.
     */
    private final TakeoverResponse takeoverResponse = new TakeoverResponse();

    public TakeoverRequest(TakeoverEvent takeoverEvent, String feature, String param, TakeoverCallback callback) {
        this.takeoverEvent = takeoverEvent;
        this.feature = feature;
        this.param = param;
        this.callback = callback;
    }

    public TakeoverEvent getTakeoverEvent() {
        return takeoverEvent;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getParam() {
        return param;
    }

    public TakeoverCallback getCallback() {
        return callback;
    }

    public TakeoverResponse getTakeoverResponse() {
        return takeoverResponse;
    }
}
