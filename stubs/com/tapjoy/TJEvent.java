// Stand-in for the Tapjoy SDK: only the members the plugin uses.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

/**
 * Logs each call; send always reports content available, and showContent reports it shown, both at
 * once on the calling thread.
 */
public class TJEvent {

    private final String name;

    private final TJEventCallback callback;

    public TJEvent(Context context, String eventName, String eventParameter, TJEventCallback callback) {
        Log.i("Tapjoy", "TJEvent " + eventName + " " + eventParameter);
        this.name = eventName;
        this.callback = callback;
    }

    public void enableAutoPresent(boolean autoPresent) {
        Log.i("Tapjoy", "enableAutoPresent " + name + " " + autoPresent);
    }

    public void enablePreload(boolean preload) {
        Log.i("Tapjoy", "enablePreload " + name + " " + preload);
    }

    public void send() {
        Log.i("Tapjoy", "send " + name);
        callback.sendEventCompleted(this, true);
    }

    public void showContent() {
        Log.i("Tapjoy", "showContent " + name);
        callback.contentDidShow(this);
    }
}
